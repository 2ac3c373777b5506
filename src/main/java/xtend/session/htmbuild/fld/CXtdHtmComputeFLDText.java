/*
 * Computes text fields. A value the formater rejects is shown unformatted instead of being
 * reported and replaced by the default.
 */
package xtend.session.htmbuild.fld;

import com.ixvodex.x3.formater.IFormat;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.util.CXtdTokenName;

public class CXtdHtmComputeFLDText
 extends CXtdHtmComputeFLD
{

  protected CXtdHtmComputeFLDText(IXtdHtmComputeFLDCreator aCreator,
                                  CXtdTokenName aTkName,
                                  CXtdRepParamFLD aToken, boolean aX3Fmt,
                                  IFormat aForceFmt)
  {
    super(aCreator, aTkName, aToken, aX3Fmt, aForceFmt);
  }

  @Override
  protected String computeFormatBad(String aStrValue)
  {
    return aStrValue;
  }
}
