/*
 * Holds one selection criterion of a data request: parenthesis counts, logical link, compared
 * field, comparison operator and a value evaluator, copied from a repository criterion or set by
 * the entity-key factory. The value is computed once by evaluate through the evaluator, then
 * cached until setValue replaces it. toJSON writes that value under the field code and, for menu
 * fields, a label under the matching description key. Only the request passed in as creator can
 * clear the criterion, through destroy(CXtdDataRequestSel).
 */
package xtend.session.data.request;

import org.json.JSONException;
import org.json.JSONStringer;
import org.json.JSONWriter;

import xtend.server.rsrcxtend.enums.EXtdOperatorCompare;
import xtend.server.rsrcxtend.enums.EXtdOperatorLogical;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.server.rsrcxtend.reposit.param.CXtdRepRequestSelCrit;
import xtend.server.rsrcxtend.reposit.param.men.CXtdParamMENCat;
import xtend.server.rsrcxtend.reposit.param.men.CXtdParamMENRoot;
import xtend.session.CXtdSessObject;
import xtend.util.CXtdParamValType;
import xtend.util.IXtdJSON;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdField;
import xtend.util.id.CXtdIdNum;

public class CXtdDataReqSelCrit
		extends
		CXtdSessObject
		implements
		IXtdJSON
{
	/**
	 * Identifier given to the constant parameter that newCritCodeEntity builds.
	 */
	private final static CXtdId CRIT_ENTITY_KEY = new CXtdId("ENTITYKEY");

	private int pParenthLeft = 0;
	private int pParenthRight = 0;

	private EXtdOperatorLogical pLogicOper = null;

	private CXtdDataReqSelCritField pCompareField = null;
	private EXtdOperatorCompare pCompareOper = null;
	private CXtdDataReqSelCritEval pCompareVal = null;

	private boolean pMandatory = false;
	private boolean pStarMeansAll = false;

	private CXtdIdNum<Integer> pRank;

	/**
	 * Keeps a computed null value apart from a value not yet computed.
	 */
	private boolean pEvaluated = false;
	private String pValue = null;

	private CXtdDataRequestSel pCreator;

	public CXtdDataReqSelCrit(CXtdDataRequestSel aCreator, CXtdRepRequestSelCrit aCrit)
	{
		super(aCreator);

		pCreator = aCreator;
		init(aCreator,aCrit);
	}

	private CXtdDataReqSelCrit()
	{
		super();
	}

	@Override
	public void destroy()
	{
		// Plain destroy is blocked by assertion, so release has to go through
		// destroy(CXtdDataRequestSel).
		assert(false): "Destroy not allowed";
	}

	public void destroy(CXtdDataRequestSel aCreator)
	{
		// The creator is compared by identity; the evaluator is destroyed here because this
		// criterion created it.
		if ((pCreator!=null)&&(aCreator==pCreator))
		{
			pLogicOper = null;
			pCompareField = null;
			pCompareOper = null;
			if (pCompareVal!=null)
			{
				pCompareVal.destroy();
				pCompareVal = null;
			}
			pCreator = null;
		}
		else
			assert(false): "Destroy not allowed by this creator - "+aCreator.getClass().getName();
	}

	private void init(CXtdDataRequestSel aCreator, CXtdRepRequestSelCrit aCrit)
	{
		pParenthLeft = aCrit.getParenthLeft();
		pParenthRight = aCrit.getParenthRight();

		pLogicOper = aCrit.getLogicalOper();
		pCompareOper = aCrit.getCompareOper();
		pCompareField = new CXtdDataReqSelCritField(aCrit);

		// Fields backed by a menu get the menu-aware evaluator, which cuts a category down to the
		// compared field's level; both evaluators receive the request's isRequestDLK flag as their
		// remote flag.
		if (aCrit.isXtendMenuField())
			pCompareVal = new CXtdDataReqSelCritEvalXtdMenu(aCreator,aCrit,aCreator.isRequestDLK());
		else
			pCompareVal = new CXtdDataReqSelCritEval(aCreator,aCrit,aCreator.isRequestDLK());

		pMandatory = aCrit.getMandatory();
		pStarMeansAll = aCrit.getStarMeansAll();
		pRank = new CXtdIdNum<Integer>(aCrit.getRank(),0);
	}

	public CXtdIdNum getIdRank()
	{
		return(pRank);
	}

	public int getParenthLeft()
	{
		return(pParenthLeft);
	}

	public int getParenthRight()
	{
		return(pParenthRight);
	}

	public EXtdOperatorLogical getLogicOper()
	{
		return(pLogicOper);
	}

	public CXtdDataReqSelCritField getCompareField()
	{
		return(pCompareField);
	}

	public EXtdOperatorCompare getCompareOper()
	{
		return(pCompareOper);
	}

	public CXtdDataReqSelCritEval getCompareVal()
	{
		return(pCompareVal);
	}

	public boolean isMandatory()
	{
		return(pMandatory);
	}

	public boolean isStarMeansAll()
	{
		return(pStarMeansAll);
	}

	public String evaluate()
	{
		// After the first call the cached value is returned, even when it is null.
		if (pEvaluated)
			return(pValue);

		return(setValue((pCompareVal==null)?(null):(pCompareVal.evaluate())));
	}

	public String setValue(String aValue)
	{
		// Empty strings are stored as null, so callers need only a null check; setValue("")
		// returns null and still marks the criterion evaluated.
		pValue = (aValue==null)||(aValue.length()==0)?(null):(aValue);
		pEvaluated = true;

		return(pValue);
	}

	public CXtdId getWebFieldName()
	{
		return((pCompareVal==null)?(null):(pCompareVal.getWebFieldName()));
	}

	@Override
	public String toJSON() throws JSONException
	{
		return(toJSON(new JSONStringer().object()).endObject().toString());
	}

	@Override
	public JSONWriter toJSON(JSONWriter aWriter) throws JSONException
	{
		String wId = getCompareField().getCode().getStrId();
		String wVal = evaluate();

		CXtdRepParamFLD wFLD = getCompareField().getParamFLD();
		if ((wFLD!=null)&&((wFLD.isMenuLocal())||(wFLD.hasMenuXtend())))
		{
			if (wFLD.isMenuLocal())
			{
				// valeur "index" du menu
				int wRank = str2Int(wVal,-1);
				// A value that does not parse as an integer gives -1 and is written as a null
				// value with no label.
				if (wRank!=-1)
				{
					aWriter.key(wId);
					aWriter.value(wRank);

					// génération du libellé du menu
					aWriter.key(CXtdIdField.getDESCRFieldName(wId));
					// The label is looked up by local menu id and rank; value "3" writes 3 under
					// the field code and that menu's rank-3 label under the description key.
					aWriter.value(getSessRsrcManager().getMenuLabel(wFLD.getMenuLocalId(),wRank));
				}
				else
				{
					aWriter.key(wId);
					aWriter.value((String) null);
				}
			}
			else
			if (wFLD.hasMenuXtend())
			{
				// valeur de catégorie du menu
				aWriter.key(wId);
				aWriter.value(wVal);

				// génération du libellé du menu
				CXtdParamMENRoot wNode = wFLD.getMEN().getRootNode(this);
				// The label is built by the menu root node from the category, joined with "/", in
				// the session user's language.
				String wLabel = wNode.getLabel(new CXtdParamMENCat(wVal),"/",getSessUserLang());
				aWriter.key(CXtdIdField.getDESCRFieldName(wId));
				aWriter.value(wLabel);
			}
			else
			{
				// autre chose que "xtend" ou "local"
				aWriter.key(wId);
				aWriter.value(evaluate());
			}
		}
		else
		{
			// hors menu
			aWriter.key(wId);
			aWriter.value(evaluate());
		}

		return(aWriter);
	}

	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB)
	{
		StringBuilder wSb = super.descrToBuilder(aSB);

		descrAddLine(wSb,pCompareField.descrToString());
		descrAddLine(wSb,"CompareOperator",pCompareOper.name());
		descrAddLine(wSb,pCompareVal.descrToString());
		descrAddProp(wSb,"LeftParenth",pParenthLeft);
		descrAddLine(wSb,"RightParenth",pParenthRight);
		descrAddProp(wSb,"Mandatory",pMandatory);
		descrAddLine(wSb,"StarMeansAll",pStarMeansAll);

		return(wSb);
	}

	public static CXtdDataReqSelCrit newCritCodeEntity(CXtdSessObject aCreator, CXtdId aEntityField, String aConstValue, int aRank)
	{
		CXtdDataReqSelCrit wCrit = new CXtdDataReqSelCrit();

		// Builds "(entity field = constant)" linked with AND; it has no repository FLD, so toJSON
		// takes the non-menu path, and pCreator stays null.
		wCrit.pParenthLeft = 1;
		wCrit.pParenthRight = 1;
		wCrit.pLogicOper = EXtdOperatorLogical.AND;
		wCrit.pCompareOper = EXtdOperatorCompare.EQUAL;
		wCrit.pCompareField = new CXtdDataReqSelCritField(aEntityField);
		wCrit.pCompareVal = new CXtdDataReqSelCritEval(aCreator,CXtdParamValType.newParamValConst(CRIT_ENTITY_KEY,aConstValue),false);
		wCrit.pRank  = new CXtdIdNum<Integer>(aRank,0);

		return(wCrit);
	}

}
