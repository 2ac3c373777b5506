package com.sage.x3.lang;

import java.util.Locale;
import java.util.Locale.LanguageRange;

/**
 * Reading of the HTTP Accept-Language header (RFC 7231: "fr-CH, fr;q=0.9, en;q=0.8, *;q=0.5").
 */
public final class CHttpAcceptLanguageUtils {

	private CHttpAcceptLanguageUtils() {
	}

	/**
	 * @return the locale the client prefers (highest q &gt; 0, "*" ignored), null if the header is empty or malformed
	 */
	public static Locale parseAcceptLanguageHeader(String aHeader) {
		if (aHeader == null || aHeader.trim().isEmpty()) {
			return null;
		}
		try {
			for (LanguageRange wRange : LanguageRange.parse(aHeader)) {
				if (wRange.getWeight() > 0 && !"*".equals(wRange.getRange())) {
					return Locale.forLanguageTag(wRange.getRange());
				}
			}
		} catch (IllegalArgumentException e) {
			return null;
		}
		return null;
	}
}
