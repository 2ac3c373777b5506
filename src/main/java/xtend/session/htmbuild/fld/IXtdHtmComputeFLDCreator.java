package xtend.session.htmbuild.fld;

import xtend.server.rsrcxtend.page.parser.IXtdRepHtmParams;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamDLK;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamPAG;
import xtend.session.CXtdSessSiteCtx;
import xtend.util.CXtdServerUrl;
import xtend.util.CXtdTokenName;
import xtend.util.itm.CXtdItmVal;

public interface IXtdHtmComputeFLDCreator
{
  boolean hasHtmlParams();
  
  IXtdRepHtmParams getHtmlParams();

  /**
   * aAnchor may be null when no HTML params are present.
   */
  CXtdServerUrl getPageUrl(CXtdRepParamDLK aParam, String aAnchor);

  CXtdServerUrl getPageUrl(CXtdRepParamPAG aParam, String aAnchor);

  /**
   * When true, field values are emitted as raw X3 strings without HTML formatting.
   */
  boolean hasHtmlParamCrit();
  
  /**
   * This is substituted when ifEmpty or ifNotEmpty is given as an empty string.
   */
  String getHtmlSource();

  //----------------------------------------------------------------------------
  /** Current item value computed */
  public CXtdItmVal getFieldValue(CXtdTokenName aTkName, boolean aJSON);
  
  /**
   * Return the date value of the field as a string
   */
  public String getFieldDateValue(CXtdTokenName aTkName, boolean aJSON);

  
  //----------------------------------------------------------------------------
  /**
   * @return the site context 
   */
  public CXtdSessSiteCtx getSiteCtx();
  
  /**
   * @return the id as a string
   */
  public String xtdIdGetStr();

  
}
