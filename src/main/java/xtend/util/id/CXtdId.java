/*
 * String identifier normalised on construction: it is trimmed and upper-cased by default, or
 * lower-cased through the protected constructor, and null becomes "". Equality compares the stored
 * string with other ids, with raw strings, or with the string form of other identifier types. A
 * plain String is compared exactly, so it must already be in the normalised case. startsWith,
 * isValid and the case conversions all work on the stored string.
 */
package xtend.util.id;

import xtend.util.CXtdStringUtils;

/**
 * Identifiant Xtend sous forme de chaîne, normalisé en majuscules
 * ou en minuscules selon le flag <b>pLowCase</b>.
 */

public class CXtdId<ClassChild extends CXtdId> extends CXtdIdAbstract<ClassChild, String>
{
  
  // =========
  // CONSTANTES
  // =========

  public static final CXtdId EMPTY_ID = new CXtdId("");
  
  /**
   * Records which case the stored string was normalised to; the case conversion methods use it to
   * skip work.
   */
  private boolean pLowCase = false;

  public CXtdId(String aId)
  {
    this(aId,false);
  }

  protected CXtdId(String aId,boolean aLowerCase)
  {
    // For example, " abc " is stored as "ABC", or as "abc" when lower case is requested.
    super( aId==null?"":(aLowerCase?aId.trim().toLowerCase():aId.trim().toUpperCase()) ) ;
    pLowCase = aLowerCase ;
  }

  public CXtdId(CXtdId aId)
  {
    // Copies the other id's stored string as is, without re-normalising it, through the superclass
    // copy constructor; a null argument copies the empty id and gives upper case.
    super(aId==null?EMPTY_ID.xtdIdGet():aId.xtdIdGet()) ;
    pLowCase = aId != null && aId.pLowCase;
  }
  
  public boolean equals(CXtdId<ClassChild> aObj)
  //--------------------------------------------
  {
    // Typed overload; it compares the stored strings, case-sensitively.
    return( aObj==null?false:aObj==this?true:this.getId().equals(aObj.getId())) ;
  }
 
  @Override
  public boolean equals(Object aObj)
  //-------------------------------- 
  {
    if( aObj == null )
    {
      return( false ) ;
    }

    if( aObj == this )
    {
      return( true ) ; 
    }

    if( aObj instanceof CXtdId )
    {
      // The comparison is case-sensitive, so a lower-case id "abc" does not equal an upper-case id
      // "ABC".
      return( this.getId().equals(((CXtdId)aObj).getId())) ;
    }

    if( aObj instanceof String )
    {
      // Raw strings must match exactly: new CXtdId("abc").equals("abc") is false, while
      // equals("ABC") is true.
      return( this.getId().equals(aObj)) ;
    }

    // Other identifier types are compared by their string form.
    if( aObj instanceof CXtdIdAbstract )
    {
      return( this.getStrId().equals(((CXtdIdAbstract)aObj).getStrId())) ;
    }

    if( aObj instanceof IXtdId )
    {
      return( this.getStrId().equals(((IXtdId)aObj).xtdIdGetStr()) ) ;
    }

    return( false ) ;

  }      

  //=====================================================================================================================
  //Methodes
  //=====================================================================================================================
  public boolean isLowercase()
  //--------------------------
  {
    return( pLowCase ) ;
  }

  //=====================================================================================================================
  //Methodes
  //=====================================================================================================================
  public boolean isUppercase()
  //--------------------------
  {
    return( ! pLowCase ) ;
  }

  @Override
  protected String getEmptyId()
  //--------------------------------------
  {
    // The value the superclass stores when given a null id.
    return( "" ) ; 
  }

  @Override
  public String getStrId()
  //----------------------
  {
    return( super.getId() ) ;
  }

  public boolean startsWith(CXtdId aPrefix)
  //---------------------------------------
  {
    return( aPrefix==null?false:startsWith(aPrefix.getStrId())) ;
  }
  
  public boolean startsWith(String aStr)
  //------------------------------------
  {
    // An empty id never starts with anything, not even "".
    if( isValid() == false || aStr == null  )
    //---------------------------------------
    {
      return( false ) ;
    }
    
    return( CXtdStringUtils.startsWith(this.getStrId(),aStr,false ) ) ;
  }
  
  @Override
  public boolean isValid()
  //----------------------
  {
    // Empty ids are invalid, so EMPTY_ID.isValid() is false.
    return( super.isValid() && this.getStrId().length() != 0 ) ;
  }
  
  public String toUpperCase()
  //-------------------------
  {
    // An upper-case id is already in upper case, so its stored string is returned unchanged.
    return( pLowCase?super.getId().toUpperCase():super.getId() ) ;
  }

  public String toLowerCase()
  //-------------------------
  {
    return( pLowCase? super.getId():super.getId().toLowerCase()) ;
  }

  //=====================================================================================================================
  //IsRepid
  //=====================================================================================================================
  protected boolean isRepXtdId()
  //----------------------------
  {
    // Checks this id's own stored string with the static test below.
    return( isRepXtdId((String)this.getId() ) ) ;
  }

  //=====================================================================================================================
  //IsRepid
  //=====================================================================================================================
  protected static boolean isRepXtdId( String aStrId )
  //--------------------------------------------------
  {
    // True only for non-empty strings whose first character is 'A' or 'a': "aBlkNext" passes,
    // while "" and "xA" do not.
    return( aStrId != null 
          && aStrId.isEmpty() == false
          && ( aStrId.charAt( 0 ) == 'A' || aStrId.charAt( 0 ) == 'a' ) 
          ) ;
  }
  
  
}
