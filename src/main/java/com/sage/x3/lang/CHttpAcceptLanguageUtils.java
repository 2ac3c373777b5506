package com.sage.x3.lang;

import java.util.ArrayList;
import java.util.Collection;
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
	 * Matches the header against the available locales: first the ranges in priority order that are the
	 * locale's tag, a prefix of it or start with it ("en" matches en-GB, "de-CH" matches de, "*" matches any),
	 * then, if none matches, the ranges whose language is the locale's language ("fr-CA" matches fr-FR).
	 * @return the matching available locale, null if none
	 */
	public static Locale parseAcceptLanguageHeader(String aHeader, Collection<Locale> aLocales) {
		List<LanguageRange> wRanges = parseRanges(aHeader);
		for (LanguageRange wRange : wRanges) {
			for (Locale wLocale : aLocales) {
				String wTag = wLocale.toLanguageTag().toLowerCase(Locale.ROOT);
				if ("*".equals(wRange.getRange()) || wTag.equals(wRange.getRange())
						|| wTag.startsWith(wRange.getRange() + '-') || wRange.getRange().startsWith(wTag + '-')) {
					return wLocale;
				}
			}
		}
		for (LanguageRange wRange : wRanges) {
			String wLanguage = Locale.forLanguageTag(wRange.getRange()).getLanguage();
			for (Locale wLocale : aLocales) {
				if (!wLanguage.isEmpty() && wLanguage.equals(wLocale.getLanguage())) {
					return wLocale;
				}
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
