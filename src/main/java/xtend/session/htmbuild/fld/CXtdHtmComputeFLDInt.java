/*
 * Computes integer fields, changing only the path taken when no format is set. Integer items pass
 * through, string items go through x3Str2IntStr, and any other type yields null. computeHtml
 * reports that null as an error and replaces it with the default.
 */
package xtend.session.htmbuild.fld;

import com.ixvodex.x3.formater.IFormat;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.util.CXtdTokenName;
import xtend.util.itm.CXtdItmValDec;
import xtend.util.itm.EXtdItmValType;

public class CXtdHtmComputeFLDInt
 extends CXtdHtmComputeFLD
{

  protected CXtdHtmComputeFLDInt(IXtdHtmComputeFLDCreator aCreator,
                                 CXtdTokenName aTkName,
                                 CXtdRepParamFLD aToken, boolean aX3Fmt,
                                 IFormat aForceFmt)
  {
    super(aCreator, aTkName, aToken, aX3Fmt, aForceFmt);
  }

  @Override
  protected String computeFormatNo(EXtdItmValType aType, String aStrValue)
  {
    if (aType.isInt())
    {
      return aStrValue;
    }
    else if (aType.isString())
    {
      return CXtdItmValDec.x3Str2IntStr(aStrValue);
    }
    else
    {
      return null;
    }
    
  }

}
