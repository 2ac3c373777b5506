package xtend.server.wsvc.resultxml;

import com.ixvodex.util.CXFile;

import org.w3c.dom.Element;

import xtend.server.wsvc.util.CBase64Decoder;

/**
 * Paramètre Xml du web service de type blob
 *
 */
public class CXtdWsvcResultXmlFldBlob extends CXtdWsvcResultXmlFld {

  /**
   * Decoded content. It stays null until getBytes is first called.
   */
  private byte[] pBytes=null;

  /**
   * construction
   * @param aElmt élément du DOM à représenter
   */
  public CXtdWsvcResultXmlFldBlob(Element aElmt, CXtdWsvcResultXmlNode aCreator) {
    super(aElmt, aCreator);
  }

  /**
   * destruction
   */
  @Override
  public void destroy(){
    super.destroy();
    pBytes = null;
  }

  /* (non-Javadoc)
   * @see xtend.server.wsvc.resultxml.CXtdWsvcResultXmlFld#isBlob()
   */
  @Override
  public boolean isBlob(){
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
   * export du blob
   * @param aFilePath nom du blob en binaire
   * @param aOverWrite ecrasement du fichier existant
   * @return vr si écrit
   * @throws Exception
   */
  public boolean saveAsBinaryFile(String aFilePath, boolean aOverWrite) throws Exception{

    CXFile wFile = new CXFile(aFilePath);
    // Writes only if the file is absent or overwriting is allowed; an existing file is deleted
    // first. False means nothing was written.
    boolean wWrite = !wFile.exists() || aOverWrite;
    if (wFile.exists() && aOverWrite)
      wFile.delete();

    if (wWrite)
      wFile.writeAll(getBytes());

    return wWrite;
  }

  /**
   * décodage Base64 de la valeur du champ
   * @return contenu binaire du blob
   */
  public byte[] getBytes(){
    // Base64 decoding happens once, and the result is kept for later calls.
    if (pBytes == null){
      CBase64Decoder wB64 = new CBase64Decoder(getValue());
      pBytes = wB64.getBytes();
    }

    return pBytes;
  }

  /**
   * valeur pour les traceurs et autres
   * @return Nombre de bytes de l'objet Blob.
   */
  public int getNbBytes(){
    // Counts decoded bytes only, so it is 0 until getBytes has run. isEmpty is therefore true
    // before decoding, even when the value holds data.
    return pBytes==null?0:pBytes.length;
  }

  /**
   * le nombre de bytes du champ Blob
   * @return le nombre de bytes du champ Blob
   */
  public int getBlobNbBytes() {
    // Size declared by the bytes attribute, 0 if absent. It may differ from the decoded length.
    return getAttribInt(WS_PARA_ATTR_BYTES, 0);
  }

  /**
   * @return le blob encodé en BASE 64
   */
  public String getBlobBase64(){
    return getValue();
  }

  /**
   * vrai si encore rien de créé
   * @see xtend.server.wsvc.resultxml.CXtdWsvcResultXmlFld#isEmpty()
   */
  @Override
  public boolean isEmpty(){
    return getNbBytes() == 0;
  }

  /**
   * encoding du champ X3 IXVODEX
   * @return encoding
   */
  public String getEncoding(){
    return getAttrib(WS_PARA_ATTR_ENCODING);
  }
}
