/*
 * Computes a text or integer field tied to an Xtend menu. In description mode the stored category
 * code is replaced by its menu label in the user's language, joined with the separator from the
 * HTML parameters. Outside that mode it behaves like the base class. A value the formater rejects
 * is kept as is instead of being reported.
 */
package xtend.session.htmbuild.fld;

import com.ixvodex.x3.formater.IFormat;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.server.rsrcxtend.reposit.param.men.CXtdParamMENCat;
import xtend.server.rsrcxtend.reposit.param.men.CXtdParamMENRoot;
import xtend.util.CXtdTokenName;
import xtend.util.itm.CXtdItmVal;

public class CXtdHtmComputeFLDXtdMenu
 extends CXtdHtmComputeFLD
{
  /**
   * Non-null only in description mode, so it doubles as the mode flag.
   */
  private String pX3MenuLabelCatSep=null;
  
  protected CXtdHtmComputeFLDXtdMenu(IXtdHtmComputeFLDCreator aCreator,
                                     CXtdTokenName aTkName,
                                     CXtdRepParamFLD aToken, boolean aX3Fmt,
                                     IFormat aForceFmt)
  {
    super(aCreator, aTkName, aToken, aX3Fmt, aForceFmt);
    
    if (aTkName.isDescr())
    {
      if (aCreator.hasHtmlParams())
      {
        pX3MenuLabelCatSep=aCreator.getHtmlParams().getSeparator();
      }
      // A missing separator becomes an empty string so that the mode flag stays set.
      if (pX3MenuLabelCatSep==null) pX3MenuLabelCatSep="";
    }
  }
  
  @Override
  protected String computeXtdValStd(CXtdItmVal aVal)
  {
    if (pX3MenuLabelCatSep!=null)
    {
      CXtdParamMENRoot wNode=getParamFLD().getMEN().getRootNode(this); 
      // Without a menu root the raw code is shown.
      return (wNode==null)?aVal.getValueX3Str():
                           wNode.getLabel(new CXtdParamMENCat(aVal.getValueX3Str()),
                                          pX3MenuLabelCatSep,getSessUserLang());
    }
    return super.computeXtdValStd(aVal);
  }
  
  @Override
  protected String computeFormat(String aX3Val, IFormat aFormat)
  {
    if (pX3MenuLabelCatSep!=null)
    {
      // In description mode only text fields are formatted; an integer field's label is returned
      // unformatted.
      return (getParamFLD().getType().isText())?super.computeFormat(aX3Val, aFormat):
                                                aX3Val;
    }
    return super.computeFormat(aX3Val, aFormat);
  }

  @Override
  protected String computeFormatBad(String aStrValue)
  {
    return aStrValue;
  }


}
