/*
 * Computes fields whose type is an X3 local menu, shown as the menu code or, in description mode,
 * as its label. The constructor forces the X3 format flag, so HTML output is never formatted and
 * value2X3Str yields the final string.
 */
package xtend.session.htmbuild.fld;

import com.ixvodex.x3.formater.IFormat;

import xtend.server.rsrcx3.CXtdSrvMenuLocal;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.util.CXtdTokenName;
import xtend.util.itm.CXtdItmVal;
import xtend.util.itm.CXtdItmValX3Menu;

public class CXtdHtmComputeFLDX3Menu
 extends CXtdHtmComputeFLD
{
  //---------------------------------------------------------------------------
  private CXtdSrvMenuLocal pMenu=getSessRsrcManager().getSessMenuLocal(getParamFLD().getMenuLocalId());
  
  /**
   * True when the token name asks for the description, meaning the label is shown instead of the
   * code.
   */
  private boolean     pIsLabel;

  protected CXtdHtmComputeFLDX3Menu(IXtdHtmComputeFLDCreator aCreator,
                                    CXtdTokenName aTkName,
                                    CXtdRepParamFLD aToken, boolean aX3Fmt,
                                    IFormat aForceFmt)
  {
    // Passing true disables formatting in the base constructor whatever the caller asked.
    super(aCreator, aTkName, aToken, true, aForceFmt);
    CXtdTokenName wTkName=getTkName();
    pIsLabel=((wTkName!=null) && (wTkName.isDescr()));
  }
  
  @Override
  protected String value2X3Str(CXtdItmVal aItmVal, boolean aJSON)
  {
    // JSON
    if (aJSON) return super.value2X3Str(aItmVal, aJSON);
    
    if (aItmVal.isX3Menu())
    {
      return pIsLabel?((CXtdItmValX3Menu)aItmVal).getMenuLabel():
                          ((CXtdItmValX3Menu)aItmVal).getValueX3Str();
    }
    // For non-menu items, the session menu resolves the string as a rank.
    if (pMenu!=null)
    {
      String wStrValue=aItmVal.getValueX3Str();
      
      // Default -1 means that unparseable, zero or negative values fall through to an empty
      // string. For example, "2" in label mode gives label 2 of the menu.
      int wRank=str2Int(wStrValue,-1);
      if (wRank>=1)
      {
        return pIsLabel?pMenu.getLabel(wRank):wStrValue;
      } 
    }
    return "";
  }
  
}
