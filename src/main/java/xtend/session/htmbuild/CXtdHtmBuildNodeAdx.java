/*
 * Turns one parsed page token (a field, dynamic link, page or special token) into HTML or
 * JavaScript text for the page being built. The constructor copies the token parameter, token name
 * and HTML parameters from the repository node, and those flags steer everything else. Field
 * values come from session data blocks through getFieldValue, which hands off to getJSONValue and
 * the blk*ToJSONStr helpers when JSON output is wanted. Dynamic links become either a GET URL
 * built by the getPageUrl overloads or an xtdDoDlk call built by getJSDynLink. remoteCtxAddDlk
 * records the values a link must save into the remote output context.
 */
package xtend.session.htmbuild;

import org.json.JSONException;
import com.ixvodex.x3.formater.IFormat;

import java.util.Collection;

import xtend.server.rsrcxtend.enums.EXtdProtocol;
import xtend.server.rsrcxtend.enums.EXtdTokenType;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdx;
import xtend.server.rsrcxtend.page.parser.IXtdRepHtmParams;
import xtend.server.rsrcxtend.reposit.param.CXtdParamAbstractValue;
import xtend.server.rsrcxtend.reposit.param.CXtdParamValueAction;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamDLK;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamPAG;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamSPE;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamToken;
import xtend.server.rsrcxtend.reposit.rsrc.CXtdRepDirectory;
import xtend.session.CXtdSessContext;
import xtend.session.CXtdSessObject;
import xtend.session.CXtdSessSiteCtx;
import xtend.session.data.block.CXtdDataBlock;
import xtend.session.data.block.CXtdDataBlockBLC;
import xtend.session.data.block.CXtdDataBlockHtmlForm;
import xtend.session.htmbuild.CXtdHtmBuildDom.CXtdHtmBuildDataCtx;
import xtend.session.htmbuild.fld.IXtdHtmComputeFLDCreator;
import xtend.session.htmbuild.script.IXtdJsCaller;
import xtend.session.remote.CXtdRmtXmlDataCtxOut;
import xtend.session.remote.CXtdRmtXmlUtil;
import xtend.util.CXtdServerUrl;
import xtend.util.CXtdTokenName;
import xtend.util.CXtdTokenName.CXtdBlkParam;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdAction;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdDlk;
import xtend.util.id.CXtdIdField;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdSite;
import xtend.util.itm.CXtdItem;
import xtend.util.itm.CXtdItmVal;
import xtend.util.itm.CXtdItmValDate;
import xtend.util.itm.CXtdItmValStr;
import xtend.util.itm.CXtdItmValWebRsrc;
import xtend.util.taghtml.CXtdTagHtml;
import xtend.util.taghtml.CXtdTagHtmlInput;

public abstract class CXtdHtmBuildNodeAdx<ClassNode extends CXtdRepHtmNodeAdx> extends CXtdHtmBuildNode<ClassNode> implements IXtdJsCaller, IXtdHtmComputeFLDCreator {
	/**
	 * The JS_FUNC_DLK fragments are joined by getJSDynLink and getJSSimpleDynLink into
	 * xtdDoDlk(this,'id',protocol,block,ctxId,ctxIdx,anchor,event,submit,'suffix',reload,seleBlock,check);
	 * both builders must keep this argument order so the client function reads each position
	 * correctly.
	 */
	private static final String JS_FUNC_DLK_BEGIN= "xtdDoDlk(this,'"; 
	
	private static final String JS_FUNC_DLK_END= ");";
	
	private static final String JS_FUNC_DLK_NULL= "null"; 
	/**
	 * Fills both the context id and context index positions at once when no data context is on the
	 * build stack, so the argument count stays the same.
	 */
	private static final String JS_FUNC_DLK_NODATACTX= "null,null,";
	
	private static final String JS_FUNC_DLK_EVENT= "event,";
	
	
	private static final String JS_FUNC_DLK_PROTO_NULL = JS_FUNC_DLK_NULL;
	private static final String JS_FUNC_DLK_PROTO_HTTP = "'http'";
	private static final String JS_FUNC_DLK_PROTO_HTTPS= "'https'";
	private static final String JS_FUNC_SUBMIT_BEGIN= "javascript:xtdDoSubmit('";
	
	/**
	 * Closes the submit call, giving javascript:xtdDoSubmit('dlkId',null); for example;
	 * formatHrefDLK uses it as the href when GET is not allowed.
	 */
	private static final String JS_FUNC_SUBMIT_END= "',"+JS_FUNC_DLK_NULL+");";
	public static final String TAG_IMG_BEGIN= "<img src=\"";
	public static final String TAG_IMG_END= "\">";
	public static final String TAG_ANCHOR_BEGIN= "<a href=\"";
	public static final String TAG_ANCHOR_BEGIN_END= "\">";
	public static final String TAG_ANCHOR_END= "</a>";
	/**
	 * The display flags below keep these defaults when the node has no HTML parameters; the
	 * constructor overwrites them only when parameters exist.
	 */
	private boolean pNoTips = false;
	private boolean pHtmlIsX3Format = false;
	private IFormat pHtmlFormat = null;
	private boolean pJSON = false; 
	/**
	 * Passed to toJSON whenever a whole block is serialized, either with no field named or with an
	 * "all" block parameter.
	 */
	private CXtdDataBlock.CXtdJSONParam pJSONParam = null; 
	
