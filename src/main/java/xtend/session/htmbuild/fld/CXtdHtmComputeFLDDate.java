/*
 * Computes date fields. When the token name has a suffix, the creator returns the date already as
 * a string and formatting is skipped. Otherwise the base behaviour holds, except that unformatted
 * values whose item is not a date are converted from the X3 string form.
 */
package xtend.session.htmbuild.fld;

import com.ixvodex.x3.formater.IFormat;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.util.CXtdTokenName;
import xtend.util.itm.CXtdItmVal;
import xtend.util.itm.CXtdItmValDate;
import xtend.util.itm.CXtdItmValStr;
import xtend.util.itm.EXtdItmValType;

public class CXtdHtmComputeFLDDate
 extends CXtdHtmComputeFLD
{

  protected CXtdHtmComputeFLDDate(IXtdHtmComputeFLDCreator aCreator,
                                  CXtdTokenName aTkName,
                                  CXtdRepParamFLD aToken, boolean aX3Fmt,
                                  IFormat aForceFmt)
  {
    super(aCreator, aTkName, aToken, aX3Fmt, aForceFmt);
  }

  @Override
  protected String computeFormatNo(EXtdItmValType aType, String aStrValue)
  {
    // A date item's string passes through; any other type, such as a string item, goes through
    // x3Str2DateStr.
    return aType.isDate()?aStrValue:CXtdItmValDate.x3Str2DateStr(aStrValue);
  }
  
  @Override
  protected CXtdItmVal getFieldValue(boolean aJSON)
  {
    /* DATE as STRING */
    if (getTkName().hasSuffix())
    {
      // Suffixed names wrap the creator's date string in a string item, so the base path treats it
      // as text.
      return new CXtdItmValStr(getCreator().getFieldDateValue(getTkName(),aJSON));
    }
    return super.getFieldValue(aJSON);
  }
  
  @Override
  protected String computeFormat(String aX3Val, IFormat aFormat)
  {
    return getTkName().hasSuffix()?aX3Val:
           super.computeFormat(aX3Val, aFormat);
  }


}
