package xtend.util.id;

/**
 * Identifies a group or a table of an X3 web service parameter or result XML.
 */
public class CXtdIdMappingGrp extends CXtdId<CXtdIdMappingGrp> {

    /** Login sub-program group: AXUSERCODE, AXPWD, AXUSERPROF */
    public static final CXtdIdMappingGrp GRP_LOGIN_PARAMS = new CXtdIdMappingGrp("AXLOGIN");

    /** Login sub-program table of X3 logins: AX3SOL, AX3FLDR, AX3USER, AX3PWD, AX3LANG */
    public static final CXtdIdMappingGrp TAB_LOGIN_X3 = new CXtdIdMappingGrp("AX3LOGIN");

    /** Login sub-program table of user information: AXLOGCOD, AXLOGVAL */
    public static final CXtdIdMappingGrp TAB_LOGIN_RESULT = new CXtdIdMappingGrp("AXLOGRES");

    /** Technical group of the standard X3 objects: WW_MODSTAMP, WW_MODUSER */
    public static final CXtdIdMappingGrp X3OBJ_ADXTEC = new CXtdIdMappingGrp("ADXTEC");

    public CXtdIdMappingGrp(String aId) {
        super(aId);
    }
}
