/*
 * Loads and checks the site-wide portal settings from one repository XML element. newInstance
 * builds the object and calls load, which hands each field to loadNewFLD, the email list to
 * loadNewLST and loadNewITM, and the language, X3 link and free parameter tables to loadNewTAB;
 * fields this class does not know go to the nested advanced parameters object. loadCheck then
 * applies defaults and resolves page aliases against the repository. It also fetches the server X3
 * link objects for the configured codes and reports errors or warnings to the loader. After that
 * the accessors serve lookups such as language formats, X3 links and free parameters. Language
 * rows write the outer pDefLang while they load, so the default language is known before loadCheck
 * runs.
 */
package xtend.server.rsrcxtend.reposit.param;

import com.ixvodex.util.rsrc.CXRsrcUriPath;
import com.ixvodex.x3.formater.IFormat;

import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.CXtdSrvX3Link;
import xtend.server.rsrcxtend.enums.EXtdFieldType;
import xtend.server.rsrcxtend.enums.EXtdFldFileRoot;
import xtend.server.rsrcxtend.enums.EXtdProtocol;
import xtend.server.rsrcxtend.enums.EXtdRemoteLocal;
import xtend.server.rsrcxtend.enums.EXtdTypeExpires;
import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.CXtdFormater;
import xtend.util.CXtdPageAlias;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.list.CXtdList;
import xtend.util.list.CXtdMapValId;

/*****************************************************************************/
/*****************************************************************************/
/***			 Classe XML Xtend Param FCY									   ***/
/*****************************************************************************/
public final class CXtdRepParamFCY extends CXtdRepParam< CXtdId > {
/*****************************************************************************/
/*** member Section															***/
/*****************************************************************************/

	//---
	private CXtdPageAlias					pHomePageAlias = null;
	/**
	 * Protocol used when no PRODEF field is present; the field overwrites it during load.
	 */
	private EXtdProtocol					pDefaultProtocol = EXtdProtocol.HTTP;
	private boolean							pDisplayReport = false;
	private boolean							pDisplayToolsSettings = false;

	//--- Langue XTND/SAGE par défaut
	private CXtdFcyLang						pDefLang = null;
	
	//--- Liste des langues utilisées
	private CXtdFcyLangLst					pLangs = null;
	
	//--- Liste des liens SAGE
	private CXtdFcyX3LinkLst				pX3Links = null;

	//--- Liste des paramètres libres
	private CXtdFcyParamLst					pFreeParams = null;

	//--- Pages XTND speciales
	private CXtdPageAlias					pDefLogonPage = null;
	private CXtdPageAlias					pErrorPage = null;
	private CXtdPageAlias					pRestoreSessPage = null;

	//---
	private boolean							pLogEnabled = false;
	/**
	 * Starts true, so the HTML root is split by language unless a DIRLANG field says otherwise.
	 */
	private boolean							pHasRootByLang = true;

	//--- Email du site xtend
	private CXtdList<String>				pEMails = null;

	//---
	private long							pTimeoutSessMin = 0;

	//--- Cible de lien par défaut du portail web
	private CXtdRepParamDLK					pDynLinkHome = null;
	
	//--- Version produit
	private static final int				GPRODUIT_RH = 2;

	//--- Accès réservataires
	private long							pWebRsrcBusySleepTime	= 100L; /* ms 							*/
	/**
	 * No loading method in this class assigns these two values, so callers always get 100 ms and 5
	 * retries.
	 */
	private int								pWebRsrcBusyNbRetries	= 5; 	/* Nombre d'essais 			*/

	//--- Utilisation des profils utilisateurs
	private boolean							pEnableUserProfile = false;
	
	/**
	 * Full path of the default image from IMGDEF or INGDEF; loadCheck stores NO_IMAGE here when no
	 * valid path was loaded.
	 */
	private String							pDefImagePath = null;

	private static final String				NO_IMAGE = "xtdNoImg.jpg";
	
	//--- Extension des documents AJAX associés aux images
	private String							pDefImgExt = null;

	//--- Extension des documents AJAX associés aux pièces jointes
	private String							pDefPjExt = null;

	//--- Alias de la page site indisponible associé à SOP/MCE
	private CXtdPageAlias					pSiteAvailPageAlias = null;
	/**
	 * Holds the raw MCEFLG flag after load; loadCheck keeps it true only if the site-unavailable
	 * page alias also survived the repository check.
	 */
	private boolean							pSiteAvailable = true;
	
	//--- Paramètres techniques avancés
	private CXtdFCYAdvanced					pTechAdvParams = null;
	
	//--- Liens SAGE 
	private CXtdMapValId<CXtdSrvX3Link>		pX3LinkList	= null;
	/**
	 * Server link whose code matches the row flagged as default; stays null when no row is flagged
	 * or the server lookup has no entry for that code.
	 */
	private CXtdSrvX3Link					pX3LinkDef	= null;

	//---
	private int								pGProduit = 0;
	/**
	 * Lazy caches filled on the first call to getX3Langs or getUserLangs and never rebuilt, so
	 * they reflect the language table at that first call.
	 */
	private CXtdList<String>				pX3Langs = null;
	private CXtdList<String>				pUserLangs	= null;

/*****************************************************************************/
/*** Nested Class section													***/
/*****************************************************************************/

	public class CXtdFcyLang extends CXtdRepXmlLin {
	//-------------------------------------------------------------------------
	//--- Déclaration variable
	//-------------------------------------------------------------------------

		private CXtdIdLang						pCodeXtend = null;
		/**
		 * X3-side code of the language; getX3Lang and getX3Langs read it directly, while the Xtend
		 * code above is the row key.
		 */
		private CXtdIdLang						pCodeX3 = null;

		/**
		 * One formatter per kind of field, built by CXtdFormater from the column text; the outer
		 * getFormat picks one of them by field type.
		 */
		private IFormat							pFormatCur = null;
		private IFormat							pFormatInt = null;
		private IFormat							pFormatDec = null;
		private IFormat							pFormatDat = null;
		private boolean							pDefault = false;
			
		
	//-------------------------------------------------------------------------
	//--- Section constructeur
	//-------------------------------------------------------------------------

		public CXtdFcyLang(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt, int aIdx) {
			// The base constructor runs before load so that creator and row index are set when the
			// columns are parsed.
			super(aCreator, aIdx);
			load(aLoader, aRootElmt);
		}

