package xtend.server.wsvc.resultxml;

import org.w3c.dom.Element;

/**
 * Paramètre Xml du web service de type date
 *
 */
public class CXtdWsvcResultXmlFldDate extends CXtdWsvcResultXmlFld {

  private boolean pIsValid = false;

  /**
   * construction
   * @param aElmt élément du DOM à représenter
   * @param aCreator Obligatoire créateur pour le traceur proxy edi
   */
  public CXtdWsvcResultXmlFldDate(Element aElmt, CXtdWsvcResultXmlNode aCreator) {
    super(aElmt, aCreator);
    // Checked once, and only on length: any eight characters pass. Year, month and day come from
    // characters 0-3, 4-5 and 6-7. A part that does not convert falls back to str2Int's default of
    // 0.
    pIsValid = getValue().length() == 8;
  }

  /**
   * @see xtend.server.wsvc.resultxml.CXtdWsvcResultXmlFld#isX3Date()
   */
  @Override
  public boolean isX3Date(){
    return true;
  }

  /**
   * @see xtend.server.wsvc.resultxml.CXtdWsvcResultXmlFld#stdXtendMapping()
   */
  @Override
  public boolean stdXtendMapping(){
    return true;
  }

  /**
   * @return vrai si la date est valide (format supposé AAAAMMJJ)
   */
  public boolean isValid(){
    return pIsValid;
  }

  /**
   * année de la date
   * @return année ou zéro si date invalide
   */
  public int getYear() {
    if (pIsValid)
      return str2Int(getValue().substring(0, 4), 0);
    else
      return 0;
  }

  /**
   * mois de la date
   * @return mois ou zéro si date invalide
   */
  public int getMonth() {
    if (pIsValid)
      return str2Int(getValue().substring(4, 6), 0);
    else
      return 0;
  }

  /**
   * jour de la date
   * @return jour ou zéro si date invalide
   */
  public int getDay() {
    if (pIsValid)
      return str2Int(getValue().substring(6, 8), 0);
    else
      return 0;
  }
}
