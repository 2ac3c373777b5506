package xtend.util;

import com.ixvodex.util.CXStringUtils;

import xtend.util.list.CXtdList;

/** Gestionnaire d'un noeud standard de type arborescent 
 *  Les fonctions sont inspirées du document XML 
 */
public class CXtdNode
{
  /**
   * Children form a doubly linked sibling list. The parent keeps only the first child, and every
   * child points back to it through pParent.
   */
  protected CXtdNode pNextSibling = null;    //frère suivant
  protected CXtdNode pPrevSibling = null;    //frère précédent
  protected CXtdNode pFirstChild  = null;    //enfant 1
  protected CXtdNode pParent = null;         //parent

  //============================== Accès en lecture ===================================
  /** noeud de la première occurrence
   * @return CXtdNode le premier élément enfant
   **/
  //==========================================================================
  public CXtdNode getFirstChild()    { return pFirstChild; }      
  /** noeud de la dernière occurrence
    * @return CXtdNode le dernier élément enfant
    **/
  //==========================================================================
  public CXtdNode getLastChild()
  {
    CXtdNode wChild = pFirstChild;
    // Walks the whole sibling chain, so each call is linear in the child count. appendChild pays
    // this on every append.
    if (wChild != null) for (; wChild.pNextSibling != null; wChild = wChild.pNextSibling);
    return wChild;
  }
  /** nombre d'enfants
    * @return int nombre d'enfants
    **/
  //==========================================================================
  public int countChilds()
  {
    if (pFirstChild == null) return 0;
    int wResult = 0;
    for (CXtdNode wChild = pFirstChild; wChild != null; wChild = wChild.pNextSibling) wResult++;
    return wResult;
  }  
  /** frère suivant de même niveau
    * @return CXtdNode l'élément suivant
    **/
  //==========================================================================
  public CXtdNode getNextSibling()   { return pNextSibling; }     //CXtdNode
  /** frère précédent de même niveau
    * @return CXtdNode l'élément précédent
    **/
  //==========================================================================
  public CXtdNode getPreviousSibling() { return pPrevSibling; }     //CXtdNode
  /** y a-t-il un frère suivant
    * @return boolean
    **/
  //==========================================================================
  public boolean hasNextSibling() { return pNextSibling != null; }
  /** y a-t-il un frère précédent
    * @return boolean
    **/
  //==========================================================================
  public boolean hasPrevSibling() { return pPrevSibling != null; }
  /** y a-t-il des enfants
    * @return boolean
    **/
  //==========================================================================
  public boolean hasChildNodes()  { return pFirstChild != null; }  //y a t il des enfants
  /** est-ce la racine du document
    * @return boolean
    **/
  //==========================================================================
  public boolean isRoot()         { return pParent == null; }      //est-ce la racine
  /** tableau de tous les éléments enfants
   * @return CXtdNode[]
   **/
  //==========================================================================
  public CXtdNode[] getChildNodes()
  {
    // Returns a snapshot; later changes to the tree are not reflected in the array.
    CXtdList<CXtdNode> wList = new  CXtdList<CXtdNode>();
    for (CXtdNode wChild = pFirstChild; wChild != null; wChild = wChild.pNextSibling)  wList.add(wChild);
    return wList.toArray(new CXtdNode[wList.size()]);
  }
  /** noeud parent
    * @return CXtdNode l'élément parent
    **/
  //==========================================================================
  public CXtdNode getParentNode()  { return pParent; }
  