		@Override
		protected boolean loadNewCOL( IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aVal) {
			// Each recognised column id sets one field and returns true; any other id returns
			// false, so the caller knows the column was not taken.
			if 		(aId.equals("LANCOD")) {
				pCodeXtend = new CXtdIdLang(aVal);
			}
			else if (aId.equals("LANADS")) {
				pCodeX3 = new CXtdIdLang(aVal);
			}
			else if (aId.equals("LANFMTCUR")) {
				pFormatCur = CXtdFormater.newFormat(aVal);
			}
			else if (aId.equals("LANFMTINT")) {
				pFormatInt = CXtdFormater.newFormat(aVal);
			}
			else if (aId.equals("LANFMTDEC")) {
				pFormatDec = CXtdFormater.newFormat(aVal);
			}
			else if (aId.equals("LANFMTDAT")) {
				pFormatDat = CXtdFormater.newFormat(aVal);
			}
			else if (aId.equals("LANDEF")) {
				// This inner class writes the outer pDefLang directly; when several rows are
				// flagged yes, the row loaded last becomes the default.
				pDefault = valYesNo(aVal);
				if (pDefault)
					pDefLang = this;
			}
			else
				return false;

			return true;
		}
		
		@Override
		public boolean loadCheck(IXtdRepLoadRpt aLoader) {
			// Every check runs even after a failure, so each missing or invalid code and format
			// gets its own message instead of only the first one.
			boolean wOk = super.loadCheck(aLoader);

			if (pCodeXtend == null || !pCodeXtend.isValid())
				wOk = loadErrAdd( aLoader,	CXtdIdRsrc.msg_param_fcy_noxtdcode);

			if (pCodeX3 == null || !pCodeX3.isValid())
				wOk = loadErrAdd( aLoader,	CXtdIdRsrc.msg_param_fcy_nox3code);

			if (pFormatCur == null || !pFormatCur.isValid())
				wOk = loadErrAdd( aLoader,	CXtdIdRsrc.msg_param_fcy_nofmtcur);

			if (pFormatInt == null || !pFormatInt.isValid())
				wOk = loadErrAdd( aLoader,	CXtdIdRsrc.msg_param_fcy_nofmtint);

			if (pFormatDec == null || !pFormatDec.isValid())
				wOk = loadErrAdd( aLoader,	CXtdIdRsrc.msg_param_fcy_nofmtdec);

			if (pFormatDat == null || !pFormatDat.isValid())
				wOk = loadErrAdd( aLoader,	CXtdIdRsrc.msg_param_fcy_nofmtdat);

			return wOk;
		}

		@Override
		public CXtdId loadGetId() {
			// Rows are keyed by their Xtend language code, which is the key that getLang and
			// hasUserLang look up in the table.
			return pCodeXtend;
		}

	//-------------------------------------------------------------------------
	//--- Acces au donnees
	//-------------------------------------------------------------------------

		public CXtdIdLang				getCodeXtend()				{ return pCodeXtend;			}

		public CXtdIdLang				getCodeX3()					{ return pCodeX3;				}

		public IFormat 					getFormatCur() 				{ return pFormatCur;			}
		public IFormat 					getFormatInt() 				{ return pFormatInt;			}
		public IFormat 					getFormatDec() 				{ return pFormatDec;			}
		public IFormat 					getFormatDat() 				{ return pFormatDat;			}

		public boolean					getDefault()				{ return pDefault;				}

	//-------------------------------------------------------------------------
	//--- Conversion en String
	//-------------------------------------------------------------------------

		@Override
		public StringBuilder descrToBuilder(StringBuilder aSB) {
			// Null members print as None, so a row that failed its checks can still be described.
			StringBuilder wTmp = super.descrToBuilder(aSB);
			
			descrAddProp(wTmp, "CodeXtend",			pCodeXtend == null			? "None" : pCodeXtend.toString());
			descrAddLine(wTmp, "CodeX3Fldr",		pCodeX3	 == null			? "None" : pCodeX3.toString());
			descrAddProp(wTmp, "Currency",			pFormatCur == null			? "None" : pFormatCur.getString());
			descrAddProp(wTmp, "Integer",			pFormatInt == null			? "None" : pFormatInt.getString());
			descrAddProp(wTmp, "Decimal",			pFormatDec == null			? "None" : pFormatDec.getString());
			descrAddProp(wTmp, "Date",				pFormatDat == null			? "None" : pFormatDat.getString());
			
			return wTmp;
		}
	}

	/*************************************************************************/
	public class CXtdFcyLangLst extends CXtdRepXmlTab<CXtdFcyLang> {

	//-------------------------------------------------------------------------
	//--- Section constructeur
	//-------------------------------------------------------------------------
		public CXtdFcyLangLst(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt) {
			super(aCreator, aRootElmt);
			// load reads the row elements and turns each one into a language row through
			// loadNewLIN below.
			load(aLoader, aRootElmt);
		}