	private CXtdTokenName 		pTokenName= null;
	private CXtdRepParamToken 	pParamToken= null;
	private IXtdRepHtmParams 	pHtmParams= null;
	
	/**
	 * The token parameter, name and HTML parameters are read once here, and every accessor and
	 * value lookup below depends on them.
	 */
	public CXtdHtmBuildNodeAdx(CXtdSessObject aCreator, ClassNode aNode) {
		super(aCreator,aNode);
		
		pParamToken = aNode.getParam();
		pTokenName = aNode.getTokenName();
		pHtmParams = aNode.getHtmlParams();
		
		if (pHtmParams!=null) {
			pNoTips = pHtmParams.isNoTips();
			pHtmlIsX3Format = pHtmParams.isX3Format();
			pHtmlFormat = pHtmParams.getParamFormat();
			pJSON = pHtmParams.isJSON(); 
			pJSONParam = pHtmParams.getJSONParam(); 
		}
		
		// JSON mode is ORed with the token name's own flag, so a name can force JSON even when the
		// HTML parameters are absent or leave it off.
		pJSON = pJSON || pTokenName.forceJSON();
		
	}
	
	@Override
	public void destroy() {
		super.destroy();
		
		// Only the format reference is released; the token and parameter references stay set after
		// destroy.
		pHtmlFormat = null;
	}

	public boolean isTokenFLD() {
		return pParamToken.isFLD();
	}
	
	public EXtdTokenType getTokenType() {
		return pParamToken.getTokenType();
	}
	
	/**
	 * The getParam* accessors cast without checking, so a caller must first test with the matching
	 * isToken* method; the wrong token kind raises ClassCastException.
	 */
	public CXtdRepParamDLK getParamDLK() {
		return (CXtdRepParamDLK) pParamToken;
	}
	
	public boolean isTokenDLK() {
		return pParamToken.isDLK();
	}

	public boolean isTokenPAG() {
		return pParamToken.isPAG();
	}
	public CXtdRepParamPAG getParamPAG() {
		return (CXtdRepParamPAG) pParamToken; 
	}

	public CXtdRepParamFLD getParamFLD() {
		return (CXtdRepParamFLD) pParamToken; 
	}
	
	public boolean isTokenSPE() {
		return pParamToken.isSPE();
	}
	
	public boolean isTokenSPELineStyle() {
		return isTokenSPE() && ((CXtdRepParamSPE)pParamToken).isBLCLineStyle();
	}
	
	/**
	 * Tips need two things: no-tips must not be set in the HTML parameters, and the session
	 * context must have tooltip tracing on.
	 */
	public boolean isTipsEnabled() {
		return pNoTips ? false :
			(((CXtdSessContext)getCtxBase()).isTraceToolTipsOn());	
	}
	public boolean isHtmlX3Format() {
		return pHtmlIsX3Format;
	}

	public boolean isJSON() {return pJSON;}
	
	public IFormat getHtmlFormat() {
		return pHtmlFormat;
	}
	public abstract boolean hasHtmlParamCrit();
	public boolean hasHtmlParams() {
		return pHtmParams!=null && !pHtmParams.hasNoParams();
	}
	public IXtdRepHtmParams getHtmlParams() {
		return pHtmParams;
	}
	
	public CXtdRepParamToken getParamToken() {
		return pParamToken;
	}
	
	public CXtdTokenName getFullName() {
		return pTokenName;
	}
	/**
	 * Adds " - " and the HTML parameters as a query string to the parent header, but only when
	 * hasHtmlParams reports real parameters.
	 */
	@Override
	public String treeDescrHeader() {
		StringBuilder wTmp = new StringBuilder(super.treeDescrHeader());
		if (hasHtmlParams())
			wTmp.append(" - ").append(getHtmlParams().toQueryString());
		return wTmp.toString();
	}
	
	/**
	 * Lets the caller override the JSON choice; the overload below uses the token name's own
	 * forceJSON flag. A null name returns null in both overloads.
	 */
	public CXtdItmVal getFieldValue(CXtdTokenName aTkName, boolean aForceJSON) {
		return aTkName!=null ? getFieldValue(aTkName.getBlockId(), 
						 aTkName.getTokenId(false), 
						 aTkName.getBlockParam(),
						 aForceJSON) : null;
	}
	
