package xtend.util.id;

/**
 * Type of a resource of the site repository: the "ID" attribute of a "RSRC" element, i.e. the Xtend parameter code.
 */
public class CXtdIdXmlRsrc extends CXtdId<CXtdIdXmlRsrc> {

    public static final CXtdIdXmlRsrc RSRC_TIM = new CXtdIdXmlRsrc("TIM");
    public static final CXtdIdXmlRsrc RSRC_ADV = new CXtdIdXmlRsrc("ADV");
    public static final CXtdIdXmlRsrc RSRC_FCY = new CXtdIdXmlRsrc("FCY");
    public static final CXtdIdXmlRsrc RSRC_MES = new CXtdIdXmlRsrc("MES");
    public static final CXtdIdXmlRsrc RSRC_SPE = new CXtdIdXmlRsrc("SPE");
    public static final CXtdIdXmlRsrc RSRC_FLD = new CXtdIdXmlRsrc("FLD");
    public static final CXtdIdXmlRsrc RSRC_INT = new CXtdIdXmlRsrc("INT");
    public static final CXtdIdXmlRsrc RSRC_ENT = new CXtdIdXmlRsrc("ENT");
    public static final CXtdIdXmlRsrc RSRC_BLC = new CXtdIdXmlRsrc("BLC");
    public static final CXtdIdXmlRsrc RSRC_MEN = new CXtdIdXmlRsrc("MEN");
    public static final CXtdIdXmlRsrc RSRC_PRF = new CXtdIdXmlRsrc("PRF");
    public static final CXtdIdXmlRsrc RSRC_PAG = new CXtdIdXmlRsrc("PAG");
    public static final CXtdIdXmlRsrc RSRC_ACT = new CXtdIdXmlRsrc("ACT");
    public static final CXtdIdXmlRsrc RSRC_CND = new CXtdIdXmlRsrc("CND");
    public static final CXtdIdXmlRsrc RSRC_DLK = new CXtdIdXmlRsrc("DLK");

    /** Resources checked after the load of a repository, in this order: each one must be present */
    public static final CXtdIdXmlRsrc[] ELMTSOTHER_LOADCHECK_LIST = {
        RSRC_FCY, RSRC_MES, RSRC_SPE, RSRC_FLD, RSRC_INT, RSRC_ENT, RSRC_BLC,
        RSRC_MEN, RSRC_PRF, RSRC_PAG, RSRC_ACT, RSRC_CND, RSRC_DLK
    };

    public CXtdIdXmlRsrc(String aId) {
        super(aId);
    }
}
