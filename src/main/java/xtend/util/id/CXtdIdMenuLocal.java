package xtend.util.id;

/**
 * Identifies an X3 local menu by its number.
 * <p>Its labels are published in the file "&lt;number&gt;.xml" of the X3 GEN/&lt;LANG&gt;/MENL directory.
 */
public class CXtdIdMenuLocal extends CXtdId<CXtdIdMenuLocal> {

    private static final String FILE_EXT = ".xml";

    public CXtdIdMenuLocal(int aNum) {
        super(String.valueOf(aNum));
    }

    public CXtdIdMenuLocal(String aNum) {
        super(aNum);
    }

    /** The menu number. */
    public String getNumAsString() {
        return getStrId();
    }

    /** The name of the published file of the menu. */
    public String getFileName() {
        return getStrId() + FILE_EXT;
    }
}
