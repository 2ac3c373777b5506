/*
 * Checks that the locale chosen from an Accept-Language header is the language with the highest
 * quality, and that empty or malformed headers give null.
 */
package com.sage.x3.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class CHttpAcceptLanguageUtilsTest {

	@Test
	void preferredLocaleIsTheHighestQuality() {
		// en-US has no q, so it counts as 1 and beats fr at 0.5.
		assertEquals(Locale.forLanguageTag("en-US"), CHttpAcceptLanguageUtils.parseAcceptLanguageHeader("fr;q=0.5, en-US, *;q=0.1"));
		// Neither the wildcard, despite its 0.9, nor en at q=0 is chosen, which leaves fr-FR.
		assertEquals(Locale.forLanguageTag("fr-FR"), CHttpAcceptLanguageUtils.parseAcceptLanguageHeader("*;q=0.9, en;q=0, fr-FR;q=0.5"));
		assertNull(CHttpAcceptLanguageUtils.parseAcceptLanguageHeader(""));
		assertNull(CHttpAcceptLanguageUtils.parseAcceptLanguageHeader("not a valid header;;q=x"));
	}
}
