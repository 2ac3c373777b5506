/*
 * Names the field a selection criterion compares: its field code and, when built from a repository
 * criterion, its repository field definition.
 */
package xtend.session.data.request;

import xtend.server.common.CXtdObjectUtils;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.server.rsrcxtend.reposit.param.CXtdRepRequestSelCrit;
import xtend.util.id.CXtdId;

public class CXtdDataReqSelCritField
		extends
		CXtdObjectUtils
{
	private CXtdId pFieldCode = null;
	private CXtdRepParamFLD pFLD = null;

	public CXtdDataReqSelCritField(CXtdRepRequestSelCrit aCrit)
	{
		super();

		pFieldCode = aCrit.getCompareX3Field();
		pFLD = aCrit.getCompareFLD();
	}

	/**
	 * Entity-key criteria use this form; pFLD stays null, so the menu handling in
	 * CXtdDataReqSelCrit.toJSON is skipped.
	 */
	public CXtdDataReqSelCritField(CXtdId aEntityField)
	{
		super();

		pFieldCode = aEntityField;
	}

	@Override
	public void destroy()
	{
		super.destroy();
		pFieldCode = null;
	}

	public CXtdId getCode()
	{
		return(pFieldCode);
	}

	public CXtdRepParamFLD getParamFLD()
	{
		return(pFLD);
	}

	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB)
	{
		StringBuilder wSb = super.descrToBuilder(aSB);

		// A null code is described as None.
		descrAddProp(wSb,"FieldCode",(pFieldCode==null)?("None"):(pFieldCode.xtdIdGetStr()));

		return(wSb);
	}

}
