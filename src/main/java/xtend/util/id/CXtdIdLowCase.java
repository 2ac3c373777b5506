/*
 * Ids built through the base constructor's two-argument form; a null copy source becomes an empty
 * id.
 */
package xtend.util.id;

public class CXtdIdLowCase extends CXtdId<CXtdIdLowCase> {

    public static final CXtdIdLowCase EMPTY_ID = new CXtdIdLowCase("");

    public CXtdIdLowCase(String aId) {
        super(aId, true);
    }

    public CXtdIdLowCase(CXtdIdLowCase aId) {
        super((aId == null) ? "" : aId.getId(), true);
    }

}