	public CXtdItmVal getFieldValue(CXtdTokenName aTkName) {
		return aTkName!=null ? getFieldValue(aTkName.getBlockId(), 
						 aTkName.getTokenId(false), 
						 aTkName.getBlockParam(),
						 aTkName.forceJSON()) : null;
	}
	/**
	 * Plain lookup without a block parameter and never in JSON form.
	 */
	public CXtdItmVal getFieldValue(CXtdIdBlock aBlkId, CXtdId aFldId) {
		return getFieldValue(aBlkId,aFldId,null,false);
	}
	/**
	 * Order of resolution: a null or invalid field gives null; JSON mode goes to getJSONValue; no
	 * block id reads the field from the first block that has it; an unknown block gives null; no
	 * block parameter reads the item directly. Otherwise form and BLC blocks honour last, index
	 * and criteria parameters, and other block kinds ignore the parameter.
	 */
	private CXtdItmVal getFieldValue(CXtdIdBlock aBlkId, 
									CXtdId aFldId, 
									CXtdBlkParam aBlkParam,
									boolean aJSON) {
		
		if (aFldId != null && aFldId.isValid()) {
			if (aJSON)
				return getJSONValue(aBlkId,aFldId, aBlkParam); 
				
			if (aBlkId != null) {
					CXtdDataBlock wData = getSessDataManager().getBlock(aBlkId);
					if (wData != null) {
						if (aBlkParam == null)
						  return wData.getItemValue(aFldId);
						
						// Example: a token naming myBlock(last).FLD on a BLC block takes
						// getBlkLastLine and then that line's FLD item. The same token on an HTML
						// form block uses getLastItem(FLD) instead.
						if (wData.isHtmlForm() || wData.isBLC()) { 
							if (aBlkParam.isLast() || aBlkParam.isIdx()) {
								CXtdItem wItm=null;
								if (wData.isHtmlForm()) {
									if (aBlkParam.isLast())
										wItm =  ((CXtdDataBlockHtmlForm)wData).getLastItem(aFldId); 
									else
										if (aBlkParam.isIdx())
											wItm =  ((CXtdDataBlockHtmlForm)wData).getItem(aFldId, aBlkParam.getIdx()); 									
								}
								else
								if (wData.isBLC()) {
									CXtdDataBlock wLine = null;
									if (aBlkParam.isLast())
										wLine = ((CXtdDataBlockBLC)wData).getBlkLastLine();									
									else
										if (aBlkParam.isIdx())
											wLine = ((CXtdDataBlockBLC)wData).getBlkLineIdx(aBlkParam.getIdx());
									wItm = wLine==null ? null : wLine.getItem(aFldId);
								}
								// A missing line or item gives null, not an empty value.
								return wItm==null ? null : wItm.getValue();
								
							}
							else
							if (aBlkParam.isCrit()) {
								if (wData.isBLC()) {
									try {
										String wVal= ((CXtdDataBlockBLC)wData).getBlkCritValue(aFldId, false);
										return wVal==null ? null : new CXtdItmValStr(wVal);
									} catch (JSONException e) {
										rptMainErrAdd(CXtdIdRsrc.msg_build_json_excep,CXtdException.getMsgException(e),this.getClassName(),errJsonGetFullId(aBlkId,aFldId,aBlkParam));
										if (aJSON)
											return CXtdItem.toJSONNullVal();
										return null;
									}
								}
								else {
									if (traceOn()) traceWrite("Block["+wData.xtdIdGetStr()+"] do not support myBlock(critparameter");
								}
							}
							
						}
						else {
							// Blocks that are neither form nor BLC cannot take parameters, so the
							// parameter is dropped and the plain item value is used.
							if (traceOn()) traceWrite("Block["+wData.xtdIdGetStr()+"] do not support myBlock(parameters");
							return wData.getItemValue(aFldId);
						}
					}
					else
						if (traceOn()) traceWrite("Blk["+aBlkId+"] not found");
					return null;
		    }
			// With no block named, the field is looked up across the session data through
			// getFirstItmBlkValue.
			return getSessDataManager().getFirstItmBlkValue(aFldId);
		}
		return null;
	}
	/**
	 * Always returns a non-null value: a missing block, line or item, or a JSONException, all end
	 * in the JSON null value. The exception case also reports an error with the full token id.
	 */
	public CXtdItmVal getJSONValue(CXtdIdBlock aBlkId, 
								   CXtdId aFldId, 
								   CXtdBlkParam aBlkParam) {
		try {
			CXtdItmVal wVal=null;
			// The FLD_BLK_JSON field id asks for the whole block, so the field is cleared and the
			// serializers below output every item.
			if (CXtdIdField.FLD_BLK_JSON.equals(aFldId))
				aFldId=null;
		    
			if (aBlkId != null) {
					String wJSONStr=null;
					CXtdDataBlock wData = getSessDataManager().getBlock(aBlkId);
					if (wData != null) {
						// With no block parameter the whole block, or its one named item, is
						// serialized; form and BLC blocks with a parameter go to their own
						// serializers.
						if (aBlkParam == null)
							wJSONStr = blkToJSONStr(wData,aFldId);
						else {
							if (wData.isHtmlForm()) 
								wJSONStr = blkHtmlFormToJSONStr((CXtdDataBlockHtmlForm)wData,aFldId,aBlkParam);
							else
							if (wData.isBLC()) 
								wJSONStr = blkBLCToJSONStr(((CXtdDataBlockBLC)wData),aFldId,aBlkParam);
							else
								wJSONStr = blkToJSONStr(wData,aFldId);
						}
					}
					else
						if (traceOn()) traceWrite("Blk["+aBlkId+"] not found");
					if (wJSONStr!=null)
						wVal = new CXtdItmValStr(wJSONStr);
			}
			else {
				
					// With no block, the first matching item value is wrapped as a JSON object
					// keyed by the field id.
					wVal = getSessDataManager().getFirstItmBlkValue(aFldId);
					wVal = CXtdItem.toJSONObjectVal(aFldId, wVal);
			}
			
			return  wVal!=null ? wVal : CXtdItem.toJSONNullVal(); 
			
		} catch (JSONException e) {
			rptMainErrAdd(CXtdIdRsrc.msg_build_json_excep,CXtdException.getMsgException(e),this.getClassName(),errJsonGetFullId(aBlkId,aFldId,aBlkParam));
			return CXtdItem.toJSONNullVal();
		}
 
	}
	/**
	 * Builds the id used in error reports. Block BLK with a parameter and field F gives
	 * BLK(<param>).F, and each absent part is left out.
	 */
	private static String errJsonGetFullId(CXtdIdBlock aBlkId, 
										   CXtdId aFldId, 
										   CXtdBlkParam aBlkParam) {
		StringBuilder wId=new StringBuilder();
		if (aBlkId!=null) wId.append(aBlkId.getStrId());
		if (aBlkParam!=null) wId.append('(').append(aBlkParam.toStringParam()).append(')');
		if (aFldId!=null) wId.append('.').append(aFldId.getStrId());
		return wId.toString();
	}
	/**
	 * A null field serializes the whole block with pJSONParam; a field with no item still yields
	 * an object from CXtdItem.toJSONObject(aFldId) instead of null.
	 */
	private String blkToJSONStr(CXtdDataBlock aData,CXtdId aFldId) throws JSONException {
		if (aData == null)  return null;
		if (aFldId == null)
			return aData.toJSON(pJSONParam);
		CXtdItem wItm=aData.getItem(aFldId);
		return  wItm !=null ? wItm.toJSON() : CXtdItem.toJSONObject(aFldId);
	}
	
