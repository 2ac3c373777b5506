/*
 * Holds the sort settings taken from a request parameter token, and on the first call to
 * getSortCriteria turns them into a cached list of CXtdDataReqSortCrit objects. The id, the
 * criteria and the description all come from that same token. destroy drops the token and clears
 * the cached list.
 */
package xtend.session.data.request;

import java.util.Collection;

import xtend.server.common.CXtdObjectUtils;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamTokenReq;
import xtend.server.rsrcxtend.reposit.param.CXtdRepRequestSortCrit;
import xtend.session.CXtdSessObject;
import xtend.util.id.CXtdId;
import xtend.util.id.IXtdId;
import xtend.util.list.CXtdList;

/**************************************************************
<TT>CXtdDataRequestSort</TT> represent a SORT criteria that can be applied
to a ACE Block accessed by URL
**************************************************************/
public class CXtdDataRequestSort extends CXtdObjectUtils implements IXtdId<CXtdId> {
	/** SORT configuration as it is written in the URL Parameter */
	private CXtdRepParamTokenReq pSortParams = null;

	/** List of SORT criteria */
	private CXtdList<CXtdDataReqSortCrit> pSortCritList = null;




	/**
	 * The creator argument is not kept. The token may be null, in which case the id is
	 * CXtdId.EMPTY_ID and hasSortCriteria reports false.
	 */
	public CXtdDataRequestSort(CXtdSessObject aCreator, CXtdRepParamTokenReq aReqConfig) {
		pSortParams = aReqConfig;
	}

	@Override
	public void destroy() {
		pSortParams = null;
		if (pSortCritList != null) {
			pSortCritList.clear();
			pSortCritList = null;
		}
	}

	@Override
	public CXtdId xtdIdGet() {
		return (pSortParams == null) ? CXtdId.EMPTY_ID : pSortParams.xtdIdGet();
	}
	@Override
	public String xtdIdGetStr() {
		return (xtdIdGet() == null) ? "" : xtdIdGet().getStrId();
	}

	public boolean isValid() {
		return true;
	}

	public boolean hasSortCriteria() {
		return (pSortParams != null) && pSortParams.sortHas();
	}

	/**************************************************************
	 * @return the SORT criteria list, built on first access
	 **************************************************************/
	public CXtdList<CXtdDataReqSortCrit> getSortCriteria() {
		// The list is built lazily and then cached. With no criteria an empty list is still
		// created, so callers get a list rather than null. After destroy the token is gone, so the
		// next call rebuilds an empty list.
		if (pSortCritList == null) {
			if (hasSortCriteria()) {
				Collection<CXtdRepRequestSortCrit> wCritList = pSortParams.sortGetCrit().getObjects();
				// The list is presized to the number of criteria the token holds. Each wrapper
				// keeps this request as its owner.
				pSortCritList  = new CXtdList<CXtdDataReqSortCrit>(wCritList.size());
				for(CXtdRepRequestSortCrit xCrit : wCritList) {
					pSortCritList.add(new CXtdDataReqSortCrit(this, xCrit));
				}
			} else {
				pSortCritList  = new CXtdList<CXtdDataReqSortCrit>();
			}
		}
		return pSortCritList;
	}


	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wTmp = super.descrToBuilder(aSB);
		// The sort description line is added only when the token actually carries sort criteria.
		if (hasSortCriteria()) {
			descrAddLine(wTmp, pSortParams.descrSort());
		}
		return wTmp;
	}

} /******************* class CXtdDataRequestSort ****************************************/
