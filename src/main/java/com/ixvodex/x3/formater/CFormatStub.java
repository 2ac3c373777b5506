package com.ixvodex.x3.formater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ixvodex.tracecli.ITracer;

/** An X3 format mask parsed once. The masks known (syntax version 2):
 *  <ul>
 *  <li><code>D:</code> date: items <code>DD</code> (day), <code>MM</code> (month), <code>YY</code> or <code>YYYY</code>
 *      (year on 2 or 4 digits), each exactly once, in any order, and literals between brackets
 *      (<code>D:DD[/]MM[/]YY</code>);</li>
 *  <li><code>N:</code> number: the maximum number of integer digits, then <code>F</code> when the decimals of the value
 *      are kept (<code>N:30F</code>), none otherwise (<code>N:20</code>).</li>
 *  </ul>
 *  Any other mask is not valid (no exception).
**/
public class CFormatStub implements IFormat
{
  /** Only version of the mask syntax known */
  public static final int VERSION = 2;

  private static final Pattern sNumberPattern = Pattern.compile("N:(\\d{1,3})(F?)");

  private final String pMask;              //texte du masque
  private char pType = 0;                  //type (0 si invalide)
  private List<String> pDateItems = Collections.emptyList();
  private int pIntDigits = 0;
  private boolean pFreeDecimals = false;

  /** Parses a mask
   * @param aTracer tracer told why a mask is not valid (may be null)
   * @param aVersion version of the mask syntax (VERSION)
   * @param aMask mask text
  */
  public CFormatStub(final ITracer aTracer, final int aVersion, final String aMask)
  {
    pMask = aMask;
    final String wErr = (aVersion != VERSION) ? "unknown mask version " + aVersion : parse(aMask);
    if (wErr != null && aTracer != null) aTracer.trace(this, "Invalid X3 format[" + aMask + "]: " + wErr);
  }
  /** @return null if parsed, else the reason
  */
  //==========================================================================
  private String parse(final String aMask)
  {
    if (aMask == null) return "no mask";
    if (aMask.startsWith("D:")) return parseDate(aMask.substring(2));
    if (aMask.startsWith("N:"))
    {
      final Matcher wMatch = sNumberPattern.matcher(aMask);
      if (!wMatch.matches()) return "bad number mask";
      pIntDigits = Integer.parseInt(wMatch.group(1));
      if (pIntDigits == 0) return "no integer digit";
      pFreeDecimals = !wMatch.group(2).isEmpty();
      pType = TYPE_NUMBER;
      return null;
    }
    return "unknown mask type";
  }
  /** @return null if parsed, else the reason
  */
  //==========================================================================
  private String parseDate(final String aItems)
  {
    final List<String> wItems = new ArrayList<>();
    int wNbDay = 0;
    int wNbMonth = 0;
    int wNbYear = 0;
    int wPos = 0;
    while (wPos < aItems.length())
    {
      final String wItem;
      if (aItems.startsWith("YYYY", wPos)) { wItem = "YYYY"; ++wNbYear; }
      else if (aItems.startsWith("YY", wPos)) { wItem = "YY"; ++wNbYear; }
      else if (aItems.startsWith("DD", wPos)) { wItem = "DD"; ++wNbDay; }
      else if (aItems.startsWith("MM", wPos)) { wItem = "MM"; ++wNbMonth; }
      else if (aItems.charAt(wPos) == '[')
      {
        final int wEnd = aItems.indexOf(']', wPos + 1);
        if (wEnd < 0) return "literal not closed at " + wPos;
        wItem = aItems.substring(wPos, wEnd + 1);
      }
      else return "unknown date item at " + wPos;
      wItems.add(wItem);
      wPos += wItem.length();
    }
    if (wNbDay != 1 || wNbMonth != 1 || wNbYear != 1) return "day, month and year must each appear once";
    pDateItems = Collections.unmodifiableList(wItems);
    pType = TYPE_DATE;
    return null;
  }

  @Override
  public boolean isValid() { return pType != 0; }
  @Override
  public String getString() { return pMask; }
  @Override
  public char getType() { return pType; }
  @Override
  public List<String> getDateItems() { return pDateItems; }
  @Override
  public int getIntDigits() { return pIntDigits; }
  @Override
  public boolean isFreeDecimals() { return pFreeDecimals; }
}