		@Override
		protected CXtdFcyLang loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx) {
			// The enclosing parameter object is the implicit outer instance of each row, which
			// lets a row flagged as default set pDefLang.
			return new CXtdFcyLang( this, aLoader, aElmt, aIdx);
		}
	}
	
	/*************************************************************************/
	public static class CXtdFcyX3Link extends CXtdRepXmlLin {
	//-------------------------------------------------------------------------
	//--- Déclaration variable
	//-------------------------------------------------------------------------

		private CXtdId							pCode = null;

		/**
		 * pDefault is read by the link list while the row is being built; pUseInternalBus is read
		 * by useInternalBusX3Link.
		 */
		private boolean							pDefault = false;
		private boolean							pUseInternalBus = false;
	//-------------------------------------------------------------------------
	//--- Section constructeur
	//-------------------------------------------------------------------------

		public CXtdFcyX3Link(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt, int aIdx) {
			super(aCreator, aIdx);
			load(aLoader, aRootElmt);
		}

		@Override
		protected boolean loadNewCOL( IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aVal) {
			// LNKADX gives the code that keys the row, and LNKADSDEF gives its default flag.
			if 		(aId.equals("LNKADX")) {
				pCode = new CXtdId<>(aVal);
			}
			else if (aId.equals("LNKADSDEF")) {
				pDefault = valYesNo(aVal);
			}

			if (aId.equals("LNKBUSINT"))  {
				// LNKBUSINT sets whether this link uses the internal bus.
				pUseInternalBus = valYesNo(aVal);
			} else {
				return false;
			}
			return true;
		}

		@Override
		public boolean loadCheck(IXtdRepLoadRpt aLoader) {
			boolean wOk = super.loadCheck(aLoader);
			// A link row without a valid code is an error, whereas a free parameter row without
			// one only raises a warning.
			if (pCode == null || !pCode.isValid())
				wOk = loadErrAdd( aLoader,	CXtdIdRsrc.msg_param_emptycod);

			return wOk;
		}

		@Override
		public CXtdId loadGetId() {
			// This code is the key used by pX3Links.getObject, for example in
			// useInternalBusX3Link.
			return pCode;
		}

	//-------------------------------------------------------------------------
	//--- Acces au donnees
	//-------------------------------------------------------------------------

		public boolean					isDefault	() 	{ return pDefault; }
		public boolean					useInternalBus() { return pUseInternalBus; }

	//-------------------------------------------------------------------------
	//--- Conversion en String
	//-------------------------------------------------------------------------

		@Override
		public StringBuilder descrToBuilder(StringBuilder aSB) {
			// Adds nothing beyond the base description; code and flags are not printed.
			StringBuilder wTmp = super.descrToBuilder(aSB);
			return wTmp;
		}
	}
	
	/*************************************************************************/
	public static class CXtdFcyX3LinkLst extends CXtdRepXmlTab<CXtdFcyX3Link> {
		
		/**
		 * Code of the last row flagged as default during load; stays null when no row carries the
		 * flag.
		 */
		private CXtdId							pDefX3Link = null;
	//-------------------------------------------------------------------------
	//--- Section constructeur
	//-------------------------------------------------------------------------
		public CXtdFcyX3LinkLst(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt) {
			super(aCreator, aRootElmt);
			load(aLoader, aRootElmt);
		}

		@Override
		protected CXtdFcyX3Link loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx) {
			// The row constructor has already loaded its columns, so isDefault is known at this
			// point.
			CXtdFcyX3Link wLink = new CXtdFcyX3Link( this, aLoader, aElmt, aIdx);
			
			if (wLink.isDefault())
				pDefX3Link = wLink.pCode;

			return wLink;
		}

	//-------------------------------------------------------------------------
	//--- Acces au donnees
	//-------------------------------------------------------------------------
		public CXtdId 					getDefX3Link() 	{ return pDefX3Link; }
	}

	/*************************************************************************/
	public static class CXtdFcyParam extends CXtdRepXmlLin {
	//-------------------------------------------------------------------------
	//--- Déclaration variable
	//-------------------------------------------------------------------------

		private CXtdId							pCode = null;
		/**
		 * Raw column text kept unparsed; getFreeParam returns it as is.
		 */
		private String							pValue = null;

	//-------------------------------------------------------------------------
	//--- Section constructeur
	//-------------------------------------------------------------------------

		public CXtdFcyParam(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt, int aIdx) {
			super(aCreator, aIdx);
			load(aLoader, aRootElmt);
		}

		@Override
		protected boolean loadNewCOL( IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aVal) {
			// PAR gives the key and PARVAL the value; other ids are refused.
			if 		(aId.equals("PAR")) {
				pCode = new CXtdId<>(aVal);
			}
			else if (aId.equals("PARVAL")) {
				pValue = aVal;
			}
			else
				return false;

			return true;
		}

		@Override
		public boolean loadCheck(IXtdRepLoadRpt aLoader) {
			boolean wOk = super.loadCheck(aLoader);

			// A missing or invalid code only adds a warning and leaves wOk untouched, so the row
			// does not fail the load.
			if (pCode == null || !pCode.isValid())
				loadWarningAdd( aLoader,	CXtdIdRsrc.msg_param_emptycod);

			return wOk;
		}

		@Override
		public CXtdId loadGetId() {
			return pCode;
		}

	//-------------------------------------------------------------------------
	//--- Acces au donnees
	//-------------------------------------------------------------------------

		public CXtdId					getCode		() 	{ return pCode;		}
		public String					getValue	() 	{ return pValue;	}

	//-------------------------------------------------------------------------
	//--- Conversion en String
	//-------------------------------------------------------------------------

		@Override
		public StringBuilder descrToBuilder(StringBuilder aSB) {
			StringBuilder wTmp = super.descrToBuilder(aSB);

			descrAddProp(wTmp, "Code",	pCode	== null ? "None" : pCode.toString());
			// The value is passed as is and may be null when PARVAL was absent.
			descrAddProp(wTmp, "Value",	pValue);

			return wTmp;
		}
	}

	/*************************************************************************/
	public static class CXtdFcyParamLst extends CXtdRepXmlTab<CXtdFcyParam> {

	//-------------------------------------------------------------------------
	//--- Section constructeur
	//-------------------------------------------------------------------------
		public CXtdFcyParamLst(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt) {
			super(aCreator, aRootElmt);
			load(aLoader, aRootElmt);
		}

		@Override
		protected CXtdFcyParam loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx) {
			// Each row element becomes one free parameter row that has loaded its own columns.
			return new CXtdFcyParam( this, aLoader, aElmt, aIdx);
		}
	}

	
	/*************************************************************************
	 * 																		 *
	 * 			CLASSE CXtdFCYAdvanced: paramètres techniques avancés		 *
	 * 																		 *
	 *************************************************************************/
	public static class CXtdFCYAdvanced extends CXtdRepositObject<CXtdId> {

	//-------------------------------------------------------------------------
	//--- Déclaration des variables
	//-------------------------------------------------------------------------
		private boolean							pXHtmlLocal = false;
		private boolean							pXFilesLocal = false;
		private boolean							pXFlashLocal = false;
		/**
		 * Each cache duration starts as NOCACHE and changes only if its HCE field is present; the
		 * getters convert the enum to seconds.
		 */
		private EXtdTypeExpires					pXHtmlCacheExpires = EXtdTypeExpires.NOCACHE;
		private EXtdTypeExpires					pXtendCacheExpires = EXtdTypeExpires.NOCACHE;
		private EXtdTypeExpires					pXFilesCacheExpires = EXtdTypeExpires.NOCACHE;
		private EXtdTypeExpires					pXFileAppCacheExpires = EXtdTypeExpires.NOCACHE;
		private EXtdTypeExpires					pXFlashCacheExpires = EXtdTypeExpires.NOCACHE;
		/**
		 * Stays null when SCTROO is absent; the description then prints None.
		 */
		private EXtdFldFileRoot					pScriptTypeRoot = null;
		private String							pScriptDirRep = null;
		/**
		 * Both timestamp checks start enabled; CTSDIC and CTSHTM can turn them off.
		 */
		private boolean							pTimestampReposit = true;
		private boolean							pTimestampPageHtml = true;

	//-------------------------------------------------------------------------
	//--- Section constructeur & initialisation
	//-------------------------------------------------------------------------
		public CXtdFCYAdvanced(CXtdRepositObject aCreator) {
			// This object has no XML element of its own and gets the fixed id "nothing"; the outer
			// loadNewFLD feeds its fields.
			super(aCreator, new CXtdId("nothing"));
		}

		/**
		 * Receives the field ids that the outer loadNewFLD did not match; ids not listed here
		 * return false and stay unused.
		 */
		protected boolean loadNewFLD(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aValue) {
			// The LOC fields pass through EXtdRemoteLocal.isLocal, so each location becomes a
			// boolean.
			if 		(aId.equals("LOCHTM"))
				pXHtmlLocal = EXtdRemoteLocal.isLocal(valEnum(aValue));

			else if (aId.equals("LOCFIL"))
				pXFilesLocal = EXtdRemoteLocal.isLocal(valEnum(aValue));

			else if (aId.equals("LOCFLA"))
				pXFlashLocal = EXtdRemoteLocal.isLocal(valEnum(aValue));

			else if (aId.equals("HCEHTM"))
				pXHtmlCacheExpires = EXtdTypeExpires.getEnum(valEnum(aValue));

			else if (aId.equals("HCEXTD"))
				pXtendCacheExpires = EXtdTypeExpires.getEnum(valEnum(aValue));

			else if (aId.equals("HCEFIL"))
				pXFilesCacheExpires = EXtdTypeExpires.getEnum(valEnum(aValue));

			else if (aId.equals("HCEAPP"))
				pXFileAppCacheExpires = EXtdTypeExpires.getEnum(valEnum(aValue));

			else if (aId.equals("HCEFLA"))
				pXFlashCacheExpires = EXtdTypeExpires.getEnum(valEnum(aValue));

			else if (aId.equals("SCTROO")) 
				pScriptTypeRoot = EXtdFldFileRoot.getEnum(valEnum(aValue));

			else if (aId.equals("SCTSUBREP"))
				pScriptDirRep = aValue;

			else if (aId.equals("CTSHTM"))
				pTimestampPageHtml = valYesNo(aValue);

			else if (aId.equals("CTSDIC"))
				pTimestampReposit = valYesNo(aValue);

			else
				return false;
			
			return true;
		}

		@Override
		public boolean loadCheck(IXtdRepLoadRpt aLoader) {
			// Makes no checks and always returns true, so the final combination in the outer
			// loadCheck never fails because of this object.
			boolean wOk = true;

			return wOk;
		}

	//-------------------------------------------------------------------------
	//--- Accès aux données
	//-------------------------------------------------------------------------
		/** Accès HTML Local */
		public boolean					isXHtmlLocal			() 			{ return pXHtmlLocal;				}
		/** Accès Tables Local */
		public boolean					isXFilesLocal			() 			{ return pXFilesLocal;				}
		/** Accès Flash Local */
		public boolean					isXFlashLocal			() 			{ return pXFlashLocal;				}
		/** Durée expiration du cache HTML */
		public int						xHtmlCacheExpires		() 			{ return pXHtmlCacheExpires.getExpiresSec();	}
		/** Durée expiration du cache XTEND */
		public int						xtendCacheExpires		() 			{ return pXtendCacheExpires.getExpiresSec();	}
		/** Durée expiration du cache Tables */
		public int						xFilesCacheExpires		() 			{ return pXFilesCacheExpires.getExpiresSec();	}
		/** Durée expiration du cache Tables pour les applications */
		public int						xFileAppCacheExpires	() 			{ return pXFileAppCacheExpires.getExpiresSec();	}
		/** Durée expiration du cache Flash */
		public int						xFlashCacheExpires		() 			{ return pXFlashCacheExpires.getExpiresSec();	}
		/** Controle d'heure sur le référentiel */
		public boolean					checkTimestampReposit	()			{ return pTimestampReposit;			}

		/** Controle d'heure sur le Ajaxe */
		public boolean					checkTimestampScriptsAjax()			{ return pTimestampPageHtml;		}

		/**
		 * This getter and checkTimestampScriptsAjax both return the flag loaded from CTSHTM.
		 */
		public boolean					checkTimestampPageHtml	() 			{ return pTimestampPageHtml;		}
		
		/** Accès fichier site : repertoire sur pages Ajax */
		public EXtdFldFileRoot 			getScriptTypeRoot		() 	{ return pScriptTypeRoot;	}
		/** Accès fichier site : sous-répertoire multiplicateur	*/
		public String 					getScriptDirRep			() 	{ return pScriptDirRep;		}

		@Override
		public StringBuilder descrToBuilder(StringBuilder aSB) {
			// The base result replaces aSB, so all later lines append to the builder the base
			// method returned.
			aSB = super.descrToBuilder(aSB);
			
			descrAddProp(aSB, "XHtmlLocal"			, pXHtmlLocal);
			descrAddProp(aSB, "XFilesLocal"			, pXFilesLocal);
			descrAddLine(aSB, "XFlashLocal"			, pXFlashLocal);
			descrAddProp(aSB, "XHtmlCacheExpires"	, pXHtmlCacheExpires.name());
			descrAddProp(aSB, "XtendCacheExpires"	, pXtendCacheExpires.name());
			descrAddProp(aSB, "XFilesCacheExpires"	, pXFilesCacheExpires.name());
			descrAddProp(aSB, "XFileAppCacheExpires", pXFileAppCacheExpires.name());
			descrAddLine(aSB, "XFlashCacheExpires"	, pXFlashCacheExpires.name());

			descrAddProp(aSB, "ScriptTypeRoot"		, pScriptTypeRoot == null ? 
														"None" : pScriptTypeRoot.name());
			descrAddLine(aSB, "ScriptDirRep"		, pScriptDirRep == null ?
														"None" : pScriptDirRep);

			descrAddProp(aSB, "TimestampPageHtml"	, pTimestampPageHtml);
			descrAddLine(aSB, "TimestampReposit"	, pTimestampReposit);


			return aSB;
		}
	}

