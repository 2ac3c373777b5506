package com.ixvodex.x3.formaterJ;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.regex.Pattern;

import com.ixvodex.x3.formater.IFormat;

/** Applies X3 format masks (IFormat) with the settings of a user.
 *  X3 values: dates <code>YYYYMMDD</code>, numbers with '.' as decimal separator and no thousand separator.
 *  <ul>
 *  <li>formatField(..., true): X3 value to the text shown by the mask;</li>
 *  <li>unformatToRoughData: text written as the mask shows it back to the X3 value;</li>
 *  <li>formatField(..., false): text typed by the user to the X3 value: dates read with the user's order and separator
 *      (the mask's order is not required), numbers may hold thousand separators; the mask's limits apply.</li>
 *  </ul>
 *  Options: V on, the user's decimal separator is shown and read (off: '.'); Z on, a zero number is shown (off: empty
 *  text). A year given on 1 or 2 digits is the one of [pivot, pivot + 99] with those last digits.
**/
public class CJFmtFormater
{
  /** Date order month day year */
  public static final int DATEORDER_MDY = 0;
  /** Date order day month year */
  public static final int DATEORDER_DMY = 1;
  /** Date order year month day */
  public static final int DATEORDER_YMD = 2;

  /**
   * An X3 date is exactly 8 digits, year first; the values are checked later by newDate.
   */
  private static final Pattern sX3DatePattern = Pattern.compile("\\d{8}");
  /**
   * An X3 number has no exponent, plus sign or thousand separator, which BigDecimal alone would
   * not reject; "12.", ".5" and "-3" pass.
   */
  private static final Pattern sX3NumberPattern = Pattern.compile("-?(\\d+(\\.\\d*)?|\\.\\d+)");

  private String pMonthList = null;        //noms des mois séparés par ';'
  private int pDateOrder = DATEORDER_MDY;  //ordre des dates saisies
  private String pDateSep = "/";           //séparateur des dates saisies
  private int pDatePivot = 1957;           //première année des années sur 2 chiffres
  private String pDecimalSep = ".";        //séparateur décimal utilisateur
  private String pThousandSep = ",";       //séparateur des milliers utilisateur
  private boolean pVOn = false;            //séparateur décimal utilisateur employé
  private boolean pZOn = false;            //zéro affiché

  /** Formater with the default settings (order month day year, '/', pivot 1957, '.', ',', V and Z off)
  */
  public CJFmtFormater()
  {
  }

  /** @param aMonthList month names separated by ';'
  */
  public void setMonthList(final String aMonthList) { pMonthList = aMonthList; }
  /** @param aOrder DATEORDER_MDY, DATEORDER_DMY or DATEORDER_YMD
   * @param aSep separator of the dates typed
   * @param aPivot first year of the years given on 2 digits
  */
  public void setUserDateFormat(final int aOrder, final String aSep, final int aPivot)
  {
    pDateOrder = aOrder;
    pDateSep = aSep;
    pDatePivot = aPivot;
  }
  /** @param aSep decimal separator of the user */
  public void setUserDecimalSep(final String aSep) { pDecimalSep = aSep; }
  /** @param aSep thousand separator of the user */
  public void setUserThousandSep(final String aSep) { pThousandSep = aSep; }
  /** @param aOn true: the user's decimal separator is used (else '.') */
  public void setVOn(final boolean aOn) { pVOn = aOn; }
  /** @param aOn true: a zero number is shown (else empty text) */
  public void setZOn(final boolean aOn) { pZOn = aOn; }