	/**
	 * Form blocks: last returns the last item, or null when it is missing. Index returns that
	 * item, or an object built from the field id when it is missing. All returns one field or the
	 * whole block. Criteria is not supported and returns null. Last or index without a field also
	 * returns null.
	 */
	protected String blkHtmlFormToJSONStr(CXtdDataBlockHtmlForm aData,CXtdId aFldId, final CXtdBlkParam aBlkParam) throws JSONException {
		if (aBlkParam.isLast()) {
			if (aFldId!=null) { 
				CXtdItem wItm = aData.getLastItem(aFldId);
				return  wItm !=null ? wItm.toJSON() : null;
			}
		}
		else
		if (aBlkParam.isIdx()) {
			if (aFldId!=null) { 
				CXtdItem wItm = aData.getItem(aFldId,aBlkParam.getIdx());
				return  wItm !=null ? wItm.toJSON() : CXtdItem.toJSONObject(aFldId);
			}
		}
		else  {
			if (aBlkParam.isCrit()) {
				if (traceOn()) traceWrite("Block["+aData.xtdIdGetStr()+"] do not support myBlock(critparameter");
				return null;
			}
			
			if (aBlkParam.isAll()) {
				if (aFldId != null)
					return aData.toJSON(aFldId);
				return aData.toJSON(pJSONParam);
				
			}
		}
		return null;
	}
	
	/**
	 * BLC blocks: last and index pick a line and serialize it through blkToJSONStr, so a null
	 * field gives the whole line. Criteria asks the block for its JSON criteria value, and all
	 * serializes every line with pJSONParam. A missing line leaves null, which getJSONValue turns
	 * into the JSON null value.
	 */
	protected String blkBLCToJSONStr(final CXtdDataBlockBLC wBlk, 
									   final CXtdId aFldId, 
									   final CXtdBlkParam aBlkParam) throws JSONException  {
		String wJSONStr=null;
		
		if (aBlkParam.isLast()) {
				CXtdDataBlock wData = wBlk.getBlkLastLine();
				if (wData != null)
					wJSONStr  = blkToJSONStr(wData, aFldId); 
				
		}
		else
		if (aBlkParam.isIdx()) {
				CXtdDataBlock wData = wBlk.getBlkLineIdx(aBlkParam.getIdx()); 
				if (wData != null)
					wJSONStr = blkToJSONStr(wData, aFldId); 
		}
		else
		if (aBlkParam.isCrit()) 
			wJSONStr=wBlk.getBlkCritValue(aFldId,true);
		else
		if (aBlkParam.isAll()){
				wJSONStr=wBlk.toJSON(pJSONParam);
		}
		return wJSONStr;
	}
	
	
	
