package xtend.util.list;

import xtend.util.id.CXtdIdAbstract;
import xtend.util.id.IXtdId;

/**
 * Holds identified objects. Nulls are always refused, and ids can optionally be kept unique.
 */
public abstract class CXtdAbstractListId <ClassObject extends IXtdId> extends CXtdAbstractList <ClassObject> {
  
  private boolean pUnicId = false; ///< force l'unicité pour l'id 
  
  /**
   * Initialise une liste vide
   */  
  public CXtdAbstractListId(boolean aSynchronized, int aInitSize) {
    this(aSynchronized, aInitSize, false);
  }
  
  /**
   * Initialise une liste vide
   */
  public CXtdAbstractListId(boolean aSynchronized, int aInitSize, boolean aUnicId) {
    // Force not null values for this generic list
    super(aSynchronized, CXtdAbstractList.NO_NULL_VALUE, aInitSize);
    // When true, add replaces any element with the same id.
    pUnicId = aUnicId;
  }
  
  /**
   * Construction et ajout de contenus dans un tableau
   */
  public CXtdAbstractListId(ClassObject[] aContent, boolean aSynchronized, int aInitCapacity){
    this(aSynchronized,aInitCapacity);
    // Goes through this class's add, after pUnicId has been set.
    addAll(aContent);
  }
   
  /**
   * Clonage
   */
  public CXtdAbstractListId <ClassObject> clone() {
    CXtdAbstractListId <ClassObject> wClone = null;
    
    wClone = (CXtdAbstractListId) super.clone();
    // super.clone already copied this field.
    wClone.pUnicId = pUnicId;
    return wClone;
  }  
  
//========================================================= Modifieurs

  /**
   * Ajout d'un objet en queue de la liste 
   * refuse d'ajouter null
   */
  public boolean add(ClassObject aObject) {
    // s'assure de l'unicite
    if (pUnicId) {
      // aObject must not be null here. An existing element with the same id is removed first, so
      // the new object replaces it and moves to the end.
      ClassObject wObj = get(aObject.xtdIdGet());
      if (wObj != null) {
        super.remove(wObj);  
      }
    }
    return super.add(aObject);
  }
  
  

  /**
   * A linear scan that returns the first element whose id equals aId. A null or invalid id gives
   * null.
   */
  public ClassObject get(CXtdIdAbstract aId) {
    if ((aId != null) && aId.isValid()) {
      ClassObject wObject = null;
      for (int wIdx=0; (wObject == null) && (wIdx < size()); wIdx++) {
        wObject = super.get(wIdx);
        // Null elements are skipped, and the loop stops at the first match.
        if ((wObject == null) || !aId.equals(wObject.xtdIdGet())) {
          wObject = null;
        }
      }
      return wObject;
    } 
    else {
      return null;
    }
  }
  

  public boolean remove(CXtdIdAbstract aId) {
    if ((aId != null) && aId.isValid()) {
      ClassObject wObj = get(aId);
      // Removal goes through equals on the element found.
      return (wObj == null) ? false : super.remove(wObj);
    } 
    else {
      return false;
    }
  }
  

  /**
   * un des objets de la liste a cet id
   */
  public boolean contains(CXtdIdAbstract aId) {
    return get(aId) != null;
  }

//========================================================= Interface CXtdAbstractList

  @Override
  public StringBuilder objectToString(StringBuilder aBuffer, ClassObject aObjects){
    // Elements are listed by their id string rather than toString.
    return aBuffer.append(aObjects.xtdIdGetStr());
  }
  
}
