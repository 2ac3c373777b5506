/*
 * Gives script objects the running script's id and its session site context.
 */
package xtend.session.htmbuild.script;

import xtend.session.CXtdSessSiteCtx;
import xtend.util.id.CXtdId;

public interface IXtdJsCaller {

	public CXtdId jsCallGetId();

	public CXtdSessSiteCtx jsCallGetSiteCtx();

}
