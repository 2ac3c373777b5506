package xtend.session.htmbuild;

import org.json.JSONException;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.server.rsrcxtend.page.parser.IXtdRepHtmParams;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParam;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamDLK;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamSPE;
import xtend.session.CXtdSessObject;
import xtend.session.data.block.CXtdDataBlockBLCLine;
import xtend.session.data.block.CXtdDataBlockHtmlForm;
import xtend.util.CXtdTokenName;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.excep.CXtdException;
import xtend.util.http.CXtdHttpResponse;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdLowCase;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.itm.CXtdItem;
import xtend.util.itm.CXtdItmVal;
import xtend.util.itm.CXtdItmValStr;
import xtend.util.taghtml.CXtdTagHtml;
import xtend.util.taghtml.CXtdTagHtmlInput;

/**<p>Abstract HTML compute for the html tag node.</p>
 * <p><span style="font-weight: bold;">Description</span>:<br />
 *    Cette classe est la classe de base Abstraite des objets de calcul de
 *    balises HTML : Balise Lien et Balise avec Attribut.
 * </p>
 */
public abstract class CXtdHtmBuildAdxTag<ClassTag extends CXtdTagHtml> extends CXtdHtmBuildNodeAdx<CXtdRepHtmNodeAdxAttrib> {

    /**
     * Set from the html params in the constructor and passed unchanged to every dynamic link and
     * page URL built by this node.
     */
    private String        pHtmlParamUrl                   = null;
    private boolean       pHtmlForceActAcceptReload       = false;
    private CXtdIdBlock   pHtmlForceSeleBlock             = null;
    /**
     * Rank 0 reads the incremented input value, rank n > 0 reads input index n-1 (rank 3 reads
     * index 2), and a negative rank reads the field itself.
     */
    private int           pHtmlParamInitRcRank            = -1; //>=0 read form RC. <0 read form Field
    
    private CXtdIdLowCase pHtmlParamAttr                  = null;
    /**
     * Appended to a non-empty FLD attribute value only: value "12" with suffix "px" gives "12px".
     */
    private String        pParamAttrSuffix                = null;
    /**
     * Stays null when the html params name no onchange DLK or the repository does not hold it;
     * formatOnChange then sets no attribute.
     */
    private CXtdRepParamDLK pHtmlParamOnChangeDlk         = null;
    
    private boolean       pHtmlParamCrit                  = false; 
    private String        pAutoId                         = null;
    /**
     * True only when the SPE token, not the html params, asked for the auto id; computeHtml then
     * writes the id and skips formatTag.
     */
    private boolean       pSPEAutoId                      = false;
    

	/**
	 * Settings come from two levels: the html params first, then the SPE token for the auto id
	 * when the params did not ask for it.
	 */
	public CXtdHtmBuildAdxTag(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode) {
		super(aCreator, aNode);
		
		boolean wAutoId = false;            //Master level for <adx...> paramters
        IXtdRepHtmParams wHtmParams = getHtmlParams();
        if (wHtmParams != null) {
            wAutoId  = wHtmParams.hasAutoId();
            pHtmlParamCrit = wHtmParams.hasParamCrit();
            pHtmlParamUrl = wHtmParams.getUrlParam();
            pHtmlForceActAcceptReload = wHtmParams.forceActAcceptReload();
            pHtmlForceSeleBlock = wHtmParams.forceSelBlock();
            pHtmlParamInitRcRank = wHtmParams.getParamInitRcRank();
            boolean wIsTkFLD = isTokenFLD();
            // Only FLD tokens and SPE line style tokens use the attribute and suffix;
            // formatHtmlAttrib reads them for these two kinds only.
            if (wIsTkFLD || isTokenSPELineStyle()) {
                pHtmlParamAttr = wHtmParams.getParamAttrib();
                pParamAttrSuffix = wHtmParams.getIfNotEmpty();
            }
            // Only FLD tokens get an onchange DLK.
            if (wIsTkFLD) {
                CXtdTokenName wTkName = wHtmParams.getParamOnChangeDlk();
                if (wTkName != null) {
                    // A DLK missing from the repository is reported as a warning and leaves the
                    // field null.
                    pHtmlParamOnChangeDlk = (CXtdRepParamDLK) readHtmParamFromReposit("xonchange", CXtdIdXmlRsrc.RSRC_DLK, wTkName.getTokenId(false));
                }
            }
        }
        
        if (!wAutoId) {               //Secondary level for SPE parameter
            pSPEAutoId = getParamToken().isSPE() && ((CXtdRepParamSPE) getParamToken()).isAutoId();
            wAutoId = pSPEAutoId;
        }
        
        if (wAutoId) {
            pAutoId = aNode.getTagHtml().getAttrId();
            // An id already written on the tag takes precedence; otherwise the token id of the
            // full name is used.
            if (pAutoId.isEmpty()) {
                pAutoId = getFullName().getTokenId(true).getStrId();
            }
        }
	}
	
