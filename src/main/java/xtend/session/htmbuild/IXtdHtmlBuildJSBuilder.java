/*
 * Interface with two string-returning methods, toJS and onBodyLoad.
 */
package xtend.session.htmbuild;

public interface IXtdHtmlBuildJSBuilder {
  public String   toJS();
  public String   onBodyLoad();

}
