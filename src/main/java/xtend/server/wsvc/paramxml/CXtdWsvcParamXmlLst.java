package xtend.server.wsvc.paramxml;

import com.ixvodex.util.CXDomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * liste de valeurs pour le web service
 */
public class CXtdWsvcParamXmlLst extends CXtdWsvcParamXmlNode {

  /**
   * construction à partir d'un élément du DOM
   * @param aElmt de base
   */
  public CXtdWsvcParamXmlLst(Element aElmt) {
    super(aElmt);
  }

  /**
   * ajoute un élément à la liste
   * @param aValue valeur
   * @return élément créé.
   */
  public CXtdWsvcParamXmlNode addValue(String aValue){
    // Appends a new value element at the end of the list. Existing values are never reused.
    Element wElmt = appendChild(WS_PARA_NODE_VAL);
    CXDomUtils.appendTextNode(wElmt, aValue);
    return new CXtdWsvcParamXmlNode(wElmt);
  }

  /**
   * place la valeur au rang donné (les éléments manquants sont créés)
   * @param aRank rang de la valeur (à partir de 1)
   * @param aValue valeur
   * @return élément créé.
   */
  public CXtdWsvcParamXmlNode addItem(int aRank, String aValue){

    Element wElmt = null;
    NodeList wNodeList = getElementsByTagName(getElmt(), WS_PARA_NODE_VAL);
    int wMax = wNodeList.getLength();
    // Ranks start at 1. Existing value elements fill ranks up to their count, and empty ones are
    // appended for the rest. For example, with 2 values and aRank 4, two elements are appended and
    // the value goes into the fourth.
    for (int wI = 0; wI < aRank; wI++)
      if (wI < wMax)
        wElmt = (Element) wNodeList.item(wI);
      else
        wElmt = appendChild(WS_PARA_NODE_VAL);

    // Removing the old text first makes the new value replace it instead of being appended to it.
    Node wText = CXDomUtils.findTextNode(wElmt);
    if (wText != null)
      wElmt.removeChild(wText);

    CXDomUtils.appendTextNode(wElmt, aValue);

    return new CXtdWsvcParamXmlNode(wElmt);
  }

  /**
   * @param aValue valeur
   * @return élément créé.
   */
  public CXtdWsvcParamXmlNode addItem(String aValue){
    Element wElmt = appendChild(WS_PARA_NODE_VAL);
    CXDomUtils.appendTextNode(wElmt, aValue);
    return new CXtdWsvcParamXmlNode(wElmt);
  }
}