  /** @return the settings in one line
  */
  //==========================================================================
  public String toStringDescr()
  {
    final StringBuilder wTmp = new StringBuilder();
    wTmp.append("dateorder[").append(pDateOrder);
    wTmp.append("] - datesep[").append(pDateSep);
    wTmp.append("] - datepivot[").append(pDatePivot);
    wTmp.append("] - decimalsep[").append(pDecimalSep);
    wTmp.append("] - thousandsep[").append(pThousandSep);
    wTmp.append("] - V[").append(pVOn);
    wTmp.append("] - Z[").append(pZOn);
    wTmp.append("] - monthslist[").append(pMonthList).append(']');
    return wTmp.toString();
  }
  /** Formats a value with a mask
   * @param aFormat mask
   * @param aValue value
   * @param aValueIsX3 true: X3 value to the text shown; false: text typed by the user to the X3 value
   * @return the result
   * @throws ParseException bad mask or value
  */
  //==========================================================================
  public String formatField(final IFormat aFormat, final String aValue, final boolean aValueIsX3) throws ParseException
  {
    // Every path goes through the mask and null checks, and the value is trimmed before any
    // reading.
    final String wVal = checkArgs(aFormat, aValue);
    if (aFormat.getType() == IFormat.TYPE_DATE)
    {
      return aValueIsX3 ? formatDate(aFormat, x3ToDate(wVal)) : dateToX3(userToDate(wVal));
    }
    // Any valid mask not of type D is read as a number; text typed by the user goes through the
    // lenient reading.
    return aValueIsX3 ? formatNumber(aFormat, x3ToNumber(wVal)) : numberToX3(aFormat, readNumber(wVal, true));
  }
  /** Reads a text written as the mask shows it
   * @param aFormat mask
   * @param aValue text
   * @return the X3 value
   * @throws ParseException bad mask or text
  */
  //==========================================================================
  public String unformatToRoughData(final IFormat aFormat, final String aValue) throws ParseException
  {
    final String wVal = checkArgs(aFormat, aValue);
    if (aFormat.getType() == IFormat.TYPE_DATE) return dateToX3(maskToDate(aFormat, wVal));
    // With Z off a zero is shown as empty text, so empty text reads back as "0"; with Z on it
    // fails in readNumber.
    if (wVal.isEmpty() && !pZOn) return "0";
    return numberToX3(aFormat, readNumber(wVal, false));
  }

  //==========================================================================
  private static String checkArgs(final IFormat aFormat, final String aValue) throws ParseException
  {
    if (aFormat == null || !aFormat.isValid())
    {
      throw new ParseException("Invalid format[" + ((aFormat == null) ? null : aFormat.getString()) + "]", 0);
    }
    if (aValue == null) throw new ParseException("No value", 0);
    return aValue.trim();
  }

  // Dates ===================================================================
  private static LocalDate x3ToDate(final String aX3Val) throws ParseException
  {
    if (!sX3DatePattern.matcher(aX3Val).matches()) throw new ParseException("Bad X3 date[" + aX3Val + "]", 0);
    return newDate(Integer.parseInt(aX3Val.substring(0, 4)), Integer.parseInt(aX3Val.substring(4, 6)),
                   Integer.parseInt(aX3Val.substring(6, 8)), aX3Val);
  }

  private static LocalDate newDate(final int aYear, final int aMonth, final int aDay, final String aText) throws ParseException
  {
    try
    {
      return LocalDate.of(aYear, aMonth, aDay);
    }
    catch (final DateTimeException exc)
    {
      throw new ParseException("Bad date[" + aText + "]: " + exc.getMessage(), 0);
    }
  }

  private static String dateToX3(final LocalDate aDate)
  {
    return String.format("%04d%02d%02d", aDate.getYear(), aDate.getMonthValue(), aDate.getDayOfMonth());
  }

