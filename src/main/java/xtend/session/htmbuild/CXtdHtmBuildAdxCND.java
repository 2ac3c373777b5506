/*
 * Decides at page-build time whether the HTML section under a CND node is built. computeHtml reads
 * the node's CND token and picks one evaluator by condition type. It maps that boolean through the
 * token's display-or-hide action, then inverts it when the HTML parameters carry a not flag. For
 * formula conditions the token's expression tree calls back into exprEvaluate for each criterion,
 * which uses the shared request-parameter evaluator. The other evaluators read the session data
 * manager, the incoming remote context, login state, or the nearest enclosing stamp node, which is
 * found once and cached.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.enums.EXtdCndBlocPagination;
import xtend.server.rsrcxtend.enums.EXtdTokenType;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxBlock;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamCND;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamCND.CXtdCndCriterion;
import xtend.session.CXtdSessObject;
import xtend.session.CXtdSessParamEval;
import xtend.session.data.block.CXtdDataBlock;
import xtend.session.data.block.CXtdDataBlockBLC;
import xtend.util.IXtdParamValType;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.expr.CXtdExpression;
import xtend.util.expr.IXtdExprEval;
import xtend.util.http.CXtdHttpResponse;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdHideWhen;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdTokenSPE;
import xtend.util.itm.CXtdItmVal;
import xtend.util.itm.CXtdItmValStr;
import xtend.util.list.CXtdMapValId;

/**************************************************************************
* Descriptor that conditionally allow the inclusion of an HTML section
* depending on its XTEND's embedded condition
**************************************************************************/

