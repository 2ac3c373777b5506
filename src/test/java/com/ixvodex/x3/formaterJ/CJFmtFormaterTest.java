/*
 * Checks CJFmtFormater against masks built by CFormatStub, with display text produced and read
 * back for dates and decimals. Each test gets a fresh formatter from newFormater: day-month-year
 * order with "/" separators and a 1957 reference year, "," as decimal separator, a space as
 * thousands separator, and V and Z switched on. formatField with true turns rough data into
 * display text, and with false turns user input into rough data. unformatToRoughData reads display
 * text back into rough data. A mask that its own IFormat reports invalid makes formatField throw
 * ParseException.
 */
package com.ixvodex.x3.formaterJ;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

import com.ixvodex.tracecli.CTracerNull;
import com.ixvodex.x3.formater.CFormatStub;
import com.ixvodex.x3.formater.IFormat;

class CJFmtFormaterTest
{
  private static IFormat newFormat(final String aMask)
  {
    return new CFormatStub(CTracerNull.getInstance(), CFormatStub.VERSION, aMask);
  }

  private static CJFmtFormater newFormater()
  {
    final CJFmtFormater wFmter = new CJFmtFormater();
    wFmter.setUserDateFormat(CJFmtFormater.DATEORDER_DMY, "/", 1957);
    wFmter.setUserDecimalSep(",");
    wFmter.setUserThousandSep(" ");
    wFmter.setVOn(true);
    wFmter.setZOn(true);
    return wFmter;
  }

  @Test
  void dateMaskFormatsAndUnformats() throws Exception
  {
    final CJFmtFormater wFmter = newFormater();
    final IFormat wShort = newFormat("D:DD[/]MM[/]YY");
    assertEquals("07/03/24", wFmter.formatField(wShort, "20240307", true));
    assertEquals("20240307", wFmter.unformatToRoughData(wShort, "07/03/24"));
    assertEquals("19570201", wFmter.unformatToRoughData(wShort, "01/02/57"));
    final IFormat wIso = newFormat("D:YYYY[-]MM[-]DD");
    assertEquals("2024-03-07", wFmter.formatField(wIso, "20240307", true));
    assertEquals("20240307", wFmter.unformatToRoughData(wIso, "2024-03-07"));
    assertEquals("20240307", wFmter.formatField(wIso, "7/3/2024", false));
    // February 31 is no real date, so reading it back fails even though the text fits the mask.
    assertThrows(ParseException.class, () -> wFmter.unformatToRoughData(wShort, "31/02/24"));
  }

  @Test
  void decimalMaskFormatsAndUnformats() throws Exception
  {
    final CJFmtFormater wFmter = newFormater();
    final IFormat wDec = newFormat("N:30F");
    assertEquals("-1234,5", wFmter.formatField(wDec, "-1234.50", true));
    assertEquals("-1234.5", wFmter.unformatToRoughData(wDec, "-1234,5"));
    assertEquals("1234567.25", wFmter.formatField(wDec, "1 234 567,25", false));
    final IFormat wInt = newFormat("N:20");
    // The integer mask rounds 12.5 to 13 on display, but rejects "12,5" when the text is read
    // back.
    assertEquals("13", wFmter.formatField(wInt, "12.5", true));
    assertEquals("12", wFmter.unformatToRoughData(wInt, "12"));
    assertThrows(ParseException.class, () -> wFmter.unformatToRoughData(wInt, "12,5"));
    // With Z off, zero is shown as an empty field and an empty field reads back as "0".
    wFmter.setZOn(false);
    assertEquals("", wFmter.formatField(wInt, "0", true));
    assertEquals("0", wFmter.unformatToRoughData(wInt, ""));
  }

  @Test
  void invalidMaskIsReportedAndRefused()
  {
    // Each mask here, including the empty one, must report itself invalid and make formatField
    // throw; the mask is passed as the assertion message so a failure names it.
    for (final String wMask : new String[] { "D:DD[/]MM", "D:DD[/MM[/]YY", "D:DD[/]MM[/]YY[/]YY", "N:F", "X:12", "" })
    {
      final IFormat wFmt = newFormat(wMask);
      assertEquals(false, wFmt.isValid(), wMask);
      assertThrows(ParseException.class, () -> newFormater().formatField(wFmt, "20240307", true), wMask);
    }
  }
}