  private static String formatDate(final IFormat aFormat, final LocalDate aDate)
  {
    final StringBuilder wRes = new StringBuilder();
    for (final String wItem : aFormat.getDateItems())
    {
      switch (wItem)
      {
        case "DD":   wRes.append(String.format("%02d", aDate.getDayOfMonth())); break;
        case "MM":   wRes.append(String.format("%02d", aDate.getMonthValue())); break;
        // Only the last two digits are shown: 2005 gives "05".
        case "YY":   wRes.append(String.format("%02d", aDate.getYear() % 100)); break;
        case "YYYY": wRes.append(String.format("%04d", aDate.getYear())); break;
        // Any other item is a literal: its brackets are dropped, so "[/]" gives "/".
        default:     wRes.append(wItem, 1, wItem.length() - 1);
      }
    }
    return wRes.toString();
  }
  /** Reads a date written as the mask shows it: each field on 1 digit up to its width */
  private LocalDate maskToDate(final IFormat aFormat, final String aText) throws ParseException
  {
    // A day or month missing from the mask stays 0, which LocalDate rejects.
    int wDay = 0;
    int wMonth = 0;
    int wYear = 0;
    int wPos = 0;
    for (final String wItem : aFormat.getDateItems())
    {
      if (wItem.startsWith("["))
      {
        final String wLit = wItem.substring(1, wItem.length() - 1);
        if (!aText.startsWith(wLit, wPos)) throw new ParseException("Expected[" + wLit + "] in[" + aText + "]", wPos);
        wPos += wLit.length();
        continue;
      }
      // A field takes from 1 digit up to its width, so with DD[/]MM[/]YY the text "1/2/05" reads.
      int wEnd = wPos;
      while (wEnd < aText.length() && wEnd - wPos < wItem.length() && Character.isDigit(aText.charAt(wEnd))) ++wEnd;
      if (wEnd == wPos) throw new ParseException("Expected " + wItem + " in[" + aText + "]", wPos);
      final String wDigits = aText.substring(wPos, wEnd);
      final int wNum = Integer.parseInt(wDigits);
      if (wItem.equals("DD")) wDay = wNum;
      else if (wItem.equals("MM")) wMonth = wNum;
      else wYear = fullYear(wNum, wDigits.length());
      wPos = wEnd;
    }
    // Text left after the last item is an error, not ignored.
    if (wPos != aText.length()) throw new ParseException("Unexpected text in[" + aText + "]", wPos);
    return newDate(wYear, wMonth, wDay, aText);
  }
  /** Reads a date typed with the user's order and separator */
  private LocalDate userToDate(final String aText) throws ParseException
  {
    if (pDateSep == null || pDateSep.isEmpty()) throw new ParseException("No date separator", 0);
    // The separator is quoted so "." is not a regex wildcard; limit -1 keeps trailing empty parts,
    // so "1/2/05/" gives 4 parts and is rejected.
    final String[] wParts = aText.split(Pattern.quote(pDateSep), -1);
    if (wParts.length != 3) throw new ParseException("Bad date[" + aText + "]", 0);
    // Indexes per order: MDY month 0, day 1, year 2; DMY day 0, month 1, year 2; YMD year 0, month
    // 1, day 2.
    final int wIdxDay = (pDateOrder == DATEORDER_MDY) ? 1 : (pDateOrder == DATEORDER_DMY) ? 0 : 2;
    final int wIdxMonth = (pDateOrder == DATEORDER_YMD) ? 1 : (pDateOrder == DATEORDER_MDY) ? 0 : 1;
    final int wIdxYear = (pDateOrder == DATEORDER_YMD) ? 0 : 2;
    final String wYear = wParts[wIdxYear].trim();
    // Spaces around a part are allowed; a 3-digit year is rejected, and 4 digits are taken as they
    // are.
    if (!wParts[wIdxDay].trim().matches("\\d{1,2}") || !wParts[wIdxMonth].trim().matches("\\d{1,2}")
        || !wYear.matches("\\d{1,2}|\\d{4}"))
    {
      throw new ParseException("Bad date[" + aText + "]", 0);
    }
    return newDate(fullYear(Integer.parseInt(wYear), wYear.length()), Integer.parseInt(wParts[wIdxMonth].trim()),
                   Integer.parseInt(wParts[wIdxDay].trim()), aText);
  }
  /** A year on 1 or 2 digits is the one of [pivot, pivot + 99] that ends with them */
  private int fullYear(final int aYear, final int aNbDigits)
  {
    if (aNbDigits > 2) return aYear;
    // With pivot 1957: 1900 + 5 = 1905 is below the pivot, so 2005; 57 gives 1957 and 56 gives
    // 2056.
    int wYear = pDatePivot - pDatePivot % 100 + aYear;
    if (wYear < pDatePivot) wYear += 100;
    return wYear;
  }

