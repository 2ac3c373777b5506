package xtend.util.id;

/**
 * <p>
 * classe d'identification des  langauges utilisés dans xtend
 * </p>
 */
public final class CXtdIdLang extends CXtdId<CXtdIdLang> {

    /**
     * Code langue pour l'anglais
     */
    public final static CXtdIdLang LANG_ENG = new CXtdIdLang("ENG");

    /**
     * Code langue pour le français
     */
    public final static CXtdIdLang LANG_FRA = new CXtdIdLang("FRA");

    /**
     * The constructor is public, so isEng and isFra compare with equals rather than by reference.
     */
    public CXtdIdLang(String aLang) {
        super(aLang);
    }
    
    public boolean isEng() {
        return this.equals(LANG_ENG);
    }

    public boolean isFra() {
        return this.equals(LANG_FRA);
    }
}
