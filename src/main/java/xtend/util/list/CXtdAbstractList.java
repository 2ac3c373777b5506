package xtend.util.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import xtend.util.CXtdStringUtils;
import xtend.util.excep.CXtdInternalError;

/**
 * Classe abstraite generique pour la gestion des listes
 *
 * @param <ClassObject> Classe des objets contenus dans la Liste, uniquement des objets
 */
public abstract class CXtdAbstractList <ClassObject>  implements Cloneable, Iterable<ClassObject> {
  
  /**
   * Named flags for the boolean constructor arguments.
   */
  public static final boolean SYNCH = true;
  public static final boolean NO_SYNCH = false;
  
  public static final boolean NULL_VALUE = true;
  public static final boolean NO_NULL_VALUE = false;
  
  
  // Attributes

  private List <ClassObject> pList = null;
  private boolean pAcceptNull = false; ///< indique si on accepte les elements null dans la liste 
  private boolean pSynchronized = false; ///< synchronise les acces si vrai
  private int pInitialCapacity = 10; ///< capacite initiale
  
   /**
   * Initialise une liste vide
   */
  public CXtdAbstractList(boolean aSynchronized, boolean aAcceptNull, int aInitCapacity) {
    // A zero or negative capacity falls back to 10.
    pInitialCapacity = aInitCapacity > 0   ? aInitCapacity : 10;
    // Synchronized lists are CopyOnWriteArrayList: every write copies the array, and iterators see
    // a snapshot.
    pList = CXtdAbstractList.newListInstance(aSynchronized,pInitialCapacity);
    pAcceptNull = aAcceptNull;
    pSynchronized = aSynchronized;
  }
  

  /**
   * Construction et ajout de contenus dans un tableau
   */
  public CXtdAbstractList(ClassObject[] aContent, boolean aSynchronized, boolean aAcceptNull, int aInitCapacity) {
    this(aSynchronized,aAcceptNull, aInitCapacity);
    // Each element goes through add, so null filtering applies. An overriding add runs here before
    // the subclass constructor has assigned its own fields.
    addAll(aContent);
  }

  
  /**
   * Construction par recopie 
   */
  public CXtdAbstractList(CXtdAbstractList <ClassObject> aList, boolean aSynchronized, boolean aAcceptNull, int aInitCapacity) {
    this(aSynchronized,aAcceptNull, aInitCapacity);
    addAll(aList);
  }

  
  /**
   * Construction par recopie depuis une autre liste standard
   */
  public CXtdAbstractList(List <ClassObject> aList, boolean aSynchronized, boolean aAcceptNull, int aInitCapacity) {
    this(aSynchronized,aAcceptNull, aInitCapacity);
    addAll(aList);
  }
  
    
  /**
   * Clonage 
   */
  @Override
  @SuppressWarnings("unchecked")
  public CXtdAbstractList <ClassObject> clone() {
    CXtdAbstractList <ClassObject> wClone = null;
    try {
      // copie superficielle, la liste interne est recreee ensuite
      wClone = (CXtdAbstractList) super.clone();
      wClone.pAcceptNull = pAcceptNull;
      wClone.pInitialCapacity = pInitialCapacity;
      // The clone gets its own list, so adding or removing on one does not affect the other. The
      // elements themselves are shared.
      wClone.pList =  newListInstance(pSynchronized, pInitialCapacity);
      wClone.pList.addAll(pList);
      return wClone;
    }
    catch (CloneNotSupportedException e) {
      throw new CXtdInternalError(this, e,"clone");
    }
    
  }
    
  public CXtdAbstractList <ClassObject> sort() {      
    // Returns a sorted copy and leaves this list's order unchanged.
    CXtdAbstractList <ClassObject> res = clone();
    res.clear();
    ClassObject[] arr = (ClassObject[]) pList.toArray();
    
    if (arr != null && arr.length > 0) {
      // Elements must be mutually Comparable and non-null, or Arrays.sort throws.
      Arrays.sort(arr);
      res.addAll(arr);
    }    
    return res;
  }
  
  

//========================================================= Modifieurs

