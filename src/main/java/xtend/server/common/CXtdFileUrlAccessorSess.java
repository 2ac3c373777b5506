package xtend.server.common;

import com.ixvodex.util.rsrc.CXRsrcUriDir;
import com.ixvodex.util.rsrc.CXRsrcUriPath;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.server.rsrcxtend.reposit.rsrc.CXtdRepDirectory;
import xtend.session.rsrc.CXtdSessRsrcManager;
import xtend.util.id.CXtdIdLang;
import xtend.util.list.CXtdList;
import xtend.util.trace.IXtdTracer;

/**
 * Helper d'acces aux objets de l'arbre des ressources internes Xtend (fichiers statiques, ...)
 * 
 */
public class CXtdFileUrlAccessorSess extends CXtdObjectUtils {

	/** Objet createur */
	private CXtdSessRsrcManager pCreator;
	/**
	 * Repertoire des URL protegees
	 */
	private CXRsrcUriDir pProtectedPath;
	/**
	 * URL des pages protegees
	 */
	private CXtdList<CXRsrcUriPath> pProtectedUrls = new CXtdList<>();

	/**
	 * Constructeur de la classe
	 * 
	 * @param aCreator Gestionnaire des ressources de la session
	 */
	public CXtdFileUrlAccessorSess(CXtdSessRsrcManager aCreator) {

		super();

		pCreator = aCreator;

		// The protected directory is resolved once, for the site id current at construction.
		pProtectedPath = new CXRsrcUriDir(aCreator.getSessHttpContext().getServletMapping().getServletX_Protect(aCreator.getSiteId()));
	}

	@Override
	public void destroy() {
		super.destroy();
		// pCreator is used without a null check elsewhere, so no other method may be called after
		// destroy.
		pCreator = null;
	}

	/**
	 * Retourne l'URI d'acces a une ressource statique
	 * 
	 * @param aRsrcPath Chemin donne dans le document ou ficher de test
	 * @param aFLDDirPath Gestion du chemin dans le programme complementaire (avec langue et/ou Xtend Session,
	 *            Protection, ...)
	 * @param aRootDir Repertoire racine
	 * @param aDefExt Extension de fichier par defaut si elle different du defaut predefini
	 * @param aUrlJSessId Code session WEB
	 * @return l'URI d'acces a une ressource statique
	 */
	public String getFileURI(String aRsrcPath, CXtdRepParamFLD.CXtdFldDirPath aFLDDirPath, CXtdRepDirectory aRootDir, String aDefExt, String aUrlJSessId) {

		CXRsrcUriDir wDirPath = null;
		CXRsrcUriPath wRsrcPath = null;

		// A null or empty resource path, or no root directory, leaves wRsrcPath null. The call is
		// traced and then returns null.
		if (aRsrcPath != null && aRsrcPath.length() != 0 && aRootDir != null) {

			if (aFLDDirPath != null && !aFLDDirPath.isEmpty()) {
				// When no directory path is given, wDirPath stays null and the resource path is
				// used without a directory.
				wDirPath = evaluateDirPath(aFLDDirPath);
			}

			wRsrcPath = aDefExt != null ? CXRsrcUriPath.newInstanceWithExt(wDirPath, aRsrcPath, aDefExt) : new CXRsrcUriPath(wDirPath, aRsrcPath);

			if (wRsrcPath.isValid()) {

				// Only the file roots and HTML are remapped. Other roots keep the relative path.
				switch (aRootDir.getFileDirRoot()) {
					case X_FILES:
					case X_FILAPP:
					case X_TEND:
						wRsrcPath = pCreator.getServletMapping().getServletDataPath(aRootDir, wRsrcPath.getFullPath());
						break;
					case HTML:
						wRsrcPath = evaluateHTML(aRootDir, wRsrcPath);
						break;
					default:
						break;
				}
			}
		}

		IXtdTracer wTracer = pCreator.getTracer();
		if (wTracer != null && wTracer.traceOn()) {

			if (wRsrcPath == null) {
				wTracer.traceWrite("Bad resource path - Rsrc[" + (aRsrcPath == null ? "Null" : aRsrcPath) + "] - Dir[" + (wDirPath == null ? "Null" : wDirPath.getPath()) + "] - Root[" + (aRootDir == null ? "Null" : aRootDir.name()) + "]");
			} else {
				wTracer.traceWrite("Url - Rsrc[" + (aRsrcPath == null ? "Null" : aRsrcPath) + "] - Dir[" + (wDirPath == null ? "Null" : wDirPath.getPath()) + "] - Root[" + (aRootDir == null ? "Null" : aRootDir.name()) + "] - Url[" + wRsrcPath.getFullPath() + "]");
			}
		}

		if (wRsrcPath == null) {
			return null;
		}

		// La protection s'applique a la fin
		if (aFLDDirPath != null && aFLDDirPath.isIsProtected()) {
			wRsrcPath = evaluateRsrcProtected(aRootDir, wRsrcPath);
		}

		// Gestion de session
		String wURI = aUrlJSessId == null ? wRsrcPath.getFullPath() : wRsrcPath.getFullPath() + aUrlJSessId;

		return wURI;
	}

