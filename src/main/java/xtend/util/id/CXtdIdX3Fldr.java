package xtend.util.id;

/**
 * Identifies an X3 folder: X3 solution + X3 folder.
 * <p>The id text is "SOL/FLDR" (upper-cased like every {@link CXtdId}).
 */
public class CXtdIdX3Fldr extends CXtdId<CXtdIdX3Fldr> {

    private static final String SEP = "/";

    private final CXtdId pX3Sol;

    private final CXtdId pX3Fldr;

    public CXtdIdX3Fldr(String aX3Sol, String aX3Fldr) {
        this(new CXtdId(aX3Sol), new CXtdId(aX3Fldr));
    }

    public CXtdIdX3Fldr(CXtdId aX3Sol, CXtdId aX3Fldr) {
        super(idText(aX3Sol, aX3Fldr));
        pX3Sol = aX3Sol == null ? EMPTY_ID : aX3Sol;
        pX3Fldr = aX3Fldr == null ? EMPTY_ID : aX3Fldr;
    }

    private static String idText(CXtdId aX3Sol, CXtdId aX3Fldr) {
        return (aX3Sol == null ? "" : aX3Sol.getStrId()) + SEP + (aX3Fldr == null ? "" : aX3Fldr.getStrId());
    }

    /** The X3 solution. */
    public CXtdId getX3Sol() {
        return pX3Sol;
    }

    /** The X3 folder. */
    public CXtdId getX3Fldr() {
        return pX3Fldr;
    }

    /** Solution and folder joined by the given separator. */
    public String getPath(String aSep) {
        return pX3Sol.getStrId() + aSep + pX3Fldr.getStrId();
    }

    /** Valid when both the solution and the folder are given. */
    @Override
    public boolean isValid() {
        return pX3Sol.isValid() && pX3Fldr.isValid();
    }
}
