package xtend.util.http;

public class CXtdHttpRedirectCtxRestore extends CXtdHttpRedirectCtx{

	/**
	 * Save context before redirection : client url and http parameters<BR> 
	 */
	public CXtdHttpRedirectCtxRestore(CXtdHttpContext aHttpCtx) {
		// The client URL and the parameters are taken once, at construction. Later changes to the
		// context are not reflected here.
		super(aHttpCtx.getClientUrl ().toString(), aHttpCtx.redirectSaveParams ());
	}

}
