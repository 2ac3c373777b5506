/*
 * A map from numeric ids to string values; put and get only delegate to the base map and keep its
 * behaviour unchanged.
 */
package xtend.session.remote;

import xtend.util.id.CXtdIdNum;
import xtend.util.list.CXtdMap;

public class CXtdRmtCriValList extends CXtdMap<CXtdIdNum,String> {

	public CXtdRmtCriValList() {
		super();
	}
	public CXtdRmtCriValList(int aSize) {
		super(aSize);
	}

	@Override
	public String put(CXtdIdNum aKey, String aValue) {
		return super.put(aKey, aValue);
	}
	@Override
	public String get(CXtdIdNum aKey) {
		return super.get(aKey);
	}

}
