package xtend.server.rsrcxtend.reposit.param;

import java.util.Collection;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.enums.EXtdActParamMapOpt;
import xtend.server.rsrcxtend.enums.EXtdActType;
import xtend.server.rsrcxtend.enums.EXtdWsvcActionParam;
import xtend.server.rsrcxtend.enums.EXtdWsvcObjectAct;
import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdAction;
import xtend.util.id.CXtdIdEntity;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.list.CXtdList;

/**
 * Classe de description d'une action de servlet.
 * 
 */

public final class CXtdRepParamACT
extends CXtdRepParam<CXtdIdAction> {
	/** Chargement des messages d'appels et de réponses */
	public static class CXtdActMappings
	extends CXtdRepXmlList<CXtdParamActMapping> {
		/** Mapping depuis la racine XML principale */
		public CXtdActMappings(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt) {
			// Loading happens inside the constructor, so the mapping list is complete once built.
			super(aCreator, aRootElmt);
			load(aLoader, aRootElmt);
		}

		@Override
		protected CXtdParamActMapping loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx) {
			return new CXtdParamActMapping(this, aLoader, aElmt, aIdx);
		}
	}


	/** Chargement des paramètres de l'action (eventuellement uniquement les constantes) */
	public static class CXtdActParams
	extends CXtdRepXmlList<CXtdParamValueAction> {
		/** Indique un filtre sur les constantes */
		private boolean pOnlyConst;

		/** Parametres depuis la racine XML principale */
		public CXtdActParams(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt, boolean aOnlyConts) {
			super(aCreator, aRootElmt);
			pOnlyConst = aOnlyConts;
			load(aLoader, aRootElmt);
		}

		@Override
		protected CXtdParamValueAction loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx) {
			CXtdParamValueAction wParam = new CXtdParamValueAction(this, aLoader, aElmt, aIdx);
			// With the constant filter on, a non-constant line yields null instead of a parameter.
			if (pOnlyConst)
				return wParam.paramValIsConst() ? wParam  : null;
			else
				return wParam;
		}

		@Override
		public CXtdParamValueAction getObject(CXtdId aId) {
			return super.getObject(aId);
		}

	}

	/** Ligne designant une entite a supprimer */
	public static class CXtdActDelEntity
	extends CXtdRepXmlLin {
		/** Code de l'entite */
		private CXtdIdEntity pEntID = null;

		public CXtdActDelEntity(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt, int aIdx) {
			super(aCreator, aIdx);
			load(aLoader, aRootElmt);
		}

		@Override
		protected boolean loadNewCOL(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aVal) {
			// Only ENTSUPCOD is recognised. Without it, loadGetId returns null.
			if (aId.equals("ENTSUPCOD")) {
				pEntID = CXtdIdEntity.newEntityId(aVal);
				return true;
			} else
				return false;
		}
		
		@Override
		protected CXtdId loadGetId() {
			return pEntID;
		}

	}

	/** Chargement de la table des entites a supprimer */
	public static class CXtdActDelEntities
	extends CXtdRepXmlTab<CXtdActDelEntity> {
		/** Chargement depuis la racine XML principale */
		public CXtdActDelEntities(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt) {
			super(aCreator, aRootElmt);
			load(aLoader, aRootElmt);
		}

		@Override
		protected CXtdActDelEntity loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx) {
			return new CXtdActDelEntity(this, aLoader, aElmt, aIdx);
		}
	}

	/** Indique une rafraichissement des paramètres de l'environnement */
	private boolean pAcceptReload = false;

	/** Indique si l'action doit etre historisée */
	private boolean pLogEnabled = false;

	/** Identifiant de l'interface */
	private CXtdId pInterfaceId = null;

	/** Type d'action si ObjectService (par defaut) */
	private EXtdWsvcObjectAct pWsvcObjectAct = null;

	/** Parametres associes a l'acion si WsvcObject */
	private EXtdWsvcActionParam pWsvcObjectActionParam = null;

	/** Action de l'objet si Webservice de type objet */
	private Character pWsObjectActCode = null;

	/** Options de mappage des entrees */
	private EXtdActParamMapOpt pParamMapOptSend = null;

	/** Options de mappage des sorties */
	private EXtdActParamMapOpt pParamMapOptReturn = null;
	
	/** Liste de tous les paramètres */
	private CXtdActParams pAllParams = null;
	
	/** Récupération d'un mappinge existant sur une autre action */
	private CXtdIdAction pMappingReturnAct = null;
	
	/** Liste des paramètres constants */
	private CXtdActParams pConstParams = null;

	/** Liste des mappages en arref */
	private CXtdActMappings pCallMappings = null;

	/** Liste des mappages en retour */
	private CXtdActMappings pReturnMappings = null;
	
	/** Liste des entites a supprimer */
	private CXtdList<CXtdIdEntity> pDelEntitiesList = null;

	/** Traitement des entites a supprimer avant le mappage */
	private boolean pDelEntitiesBefore = false;

	/** Interface associee */
	private CXtdRepParamINT pInterface = null;

	/** Type de l'action */
	private EXtdActType pActionType = null;

	/** Indique si le niveau objet a besoin de cles supplémentaires */
	private boolean pX3ObjectActNeedsKeys = false; 

	/** Constructeur defini prive - passer par newInstance pour charger l'objet. */
	private CXtdRepParamACT (CXtdRepositObject aCreator){
		// Private so that instances come only from newInstance, which loads them.
		super (aCreator, CXtdIdXmlRsrc.RSRC_ACT);
	}

	/* ==========================
	 * 
	 * Partie chargement de configuration depuis un fichier XML
	 * 
	 ===========================*/

	@Override
	protected CXtdIdAction loadNewId(String aId) {
		return CXtdIdAction.newActId(aId);
	}

	@Override
	protected boolean loadNewFLD(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aValue) {
		// Returns true only for the ids listed here. Any other id makes the base load emit an
		// unknown-id warning.
		if (aId.equals("INTCOD")) // Interface
			pInterfaceId = new CXtdId(aValue);

		else if (aId.equals("OPTINP")) // Option de mappage en entrée
			pParamMapOptSend = EXtdActParamMapOpt.getEnum(valEnum(aValue));

		else if (aId.equals("OPTOUT")) // Option de mappage en sortie
			pParamMapOptReturn = EXtdActParamMapOpt.getEnum(valEnum(aValue));

		else if (aId.equals("ACTREFRESH")) // Refresh environ
			pAcceptReload = valYesNo(aValue);

		else if (aId.equals("WSOACT")) // Action web service
			pWsvcObjectAct = EXtdWsvcObjectAct.getEnum(valEnum(aValue));		

		else if (aId.equals("WSOACTBTN")) // Action web service X3
			pWsObjectActCode = aValue == null || aValue.isEmpty() ? null : aValue.charAt(0);				

		else if (aId.equals("LOGMOD")) // Option de log
			pLogEnabled = valYesNo(aValue);

		else if (aId.equals("ENTSUPBEF")) // Option de supression avant mappage
			pDelEntitiesBefore = valYesNo(aValue);

		else if (aId.equals("ACTTYP")) // Type d'action
			pActionType = EXtdActType.getEnum(valEnum(aValue));				

		else if (aId.equals("WSOTYPPAR")) // Type de paramètres WSO
			pWsvcObjectActionParam = EXtdWsvcActionParam.getEnum(valEnum(aValue));				

		else if (aId.equals("ACTMAPRET")) { // Action associee au mappage en retour
			// An invalid id is stored as null, so loadCheck skips the lookup of the other action.
			pMappingReturnAct = CXtdIdAction.newActId(aValue);			
			if (pMappingReturnAct == null || !pMappingReturnAct.isValid())
				pMappingReturnAct = null;
		}
			
		else
			return false;
		
		return true;
	}

	@Override
	protected CXtdRepXmlTabNode loadNewTAB(IXtdRepLoadRpt aLoader, Element aElmt, String aId) {
		CXtdRepXmlTabNode wResult = null;
		// The same XML table is loaded twice: once filtered to constant parameters and once in
		// full. Only the full list is returned, so only that one can be kept by the base load for
		// loadCheck and loadDoAfter.
		if (aId.equals("NUM40")) { // Les paramètres
			pConstParams = new CXtdActParams(this, aLoader, aElmt, true);
			pAllParams = new CXtdActParams(this, aLoader, aElmt, false);
			wResult = pAllParams;
		}
		
		else if (aId.equals("NUM20")) { // Les mappages en entrée
			pCallMappings = new CXtdActMappings(this, aLoader, aElmt);
			wResult = pCallMappings;
		}
		
		else if (aId.equals("NUM21")) { // Les mappages en sortie
			// loadCheck may replace this list with the return mappings of the ACTMAPRET action.
			wResult = pReturnMappings = new CXtdActMappings(this, aLoader, aElmt);
		}
		
		else if (aId.equals("ENTSUPNBR")) { // Les entites a supprimer
			// The list holds only entity ids and is sized from the table. An id is null for a line
			// without an ENTSUPCOD column.
			CXtdActDelEntities wTmp = new CXtdActDelEntities(this, aLoader, aElmt);
			pDelEntitiesList = new CXtdList<CXtdIdEntity>(wTmp.getSize());
			for (CXtdActDelEntity xDelEnt : wTmp.getObjects())
				pDelEntitiesList.add(xDelEnt.pEntID);
			
			wResult = wTmp;
		}
		
		return wResult;
	}

	@Override
	public boolean loadCheck(IXtdRepLoadRpt aLoader) {
		// The base checks (id validity, retained tables) run first. The derived values below are
		// set afterwards.
		boolean wOk = super.loadCheck(aLoader);
		
		if (pWsvcObjectAct != null) {
			// For an "other" action, the key requirement comes from the WSOTYPPAR value. Otherwise
			// the action enum supplies both the key flag and the code, overriding any code read
			// from WSOACTBTN.
			if (pWsvcObjectAct.isOther()) {
				pX3ObjectActNeedsKeys = pWsvcObjectActionParam.isParamKeyArray();
			}
			else {
				pX3ObjectActNeedsKeys = pWsvcObjectAct.needsKeyParams();
				pWsObjectActCode = pWsvcObjectAct.getX3Code();
			}
		}

		// The borrowed list is the other action's own object, not a copy, so both actions share
		// one set of return mappings. If that action is not in the repository, an error is
		// reported and this action keeps its own NUM21 list, if any.
		if (pMappingReturnAct != null) {
			CXtdRepParamACT wACT = aLoader.getReposit().getParamACT(pMappingReturnAct);
			if (wACT == null)
				wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_act_rtnmapping, pMappingReturnAct.xtdIdGetStr());
			else
				pReturnMappings = wACT.pReturnMappings;
		}

		// Both mapping options default to XTEND even when earlier checks failed.
		if (pParamMapOptSend == null)
			pParamMapOptSend = EXtdActParamMapOpt.XTEND;

		if (pParamMapOptReturn == null)
			pParamMapOptReturn = EXtdActParamMapOpt.XTEND;

		// The action type default and the interface link are only resolved when every earlier
		// check passed. A missing type gives a warning and falls back to STD.
		if (wOk) {
			if (pActionType == null) {
				loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_act_badtyp);
				pActionType = EXtdActType.STD;
			}

			// pas d'interface definie : rien a rattacher
			if (pInterfaceId == null || !pInterfaceId.isValid())
				;
			else {
				pInterface = aLoader.getReposit().getParamINT(pInterfaceId);
				if (pInterface == null)
					wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_act_nointerface, pInterfaceId);
				else if (pInterface.isX3ActionObj() && pWsObjectActCode == null)
					wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_act_noactioncode);
			}
		}
		
		return wOk;
	}

	/* ==========================
	 * 
	 * Partie action associee à l'objet memoire
	 * 
	 ===========================*/

	/** @return true si l'action permet un rchargement des profils utilisateurs */
	public boolean acceptReload() {
		return pAcceptReload;
	}

	/** @return true si l'historisation est positionnee */
	public boolean isLogEnabled() {
		return pLogEnabled;
	}




	/** @return true si cette action est associee à une interface */
	public boolean hasInterface() {
		return pInterface != null;
	}

	/** @return l'interface associee à cette action ou null */
	public CXtdRepParamINT getInterface() {
		return pInterface;
	}

	/** @return  true si l'action est une action sur un objet métier X3 */
	public boolean isX3ObjectAction() {
		return pInterface != null && pInterface.isX3ActionObj();
	}

	/** @return  true si l'action est associée à un service X3 */
	public boolean isX3SpgAction() {
		return pInterface != null && pInterface.isX3ActionSpg();
	}


	/** @return l'action à réaliser sur l'objet X3 si l'acion est un webservice objet */
	public Character getX3ObjectActionCode() {
		return pWsObjectActCode;
	}

	/** @return  true si l'action porte le jeu de cles */
	public boolean x3ObjectActNeedsKey() {
		return pX3ObjectActNeedsKeys;
	}


	/** @return le mode de mappage en entrée */
	public EXtdActParamMapOpt getParamMapOptSend() {
		return pParamMapOptSend;
	}

	/** @return le mode de mappage en sortie */
	public EXtdActParamMapOpt getParamMapOptReturn() {
		return pParamMapOptReturn;
	}

	/** @return true si la liste des paramètres est initialisée */
	public boolean hasParams() {
		return pAllParams != null && !pAllParams.isEmpty();
	}

	/** @return liste de tous les paramètres */
	public CXtdActParams getAllParams() {
		return pAllParams;
	}
	
	/** @return le paramètre recherché */
	public CXtdParamValueAction getParam(CXtdId aId) {
		return pAllParams == null ? null : pAllParams.getObject(aId);
	}
	
	/** @return true si la liste des mappages en arref est initialisée */
	public boolean hasCallMappings() {
		return pCallMappings != null && !pCallMappings.isEmpty();
	}

	/** @return true si la liste des paramètres constants est initialisée */
	public boolean hasConstParams() {
		return pConstParams != null && !pConstParams.isEmpty();
	}

	/** @return liste des paramètres constants */
	public CXtdActParams getConstParams() {
		return pConstParams;
	}
	
	/** @return la liste des mappages en entree */
	public Collection<CXtdParamActMapping> getCallMappings() {
		return pCallMappings.getObjects();
	}
	
	/** @return true si la liste des mappages en retour est initialisée */
	public boolean hasReturnMappings() {
		return pReturnMappings != null && !pReturnMappings.isEmpty();
	}

	/** @return la liste des mappages en sortie */
	public Collection<CXtdParamActMapping> getReturnMappings() {
		return pReturnMappings.getObjects();
	}
	
	/** @return true si la liste des mappages en entree ou sortie est initialisée */
	public boolean hasMappings() {
		return hasReturnMappings() || hasCallMappings();
	}

	/** @return true si le traitement de suppression a lieu avant le mappage */
	public boolean delEntitiesBefore() {
		return pDelEntitiesBefore;
	}

	/** @return true si il y a des entités à supprimer */
	public boolean hasDelEntities() {
		return pDelEntitiesList != null && !pDelEntitiesList.isEmpty();
	}

	/** @return les entites a supprimer */
	public Collection<CXtdIdEntity> getDelEntities() {
		return pDelEntitiesList.getList();
	}

	/** @return utilisation sur l'action de login */
	public boolean isActionLogin() {
		return pActionType != null && pActionType.isLogin();
	}






