/*
 * Turns one field parameter into HTML or JSON text, falling back to a default.
 */
package xtend.session.htmbuild.fld;

public interface IXtdHtmComputeFLD
{
  public String computeHtml(boolean aJSON, String aDefValue);
}
