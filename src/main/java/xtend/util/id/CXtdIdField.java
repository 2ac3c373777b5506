package xtend.util.id;

/**
 * <p>
 * Classe de gestion des codes-champs d'une entité
 * </p>
 */
public class CXtdIdField extends CXtdId<CXtdId> {

    /**
     * Code field of the javascript library
     */
    public static final CXtdIdField FLD_LIBJS = new CXtdIdField("alibjs");

    /**
     * X3 solution
     */
    public static final CXtdIdField FLD_X3SOL = new CXtdIdField("aX3Sol");

    /**
     * X3 folder
     */
    public static final CXtdIdField FLD_X3FLDR = new CXtdIdField("aX3Folder");

    /**
     * xtend site
     */
    public static final CXtdIdField FLD_XTDSITE = new CXtdIdField("aXtendSite");

    /**
     * user language
     */
    public static final CXtdIdField FLD_XTDUSERLANG = new CXtdIdField("auserlang");
    
    /**
     * page alias
     */
    public static final CXtdIdField FLD_XTDPAGEALIAS = new CXtdIdField("aPageAlias");

    /**
     * Code field for the webmaster mail address.
     */
    public static final CXtdIdField FLD_WEBMASTERMAIL = new CXtdIdField("AWEBMASTERMAIL");

    /**
     * Code field with the id template.
     */
    public static final CXtdIdField FLD_ID = new CXtdIdField("aId");

    /**
     * Index de l'élement dans la ligne du bloc
     */
    public static final CXtdIdField FLD_BLK_ELMT_IDX = new CXtdIdField("aBlkElmtIdx");

    /**
     * Indice de position d'un élément (1,2,...) dans une ligne d'un bloc (PF$)
     */
    public static final CXtdIdField FLD_BLK_ELMT_RANK = new CXtdIdField("aBlkElmtRank");

    /**
     * Numéro de la ligne du bloc
     */
    public static final CXtdIdField FLD_BLK_LINE_IDX = new CXtdIdField("aBlkLineIdx");

    /**
     * Indice de position de la ligne du bloc (PF$)
     */
    public static final CXtdIdField FLD_BLK_LINE_RANK = new CXtdIdField("aBlkLineRank");
    /**
     * champ JSON
     */
    public static final CXtdIdField FLD_BLK_JSON = new CXtdIdField("AJSON");

    /**
     * Nombre d'éléments dans un bloc
     */
    public static final CXtdIdField FLD_BLK_NBELMTS = new CXtdIdField("aBlkNbElmts");

    /**
     * Nombre de lignes du bloc
     */
    public static final CXtdIdField FLD_BLK_NBLINES = new CXtdIdField("aBlkNbLines");

    /**
     * Ligne sélectionnée du bloc
     */
    public static final CXtdIdField FLD_BLK_SELRANK = new CXtdIdField("aBlkSelectedLine");

    /**
     * Numéro de la page en cours d'affichage
     */
    public static final CXtdIdField FLD_PAGE_NUM = new CXtdIdField("aPageNum");

    /**
     * Pour passer au template le nombre de pages générées
     */
    public static final CXtdIdField FLD_PAGE_NB = new CXtdIdField("aPageNb");

    public static final CXtdIdField FLD_PAGE_POS = new CXtdIdField("aPagePos");

    /**
     * Champ pour transmettre la date du jour
     */
    public static final CXtdIdField FLD_SYS_TODAY = new CXtdIdField("atoday");

    /**
     * un message utilisateur (paramètre de xtend)
     */
    public final static CXtdIdField FLD_MSG_USER_MESSAGE = new CXtdIdField("aMsgUser");

    /**
     * une erreur (paramètre de xtend)
     */
    public final static CXtdIdField FLD_MSG_ERR = new CXtdIdField("aMsgErr");

    public final static CXtdIdField FLD_LOGIN_USERCODE = new CXtdIdField("ausercode");

    public final static CXtdIdField FLD_LOGIN_USERPROFILE = new CXtdIdField("auserprofile");

    /**
     * Same instance as FLD_XTDUSERLANG, so the login language and the user language are one field.
     */
    public final static CXtdIdField FLD_LOGIN_USERLANG = FLD_XTDUSERLANG;
    

    /**
     * Préfixe pour traces sous forme ATRACE...
     */
    public static final String FLD_TRACE_PREF = "ATRACE";

    /**
     * set of available reports
     */
    public static final CXtdIdField FLD_TRACE_RPT_SET = new CXtdIdField("ATRACERPTSET");

    /**
     * set of available xtend traces
     */
    public static final CXtdIdField FLD_TRACE_XTD_SET = new CXtdIdField("ATRACEXTDSET");

    /**
     * trace tool tips
     */
    public static final CXtdIdField FLD_TRACE_TOOLTIPS = new CXtdIdField("ATRACETOOLTIPS");

    /**
     * trace xml parser tree
     */
    public static final CXtdIdField FLD_TRACE_PARSER = new CXtdIdField("ATRACEPARSER");

    /**
     * trace http requests
     */
    public static final CXtdIdField FLD_TRACE_HTTPREQ = new CXtdIdField("ATRACEHTTPREQ");

