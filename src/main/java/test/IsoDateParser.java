package test;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.Date;

/**
 * ISO 8601 (xsd:dateTime) dates: yyyy-MM-ddTHH:mm[:ss[.f...]][Z|+hh:mm|-hh:mm].
 * A date without offset is read in the default time zone; dates are written in UTC,
 * yyyy-MM-ddTHH:mm:ssZ.
 */
public class IsoDateParser
{
	private static final DateTimeFormatter ISO_OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
			.withZone(ZoneOffset.UTC);

	/**
	 * @param aIsoDate an ISO 8601 date and time
	 * @return the date
	 * @throws IllegalArgumentException (unchecked) if aIsoDate is not an ISO 8601 date and time
	 */
	public static Date parse(String aIsoDate)
	{
		try
		{
			TemporalAccessor wParsed = DateTimeFormatter.ISO_DATE_TIME.parse(aIsoDate.trim());
			LocalDateTime wLocal = LocalDateTime.from(wParsed);
			ZoneId wZone = wParsed.isSupported(ChronoField.OFFSET_SECONDS)
					? ZoneOffset.from(wParsed) : ZoneId.systemDefault();
			return Date.from(wLocal.atZone(wZone).toInstant());
		}
		catch (RuntimeException e)
		{
			throw new IllegalArgumentException("Cannot parse [" + aIsoDate + "] as an ISO date (" + e.getMessage() + ")", e);
		}
	}

	/**
	 * @param aDate a date
	 * @return the date in UTC, yyyy-MM-ddTHH:mm:ssZ
	 */
	public static String getIsoDate(Date aDate)
	{
		return ISO_OUT.format(aDate.toInstant());
	}

	/**
	 * Prints a date, its ISO form and the date read back from that form.
	 */
	public static void test(Date aDate)
	{
		String wIso = getIsoDate(aDate);
		System.out.println("date=" + aDate + " iso=" + wIso + " parsed=" + parse(wIso));
	}

	/**
	 * Prints an ISO date, the date read from it and its ISO form in UTC.
	 */
	public static void test(String aIsoDate)
	{
		Date wDate = parse(aIsoDate);
		System.out.println("iso=" + aIsoDate + " date=" + wDate + " isoUtc=" + getIsoDate(wDate));
	}
}