/*****************************************************************************/
/*** END Nested Class section												***/
/*****************************************************************************/

	/*************************************************************************/
	private CXtdRepParamFCY(CXtdRepositObject aCreator) {
		// RSRC_FCY is the resource id under which the base class registers this parameter object.
		super(aCreator, CXtdIdXmlRsrc.RSRC_FCY);
		// Created before load runs, because loadNewFLD hands any unmatched field to it.
		pTechAdvParams = new CXtdFCYAdvanced(this);
	}

	@Override
	protected CXtdId loadNewId(String aId) {
		// Ids are wrapped in a plain CXtdId with no extra parsing.
		return new CXtdId<>(aId);
	}

	@Override
	protected boolean loadNewFLD(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aValue) {
		// Each known id sets one field, and 30 is the fallback passed to valLong for USRTIMOUT.
		// EXTDEFIMG and EXTDEFPJ fall back to jpg and pdf when blank: for example, a value of
		// three spaces trims to empty and yields jpg.
		if 		(aId.equals("PRODEF"))
			pDefaultProtocol = EXtdProtocol.getEnum(valEnum(aValue));
		
		else if (aId.equals("BRWDEG"))
			pDisplayReport = valYesNo(aValue);
		
		else if (aId.equals("PAGSTR"))
			pHomePageAlias = new CXtdPageAlias(aValue);

		else if (aId.equals("PAGLOG")) 
			pDefLogonPage = new CXtdPageAlias(aValue);
		
		else if (aId.equals("PAGERR")) 
			pErrorPage = new CXtdPageAlias(aValue);

		else if (aId.equals("PAGRECNX")) 
			pRestoreSessPage = new CXtdPageAlias(aValue);
		
		else if (aId.equals("USRTIMOUT")) 
			pTimeoutSessMin = valLong(aValue, 30L);

		else if (aId.equals("LOGMOD")) 
			pLogEnabled = valYesNo(aValue);

		else if (aId.equals("DIRLANG")) 
			pHasRootByLang = valYesNo(aValue);

		else if (aId.equals("GPRODUIT")) 
			pGProduit = valInt(aValue, 0);

		else if (aId.equals("TOOLMOD")) 
			pDisplayToolsSettings = valYesNo(aValue);

		else if (aId.equals("PRFENA")) 
			pEnableUserProfile = valYesNo(aValue);
		
		else if (aId.equals("IMGDEF")
			||	 aId.equals("INGDEF"))
		{	CXRsrcUriPath wTmp = new CXRsrcUriPath(aValue);
			// A path that CXRsrcUriPath rejects leaves null, which loadCheck then replaces with
			// NO_IMAGE.
			pDefImagePath = wTmp.isValid() ? wTmp.getFullPath() : null;
		}
		else if (aId.equals("EXTDEFIMG"))
			pDefImgExt = aValue == null || aValue.trim().isEmpty() ? "jpg" : aValue;
		
		else if (aId.equals("EXTDEFPJ"))
			pDefPjExt = aValue == null || aValue.trim().isEmpty() ? "pdf" : aValue;

		else if (aId.equals("PAGMCE"))
			pSiteAvailPageAlias = new CXtdPageAlias(aValue);

		else if (aId.equals("MCEFLG"))
			pSiteAvailable = valYesNo(aValue);

		else
			return pTechAdvParams.loadNewFLD(aLoader, aElmt, aId, aValue);
		
		// Only the ids matched above reach this line; an unmatched id returns whatever the
		// advanced parameters report.
		return true;
	}
	
	@Override
	protected Object loadNewLST(IXtdRepLoadRpt aLoader, Element aElmt, String aId) {
		// The assignment also returns the new list, which load passes back to loadNewITM as the
		// list handle.
		if ("MAICOD".equals(aId))
			return pEMails = new CXtdList<>();
		
		// Any other list id yields no handle.
		return null;
	}
	
	@Override
	protected boolean loadNewITM(IXtdRepLoadRpt aLoader, Object aList, String aItmValue) {
		// Items are matched by list identity, so only items of the MAICOD list become emails.
		if (aList == pEMails && pEMails != null)
			pEMails.add(aItmValue);
		
		// Returns true even when an item is ignored.
		return true;
	}

	@Override
	protected CXtdRepXmlTabNode loadNewTAB(IXtdRepLoadRpt aLoader, Element aElmt, String aId) {
		CXtdRepXmlTab wResult = null;
		
		// LANNBR, LNKNBR and PARNBR each build and load one table and keep it in its field.
		if 		(aId.equals("LANNBR"))
			wResult = pLangs = new CXtdFcyLangLst(this, aLoader, aElmt);

		else if (aId.equals("LNKNBR"))
			wResult = pX3Links = new CXtdFcyX3LinkLst(this, aLoader, aElmt);
		
		else if (aId.equals("PARNBR"))
			wResult = pFreeParams = new CXtdFcyParamLst(this, aLoader, aElmt);
		
		// Unknown table ids return null.
		return wResult;
	}

	@Override
	public boolean loadCheck(IXtdRepLoadRpt aLoader) {
		// Logging stays on only if both the site flag and the server configuration allow it.
		boolean wOk = super.loadCheck(aLoader);

		//--- Check de la gestion des logs si non activé dans Xtend
		pLogEnabled = pLogEnabled && getCtxSrv()
										.getSrvConfig()
										.logActivityOn();

		//--- Si no image défini, on reprend celui statique livré avec xtend
		if (pDefImagePath == null)
			pDefImagePath = NO_IMAGE;

		//-- On vérifie que la page d'accueil est indiquée
		CXtdRepParamPAG wPAG = checkPageAlias(aLoader, 
												pHomePageAlias, 
												CXtdPageAlias.DEF_HOME,
												"'Home page'",
												false);
		
		// A non-null result means that the configured home page or the default home page exists in
		// the repository.
		if (wPAG != null) {
			// For example, if PAGSTR names a page that is not in the repository but DEF_HOME
			// exists, checkPageAlias finds DEF_HOME and this line stores DEF_HOME.
			pHomePageAlias = resolvedPageAlias(aLoader, pHomePageAlias, CXtdPageAlias.DEF_HOME);
			// The home dynamic link is built only after the alias has been resolved, so it always
			// points at a page known to the repository.
			pDynLinkHome = CXtdRepParamDLK.newPageDynlink(this, pHomePageAlias);
		}
		else
			loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_fcy_nohome);
		
		//--- Vérification optionnelle de la page d'erreur
		wPAG = checkPageAlias(aLoader, pErrorPage, CXtdPageAlias.DEF_ERROR, "'Site error page'", true);
		// The error page is optional: when neither the configured nor the default page exists, a
		// warning is added and getErrorPageAlias later posts an error.
		if (wPAG == null) {
			loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_fcy_noerror);
			pErrorPage = null;
		}
		else
			pErrorPage = resolvedPageAlias(aLoader, pErrorPage, CXtdPageAlias.DEF_ERROR);
		
		//--- Vérification optionnelle de la page de login
		wPAG = checkPageAlias(aLoader, pDefLogonPage, CXtdPageAlias.DEF_LOGIN, "'Logon page'", true);
		// Same rule as the error page, applied to the logon page and DEF_LOGIN.
		if (wPAG == null) {
			loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_fcy_nologon);
			pDefLogonPage = null;
		}
		else
			pDefLogonPage = resolvedPageAlias(aLoader, pDefLogonPage, CXtdPageAlias.DEF_LOGIN);
		
		//--- Vérification optionnelle de la page de restore session
		if (pRestoreSessPage != null && pRestoreSessPage.isValid()) {
			// The restore page has no default alias, so only the configured page is checked, and
			// only when it is set and valid.
			wPAG = checkPageAlias(aLoader, pRestoreSessPage, null, "'Restore session page'", true);
			if (wPAG == null) {
				loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_fcy_restoresess);
				pRestoreSessPage = null;
			}
		}

		//--- Vérification liens SAGE : au moins un lien saisi
		if (pX3Links == null || pX3Links.isEmpty()) {
			// An empty or absent link table is an error, because no server link could be resolved.
			wOk = loadErrAdd(aLoader,	CXtdIdRsrc.msg_param_fcy_nox3link);
		}
		
		// Link resolution runs only if no earlier check in this method failed.
		if (wOk) {
			// The server resource manager turns the configured link rows into server link objects
			// for this repository.
			pX3LinkList = getSrvXtendRsrcManager()
							.getX3Links(aLoader.getReposit().xtdIdGet(), pX3Links.getObjects(), aLoader);

			// A null map means the resolution failed, and it is reported with the same message as
			// an empty link table.
			if (pX3LinkList == null) {
				wOk = loadErrAdd(aLoader,	CXtdIdRsrc.msg_param_fcy_nox3link);
			}
			else { 
				// The default link comes from the code of the row flagged as default during
				// loading of the table.
				pX3LinkDef = pX3LinkList.get(pX3Links.getDefX3Link());
				if (pX3LinkDef == null) {
					loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_fcy_nodefx3link);
				}
			}
		}

		//--- MCE : page absente du référentiel => pas de page site indisponible
		if (aLoader.getReposit().getParamPAG(pSiteAvailPageAlias) == null)
			pSiteAvailPageAlias = null;
		
		// Example: MCEFLG set to yes but the page missing gives false, so getSiteAvailPageAlias
		// returns null.
		pSiteAvailable = pSiteAvailable && pSiteAvailPageAlias != null;

		//--- Vérification langues
		if (pDefLang == null) {
			// A default language is required; it is set only by a language row flagged LANDEF.
			wOk = loadErrAdd(aLoader,	CXtdIdRsrc.msg_param_fcy_nodeflang);
		}
		
		// At least one language row is required.
		if (pLangs == null || pLangs.isEmpty()) {
			wOk = loadErrAdd(aLoader,	CXtdIdRsrc.msg_param_fcy_nolang);
		}
		
		//--- Vérification paramètres libres : si aucun => null
		if (pFreeParams != null && pFreeParams.isEmpty())
			pFreeParams = null;
		
		//--- Extension par défaut
		if (pDefImgExt == null)
			pDefImgExt = "jpg";
		
		// The extensions are filled here when their fields were absent, since loadNewFLD only sets
		// them when the field is present.
		if (pDefPjExt == null)
			pDefPjExt = "pdf";

		// Combined last, so a false from the advanced checks would also clear the overall result.
		wOk &= pTechAdvParams.loadCheck(aLoader);
		
		return wOk;
	}

	//-------------------------------------------------------------------------
	//---
	//-------------------------------------------------------------------------
	private CXtdPageAlias resolvedPageAlias(IXtdRepLoadRpt aLoader, CXtdPageAlias aAlias, CXtdPageAlias aDefAlias) {
		// The configured alias is kept only when it is valid and the repository holds a page for
		// it.
		if (aAlias != null && aAlias.isValid() && aLoader.getReposit().getParamPAG(aAlias) != null)
			return aAlias;

		// Otherwise the default alias is returned, which may be null.
		return aDefAlias;
	}

	public CXtdRepParamPAG checkPageAlias(
										IXtdRepLoadRpt aLoader, 
										CXtdPageAlias aAlias, 
										CXtdPageAlias aDefAlias, 
										String aPageLabel, 
										boolean aWarning) 
	{
		// Shared by loadCheck and open to callers; it only reports problems and never changes
		// fields of this object.
		CXtdRepParamPAG wResult = null;
		
		// A missing or invalid alias is replaced by the default when one is given.
		if ((aAlias == null || !aAlias.isValid()) && aDefAlias != null)
			aAlias = aDefAlias;
		
		wResult = aLoader.getReposit().getParamPAG(aAlias);
		// When the page is not found, one more try is made with the default, unless the alias
		// already is the default.
		if (wResult == null && aDefAlias != null && !aAlias.equals(aDefAlias)) {
			aAlias = aDefAlias;
			wResult = aLoader.getReposit().getParamPAG(aDefAlias);
		}
			
		// The message names the last alias tried, so after a fallback it names the default page.
		if (wResult == null) {
			// aWarning picks whether a missing page is a warning or an error on the loader.
			if (aWarning) {
				aLoader.loadWarningAdd(CXtdIdRsrc.msg_page_load_pagnotinrep,
											aAlias.getAlias());
			} else {
				aLoader.loadErrAdd(		CXtdIdRsrc.msg_page_load_pagnotinrep,
						aAlias.getAlias());
			}
		}

		// Null when neither alias matches a repository page.
		return wResult;
	}

	/*************************************************************************/
	public boolean						isProduitRH				()			{ return pGProduit == GPRODUIT_RH;	}
	/**
	 * isProduitRH compares this loaded value with GPRODUIT_RH; the value is 0 when GPRODUIT is
	 * absent.
	 */
	public int							gProduit				()			{ return pGProduit;					}
	public boolean						htmlRootByLang			()			{ return pHasRootByLang;				}

	/*************************************************************************/
	public CXtdPageAlias				getHomePageAlias		()			{ return pHomePageAlias;				}

	public CXtdPageAlias				getLogonPage			() throws Exception {
		// errPost is called with the no-logon message when loadCheck dropped the logon page;
		// hasLogonPage lets callers test first.
		if (pDefLogonPage == null)
			errPost(CXtdIdRsrc.msg_param_fcy_nologon);

		return pDefLogonPage;
	}
	public boolean						hasLogonPage			()			{ return pDefLogonPage != null;		}
	
	/**
	 * Same pattern as getLogonPage, applied to the error page.
	 */
	public CXtdPageAlias				getErrorPageAlias		() throws Exception {
		if (pErrorPage == null)
			errPost(CXtdIdRsrc.msg_param_fcy_noerror);
		
		return pErrorPage;
	}

	public CXtdPageAlias				getpRestoreSessPageAlias() 			{ return pRestoreSessPage;			}
	

	/*************************************************************************/
	public CXtdRepParamDLK				getHomeDynLink			()			{ return pDynLinkHome;				}
	public EXtdProtocol					getProtocolDefault		()			{ return pDefaultProtocol;			}

	/**
	 * Returns null unless loadCheck found the page and the MCEFLG flag was set.
	 */
	public CXtdPageAlias				getSiteAvailPageAlias	()			{ return pSiteAvailable ? pSiteAvailPageAlias : null;		}
	//-------------------------------------------------------------------------
	//---
	//-------------------------------------------------------------------------
	public long							getTimeoutSessMn		()			{ return pTimeoutSessMin;			}
	/**
	 * The session timeout above is in minutes, taken from USRTIMOUT.
	 */
	public boolean						isDisplayReport			()			{ return pDisplayReport;			}
	public CXtdFcyLangLst				getLangs				()			{ return pLangs; 					}
	/**
	 * Scans the rows linearly, matching on the Xtend code, and returns the X3 code of the first
	 * match.
	 */
	public CXtdIdLang					getX3Lang				(CXtdIdLang xtdLang) {
		if (xtdLang != null && pLangs != null)
			for (CXtdFcyLang xLang : pLangs.getObjects())
				if (xLang.pCodeXtend.equals(xtdLang))
					return xLang.pCodeX3;
		
		// Null for a null argument, a missing table or an unknown language.
		return null;
	}
	public CXtdList<String>				getX3Langs				() {
		// Built once on the first call, in table order, from each row's X3 code string.
		if (pX3Langs == null) {
			pX3Langs = new CXtdList<>();
			
			if (pLangs != null)
				for (CXtdFcyLang xLang : pLangs.getObjects())
					pX3Langs.add(xLang.pCodeX3.getId());
		}
		
		return pX3Langs;
	}

	/**
	 * Same lazy pattern as getX3Langs, using each row's Xtend code.
	 */
	public CXtdList<String>				getUserLangs			() {
		if (pUserLangs == null) {
			pUserLangs = new CXtdList<>();

			if (pLangs != null)
				for (CXtdFcyLang xLang : pLangs.getObjects())
					pUserLangs.add(xLang.pCodeXtend.getId());
		}

		return pUserLangs;
	}

	//-------------------------------------------------------------------------
	//---
	//-------------------------------------------------------------------------	
	public CXtdSrvX3Link				getX3Link				(CXtdId aCode) 		{ return pX3LinkList == null ? null : pX3LinkList.get(aCode); }
	
	/**
	 * Null when no default link was resolved in loadCheck.
	 */
	public CXtdSrvX3Link 				getDefX3Link			()					{ return pX3LinkDef;									}

	public boolean useInternalBusX3Link(CXtdSrvX3Link alnk) {
		// A link with TCP monitoring enabled never uses the internal bus.
		if (alnk != null && !alnk.tcpMonEnabled()) {
            // The configured row is found by the server link's own code, which matches the LNKADX
            // code used as the row key.
            CXtdFcyX3Link param = pX3Links.getObject(alnk.xtdIdGet());
            
            // False when no configured row matches that code.
            return param != null && param.useInternalBus();
        } else {
            return false;
        }
	}
	
	/**
	 * Also false when the table loaded but was empty, since loadCheck sets it to null in that
	 * case.
	 */
	public boolean						hasFreeParams			()			{ return pFreeParams != null;			}

	public String						getFreeParam			(CXtdId aCode) {
		if (pFreeParams == null) return null;
		
		// Looked up by the PAR code; an unknown code yields null.
		CXtdFcyParam wParam = pFreeParams.getObject(aCode);
		return wParam == null ? null : wParam.getValue();
	}

	public Collection<CXtdFcyParam>		getFreeParams			() {
		// Null rather than an empty collection when no free parameters exist.
		if (pFreeParams == null) return null;
		
		return pFreeParams.getObjects();
	}
	
	public CXtdFcyLang 					getLang					(CXtdIdLang aCodeLang) {
		// A null code or a missing table returns the default language.
		if (pLangs == null || aCodeLang == null)
			return pDefLang;

		// An unknown code also falls back to the default language, so callers always get formats
		// when a default exists.
		CXtdFcyLang wLang = pLangs.getObject(aCodeLang);
		return wLang == null ? pDefLang : wLang;
	}

	/** Code XTEND langue par défaut 								*/
	public CXtdIdLang 					getDefXtendLang			() 	{ return pDefLang.getCodeXtend(); 	}

	/** Code X3 langue par défaut 									*/
	public CXtdIdLang 					getDefX3Lang			() 	{ return pDefLang.getCodeX3(); 		}

	/**
	 * Membership test on the Xtend code key of the language table.
	 */
	public boolean 						hasUserLang				(CXtdIdLang aCodeLang) {
		return pLangs == null ? false
				: pLangs.getObject(aCodeLang) != null;
	}
	
	/** Plf multi-langue											*/
	public boolean 						hasMultiLang			() {
		// True only when there are two or more language rows.
		return pLangs == null ? false 
				: pLangs.getSize() > 1;
	}

	/** Indique présence log 										*/
	public boolean						isLogEnabled			() 	{ return pLogEnabled;				}

	//-------------------------------------------------------------------------
	/** Format paramétré en fonction d'un type 						*/
	public IFormat 						getFormat				(	EXtdFieldType 	aType, 
																	CXtdIdLang 		alang) 
	{
		IFormat 	wFmt = null;
		
		// Only field types that have a site format get one; all other types return null.
		if (aType != null && aType.hasSiteFormat()) {
			// getLang falls back to the default language, so an unknown language still yields that
			// language's formats.
			CXtdFcyLang wLang = getLang(alang);
			switch (aType) {
			case INTEGER:
				wFmt = wLang.getFormatInt();
				break;
				
			case CURRENCY:
				wFmt = wLang.getFormatCur();
				break;
				
			case DATE:
				wFmt = wLang.getFormatDat();
				break;
			
			case DECIMAL:
				wFmt = wLang.getFormatDec();
				break;
			// Types that report a site format but are not listed here also return null.
			default:
				break;
			}
		}
		
		return wFmt;
	}


	//-------------------------------------------------------------------------
	//---
	//-------------------------------------------------------------------------
	public long							webRsrcBusySleepTime	()			{ return pWebRsrcBusySleepTime;		}
	public int							webRsrcBusyNbRetries	()			{ return pWebRsrcBusyNbRetries;		}
	
	
	//-------------------------------------------------------------------------
	//---
	//-------------------------------------------------------------------------
	public String getEmail(int aIdx) {
		// Null when no MAICOD list was loaded.
		return pEMails == null ? null : pEMails.get(aIdx);
	}
	
	public List<String> getEmails() {
		// Returns the list held inside CXtdList, or null when no email list exists.
		return pEMails == null ? null : pEMails.getList();
	}

	/*************************************************************************/
	/** Accès par portail à la gestion des profils utilisateurs */
	public boolean						enableUserProfile		()			{ return pEnableUserProfile;		}
	/**
	 * After loadCheck this is never null: either a valid full path or NO_IMAGE.
	 */
	public String						getDefImagePath			()			{ return pDefImagePath;				}

	//-------------------------------------------------------------------------
	//---
	//-------------------------------------------------------------------------
	public boolean						isDisplayToolsSettings	()			{ return pDisplayToolsSettings;		}
	/**
	 * After loadCheck these hold either the configured extension or jpg and pdf.
	 */
	public String						getDefImgExt			() 			{ return pDefImgExt;				}
	public String						getDefPjExt				() 			{ return pDefPjExt;					}
	
	//-------------------------------------------------------------------------
	//---
	//-------------------------------------------------------------------------
	public CXtdFCYAdvanced				getTechAdvParams		() 			{ return pTechAdvParams;			}
	
