package xtend.util.id;

/**
 * Numeric identifier (a rank, a number...).
 * <p>Equality and hash use the value only; the invalid value only serves {@link #isValid()}.
 */
public class CXtdIdNum<ClassNum extends Number & Comparable<ClassNum>> extends CXtdIdAbstract<CXtdIdNum<ClassNum>, ClassNum> {

    private final ClassNum pInvalidValue;

    /**
     * @param aValue the value
     * @param aInvalidValue the value that means "no id"
     */
    public CXtdIdNum(ClassNum aValue, ClassNum aInvalidValue) {
        super(aValue);
        pInvalidValue = aInvalidValue;
    }

    /** The value as an int (0 if none). */
    public int getInt() {
        return getId() == null ? 0 : getId().intValue();
    }

    @Override
    protected ClassNum getEmptyId() {
        return null;
    }

    @Override
    public String getStrId() {
        return String.valueOf(getId());
    }

    @Override
    public boolean isValid() {
        return getId() != null && !getId().equals(pInvalidValue);
    }

    @Override
    public boolean equals(Object aObj) {
        if (aObj == this)
            return true;
        if (!(aObj instanceof CXtdIdNum))
            return false;
        Object wValue = ((CXtdIdNum<?>) aObj).getId();
        return getId() == null ? wValue == null : getId().equals(wValue);
    }
}
