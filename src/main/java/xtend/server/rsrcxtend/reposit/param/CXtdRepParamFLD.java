package xtend.server.rsrcxtend.reposit.param;

import com.ixvodex.util.rsrc.CXRsrcUriDir;
import com.ixvodex.x3.formater.IFormat;

import java.util.Collection;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.enums.EXtdFieldType;
import xtend.server.rsrcxtend.enums.EXtdFieldUse;
import xtend.server.rsrcxtend.enums.EXtdFldFileRoot;
import xtend.server.rsrcxtend.enums.EXtdTokenType;
import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.server.rsrcxtend.reposit.rsrc.CXtdRepDirectory;
import xtend.session.CXtdSessSiteCtx;
import xtend.session.data.CXtdSessDataManager;
import xtend.util.CXtdFormater;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdField;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdMenuLocal;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.itm.CXtdItmVal;

/**
 * Gestion d'un champ X3 spécifique.
 * <p>
 */
public final class CXtdRepParamFLD extends CXtdRepParamToken<CXtdIdField> {

  /** Gestion de la/les ligne(s) de paramètres gestion FLASH PointDevelopper.*/
  public static class CXtdFldFlashViewParam extends CXtdRepXmlLin {

    /** Valeur de l'item. */
    private String pValue = null;

    /** Code de l'item. */
    private CXtdId pCode = null;

    // @formatter:off
    /**
     * Constructeur en mode DOMLOAD.
     *
     * @param aCreator  Racine de l'objet
     * @param aLoader   Mode de chargement
     * @param aRootElmt Noeud DOM de reste de l'objet
     * @param aIdx      Index de l'objet dans sa liste
     * 
     */
    // @formatter:on
    public CXtdFldFlashViewParam(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt, int aIdx) {
      // load has to stay after super(): Java runs this class's field initializers between the two,
      // and they would reset anything set earlier.
      super(aCreator, aIdx);
      load(aLoader, aRootElmt);
    }

    // @formatter:off
    /**
     * Constructeur en mode MANUEL.
     *
     * @param aCreator   Racine de l'objet
     * @param aIdx       Index de l'objet
     * @param aCode    Code de l'item
     * @param aValue     Valeur associÃ©e
     * 
     */
    // @formatter:on
    public CXtdFldFlashViewParam(CXtdRepositObject aCreator, int aIdx, CXtdId aCode, String aValue) {
      // The code is both the line id given to the parent and the value returned by loadGetId, so
      // the two stay identical.
      super(aCreator, aIdx, aCode);
      pCode = aCode;
      pValue = aValue;
    }

    @Override
    public CXtdId loadGetId() {
      return pCode;
    }

    @Override
    protected boolean loadNewCOL(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aVal) {
      // The code and value are read from the LANCOD and LANFMT columns. Any other column returns
      // false so the caller can handle it.
      if (aId.equals("LANCOD"))
        pCode = new CXtdId(aVal);
      else if (aId.equals("LANFMT"))
        pValue = aVal;
      else
        return false;
      return true;
    }

    @Override
    public boolean loadCheck(IXtdRepLoadRpt aLoader) {
      boolean wOk = super.loadCheck(aLoader);
      return wOk;
    }

    /**
     * Valeur (TOUJOURS ALPHANUMERIQUE).
     *
     * @return La valeur de l'item.
     */
    public String getValue() {
      return pValue;
    }
  }

  /**
   * List of flash view parameter lines. It is built by hand in loadCheck of the enclosing field,
   * not read from XML.
   */
  public static class CXtdFldFlashViewParams extends CXtdRepXmlTab<CXtdFldFlashViewParam> {

    // @formatter:off
    /**
     * Constructeur en mode DOMLOAD.
     *
     * @param aCreator  Racine de l'objet
     * @param aLoader   Mode de chargement
     * @param aRootElmt Noeud DOM de reste de l'objet
     * 
     */
    // @formatter:on
    public CXtdFldFlashViewParams(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt) {
      super(aCreator, aRootElmt);
      load(aLoader, aRootElmt);
    }

    // @formatter:off
    /**
     * Constructeur en mode MANUEL.
     *
     * @param aCreator Racine de l'objet
     * @param aId      Id de la LISTE
     * 
     */
    // @formatter:on
    public CXtdFldFlashViewParams(CXtdRepositObject aCreator, String aId) {
      super(aCreator, new CXtdId(aId));
    }

