package xtend.server.wsvc.paramxml;

import com.ixvodex.util.CXDomUtils;

import org.w3c.dom.Element;

import xtend.server.wsvc.util.CXWsvcXml;
import xtend.util.CXtdDomUtils;
import xtend.util.id.CXtdId;

/**
 * Classe de base des utilisatires de xml des web services
 *
 */
public class CXtdWsvcParamXmlNode extends CXWsvcXml{

  /**
   * All reads and writes of this class go to this element.
   */
  private Element pElmt = null;

  /**
   * @return l'élément du DOM utilisé comme base de travail.
   */
  public Element getElmt() {
    return pElmt;
  }

  /**
   * @param aElmt élément DOM utilisé comme base de travail.
   */
  public void setElmt(Element aElmt) {
    pElmt = aElmt;
  }

  /**
   * construction à partir d'un élément du DOM
   * @param aElmt de base
   */
  public CXtdWsvcParamXmlNode(Element aElmt){
    super();
    pElmt = aElmt;
  }

  /**
   * renvoi la valeur numérique d'un attribut de l'élément du DOM matérialisant l'arbre DOM du Xml de paramètre
   * @param aAttr attribut
   * @param aDefValue valeur par défaut si conversion imposible
   * @return valeur
   */
  public int getMyAttribInt(CXtdId aAttr, int aDefValue){
    try {
      // Any failure, such as a missing attribute or non-numeric text, returns aDefValue. For
      // example, "12" gives 12 and "abc" gives the default.
      return Integer.parseInt(getAttribute(pElmt, aAttr));
    } catch (Exception e) {
      return aDefValue;
    }
  }

  /**
   * renvoi la valeur d'un attribut de l'élément du DOM matérialisant l'arbre DOM du Xml de paramètre
   *
   * @param aAttr attribut
   * @return valeur
   */
  public String getMyAttrib(CXtdId aAttr){
    return getAttribute(pElmt, aAttr);
  }

  /**
   * cf. getMyAttrib
   *
   * modifie la valeur d'un attribut de l'élément du DOM matérialisant l'arbre DOM du Xml de paramètre
   * @param aAttr attribut
   * @param aValue valeur
   */
  public void setMyAttrib(CXtdId aAttr, String aValue){
    setAttribute(pElmt, aAttr, aValue);
  }

  /**
   * suppression de l'élément dans le DOM
   * @return result
   */
  public boolean remove(){
    return CXtdDomUtils.removeNode(pElmt);
  }

  /**
   * ajout d'une sous-branche
   * @param aTagName étiquette du sous-branche
   * @return sous-branche créée
   */
  public Element appendChild(CXtdId aTagName){
    // The child is created from the wrapped element's own document. DOM refuses to append a node
    // that belongs to another document.
    Element wResult = pElmt.getOwnerDocument().createElement(aTagName.getStrId());
    pElmt.appendChild(wResult);
    return wResult;
  }

  /**
   * ajout d'une sous-branche nommée
   * @param aTagName étiquette du sous-branche
   * @param aFieldName nom de l'attribut
   * @return sous-branche créée
   * @throws Exception
   */
  public Element appendNamedChild(CXtdId aTagName, CXtdId aFieldName) throws Exception{
    // The child is already in the tree when the name is checked. An invalid name posts an error
    // and leaves that child without a name attribute.
    Element wResult = appendChild(aTagName);
    if ((aFieldName == null) || (!aFieldName.isValid())){
      errPostMsg("Param " + aTagName + " node - Empty name attribute");
    } else {
      setAttribute(wResult, WS_PARA_ATTR_NAME, aFieldName);
    }
    return wResult;
  }

  /**
   * ajout d'un champ
   * @param aFieldName nom du champ
   * @param aValue valeur
   * @return sous-branche créée
   * @throws Exception
   */
  public CXtdWsvcParamXmlNode appendField(CXtdId aFieldName, String aValue) throws Exception{
    Element wElmt = appendNamedChild(WS_PARA_NODE_FIELD, aFieldName);
    CXDomUtils.appendTextNode(wElmt, aValue);
    return new CXtdWsvcParamXmlNode(wElmt);
  }

  /**
   * recherche d'une branche par fils et identifiant
   * @param aTag identifiant du fils
   * @param aId identifiant de la branche
   * @return branche trouvée (null sinon)
   */
  public Element getFirstElmtById(CXtdId aTag, CXtdId aId){
    // A null id returns null without searching.
    if (aId == null)
      return null;
    else
      return getFirstElmtById(aTag, aId.getStrId());
  }

  /**
   * recherche d'une branche par fils et identifiant
   * @param aTag identifiant du fils
   * @param aId identifiant de la branche
   * @return branche trouvée (null sinon)
   */
  public Element getFirstElmtById(CXtdId aTag, String aId){
    // An invalid tag returns null. Otherwise this is the first child with that tag whose id
    // attribute equals aId.
    if ((aTag == null) || (!aTag.isValid()))
      return null;
    else
      return CXDomUtils.getFirstChildElmtByTagAndAttribut(pElmt, aTag.getStrId(), WS_PARA_ATTR_ID.getStrId(), aId);
  }

  /**
   * @return identifiant de la branche
   */
  public CXtdId getId() {
    // A new id is built from the id attribute on every call.
    return new CXtdId<>(getAttribute(pElmt, WS_PARA_ATTR_ID));
  }
}
