/*
 * Base class for script-facing objects. It holds the script caller, which supplies the script id
 * and the site context used for resource messages.
 */
package xtend.session.htmbuild.script;

import xtend.server.common.CXtdObjectUtils;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;

public class CXtdJsObject extends CXtdObjectUtils {

	private IXtdJsCaller pJsCaller;

	public CXtdJsObject(final IXtdJsCaller aCreator) {
		pJsCaller = aCreator;
	}

	public CXtdJsObject(final CXtdJsObject aCreator) {
		// An object built from another shares its caller, so a chain of wrappers reports the same
		// script id and site context.
		this(aCreator.pJsCaller);
	}

	@Override
	public void finalize() {
	}

	@Override
	public void destroy() {
	}

	public CXtdId getScriptId() {
		return pJsCaller.jsCallGetId();
	}

	public IXtdJsCaller getCaller() {
		return pJsCaller;
	}

	/**
	 * Each message lookup goes through the caller's site context.
	 */
	public String getRsrc(final CXtdIdRsrc aId, final Object... aParams) {
		return pJsCaller.jsCallGetSiteCtx().getRsrc(aId, aParams);
	}

}