/* ==========================
 * 
 * Partie Description/Trace d'informations
 * 
 ===========================*/

	/** @return le builder complete de la description de l'action */
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wSB = super.descrToBuilder(aSB);
		descrAddProp(wSB, "Refresh", pAcceptReload);
		descrAddProp(wSB, "Log", pLogEnabled);
		descrAddProp(wSB, "Type", pActionType != null ? pActionType.name() : "None");

		if (hasInterface()) {
			descrAddProp(wSB, "Interface", pInterfaceId.getStrId());
			descrAddProp(wSB, "isX3Object", isX3ObjectAction());
			if (isX3ObjectAction()) {
				descrAddProp(wSB, "X3ObjAction", pWsObjectActCode.charValue());
				descrAddProp(wSB, "X3ObjActNeedsKeyParams", pX3ObjectActNeedsKeys);
			}
		}


		// A blank line separates the header properties from the indented sections.
		descrAddLine(wSB, "");

		// Parameter and mapping sections are collected separately so they can be indented as one
		// block under the header lines.
		StringBuilder wTmp = new StringBuilder();

		/* Affichage de la liste des parametres */
		if (hasParams()) {
			descrAddLine(wTmp, "AllParameters");
			descrAddIndent(wTmp, pAllParams.descrToString());
			
			if (hasConstParams()) {
				descrAddLine(wTmp, "ConstParameters");
				descrAddIndent(wTmp, pConstParams.descrToString());
			} else
				descrAddLine(wTmp, "No constant parameter");
		} else
			descrAddLine(wTmp, "No parameters");

		/* Affichage des mappages d'appels */
		if (pCallMappings == null || pCallMappings.isEmpty())
			descrAddLine(wTmp, "No calling mapping");
		else {
			descrAddLine(wTmp, "Calling mapping");
			descrAddIndent(wTmp, pCallMappings.descrToString());
		}

		/* Affichage des mappages de retour */
		if (pReturnMappings == null || pReturnMappings.isEmpty())
			descrAddLine(wTmp, "No return mapping");
		else {
			descrAddLine(wTmp, "Return mapping");
			descrAddIndent(wTmp, pReturnMappings.descrToString());
		}

		descrAddIndent(wSB, wTmp);
		return wSB;
	} // descrToBuilder


	/** Creation d'une instance complete chargee depuis l'element XML de l'action */
	public static CXtdRepParamACT newInstance(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aElmt) {
		// Only the XML load runs here. loadCheck and loadDoAfter are not called.
		CXtdRepParamACT wInst = new CXtdRepParamACT(aCreator);
		wInst.load(aLoader, aElmt);

		return wInst;
	}
}
