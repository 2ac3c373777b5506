package xtend.session.rsrc;

import xtend.server.rsrcxtend.page.CXtdRepPage;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmDom;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeTagHtmNoTag;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeTagHtmTag;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamPAG;
import xtend.session.CXtdSessBlockMake;
import xtend.session.CXtdSessObject;
import xtend.session.data.block.CXtdDataBlock;
import xtend.session.data.request.CXtdDataReqMainBlckCtx;
import xtend.session.htmbuild.CXtdHtmBuildAdxBLC;
import xtend.session.htmbuild.CXtdHtmBuildDom;
import xtend.session.htmbuild.CXtdHtmBuildNode;
import xtend.session.htmbuild.CXtdHtmBuildTagBase;
import xtend.session.htmbuild.CXtdHtmBuildTagForm;
import xtend.session.htmbuild.CXtdHtmBuildTagFormEnd;
import xtend.util.CXtdPageAlias;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.http.CXtdHttpResponse;
import xtend.util.id.CXtdIdPage;
import xtend.util.id.CXtdIdTagHtml;
import xtend.util.id.IXtdId;
import xtend.util.list.CXtdMapValId;

/**
 * CXtdSessRsrcDispPage - Page représentant l'affichage des données.
 * 
 * <ul>
 * <li> Référence la page du référentiel. </li> 
 * <li> Stockage des méta-données de la page après traitement. </li>
 * <li> Stockage des données de la page : Déjà éditées si pas de requêtes de données. </li>
 * </ul>
 * 
 * Les données des blocs et les cibles d'actions seront stockées dans l'arborescence "CXtdDataBlock".
 * 
 */
public class CXtdSessRsrcDispPage extends CXtdSessObject implements IXtdId<CXtdIdPage> 
{
  /**
   * Page du référentiel.
   */
  private CXtdRepPage pRefPage = null;

  /**
   * Dom initial de la page : Référence de page au niveau du référentiel.
   */
  private CXtdRepHtmDom pRepDomHtml = null;
  
  
  /**
   * Gestionnaire d'overlay de blocs.
   */
  private CXtdSessBlockMake pSortInitBLC = null;
  
  /**
   * Structure de stockage de la position pour un rafraichissement du bloc.
   */
  private CXtdDataReqMainBlckCtx pMainBLCCtx = null;


  /**
   * Constructeur de page d'affichage pour une session.
   * 
   * @param pCreator : Objet créateur de la session.
   * @param aRefPage : Page prise en compte.
   */
  public CXtdSessRsrcDispPage(CXtdSessObject pCreator, CXtdRepPage aRefPage){
    super(pCreator);
    
    pRefPage = aRefPage;

    // The DOM is taken from the reference page when the session page is built. destroy() destroys
    // this DOM but only drops the reference page, so the reference page itself is never destroyed
    // here. A null aRefPage fails here with a NullPointerException.
    pRepDomHtml = pRefPage.getHtmlDom().cloneTree(pCreator, aRefPage);
  }

  /**
   * Méthode de création des tags HTML utiles dans un DOM HTML
   * 
   * @param aId : ID du tag HTML
   * @return Tag HTML correspondant à l'identifiant
   */
  public CXtdHtmBuildNode newEmptyHtmBuildTag(CXtdIdTagHtml aId) {
    CXtdHtmBuildNode wBuildNode = null;

    // Only HTML_BASE, HTML_FORM_BEGIN and HTML_FORM_END produce a node, and they are compared by
    // identity. Any other id returns null, as does HTML_FORM_END if it parses as a real tag, so
    // callers must handle null.
    if (aId.parseHtmlTag()) {
      CXtdRepHtmNodeTagHtmTag<?> wEmptyRepNode = new CXtdRepHtmNodeTagHtmTag<>(getSrvServerManager(), aId, aId.getEmptyTag());

      if (aId == CXtdIdTagHtml.HTML_BASE) {
        wBuildNode = new CXtdHtmBuildTagBase(this, wEmptyRepNode);
      }
      else if(aId == CXtdIdTagHtml.HTML_FORM_BEGIN) {
        wBuildNode = new CXtdHtmBuildTagForm(this, wEmptyRepNode);
      }
    }
    else {
      CXtdRepHtmNodeTagHtmNoTag wEmptyRepNode = new CXtdRepHtmNodeTagHtmNoTag(getSrvServerManager(), aId, aId.getEmptyTag());

      if (aId == CXtdIdTagHtml.HTML_FORM_END) {
        wBuildNode = new CXtdHtmBuildTagFormEnd(this, wEmptyRepNode);
      }
    }

    return wBuildNode;
  }