  /**
   * Ajout d'un objet en queue de la liste 
   * refuse d'ajouter null si pas acceptNull
   */
  public boolean add(ClassObject aObject) {
  	// A refused null returns false rather than throwing.
  	if ((aObject == null) && !pAcceptNull) {
  		return false;
  	}    
    return pList.add(aObject);
  }
  
  
  /**
   * Ajout des objets d'une autre liste standard en queue de la liste
   */
  public void addAll(List aList) {
    // Elements are added one by one through add, so the null rule and subclass checks apply.
    if ((aList != null) && (aList.size() != 0)) {
      Iterator<ClassObject> xIt = aList.iterator();
      while (xIt.hasNext()) {
        add(xIt.next());
      }
    }
  }

 
  /**
   * Ajout des objets d'un tableau en queue de la liste 
   */
  public void addAll(ClassObject[] aArray) {
    if ((aArray != null) && (aArray.length != 0)) {
      for (ClassObject xObj : aArray) {
        add(xObj);
      }
    }
  }

  
  /**
   * add another list
   */
  public void addAll(CXtdAbstractList aList) {
    if (aList != null) {
      addAll(aList.getList());
    }
  }

  
  /**
   * un des objets de la liste est egal a l'objet
   */
  public boolean contains(ClassObject aObject) {
    return pList.contains(aObject);
  }
  

  /**
   * Alias, rendant la liste interne contenue
   */
  public List <ClassObject> getList(){
    // This is the internal list itself. Changes made through it bypass the null rule.
    return pList;
  }
  
  /**
   * Verifie que l'index est compris dans le domaine d'acces a la liste
   */
  public boolean checkIdx(int aIdx) {
    return (aIdx >= 0) && (aIdx < pList.size());
  }
  
  
  /**
   * Objet en i-eme position
   */
  public ClassObject get(int aIdx) {
    // An out-of-range index returns null instead of throwing. When nulls are accepted, a null
    // result is ambiguous.
    return !isEmpty() && checkIdx(aIdx) ?  pList.get(aIdx) : null;
  }
  
  /**
   * premier objet 
   */  
  public ClassObject getFirst() {
    // Null on an empty list, and the same in the accessors below.
    return isEmpty() ? null : pList.get(0);
  }
  
  /**
   * dernier objet 
   */  
  public ClassObject getLast() {
    return isEmpty() ? null : pList.get(size()-1);
  }

  /**
   * Retrait de l'element en i-eme position. Decale suivants
   */
  public ClassObject remove(int aIdx) {
    return !isEmpty() && checkIdx(aIdx) ? pList.remove(aIdx) : null;
  }
  
  /**
   * Retrait du 1er objet
   */
  public ClassObject removeFirst() {
    return isEmpty() ? null : pList.remove(0);
  }
  
  /**
   * Retrait du dernier objet
   */
  public ClassObject removeLast() {
    return isEmpty() ? null : pList.remove(size()-1);
   }
  
  
  /**
   * Retrait d'objet
   */
 
  public boolean remove(ClassObject aObject) {
    // A null is never removed, even when nulls are accepted. Only the first equal element is
    // removed.
    return aObject == null ? false : pList.remove(aObject);
  }
  
  /**
   * index de l'objet passe ou -1 si non trouve
   */
  public int indexOf(ClassObject aObject) {
    // Returns -1 for null even if a null is stored.
    return aObject == null ? -1 :  pList.indexOf(aObject);
  }

    //========================================================= acces


  public Iterator<ClassObject> iterator() {
    return pList.iterator();
  }

  public ClassObject[] toArray(ClassObject[] aArray) {
    return pList.toArray(aArray);
  }


  public int size() {
    return pList.size();
  }

  public boolean isEmpty() {
    return pList.isEmpty();
  }


  public boolean isSynchronized() {
    return pSynchronized;
  }


  public boolean acceptNull() {
    return pAcceptNull;
  }
  


  public void clear() {
    pList.clear();
  }


  public String descrToString(final boolean aTitle, final boolean aObjects) {
    StringBuilder wTmp = new StringBuilder();
    int wIdx = 0;

    if (aTitle) {
      wTmp.append("List - Class[").append(getClass().getSimpleName()).append("] - Count[").append(size());
      wTmp.append("] - AcceptNull[").append(pAcceptNull);
      wTmp.append("] - Synch[").append(pSynchronized).append("]");
    }
    
    if (aObjects) {
      for (ClassObject xObj : pList) {
        // Each element gets a new line prefixed by its position, using the pattern [%03d].
        wTmp.append(CXtdStringUtils.formatInt("\n[%03d] ",wIdx));
        if (xObj == null) {
        	wTmp.append("Null");
        } else {
        	objectToString(wTmp,xObj);
        }

        wIdx++;
      }
    }

    return wTmp.toString();
  }
  

  /**
   * Per-element rendering for descrToString. It is never called with null elements.
   */
  public StringBuilder objectToString(StringBuilder aBuffer, ClassObject aObjects){
    return aBuffer.append(aObjects.toString());
  }

  private static List newListInstance(boolean aSynchronized, int aInitCapacity) {
    // Capacity applies only to ArrayList, because CopyOnWriteArrayList takes no capacity.
    return aSynchronized ? new CopyOnWriteArrayList<>() :  new ArrayList<>(aInitCapacity);
  }

  
}
