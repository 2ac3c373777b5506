package xtend.server.rsrcxtend.reposit.param;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.CXtdRepositObjectXml;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.server.rsrcxtend.reposit.param.adv.CXtdRepAdvParam;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.list.CXtdList;
import xtend.util.list.CXtdMapValId;

/**
 * Classe abstraite qui permet de gerer les techniques de base pour charger les
 * entites
 * (Chargement via XML des balises FLD, LST et TAB)
 * 
 *
 * @param <ClassId>
 *            le type d'identifiant de l'objet
 */
public abstract class CXtdRepParam<ClassId extends CXtdId>
extends CXtdRepositObjectXml<ClassId> {

	/** Descriptif de l'interface */
	private String pDescr = null;

	/** Liste des TAB charges et utilises */
	private CXtdList<CXtdRepXmlTabNode> pListTAB = new CXtdList<CXtdRepXmlTabNode>();

	/** Chargement correct ? */
	private boolean pLoadOk = false;

	/** Liste des parametres avances (memoire) */
	private CXtdMapValId<CXtdRepAdvParam> pAdvancedParams = new CXtdMapValId<CXtdRepAdvParam>();

	/**
	 * constructeur bidon
	 * 
	 * @param aCreator
	 *            l'instance du créateur
	 * @param aRsrcId
	 *            la description de la ressource associée à l'objet
	 */
	protected CXtdRepParam(CXtdRepositObject aCreator,
			CXtdIdXmlRsrc aRsrcId) {
		// The id is null here. load later sets it through loadSetId, so until then xtdIdGet()
		// gives null.
		super (aCreator, aRsrcId, null);
	}
	
	/**
	 * Constructeur avec info basiques (pas de chargement ici)
	 * 
	 * @param aCreator
	 *            l'instance du créataure
	 * @param aRsrcId
	 *            la description de la ressource associée à l'objet
	 * @param aObjectId
	 *            l'identifiant de l'interface
	 * @param aDescr
	 *            la description de l'interface
	 */
	protected CXtdRepParam(CXtdRepositObject aCreator,
			CXtdIdXmlRsrc aRsrcId, ClassId aObjectId, String aDescr ) {
		super (aCreator, aRsrcId, aObjectId);
		pDescr = aDescr;
	}


	/* ==========================
	 * 
	 * Destruction
	 * 
	 ===========================*/
	@Override
	public void destroy() {
		super.destroy();
		pDescr = null;
	}




	/* ==========================
	 *
	 * Partie chargement de configuration depuis un fichier XML
	 * 
	 ===========================*/
	/** Chargement depuis la racine XML principale */
	protected void load(IXtdRepLoadRpt aLoader, Element aRootElmt) {
		// Description and id are read before any FLD, LST or TAB element, so warnings raised below
		// carry this object's id through xtdIdGet().
		pDescr = elmtAttr(aRootElmt, ATTR_DES);
		loadSetId(loadNewId(elmtAttr(aRootElmt, ATTR_ID)));

		NodeList wList;
		Element wElmt;
		boolean wProcess;
		int wLen, wIdx;
		
		/* Liste des FLD */
		wList = elmtList(aRootElmt, TAG_FLD);
		if (wList != null) {
			wLen = wList.getLength();
			for (wIdx = 0; wIdx < wLen; wIdx++) {
				wElmt = (Element) wList.item(wIdx);
				wProcess = loadNewFLD(aLoader, wElmt, elmtAttr(wElmt, ATTR_ID), elmtVal(wElmt));
				// The base loadNewFLD always returns false, so each FLD that a subclass does not
				// recognise produces an unknown-id warning.
				if (!wProcess)
					loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_unknownid, elmtAttr(wElmt, ATTR_ID));
			} // for
		} // if
		
		/* Liste des LST */
		wList = elmtList(aRootElmt, TAG_LST);
		if (wList != null) {
			wLen = wList.getLength();
			for (wIdx = 0; wIdx < wLen; wIdx++) {
				wElmt = (Element) wList.item(wIdx);
				Object wLST = loadNewLST(aLoader, wElmt, elmtAttr(wElmt, ATTR_ID));
				// When the list is not recognised, its ITM children are not read. Items with empty
				// text are skipped, and the result of loadNewITM is ignored.
				if (wLST == null)
					loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_unknownid, elmtAttr(wElmt, ATTR_ID));
				else {
					NodeList wItmList = elmtList(wElmt, TAG_ITM);
					if (wItmList != null) {
						for (int j = 0; j < wItmList.getLength(); j++) {
							String wItmValue = elmtText((Element) wItmList.item(j));
							if (!wItmValue.isEmpty())
								loadNewITM(aLoader, wLST, wItmValue);
						} // for
					} // if
				} // else
			} // for
		} // if
		
		/* Liste des TAB */
		wList = elmtList(aRootElmt, TAG_TAB);
		if (wList != null) {
			wLen = wList.getLength();
			for (wIdx = 0; wIdx < wLen; wIdx++) {
				wElmt = (Element) wList.item(wIdx);
				// A null table gives an "unprocessed" warning. A table that is not isUsed() is
				// dropped without a warning and is never checked or post-processed.
				CXtdRepXmlTabNode wTab = loadNewTAB(aLoader, wElmt, elmtAttr(wElmt, ATTR_ID));
				if (wTab == null)
					loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_unprocessedid, elmtAttr(wElmt, ATTR_ID));
				else if (wTab.isUsed())
					pListTAB.add(wTab);
			} // for
		} // if
	} // load

	/**
	 * Creation de l'Id de l'interface via le code lu
	 * 
	 * @param aId
	 *            le code de l'interface associe aux messages lus
	 * @return l'identifiant cree
	 */
	protected abstract ClassId loadNewId(String aId);

	/**
	 * Filtrage des champs fixes reconnus (sinon c'est un UNUSED)
	 * 
	 * @param aLoader
	 *            l'intance de traitement du chargement XML
	 * @param aElmt
	 *            l'element XML courant de la configuration
	 * @param aId
	 *            le code de l'interface associe
	 * @return true si le champ est reconnu
	 */
	protected boolean loadNewFLD(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aValue) {
		return false;
	}

	/** Creation de nouvelles listes et actions associees */
	protected Object loadNewLST(IXtdRepLoadRpt aLoader, Element aElmt, String aId) {
		return null;
	}

	/** Chargement d'un nouvel item dans une liste creee */
	protected boolean loadNewITM(IXtdRepLoadRpt aLoader, Object aList, String aItmValue) {
		return false;
	}

	/** Extraction des listes TAB reconnus (sinon un avertissement est emis) */
	protected CXtdRepXmlTabNode loadNewTAB(IXtdRepLoadRpt aLoader, Element aElmt, String aId) {
		return null;
	}

	/** Traitement des extensions ... */
	protected void loadAdvanced(IXtdRepLoadRpt aLoader, CXtdRepAdvParam aId) {
	}

	/**
	 * 
	 * Verifications a faire pour les implantations. A utiliser pour
	 * l'initialisation du parametre a la reception des informations.
	 * 
	 * @return false si interface non chargee faute de donnees correctes
	 */
	@Override
	public boolean loadCheck(IXtdRepLoadRpt aLoader) {
		// Chargement des classes de base
		pLoadOk = super.loadCheck(aLoader);
		
		// Controles de base
		if (xtdIdGet() == null || !xtdIdGet().isValid())
			pLoadOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_nullid);

		// Listes TAB
		for (CXtdRepXmlTabNode wTab : pListTAB.getList())
			pLoadOk = wTab == null ? pLoadOk : pLoadOk & wTab.loadCheck(aLoader);

		return pLoadOk;
	} // loadCheck

	/** Traitements apres chargement, propages aux listes TAB */
	@Override
	public void loadDoAfter(IXtdRepLoadRpt aLoader) {
		// The parent runs first, then each non-null retained table.
		super.loadDoAfter(aLoader);
		
		// Listes TAB
		for (CXtdRepXmlTabNode wTab : pListTAB.getList()) {
			if (wTab != null)
				wTab.loadDoAfter(aLoader);
		}
	}

	/**
	 * creation et ajout d'un message d'erreur en phase de chargement
	 * 
	 * @param aMsg
	 *            le message de base sans le contexte
	 * @param aParams
	 *            les parametres du message
	 * @return false pour mettre a jour loadIsOk
	 */
	protected boolean loadErrAdd(IXtdRepLoadRpt aLoader, Exception e, CXtdIdRsrc aMsg, Object... aParams) {
		// The message is wrapped in msg_param_concat_load with the resource id and object id, so
		// the report names the parameter object. The arguments run rsrcId, id, message.
		return aLoader.loadErrAdd(e, CXtdIdRsrc.msg_param_concat_load, getRsrcId(), xtdIdGet(), getRsrc(aMsg, aParams));
	}

	/** Variante */
	protected boolean loadErrAdd(IXtdRepLoadRpt aLoader, CXtdIdRsrc aMsg, Object... aParams) {
		return aLoader.loadErrAdd(CXtdIdRsrc.msg_param_concat_load, getRsrcId(), xtdIdGet(), getRsrc(aMsg, aParams));
	}
	
	/**
	 * ajout d'un msg d'avertissement suite au chargement d'une interface
	 * 
	 * @param aMsg
	 *            le message de base sans le contexte
	 * @param aParams
	 *            les parametres du message
	 */
	protected void loadWarningAdd(IXtdRepLoadRpt aLoader, CXtdIdRsrc aMsg, Object... aParams) {
		aLoader.loadWarningAdd(CXtdIdRsrc.msg_param_concat_load, getRsrcId(), xtdIdGet(), getRsrc(aMsg, aParams));
	}

	/** Variante */
	protected void loadWarningAdd(IXtdRepLoadRpt aLoader, Exception e, CXtdIdRsrc aMsg, Object... aParams) {
		aLoader.loadWarningAdd(e, CXtdIdRsrc.msg_param_concat_load, getRsrcId(), xtdIdGet(), getRsrc(aMsg, aParams));
	}
	
	/**
	 * @return true si l'interface a ete correctement chargee
	 */
	public boolean loadIsOk() {
		return pLoadOk;
	}

	/**
	 * @return true si cette interface represente une lecture de token d'echange
	 */
	public boolean isToken() {
		return false;
	}

	/**
	 * @return true si cette interface est fictive et sert a simuler l'action de
	 *         mise a jour du timestamp
	 */
	public boolean isStamp() {
		return false;
	}

	/* =======
	* Partie associee à l'objet memoire
	*/

	/** @return le descriptif de l'interface */
	public String getDescr() {
		return pDescr;
	}




	/* ==========================
	* 
	* Partie gestion des erreurs
	* 
	* ==========================*/
	
	/** ajout d'un msg d'erreur ou de warning contexte parametre, avec l'exception d'origine */
	public void errPostMsg(Exception e, CXtdIdRsrc aMsg, Object... aParams)
			throws CXtdException {
				// For msg_param_concat_err the arguments run message, rsrcId, id. This order
				// differs from the load messages.
				super.errPost(e, CXtdIdRsrc.msg_param_concat_err, getRsrc(aMsg, aParams), getRsrcId(), xtdIdGet());
			}

	/**
	 * ajout d'un msg d'erreur ou de warning contexte parametre
	 * 
	 * @param aMsg
	 *            le message de base sans le contexte
	 * @param aParams
	 *            les parametres du message
	 */
	@Override
	public void errPost(CXtdIdRsrc aMsg, Object... aParams)
			throws CXtdException {
				super.errPost(CXtdIdRsrc.msg_param_concat_err, getRsrc(aMsg, aParams), getRsrcId(), xtdIdGet());
			}

	/* ==========================
	 * 
	 * Partie gestion des parametres avances
	 * 
	 ===========================*/

	/** Remise à RAZ de la liste des paramètres */
	public void paramAdvReset() {
		// The old map is replaced rather than cleared, so every lookup returns its default until
		// parameters are added again.
		pAdvancedParams = new CXtdMapValId<CXtdRepAdvParam>();
	}

	/** Ajout de paramètre */
	public void paramAdvAdd(CXtdRepAdvParam aParam) {
		pAdvancedParams.put(aParam);
	}

	/** Recherche d'une valeur avancée (aDefValue si rien trouve) */
	public String paramAdvGetValue (CXtdId aParam, String aDefValue) {
		// The default applies only when the parameter is absent. A parameter that is present but
		// has a null value returns null.
		CXtdRepAdvParam wParam = pAdvancedParams.get(aParam);
		return wParam == null  ? aDefValue: wParam.getValue();
	}

	/** Recherche d'une valeur avancée (null si rien trouve par defaut) */
	public String paramAdvGetValue(CXtdId aParam) {
		CXtdRepAdvParam wParam = pAdvancedParams.get(aParam);
		return wParam == null  ? null : wParam.getValue();
	}

	/** Recherche si une valeur avancé est identique à celle indiquee */
	public boolean paramAdvCheckValue(CXtdId aParam, String avalue) {
		String wValue = paramAdvGetValue(aParam);
		// The comparison ignores case. A null on either side gives false, even when both are null.
		if (wValue != null && avalue != null)
			return wValue.equalsIgnoreCase(avalue);
		else
			return false;
	}
	
	/** Recherche d'une valeur avancée */
	public boolean paramAdvGetBool(CXtdId aParam, boolean aDefValue) {
		CXtdRepAdvParam wParam = pAdvancedParams.get(aParam);
		// The default applies only when the parameter is absent. A present value is always
		// converted by str2Bool, unlike the int and long variants, which pass the default to the
		// conversion.
		return wParam == null  ? aDefValue : str2Bool(wParam.getValue());
	}

	/** Recherche d'une valeur avancée */
	public int paramAdvGetInt(CXtdId aParam, int aDefValue) {
		return str2Int(paramAdvGetValue(aParam), aDefValue);
	}

	/** Recherche d'une valeur avancée */
	public long paramAdvGetLong(CXtdId aParam, long aDefValue) {
		return str2Long(paramAdvGetValue(aParam), aDefValue);
	}



	/* ==========================
	 * 
	 * Partie Description/Trace d'informations
	 * 
	 ===========================*/
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wTmp = super.descrToBuilder(aSB);
		// A null or empty description is left out of the trace.
		if (pDescr != null && pDescr.length() != 0)
			descrAddProp(wTmp, "Descr", pDescr);

		return wTmp;
	} // descrToBuilder
}
