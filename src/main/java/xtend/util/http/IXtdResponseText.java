/*
 * Line-oriented text sink, implemented both in memory and over a live response.
 */
package xtend.util.http;

public interface IXtdResponseText
{
  public void appendLine(String aText) ;
  public void appendSubTitle(String aText) ;
  public String getResponseText() ;
}