	@Override
	public void destroy() {
		super.destroy();
		// Drops the DLK reference.
		pHtmlParamOnChangeDlk = null;
	}
	
	/**<p>Read a html tag parameter token.</p>
	 * @param aHtmlParam Html tag parameter Name
	 * @param aTypeToken Type of token 
	 * @param aIdToken  Id of token
	 * @return Token read
	 */
	protected CXtdRepParam<?> readHtmParamFromReposit(String aHtmlParam, CXtdIdXmlRsrc aTypeToken, CXtdId aIdToken) {
		// Returns null when the token is not found, after adding a warning that names the html
		// param and token.
		CXtdRepParam<?> wParam = getSessRsrcManager().getParam(aTypeToken, aIdToken);
        if (wParam == null) {
			rptWarnAdd(CXtdIdRsrc.msg_build_htmparam_badparam, aHtmlParam, xtdIdGetStr(), aTypeToken.xtdIdGetStr(), aIdToken);
        }
        return wParam;
	}
	
	
    @Override
    public CXtdItmVal getFieldValue(CXtdTokenName aTkName) {
    	assert(isTokenFLD()) : "getFieldValue must be called only with FLD tokens";
    	// Returns null for a null token name.
    	if (aTkName == null) {return null;}
    	
        CXtdItmVal wVal = null;
        //A Html form is requested ?
        CXtdIdBlock wBlockId = aTkName.getBlockId();
        // The request content branch applies only when readRequestContentValue holds; otherwise
        // the value comes from the field.
        if (((wBlockId==null) ? false : wBlockId.isHtmlForm()) || readRequestContentValue()) {
            CXtdDataBlockHtmlForm wHtmlForm = getSessDataManager().getBlockHtmlForm();
            String wInputVal = null;
            if ((wBlockId==null) ? false : wBlockId.isHtmlForm()) {  // ---- request param is BlkHtmlForm.XX
            	try {
            		
            	    // JSON output delegates the whole block reading to the base class, so the
            	    // block param and rank rules below do not apply.
            	    if (isJSON()) {
            	        wInputVal = super.blkHtmlFormToJSONStr(wHtmlForm, aTkName.getTokenId(false), aTkName.getBlockParam());
            	    } else {
            	        if (aTkName.hasBlockParam()) {
               	            if (aTkName.paramBlockIsIdx()) {
               	                wInputVal = wHtmlForm.getInputValue(getParamFLD(), aTkName.getTokenId(true), aTkName.paramBlockGetIdx());
               	            } else if (aTkName.paramBlockIsLastIdx()) {
               	                wInputVal = wHtmlForm.getLastInputValue(getParamFLD(), aTkName.getTokenId(true));
               	            } else if (aTkName.paramBlockIsAll()) {
               	                wInputVal = wHtmlForm.toJSON();
               	            }
            	        } else {
            	            // Without a block param the rank chooses the index; ranks 0 and below
            	            // read the incremented value.
            	            if (pHtmlParamInitRcRank <= 0) {
            	                wInputVal = wHtmlForm.getInputValueInc(getParamFLD(), aTkName.getTokenId(true));
            	            } else {
            	                wInputVal = wHtmlForm.getInputValue(getParamFLD(), aTkName.getTokenId(true), pHtmlParamInitRcRank-1);
            	            }
            	        }
            	    }
            	    
                } catch (JSONException wExcep) {
                    rptMainErrAdd(CXtdIdRsrc.msg_build_json_excep, CXtdException.getMsgException(wExcep), getClassName(), aTkName.getFullName()); 
                    // A JSON failure is reported and yields the JSON null value instead of null.
                    return CXtdItem.toJSONNullVal();
                }
            	
                if (wInputVal != null) {wVal = new CXtdItmValStr(wInputVal);}
                
            } else if (readRequestContentValue()) {  //  ---- Read RequestContent (session running)
                if (pHtmlParamInitRcRank == 0) {
                    wInputVal = wHtmlForm.getInputValueInc(getParamFLD(), aTkName.getTokenId(true));
                } else {
                    wInputVal = wHtmlForm.getInputValue(getParamFLD(), aTkName.getTokenId(true), pHtmlParamInitRcRank-1);
                }
                // When the request content holds no value, the field's own value is returned.
                if (wInputVal == null) {
                    if ((wBlockId==null) ? true : !wBlockId.isHtmlForm()) {
                        wVal = super.getFieldValue(aTkName);
                    }
                } else {
                    wVal = new CXtdItmValStr(wInputVal);
                }
            }
        } else if (isFLDDateWithSuffix(aTkName)) { //Read Date+Suffix (session running)
            String wDateStr = getFieldDateValue(aTkName);
            if (wDateStr != null) {wVal = new CXtdItmValStr(wDateStr);}
        } else {
            // The user criterion is keyed by the tag's name attribute and is read only when that
            // name is a valid id; if no criterion is found, the field value is used.
            if (pHtmlParamCrit) {  //if htm Param 'crit' exits
                CXtdId wTagName = new CXtdId<>(getRefTagHtml().getAttrName());
                if (wTagName.isValid()) {
                    wVal = getSessDataManager().userCritRead(wTagName);
                }
            }
            if (wVal == null) {
                wVal = super.getFieldValue(aTkName);
            }
        }
        return wVal;
    }
    
