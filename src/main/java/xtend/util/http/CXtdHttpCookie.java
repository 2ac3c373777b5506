package xtend.util.http;

import com.ixvodex.util.CXDescrUtil;

import javax.servlet.http.Cookie;

/**
 * Gestion d'un cookie utilisé par les échanges HTTP 
 */
public class CXtdHttpCookie extends CXDescrUtil {
	private Cookie pCookie = null;

	/**
	 * @param aCookie Cookie à exploiter
	 */
	public CXtdHttpCookie(Cookie aCookie) {
		pCookie = aCookie;
	}

	/**
	 * Positionne la valeur
	 * @param aValue valeur (null devient vide)
	 */
	public void setValue(String aValue) {
		// Null is stored as an empty string, so getValue and the parsers see "" rather than null.
		pCookie.setValue(aValue == null ? "" : aValue);
	}

	/**
	 * Positionne la valeur avec un entier
	 * @param aValue valeur entière
	 */
	public void setValue(int aValue) {
		this.setValue(String.valueOf(aValue));
	}

	/**
	 * Récupere la valeur du cookie
	 * @return String (vide si nulle)
	 */
	public String getValue() {
		String wVal = pCookie.getValue();
		return wVal == null ? "" : wVal;
	}

	/**
	 * Restitue la valeur décodée en int
	 * @param aDefValue Valeur par défaut si la valeur n'est pas un entier
	 * @return Valeur du cookie en int
	 */
	public int getIntValue(int aDefValue) {
		try {
			// Non-numeric or empty values such as "abc" return aDefValue. getValue never returns
			// null.
			return Integer.parseInt(this.getValue());
		} catch(Exception e) {
			return aDefValue;
		}
	}
	
	/**
	 * Restitue la valeur décodée en boolean
	 * @param aDefValue Valeur par défaut en cas d'erreur
	 * @return Valeur du cookie en boolean
	 */
	public boolean getBoolValue(boolean aDefValue) {
		try {
			// parseBoolean never throws. Only "true" in any letter case gives true; anything else,
			// empty included, gives false.
			return Boolean.parseBoolean(this.getValue());
		} catch(Exception e) {
			return aDefValue;
		}
	}

	
	/**
	 * @return Cookie qui est utilisé
	 */
	public Cookie getCookie() {
		return pCookie;
	}

	/**
	 * @see com.ixvodex.util.CXDescrUtil#descrToBuilder(java.lang.StringBuilder)
	 */
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wBuff = this.descrAddProp(aSB,"Name", pCookie.getName());
		this.descrAddProp(wBuff,"Value", this.getValue());
		this.descrAddProp(wBuff,"Path", pCookie.getPath());
		this.descrAddProp(wBuff,"MaxAge(Sec)",pCookie.getMaxAge());
		// Only a positive max age counts as persistent. A negative age (browser session) or 0 is
		// reported as false.
		this.descrAddProp(wBuff,"Persistent",pCookie.getMaxAge() > 0);
		this.descrAddProp(wBuff,"Domain",pCookie.getDomain());
		return wBuff;
	}
}
