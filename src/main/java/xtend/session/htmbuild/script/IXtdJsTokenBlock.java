/*
 * Script data for a block that also exposes its lines through a data iterator.
 */
package xtend.session.htmbuild.script;

public interface IXtdJsTokenBlock extends IXtdJsData {

	public IXtdJsDataIterator getLines();

}
