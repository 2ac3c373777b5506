package com.ixvodex.util;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of a ResourceBundle in the Locale of an X3 language code (FRA, ENG...).
 * <p>
 * The bundle is looked up with the usual suffixes (_fr_FR, _fr, then no suffix) but never in the Locale of
 * the machine. With the {@link #CResources(File, String)} constructor, the bundle is read from the
 * properties files of the given directory, named after the simple name of the class of the object
 * (for example {@code <dir>/CXtdResources_fr_FR.properties}).
 * <p>
 * Nothing here throws: a missing bundle gives no texts, and a missing key gives the key itself.
 */
public class CResources {

    /** The default X3 language code */
    public final static String DEF_LANG = "ENG";

    /** X3 language codes and their Locales */
    private final static Map<String, Locale> sLocales = new LinkedHashMap<>();

    static {
        sLocales.put("ENG", Locale.US);
        sLocales.put("BRI", Locale.UK);
        sLocales.put("FRA", Locale.FRANCE);
        sLocales.put("GER", Locale.GERMANY);
        sLocales.put("ITA", Locale.ITALY);
        sLocales.put("SPA", new Locale("es", "ES"));
        sLocales.put("POR", new Locale("pt", "PT"));
        sLocales.put("BRA", new Locale("pt", "BR"));
        sLocales.put("DUT", new Locale("nl", "NL"));
        sLocales.put("POL", new Locale("pl", "PL"));
        sLocales.put("RUS", new Locale("ru", "RU"));
        sLocales.put("CHI", Locale.CHINA);
    }

    private final static ResourceBundle.Control sControl =
        ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT);

    private final Locale pLocale;
    private final ResourceBundle pBundle;

    /**
     * Texts of the bundle in the default language.
     *
     * @param aRsrcId the name of the bundle
     */
    public CResources(String aRsrcId) {
        this(aRsrcId, getDefaultIxvodexLang());
    }

    /**
     * Texts of the bundle in an X3 language.
     *
     * @param aRsrcId the name of the bundle
     * @param aLang the X3 language code (unknown: the default language)
     */
    public CResources(String aRsrcId, String aLang) {
        pLocale = toLocale(aLang);
        pBundle = loadBundle(aRsrcId, pLocale, null);
    }

    /**
     * Texts read from the properties files of a directory.
     *
     * @param aDir the directory
     * @param aLang the X3 language code (unknown: the default language)
     */
    public CResources(File aDir, String aLang) {
        pLocale = toLocale(aLang);
        ResourceBundle wBundle = null;
        try (URLClassLoader wLoader = new URLClassLoader(new URL[] { aDir.toURI().toURL() }, null)) {
            wBundle = loadBundle(getClass().getSimpleName(), pLocale, wLoader);
        } catch (Throwable t) {
            wBundle = null;
        }
        pBundle = wBundle;
    }

    /**
     * @return the default X3 language code
     */
    public static String getDefaultIxvodexLang() {
        return DEF_LANG;
    }

    /**
     * @param aLang an X3 language code (case ignored)
     * @param aDef the result for an unknown code
     * @return the Locale of the language (language and country), or aDef
     */
    public static Locale getLocaleFromLangId(String aLang, Locale aDef) {
        Locale wLocale = (aLang == null) ? null : sLocales.get(aLang.trim().toUpperCase(Locale.ROOT));
        return (wLocale == null) ? aDef : wLocale;
    }

    /**
     * @return the Locale of the texts
     */
    public Locale getCurrentLocale() {
        return pLocale;
    }

    /**
     * @param aKey the key of the text
     * @return the text, or the key when the text is missing
     */
    public String getString(String aKey) {
        if (aKey == null) {
            return "";
        }
        if (pBundle != null) {
            try {
                return pBundle.getString(aKey);
            } catch (MissingResourceException | ClassCastException e) {
                // missing: the key is returned
            }
        }
        return aKey;
    }

    private static Locale toLocale(String aLang) {
        return getLocaleFromLangId(aLang, getLocaleFromLangId(DEF_LANG, Locale.ROOT));
    }

    private static ResourceBundle loadBundle(String aRsrcId, Locale aLocale, ClassLoader aLoader) {
        try {
            ClassLoader wLoader = (aLoader != null) ? aLoader : CResources.class.getClassLoader();
            return ResourceBundle.getBundle(aRsrcId, aLocale, wLoader, sControl);
        } catch (Throwable t) {
            return null;
        }
    }
}
