/*
 * Web service calls available to scripts, each returning an Ajax result and declared to throw.
 * They cover callSpgRun and the object calls that create, read, update, delete, act by key or by
 * data on, or query a named object. Parameters are passed as XPAR strings and keys and queries as
 * plain strings, and each call takes an aIsFile flag. The interface also covers tracing with
 * begin, write and end steps, the web application URL, and stringify, which turns an object into a
 * string.
 */
package xtend.session.htmbuild.script;

import xtend.ajax.util.IXtdAjaxResult;

public interface IXtdJsWsvcCall {

	public String[][] callSpgGetAXPAR();

	public IXtdAjaxResult callSpgRun(String aSpgName, String aXPAR, boolean aIsFile) throws Exception;

	public IXtdAjaxResult callObjCreate(String aObjName, String aXPAR, boolean aIsFile) throws Exception;

	public IXtdAjaxResult callObjRead(String aObjName, String aKey, boolean aIsFile) throws Exception;

	public IXtdAjaxResult callObjUpdate(String aObjName, String aKey, String aXPAR, boolean aIsFile) throws Exception;

	public IXtdAjaxResult callObjDelete(String aObjName, String aKey, boolean aIsFile) throws Exception;

	public IXtdAjaxResult callObjActionKey(String aObjName, String aKey, String aAction, boolean aIsFile) throws Exception;

	public IXtdAjaxResult callObjActionData(String aObjName, String aXPAR, String aAction, boolean aIsFile) throws Exception;

	public IXtdAjaxResult callObjQuery(String aObjName, String aQuery, boolean aIsFile) throws Exception;

	public boolean traceOn();

	public void traceBeginStep(String aStepName);

	public void traceWrite(String aSessId);

	public void traceEndStep();

	public String getWebApplicationUrl(boolean aLinkSsl);

	public String stringify(Object aObjectXPAR) throws Exception;

}
