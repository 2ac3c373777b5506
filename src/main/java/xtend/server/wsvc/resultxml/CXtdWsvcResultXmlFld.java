package xtend.server.wsvc.resultxml;

import com.ixvodex.util.CXDomUtils;
import com.ixvodex.util.CXFile;
import com.ixvodex.util.CXFileDir;
import com.ixvodex.util.CXFileUtf8;

import org.w3c.dom.Element;

import xtend.server.wsvc.util.CXWsAdxList;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.itm.EXtdItmMimeType;

/**
 * Classe de base : visiteur des champs du paramètre Xml du web service
 *
 */
public class CXtdWsvcResultXmlFld extends CXtdWsvcResultXmlNode {

  private String pType;  //// !!! TODO : à traiter dans un type IXVODEX enum
  private String pTypeID;
  /**
   * Cached text value; null means it has not been read yet.
   */
  private String pTextValue;

  // mine type
  private EXtdItmMimeType pMimeType = null;

  /**
   * Cached name, read on the first getName call.
   */
  private CXtdId pName = null;  //// !!! TODO : à traiter dans un type IXVODEX enum

  /**
   * Valeur du champ sous forme d'objet
   */
  protected CXWsAdxList<String> pValues = null;


  /**
   * construction
   * @param aElmt élément du DOM à représenter
   */
  public CXtdWsvcResultXmlFld(Element aElmt, CXtdWsvcResultXmlNode aCreator) {
    super(aElmt, aCreator);

    pTextValue = null;

    // The type is lowercased, and a missing type counts as "char". The type id is its first two
    // letters: "char" gives "ch" and "date" gives "da". A type must therefore have at least two
    // characters.
    pType = getAttrib(WS_PARA_ATTR_TYPE).toLowerCase();
    if (pType.length() == 0)
      pType = "char";
    pTypeID = pType.substring(0, 2);
  }

  /**
   * @see xtend.server.wsvc.resultxml.CXtdWsvcResultXmlNode#destroy()
   */
  @Override
  public void destroy(){
    super.destroy();

    pMimeType = null;

    pName = null;
    pTextValue = null;
    pType = null;
    pTypeID = null;

    if (pValues != null)
      pValues.destroy();
  }

  // l'objet est il multi valeurs
  public boolean isMultiValues() {
    // Base values: single-valued, not a blob or clob, not a date, mapped one to one, not a local
    // menu. Subclasses override these.
    return false;
  }

  // l'objet est il Blob
  public boolean isBlob() {
    return false;
  }

  // l'objet est il Clob
  public boolean isClob() {
    return false;
  }

  // l'objet est il type date IXVODEX
  public boolean isX3Date(){
    return false;
  }

  // l'objet est mappé vers un type XTEND en relation 1-1 ? (avec les champs IXVODEX)
  public boolean stdXtendMapping(){
    return true;
  }

  // ce champ doit il être mappé dans un menu local
  public boolean isMenuLocal(){
    return false;
  }

  /**
   * @return le texte du type en IXVODEX CHAR INT LONG DATE ...
   */
  public String getType() {
    return pType;
  }

  /**
   * renvoi l'ID du type en IXVODEX ch in lo da ...
   * @return l'ID du type
   */
  public String getTypeID() {
    return pTypeID;
  }

  //// !!! TODO : à traiter dans un type IXVODEX enum
  /**
   * Renvoi le nom IXVODEX du champ
   * @return nom du champ
   */
  public CXtdId getName() {
    if (pName == null){
      String wResult = getAttrib(WS_PARA_ATTR_NAME);
      // The id is still built and cached after the error, so a missing name is reported only on
      // the first call.
      if (wResult.length() == 0)
        errReport(CXtdIdRsrc.msg_wsvc_res_fld_noname);
      pName = new CXtdId<>(wResult);
    }
    return pName;
  }

  /**
   * renvoi la valeur du champ IXVODEX matérialisée à partir de son type (cf getType()) par une chaîne de caractères
   * @return la valeur du champ IXVODEX matérialisée à partir de son type par une chaîne de caractères
   */
  public String getValue() {
    return getValue("");
  }

  /**
   * Renvoi la valeur du champ IXVODEX matérialisée à partir de son type (cf getType()) par une chaîne de caractères
   * @param aDefault valeur par défaut si valeur à null
   * @return la valeur du champ IXVODEX matérialisée à partir de son type par une chaîne de caractères
   */
  public String getValue(String aDefault) {

    // The default is applied only on the first read and then cached. With no text, getValue("x")
    // returns "x", and a later getValue("y") still returns "x".
    if (pTextValue == null){
      pTextValue = CXDomUtils.getValueStr(getElmt());
      if (pTextValue == null)
        pTextValue = aDefault;
    }

    return pTextValue;
  }

  /**
   * Nombre de valeurs
   * @return nombre de valeurs
   */
  public int getNbValues(){
    return getValues().size();
  }

  /**
   * liste des valeurs du champ
   * @return liste des valeurs du champ
   */
  public CXWsAdxList<String> getValues() {
    if (pValues==null){
      // In the base class the list always holds exactly one element, the text value.
      pValues = new CXWsAdxList<>(0);
      pValues.addElmt(getValue());
    }

    return pValues;
  }

  /**
   * vrai si le champ n'a pas de contenu (valeur nulle)
   * @return valeur si le champ n'a pas de contenu (valeur nulle)
   */
  public boolean isEmpty(){
    return getValue().length() == 0;
  }

