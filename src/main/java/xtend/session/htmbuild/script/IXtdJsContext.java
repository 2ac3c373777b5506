/*
 * Session context offered to scripts. It covers the user's login state, code, profile and
 * language, token blocks and action entities looked up by name, URLs and HTML fragments for pages
 * and links, and check box registration. It builds on record field access and web service calls.
 */
package xtend.session.htmbuild.script;

/**
 * Script or Plugin interface to access some session Context informations.
 */
public interface IXtdJsContext extends IXtdJsData, IXtdJsWsvcCall {

	public boolean userLogged();

	public String userCode();

	public String userProfile();

	public String userLang();

	public IXtdJsTokenBlock getTokenBlock(String aName);

	public IXtdJsActEntity getActionEntity(String aCode);

	public String getServletUrl(boolean aLinkSsl);

	public String getPageUrl(String aPage);

	public String getDlkUrl(String aDlk);

	public String getDlkAnchor(String aDlk, String aAnchor);

	public String getDlkButton(String aDlk, String aLabel, String aAnchor);

	public String getDlkOnclick(String aDlk, boolean aConfirm);

	public String getDlkOnSubmit(String aDlk);

	public void checkBoxAdd(String aName);

	public void checkBoxAdd(String aName, String aValue);

}
