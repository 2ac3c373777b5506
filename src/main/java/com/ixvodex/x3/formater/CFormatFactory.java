package com.ixvodex.x3.formater;

import com.ixvodex.tracecli.ITracer;

/** Makes the formats of X3 masks
**/
public final class CFormatFactory
{
  private CFormatFactory() {}

  /** Parses a mask for the Java formater
   * @param aTracer tracer told why a mask is not valid (may be null)
   * @param aMask mask text
   * @return the format, never null (see IFormat.isValid())
  */
  //==========================================================================
  public static IFormat newFormatjava(final ITracer aTracer, final String aMask)
  {
    return new CFormatStub(aTracer, CFormatStub.VERSION, aMask);
  }
}