  /**
   * Renvoi une chaîne de caractères avec une conversion si besoin de la représentation sous forme de chaîne de caractères de la valeur du champ IXVODEX
   * (cf getvValue())
   * @return chaîne de caractères représentant la valeur du champ IXVODEX (cf getvValue())
   */
  public String getStrValue() {
    return getValue();
  }

  /**
   * Renvoi la valeur du champ IXVODEX notée en représentation sous forme d'entier.
   * @param aDefault valeur par défaut si conversion impossible
   * @return valeur du champ IXVODEX notée en représentation sous forme d'entier.
   */
  public int getIntValue(int aDefault) {
    try {
      // The whole value must be an integer. "12.5" or " 12" are reported and give aDefault.
      return Integer.parseInt(getValue());
    } catch (Exception e) {
      errReport(CXtdIdRsrc.msg_wsvc_res_fld_badint);
      return aDefault;
    }
  }

  /**
   * Renvoi la valeur du champ IXVODEX notée en représentation sous forme d'entier long.
   * @param aDefault valeur par défaut si conversion impossible
   * @return valeur du champ IXVODEX notée en représentation sous forme d'entier long.
   */
  public long getLongValue(long aDefault) {
    try {
      return Long.parseLong(getValue());
    } catch (Exception e) {
      errReport(CXtdIdRsrc.msg_wsvc_res_fld_badlng);
      return aDefault;
    }
  }

  /**
   * Renvoi la valeur du champ IXVODEX notée en représentation sous forme de double.
   * @param aDefault valeur par défaut si conversion impossible
   * @return valeur du champ IXVODEX notée en représentation sous forme de double.
   */
  public double getDbleValue(double aDefault){
    try {
      // Parses getStrValue(), so a subclass that overrides it changes what is read. "1,5" fails; a
      // dot is required.
      return Double.parseDouble(getStrValue());
    } catch (Exception e) {
      errReport(CXtdIdRsrc.msg_wsvc_res_fld_baddbl);
      return aDefault;
    }
  }

  /**
   * concatenation du message dans la le traceur pour ajouter un message d'information ; la valeur du champ est synthétisée
   * @see xtend.server.wsvc.resultxml.CXtdWsvcResultXmlNode#errReport(xtend.util.id.CXtdIdRsrc, java.lang.Object[])
   */
  @Override
  public void errReport(CXtdIdRsrc aMsg, Object... aParams) {
    // Uses the raw name attribute rather than getName(). getName calls errReport before caching
    // the name, so calling it here would recurse.
    super.errReport(CXtdIdRsrc.msg_wsvc_res_fld_concat, getRsrc(aMsg, aParams), getAttrib(WS_PARA_ATTR_NAME), getValue());
  }

  /**
   * écriture de la valeur du champ Xml dans le fichier Utf8
   * @param aFilePath path du fichier
   * @param aAppend ajoute le flux dans un fichier existant
   * @return vrai si le fichier est sauvegardé
   * @throws Exception
   */
  public boolean saveAsFileUtf8(String aFilePath, boolean aAppend) throws Exception{
    CXFileUtf8 wFile = new CXFileUtf8(aFilePath);

    // Append mode opens, writes and closes the file itself. Otherwise the whole value goes through
    // writeAll.
    if (aAppend){
      wFile.openAppend();
      wFile.write(getValue());
      wFile.close();
    }
    else
      wFile.writeAll(getValue());

    return true;
  }

  /**
   * écriture de la valeur du champ Xml dans le fichier Utf8
   * @param aDirPath répertoire
   * @param aFileName nom du fichier (sans extension)
   * @param aAppend ajoute le flux dans un fichier existant
   * @return vrai si le fichier est sauvegardé
   * @throws Exception
   */
  public boolean saveAsFileUtf8(String aDirPath, String aFileName, boolean aAppend) throws Exception{
    CXFileDir wDir = new CXFileDir(aDirPath);
    // Without a known extension, the file name ends with a bare dot. Only text fields are written;
    // any other type returns false and writes nothing.
    CXFile wFile = new CXFile(wDir, aFileName + "." + getMimeTypeExtension());   //$NON-NLS-1$
    if (isText())
      return saveAsFileUtf8(wFile.getAbsolutePath(), aAppend);
    else
      return false;
  }

  /**
   * mine type X3 du champ
   * @return mine type
   */
  public EXtdItmMimeType getMimeType(){
    if (pMimeType == null)
      pMimeType = EXtdItmMimeType.getMimeType(getAttrib(WS_PARA_ATTR_MIMETYPE));
    return pMimeType;
  }

  /**
   * @return vrai si le champ a un mimt type
   */
  public boolean hasMimeType(){
    return getMimeType() != null;
  }

  /**
   * @return vrai si le champ contient une image
   */
  public boolean isImage(){
    return hasMimeType() && getMimeType().isImage();
  }

  /**
   * @return vrai si le champ contient une application
   */
  public boolean isApplication(){
    return hasMimeType() && getMimeType().isApplication();
  }

  /**
   * @return vrai si le champ contient du texte
   */
  public boolean isText(){
    return hasMimeType() && getMimeType().isText();
  }

  /**
   * @return vrai si le champ a une extension connue
   */
  public boolean hasMimeTypeExtension(){
    return hasMimeType() && getMimeType().hasExtension();
  }

  /**
   * @return  extension du champ si elle est connue, sinon chaîne vide
   */
  public String getMimeTypeExtension(){
    // An empty string when there is no mime type or it has no extension.
    return hasMimeTypeExtension() ? getMimeType().getExtension() : "";
  }
}
