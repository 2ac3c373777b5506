package xtend.server.wsvc.resultxml;

import org.w3c.dom.Element;

import xtend.server.wsvc.util.CXWsAdxList;
import xtend.server.wsvc.util.CXWsAdxMap;
import xtend.util.CXtdDomUtils;
import xtend.util.CXtdMiscUtils;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.report.IXtdProcRptReport;

/**
 * Résultat XML d'un web service - contrôle du résultat XML obtenus -
 * La construction est une construction par défaut (à partir d'un Xml vide) ou de base (à partir d'un xml en string format) seul les méthodes
 * toXml(...) permettent de parler du Xml en tant que String. Toutes les autres méthodes permettent de manipuler le Xml sous forme d'arbre DOM avec évidemment au
 * préalable la transformation d''un Xml en String en un arbre DOM
 *
 */
public class CXtdWsvcResultXmlDom extends CXtdWsvcResultXmlNode {

  private CXtdDomUtils pDom = null;
  /**
   * Cache of wrappers so repeated lookups return the same object. Groups and tables share it, so a
   * group and a table must not use the same id: the cast in getGroup or getTab expects the kind
   * stored first.
   */
  private CXWsAdxMap<CXtdWsvcResultXmlNode> pObjects = new CXWsAdxMap<>(false, null, 0);
  private CXtdWsvcResultXmlLeftList pLeftList = null;
  private IXtdProcRptReport pReport = null;

  /**
   * construction
   * @param aXml (peut être vide)
   * @param aReport tracage
   * @throws Exception
   */
  public CXtdWsvcResultXmlDom(String aXml, IXtdProcRptReport aReport) throws Exception{
    super();

    // Null or blank XML builds an empty document with a result element. Anything else is parsed.
    if ((aXml == null) || (aXml.trim().length() == 0)){ // construction par defaut
      pDom = new CXtdDomUtils();
      domSetElmt(pDom.createElement(WS_PARA_NODE_RESULT));
    } else {
      pDom = new CXtdDomUtils(aXml);
      domSetElmt(pDom.getRootElmt());
      // A wrong root name is reported, but construction goes on with that root.
      if (!WS_PARA_NODE_RESULT.equals(getElmt().getNodeName()))
        errReport(CXtdIdRsrc.msg_wsvc_res_dom_badroot, CXtdMiscUtils.toHtmlTag(WS_PARA_NODE_RESULT));
    }

    // The report is assigned only after the root check. While that check runs, getReport() still
    // returns null.
    pReport = aReport;
  }

  /**
   * destruction
   */
  @Override
  public void destroy(){
    pDom = null;
    if (pObjects != null)
      pObjects.destroy();
    pObjects = null;
    if (pLeftList != null)
      pLeftList.destroy();
    pLeftList = null;
    pReport = null;
  }

  /**
   * @return le traceur
   */
  protected IXtdProcRptReport getReport() {
    return pReport;
  }

  /**
   * le Xml sous forme d'un string sans aération
   * @return le Xml sous forme d'un string sans aération
   * @throws Exception
   */
  public String toXml() throws Exception{
    return toXml(false);
  }

  /**
   * le Xml sous forme d'un string avec ou non aération
   * @param aFormat formatage ou pas
   * @return le Xml sous forme d'un string avec ou non aération
   * @throws Exception
   */
  public String toXml(boolean aFormat) throws Exception{
    return pDom.toXml(aFormat);
  }

  /**
   * le groupe correspondant à la racine de l'arbre Xml du résultat (en abrégé l'élément racine)
   * @return le groupe correspondant à la racine de l'arbre Xml du résultat
   */
  public CXtdWsvcResultXmlGrp getGroupRoot(){
    // The root group is built on first call. It also writes the id attribute "ROOT" on the root
    // element, which then appears in toXml.
    CXtdWsvcResultXmlGrp wResult = (CXtdWsvcResultXmlGrp)getObject(WS_PARA_ROOT_GRPID);

    if (wResult == null){
      Element wNode = pDom.getRootElmt();
      if (wNode != null){
        setAttribute(wNode, WS_PARA_ATTR_ID, "ROOT"); //$NON-NLS-1$
        wResult = new CXtdWsvcResultXmlGrp(wNode, this);
        addObject(WS_PARA_ROOT_GRPID, wResult);
      } else
        errReport(CXtdIdRsrc.msg_wsvc_res_dom_noroot);
    }

    return wResult;
  }

  /**
   * la grille correspondant à la racine de l'arbre Xml du résultat
   * @return la grille correspondant à la racine de l'arbre Xml du résultat
   */
  public CXtdWsvcResultXmlTab getTabRoot(){
    // Uses a key distinct from the root group, so both a group and a table wrapper can sit on the
    // same root element.
    CXtdWsvcResultXmlTab wResult = (CXtdWsvcResultXmlTab)getObject(WS_PARA_ROOT_TABID);

    if (wResult == null){
      Element wNode = pDom.getRootElmt();
      if (wNode != null){
        setAttribute(wNode, WS_PARA_ATTR_ID, "ROOT"); //$NON-NLS-1$
        wResult = new CXtdWsvcResultXmlTab(wNode, this);
        addObject(WS_PARA_ROOT_TABID, wResult);
      } else
        errReport(CXtdIdRsrc.msg_wsvc_res_dom_noroot);
    }

    return wResult;
  }

