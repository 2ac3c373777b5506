package xtend.session.rsrc;

import org.json.JSONObject;
import com.ixvodex.util.rsrc.CXRsrcText;
import com.ixvodex.util.rsrc.CXRsrcTextReadInfo;
import com.ixvodex.util.rsrc.CXRsrcUriPath;

import java.util.Collection;

import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParam;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamMEN;
import xtend.server.rsrcxtend.reposit.param.men.CXtdParamMENRoot;
import xtend.session.CXtdSessObject;
import xtend.session.CXtdSessSiteCtx;
import xtend.util.id.CXtdIdLang;
import xtend.util.list.CXtdMapKeyIdSynch;

/**
 * Manager le chargement dynamique des ressources des menus/portal pour Rh. <br>
 */
public class CXtdSessRsrcManagerRhPortal extends CXtdSessRsrcManager {

	// Liste des liste.js des menus, par langue
	private CXtdMapKeyIdSynch<CXtdIdLang, CXRsrcText>			pRsrcListesjs = new CXtdMapKeyIdSynch<CXtdIdLang, CXRsrcText>();

	//***************************************************************************

	public CXtdSessRsrcManagerRhPortal(CXtdSessObject aCreator, CXtdRepository aReposit) throws Exception {
		// The constructor only delegates to the base manager. The per-language cache below starts
		// empty and is filled on demand.
		super(aCreator, aReposit);
	}

	//************************************************************************************************

	@Override
	public void	destroy() {
		super.destroy();
		// The map is emptied, then released. Any call to rhGetRsrcListesJs after this has no cache
		// to read from.
		if (pRsrcListesjs != null) {
			pRsrcListesjs.clear();
			pRsrcListesjs = null;
		}
	}

	//**************************************************************************************************
	//
	//                                     MENUS - PORTAL
	//
	//**************************************************************************************************

	/**
	 * Charge dynamiquement et bufferise le script js des liste des menus
	 * INPUT 	aRemoteTimeStamp > 0 et égale à la date de la ressource Xtend => return null (inchangé)
	 */
	public CXRsrcText rhGetRsrcListesJs(CXRsrcUriPath aPath, CXtdSessSiteCtx aCtx, String aContentPathJSON, String aContentPrefix, long aRemoteTimeStamp) throws Exception {
		CXtdIdLang		wLang = aCtx.getSessUserLang();
		CXRsrcText		wRsrc = pRsrcListesjs.get(wLang);

		// The script is built once per user language. Later calls for the same language reuse the
		// cached text and keep its timestamp.
		if (wRsrc == null) {
			synchronized (pRsrcListesjs) {
				if (aContentPathJSON == null) {
					errPostMsgStr("rhGetRsrcListesJs - JSON path is empty");
				}

				//
				// On construit l'arbre JSON
				//
				JSONObject					wListe = new JSONObject();

				// Pour chaque menu X
				Collection<CXtdRepParam>	wMenus = getRepository().getParamMENList().values();
				// The prefix is upper-cased but menu ids are not. A menu only matches if its id is
				// already upper case. For example, prefix "rh" becomes "RH", and menu "RHPAY" is
				// published under the key "PAY".
				aContentPrefix = aContentPrefix == null ? "" : aContentPrefix.toUpperCase();
				for (CXtdRepParam x : wMenus) {
					CXtdRepParamMEN		wMenu = (CXtdRepParamMEN)x;
					String		wMenuId = wMenu.xtdIdGetStr().trim();
	
					if ((aContentPrefix.length() == 0) || wMenuId.startsWith(aContentPrefix)) {
						if (aContentPrefix.length() > 0) {
							wMenuId = wMenuId.substring(aContentPrefix.length());
						}
						// A menu whose id equals the prefix exactly would give an empty key, so it
						// is left out.
						if (!wMenuId.isEmpty()) {
							CXtdParamMENRoot		wRoot = wMenu.getRootNode(aCtx);
							wListe.put(wMenuId, wRoot.toJSONObject(wLang));
						}
					}
				}

				//
				// Créer la ressource
				//
				long		wRsrcTimeSTamp 	= (System.currentTimeMillis() / 1000) * 1000; // On se limite à des sec pour les test des date IfModifiedSince
				// The text is a script assignment "<aContentPathJSON>=<json tree>".
				wRsrc = new CXRsrcText(aPath, CXRsrcTextReadInfo.newInstanceFromString(aContentPathJSON + "=" + wListe.toString()), wRsrcTimeSTamp);

				pRsrcListesjs.put(wLang, wRsrc);
			}
		}

		//
		// Si une date distante est fournie => vérifier les dates LAST-MODIFIED
		// wRsrc.getTimeStampSyst() correspond à la date jour de la ressource interne
		//
		if ((wRsrc != null ) && (aRemoteTimeStamp > 0)) {
			long		wCurTimeStamp 	= wRsrc.getTimeStampSyst();
			if ((wCurTimeStamp > 0) && (aRemoteTimeStamp == wCurTimeStamp)) { // Les dates sont identiques, pas de modification
				// Null tells the caller that the client copy is unchanged.
				wRsrc = null;
			}
		}

		return wRsrc;
	}

}
