package com.sage.x3.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class CHttpAcceptLanguageUtilsTest {

	private static final List<Locale> LANGS = List.of(Locale.forLanguageTag("fr-FR"), Locale.forLanguageTag("en-GB"), Locale.forLanguageTag("de"));

	private static Locale match(String aHeader) {
		return CHttpAcceptLanguageUtils.parseAcceptLanguageHeader(aHeader, LANGS);
	}

	@Test
	void preferredLocaleIsTheHighestQuality() {
		assertEquals(Locale.forLanguageTag("en-US"), CHttpAcceptLanguageUtils.parseAcceptLanguageHeader("fr;q=0.5, en-US, *;q=0.1"));
		assertNull(CHttpAcceptLanguageUtils.parseAcceptLanguageHeader(""));
	}

	@Test
	void matchesTheListByPriorityThenByLanguage() {
		assertEquals(Locale.forLanguageTag("en-GB"), match("it, en-gb;q=0.9, fr-FR;q=0.8"));
		assertEquals(Locale.forLanguageTag("en-GB"), match("en, fr;q=0.5"));
		assertEquals(Locale.forLanguageTag("de"), match("de-CH, en;q=0.8"));
		assertEquals(Locale.forLanguageTag("fr-FR"), match("fr-CA, it;q=0.9"));
		assertEquals(Locale.forLanguageTag("fr-FR"), match("it, *;q=0.1"));
	}

	@Test
	void noMatchGivesNull() {
		assertNull(match("it, es;q=0.5, en;q=0"));
		assertNull(match(null));
		assertNull(match("not a valid header;;q=x"));
	}
}
