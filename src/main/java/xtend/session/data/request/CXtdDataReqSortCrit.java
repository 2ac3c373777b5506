/*
 * Holds one sort criterion of a data request, copying the interface field code and sort order from
 * a repository sort criterion; the creator argument is not used.
 */
package xtend.session.data.request;

import xtend.server.common.CXtdObjectUtils;
import xtend.server.rsrcxtend.enums.EXtdSortOrder;
import xtend.server.rsrcxtend.reposit.param.CXtdRepRequestSortCrit;
import xtend.util.id.CXtdId;

public class CXtdDataReqSortCrit
		extends
		CXtdObjectUtils
{
	private CXtdId pInterfaceField = null;
	private EXtdSortOrder pOrder = null;

	public CXtdDataReqSortCrit(@SuppressWarnings("unused") CXtdDataRequestSort aCreator, CXtdRepRequestSortCrit aCrit)
	{
		super();

		pInterfaceField = aCrit.getInterfaceFieldCode();
		pOrder = aCrit.getSortOrder();
	}

	@Override
	public void destroy()
	{
		// Destroy is blocked by assertion, so the fields are never cleared here.
		assert(false): "Destroy not allowed";
	}

	public CXtdId getInterfaceField()
	{
		return(pInterfaceField);
	}

	public EXtdSortOrder getSortOrder()
	{
		return(pOrder);
	}

	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB)
	{
		// Adds nothing beyond the inherited description.
		StringBuilder wSb = super.descrToBuilder(aSB);

		return(wSb);
	}

}
