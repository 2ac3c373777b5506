/*
 * Script data for one action-entity entry, with access to its id.
 */
package xtend.session.htmbuild.script;

public interface IXtdJsActEntityData extends IXtdJsData {

	public String getId();

}
