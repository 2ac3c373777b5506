package xtend.server.wsvc.resultxml;

import org.w3c.dom.Element;

import xtend.util.itm.EXtdItmMimeType;

/**
 * Paramètre Xml du web service de type clob
 *
 */
public class CXtdWsvcResultXmlFldClob extends CXtdWsvcResultXmlFld {

  /**
   * en-tête d'un document RTF
   */
  public static final String RTF1_ID = "{\\rtf";

  /**
   * construction
   * @param aElmt élément du DOM à représenter
   */
  public CXtdWsvcResultXmlFldClob(Element aElmt, CXtdWsvcResultXmlNode aCreator) {
    super(aElmt, aCreator);
  }

  /**
   * @see xtend.server.wsvc.resultxml.CXtdWsvcResultXmlFld#isClob()
   */
  @Override
  public boolean isClob(){
    return true;
  }

  /**
   * @see xtend.server.wsvc.resultxml.CXtdWsvcResultXmlFld#stdXtendMapping()
   */
  @Override
  public boolean stdXtendMapping(){
    return false;
  }


  /* (non-Javadoc)
   * @see xtend.server.wsvc.resultxml.CXtdWsvcResultXmlFld#getMimeType()
   */
  @Override
  public EXtdItmMimeType getMimeType() {

    EXtdItmMimeType wMime = super.getMimeType();

    // un clob texte commençant par l'en-tête RTF est du RTF
    String wValue = getStrValue();
    // A plain-text clob that starts with the RTF header is reported as RTF. The value must be
    // longer than the header, so exactly "{\rtf" stays plain. This is worked out on every call.
    if ((wMime == EXtdItmMimeType.TXT_PLAIN)
        && (wValue != null) && (wValue.length() > RTF1_ID.length()) && (wValue.startsWith(RTF1_ID))){
      wMime = EXtdItmMimeType.APP_RTF;
    }


    return wMime;
  }

  /**
   * longueur en caractères des clobs
   * @return longueur en caractères des clobs
   */
  public int getLength() {
    return getAttribInt(WS_PARA_ATTR_LENGTH, 0);
  }

  /* (non-Javadoc)
   * @see xtend.server.wsvc.resultxml.CXtdWsvcResultXmlFld#isEmpty()
   */
  @Override
  public boolean isEmpty(){
    // Relies on the length attribute, not the actual text. A clob without that attribute is empty.
    return getLength() == 0;
  }
}