    /**
     * True for a date FLD whose token name carries a suffix.
     */
    protected boolean isFLDDateWithSuffix(CXtdTokenName aTkName) {
        return getParamFLD().getType().isDate() && aTkName.hasSuffix();
    }
    
    
    /**<p>Indicate if the html property should returns a value from the Request/Content Context.</p>
     * <p>That method is called only with TAG FLD Tokens</p>
     * @return True if it is true
     */
    protected boolean readRequestContentValue() {
        // Request content is not used when the rank is negative, when the form is being restored,
        // when the displayed page changed, or when the calling context reports ACT ok.
        return pHtmlParamInitRcRank >= 0 && !getSessActionCtx().isActRestoreForm() && !getSessDisplayPageChanged() && !getSessRemoteCtxOut().getCallingCtx().isACTOk();
    }
    
    

	@Override
	protected boolean computeHtml(CXtdHttpResponse aBuf) throws CXtdExceptAgt {
	    super.computeHtml(aBuf);
	    
		if (traceOn()) {traceBeginStep("computeHtml  - Class[" + getClassName() + "] - Id[" + xtdIdGetStr() + "]");}
        
		CXtdRepHtmNodeAdxAttrib wNode= (CXtdRepHtmNodeAdxAttrib) getRepNode();
        // Works on a clone so the attributes set below do not alter the tag held by the repository
        // node.
        ClassTag wTag = (wNode==null) ? null : (ClassTag) wNode.getTagHtml().clone();
        // An invalid or missing tag sends nothing, but the method still returns true.
        if (wTag==null || !wTag.isHtmlValid()) {
            if (traceOn()) {traceWrite("Html not valid");}
        } else if (pSPEAutoId) {
            formatAutoId(wTag);
            aBuf.send(wTag.toHtml());
        } else {
            if (pAutoId != null) {
                // The auto id is set before formatTag, which may set further attributes.
                formatAutoId(wTag);
            }
            if (formatTag(wTag)) {
                // The title tip is added only after formatTag succeeds.
                if (isTipsEnabled()) {wTag.setAttrTitle(xtdIdGetStr(), false);}
                String wHtml = wTag.toHtml();
                if (wHtml==null || wHtml.length()==0) {
                    if (traceOn()) {traceWrite("No Html returned by html tag object");}
                } else {
                    if (traceOn()) {traceWrite("Html["+wHtml+"]");}
                    aBuf.send(wHtml);
                }
                // The DLK is registered in the remote context even when the tag produced no html.
                if (isTokenDLK()) {
                    remoteCtxAddDlk(getParamDLK());
                }
            } else {
                if (traceOn()) {traceWrite("Null formatTag returned by node");}
            }
        }
		if (traceOn()) {traceEndStep();}
		return true;
	}
	