    /**
     * set of available web service traces
     */
    public static final CXtdIdField FLD_TRACE_WSVC_SET = new CXtdIdField("ATRACEWSVCSET");

    /**
     * X3 web service trace on
     */
    public static final CXtdIdField FLD_TRACE_WSVC_X3 = new CXtdIdField("ATRACEX3ON");

    /**
     * X3 web service trace size
     */
    public static final CXtdIdField FLD_TRACE_WSVC_X3_SIZE = new CXtdIdField("ATRACEX3SIZE");

    /**
     * X3 web service trace level
     */
    public static final CXtdIdField FLD_TRACE_WSVC_X3_LEVEL = new CXtdIdField("ATRACEX3LEVEL");

    /**
     * X3 web service debug on
     */
    public static final CXtdIdField FLD_TRACE_WSVC_DBGX3 = new CXtdIdField("ATRACEX3DBGON");

    /**
     * X3 web service debug host
     */
    public static final CXtdIdField FLD_TRACE_WSVC_DBGX3_HOST = new CXtdIdField("ATRACEX3DBGHOST");

    /**
     * X3 web service debug port
     */
    public static final CXtdIdField FLD_TRACE_WSVC_DBGX3_PORT = new CXtdIdField("ATRACEX3DBGPORT");

    /**
     * caractère de séparation entre code champs
     */
    public static final char FLD_SUFFIX_SEP = '_';

    /**
     * suffixe indiquant une description
     */
    public static final CXtdId FLD_SUFFIX_DESCR = new CXtdId("DESCR");

    /**
     * suffixe indiquant une date : champ j
     */
    public static final CXtdId FLD_SUFFIX_DAY = new CXtdId("DD");

    /**
     * suffixe indiquant une date : champ m
     */
    public static final CXtdId FLD_SUFFIX_MONTH = new CXtdId("MM");

    /**
     * suffixe indiquant une date : champ a (sur 2 positions)
     */
    public static final CXtdId FLD_SUFFIX_YEAR2 = new CXtdId("YY");

    /**
     * suffixe indiquant une date : champ a (sur 4 positions)
     */
    public static final CXtdId FLD_SUFFIX_YEAR4 = new CXtdId("YYYY");

    /**
     * Public constructors, so fields are not unique instances. Tests in this class go through
     * equals, not ==.
     */
    public CXtdIdField(CXtdId aFldCode) {
        super(aFldCode);
    }

    public CXtdIdField(String aFldCode) {
        super(aFldCode);
    }

    public CXtdIdField(CXtdId aFldCode, String aSuffix) {
        // A null code or a null suffix yields a null id. Otherwise the id is the code's string
        // form, '_' and the suffix, e.g. "aDate" with "DD" gives "aDate_DD".
        super((aFldCode == null || aSuffix == null) ? null : aFldCode.toString() + FLD_SUFFIX_SEP + aSuffix);
    }


    /**
     * Uses equals rather than reference comparison because fields are built freely through the
     * public constructors.
     */
    public boolean isJSON() {
        return FLD_BLK_JSON.equals(this);
    }

    /**
     * Controle si les caractéristiques d'un champs peuevnt concerner les
     * informations nécessaires pour une réponse contenant des données
     * paginées ou des listes.
     */
    public static boolean isPagination(CXtdId aName) {
        // A null name is never a pagination field.
        if (aName == null) {
            return false;
        }
        // Only these five fields count. The selected line, the line and element ranks and the line
        // and element indexes do not.
        if (aName.equals(FLD_BLK_NBELMTS) || aName.equals(FLD_PAGE_NUM) || aName.equals(FLD_PAGE_NB)
            || aName.equals(FLD_PAGE_POS) || aName.equals(FLD_BLK_NBLINES)) {
            return true;
        }
        return false;
    }

    /**
     * Retourne un nom de champ de d'une description associé à un champs j/m/a à
     * partir de son nom générique
     */
    public static String getDESCRFieldName(String aFieldName) {
        // A null name still gives a result: the separator followed by the string form of
        // FLD_SUFFIX_DESCR. With "aDate", the result is "aDate_" followed by that suffix text.
        StringBuilder wSB = new StringBuilder();
        if (aFieldName != null) {
            wSB.append(aFieldName);
        }
        wSB.append(FLD_SUFFIX_SEP);
        wSB.append(FLD_SUFFIX_DESCR);
        return wSB.toString();
    }

    /**
     * Retourne un nom de champ de d'une description associé à un champs j/m/a à
     * partir de son nom générique
     */
    public static CXtdId getDESCRFieldName(CXtdId aFieldId) {
        // A null or invalid id is dropped, so the result then holds only the separator and the
        // suffix. The String overload appends its name without any validity check.
        StringBuilder wSB = new StringBuilder();
        if (aFieldId != null && aFieldId.isValid()) {
            wSB.append(aFieldId.getStrId());
        }
        wSB.append(FLD_SUFFIX_SEP);
        wSB.append(FLD_SUFFIX_DESCR);
        return new CXtdId(wSB.toString());
    }

}