	/**
	 * Reads the raw value with the name's own JSON flag and extracts any date part with the static
	 * overload. When aForceJSON is set the result is wrapped as a JSON object keyed by the token
	 * id. A JSONException is reported and gives the literal text "null".
	 */
	public String getFieldDateValue(CXtdTokenName aTkName, boolean aForceJSON) {
		try {
			String wVal =  aTkName==null ? null 
							: getFieldDateValue(getFieldValue(aTkName.getBlockId(), 
														     aTkName.getTokenId(false), 
														     aTkName.getBlockParam(),
														     aTkName.forceJSON()),aTkName);
			return aForceJSON ? CXtdItem.toJSONObject(aTkName.getTokenId(false),wVal) : wVal;
		} catch (JSONException e) {
			rptMainErrAdd(CXtdIdRsrc.msg_build_json_excep,CXtdException.getMsgException(e),this.getClassName(),aTkName.getFullName());
			return "null";
		}
	}
	
	public String getFieldDateValue(CXtdTokenName aTkName) {
		return getFieldDateValue(aTkName, false);
	}

	/**
	 * A name with a suffix parses the value as an X3 date and returns the day, month, two-digit
	 * year or four-digit year part. An invalid or empty date, or a suffix matching none of the
	 * four, gives "". Without a suffix the X3 string form is returned as it is.
	 */
	public static String getFieldDateValue(CXtdItmVal wVal, CXtdTokenName aTkName) {
		if (wVal == null)
			return null;
		
		if  (aTkName.hasSuffix()) {
			CXtdItmValDate wDate = new CXtdItmValDate(wVal.getValueX3Str());
			if (wDate.isValid() && !wDate.isEmpty()) 
				if (aTkName.isDay()) return  wDate.getValueX3Day();
				else if (aTkName.isMonth()) return  wDate.getValueX3Month();
					 else if (aTkName.isYear2()) return  wDate.getValueX3Year2();
					 	  else if (aTkName.isYear4()) return  wDate.getValueX3Year4();
			return "";
		}
		return wVal.getValueX3Str();
	}
	/**
	 * A web resource that is not shown as text gets its URI from the resource manager. Otherwise
	 * the field must allow files, and a text web resource or a string value is resolved as an
	 * attachment only when the field has a root directory. Every other case traces and returns
	 * null.
	 */
	public String getAttachmentURI(	CXtdRepParamFLD aFLD,CXtdItmVal aValue) {
		String wURI=null;
		if (aValue!=null) {
			CXtdItmValWebRsrc wWebRsrc = aValue.isWebRsrc() ? (CXtdItmValWebRsrc)aValue : null;
			if (wWebRsrc != null && !wWebRsrc.isTextDiplay() )
		          wURI=getSessRsrcManager().getWebRsrcURI(wWebRsrc);
			else 
				if (aFLD.couldBeAFile()) {
					if ((wWebRsrc != null && wWebRsrc.isTextDiplay()) || aValue.isString()) {
						CXtdRepDirectory wRootDir= aFLD.getFileDirRoot();	
						if (wRootDir!= null)
						     wURI = getSessRsrcManager().getAttachmentURI(aValue.getValueX3Str(),aFLD); 
						else
							if (traceOn()) traceWrite("Can't process text data for attachment - No root directory - Only binary data are allowed");
					}
					else if (traceOn()) traceWrite("Can't process attachment - Bad data type");
				}
				else
					if (traceOn()) traceWrite("Can't process attachment - Bad XTEND field type - Image or attachment expected");
		}
		return wURI;
	}
	
	
	

	@Override
	public String getHtmlSource() {
		return ((CXtdRepHtmNodeAdx)getRepNode()).getHtmlSrc();
	}
	
	
	
	
	protected void warnBadHtmlParam(String aHtmlParam,CXtdId aTypeToken,String aIdToken) {
		rptWarnAdd(CXtdIdRsrc.msg_build_htmparam_badparam,aHtmlParam,aTypeToken.xtdIdGetStr(),aIdToken);
	}
	
	
	
	@Override
	public StringBuilder descrToBuilder(final StringBuilder aSB) {
		StringBuilder wSB = super.descrToBuilder(aSB);
		return wSB;
	}
	