	/**<p>Method to warn that a bad token has been found. This method fill internal
	 * Error Reporter</p>
	 * @param aArgs Collection of excepted token Type
	 */
	protected void warnTokenExpected(CXtdTagHtml aTag, CXtdIdXmlRsrc ... aArgs) {
		// Joins the expected token types with commas and no spaces; a null tag reports an empty
		// tag name.
		StringBuilder wTmp = new StringBuilder();
		if (aArgs != null) {
			for (CXtdIdXmlRsrc xRsrc : aArgs) {
				if (wTmp.length() != 0) {wTmp.append(',');}
				wTmp.append(xRsrc.xtdIdGetStr());
			}
		}
		rptWarnAdd(CXtdIdRsrc.msg_build_tag_badtok, wTmp.toString(), ((aTag==null) ? "" : aTag.getTagName()), getTokenType());
	}
	
	/**<p>Method to format the html tag instance.</p>
	 * <p><span style="font-weight: bold;">formatTag</span> is called by 
	 * <span style="font-weight: bold;">computeHtml()</span> method.</p>
	 * @param aTag Html Tag object to be prepared
	 * @return True is This method initialized properly the Html Tag object.
	 */
	protected abstract boolean formatTag(ClassTag aTag);

	/**Getter of tagHtml.*/
	protected ClassTag getRefTagHtml() {return (ClassTag) ((CXtdRepHtmNodeAdxAttrib) getRepNode()).getTagHtml();}
	
	/**<p>Compute the AutoId Tag Attribute.</p>
	 * @param aTag
	 */
	protected void formatAutoId(ClassTag aTag) {
	    // The stored auto id is a base; the id written is the one the build DOM data context
	    // returns for it.
	    aTag.setAttrId(getBuildDom().dataCtxGetTagIdSuffix(pAutoId));
	}


    /**<p>Compute the HTML Attributes.</p>
     * <ul>
     * <li><span style="font-weight: bold;">Html Attribute and Suffix</span> :<br />
     *     FLD Tokens use the html param attribute, with its optional suffix</li>
     *  <li><span style="font-weight: bold;">Dynamic Attribute</span>:<br />
     *      SPE Tokens support the Line style mode</li>
     * </ul>
     * @param aTag Tag Html output
     * @return True if an attribute has been added to the Tag Html output
     * @see #getHtmlParamAttrib()
     */
    protected boolean formatHtmlAttrib(ClassTag aTag) {
        String wValAttr = null;
        CXtdIdLowCase wAttr = null;
        if (isTokenFLD()) {
            if (hasHtmlParamAttrib()) {
                wAttr = getHtmlParamAttrib();
                CXtdItmVal wValue = getFieldValue(getFullName());
                // An empty or missing field value still sets the attribute, with an empty string
                // as its value.
                if (wValue == null || wValue.isEmpty()) {
                    
                } else if (pParamAttrSuffix == null || pParamAttrSuffix.isEmpty()) {
                    wValAttr = wValue.getValueX3Str();
                } else {
                    wValAttr = wValue.getValueX3Str().concat(pParamAttrSuffix);
                }
            }
        } else if (isTokenSPELineStyle()) { //Dynamic CSS
            // Without a declared attribute, SPE line style writes the style attribute, filled from
            // the first BLC line block's CSS style or left empty.
            wAttr = (hasHtmlParamAttrib()) ? getHtmlParamAttrib() : CXtdTagHtml.HTMTAG_ATTR_STYLE;
            CXtdDataBlockBLCLine wBlocLine = getSessDataManager().getFirstBlockBLCLine();
            if (wBlocLine != null) {
                wValAttr= wBlocLine.getCssStyle();
            }
        }
        if (wAttr != null) {
            if (wValAttr == null) {wValAttr = "";}
            if (traceOn()) {traceWrite("Set html tag attribute - " + wAttr.xtdIdGetStr() + "='" + wValAttr + "'");}
            aTag.setAttribute(wAttr, wValAttr);
        }
        return wAttr != null;
    }
    
