package xtend.server.common;

import com.ixvodex.tracecli.ITracer;
import com.ixvodex.util.CConfig;
import com.ixvodex.util.CStringFacilities;
import com.ixvodex.x3web.installparams.CInstallParams;
import com.ixvodex.x3web.waxtendserver.CXtdTraceSvc;

import xtend.util.CXtdErrorReport;
import xtend.util.id.CXtdIdRsrc;

/**
 * Configuration global Xtend.
 * 
 */
public abstract class CXtdConfig extends CConfig {

	// ---------------------------------------------------------------------------------
	// Constantes prefixes de configuration utilisees en statique et par les classes
	// descendantes
	// ---------------------------------------------------------------------------------
	private static final long serialVersionUID = 1L;
	/** Prefixe XTEND */
	public static String PREFIX_XTENDSERVER = "xtend";
	/** Prefixe Main Session */
	public static final String PREFIX_MAIN_SESSION = "session";
	/** Prefixe Main Server */
	public static final String PREFIX_MAIN_SERVER = "server";
	// -----------------------------------------------------------
	/** Parametres d'installation AGS */
	private CInstallParams pInstallParams = null;

	/**
	 * Construction en lecture de la configuration
	 * 
	 * @param aTracer Tracer
	 * @param aInstallParams Parametres d'installation AGS
	 * @param aFullPrefix Prefixe de la configuration
	 */
	public CXtdConfig(ITracer aTracer, CInstallParams aInstallParams, String aFullPrefix) {
		super(aTracer);

		pInstallParams = aInstallParams;

		// Loads the install parameters found under aFullPrefix into this configuration's
		// properties while the base constructor is still running.
		aInstallParams.putPrefixedParamsInProperties(aFullPrefix, this, false);
	}

	/**
	 * Retourne le prefixe de la classe heritant de {@link CXtdConfig}
	 *
	 * @return le prefixe de la classe heritant de {@link CXtdConfig}
	 */
	protected abstract String getPrefix();

	/**
	 * Controle la validite de la configuration
	 * 
	 * @param aRpt Rapport d'erreur a completer
	 */
	public void checkError(CXtdErrorReport aRpt) {
	}

	/**
	 * Ajout erreur dans rapport Remplace Key par la clef complete
	 * 
	 * @param aRpt Rapport d'erreur
	 * @param aRsrcKey Identifiant ressource
	 * @param aCfgKey Cle de la ressource dans la configuration
	 */
	public void checkErrorAdd(CXtdErrorReport aRpt, CXtdIdRsrc aRsrcKey, String aCfgKey) {

		// No separator is added between getPrefix() and aCfgKey, so the prefix must end with its
		// own separator if the key needs one. The message reads: config file name - resource text
		// - Key[prefix + key].
		aRpt.addError(CInstallParams.getConfigFileName() + " - " + CXtdResources.getDefRsrc(aRsrcKey) + " - Key[" + getPrefix() + aCfgKey + ']');
	}

	/**
	 * Retourne la valeur d'un parametre d'installation
	 * 
	 * @param aKey Cle du parametre
	 * @param aDef Valeur par defaut si le parametre n'existe pas
	 * @return Valeur du parametre
	 */
	public String getInstallProperty(String aKey, String aDef) {
		String wVal = pInstallParams.getProperty(aKey);
		// Only a missing key falls back to aDef. An empty value is returned as it is.
		return wVal == null ? aDef : wVal;

	}

	/**
	 * Retourne la version AGS
	 * 
	 * @return la version AGS
	 */
	public String getInstallVers() {
		return getInstallProperty("all.control.installvers", null);
	}

	public String getInstallVersNum() {
		return getInstallProperty("all.control.installversnum", null);
	}

	public String getInstallVersName() {
		return getInstallProperty("all.control.installversname", null);
	}

	/**
	 * Retourne le patch AGS
	 * 
	 * @return le patch AGS
	 */
	public String getInstallPatch() {
		return getInstallProperty("all.control.installpatch", null);
	}

	/**
	 * Retourne la version AGS complete
	 * 
	 * @return la version AGS complete
	 */
	public String getInstallVersFull() {
		// String concatenation turns a missing value into the text null. For example, number 12
		// with no patch gives "12_null".
		return getInstallVersNum() + '_' + getInstallPatch();
	}

	/**
	 * Retourne Vrai si version AGS 15w
	 * 
	 * @return Vrai si version AGS 15w
	 */
	boolean isVersion15w() {
		String wVers = getInstallVers();
		// A missing version counts as not 15w.
		return wVers != null && wVers.startsWith("15w");
	}

	/**
	 * Retourne la langue AGS
	 * 
	 * @return la langue AGS
	 */
	public String getInstallLang() {
		// Reads the parameter directly and returns null when it is absent.
		return pInstallParams.getProperty("all.host.language");
	}

	/**
	 * Description de la configuration dans une chaine
	 * 
	 * @return Description de la configuration dans une chaine
	 */
	public String descrToString() {
		return descrToBuilder(null).toString();
	}

	/**
	 * Description de la configuration dans un StringBuilder
	 * 
	 * @param aSB StringBuilder (peut etre null)
	 * @return Le StringBuilder passe en parametre ou cree et passe en retour, contenant la description
	 */
	public StringBuilder descrToBuilder(StringBuilder aSB) {

		// Appends to the caller's builder when one is given, so the description lands after any
		// content already there.
		aSB = aSB == null ? new StringBuilder() : aSB;
		return aSB.append(toStringDescrFull("\n")).append("\n");
	}

	@Override
	public String toString() {
		// Returns the full multi-line description.
		return descrToString();
	}

	// --------------------------------------------------------------------------------------
	// Static section
	// --------------------------------------------------------------------------------------
	/**
	 * Retourne le prefixe complet
	 * 
	 * @param aPrefix le prefixe de base
	 * @return Prefixe complet : Xtend + aPrefix
	 */
	private static String getFullPrefix(String aPrefix) {
		return CInstallParams.buildFullPrefixParam(PREFIX_XTENDSERVER, aPrefix);
	}

	/**
	 * Retourne le prefixe complet main session
	 * 
	 * @return Prefixe main session
	 */
	public static String getSessionPrefix() {
		return getFullPrefix(PREFIX_MAIN_SESSION);
	}

	/**
	 * Retourne le prefixe complet du serveur
	 * 
	 * @return Prefixe du serveur
	 */
	public static String getServerPrefix() {
		return getFullPrefix(PREFIX_MAIN_SERVER);
	}

	/**
	 * Retourne le prefixe complet du service Xtrace
	 * 
	 * @return Prefixe du service Xtrace
	 */
	public static String getTraceSvcPrefix() {
		// The key is built from the simple class name of CXtdTraceSvc, so renaming that class
		// changes which configuration entries are read.
		return getFullPrefix(CStringFacilities.getClasseName(CXtdTraceSvc.class));
	}
}