	/**
	 * Does nothing unless the link saves context values or has web parameters. The link is
	 * registered once in the remote output context, then each save parameter's value is read and
	 * stored against the data context on top of the build stack.
	 */
	protected void remoteCtxAddDlk(CXtdRepParamDLK aParam) {
		if (aParam.hasSaveCtxParams() || aParam.hasWebParams()) {
			if (traceOn()) traceBeginStep("Add DLK remote context out - Id["+aParam.xtdIdGetStr()+"]");
			
			if (!getSessRemoteCtxOut().dlkParamContains(aParam)) {
				getSessRemoteCtxOut().dlkParamAdd(aParam);
			}
			CXtdHtmBuildDataCtx wDataCtx = getBuildDom().dataCtxPeek();
			if (wDataCtx != null) {
				
				Collection<CXtdParamAbstractValue> wList = aParam.getSaveCtxParams();
				if (traceOn()) traceWrite("Nb params["+wList.size()+"] - CtxId["+wDataCtx.getCtxId()+"] - Idx["+wDataCtx.getCtxObjectIdx()+"]");
				
				CXtdRmtXmlDataCtxOut wCurrentCtx= getSessRemoteCtxOut().dataCtxGet(wDataCtx);
				if (wCurrentCtx != null) {

					CXtdItmVal wVal;
					CXtdIdBlock wBlkId;
					CXtdRmtXmlDataCtxOut wBlockCtx;
					for (CXtdParamAbstractValue xParVal:wList) {
						
						wBlkId= xParVal.paramValXtdBlocId();
						// A reference block id is read from the current block instead.
						if (wBlkId!=null && wBlkId.isReference()) 
							wBlkId=CXtdIdBlock.XTD_BLK_CURRENT;
						
						wVal = getFieldValue(wBlkId, xParVal.paramValXtdFieldId()) ;
						
						// Contextual and block-reference values always go into the current
						// context; other values go into their own block's context only if that
						// field is not there yet, so the first value stored wins.
						if (xParVal.paramValIsContextual() || xParVal.paramValIsBlockRef()) {
							wCurrentCtx.addValue(xParVal.paramValXtdFieldId(), wVal);
						}
						else {
							wBlockCtx= getSessRemoteCtxOut().dataCtxGet(xParVal.paramValXtdBlocId());
							if (wBlockCtx != null && !wBlockCtx.contains(xParVal.paramValXtdFieldId()))
								wBlockCtx.addValue(xParVal.paramValXtdFieldId(), wVal);
						}
					}
				}
				else rptErrAdd(CXtdIdRsrc.msg_build_rmt_nodatactx,wDataCtx.descrToString());
			}
	
			if (traceOn()) traceEndStep();

		}
	}

	
	/**
	 * Picks the query parameter and site parameters by action. Switch-language sends the
	 * destination page id plus URL parameters for a constant language. Switch-site sends no query
	 * parameter and uses URL parameters of the target built from constant site, folder and
	 * solution values. Every other link sends its own id as the DLK parameter.
	 */
	public CXtdServerUrl getPageUrl(CXtdRepParamDLK aDLK, String aAnchor) {
		if (aDLK==null)  return null;
		
		CXtdRepParamPAG wPAGDest= aDLK.getPageDest(getSessDisplayPage());
        CXtdId wQueryStrField= null;
		String  wQueryStrValue=null,
		        wParamsUrl= null;
		if (aDLK.actIsSwitchLang()) {
				wQueryStrField=CXtdRmtXmlUtil.HTTP_GET_PARAM_PAG;
				wQueryStrValue=wPAGDest.xtdIdGetStr();						


			
			CXtdParamValueAction wParam = aDLK.actGetParam(CXtdIdAction.ACT_PARAM_XTDLANG);
			if (wParam!=null && wParam.paramValIsConst()) {
				CXtdIdLang wLang=new CXtdIdLang(wParam.paramValConstValue());
				if (wLang.isValid())
					wParamsUrl= getSiteCtx().getSiteId().getUrlParams(wLang);

			}
			
		}
		else
		if (aDLK.actIsSwitchSite()) {
			wQueryStrField=null;
			wQueryStrValue=null;
			
			CXtdParamValueAction wXtdSite = aDLK.actGetParam(CXtdIdAction.ACT_PARAM_XTDSITE);
			CXtdParamValueAction wX3Fldr = aDLK.actGetParam(CXtdIdAction.ACT_PARAM_X3FLDR);
			CXtdParamValueAction wX3Sol = aDLK.actGetParam(CXtdIdAction.ACT_PARAM_X3SOL);
			if (wXtdSite!=null && wXtdSite.paramValIsConst() && 
				wX3Fldr!=null && wX3Fldr.paramValIsConst() &&
				wX3Sol!=null && wX3Sol.paramValIsConst() ) {
				CXtdIdSite  target=new CXtdIdSite(wX3Sol.paramValConstValue(),wX3Fldr.paramValConstValue(),wXtdSite.paramValConstValue());
				if (target.isValid())
					wParamsUrl= target.getUrlParams(getSessUserLang());

			}

		}
		else {
	        wQueryStrField= CXtdRmtXmlUtil.HTTP_GET_PARAM_DLK;
	        wQueryStrValue=aDLK.xtdIdGetStr();
		}
		// When no valid language or site target was built, the current site's URL parameters are
		// used.
		if (wParamsUrl==null)
			wParamsUrl= getSiteCtx().getXtendSiteUrlParams();
		return getPageUrl( wQueryStrField,
				   wQueryStrValue,
				   wPAGDest,
				   aAnchor,
				   wParamsUrl
				   );
	}
	/**
	 * Page tokens always send the page id as the page parameter with the current site's URL
	 * parameters; a null page gives null.
	 */
	public CXtdServerUrl getPageUrl(CXtdRepParamPAG aPAG, String aAnchor) {
		String wUrlParams = getSiteCtx().getXtendSiteUrlParams();
		
		return aPAG==null ? null :
		        getPageUrl( CXtdRmtXmlUtil.HTTP_GET_PARAM_PAG,
		   					aPAG.xtdIdGetStr(),
		   					aPAG,
		   					aAnchor,
		   					wUrlParams);
	}
	