  // Numbers =================================================================
  private static BigDecimal x3ToNumber(final String aX3Val) throws ParseException
  {
    if (!sX3NumberPattern.matcher(aX3Val).matches()) throw new ParseException("Bad X3 number[" + aX3Val + "]", 0);
    return new BigDecimal(aX3Val);
  }

  private String getDecimalSep()
  {
    return (pVOn && pDecimalSep != null && !pDecimalSep.isEmpty()) ? pDecimalSep : ".";
  }

  private static void checkIntDigits(final IFormat aFormat, final BigDecimal aNum) throws ParseException
  {
    // Sign and decimals are dropped before counting: -123.45 counts 3 digits, and 0.5 counts 1
    // ("0").
    final String wInt = aNum.abs().setScale(0, RoundingMode.DOWN).toPlainString();
    if (wInt.length() > aFormat.getIntDigits())
    {
      throw new ParseException("More than " + aFormat.getIntDigits() + " integer digits[" + aNum.toPlainString() + "]", 0);
    }
  }
  /** Number shown: rounded to no decimal unless F, decimals without trailing zeros with F */
  private String formatNumber(final IFormat aFormat, final BigDecimal aNum) throws ParseException
  {
    // Without F the value is rounded half up, away from zero: 2.5 gives 3 and -2.5 gives -3. With
    // F, 1.500 becomes 1.5.
    BigDecimal wNum = aFormat.isFreeDecimals() ? aNum.stripTrailingZeros() : aNum.setScale(0, RoundingMode.HALF_UP);
    // Stripping 100 gives 1E+2 (scale -2); this brings it back to scale 0.
    if (wNum.scale() < 0) wNum = wNum.setScale(0);
    // Checked after rounding, so 999.5 with 3 integer digits becomes 1000 and is rejected.
    checkIntDigits(aFormat, wNum);
    // Also tested after rounding: 0.4 without F becomes 0 and is shown empty when Z is off.
    if (wNum.signum() == 0 && !pZOn) return "";
    final String wPlain = wNum.toPlainString();
    final int wDot = wPlain.indexOf('.');
    // Only the decimal separator changes; no thousand separator is added.
    return (wDot < 0) ? wPlain : wPlain.substring(0, wDot) + getDecimalSep() + wPlain.substring(wDot + 1);
  }
  /** Reads a number written with the decimal separator shown (and thousand separators if aLenient) */
  private BigDecimal readNumber(final String aText, final boolean aLenient) throws ParseException
  {
    String wText = aText;
    if (aLenient)
    {
      // Thousand separators are dropped only when they differ from the decimal separator, or "1,5"
      // would lose its decimals; their places are not checked, so "1,2,3" reads as 123.
      if (pThousandSep != null && !pThousandSep.isEmpty() && !pThousandSep.equals(getDecimalSep()))
      {
        wText = wText.replace(pThousandSep, "");
      }
      wText = wText.replace(" ", "");
    }
    final String wSep = getDecimalSep();
    // Only digits with one optional decimal part pass: "1." and ".5" are rejected here, though the
    // X3 pattern accepts them.
    if (!wText.matches("-?\\d+(" + Pattern.quote(wSep) + "\\d+)?")) throw new ParseException("Bad number[" + aText + "]", 0);
    return new BigDecimal(wText.replace(wSep, "."));
  }

  private static String numberToX3(final IFormat aFormat, final BigDecimal aNum) throws ParseException
  {
    // Trailing zeros are dropped first, so 3.00 passes a mask without decimals and 12.50 gives
    // "12.5".
    BigDecimal wNum = aNum.stripTrailingZeros();
    if (wNum.scale() < 0) wNum = wNum.setScale(0);
    // Decimals that are left are rejected, not rounded as formatNumber does.
    if (wNum.scale() > 0 && !aFormat.isFreeDecimals())
    {
      throw new ParseException("No decimal allowed[" + aNum.toPlainString() + "]", 0);
    }
    checkIntDigits(aFormat, wNum);
    return wNum.toPlainString();
  }
}
