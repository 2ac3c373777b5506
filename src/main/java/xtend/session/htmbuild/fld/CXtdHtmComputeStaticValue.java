/*
 * Holds a string fixed at build time and returns it for both HTML and JSON, or the caller's
 * default when it is null.
 */
package xtend.session.htmbuild.fld;

/**
 * Static value computer for FLD parameter
 * 
 */
public class CXtdHtmComputeStaticValue
  implements IXtdHtmComputeFLD
{
  public String pStaticValue=null;
  
  public CXtdHtmComputeStaticValue(String aStaticValue)
  {
    super();
    pStaticValue=aStaticValue;
  }

  @Override
  public String computeHtml(boolean aJSON, String aDefValue)
  {
    return (pStaticValue==null)?aDefValue:pStaticValue;
  }

}