	/**
	 * The servlet URL is secured only when a destination page exists and its protocol for the
	 * current site is secured. The query parameter, anchor and site parameters are then appended
	 * in that order.
	 */
	private CXtdServerUrl getPageUrl(CXtdId aQueryStrField,
								String aQueryStrValue,
								CXtdRepParamPAG aPageDest,
								String aAnchor,
								String aUrlParams) {
		
		CXtdServerUrl wSb = getSessHttpContext().getRemoteServletUrl(aPageDest ==null ? false : aPageDest.getProtocol(getSessCurrentSite()).isSecured());
		
		if (aQueryStrField != null)
		    wSb.appendParam(aQueryStrField,aQueryStrValue);
		wSb.appendAnchor(aAnchor);
		if (aUrlParams !=null)
			wSb.appendQs(aUrlParams);
		if (traceOn()) traceWrite("DynLink/Page token tied to an Html anchor or area Tag - GET METHOD - URL["+wSb.toString()+"]");
		return wSb;
	}
	
	

	/**
	 * Reserved links may get the short form from getJSDynLinkReserved; if it returns null the full
	 * argument list is built below. A null link gives an empty string.
	 */
	public  String getJSDynLink(CXtdRepParamDLK aDlk,
								CXtdTokenName aTokenName,
								boolean aSubmitOnChange,
								String aHtmlParamAnchor,
								boolean aHtmlForceActAcceptReload,
								CXtdIdBlock aHtmlForceSeleBlock
				){
		if (aDlk==null) return "";
		
		if (aDlk.isXtendReserved()) {
			String wJs = getJSDynLinkReserved(aDlk,aSubmitOnChange );
			if (wJs != null)
				return wJs;
		}

		CXtdHtmBuildDataCtx aDataCtx= getSessDisplayPage().getBuildHtmDom().dataCtxPeek();
		StringBuilder wSB = new StringBuilder(128)
			.append(JS_FUNC_DLK_BEGIN);
		
		wSB.append(aDlk.xtdIdGetStr()).append('\'').append(',');
		
		// The protocol is only passed when the current request is not https and the destination is secured
		EXtdProtocol wProtocol= aDlk.getPageDest(getSessDisplayPage()).getProtocol(this.getSessCurrentSite());
		// Example: on an http request a secured destination passes 'https', and an unsecured one
		// passes null; on an https request null is always passed.
		if (isCurrentReqHttps())
			wProtocol = null;
		else
			wProtocol = wProtocol.isSecured() ? wProtocol : null;
		
		wSB.append(wProtocol==null ? JS_FUNC_DLK_PROTO_NULL :
									  (wProtocol.isSecured() ? JS_FUNC_DLK_PROTO_HTTPS : JS_FUNC_DLK_PROTO_HTTP)).append(',');
		
		
		// The block alias is resolved so the client receives the real block id, not the alias from
		// the token.
		CXtdIdBlock wBlkId = (aTokenName != null && aTokenName.hasBlockName()) ? getSessDataManager().resolveBlockAlias(aTokenName.getBlockId()) :
			null;	
		if (wBlkId != null)
			wSB.append('\'').append(wBlkId.xtdIdGetStr()).append('\'');
		else 
			wSB.append(JS_FUNC_DLK_NULL);
		
		wSB.append(',');
		
		// The context id is sent only if the link saves context values, but the context index is
		// sent whenever a data context exists.
		if (aDataCtx != null) {
			if (aDlk.hasSaveCtxParams())
				wSB.append('\'').append(aDataCtx.getCtxId()).append('\'');
			else
				wSB.append(JS_FUNC_DLK_NULL);
			
		    wSB.append(',').append(aDataCtx.getCtxObjectIdx()).append(',');
		}
		else
		    wSB.append(JS_FUNC_DLK_NODATACTX);
		
		if (aHtmlParamAnchor != null && aHtmlParamAnchor.length() != 0 )
			  wSB.append('\'').append(aHtmlParamAnchor).append('\'');
		else
			  wSB.append(JS_FUNC_DLK_NULL);
		
		wSB.append(',');
		
		wSB.append(JS_FUNC_DLK_EVENT);
		  
		wSB.append(aSubmitOnChange);
		// The suffix comes from the build DOM's current data context and is always quoted, even
		// when empty.
		wSB.append(',').append('\'').append(getBuildDom().dataCtxGetTagIdSuffix(null)).append('\'' );
		wSB.append(',').append(aHtmlForceActAcceptReload);
		wSB.append(',');
		if (aHtmlForceSeleBlock != null)
			wSB.append('\'').append(aHtmlForceSeleBlock.xtdIdGetStr()).append('\'');
		else
			wSB.append(JS_FUNC_DLK_NULL);
		
		// The last argument tells the client whether the link checks web fields.
		wSB.append(',').append(aDlk.checkWebFields());
		wSB.append(JS_FUNC_DLK_END);
		return wSB.toString();
	}


