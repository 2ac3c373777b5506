/*
 * Evaluates one repository parameter into its string value for a given line index. The parameter's
 * kind selects the source: a constant, a field of the HTML form block, or block data. When the
 * evaluator was built as remote, block data comes from the dynamic-link parameters of the incoming
 * remote context, and otherwise from the session's data blocks. Each evaluation is wrapped in
 * trace steps when tracing is on, and any lookup that finds nothing yields null.
 */
package xtend.session;

import xtend.session.remote.CXtdRmtXmlDlkIn;
import xtend.session.remote.CXtdRmtXmlDlkInParam;
import xtend.util.IXtdParamValType;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdField;
import xtend.util.itm.CXtdItmVal;

public class CXtdSessParamEval extends CXtdSessObject {

  /**
   * Chosen once at construction, and decides only where block-data parameters are read from.
   */
  private boolean pRemote = false;

	public CXtdSessParamEval (CXtdSessObject aCreator, boolean aRemote) {
		super (aCreator);
		pRemote = aRemote;
	}

	@Override
	public void destroy () {
		super.destroy ();
	}
	
	
	//======================= Evaluation de la valeur d'un paramètre du repository =========================================

	public String evaluateFirstParamValue (IXtdParamValType aParam) {
		return evaluateParamValue (aParam, 0);
	}

	public String evaluateParamValue (IXtdParamValType aParam, int aLineIdx) {
		String wValue = null;
		if (aParam != null) {
			if (traceOn ()) {
				traceBeginStep ("Evaluate param - Id[" + aParam.paramValName ()                      + "]");
				traceWrite     ("Type["              + aParam.paramValTypeCalc ().name ()            + "]"
						                            + " - lineIdx["  + aLineIdx                     + "]");
			}
			// The kinds are tested in a fixed order (constant, web field, then block data) and the
			// first match wins. A parameter of none of these kinds evaluates to null.
			if (aParam.paramValIsConst ()) { 
				wValue = evaluateConstante (aParam);
			} else if (aParam.paramValIsWeb ()) {
				wValue = evaluateWebField (aParam.paramValWebFieldId (), aLineIdx);
			} else if (aParam.paramValIsBlockData ()) {
			  if (pRemote) {
			    wValue = evaluateRemoteParam (aParam, aLineIdx);
			  } else {
		      // A local block value is converted with getValueX3Str, and a missing item also
		      // leaves the result null.
		      CXtdItmVal wItmVal = evaluateSessionParam (aParam, aLineIdx);
		      if (wItmVal != null) {
		        wValue = wItmVal.getValueX3Str ();
		      }
			  }
      } else if (traceOn ()) {
				traceWarning ("Unknown parameter's value type [" + aParam.paramValTypeCalc ().name () + "]");
			}
			// The outcome is traced as KO whenever the result is null, whatever the reason.
			if (traceOn ()) traceWrite (wValue!=null?"Evaluate OK - Val[" + wValue + "]":"Evaluate KO");
			if (traceOn ()) traceEndStep   ();
		}
		return wValue;
	}

	private String evaluateConstante (IXtdParamValType aParam) {
		String wValue = null;
		wValue = aParam.paramValConstValue ();
		return wValue;
	}

	private String evaluateWebField (CXtdId aWebFieldId, int aLineIdx) {
		if (traceOn ()) traceBeginStep ("Evaluate web field");
		// The web field is read from the HTML form block at the requested line, and a missing item
		// gives null.
		CXtdItmVal wVal = getSessDataManager ().getBlockHtmlForm ().getItemValue (aWebFieldId, aLineIdx);
		String wValX3Str = (wVal==null?null:wVal.getValueX3Str ());
		if (traceOn ()) {
			traceWrite  (aWebFieldId + "(" + aLineIdx + ")=[" + wValX3Str + "]");
			traceEndStep ();
		}
		return wValX3Str;
	}

	private String evaluateRemoteParam (IXtdParamValType aParam, int aLineIdx) {
	  String wValue = null;
    if (traceOn ()) traceBeginStep ("Evaluate remote param");
    CXtdId wParamId = aParam.paramValName ();
    // A reference parameter is looked up at the given line index, while a current parameter is
    // looked up by name only, so the index does not matter for it.
    boolean wIsRef = aParam.paramValIsBlockRef ();
    if (traceOn ()) traceWrite ("RemoteCtx[" + (wIsRef?"reference":"current") + "] - Idx[" + aLineIdx + "]");
    CXtdRmtXmlDlkIn wParamDlk = getSessRemoteCtxIn ().getDlkParams ();
    // Without dynamic-link parameters in the incoming remote context, the result stays null.
    if (wParamDlk != null) {
      CXtdRmtXmlDlkInParam wParam = null;
      if (wIsRef) {
        wParam = wParamDlk.getRefParam (wParamId, aLineIdx);
      } else {
        wParam = wParamDlk.getCurParam (wParamId);
      }
      if (wParam == null) {
        if (traceOn ()) traceWrite ("No remote parameter found"); 
      } else {
        if (traceOn ()) traceWrite ("Remote parameter found");
        wValue = wParam.getValue ();
      }
    } else if (traceOn ()) {
      traceWrite ("No remote parameters found for current dynamic link - id[" + getSessRemoteCtxIn ().getRequestedDlkIdStr () + "]");
    }
    traceEndStep ();
    return wValue;
	}
	
	public CXtdItmVal evaluateSessionParam (IXtdParamValType aParam, int aLineIdx) {
	  if (traceOn ()) traceBeginStep ("Evaluate block field");
    CXtdItmVal wValue = null;
    CXtdIdBlock wBlk = aParam.paramValXtdBlocId ();
    CXtdIdField wFld = aParam.paramValXtdFieldId ();
    // Both a block id and a field id are required. The value is then looked up by block and field
    // only, and a missing id only produces a trace warning and a null result.
    if (wBlk != null) {
      if (wFld != null) {
        wValue = getSessDataManager ().getItmBlkValue (wBlk, wFld);
      } else {
        if (traceOn ()) traceWarning ("Null field ID");
      }
    } else {
      if (traceOn ()) traceWarning ("Null block ID");
    }
    if (traceOn ()) traceEndStep ();
    return wValue;
	}
	
}
