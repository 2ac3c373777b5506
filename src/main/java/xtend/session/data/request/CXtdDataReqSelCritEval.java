/*
 * Evaluates a selection criterion's value from its parameter. Values of web parameters are written
 * to the session's user criteria on each evaluation. When the parameter itself yields nothing,
 * they are read back from there, so the last value is kept per web field id.
 */
package xtend.session.data.request;

import xtend.session.CXtdSessObject;
import xtend.session.CXtdSessParamEval;
import xtend.util.IXtdParamValType;
import xtend.util.id.CXtdId;
import xtend.util.itm.CXtdItmVal;

public class CXtdDataReqSelCritEval
		extends
		CXtdSessParamEval
{
	private IXtdParamValType pCritVal = null;

	public CXtdDataReqSelCritEval(CXtdSessObject aCreator, IXtdParamValType aCritEval, boolean aRemote)
	{
		super(aCreator,aRemote);
		pCritVal = aCritEval;
	}

	@Override
	public void destroy()
	{
		super.destroy();
		pCritVal = null;
	}

	public String evaluate()
	{
		if (pCritVal!=null)
		{
			String wValue = evaluateFirstParamValue(pCritVal);
			// Only web parameters are saved, under their web field id.
			if (pCritVal.paramValIsWeb())
				saveCritValue(wValue);
			return(wValue);
		}
		else
			return(null);
	}

	@Override
	public String evaluateParamValue(IXtdParamValType aParam, int aLineIdx)
	{
		String wValue = super.evaluateParamValue(aParam,aLineIdx);
		// Falls back to the stored user criterion only for web parameters, converting the stored
		// item with getValueX3Str.
		if ((wValue==null)&&(pCritVal.paramValIsWeb()))
		{
			CXtdItmVal wItmVal = getSessDataManager().userCritRead(pCritVal.paramValWebFieldId());
			if (wItmVal!=null)
				wValue = wItmVal.getValueX3Str();
		}
		return(wValue);
	}

	protected void saveCritValue(String aValue)
	{
		getSessDataManager().userCritWrite(pCritVal.paramValWebFieldId(),aValue);
	}

	public CXtdId getWebFieldName()
	{
		if ((pCritVal!=null)&&(pCritVal.paramValIsWeb()))
			return(pCritVal.paramValWebFieldId());
		return(null);
	}

	protected IXtdParamValType getCritVal()
	{
		return(pCritVal);
	}

	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB)
	{
		StringBuilder wSb = super.descrToBuilder(aSB);

		descrAddText(wSb,pCritVal.descrToString());

		return(wSb);
	}

}
