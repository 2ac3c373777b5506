package xtend.server.rsrcxtend.reposit.param;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.enums.EXtdCndBlocAction;
import xtend.server.rsrcxtend.enums.EXtdCndBlocPagination;
import xtend.server.rsrcxtend.enums.EXtdCndBlocType;
import xtend.server.rsrcxtend.enums.EXtdOperatorCompare;
import xtend.server.rsrcxtend.enums.EXtdOperatorLogical;
import xtend.server.rsrcxtend.enums.EXtdTokenType;
import xtend.server.rsrcxtend.enums.EXtdTypeValue;
import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.CXtdPageAlias;
import xtend.util.IXtdParamValType;
import xtend.util.expr.CXtdExpression;
import xtend.util.expr.IXtdExprContent;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdHideWhen;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.list.CXtdMapValId;

/* ============================================================ *\
   Classe representant une condition du Repository.
\* ============================================================ */
public final class CXtdRepParamCND extends CXtdRepParamTokenReq<CXtdIdHideWhen> {

  /* =================================================== *\
     Interface des classes utilisateurs de la classe.
  \* =================================================== */
  /** Retourne le type de la condition, une condition peut concerner :
   *  Action sur le bloc (vide, pagination, ligne selectionnee),
   *  Action sur DLK (dernier)
   *  Action sur page (precedente)
   *  Action sur formule
   */
  public EXtdCndBlocType getCndType() { return pCndType; }
  /** Retourne l'action a effectuer si la condition est verifiee.
   */
  public EXtdCndBlocAction getCndAction() { return pCndAction; }
  /** Retourne le DlkId associe a la condition.
   */
  public CXtdId getDlkId() { return pDlkId; }
  /** Retourne le PageId designant la page d'action produite par cette condition.
   */
  public CXtdPageAlias getPageId() { return pPageId; }
  /** Retourne l'identifiant du bloc concerne par la condition.
   */
  public CXtdIdBlock getBlkId() { return pBlkId; }
  /** Retourne le type de pagination du bloc.
   */
  public EXtdCndBlocPagination getBlkPagination() { return pBlkPagination; }
  /** Retourne la liste des criteres sous forme d'une arbre d'expression.
   */
  public CXtdExpression<CXtdCndCriterion> getCritTree() { return pCritTree; }
  /** Retourne la liste de profils associes a la condition. */
  public CXtdMapValId<CXtdId> getPRFIdList() { return pProfiles; }
  /** Retourne TRUE si la condition est valide. */
  public boolean isValid() { return pIsValid; }
  /** Retourne la liste des criteres de la condition. */
  public CXtdCndCriteria getCriteria() { return pCriteria; }
  /** Description de l'objet. */
  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {
    // Type and action are always listed, with None when they are unset. The other properties
    // appear only when they are set.
    StringBuilder wTmp = super.descrToBuilder(aSB);
    descrAddProp(wTmp, "Type",   pCndType   == null ? "None" : pCndType.name());   // Type de condition.
    descrAddProp(wTmp, "Action", pCndAction == null ? "None" : pCndAction.name());  // Type d'action en cas de condition verifiee.
    if (pDlkId != null) descrAddProp(wTmp, "DlkId", pDlkId.getStrId());
    if (pPageId != null) descrAddProp(wTmp, "PageId", pPageId.getStrId());
    if (pBlkId != null) descrAddProp(wTmp, "BlkId", pBlkId.getStrId());
    if (pBlkPagination != null) descrAddProp(wTmp, "BlkPagination", pBlkPagination.name());
    if (pCritTree != null) { descrAddLine(wTmp); descrAddLine(wTmp, pCritTree.treeToString()); }
    return wTmp;}