	/**
	 * Si la ressource est protegee, calcul une URL protégée
	 * 
	 * @param aRootDir Repertoire racine
	 * @param aRsrcPath Chemin de la ressource
	 * @return Chemin de la ressource protegee
	 */
	protected CXRsrcUriPath evaluateRsrcProtected(CXtdRepDirectory aRootDir, CXRsrcUriPath aRsrcPath) {
		// Without a protected directory, the path is returned unchanged and is not recorded.
		if (pProtectedPath != null) {
			// Construction d'un URI protégé de la forme : repertoire protege/hash/index
			pProtectedUrls.add(aRsrcPath);
			// Hash constant (0) si la ressource n'expire jamais du cache
			String wHascode = String.valueOf(aRootDir.getRsrcProvider().cacheNeverExpires() ? 0 : aRsrcPath.hashCode());
			aRsrcPath = new CXRsrcUriPath(pProtectedPath.concat(wHascode).concat(String.valueOf(pProtectedUrls.size() - 1)), aRsrcPath.getName());
		}

		return aRsrcPath;

	}

	/**
	 * Evalue l'objet chemin {@link CXtdRepParamFLD.CXtdFldDirPath}
	 * 
	 * @param aFLDDirPath Chemin a evaluer
	 * @return le repertoire evalue
	 */
	protected CXRsrcUriDir evaluateDirPath(CXtdRepParamFLD.CXtdFldDirPath aFLDDirPath) {
		// Evaluation des-eventuels champs de session XTend
		if (aFLDDirPath.hasXtendFields()) {
			// Xtend session fields are re-evaluated against the current session data on every
			// call.
			return aFLDDirPath.evaluate(pCreator.getSessDataManager());
		} else {
			return aFLDDirPath.getFileDirPath();
		}
	}

	/**
	 * Evalue le chemin html
	 * 
	 * @param aHtmlRootDir Repertoire racine html
	 * @param aRsrcPath Chemin de la ressource
	 * @return le chemin de la ressource dans le repertoire html de la langue utilisateur
	 */
	protected CXRsrcUriPath evaluateHTML(CXtdRepDirectory aHtmlRootDir, CXRsrcUriPath aRsrcPath) {

		CXtdIdLang wLang = pCreator.getSessUserLang();
		// Only checked when assertions are enabled.
		assert (wLang != null) : "Null user language";

		return new CXRsrcUriPath(pCreator.getServletMapping().getServletDataDir(aHtmlRootDir, wLang), aRsrcPath);
	}

	/**
	 * Retourne l'URI d'une page protegee
	 * 
	 * @param aIdx Index dans la liste des urls
	 * @return l'URI d'une page protegee
	 */
	public CXRsrcUriPath getProtectedUri(int aIdx) {
		// An index is only valid until clearProtectedUri is called.
		return aIdx < 0 ? null : pProtectedUrls.get(aIdx);
	}

	/**
	 * Efface les urls Protegees deja enregistrees
	 */
	public void clearProtectedUri() {
		if (pProtectedUrls != null) {
			// Indexes already embedded in issued protected URIs no longer resolve after this, and
			// numbering restarts at 0.
			pProtectedUrls.clear();
		}
	}

}
