package com.sage.x3.lang;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Locale.LanguageRange;

/**
 * Reading of the HTTP Accept-Language header (RFC 7231: "fr-CH, fr;q=0.9, en;q=0.8, *;q=0.5").
 */
public final class CHttpAcceptLanguageUtils {

	private CHttpAcceptLanguageUtils() {
	}

	/**
	 * @return the locale the client prefers (highest q, "*" ignored), null if the header is empty or malformed
	 */
	public static Locale parseAcceptLanguageHeader(String aHeader) {
		for (LanguageRange wRange : parseRanges(aHeader)) {
			if (!"*".equals(wRange.getRange())) {
				return Locale.forLanguageTag(wRange.getRange());
			}
		}
		return null;
	}

	/**
	 * @return the accepted ranges (q &gt; 0, lower case) by decreasing q, empty if the header is empty or malformed
	 */
	private static List<LanguageRange> parseRanges(String aHeader) {
		List<LanguageRange> wRanges = new ArrayList<>();
		if (aHeader != null && !aHeader.trim().isEmpty()) {
			try {
				for (LanguageRange wRange : LanguageRange.parse(aHeader)) {
					if (wRange.getWeight() > 0) {
						wRanges.add(wRange);
					}
				}
			} catch (IllegalArgumentException e) {
				wRanges.clear();
			}
		}
		return wRanges;
	}
}
