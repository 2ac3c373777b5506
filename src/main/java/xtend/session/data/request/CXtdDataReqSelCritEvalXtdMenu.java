/*
 * Menu variant of the criterion evaluator. An evaluated value is read as a menu category and cut
 * down to the level of the menu node bound to the compared field. The full category is what gets
 * saved as the user criterion.
 */
package xtend.session.data.request;

import xtend.server.rsrcxtend.reposit.param.CXtdRepRequestSelCrit;
import xtend.server.rsrcxtend.reposit.param.men.CXtdParamMENCat;
import xtend.server.rsrcxtend.reposit.param.men.CXtdParamMENNode;
import xtend.server.rsrcxtend.reposit.param.men.CXtdParamMENRoot;
import xtend.session.CXtdSessObject;
import xtend.util.IXtdParamValType;
import xtend.util.id.CXtdIdField;

public class CXtdDataReqSelCritEvalXtdMenu
		extends
		CXtdDataReqSelCritEval
{
	private CXtdParamMENRoot pMenu = null;
	private String pVal = null;

	public CXtdDataReqSelCritEvalXtdMenu(CXtdSessObject aCreator, CXtdRepRequestSelCrit aCritEval, boolean aRemote)
	{
		super(aCreator,aCritEval,aRemote);

		// The menu root is resolved once, from the criterion's FLD, at construction.
		pMenu = aCritEval.paramValFLD().getMEN().getRootNode(this);
	}

	@Override
	public void finalize()
	{
		// Intentionally empty: no clean-up on finalization.
	}

	@Override
	public void destroy()
	{
		super.destroy();
	}

	@Override
	public String evaluateParamValue(IXtdParamValType aParam, int aLineIdx)
	{
		pVal = super.evaluateParamValue(aParam,aLineIdx);

		CXtdParamMENCat wCat = null;
		CXtdParamMENNode[] wNodes = null;

		if ((pVal!=null)&&(!pVal.isEmpty()))
		{
			wCat = new CXtdParamMENCat(pVal);
			wNodes = pMenu.getNodesByCat(wCat);
		}

		if (wNodes!=null)
		{
			// The cast holds because the constructor passes a CXtdRepRequestSelCrit as the
			// parameter.
			CXtdRepRequestSelCrit wRequestSelCrit = (CXtdRepRequestSelCrit) getCritVal();
			CXtdParamMENNode wNode = null;
			for (CXtdParamMENNode xNode: wNodes)
				if ((xNode.getFLD()!=null)&&(((CXtdIdField) xNode.getFLD().xtdIdGet()).equals(wRequestSelCrit.getCompareXtendField())))
				{
					wNode = xNode;
					break;
				}

			// Returns "" when no node of the category uses the compared field; otherwise it
			// returns the category level at the first matching node's level.
			return((wNode!=null)?(wCat.getCatLevel(wNode.getLevel())):(""));
		}

		// Null or empty values, and categories with no node list, pass through unchanged.
		return(pVal);
	}

	@Override
	protected void saveCritValue(String aValue)
	{
		// Saves the raw value kept in pVal, not the reduced one that was returned.
		super.saveCritValue(pVal);
	}

}