  /* =================================================== *\
     Classes representant un critere de la condition.
  \* =================================================== */
  /** Valeur de la premiere partie du critere de la condition (toujours une variable)
   */
  static public class CXtdCndCritVal1 extends CXtdParamAbstractValue {
    public CXtdCndCritVal1(final CXtdRepositObject aCreator, int aIdx) {
      super(aCreator, aIdx, null, "VAL1");
      setValTyp(EXtdTypeValue.XTENDFIELD);
      loadSetId(loadGetId());
    }
  }
  /** Critere de la condition.
   */
  static public class CXtdCndCriterion extends CXtdParamAbstractValue implements IXtdExprContent {
    private EXtdOperatorCompare pCompareOper = null;   /** Test a effecturer. */
    private EXtdOperatorLogical pLogicalOper = null;          /** Operateur logique applique entre le critere precedent et celui la. */
    private int pParenthLeft = 0;   /** Nombre de parenthese ouvrantes devant le critere : "((" */
    private int pParenthRight = 0;  /** Nombre de parenthese fermantes derriere le critere : "))" */
    private CXtdCndCritVal1 pVal1 = null;    /** Premiere partie du critere de la condition. */
    private String pCndDescr = null;   /** Description construite de la condition. */
    /** Constructeur. */
    public CXtdCndCriterion(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt, int aIdx) {
      // This criterion object is itself the second value, so getVal2 returns this. pVal1 is
      // created before load because the VA2BLCCOD and VA2FIECOD tags write into it.
      super(aCreator, aIdx, null, "VAL2");
      /** Creation de la valeur 1. */
      pVal1 = new CXtdCndCritVal1(aCreator, aIdx);
      /** Charger l'objet. */
      load(aLoader, aRootElmt); }
    @Override
    /** Lecture des tags. */
    protected boolean loadNewCOL(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aVal) {
      // The parent handles the generic value tags first, so only tags it left unhandled are
      // examined here. VA2TYP is accepted but ignored, so it is not reported as unhandled.
      boolean wDone = super.loadNewCOL(aLoader, aElmt, aId, aVal);
      if (! wDone) {      // Donnee non parametre absolu trouvee.
        // Acquisition de l'operateur de liaison avec le critere precedent (ignore pour le premier).
        if (aId.equals("ANDOR")) {
          // The first criterion (rank 1) never gets a logical operator and keeps null, because
          // nothing comes before it.
          if (getRank() != 1) pLogicalOper = EXtdOperatorLogical.getEnum(valEnum(aVal)); }
        // Parenthese gauche.
        else if (aId.equals("BRKLFT")) pParenthLeft = valInt(aVal, 0);
        // Parenthese droite.
        else if (aId.equals("BRKRGT")) pParenthRight = valInt(aVal, 0);
        // Operateur de comparaison.
        else if (aId.equals("OPE")) pCompareOper = EXtdOperatorCompare.getEnum(valEnum(aVal));
        // Variable de la valeur 1.
        else if (aId.equals("VA2BLCCOD")) pVal1.setValXtdBloc(aVal);
        // Code de la rubrique dans le bloc.
        else if (aId.equals("VA2FIECOD")) pVal1.setValFieldCode(aVal);
        // Type de valeur 2 : ignore.
        else if (aId.equals("VA2TYP")) ;
        // Sinon, non traite.
        else return false; }
      // Done.
      return true;}
    /** Post-check de la condition. */
    @Override
    public boolean loadCheck(IXtdRepLoadRpt aLoader) {
      // The description is built only when every check passed. Otherwise cndGetDescr returns null.
      // The parts are joined with no spaces: first value as block.field, then the operator text,
      // then the second value in a form that depends on its type (block.field, the constant, or
      // htmlForm.field). Other value types append nothing.
      boolean wOk = super.loadCheck(aLoader);
      // Controle de l'operateur.
      if (pCompareOper == null)
        wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_cnd_nocompoper);
      // Verifier qu'il y a une premiere valeur.
      if (! pVal1.loadCheck(aLoader))
        wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_cnd_nocompval);
      // Calcul de la description de la condition.
      if (wOk) {
        final StringBuilder wTmp = new StringBuilder();
        if (pVal1 != null) wTmp.append(pVal1.paramValXtdBlocId()).append('.').append(pVal1.paramValXtdFieldId());
        else wTmp.append("NullVal1");
        wTmp.append((pCompareOper == null) ? "NullOper" : pCompareOper.getOper());
        if (getVal2() != null) {
          switch (getVal2().paramValTypeCalc()) {
            case XTENDFIELD : wTmp.append(getVal2().paramValXtdBlocId()).append('.').append(getVal2().paramValXtdFieldId()); break;
            case CONSTANT   : wTmp.append(getVal2().paramValConstValue()); break;
            case WEBFIELD : case WEBFIELDMANDAT : wTmp.append("htmlForm").append('.').append(getVal2().paramValWebFieldId()); break;
            default : ; } }
        else wTmp.append("NullVal2");
        pCndDescr = wTmp.toString(); }
      return wOk;}
    // Parametres publics.
    public EXtdOperatorLogical getLogicalOper()       { return pLogicalOper; }
    public int getParenthLeft()                { return pParenthLeft; }
    public int getParenthRight()               { return pParenthRight; }
    public EXtdOperatorCompare getCompareOper(){ return pCompareOper; }
    // Valeurs du critere.
    public IXtdParamValType getVal2() { return this; }
    public IXtdParamValType getVal1() { return pVal1; }
    // Reponse de IXtdExprContent
    @Override
    public String cndGetDescr() { return pCndDescr; }
    // Description de l'objet.
    @Override
    public StringBuilder descrToBuilder(StringBuilder aSB) {
      StringBuilder wTmp = super.descrToBuilder(aSB);
      descrAddProp(wTmp, "LogicalOper",  pLogicalOper == null ? "None" : pLogicalOper.name());
      descrAddProp(wTmp, "CompareOper",   pCompareOper == null ? "None" : pCompareOper.name());
      descrAddProp(wTmp, "ParenthLeft",   pParenthLeft);
      descrAddProp(wTmp, "ParenthRight",  pParenthRight);
      descrAddLine(wTmp); descrAddLine(wTmp, "Second value");
      descrAddIndent(wTmp, pVal1.descrToString());
      return wTmp; } }



  /** Liste de criteres de condition. */
  static public class CXtdCndCriteria extends CXtdRepXmlList<CXtdCndCriterion> {
  	/**
  	 * Each line of the table becomes one criterion whose creator is this list. The rank given by
  	 * the list is used later for the operator rule and for warnings.
  	 */
  	public CXtdCndCriteria(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt) {
      super(aCreator, aRootElmt);
      load(aLoader, aRootElmt); }
    @Override
  	protected CXtdCndCriterion loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx) {
      return new CXtdCndCriterion(this, aLoader, aElmt, aIdx); } }






  // =======================================================
  // Attributs
  // =======================================================
  private EXtdCndBlocType pCndType = null;        /** Type de la condition. */
  private EXtdCndBlocAction pCndAction = null;    /** Type d'action en cas de condition verifiee. */
  private CXtdCndCriteria pCriteria = null;       /** Liste de criteres d'evaluation de la condition. */
  private CXtdId pDlkId = null;                   /** Identifiant du DLK teste par la condition. */
  private CXtdPageAlias pPageId = null;           /** PageId designant la page testee par la condition. */
  private CXtdIdBlock pBlkId = null;              /** Bloc teste si condition sur bloc. */
  private EXtdCndBlocPagination pBlkPagination = null;   /** Si condition sur pagination de bloc, type de pagination. */
  private boolean pIsValid = false;               /** La condition est elle valide ? */
  private CXtdMapValId<CXtdId> pProfiles = null;  /** Liste des identifiants de profil utilise. */
  private CXtdExpression<CXtdCndCriterion> pCritTree = null;   /** Arbre d'expression des criteres. */




  // ********************************************************************************************************************************
  // Methodes. **********************************************************************************************************************
  // ********************************************************************************************************************************
  /** Constructeur. */
	public CXtdRepParamCND(final CXtdRepositObject aCreator) {
		super(aCreator, CXtdIdXmlRsrc.RSRC_CND); }



  /* ================================================================================ *\
   * Methodes generic de CXtdRepParamTokenReq
  \* ================================================================================ */
  @Override
  public EXtdTokenType getTokenType() { return EXtdTokenType.CONDITION; }
  /** Creation d'un nouvel identifiant xml. */
  @Override
  protected CXtdIdHideWhen loadNewId(String aId) {
    // Ids are created as condition ids of the hide-when kind.
    return CXtdIdHideWhen.newCndId(aId); }



  /* ================================================================================ *\
   * Methodes de chargement des tags du Xml.
  \* ================================================================================ */
	@Override
	/** Lecture des donnees non listees de la condition.
   * @param aLoader: Support de chargement dans le repository.
   * @param aElmt: Element xml a_charger.
   * @param aId: Tag XML associe a la donnee.
   * @param aValue: Valeur de la donnee. */
	protected boolean loadNewFLD(final IXtdRepLoadRpt aLoader, final Element aElmt, final  String aId, final  String aValue) {
		// The parent class gets the first chance at every tag. Only tags it did not handle are
		// read here, and unknown ones return false.
		boolean wDone = super.loadNewFLD(aLoader, aElmt, aId, aValue);
		if (! wDone) {
			// Action de la condition.
      if (aId.equals("WHNACT")) pCndAction = EXtdCndBlocAction.getEnum(valEnum(aValue));
      // Type de la condition.
      else if (aId.equals("WHNTYP")) pCndType = EXtdCndBlocType.getEnum(valEnum(aValue));
      // Code du DLK.
      else if (aId.equals("DLKCOD")) pDlkId = new CXtdId(aValue);
      // Acces au bloc, pour determiner si vide, rempli, ou avec vue selectionne.
      else if (aId.equals("BLCCOD")) pBlkId = CXtdIdBlock.newBlockId(aValue);
      // Type de pagination du bloc.
      else if (aId.equals("BLCPAG")) pBlkPagination = EXtdCndBlocPagination.getEnum(valEnum(aValue));
      // Code de la page.
      else if (aId.equals("PAGCOD")) pPageId = new CXtdPageAlias(aValue);
      // Sinon, non traite.
      else return false; }
		// Done.
    return true;}
  /**
   * The returned profile list is also kept in pProfiles, so loadNewITM can recognise its items by
   * identity.
   */
  @Override
  /** Lecture des listes. */
  protected Object loadNewLST(IXtdRepLoadRpt aLoader, Element aElmt, String aId) {
    // Liste de profils.
    if (aId.equals("PRFCOD")) return pProfiles = new CXtdMapValId<CXtdId>();
    return null;}
  @Override
  protected boolean loadNewITM(IXtdRepLoadRpt aLoader, Object aList, String aItmValue){
    // Liste de profils.
    if (aList == pProfiles) {
      // Invalid profile ids are dropped without any warning. Items of any other list are accepted
      // and not stored.
      final CXtdId wPRFId = new CXtdId(aItmValue);
      if (wPRFId.isValid()) pProfiles.put(wPRFId); }
    return true;}
  @Override
  /** Lecture des tableaux. */
  protected CXtdRepXmlTabNode loadNewTAB(final IXtdRepLoadRpt aLoader, final Element aElmt, final String aId) {
    // Tableau des criteres de la condition.
    CXtdRepXmlTabNode wResult = super.loadNewTAB(aLoader, aElmt, aId);
    // The criteria table is built only when the parent did not already handle the NUM50 tag.
    if ((wResult == null) && aId.equals("NUM50")) wResult = pCriteria = new CXtdCndCriteria(this, aLoader, aElmt);
    return wResult; }
  @Override
  /** Check de la condition et construction de l'arbre des criteres.
   * @param aLoader: Support de chargement des champs du repository.
   * @return TRUE sii l'objet n'a pas rencontrer d'erreur de chargement. */
  public boolean loadCheck(IXtdRepLoadRpt aLoader) {
    // Validity comes only from the parent check. The warnings raised below never make the
    // condition invalid.
    pIsValid = super.loadCheck(aLoader);
    // Controle de l'action de la condition.
    if (pCndAction == null) {
      loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_cnd_noact);
      // A missing action is reported as a warning and falls back to HIDE, so getCndAction is not
      // null after this check.
      pCndAction = EXtdCndBlocAction.HIDE; }
    // Controle si type de condition.
    String wWarnTypeMsg = null;
    // Only one type message is kept. A later assignment would replace an earlier one, and it is
    // reported once as a summary warning.
    if (pCndType == null)
      wWarnTypeMsg = getRsrc(CXtdIdRsrc.msg_param_cnd_typeempty);
    else {
    	// Si condition sur bloc.
      if (pCndType.isBlockEmpty() || pCndType.isBlockPagination() || pCndType.isBlocLineSelected()) {
        // A missing or invalid block id is a warning for the three block types (empty, pagination,
        // selected line).
        if ((pBlkId == null) || ! pBlkId.isValid()) wWarnTypeMsg = getRsrc(CXtdIdRsrc.msg_param_cnd_blcempty);
        // Si type de pagination, doit y avoir le type de la pagination.
        if (pCndType.isBlockPagination() && (pBlkPagination == null)) {
          loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_cnd_nopagtyp);
          // A pagination condition without a pagination type falls back to OTHERPAGE after a
          // warning.
          pBlkPagination = EXtdCndBlocPagination.OTHERPAGE; } }
      // Check si condition sur dernier DLK.
      else if (pCndType.isDlkLast()) {
        // A last DLK condition needs a valid DLK id.
        if ((pDlkId == null) || ! pDlkId.isValid()) wWarnTypeMsg = getRsrc(CXtdIdRsrc.msg_param_cnd_dlkempty); }
      else if (pCndType.isFormula()) {
        // Si aucun critere defini.
        if ((pCriteria == null) || pCriteria.isEmpty()) {
          // Si ID code en dur, peut y avoir condition vide.
          if (! xtdIdGet().isHardCoded()) wWarnTypeMsg = getRsrc(CXtdIdRsrc.msg_param_cnd_critempty); }
        else buildCritTree(aLoader); }
      else if (pCndType.isPagePrev()) {
        // A previous page condition needs a valid page id. The tree of criteria is built only for
        // a formula condition with at least one criterion, so getCritTree stays null otherwise. An
        // empty formula is accepted without a warning when the id is hard coded.
        if ((pPageId == null) || ! pPageId.isValid()) wWarnTypeMsg = getRsrc(CXtdIdRsrc.msg_param_cnd_pageempty); } }
    // Rapport.
    if (wWarnTypeMsg != null) loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_cnd_summary, wWarnTypeMsg);
    // Done.
    return pIsValid; }
  /**
   * No entity pre-check is done for a condition. It always reports valid, whatever aErrIfEmpty
   * says.
   */
  @Override
  /** Pre-Check de l'objet, toujours valide.
   * @param aLoader: Support de chargement des champs du repository.
   * @param aErrIfEmpty: Signaler une erreur si l'objet est vide.
   * @return TRUE. */
  public boolean loadCheckEntity(IXtdRepLoadRpt aLoader, boolean aErrIfEmpty) { return true;}
  // ********************************************************************************************************************************
  // Arbre des criteres *************************************************************************************************************
  // ********************************************************************************************************************************
  /** Construit l'arbre d'expression des criteres selon les parentheses et les operateurs logiques. */
  protected void buildCritTree(IXtdRepLoadRpt aLoader) {
  	// A new tree replaces any previous one on each call.
  	pCritTree = new CXtdExpression<CXtdCndCriterion>();  // Elements de l'arbre syntaxique du calcul d'une condition.
  	// Construction de l'arbre syntaxique.
  	CXtdExpression<CXtdCndCriterion> wCurNode = pCritTree;
  	// Counts processed criteria so that no linking operator is applied for the first one.
  	int wIdx = 0;
  	// Criteria are taken in list order, and the tree shape depends on that order together with the
  	// parenthesis counts.
  	for (final CXtdCndCriterion xCrit : pCriteria.getObjects()) {
  		// Il y a au moins une parenthese.
      int wLeftPar = xCrit.getParenthLeft();
      // Copies are used so the stored counts are never changed by the adjustment below.
      int wRightPar = xCrit.getParenthRight();
      // Each criterion gets its own wrapper node. If either count is zero, both are raised by one,
      // so the net depth change (left minus right) stays the same. For example, 0/0 becomes 1/1:
      // the criterion sits alone in a child and the level is unchanged. 2/0 becomes 3/1, still two
      // levels deeper, and 0/1 becomes 1/2, one level up. The logical operator of this criterion
      // is set on the last child of the current node, so it links that earlier sibling to the node
      // built next.
      if ((wLeftPar == 0) || (wRightPar == 0)) { wLeftPar ++; wRightPar ++; }
      // Application de l'operateur de liaison (sauf pour la premiere compare).
      if ((wIdx != 0) && (wCurNode.getLastChildExpr() != null)) wCurNode.getLastChildExpr().setOper(xCrit.getLogicalOper());
      // Creation des enfants (parenthese commencant l'expression) et positionnement sur le derniers.
      for (int i=0; i < wLeftPar; i++) wCurNode = wCurNode.appendChildExpr(new CXtdExpression<CXtdCndCriterion>());
      // Definition du contenu de l'enfant de l'expression en cours.
      wCurNode.setContent(xCrit);
      // Retouner au niveau superieur dans l'arbre selon le nombre de parenthese fermante.
      for (int i=wRightPar-1; (i>=0) && (wCurNode != null); i--) {
        // Remonter au parent.
        wCurNode = wCurNode.getParentExpr();
        // Signaler erreur si impossible de remonter.
        if (wCurNode == null) loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_cnd_badparenth, new Integer(xCrit.getRank()));  }
      // Repartir de la racine si trop de parentheses fermantes.
      if (wCurNode == null) wCurNode = pCritTree;
      // When there are more closing parentheses than the open depth, the climb stops at null, a
      // warning reports the criterion rank, and the next criterion starts again from the root.
      wIdx ++; }
  	// Affichage si trace.
  	if (traceOn()) traceWrite(pCritTree.treeToString()); }

  /**
   * Builds and loads the condition, but does not call loadCheck. Validity, defaults and the tree
   * of criteria exist only after that check has run.
   */
  static public CXtdRepParamCND newInstance(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aElmt) {
  	CXtdRepParamCND wInst = new CXtdRepParamCND(aCreator);
    wInst.load(aLoader, aElmt);
  	return wInst; } }
