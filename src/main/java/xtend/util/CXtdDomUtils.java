package xtend.util;

import com.ixvodex.util.CXDomUtils;
import com.ixvodex.util.CXStringUtils;

import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import xtend.util.id.CXtdId;

/** Gestion du format XML - DOM parser basé sur com.ixvodex.util.CXDomUtils */
public class CXtdDomUtils extends CXDomUtils
{
  /** constructeur */
  public CXtdDomUtils() throws Exception {}
  /** constructeur
   * @param aFile document du parser
   **/
  //==========================================================================
  public CXtdDomUtils(final File aFile) throws Exception { super(aFile); }
  /** constructeur
   * @param aString contenu XML du parser
   **/
  //==========================================================================
  public CXtdDomUtils(final String aString) throws Exception { super(aString); }
  /** crée l'élément racine à partir d'un id, null si l'id est absent ou invalide */
  //==========================================================================
  public Element setRootElmt(final CXtdId aTag) throws Exception
  {
    // A null or invalid id returns null and leaves the document unchanged. Otherwise the id's
    // string form becomes the root tag name.
    return  (aTag == null || !aTag.isValid()) ? null :  super.setRootElmt(aTag.getStrId());
  }
  /** charge le contenu XML dans le parser 
   * @param aXml contenu XML
   **/
  //==========================================================================
  public void loadXml(final String aXml) throws Exception { parse(aXml); }
  /** crée un élément à partir d'un id, null si l'id est absent ou invalide */
  //==========================================================================
  public Element createElement(final CXtdId aTag)
  {
    // Same guard as setRootElmt. An invalid id gives null and no element is created from its
    // string form.
    return  (aTag == null || !aTag.isValid()) ? null :  createElement(aTag.getStrId());
  }
  /** supprime un noeud du document 
   * @param aNode objet DOM
   * @return boolean true si ok
   **/
  //==========================================================================
  public static boolean removeNode(final Node aNode)
  {  
    // A null node reports false rather than throwing, so callers can pass lookup results directly.
    if (aNode == null) return false;
    //On efface le noeud du parent
    final Node wParent = aNode.getParentNode();
    // A node with no parent cannot be unlinked here. This covers a detached node and, by the DOM
    // rules, the document node itself.
    if (wParent == null) return false;
    wParent.removeChild(aNode);
    return true;
  }
  /** document XML au format string
   * @param aFormat si true, formate le xml 
   * @return String 
   **/
  //==========================================================================
  public String toXmlSafe(final boolean aFormat)
  {
    // Any Throwable, Errors included, becomes "", so a failed serialisation cannot be told apart
    // from an empty result.
    try
    {
      return (aFormat) ? xmlFormat(toXml()) : toXml();
    }
    catch (final Throwable t)
    {
      return "";
    }
  }
  /** document XML au format string
   * @param aFormat si true, formate le xml 
   * @return String 
   **/
  //==========================================================================
  public String toXml(final boolean aFormat) throws Exception
  {
    // Same output as toXmlSafe, but serialisation failures propagate to the caller.
    return (aFormat) ? xmlFormat(toXml()) : toXml();
  }
  /** formate un message XML
   * @param aXml contenu du message
   * @return String 
   **/
  //==========================================================================
  public static String xmlFormat(final String aXml)
  {
    if (aXml == null) return "";
    // Only adjacent tags are split onto separate lines, with no indentation. For example,
    // "<a><b/></a>" becomes "<a>\n<b/>\n</a>". Null gives "".
    return CXStringUtils.strReplaceAll(aXml, "><", ">\n<");
  }
}
