package xtend.util.id;

/**
 * Abstraction de d'un identifiant <b>(Xtend)</b>, qui siquve de superclasse :
 * <ul> 
 * <li> {@link CXtdId}   : identifiant standard<br>&nbsp; 
 * <li> {@link CXtdIdAction} : identifiant identifiants actions standards
 * </ul>
 */

public abstract class CXtdIdAbstract<ClassChild extends CXtdIdAbstract, ClassId extends Comparable> implements Comparable<ClassChild>, IXtdId<ClassChild>
//class ClassChild = classe de l'objet qui hérite de la classe.
{

  public static final String EMPTY = "" ;
  
  // ========
  // ACCES AU CONTENU DE L'IDENTIFIANT
  // ========
  /**
   * Sont contenu : où TOUT est contenu.
   */
  private ClassId pId=null;//Comparable contiendra l'ensemble de l'id par recursivié ( Ex pour CId -> String, pour CXdId sera CId, pour une autre classe <ClassId> )

  // ========
  public CXtdIdAbstract()
  // ========
  {
    // The object serves as its own id. This only makes sense when the subclass itself is the
    // Comparable id.
    pId = (ClassId) this ;
  }

  public CXtdIdAbstract( ClassId aId)
  {
    // getEmptyId() runs while the subclass is still being built, so overrides must not read
    // subclass fields.
    pId = aId==null?getEmptyId():(ClassId)aId ;
  }
  
  public CXtdIdAbstract(CXtdIdAbstract aId)
  //---------------------------------------
  {
    pId = aId==null?getEmptyId():(ClassId)aId.getId() ;
  }

  /**
   * Value stored in place of a null id passed to a constructor.
   */
  protected abstract ClassId getEmptyId() ;

  public abstract String getStrId() ;

  // -----------------------------------------------------------------------------
  // EQUALS
  // -----------------------------------------------------------------------------
  @Override
  public abstract boolean equals(Object aObj) ;

  public boolean equals(String aStr) 
  //--------------------------------
  {
    if( aStr == null )
    //----------------
    {
      return( false ) ;
    }

    return( getStrId().equals(aStr) ) ;
  }

  public boolean equalsIgnoreCase(String aStr)
  //------------------------------------------
  {
    if( aStr == null )
    //----------------
    {
      return( false ) ;
    }

    return( getStrId().equalsIgnoreCase(aStr) ) ;
  }


  
  /**
   * Comparé 2 Id ensemble.
   */
  @Override
  public int compareTo(ClassChild aId)
  //-----------------------------------
  {
    // A null argument sorts after this id (-1).
    return( aId == null?-1:this.pId.compareTo(aId.getId()) ) ;
  }


  // ========
  public ClassId getId()
  // ========
  {
    return( pId ) ;
  }

  // ========
  public boolean isValid()
  // ========
  {
    return( pId != null ) ;
  }
  
  // ========
  @Override
  public int hashCode()
  // ========
  {
    return( (pId == null)?0:pId.hashCode() ) ;
  }
 
  // ================================================================
  @Override
  public String toString()
  // ================================================================
  {
    return( getStrId() ) ;
  }

  // ========
  @Override
  public ClassChild xtdIdGet()
  // ========
  {
    // Unchecked cast: ClassChild must be the concrete class of this object.
    return( (ClassChild)this ) ;
  }

  @Override
  public String xtdIdGetStr()
  // ========
  {
    return( getStrId() ) ;
  }
  
}
