package xtend.server.wsvc.paramxml;

import org.w3c.dom.Element;

import xtend.util.id.CXtdIdMappingFld;

/**
 * Utilitaire de manipulation de Xml de paramètre de web service
 *
 * Représente les éléments utilitaires d'une balise de type table
 */
public class CXtdWsvcParamXmlTab extends CXtdWsvcParamXmlNode {

  /**
   * Counts only lines added through addLine. Line elements already in the wrapped element are not
   * counted, so isEmpty reflects this object's additions.
   */
  private int pLineCpt = 0;

  /**
   * construction
   * @param aElmt de base
   */
  public CXtdWsvcParamXmlTab(Element aElmt){
    super(aElmt);
  }


  /**
   * ajout d'une ligne au paramètre XML
   * @return ligne XML du paramètre créée
   */
  public CXtdWsvcParamXmlLin addLine(){
    // The counter is incremented before the line is created, so the first line gets 1.
    pLineCpt++;
    return new CXtdWsvcParamXmlLin(appendChild(WS_PARA_NODE_LINE), pLineCpt);
  }

  /**
   * @return le nombre de lignes du paramètre xml créée
   */
  public int getLineCpt(){
    return pLineCpt;
  }

  /**
   * @return vrai si pas de lignes
   */
  public boolean isEmpty(){
    return pLineCpt == 0;
  }

  /**
   * ajout d'une ligne de paramètre technique dans un paramètre XML
   * @param aField code du champ
   * @param aValue valeur du champ
   * @return ligne XML du paramètre créée
   * @throws Exception
   */
  public CXtdWsvcParamXmlLin addSpgTechnicalParam(String aField, String aValue) throws Exception{

    // si pas de champ pas de paramètre créé ...
    if ((aField == null) || (aField.isEmpty()))
      return null;

    // création de la ligne du code des paramètres techniques manipulé
    CXtdWsvcParamXmlLin wLine = addLine();

    // ajout du champ AXPARCOD
    wLine.addField(CXtdIdMappingFld.FLD_AXPARCOD, aField);

    // ajout du champ AXPARVAL
    wLine.addField(CXtdIdMappingFld.FLD_AXPARVAL, (aValue == null) ? "" : aValue); //$NON-NLS-1$

    return wLine;
  }

}