    /**<p>Compute the HTML OnChange Attributes.</p>
     * <ul>
     * <li><span style="font-weight: bold;">OnChange Dynamic Link</span> :<br />
     *     The attribute is set with the onchange DLK of the html params.</li>
     * </ul>
     * @param aTag Tag Html output
     * @param aAttr Attribute to be set
     * @return False if the onchange attribute has been set, true otherwise
     */
    protected boolean formatOnChange(CXtdTagHtml aTag, CXtdIdLowCase aAttr) {
        if (pHtmlParamOnChangeDlk != null) {
            CXtdTokenName wTkName = getHtmlParams().getParamOnChangeDlk();
            if (traceOn()) {traceWrite("OnChange DLK["+wTkName+"]");}
            aTag.setAttribute(aAttr, getJSDynLink(pHtmlParamOnChangeDlk, wTkName, true));
            return false; //Not a setContent
        } else {
            return true;  //It is a setContent
        }
    }
    
    @Override
    public boolean hasHtmlParamCrit() {return pHtmlParamCrit;}
    
    protected String getHtmlParamUrl() {return pHtmlParamUrl;}
    
    protected CXtdIdLowCase getHtmlParamAttrib() {return pHtmlParamAttr;}
    
    /**<p>Returns an indicator if an HTML Param Attribute has been declared.</p>
     * @return True is the declaration exists
     */
    protected boolean hasHtmlParamAttrib() {return pHtmlParamAttr != null;}
    
    
    /**<p>Return the javascript opening a popup window.</p>
     * @param wUrl Url to be called
     * @return JS to open the Url in a popup window
     */
    protected String getJSWindowOpen( String wUrl ) {
        // The token id is passed as the second argument.
        return "javascript:return xtdOpenPopUp('" + wUrl + "','" + getParamToken().xtdIdGetStr() + "');";
    }


    /**<p>Return the javascript link.</p>
     * <ul>
     * <li><span style="font-weight: bold;">First</span> : The method calls DLK Computing method<br />
     *     Most of Anchor and Button should execute a Javascript Link.</li>
     * </ul>
     * @param aSubmitOnChange Indicate if the Javascript should submit onchange
     * @return String representing string
     */
    protected String getJSDynLink(boolean aSubmitOnChange) {
        return getJSDynLink(getParamDLK(), getFullName(), aSubmitOnChange);
    }
    
    /**<p>Return the javascript link for the provided Tokens.</p>
     * <ul>
     * <li><span style="font-weight: bold;">First</span>:<br />
     *     The method uses the HtmlParams defined in constructor.</li>
     * </ul>
     * @param aDlk DLK to be called
     * @param aTokenName Token name used by the DLK
     * @param aSubmitOnChange Javascript should submit the onchange event
     * @return String representing string
     */
    public String getJSDynLink(CXtdRepParamDLK aDlk, CXtdTokenName aTokenName, boolean aSubmitOnChange) {
   		// Applies the URL, accept-reload and selected-block settings read in the constructor.
   		return super.getJSDynLink(aDlk, aTokenName, aSubmitOnChange, pHtmlParamUrl, pHtmlForceActAcceptReload, pHtmlForceSeleBlock);
    }

	/**<p>Format the URI Danamic Link corresponding to the Provided Dlk Token.</p>
    * <ul>
    *   <li><span style="font-weight: bold;">First</span>: The method calls DLK Computing method<br />
    *       Most of Anchor and Button should execute a Javascript Link.</li>
    *  </ul>
    * @param aTag Tag to be formated 
    * @return True it the href DLK has been modified
    */
	protected boolean formatTokenDLKHref(CXtdTagHtml aTag) {
	    // Uses the node's own DLK and full name with the constructor's link settings.
	    return super.formatHrefDLK(aTag, getParamDLK(), getFullName(), pHtmlParamUrl, pHtmlForceActAcceptReload, pHtmlForceSeleBlock);
	}
	

    /**<p>Format a Input Html Tag with a Dynamic Link</p>
     * <ul>
     *  <li><span style="font-weight: bold;">First</span> : The method calls DLK Computing method<br />
     *      Most of Anchor and Button should execute a Javascript Link.</li>
     * </ul>
     * @param aTag Tag to be formated 
     * @return True it the href DLK has been modified
     */
	protected boolean formatInputDLK(CXtdTagHtmlInput aTag) {
	    // Uses the node's own DLK and full name with the constructor's link settings.
	    return super.formatInputDLK(aTag, getParamDLK(), getFullName(), pHtmlParamUrl, pHtmlForceActAcceptReload, pHtmlForceSeleBlock);
	}
	
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wSB = super.descrToBuilder(aSB);
		return wSB;
	}
	

}