/*****************************************************************************/
/*** String  methods 														***/
/*****************************************************************************/

	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		// Every nullable member prints as None, so this works before loadCheck has run.
		StringBuilder wTmp = super.descrToBuilder(aSB);
		
		descrAddProp(wTmp, "TimeoutSession(Min)",	pTimeoutSessMin);
		descrAddProp(wTmp, "DisplayReport",			pDisplayReport);
		descrAddProp(wTmp, "DefaultLang",			pDefLang		 	== null			||
													pDefLang.getCodeXtend() == null			? 
													"None" : pDefLang.getCodeXtend().toString());
		descrAddLine(wTmp, "DefaultLink",			pX3LinkDef		 	== null			||
													pX3LinkDef.xtdIdGet() == null		? 
													"None" : pX3LinkDef.xtdIdGet().toString());

		descrAddProp(wTmp, "HomePage",				pHomePageAlias		== null			?
													"None" : pHomePageAlias.xtdIdGetStr());
		
		descrAddProp(wTmp ,"DefLogonPage",			pDefLogonPage		== null			?
													"None" : pDefLogonPage.xtdIdGetStr());
		
		descrAddProp(wTmp, "RestoreSessPage",		pRestoreSessPage	== null			?
													"None" : pRestoreSessPage.xtdIdGetStr());

		descrAddLine(wTmp, "ErrorPage",				pErrorPage			== null			?
													"None" : pErrorPage.xtdIdGetStr());
		
		descrAddProp(wTmp, "Protocol",				pDefaultProtocol	== null			?
													"None" : pDefaultProtocol.name());
		
		descrAddProp(wTmp, "EnableUserProfile",		pEnableUserProfile);
		descrAddProp(wTmp, "WebRsrcBusySleepTime",	pWebRsrcBusySleepTime);
		descrAddLine(wTmp, "WebRsrcBusyNbRetries",	pWebRsrcBusyNbRetries);
		
		descrAddProp(wTmp, "DefImgExt",				pDefImgExt			== null			?
													"None" : pDefImgExt);
		descrAddProp(wTmp, "DefPjExt",				pDefPjExt			== null			?
													"None" : pDefPjExt);
		descrAddLine(wTmp, "DefImage",				pDefImagePath		== null			?
													"None" : pDefImagePath);

		// The advanced parameters are printed as an indented block under their own heading.
		descrAddLine(wTmp, "Advanced parameters");
		descrAddIndent(wTmp, pTechAdvParams.descrToString());
		
		// A null table is reported as empty; each table present is printed indented below its
		// heading.
		if (pLangs == null)
			descrAddLine(wTmp, "Empty language list");
		else {
			descrAddLine(wTmp, "Language list");
			descrAddLine(wTmp, descrAddIndent(pLangs.descrToString()));
		}
		
		if (pX3Links == null)
			descrAddLine(wTmp, "Empty X3Link list");
		else {
			descrAddLine(wTmp, "X3Link list");
			descrAddLine(wTmp, descrAddIndent(pX3Links.descrToString()));
		}
		
		if (pEMails == null) 
			descrAddLine(wTmp, "Empty EMail list");
		else {
			descrAddLine(	wTmp, "EMail list");
			// The email list prints through CXtdList's own description method with the two flags
			// passed here.
			descrAddLine(	wTmp, descrAddIndent(pEMails.descrToString(false, true)));
		}
		
		return wTmp;
	}


	/*************************************************************************/
	public static CXtdRepParamFCY newInstance(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aElmt) {
		// The constructor is private, so this method is the only way to build the object, and load
		// always runs right after construction.
		CXtdRepParamFCY wInst = new CXtdRepParamFCY(aCreator);
		wInst.load(aLoader, aElmt);
		return wInst;
	}
}