  @Override
  public void destroy() {
    super.destroy();

    // The trace reads the id through pRefPage, so it must run before pRefPage is cleared below.
    if (traceOn())
      traceWrite("Destroy page [" + this.xtdIdGet() + "]");
    
    // RaZ page
    pRefPage = null;
    
    // The null check and reset let destroy() run twice without touching the DOM again.
    if (pRepDomHtml != null) {
      pRepDomHtml.destroy();
      pRepDomHtml = null;
    }
  }

  
  /**
   * Méthode de génération de code HTML de la page.
   * 
   * @param aResponseSender : Gestionnaire d'émission de la réponse HTTP.
   * @param isErrorPage : Génération de page d'erreur
   * @return Gestionnaire d'émission de la réponse HTTP.
   * @throws CXtdExceptAgt 
   * 
   */
  public CXtdHttpResponse buildHtml(CXtdHttpResponse aResponseSender, boolean isErrorPage) throws CXtdExceptAgt
  {
    // Génération Html de l'arborescence. 
    return getHtmlBuilderDom().buildHtml(aResponseSender, isErrorPage);
  }

  /**
   * Calcul des données pour la construction de la page.
   * 
   * @return Données OK ?
   * 
   * @throws CXtdExceptAgt
   */
  public boolean dataInit() throws CXtdExceptAgt {
    // The block maker is created on the first call and reused by later calls for this page.
    if (pSortInitBLC == null)
      pSortInitBLC = new CXtdSessBlockMake(this);

    return pSortInitBLC.dataInit(this);
  }

  public String treeDescrToString() {
    return getHtmlBuilderDom().treeDescrToString();
  }
  
  /**
   * After destroy() this throws, because pRefPage is null. xtdIdGet and xtdIdGetStr behave the
   * same way.
   */
  public CXtdPageAlias getPageAlias() {
    return pRefPage.xtdIdGet().getAlias();
  }

  @Override
  public CXtdIdPage xtdIdGet() {
    return pRefPage.xtdIdGet();
  }

  @Override
  public String xtdIdGetStr() {
    return pRefPage.xtdIdGetStr();
  }
  
  
  public boolean isPage(CXtdPageAlias aAlias) {
    // Unlike the id accessors, this returns false once the page is destroyed.
    return pRefPage != null ? pRefPage.isPage(aAlias) : false;
  }
  
  /**
   * Accès au DOM de rendu de la page.
   * 
   * @return DOM d'arbre de rendu. 
   */
  public CXtdHtmBuildDom getBuildHtmDom() {
    // This is the null-safe form of getHtmlBuilderDom(), which throws once the DOM has been
    // destroyed.
    return pRepDomHtml == null ? null : pRepDomHtml.getProcessObject();
  }

  
  /**
   * Accès à l'arbre de données du bloc principal après l'initialisation des données de la page.
   * 
   **/
  public CXtdDataBlock getMainDataBlock(){
    // Zone de blocs dynamiques.
    CXtdHtmBuildAdxBLC wBLC = getBuildHtmDom() == null ? null : getBuildHtmDom().getMainBLC();
    // This is null when there is no DOM or no main block. The same holds for the background block
    // below.
    return wBLC == null ? null : wBLC.getDataBlock();
  }


  /**
   * Accès à l'arbre de données des blocs issus de "background" après l'initialisation des données de la page.
   * 
   **/
  public CXtdDataBlock getBackgroundDataBlock(){
    // Zone de blocs dynamiques.
    CXtdHtmBuildAdxBLC wBLC = getBuildHtmDom() == null ? null : getBuildHtmDom().getBackgroundBLC();
    return wBLC == null ? null : wBLC.getDataBlock(); 
  }
  
  
  // Méthodes d'accès aux données issues du référentiel.
  
  /**
   * Accès à la page référentiel
   * @return Page du référentiel.
   */
  public CXtdRepPage getRepPage(){
    return pRefPage;
  }
  

  /**
   * Accès aux données "paramètre page"
   * 
   * @return Paramètre de page.
   * 
   **/
  public CXtdRepParamPAG getParamPAG(){
    return pRefPage.getParam();
  }
  
  
  /**
   * Utilitaire d'accès à la structure des données de la page pour l'appel des actions/filtres.
   * @return Structure de page.
   */
  public CXtdHtmBuildDom getHtmlBuilderDom() {
    return pRepDomHtml.getProcessObject();
  }

  
  
  /**
   * Accès à la liste des données des BLC.
   * 
   * @return Liste des blocs.
   */
  public CXtdMapValId<CXtdHtmBuildAdxBLC> getBlockList(){
    return getHtmlBuilderDom().getBlockInitList();
  }
  
  
  /**
   * SetUp du contexte d'appel de blocs de rafraichissement.
   *
   * @param aMainBLCCtx : Informations complémentaires sur l'instantiation dynamique des blocs.
   */
  public void setMainBLCCtx(CXtdDataReqMainBlckCtx aMainBLCCtx) {
    // The context is traced only when one is given. Passing null clears the stored context, and
    // hasMainBLCCtx() then returns false.
    if (aMainBLCCtx != null && traceOn()) {
      traceWrite("STORE MAIN BLOC CTX - Page[" + this.xtdIdGetStr() + "]");
      traceWrite(aMainBLCCtx.toXmlSafe(true));
    }
    pMainBLCCtx = aMainBLCCtx;
  }
  public boolean hasMainBLCCtx() {
    return pMainBLCCtx != null;
  }
  public CXtdDataReqMainBlckCtx getMainBLCCtx() {
    return pMainBLCCtx;
  }
  

  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {
    StringBuilder wSB = super.descrToBuilder(aSB);
    
    return wSB;
  }
}