  /**
   * le groupe correspondant à l'identifiant
   * @param aId Code du groupe recherché
   * @return le groupe ou null
   */
  public CXtdWsvcResultXmlGrp getGroup(CXtdId aId){

    // aId must not be null: its string id is read whenever nothing is cached.
    CXtdWsvcResultXmlGrp wResult = (CXtdWsvcResultXmlGrp)getObject(aId);

    if (wResult == null){
      Element wNode = getFirstElmtById(WS_PARA_NODE_GROUP, aId.getStrId());
      // A missing group is reported and nothing is cached, so every later call searches and
      // reports again.
      if (wNode != null){
        wResult = new CXtdWsvcResultXmlGrp(wNode, this);
        addObject(aId, wResult);
      }
      else
        errReport(CXtdIdRsrc.msg_wsvc_res_dom_nogrp, aId);
    }

    return wResult;
  }

  /**
   * la grille correspondant à l'identifiant
   * @param aId Code de la grille recherchée
   * @return la grille ou null
   */
  public CXtdWsvcResultXmlTab getTab(CXtdId aId){

    CXtdWsvcResultXmlTab wResult = (CXtdWsvcResultXmlTab)getObject(aId);

    if (wResult == null){
      Element wNode = getFirstElmtById(WS_PARA_NODE_TABLE, aId.getStrId());
      if (wNode != null){
        wResult = new CXtdWsvcResultXmlTab(wNode, this);
        addObject(aId, wResult);
      }
      else
        errReport(CXtdIdRsrc.msg_wsvc_res_dom_notab, aId);
    }

    return wResult;
  }

  /**
   * la liste des lignes de la grille
   * @param aTabID Code de la grille recherchée
   * @return la liste des lignes de la grille
   */
  public CXWsAdxList getLines(CXtdId aTabID){
    CXtdWsvcResultXmlTab wTab = getTab(aTabID);
    return (wTab == null) ? null : wTab.getLines();
  }

  /**
   * liste des informations de la liste de gauche
   * @return liste des informations de la liste de gauche
   */
  public CXtdWsvcResultXmlLeftList getLeftList(){
    // Built once on the root element and kept until destroy.
    if (pLeftList==null)
      pLeftList = new CXtdWsvcResultXmlLeftList(pDom.getRootElmt(), this);
    return pLeftList;
  }

  /**
   * le champ correspondantr à l'identifiant du groupe et l'identifiant du champ du groupe
   * @param aGroupID code du groupe
   * @param aFieldName code du champ du groupe
   * @return le champ du groupe ou null
   */
  public CXtdWsvcResultXmlFld getField(CXtdId aGroupID, CXtdId aFieldName){
    CXtdWsvcResultXmlGrp wGrp = getGroup(aGroupID);
    return (wGrp == null) ? null : wGrp.getField(aFieldName);
  }

  /**
   * le premier champ fils de la racine de même nom
   * @param aFieldName nom du champ
   * @return premier champ fils de la racine de même nom ou null
   */
  public CXtdWsvcResultXmlFld getFirstField(CXtdId aFieldName){

    CXtdWsvcResultXmlFld wResult = null;

    // aFieldName must not be null. The search starts from the root element and matches the field's
    // name attribute.
    Element wElmt = firstChildElmtByTagAndAttr(getElmt(), WS_PARA_NODE_FIELD, WS_PARA_ATTR_NAME, aFieldName.getStrId());

    if (wElmt == null)
      errReport(CXtdIdRsrc.msg_wsvc_res_dom_nofld, aFieldName);
    else
      wResult = new CXtdWsvcResultXmlFld(wElmt, this);

    return wResult;
  }

  /**
   * ligne (puis le champ) de la grille
   * @param aTabID code de la grille
   * @param aIdx rang de la ligne dans la grille
   * @param aFieldName code du champ de la ligne
   * @return le champ d'une ligne
   */
  public CXtdWsvcResultXmlFld getLineField(CXtdId aTabID, int aIdx, CXtdId aFieldName){
    CXtdWsvcResultXmlTab wTab = getTab(aTabID);
    if (wTab != null){
      // aIdx is passed as is; its base is the one the table's getLine uses.
      CXtdWsvcResultXmlLin wIine = wTab.getLine(aIdx);
      return (wIine == null) ? null : wIine.getField(aFieldName);
    }else
      return null;

  }

  private CXtdWsvcResultXmlNode getObject(CXtdId aId){
    return pObjects.getElmt(aId);
  }

  private void addObject(CXtdId aId, CXtdWsvcResultXmlNode aObject){
    pObjects.addElmt(aId, aObject);
  }
}
