/*
 * Gives scripts access to one action entity list. Scripts can iterate its entries and add, remove
 * or find entries by id, and each entry comes back wrapped as script entity data.
 */
package xtend.session.htmbuild.script;

import xtend.session.data.action.CXtdDataActionEntityList;
import xtend.util.id.CXtdId;

public class CXtdJsActEntity
		extends
			CXtdJsObject
		implements
			IXtdJsActEntity {

	private CXtdDataActionEntityList pEntityLst;

	public CXtdJsActEntity(
			final IXtdJsCaller aCreator,
			final CXtdDataActionEntityList aEntity) {
		super(aCreator);
		pEntityLst = aEntity;
	}

	@Override
	public CXtdJsActEntityIterator getIterator() {
		// A null or empty list gives an empty iterator, so scripts can loop without a null check.
		return (pEntityLst != null && !pEntityLst.isEmpty())
				? new CXtdJsActEntityIterator(this, pEntityLst)
				: CXtdJsActEntityIterator.newEmptyIterator(this);
	}

	@Override
	public IXtdJsActEntityData addData() {
		return new CXtdJsActEntityData(this, pEntityLst.addData(0));
	}

	@Override
	public IXtdJsActEntityData removeData(final String aId) {
		// Whatever the list returns is wrapped as it is. A wrapper around a null block reads every
		// field as null.
		return new CXtdJsActEntityData(this, pEntityLst.removeData(new CXtdId<>(aId)));
	}

	@Override
	public IXtdJsActEntityData getData(final String aId) {
		return new CXtdJsActEntityData(this, pEntityLst.findData(new CXtdId<>(aId)));
	}

	@Override
	public String getCode() {
		return pEntityLst.xtdIdGetStr();
	}

}
