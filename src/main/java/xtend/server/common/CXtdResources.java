/*
 * Looks up localized message texts by resource key and formats them with caller parameters. A
 * default instance built from RES_ID is registered in a shared map under the default language.
 * getResources hands that instance out for null, invalid or default languages, and otherwise
 * creates and caches one instance per language under a lock on the map. getText never throws: a
 * formatting failure becomes a diagnostic string.
 */
package xtend.server.common;

import com.ixvodex.util.CResources;

import java.io.File;
import java.util.HashMap;

import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdRsrc;

/**
 * Ressource locator for messages.
 * It behaves as a static factory for several language ressources
 */
public class CXtdResources extends CResources
{
    /*************************************************************
     ** Constant
     *************************************************************/
    private static CXtdResources        sDefResource = new CXtdResources();
    private static CXtdIdLang           sDefLang = new CXtdIdLang(getDefaultIxvodexLang());
    private static HashMap<CXtdIdLang, CXtdResources> sResources = new HashMap<CXtdIdLang, CXtdResources>();

    static {
        // Static initializers run in textual order, so this block must stay below the map's
        // initializer or the map would still be null.
        sResources.put(sDefLang, sDefResource);
    }

    /** Resource file name */
    public static final String RES_ID = "com.ixvodex.x3web.waxtendserver.CXtendResources";
    public static final String VERS_NUM = "1.0";
    public static final String PREFIX_ERR = "err.";

    /*************************************************************
     ** Methodes
     *************************************************************/
    private CXtdResources(String aIxvodexLang) {
        super(RES_ID, aIxvodexLang);
    }

    /**
     * RES_ID is a compile-time constant, so it is already set when sDefResource is built above its
     * declaration.
     */
    private CXtdResources() {
        super(RES_ID);
    }

    private CXtdResources(File aFile, String aLang) {
        super(aFile, aLang);
    }

    public String getText(CXtdIdRsrc aId, Object ... aParams) {
        String wText = null;

        if (aId == null) {
            wText = "Null resource ID";
        } else {
            String wFormat = super.getString(aId.getId());
            try {
                wText = String.format(wFormat, aParams);
            } catch (Throwable t) {
                // For example, a format with two %s and only one parameter makes String.format
                // throw, and the returned text then ends with "NbParams[1]".
                wText = "Error formatting resource - Key[" + aId.getId() + "] - Rsrc[" + wFormat + "] - NbParams[" + (aParams==null?0:aParams.length) + "]";
            }
        }

        return wText;
    }

    public static CXtdResources getResources(String alang) {
        return getResources(new CXtdIdLang(alang));
    }

    /**
     * get localized ressource for a specific language
     */
    public static CXtdResources getResources(CXtdIdLang alang) {

        if (alang == null || !alang.isValid() || sDefLang.equals(alang)) {
            return getDefResources();
        } else {
            CXtdResources wRsrc;
            // Locking the map makes the lookup and the insert one step, so concurrent calls for a
            // new language share a single instance.
            synchronized (sResources) {
                wRsrc = sResources.get(alang);
                if (wRsrc == null) {
                    wRsrc  = new CXtdResources(alang.getStrId());
                    sResources.put(alang, wRsrc);
                }
                return wRsrc;
            }
        }
    }

    public static CXtdResources getDefResources() {
        assert sDefResource != null : "Default resource class not loaded";
        return sDefResource;
    }

    public static String getDefRsrc(CXtdIdRsrc aKey, Object ... aParams) {
        return getDefResources().getText(aKey, aParams);
    }

    public static CXtdIdLang getDefaultLangId () {
        return sDefLang;
    }

}
