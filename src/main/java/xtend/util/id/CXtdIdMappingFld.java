/*
 * Ids of the sub-fields of a mapping line. The constructor is private, so instances come only from
 * the constants and from newInstance, which gives back the shared constant for four codes and a
 * new object for the rest. The is* tests compare by reference, so they hold only for objects
 * obtained through newInstance or the constants.
 */
package xtend.util.id;

/**
 * <p>
 * Classe d'ID des champs définis dans un mapping (sous champ d'une ligne de mapping)
 * </p>
 * 
 */
public class CXtdIdMappingFld extends CXtdId<CXtdId> {

    /**
     * Parameter code field: newInstance maps its text to this shared instance, which isXParCod
     * recognises.
     */
    public static final CXtdIdMappingFld FLD_AXPARCOD = new CXtdIdMappingFld("AXPARCOD");

    public static final CXtdIdMappingFld FLD_AXPARVAL = new CXtdIdMappingFld("AXPARVAL");

    public static final CXtdIdMappingFld FLD_AXWHRLFTBRK = new CXtdIdMappingFld("AXWHRLFTBRK");

    public static final CXtdIdMappingFld FLD_AXWHRCOD = new CXtdIdMappingFld("AXWHRCOD");

    public static final CXtdIdMappingFld FLD_AXWHROPE = new CXtdIdMappingFld("AXWHROPE");

    public static final CXtdIdMappingFld FLD_AXWHRCODVAL = new CXtdIdMappingFld("AXWHRCODVAL");

    public static final CXtdIdMappingFld FLD_AXWHRRGTBRK = new CXtdIdMappingFld("AXWHRRGTBRK");

    public static final CXtdIdMappingFld FLD_AXWHRANDOR = new CXtdIdMappingFld("AXWHRANDOR");

    public static final CXtdIdMappingFld FLD_AXORDCOD = new CXtdIdMappingFld("AXORDCOD");

    public static final CXtdIdMappingFld FLD_AXORDTYP = new CXtdIdMappingFld("AXORDTYP");

    public static final CXtdIdMappingFld FLD_AXUSERCODE = new CXtdIdMappingFld("AXUSERCODE");

    public static final CXtdIdMappingFld FLD_AXPWD = new CXtdIdMappingFld("AXPWD");

    public static final CXtdIdMappingFld FLD_AXUSERPROFILE = new CXtdIdMappingFld("AXUSERPROF");

    public static final CXtdIdMappingFld FLD_AX3SOL = new CXtdIdMappingFld("AX3SOL");

    public static final CXtdIdMappingFld FLD_AX3FLDR = new CXtdIdMappingFld("AX3FLDR");

    public static final CXtdIdMappingFld FLD_AX3LANG = new CXtdIdMappingFld("AX3LANG");

    public static final CXtdIdMappingFld FLD_AX3USER = new CXtdIdMappingFld("AX3USER");

    public static final CXtdIdMappingFld FLD_AX3PWD = new CXtdIdMappingFld("AX3PWD");

    public static final CXtdIdMappingFld FLD_AXLOGCOD = new CXtdIdMappingFld("AXLOGCOD");

    public static final CXtdIdMappingFld FLD_AXLOGVAL = new CXtdIdMappingFld("AXLOGVAL");

    public static final CXtdIdMappingFld FLD_AMODSTAMP = new CXtdIdMappingFld("AMODSTAMP");

    public static final CXtdIdMappingFld FLD_AMODUSER = new CXtdIdMappingFld("AMODUSER");

    public static final CXtdIdMappingFld FLD_WW_MODSTAMP = new CXtdIdMappingFld("WW_MODSTAMP");

    public static final CXtdIdMappingFld FLD_WW_MODUSER = new CXtdIdMappingFld("WW_MODUSER");

    private CXtdIdMappingFld(String aFldCode) {
        super(aFldCode);
    }

    /**
     * Exposes the base class's xtdIdGet result under a mapping-specific name.
     */
    public CXtdId getCode() {
        return xtdIdGet();
    }

    public boolean isXParCod() {
        return this == FLD_AXPARCOD;
    }

    public boolean isXParVal() {
        return this == FLD_AXPARVAL;
    }

    /**
     * Identity test, so a modification-stamp field built some other way would not match;
     * newInstance prevents that for this code.
     */
    public boolean isModStamp() {
        return this == FLD_AMODSTAMP;
    }

    public boolean isModUser() {
        return this == FLD_AMODUSER;
    }

    /**
     * Matching uses equals against the raw code, not the ignore-case comparison used for blocks
     * and entities. Only the four codes with an is* test are mapped back. Every other code,
     * including those of the remaining constants such as AXUSERCODE, gets a new instance that is
     * not identical to its constant.
     */
    public static CXtdIdMappingFld newInstance(String aFldCode) {
        if (FLD_AXPARCOD.equals(aFldCode)) {
            return FLD_AXPARCOD;
        } else if (FLD_AXPARVAL.equals(aFldCode)) {
            return FLD_AXPARVAL;
        } else if (FLD_AMODSTAMP.equals(aFldCode)) {
            return FLD_AMODSTAMP;
        } else if (FLD_AMODUSER.equals(aFldCode)) {
            return FLD_AMODUSER;
        } else {
            return new CXtdIdMappingFld(aFldCode);
        }
    }

}
