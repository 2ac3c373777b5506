/*
 * Message resources of the web application service. They hold the message key constants and build
 * the CAdxWebResources base, either from a resource id with a language or from a program root
 * folder with a language.
 */
package com.ixvodex.x3web.waxtendserver;

import com.ixvodex.x3web.shared.CAdxWebResources;

import java.io.File;

import xtend.util.id.CXtdIdLang;

/**
* Messages emis par CWebAppSvc.<br>
* Voir propertie associe pour affichage.<br>
*/
public class CWebAppResources extends CAdxWebResources {
    // ------------------------------------------------------------------------------------------------------------------
    /** Nom de la class de definition des resources */
    public static final String RES_ID = "com.ixvodex.x3web.waxtendserver.CWebAppResources";
    // ------------------------------------------------------------------------------------------------------------------
    // Messages de traces
    public static final String MESS_SESSION_CLOSE = "session.close";
    /**
     * Keys of trace messages and of the server title, looked up in the associated properties.
     */
    public static final String MESS_SESSION_OPEN = "session.open";
    public static final String TITLE_SERVER = "server";
    public static final String MESS_SESSION_SUPERVISOR_CANT_START = "session.supervisor.cant.start";
    
    /**
     * Passes RES_ID, which equals this class's fully qualified name, together with the language's
     * string id from getStrId().
     */
    public CWebAppResources(CXtdIdLang aLang) {
        super(RES_ID, aLang.getStrId());
    }
    
    /**
     * Skips RES_ID and hands the folder and the raw language string straight to the base
     * constructor.
     */
    public CWebAppResources(File aFileProgRoot, String aLang) {
        super(aFileProgRoot, aLang);
    }
}
