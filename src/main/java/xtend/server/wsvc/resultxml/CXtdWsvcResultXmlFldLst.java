package xtend.server.wsvc.resultxml;

import com.ixvodex.util.CXDomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xtend.server.wsvc.util.CXWsAdxList;

/**
 * Cette classe représentant les listes est à Usage exclusif des menu locaux lors de la réception des
 * webs services.
 *
 */
public class CXtdWsvcResultXmlFldLst extends CXtdWsvcResultXmlFld {

  /**
   * construction à partir d'un élément du DOM
   * @param aElmt de base
   */
  public CXtdWsvcResultXmlFldLst(Element aElmt, CXtdWsvcResultXmlNode aCreator) {
    super(aElmt, aCreator);
  }

  /**
   * Indicateur de gestion par la classe de base des multi valeurs.
   * @return Multi valeurs.
   */
  @Override
  public boolean isMultiValues() {
    return true;
  }

  /* (non-Javadoc)
   * @see xtend.server.wsvc.resultxml.CXtdWsvcResultXmlFld#stdXtendMapping()
   */
  @Override
  public boolean stdXtendMapping(){
    return false;
  }

  /**
   * valeurs de la liste concaténées, séparées par WS_PARA_NODE_ITM_SEP
   * @return valeur de la liste
   */
  @Override
  public String getValue(){
    // Items are joined with WS_PARA_NODE_ITM_SEP, and an empty list gives an empty string. A
    // separator is added only once the buffer holds text, so leading empty items leave no
    // separator: items "", "a" give "a".
    StringBuilder wTmp = new StringBuilder();
    for (String xStr  : getValues().getValues()){
      if (wTmp.length() != 0)
        wTmp.append(WS_PARA_NODE_ITM_SEP);
      wTmp.append(xStr);
    }
    return wTmp.toString();
  }

  /**
   * valeurs des éléments de la liste
   * @return valeurs des éléments de la liste
   */
  @Override
  public CXWsAdxList<String> getValues() {
    if (pValues == null){
      // description de la liste
      NodeList wNodesList = getElementsByTagName(getElmt(), WS_PARA_NODE_VAL);
      pValues = new CXWsAdxList<>();
      for (int wI = 0; wI < wNodesList.getLength(); wI++)
        pValues.addElmt(CXDomUtils.getTextNode(wNodesList.item(wI)));
    }

    return pValues;
  }

  // *** USAGE DETOURNE POUR LE PROXY EDI
  // *** transformation d'un champ lié à l'élément XML en élément XML simple avec le nom du champ + indice suffixé
  // *** à la fin du nom du champ.
  public Element itemToFieldElmt(int aIndex){
    if ((aIndex < 0) || (aIndex > getNbValues()))
      return null;
    else{

      // A shallow clone copies the element and its attributes but not its children. It is not
      // attached to any parent.
      Element wElmt = (Element)getElmt().cloneNode(false);
      // The name attribute becomes the field name followed by "_" and the index.
      setAttribute(wElmt, WS_PARA_ATTR_NAME, getName() + "_" + aIndex);
      CXDomUtils.appendTextNode(wElmt, getValues().getElmt(aIndex));
      return wElmt;
    }
  }

}