public class CXtdHtmBuildAdxCND extends CXtdHtmBuildNodeAdx<CXtdRepHtmNodeAdxBlock>
                                implements IXtdExprEval<CXtdCndCriterion> {

	/**
	 * Set once in the constructor from the HTML parameters. When true, the final decision of
	 * computeHtml is inverted after every branch, including the hard-coded and invalid cases.
	 */
	private boolean              pHtmlParamNot = false;
  private CXtdSessParamEval    pParamEval    = null; /** Evaluator for request's Param */
  private CXtdHtmBuildAdxSPEStamp pStamp     = null;



	public CXtdHtmBuildAdxCND(CXtdSessObject aCreator, CXtdRepHtmNodeAdxBlock aNode) {
		super(aCreator, aNode);
    // Created with this node as owner. exprEvaluate relies on it to resolve both sides of each
    // formula criterion.
    pParamEval = new CXtdSessParamEval(this, false);

    if (hasHtmlParams()) {
    	pHtmlParamNot = getHtmlParams().hasParamNot();
    }
	}

  @Override
  public void destroy() {
    super.destroy();
    // After destroy the evaluator is gone, so a formula criterion with two values would fail with
    // a NullPointerException if evaluated.
    pParamEval = null;
  }

	@Override
  public boolean hasHtmlParamCrit() {return false;}

  @Override
  public CXtdRepParamCND getParamToken() {return (CXtdRepParamCND) super.getParamToken();}


  /**************************************************************************
  * compute the html code for this ACE HTML object
  * @return true If we want to continue building the children section
  * @throws CXtdExceptAgt
  **************************************************************************/
  @Override
  public boolean computeHtml(CXtdHttpResponse aBuf) throws CXtdExceptAgt {
  	boolean wDisplayChilds = true;
  	if (traceOn()) {
			traceBeginStep("evaluate CND ["+xtdIdGet()+"]");
		}

    CXtdRepParamCND wCnd = getParamToken();
  	// An invalid token skips evaluation and shows the children. Because the not flag is applied
  	// afterwards, a negated invalid CND hides them instead.
  	if (wCnd.isValid()) {
  		CXtdIdHideWhen wId = wCnd.xtdIdGet();
// Hard coded conditions
			if (wId.isDispNoCookies()) {
				if (traceOn()) {
					traceWrite("CND is hard coded");
				}
				wDisplayChilds = getSession().cookiesDisabled();
			} else {
				boolean wEval = false;
	  		// Each case returns the raw truth of its condition; an unrecognized type counts as
	  		// true.
	  		switch (wCnd.getCndType()) {
	  		case FORMULA       : wEval = evalFormula(wCnd);                break;
	  		case BLCEMPTY      : wEval = evalBlockEmpty(wCnd);             break;
	  		case BLCPAGE       : wEval = evalBlockPagination(wCnd);        break;
	  		case DLKLAST       : wEval = evalDlkLast(wCnd);                break;
	  		case PAGEPREV      : wEval = evalPagePrev(wCnd);               break;
	  		case USRLOGGEDIN   : wEval = evalUserLoggedIn(wCnd);           break;
	  		case USRPROFILE    : wEval = evalUserProfile(wCnd);            break;
	  		case STAMPEMPTY    : wEval = evalStampEmpty(wCnd);             break;
	  		case LINESELECT    : wEval = evalBlocLineSelected(wCnd);       break;
	  		case SAMEPAGE      : wEval = evalSamePage(wCnd);               break;
	  		default            :
	  			if (traceOn()) {
						traceWrite("Unknown CND type - Eval=True");
					}
	  			wEval = true;
	  			break;
	  		}
	  		// A true condition yields isDisplay() and a false one yields isHide(). Example: for a
	  		// Hide action, a true condition gives isDisplay() false, so the children are hidden,
	  		// while a false condition gives isHide() true, so they are shown. An action that is
	  		// neither always hides.
	  		wDisplayChilds = wEval ? wCnd.getCndAction().isDisplay() : wCnd.getCndAction().isHide();
				if (traceOn()) {
					traceWrite("Type CND["+ (wCnd.getCndAction().isDisplay() ? "Display" :
					                           (wCnd.getCndAction().isHide() ? "Hide" : "Unknonwn")) +"]");
					if (traceOn()) {
						traceWrite("Eval="+wEval+" - DisplayChilds="+wDisplayChilds);
					}
				}
			}
  	} else {
  		if (traceOn()) {
				traceWrite("CND block not valid - Display=True");
			}
  		wDisplayChilds = true;
  	}
  	if (pHtmlParamNot) {
  		wDisplayChilds = !wDisplayChilds;
  	}
  	if (traceOn()) {
			traceWrite("DisplayChilds="+wDisplayChilds);
  		traceEndStep();
  	}
  	// Returning false stops the caller from building the child section.
  	return wDisplayChilds;
  }//computeHtml-----------------------------

  /**
   * Reads the criteria tree from this node's own token, and each leaf criterion is passed back to
   * exprEvaluate on this object. A missing tree counts as true, so an empty formula displays under
   * a Display action.
   */
  protected boolean evalFormula(CXtdRepParamCND aCnd) {
  	boolean wOk = true;
  	if (traceOn()) {
			traceBeginStep("evaluate CND Formula");
		}

  	CXtdExpression<CXtdCndCriterion> wRoot  = getParamToken().getCritTree();
  	if (wRoot != null) {
  		wOk = wRoot.evaluate(this);
  	} else {
  		wOk = true;
  		if (traceOn()) {
  			traceWrite("Criteria list is empty - Default eval=True");
  		}
  	}
  	if (traceOn()) {
  		traceEndStep();
  	}
  	return wOk;
  }//evalFormula--------------------------------------------



  /*****************************************************************
  * Evaluate each criterion
  ******************************************************************/
	@Override
	public boolean exprEvaluate(CXtdCndCriterion aContent) {
		// A criterion lacking either value evaluates to false.
		boolean wResult = false;
		if (traceOn()) {
			traceBeginStep("Evaluate["+aContent.cndGetDescr()+"]");
		}

  	IXtdParamValType wCrit1 = aContent.getVal1();
  	if (wCrit1 != null) {
  		IXtdParamValType wCrit2 = aContent.getVal2();
  		if (wCrit2 != null) {
        // This check runs only when JVM assertions are enabled, and requires the left operand to
        // be block data.
        assert wCrit1.paramValIsBlockData() : "Bloc CND - First criterion must be an XTEND field value";

  			// The left side is evaluated as a session value at index 0. The right side takes the
  			// first evaluated parameter value, wrapped as a string item, so the comparison always
  			// has a string value on the right.
  			CXtdItmVal wVal1 = pParamEval.evaluateSessionParam(wCrit1, 0);
        CXtdItmVal wVal2  = new CXtdItmValStr(pParamEval.evaluateFirstParamValue(aContent.getVal2()));
        // The comparison normally runs from the left value. When the left value is null, it runs
        // from the string value with the null as argument, using the same operator.
        if (wVal1 != null) {
        	wResult = wVal1.compareVal(wVal2, aContent.getCompareOper());
        } else if(wVal2 != null) {
        	wResult = wVal2.compareVal(wVal1, aContent.getCompareOper());
        } else {
        	wResult = true;
        }
        if (traceOn()) {
        	traceWrite("Val1[" + ((wVal1 == null) ? "Null" : wVal1.getValueX3Str()) + "]");
        	traceWrite("Operator[" + aContent.getCompareOper() + "]");
        	traceWrite("Val2[" + ((wVal2 == null) ? "Null" : wVal2.getValueX3Str()) + "]");
        	traceWrite("Result[" + wResult + "]");
        }

  		} else {
  			if (traceOn()) {
  				traceWrite("Crit2 is NULL");
  			}
  		}
  	} else {
  		if (traceOn()) {
  			traceWrite("Crit1 is NULL");
  		}
  	}
  	if (traceOn()) {
  		traceEndStep();
  	}

		return wResult;
	}//exprEvaluate---------------------------------



	/**
	 * A block that cannot be found counts as empty, so an absent block satisfies an empty test.
	 */
	protected boolean evalBlockEmpty(CXtdRepParamCND aCnd) {
		boolean wEmpty  = false;
		CXtdIdBlock wBlkId = aCnd.getBlkId();
		CXtdDataBlock    wDataBlk = getSessDataManager().getBlock(wBlkId);
		// Example: an unknown block id gives a null block, so wEmpty is true without calling
		// isEmpty.
		wEmpty = (wDataBlk == null)  || wDataBlk.isEmpty();
		if (traceOn()) {
			traceWrite("Evaluate BlockEmpty[" + wBlkId + "]- Block found[" + (wDataBlk != null) + "] - Empty=" + wEmpty);
		}
		return wEmpty;
	}//evalBlockEmpty----------------------------------------------------









	/**
	 * True only when the block exists, is a BLC, and its request context matches the configured
	 * pagination type. Other page means neither first nor last, so a page that is both first and
	 * last is never other. A missing type leaves the result false.
	 */
	protected boolean evalBlockPagination(CXtdRepParamCND aCnd) {
		boolean wOk = false;

		CXtdIdBlock wBlkId = aCnd.getBlkId();
  	if (traceOn()) {
			traceBeginStep("evaluate BlockPagination["+wBlkId+"]");
		}

  	CXtdDataBlock wDataBlk = getSessDataManager().getBlock(wBlkId);
  	if (wDataBlk != null) {
  		if (wDataBlk.isBLC()) {
  			CXtdDataBlockBLC wBLC  = (CXtdDataBlockBLC) wDataBlk;
  			EXtdCndBlocPagination wType = aCnd.getBlkPagination();
  			if (wType != null) {
  				if (wType.isFirstPage()) {
  					wOk = wBLC.getRequestCtx().isFirstPage();
  				} else if (wType.isLastPage()) {
  					wOk = wBLC.getRequestCtx().isLastPage();
  				} else if (wType.isOtherPage()) {
  					wOk = !wBLC.getRequestCtx().isFirstPage() && !wBLC.getRequestCtx().isLastPage();
  				}
  				if (traceOn()) {
  					traceWrite(wType.name()+"="+wOk);
  				}
  			} else {
  				if (traceOn()) {
  					traceWrite("No pagination type found in CND card");
  				}
  			}
  		} else {
  			if (traceOn()) {
  				traceWrite("Block id["+wBlkId+"] has no pagination");
  			}
  		}
  	} else {
  		if (traceOn()) {
				traceWrite("Block id["+wBlkId+"] not found");
  		}
  	}
  	if (traceOn()) {
  		traceEndStep();
  	}
		return wOk;
	}//evalBlockPagination------------------------------------------------



	/**
	 * Compares the configured link id with the link named by the incoming request. The result is
	 * false if either id is null.
	 */
	protected boolean evalDlkLast(CXtdRepParamCND aCnd) {
		boolean wOk = false;
		CXtdId  wDlkId = aCnd.getDlkId();

  	if (traceOn()) {
			traceBeginStep("evaluate LastClick - Dlk["+wDlkId+"]");
		}
		CXtdId wRequestedLink = getSessRemoteCtxIn().getRequestedDlkId();
		// The null checks come first, so equals is only called on two non-null ids.
		wOk = (wRequestedLink != null) && (wDlkId != null) && (wDlkId.equals(wRequestedLink));
  	if (traceOn()) {
			traceWrite("RequestedLink["+wRequestedLink+"] - Result["+wOk+"]");
	  	if (traceOn()) {
				traceEndStep();
			}
		}

		return wOk;
	}//evalDlkLast------------------------------------------------

	/**
	 * True when the configured page id equals the current page recorded in the incoming remote
	 * context. The result is false if either id is null.
	 */
	protected boolean evalPagePrev(CXtdRepParamCND aCnd) {
		boolean wOk = false;
		CXtdId  wPageId = aCnd.getPageId();

  	if (traceOn()) {
			traceBeginStep("evaluate PreviousPage - Page["+wPageId+"]");
		}
		CXtdId wCurPage = getSessRemoteCtxIn().getCurPage();
		wOk = (wCurPage != null) && (wPageId != null) && (wPageId.equals(wCurPage));
  	if (traceOn()) {
			traceWrite("CurrentPage[" + wCurPage + "] - Result[" + wOk + "]");
	  	if (traceOn()) {
				traceEndStep();
			}
		}

		return wOk;
	}//evalPagePrev------------------------------------------------


	protected boolean evalUserLoggedIn(CXtdRepParamCND aCnd) {
		if (traceOn()) {
			traceWrite("evaluate CND UserLoggedIn");
		}
		return isUserLoggedIn();
	}//evalUserLoggedIn---------------------------------------------------

	/**
	 * True only when a profile list is configured, the user is logged in, and the user's profile
	 * id is in that list. The list is read from this node's own token, not from the argument.
	 */
	protected boolean evalUserProfile(CXtdRepParamCND aCnd) {
		boolean wOk  = false;
		if (traceOn()) {
			traceBeginStep("evaluate UserProfile");
		}
  	CXtdMapValId<CXtdId> wPRFList = getParamToken().getPRFIdList();
  	if (wPRFList != null) {
  		if (isUserLoggedIn()) {
  			CXtdId wId = getSessActLoginMgr().getUserProfileId();
  			if (wId != null) {
  				wOk = wPRFList.contains(wId);
  			} else {
  				if (traceOn()) {
  					traceWrite("User's profile empty");
  				}
  			}
  		} else {
  			if (traceOn()) {
  				traceWrite("User not logged in");
  			}
  		}
  	} else {
  		if (traceOn()) {
				traceWrite("Profile list is empty");
  		}
  	}
  	if (traceOn()) {
			traceEndStep();
		}
		return wOk;
	}//evalUserProfile-----------------------------------------------



	protected boolean evalStampEmpty(CXtdRepParamCND aCnd) {
		if (traceOn()) {
			traceWrite("evaluate evalStampEmpty");
		}
  	// The stamp is looked up once among the ancestors and cached. When there is none, the lookup
  	// is retried and a warning is added to the main report on every call, and the condition stays
  	// false.
  	if (pStamp == null) {
  		pStamp  =  (CXtdHtmBuildAdxSPEStamp)getFirstAdxParent(EXtdTokenType.SPECIAL, CXtdIdTokenSPE.SPE_STAMP);
  		if (pStamp == null) {
        rptMainWarnAdd(CXtdIdRsrc.msg_build_cnd_nostamp, xtdIdGetStr(), CXtdIdTokenSPE.SPE_STAMP);
  		}
  	}
  	if (pStamp != null) {
  		// The stamp is an ancestor, so its computeHtml has already set this flag before building
  		// the children that contain this node.
  		return pStamp.isEndOfData();
  	} else {
  		return false;
  	}
	}//evalStampEmpty------------------------------------------------


	/**
	 * True only for an existing BLC block that reports a selected line. Other block kinds and
	 * unknown ids give false.
	 */
	protected boolean evalBlocLineSelected(CXtdRepParamCND aCnd) {
		boolean wOk = false;

		CXtdIdBlock wBlkId = aCnd.getBlkId();
    if (traceOn()) {
			traceBeginStep("evaluate evalBlocLineSelected["+wBlkId+"]");
		}

    CXtdDataBlock wDataBlk = getSessDataManager().getBlock(wBlkId);
  	if (wDataBlk != null) {
  		if (wDataBlk.isBLC()) {
  			CXtdDataBlockBLC wBLC  = (CXtdDataBlockBLC) wDataBlk;
  			wOk = (wBLC != null) && wBLC.hasLineSelected();
  		} else {
  			if (traceOn()) {
  				traceWrite("Block id["+wBlkId+"] do not allow line selection");
  			}
  		}
  	} else {
  		if (traceOn()) {
				traceWrite("Block id["+wBlkId+"] not found");
  		}
  	}

		if (traceOn()) {
			traceEndStep();
		}
		return wOk;
	}//evalBlocLineSelected------------------------------------------


	protected boolean evalSamePage(CXtdRepParamCND aCnd) {
		if (traceOn()) {
			traceWrite("evaluate evalSamePage");
		}
		// Relies entirely on the data manager's same-page flag.
		return getSessDataManager().isSamePage();
	}//evalSamePage--------------------------------------------------------


	/**
	 * Looks up the data block named by a token's block id; null when the id is unknown.
	 */
	protected CXtdDataBlock getBlock(CXtdRepParamCND aCnd) {
		return getSessDataManager().getBlock(aCnd.getBlkId());
	}

  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {
    StringBuilder wSB = super.descrToBuilder(aSB);
    return wSB;
  }

}//Class CXtdHtmBuildAdxCND /////////////////////////////////////////
