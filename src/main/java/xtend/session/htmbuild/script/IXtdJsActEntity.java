/*
 * Script contract for one action entity: its code, iteration over its entries, and adding,
 * removing or fetching an entry by id.
 */
package xtend.session.htmbuild.script;

public interface IXtdJsActEntity {

	public String getCode();

	public IXtdJsDataIterator<?> getIterator();

	public IXtdJsActEntityData addData();

	public IXtdJsActEntityData removeData(String aId);

	public IXtdJsActEntityData getData(String aId);
}