    @Override
    protected CXtdFldFlashViewParam loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx) {
      return new CXtdFldFlashViewParam(this, aLoader, aElmt, aIdx);
    }
  }

  /** Gestion d'un format lié à une ou plusieurs langues dans un site donné. */
  public class CXtdFldFormat extends CXtdRepXmlLin {

    // @formatter:off
    //---------------------------------------
    // * CHILDS
    //---------------------------------------
    // @formatter:on

    /** Format associé. */
    private IFormat pFormat = null;

    /** Langue associée. */
    private CXtdIdLang pCodeLang = null;

    // @formatter:off
    /**
     * Constructeur en mode DOMLOAD.
     *
     * @param aCreator  Racine de l'objet
     * @param aLoader   Mode de chargement
     * @param aRootElmt Noeud DOM de reste de l'objet
     * @param aIdx      Index de l'objet dans sa liste
     * 
     */
    // @formatter:on
    public CXtdFldFormat(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt, int aIdx) {
      super(aCreator, aIdx);
      load(aLoader, aRootElmt);
    }

    // @formatter:off
    /**
     * Constructeur en mode MANUEL.
     *
     * @param aCreator   Racine de l'objet
     * @param aIdx       Index de l'objet
     * @param aCodeLang  Code de l'item
     * @param aFormat    Format associÃ©
     * 
     */
    // @formatter:on
    public CXtdFldFormat(CXtdRepositObject aCreator, int aIdx, CXtdIdLang aCodeLang, IFormat aFormat) {
      super(aCreator, aIdx, aCodeLang);
      pCodeLang = aCodeLang;
      pFormat = aFormat;
    }

    @Override
    protected boolean loadNewCOL(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aVal) {
      if (aId.equals("LANCOD"))
        pCodeLang = new CXtdIdLang(aVal);
      else if (aId.equals("LANFMT"))
        pFormat = CXtdFormater.newFormat(aVal);
      else
        return false;
      return true;
    }

    @Override
    public boolean loadCheck(IXtdRepLoadRpt aLoader) {
      boolean wOk = super.loadCheck(aLoader);
      if ((pCodeLang == null) || !pCodeLang.isValid())
        wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_nolang);
      // pType is the enclosing field's type. A missing or invalid format is replaced by the site
      // language's format only for types with a site format. For any other type, or while pType is
      // unset, the format stays as loaded.
      if (wOk && ((pFormat == null) || !pFormat.isValid()) && (pType != null) && pType.hasSiteFormat()) {
        CXtdRepParamFCY.CXtdFcyLang wLang = aLoader.getReposit().getParamFCY().getLang(pCodeLang);
        switch (pType) {
          case INTEGER:
            pFormat = wLang.getFormatInt();
            break;
          case CURRENCY:
            pFormat = wLang.getFormatCur();
            break;
          case DATE:
            pFormat = wLang.getFormatDat();
            break;
          case DECIMAL:
            pFormat = wLang.getFormatDec();
            break;
          default:
            break;
        }
      }
      return true;
    }

    @Override
    public CXtdIdLang loadGetId() {
      return pCodeLang;
    }

    /** Accès à la Langue associée. */
    public CXtdIdLang getCodeLang() {
      return pCodeLang;
    }

    /** Accès au Format associé. */
    private IFormat getFormat() {
      return pFormat;
    }

    /** Description de l'objet. */
    @Override
    public StringBuilder descrToBuilder(StringBuilder aSB) {
      StringBuilder wTmp = super.descrToBuilder(aSB);
      descrAddProp(wTmp, "Lang", (pCodeLang == null) ? "None" : pCodeLang.xtdIdGetStr());
      descrAddProp(wTmp, "Format", (pFormat == null) ? "None" : pFormat.getString());
      return wTmp;
    }
  }

  /**
   * List of per-language formats, read from the LANNBR table of the field.
   */
  public class CXtdFldFormats extends CXtdRepXmlTab<CXtdFldFormat> {

    // @formatter:off
    /**
     * Constructeur en mode DOMLOAD.
     *
     * @param aCreator  Racine de l'objet
     * @param aLoader   Mode de chargement
     * @param aRootElmt Noeud DOM de reste de l'objet
     * 
     */
    // @formatter:on
    public CXtdFldFormats(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt) {
      super(aCreator, aRootElmt);
      load(aLoader, aRootElmt);
    }

    // @formatter:off
    /**
     * Constructeur en mode MANUEL.
     *
     * @param aCreator Racine de l'objet
     * @param aId      Id de la LISTE
     * 
     */
    // @formatter:on
    public CXtdFldFormats(CXtdRepositObject aCreator, String aId) {
      super(aCreator, new CXtdId(aId));
    }

    @Override
    protected CXtdFldFormat loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx) {
      return new CXtdFldFormat(this, aLoader, aElmt, aIdx);
    }
  }
  
  /** Gestion du path de copie des fichiers. */
  public class CXtdFldDirPath {
    
    /** Liste des morceaux du chemin. */
    public class CXtdFldDirPartPath {
      /** Valeur statique du morceau. */
      private String pValue = null;
      /** Nom du champ associÃ© si champ. */
      private CXtdId pFldName = null;
      /** Nom du bloc associÃ© si champ. */
      private CXtdIdBlock pBlkName = null;

      //@formatter:off
      /**
       * Constructeur.
       * @param aStr Partie du path
       */
      // @formatter:on
      public CXtdFldDirPartPath(String aStr) {
        if (aStr != null) {
          pValue = aStr.trim();
          // A part counts as a field only when it is wrapped in '#' on both sides and is longer
          // than two characters. The checks use the untrimmed string, so leading or trailing
          // blanks make it a literal. Example: "#BLK.FLD#" gives block "BLK" and field "FLD",
          // while "##" stays the literal "##".
          if (!pValue.isEmpty() && aStr.length() > 2 && aStr.charAt(0) == '#' && aStr.charAt(aStr.length() - 1) == '#') {
            // On a donc un champ !
            pValue = aStr.substring(1, aStr.length() - 1);
            int wDot = pValue.indexOf('.');
            if (wDot != -1) {
              // Nom du Bloc
              pBlkName = CXtdIdBlock.newBlockId(pValue.substring(0, wDot));
              // An invalid block name is dropped rather than rejected, so evaluate falls back to
              // the first block holding the field.
              if (!pBlkName.isValid())
                pBlkName = null;
              pFldName = new CXtdId(pValue.substring(wDot + 1, pValue.length()));
            } else {
              pFldName = new CXtdId(pValue);
            }
            // With an invalid field name the part stays a literal, but its value has already lost
            // its '#' markers. Example: "#A.B#" with a bad field name is emitted as "A.B".
            if (!pFldName.isValid())
              pFldName = null;
          }
        }
      }

      /** Indique si vide. */
      public boolean isEmpty() {
        // Only a null input is empty. A blank string trims to "", which is not empty, so evaluate
        // still emits it followed by '/'.
        return pValue == null;
      }
      
      /** Indique si c'est un champ. */
      public boolean isField() {
        return pFldName != null;
      }
      
      /** Valeur si c'est une chaine. */
      public String getValue() {
        return pValue;
      }
      
      /** Valeur si c'est un champ. */
      public CXtdId getFldName() {
        return pFldName;
      }
      
      /** Valeur si c'est un champ. */
      public CXtdIdBlock getBlkName() {
        return pBlkName;
      }
    }
    
    /** PATH du dossier de copie. */
    private CXRsrcUriDir pFileDirPath = null;
    
    /** Indique si fichier vers un rÃ©pertoire PROTEGE. */
    private boolean pIsProtected = false;
    
    /** Listes des morceaux du chemin. */
    CXtdFldDirPartPath[] pPartsPath = null;

    //@formatter:off
    /**
     * Constructeur.
     */
    // @formatter:on
    public CXtdFldDirPath(String aPath) {
      init(aPath);
    }
    
    /* Init du path */
    private void init(String aPath) {
      // On crÃ©e le path et on le nettoie
      pFileDirPath = new CXRsrcUriDir(aPath);
      if (!pFileDirPath.isEmpty()) {
        // Pas vide, on vÃ©rifie dÃ©jÃ  pas le rÃ©pertoire protÃ©gÃ©
        pIsProtected = pFileDirPath.indexOf(getCtxBase().getSrvConfig().getProtectedDirName(), true) != -1;
        String[] wPartsPath = pFileDirPath.getPartsArray();
        boolean wHasFields = false;
        if (wPartsPath != null) {
          pPartsPath = new CXtdFldDirPartPath[wPartsPath.length];
          for (int i = 0; i < wPartsPath.length; i++) {
            CXtdFldDirPartPath wPart = new CXtdFldDirPartPath(wPartsPath[i]);
            pPartsPath[i] = wPart;
            wHasFields = wHasFields || wPart.isField();
          }
        }
        // The parts array is kept only when at least one part is a field. hasXtendFields and
        // evaluate use its null state to mean the path is purely static.
        if (!wHasFields)
          pPartsPath = null; // plus de champ
      }
    }

    /**
     * PATH du dossier de copie.
     * 
     * @return Le path du dossier de copie.
     */
    public CXRsrcUriDir getFileDirPath() {
      return pFileDirPath;
    }
    
    /** Indique si le chemin est vide ou non. */
    public boolean isEmpty() {
      // pFileDirPath is always set by the constructor, so this never sees null.
      return pFileDirPath.isEmpty();
    }
    
    /** Indique se domaine protÃ©gÃ©. */
    public boolean isIsProtected() {
      return pIsProtected;
    }
    
    /** Indique si le PATH a des parties qui ne sont pas des chaÃ®nes mais des champs X3. */
    public boolean hasXtendFields() {
      return pPartsPath != null;
    }

    /**
     * Evaluation du chemin.
     * 
     * @return Le nouveau PATH aprÃ¨s Ã©valuation dans les data de session.
     */
    public CXRsrcUriDir evaluate(CXtdSessDataManager aSessMgr) {
      // A static path is returned as the same object, not rebuilt.
      if ((pPartsPath == null) || (pPartsPath.length == 0))
        return pFileDirPath;
      
      if (aSessMgr.traceOn())
        aSessMgr.traceBeginStep("Evaluate file path");
      
      // Boucle de reconstritution du chemin
      StringBuilder wSB = new StringBuilder(1024);        
      for (CXtdFldDirPartPath xPart : pPartsPath) {
        // Every non-empty part is followed by '/', so the rebuilt path always ends with a
        // separator. Example: "docs" and "#CLI#" with CLI = 42 give "docs/42/". A field without a
        // session value contributes nothing but keeps its '/', giving "docs//".
        if (!xPart.isEmpty()) {
          if (xPart.isField()) {
            CXtdItmVal wVal = null;
            if (xPart.getBlkName() != null)
              wVal = aSessMgr.getItmBlkValue(xPart.getBlkName(), xPart.getFldName());
            else
              wVal = aSessMgr.getFirstItmBlkValue(xPart.getFldName());
            if (wVal != null)
              wSB.append(wVal.getValueX3Str());
          } else
            wSB.append(xPart.getValue());
          wSB.append('/');
        }
      }
      
      // Paired with the traceBeginStep above under the same condition, so both must keep the same
      // test.
      if (aSessMgr.traceOn())
        aSessMgr.traceEndStep();
      
      // A new path is built on each call; the parsed path and its parts are never modified.
      return new CXRsrcUriDir(wSB.toString());
    }
  }

  // @formatter:off
  //=========================================
  // * CHILDS
  //=========================================
  // @formatter:on

  /** Type de champ. */
  private EXtdFieldType pType = null;

  /** Format des champs. */
  private CXtdFldFormats pFmtLst = null;

  /** Num de menu*/
  private CXtdIdMenuLocal pNumMenuLocal = null;
  
  /** Id du menuXtend. */
  private CXtdId pMenuLstId = null;
  
  /** Type de la racine des fichiers. */
  private EXtdFldFileRoot pTypeRoot;
  /** Id du domaine associé. */
  private CXtdRepDirectory pFileDirRoot = null;

  /** Chemin de repertoire des fichiers associés dans le domaine associé. */
  private CXtdFldDirPath pFileDirPath = null;

  /** Extension par default du fichier si unique. */
  private String pExt = null;

  /** Paramétrage du menuXtend. */
  private CXtdRepParamMEN pParamMEN = null;

  /** Type d'utilisation du champ (défaut chaine). */
  private EXtdFieldUse pUse = null;

  /** Texte to constant. */
  private String pConstX3Value = null;

  /**
   * FLASH SPECIFIQUE ========================================================
   */
  private CXtdId pFlashIntId = new CXtdId("FLASHPAIE");
  /** Type flash (TBL, REQ ou STA). */
  private String pFlashType;

  // --- CALCULE -----------

  /** Interface associé. */
  private CXtdRepParamINT pFlashInterface = null;
  /** Liste des paramètres requis par FLASH. */
  private CXtdFldFlashViewParams pFlashViewParams = null;
  /** X3 DLK spécifique. */
  private CXtdId pFlashX3DLK = null;

  // --- SPECIFIQUE --------
  /** Code de la vue flash. */
  private String pFlashPVIEWCODE = null;
  private String pFlashTITLE = null;
  private String pFlashACTIONInit = null;
  // --- OPTIONS --------
  private int pFlashClbSize = 10;

  // @formatter:off
  //=========================================
  // * CONSTRUCTION
  //=========================================
  // @formatter:on
  /** Constructeur en mode MANUEL. */
  private CXtdRepParamFLD(CXtdRepositObject aCreator) {
    super(aCreator, CXtdIdXmlRsrc.RSRC_FLD);
  }

  @Override
  protected CXtdIdField loadNewId(String aId) {
    return new CXtdIdField(aId);
  }

  @Override
  public EXtdTokenType getTokenType() {
    return EXtdTokenType.FIELD;
  }

  @Override
  protected boolean loadNewFLD(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aValue) {
    if (aId.equals("TYP"))
      pType = EXtdFieldType.getEnum(valEnum(aValue));
    else if (aId.equals("NOLIB"))
      pNumMenuLocal = new CXtdIdMenuLocal(valEnum(aValue));
    else if (aId.equals("RESSUBREP")) {
      // An empty directory path is stored as null, so getFileDirPath returns null rather than an
      // empty path.
      pFileDirPath = new CXtdFldDirPath(aValue);
      if (pFileDirPath.isEmpty())
        pFileDirPath = null;
    } else if (aId.equals("RESRAC")) {
      pTypeRoot = EXtdFldFileRoot.getEnum(valEnum(aValue));
    } else if (aId.equals("LSTMEN")) {
      pMenuLstId = new CXtdId(aValue);
      if (!pMenuLstId.isValid())
        pMenuLstId = null;
    } else if (aId.equals("EXTFCYOPT")) {
      // Pas de traitement
    } else if (aId.equals("EXT")) {
      // A blank extension becomes null; a non-blank one is kept untrimmed.
      pExt = ((aValue == null) || aValue.trim().isEmpty()) ? null : aValue;
    } else if (aId.equals("TYPUSE")) {
      // 1 is the fallback passed to str2Int when TYPUSE cannot be read.
      pUse = EXtdFieldUse.getEnum(str2Int(aValue, 1));
    } else if (aId.equals("CONSTVAL"))
      pConstX3Value = aValue;
    else if (aId.equals("FLAINT"))
      pFlashIntId = new CXtdId(aValue);
    else if (aId.equals("FLAVUE"))
      pFlashPVIEWCODE = aValue.toUpperCase();
    else if (aId.equals("FLADLK"))
      pFlashX3DLK = new CXtdId(aValue);
    else if (aId.equals("FLATIT"))
      pFlashTITLE = valYesNo(aValue) ? "YES" : "NO";    
    else if (aId.equals("FLATYPE"))
      pFlashType = aValue.toUpperCase();    
    else if (aId.equals("FLASIZ"))
      pFlashClbSize = valInt(aValue, 10);    
    else
      return false;
    return true;
  }

  @Override
  protected CXtdRepXmlTabNode loadNewTAB(IXtdRepLoadRpt aLoader, Element aElmt, String aId) {
    CXtdRepXmlTab wResult = null;
    // Only the LANNBR table is handled; any other table id yields null.
    if (aId.equals("LANNBR"))
      wResult = pFmtLst = new CXtdFldFormats(this, aLoader, aElmt);
    return wResult;
  }

  @Override
  public boolean loadCheck(IXtdRepLoadRpt aLoader) {
    boolean wOk = super.loadCheck(aLoader);

    // Racine des fichiers si besoin
    if ((pTypeRoot != null) && !pTypeRoot.isNone()) {
      pFileDirRoot = aLoader.getReposit().loadGetFldFileRoot(aLoader, pTypeRoot);
      wOk = wOk && (pFileDirRoot != null);
    }

    // Later steps dereference pType behind wOk alone, so this branch has to leave wOk false.
    if (pType == null)
      wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_fld_badtyp);
    else if (pType.isX3Menu() && ((pNumMenuLocal == null) || !pNumMenuLocal.isValid()))
      loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_fld_badmenu);

    // CREATION DES FORMATS EVENTUELS MANQUANTS ============================
    if (wOk && pType.hasSiteFormat()) {
      // For site-format types, the list exists even without a LANNBR table. Every site language
      // without an entry gets the site's format for this type.
      if (pFmtLst == null)
        pFmtLst = new CXtdFldFormats(this, "LANNBR"); // On crÃ©e systÃ©matique

      CXtdRepParamFCY wFcy = aLoader.getReposit().getParamFCY();
      CXtdRepParamFCY.CXtdFcyLangLst wSiteLangs = wFcy.getLangs();
      int wIdx = 0;
      for (CXtdRepParamFCY.CXtdFcyLang xFcyLang : wSiteLangs.getObjects()) {
        CXtdIdLang wLang = xFcyLang.getCodeXtend();
        if (!pFmtLst.contains(wLang)) {
          // Pas existant => format du site pour la langue
          CXtdFldFormat wFmtFLD = new CXtdFldFormat(this, wIdx, wLang, wFcy.getFormat(pType, wLang));
          pFmtLst.add(wFmtFLD);
        }
        // The index follows the language's position in the site list, so added lines may not have
        // contiguous indices.
        wIdx++;
      }
    }

    // METTRE LE LISTMEM SI DEFINI
    if (wOk && (pMenuLstId != null)) {
      // On a un MENXTD
      pParamMEN = aLoader.getReposit().getParamMEN(pMenuLstId);
      // An unknown menuXtend only warns; pParamMEN stays null, so hasMenuXtend returns false.
      if (pParamMEN == null)
        loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_fld_badxtdmen, pMenuLstId.xtdIdGetStr());
    }

    // TRAITEMENT FLASH SI BESOIN
    if (wOk && pType.isFlash()) {
      // CREATION DE LA STRUCTURE FLASH POINTDEVELOPPER ====================
      // 1/ vérification minimum
      String wHTCPRVTYP;
      // REQ maps to PORTALREQ and STA to PORTALSTA. Anything else, including null, is rewritten to
      // TBL / PORTALTBL.
      if ((pFlashType != null) && pFlashType.equals("REQ"))
        wHTCPRVTYP = "PORTALREQ";
      else if ((pFlashType != null) && pFlashType.equals("STA"))
        wHTCPRVTYP = "PORTALSTA";
      else {
        pFlashType = "TBL";      
        wHTCPRVTYP = "PORTALTBL";      
      }
      
      // A missing interface or view code only warns. The view parameters are then never built, so
      // flashIsValid returns false.
      boolean wFlashOk = false;
      pFlashInterface = aLoader.getReposit().getParamINT(pFlashIntId);
      if (pFlashInterface == null)
        loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_fld_flash_noint, (pFlashIntId == null) ? "None" : pFlashIntId.xtdIdGetStr());
      else if ((pFlashPVIEWCODE == null) || pFlashPVIEWCODE.isEmpty())
        loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_fld_flash_noview);
      else
        wFlashOk = true;
            
      // An invalid or unknown DLK is cleared, so flashX3DLK returns "".
      if ((pFlashX3DLK != null) && !pFlashX3DLK.isValid())
        pFlashX3DLK = null;
      if (pFlashX3DLK != null) {
        if (aLoader.getReposit().getParamDLK(pFlashX3DLK) == null) {
          loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_fld_flash_nodlk, pFlashX3DLK.xtdIdGetStr());
          pFlashX3DLK = null;
        } 
      }
      // 2/ Création REELLE de la structure
      if (wFlashOk) {        
        pFlashViewParams = new CXtdFldFlashViewParams(this, "VIEWPARAMS");
        // A size of zero or less is sent as 10. Example: FLASIZ = 0 gives HTCCLBSIZ = "10".
        pFlashViewParams.add(new CXtdFldFlashViewParam(this, 0, new CXtdId("HTCCLBSIZ"), String.valueOf((pFlashClbSize>0)?pFlashClbSize:10)));
        pFlashViewParams.add(new CXtdFldFlashViewParam(this, 1, new CXtdId("PVIEWCODE"), pFlashPVIEWCODE));
        // The title is optional, so index 2 can be missing while indices 0, 1 and 3 are always
        // present.
        if (pFlashTITLE != null)      
          pFlashViewParams.add(new CXtdFldFlashViewParam(this, 2, new CXtdId("TITLE"), pFlashTITLE));
        pFlashViewParams.add(new CXtdFldFlashViewParam(this, 3, new CXtdId("HTCPRVTYP"), wHTCPRVTYP));
        // INIT  
        pFlashACTIONInit = "INIT";
        
      }
    }

    return wOk;
  }

  // @formatter:off
  //=========================================
  // * SETTERS/GETTERS
  //=========================================
  // @formatter:on
  /** ACCESSEUR => Type du champ. */
  public EXtdFieldType getType() {
    return pType;
  }

  /** ACCESSEUR => Indique si un type spécifié. */
  public boolean isAttachment() {
    return (pType != null) && pType.isAttachment();
  }
  
  /** ACCESSEUR => Indique si type spécifié. */
  public boolean isImage() {
    return (pType != null) && pType.isImage();
  }
  
  /** ACCESSEUR => Indique si gestion de fichier. */
  public boolean couldBeAFile() {
    // Requires the root resolved in loadCheck, not just a file-capable type.
    return (pFileDirRoot != null) && (pType != null) && pType.couldBeAFile();
  }
  
  /** ACCESSEUR => Indique si gestion menu local. */
  public boolean isMenuLocal() {
    return (pType != null) && pType.isX3Menu();
  }
  
  /** Indique si le champ est associé à un menuXtend. */
  public boolean hasMenuXtend() {
    return (pParamMEN != null) && pParamMEN.isValid();
  }
  
  /** Accès au menuXtend associé. */
  public CXtdRepParamMEN getMEN() {
    return pParamMEN;
  }

  /** ACCESSEUR => Indique si gestion chaîne. */
  public boolean isText() {
    return (pType != null) && pType.isText();
  }
  
  /** ACCESSEUR => Num Menu si besoin (null si pas défini) */
  public CXtdIdMenuLocal getMenuLocalId() {
    return pNumMenuLocal;
  }
  
  /** Chemin de repertoire du fichier associé si besoin. */
  public CXtdFldDirPath getFileDirPath() {
    return pFileDirPath;
  }

  /** Domaine racine des fichiers associés. */
  public CXtdRepDirectory getFileDirRoot() {
    return pFileDirRoot;
  }

  /** Accès au format si dispo. */
  public IFormat getFormat(CXtdSessSiteCtx wCtx) {
    // Uses the entry for the user's language, then falls back to the current site's format for
    // this type and language.
    IFormat wIFmt = null;
    if (pFmtLst != null) {
      CXtdFldFormat wFmt = pFmtLst.getObject(wCtx.getSessUserLang());
      if (wFmt != null)
        wIFmt = wFmt.getFormat();
    }
    // Si null => On prend le site defaut.
    return (wIFmt != null) ? wIFmt : wCtx.getSessCurrentSite().getFormat(pType, wCtx.getSessUserLang());
  }

  /** Extension associée si besoin. */
  public String getDefaultExt() {
    return pExt;
  }

  public boolean isMenuXtendTree() {
    return (pParamMEN != null) && pParamMEN.isMenuXtendTree();
  }

  /**
   * IndÃ©pendamment d'un site spécifique, indique si c'est un champ VALORISE statiquement, indÃ©pendamment de l'existence d'un
   * valeur non déterminée statiquement.
   * <ul>
   * <li>CONSTANTE.
   * <li>CAPTION
   * </ul>
   */
  public boolean isStaticValue() {
    return isConstante() || isCaption();
  }

  public boolean isConstante() {
    return (pUse != null) && pUse.isConstant();
  }

  public boolean isCaption() {
    return (pUse != null) && pUse.isCaption();
  }

  public String getConstValue() {
    return pConstX3Value;
  }

  /**
   * FLASH SPECIFIQUE ===============================================
   */
  /** Indique si un champ FLASH. */
  public boolean flashIs() {
    return (pType != null) && pType.isFlash();
  }

  /** Prérequis flash complétement réunis pour le EDIT FLASH. */
  public boolean flashIsValid() {
    return (pFlashInterface != null) && (pFlashViewParams != null) && (pFlashPVIEWCODE != null);
  }

  /** ACCESSEUR => Interface si FLASH. */
  public CXtdRepParamINT flashINT() {
    return pFlashInterface;
  }
  
  /** ACCESSEUR => Liste des paramètres FLASHVIEW si FLASH. */
  public Collection<CXtdFldFlashViewParam> flashViewParams() {
    // Null until loadCheck has built the flash structure.
    return (pFlashViewParams == null) ? null : pFlashViewParams.getObjects();
  }

  /** INIT ACTION. */
  public String flashInitAction() {
    return pFlashACTIONInit;
  }

  /** ACCESSEUR => DLK si flash. */
  public String flashX3DLK() {
    // Returns "" rather than null when no DLK was kept.
    return (pFlashX3DLK == null) ? "" : pFlashX3DLK.xtdIdGetStr();
  }
  
  /** ACCESSEUR => Type si flash. */
  public String flashType() {
    return pFlashType;
  }

  /** Description de l'objet. */
  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {
    StringBuilder wSb = super.descrToBuilder(aSB);
    descrAddProp(wSb, "Type", (pType == null) ? "None" : pType.name());
    descrAddProp(wSb, "Use", (pUse == null) ? "None" : pUse.name());
    if (isMenuLocal())
      descrAddProp(wSb, "NumMenu", (pNumMenuLocal == null) ? "None" : pNumMenuLocal.getNumAsString());
    if (couldBeAFile()) {
      descrAddProp(wSb, "FileDirRoot", (pFileDirRoot == null) ? "None" : pFileDirRoot.name());
      descrAddProp(wSb, "FileDirPath", (pFileDirPath == null) ? "None" : pFileDirPath.getFileDirPath().getPath());
    }
    if (pExt != null)
      descrAddProp(wSb, "DefExt", pExt);
    if (pConstX3Value != null)
      descrAddProp(wSb, "ConstValue", pConstX3Value);

    if (pFmtLst != null) {
      descrAddLine(wSb, "");
      StringBuilder wTmp = new StringBuilder();
      descrAddLine(wTmp, "Formats");
      for (CXtdFldFormat xFmt : pFmtLst.getObjects())
        descrAddIndent(wTmp, xFmt.descrToString());
      descrAddIndent(wSb, wTmp);
    }

    if (flashIs()) {
      descrAddLine(wSb, "");
      StringBuilder wTmp = new StringBuilder();
      descrAddProp(wTmp, "Flash", flashIsValid() ? "Valid" : "NotValid");
      if (flashIsValid()) {
        descrAddProp(wTmp, "Dlk", flashX3DLK());
        descrAddProp(wTmp, "Init", pFlashACTIONInit);
        // flashIsValid guarantees the interface is not null here.
        descrAddLine(wTmp, "Interface", pFlashInterface.xtdIdGetStr());
        for (CXtdFldFlashViewParam xParam : flashViewParams()) {
          descrAddIndent(wTmp, xParam.xtdIdGetStr(), xParam.getValue());
        }
      }
      descrAddIndent(wSb, wTmp);
    }
    return wSb;
  }

  // @formatter:off
  // =========================================================================
  // * FACTORY
  // =========================================================================
  // @formatter:on
  /**
   * Création des instances lors du parsing XML.
   * 
   * @param aCreator Créateur
   * @param aLoader  Service de chargement
   * @param aElmt    Elément XML de gestion
   * 
   * @return L'instance d'objet.
   */
  public static CXtdRepParamFLD newInstance(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aElmt) {
    // The constructor is private, so every instance is created here and loaded straight away.
    CXtdRepParamFLD wInst = new CXtdRepParamFLD(aCreator);
    wInst.load(aLoader, aElmt);
    return wInst;
  }
  
}