  //================== En écriture ===========================
  /** ajout un élément enfant
    * @param aNewChild élément enfant
    * @return CXtdNode
    **/
  //==========================================================================
  public CXtdNode appendChild(final CXtdNode aNewChild)
  {
    if (aNewChild != null)
    {
      // Unlinking first keeps a node from sitting in two sibling lists. Appending an existing
      // child moves it to the end.
      aNewChild.detach();  //détacher le noeud de son parent s'il y a lieu
      aNewChild.pParent = this;
      // The first child keeps a null pPrevSibling.
      if (pFirstChild == null) pFirstChild = aNewChild;  
      else //ajout à la queue des enfants
      {
        final CXtdNode wLastChild = getLastChild();
        wLastChild.pNextSibling = aNewChild;
        aNewChild.pPrevSibling  = wLastChild;
      }
    }
    // Returns the argument itself, or null when null was given.
    return aNewChild;
  }
  /** retire un élément enfant
    * @param aOldChild élément enfant à retirer
    * @return CXtdNode
    **/
  //==========================================================================
  public CXtdNode removeChild(final CXtdNode aOldChild)
  {
  //controle 
    if (aOldChild == null || aOldChild.pParent != this) return null;
    //mise à jour du premier enfant
    if (getFirstChild() == aOldChild) pFirstChild = aOldChild.pNextSibling;
    // Only direct children of this node reach here; any other node gives null and leaves the tree
    // unchanged.
    final CXtdNode wPrevSib = aOldChild.pPrevSibling;
    final CXtdNode wNextSib = aOldChild.pNextSibling;
    if (wPrevSib != null) wPrevSib.pNextSibling = wNextSib;
    if (wNextSib != null) wNextSib.pPrevSibling = wPrevSib;
    // Clearing the links makes the removed node a standalone root that can be reattached. Its own
    // children stay attached to it.
    aOldChild.pPrevSibling = null;
    aOldChild.pNextSibling = null;
    aOldChild.pParent = null;
    return aOldChild;
  }
  /** détacher un élément enfant
    * @return CXtdNode détacher un la Branche enfant cad sans parent
    **/
  //==========================================================================
  public CXtdNode detach()
  { 
    // A root has nothing to detach from and gives null, not itself.
    return (pParent != null) ? pParent.removeChild(this) : null;
  }

  /** Description du noeud */
  //==========================================================================
  public String nodeDescr() { return ""; }
  /** Description récursive du noeud sous forme d'arbre */
  //==========================================================================
  public String treeToString()
  {
    // Starts at depth 0 with a fresh buffer.
    return treeToStringBuilder(null, 0).toString();
  }
  /** Description récursive du noeud sous forme d'arbre */
  //==========================================================================
  public StringBuilder treeToStringBuilder(StringBuilder aBuffer, final int aIndent)
  {
    // Depth is shown by the number of '+': none for this node, one for its children, two for
    // grandchildren. Lines end with "\r\n". The recursion also follows this node's later siblings,
    // so calling it on a child prints the rest of its siblings too.
    StringBuilder wBuff = aBuffer;
    if (wBuff == null) wBuff = new StringBuilder();
    //Joute sous forme d'arbre
    wBuff.append(CXStringUtils.strFromChar('+', aIndent)).append(nodeDescr()).append("\r\n");
    //Enfants
    if (pFirstChild != null) pFirstChild.treeToStringBuilder(wBuff, aIndent + 1);
    //Branche suivante
    if (pNextSibling != null) pNextSibling.treeToStringBuilder(wBuff, aIndent);
    return wBuff;
  }
  /** mémorise le parent  
   * @param aNode childs cad noeud parent
   **/
  //==========================================================================
  protected void setParentNode(final CXtdNode aNode) { pParent = aNode; };
  /** mémorise le frère précédent  
   * @param aNode frère précédent
   **/
  //==========================================================================
  protected void setPrevSibling(final CXtdNode aNode) { pPrevSibling = aNode; };
  /** mémorise le frère suivant  
   * @param aNode  frère suivant
   **/
  //==========================================================================
  protected void setNextSibling(final CXtdNode aNode) { pNextSibling = aNode; };
  /** mémorise le premier fils 
   * @param aNode  childs cad le premier enfant
   **/
  //==========================================================================
  protected void setFirstChild(final CXtdNode aNode) { pFirstChild = aNode; };
}