	/**
	 * Only the return link gets the short form, secured when the current HTTP context is secure;
	 * every other link returns null.
	 */
	public String getJSDynLinkReserved(CXtdRepParamDLK aDlk,boolean aSubmit) {
		if (((CXtdIdDlk)aDlk.xtdIdGet()).equals(CXtdIdDlk.DLK_RETURN))
			return getJSSimpleDynLink(aDlk.xtdIdGet(), getSessHttpContext().isSecure(), aSubmit);
		else
			return null;
	}
	
	/**
	 * Builds the href used with an onclick handler, e.g. javascript:xtdDoSubmit('dlkId',null);.
	 */
	public String getJSSubmit(CXtdRepParamDLK aDlk) {
		  return JS_FUNC_SUBMIT_BEGIN+
		  		 aDlk.xtdIdGetStr()+
		  		 JS_FUNC_SUBMIT_END;
	}

	
	/**
	 * When GET is allowed the tag gets a real URL, and the request counter is appended only if the
	 * link asks for it. The force-reload flag is added only in that case. Otherwise the tag gets
	 * an onclick xtdDoDlk call with submit off and an xtdDoSubmit href. Returns true in both
	 * cases.
	 */
	protected boolean formatHrefDLK(CXtdTagHtml aTag,
							CXtdRepParamDLK aDLK,
							CXtdTokenName aTokenName,
							String aHtmlParamAnchor,
							boolean aHtmlForceActAcceptReload,
							CXtdIdBlock aHtmlForceSeleBlock
							){
		
		if (aDLK.httpGetMethAllowed()) {		
			CXtdServerUrl wHref=getPageUrl(aDLK,aHtmlParamAnchor);
			if (aDLK.httpGETSaveReqCpt()){
				wHref.appendParam(CXtdRmtXmlUtil.HTTP_ATTR_REQCPT, getSession().getRequestCpt());
				if (aHtmlForceActAcceptReload)
					wHref.appendParam(CXtdRmtXmlUtil.HTTP_GET_PARAM_FORCE_ACCEPT_RELOAD, true);
			}
			aTag.setAttrHRefUrl(wHref);
		}
		else {
			aTag.setAttrOnClick(getJSDynLink(aDLK,aTokenName,false,aHtmlParamAnchor,aHtmlForceActAcceptReload,aHtmlForceSeleBlock), true);
			aTag.setAttrHRefJS(getJSSubmit(aDLK));
			
		}
		return true;
	}
	
	/**
	 * Inputs always use the onclick JavaScript form with submit-on-change set to true; there is no
	 * GET URL here.
	 */
	protected boolean formatInputDLK(CXtdTagHtmlInput aTag,
									CXtdRepParamDLK aDLK,
									CXtdTokenName aTokenName,
									String aHtmlParamAnchor,
									boolean aHtmlForceActAcceptReload,
									CXtdIdBlock aHtmlForceSeleBlock) {
		

		aTag.setAttrOnClick(getJSDynLink(aDLK,aTokenName,true,aHtmlParamAnchor,aHtmlForceActAcceptReload,aHtmlForceSeleBlock), true);
		
		

		return true;
	}
	
	

	/**
	 * These two methods give IXtdJsCaller the node id and site context for script generation.
	 */
	@Override
	public CXtdId jsCallGetId() {
		return xtdIdGet();
	}
	@Override
	public CXtdSessSiteCtx jsCallGetSiteCtx(){
		return getSiteCtx();
	}

	
	
	/**
	 * Static form of the link call with fixed defaults: protocol https or http from aForceSecure,
	 * no block, no context, no anchor, an empty suffix, no reload, no selection block and false
	 * for the web field check. A null id gives an empty string.
	 */
	public static  String getJSSimpleDynLink(CXtdIdDlk aIdDlk, boolean aForceSecure, boolean aSubmit) {
		if (aIdDlk==null) return "";
	
		StringBuilder wSB = new StringBuilder(128)
			.append(JS_FUNC_DLK_BEGIN);
		
		wSB.append(aIdDlk.xtdIdGetStr()).append('\'').append(',');
		
		wSB.append(aForceSecure ? JS_FUNC_DLK_PROTO_HTTPS : JS_FUNC_DLK_PROTO_HTTP)
			.append(',');

		wSB.append(JS_FUNC_DLK_NULL).append(',');
		
		
		wSB.append(JS_FUNC_DLK_NODATACTX);
		
	
		wSB.append(JS_FUNC_DLK_NULL);
		
		wSB.append(',');
		
		wSB.append(JS_FUNC_DLK_EVENT);
		  
		wSB.append(aSubmit);
		wSB.append(',').append('\'').append("").append('\'' );
		wSB.append(',').append(false);
		wSB.append(',').append(JS_FUNC_DLK_NULL);
		
		wSB.append(',').append(false);
		
		wSB.append(JS_FUNC_DLK_END);
		return wSB.toString();
	}
	
}
