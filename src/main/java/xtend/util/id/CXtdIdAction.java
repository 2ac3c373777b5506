package xtend.util.id;

/**
 * Un identifiant d'action [charCode="A"].
 * <p>
 * 2 cas se présentent :
 * <ul>
 * <li> 1 : l'action est explicitement définie par Xtend avec un nom spécifique
 * <li> 2 : l'action ne sera pas géré directement par Xtend, mais directement par X3
 *    Dans ce cas, un identifiant sera créé explicitement avec le nom de l'action X3
 *    attendu en réponse HTTP par MEX.
 * </ul>
 * 
 * Ainsi aujourd-hui, il y a de nombreuses utilisations distinctes :
 * <ul>
 * <li> ACTION(s) spécifiques de Xtend
 * <li> ACTION(s) de type FLAG 
 * <li> ACTION(s) de type Paramètre
 * </ul>  
 */

public final class CXtdIdAction extends CXtdId<CXtdIdBlock>
//==========================================================
{
  
   // =========================================================================================================
   // CONSTANTES
   // =========================================================================================================

   // -------------------------------------------------------------------------------------------
   // ACTIONS INTERNES A XTEND
   // -------------------------------------------------------------------------------------------
   
   /**
    * Id des actions de type ACT_BLK_* : aBlkFirstPage, aBlkLastPage, aBlkNextPage, aBlkPrevPage
    */
   private static final CXtdIdAction ACT_BLK_FIRST      = new CXtdIdAction("ablkfirstpage"     , CXtdIdObject.XTD_OBJ_BLOCK) ;      
   /**
    * Block actions carry the block object, count as Xtend actions, and are not processed at
    * initialisation.
    */
   private static final CXtdIdAction ACT_BLK_LAST       = new CXtdIdAction("ablklastpage"      , CXtdIdObject.XTD_OBJ_BLOCK) ;      
   private static final CXtdIdAction ACT_BLK_NEXT       = new CXtdIdAction("ablknextpage"      , CXtdIdObject.XTD_OBJ_BLOCK) ;   
   private static final CXtdIdAction ACT_BLK_PREV       = new CXtdIdAction("ablkprevpage"      , CXtdIdObject.XTD_OBJ_BLOCK) ;
   private static final CXtdIdAction ACT_BLK_SELECT     = new CXtdIdAction("ablkselect"        , CXtdIdObject.XTD_OBJ_BLOCK) ;
   private static final CXtdIdAction ACT_BLK_UNSELECT   = new CXtdIdAction("ablkunselect"      , CXtdIdObject.XTD_OBJ_BLOCK) ;
   

   /**
    * Id des actions de session : aSessSwitchLang, aSessSwitchSite, aSessLogin, aSessLogout, ASESSSWITCHCOOKIES
    */
   private static final CXtdIdAction ACT_SESS_SWITCH_LANG  = new CXtdIdAction("aSessSwitchLang" , CXtdIdObject.XTD_OBJ_SESS,true,true) ;
   private static final CXtdIdAction ACT_SESS_SWITCH_SITE  = new CXtdIdAction("aSessSwitchSite" , CXtdIdObject.XTD_OBJ_SESS,true,true) ;
   /**
    * Login and logout use the two-argument constructor: they are Xtend actions, and
    * isProcessInit() is false for them.
    */
   private static final CXtdIdAction ACT_SESS_LOGIN        = new CXtdIdAction("aSessLogin"      , CXtdIdObject.XTD_OBJ_SESS) ;
   private static final CXtdIdAction ACT_SESS_LOGOUT       = new CXtdIdAction("aSessLogout"     , CXtdIdObject.XTD_OBJ_SESS) ;
   /**
    * CXtdId upper-cases every name, so the case written here does not matter. newActId matches
    * names ignoring case.
    */
   private static final CXtdIdAction ACT_SESS_SWITCH_COOKIES = new CXtdIdAction("ASESSSWITCHCOOKIES" , CXtdIdObject.XTD_OBJ_SESS,true,true) ;
   
   // -------------------------------------------------------------------------------------------
   // ACTIONS EXTERNES A XTEND
   // -------------------------------------------------------------------------------------------
   
   /**
    * Id des actions de type ACT_BLK_* : aBlkRestoreMainCtx
    */
   public static final CXtdIdAction ACT_BLK_RESTORE_CTX   = new CXtdIdAction("aBlkRestoreMainCtx" , null) ;
   
   /**
    * A null object is stored as XTD_OBJ_NONE. The two-argument constructor still makes
    * isActXtend() true for these actions.
    */
   private static final CXtdIdAction ACT_SESS_TRACESET     = new CXtdIdAction("aTraceSet"      , null) ;
   private static final CXtdIdAction ACT_RESTORESESSION    = new CXtdIdAction("ARESTORESESSION", null) ;
   private static final CXtdIdAction ACT_RESTOREFORM       = new CXtdIdAction("ARESTOREFORM"   , null) ;

   // -------------------------------------------------------------------------------------------
   // Valeurs de paramètres d'action
   // -------------------------------------------------------------------------------------------
   public static final CXtdId ACT_PARAM_X3SOL          = new CXtdId("aX3Sol") ;
   public static final CXtdId ACT_PARAM_X3FLDR         = new CXtdId("aX3Folder") ;
   public static final CXtdId ACT_PARAM_XTDSITE        = new CXtdId("aXtendSite") ;
   /**
    * Same instance as the field id, not a new CXtdId, so identity comparisons agree under either
    * name.
    */
   public static final CXtdId ACT_PARAM_XTDLANG        = CXtdIdField.FLD_XTDUSERLANG ;

   // ========
   // ATTRIBUT
   // ========

   private CXtdIdObject pObjectId   = null  ;
   /**
    * True for every predefined action. False for ids that newActId builds for unknown names.
    */
   private boolean      pIsXtend    = false ;
   /**
    * Set only by the language, site and cookie switches.
    */
   private boolean      pProcessInit   = false ;

   // ========
   private CXtdIdAction(String aId, CXtdIdObject aObject, boolean aIsXtendAct, boolean aIsProcessInit )
   // ========
   {
      super( aId ) ;
      // A null object is replaced by XTD_OBJ_NONE, which isActBloc and isActSession then query.
      pObjectId = aObject==null?CXtdIdObject.XTD_OBJ_NONE:aObject ;
      pIsXtend   = aIsXtendAct ;
      pProcessInit = aIsProcessInit ;
   }

   // ========
   private CXtdIdAction(String aId, CXtdIdObject aObject, boolean aIsXtendAct)
   // ========
   {
     this( aId, aObject,aIsXtendAct,false) ;
   }

   // ========
   private CXtdIdAction(String aId, CXtdIdObject aObject)
   // ========
   {
     this( aId , aObject, true) ;
   }

   // ========
   private CXtdIdAction(String aId)
   // ========
   {
     // Used for names outside the table: no object, not an Xtend action, and not processed at
     // initialisation.
     this( aId , null , false ) ;
   }


  /**
   ** Retourner l'Id de l'Objet associé à l'action.
   **/
  public CXtdIdObject getObjectId()
  //===============================
  {
    return( pObjectId ) ;
  }
  
  /**
   ** Actions spécifiques à XTEND & au BLOC
   **/
  public boolean isBlkFirst()
  //-------------------------
  {
    // An identity test is enough here. The constructors are private, and newActId returns the
    // shared constant for every known name, whatever its case.
    return( this == ACT_BLK_FIRST ) ;
  }

  /**
   ** Actions spécifiques à XTEND & au BLOC
   **/
  public boolean isBlkLast()
  //------------------------
  {
    return( this == ACT_BLK_LAST ) ;
  }
  
  public boolean isBlkNext()
  //------------------------
  {
    return( this == ACT_BLK_NEXT ) ;
  }

  public boolean isBlkPrev()
  //------------------------
  {
    return( this == ACT_BLK_PREV ) ;
  }

  /**
   * Pagination covers first, last, next and previous. Selection and deselection are not included.
   */
  public boolean isBlkPagination()
  //------------------------------
  {
    return(    this == ACT_BLK_FIRST 
            || this == ACT_BLK_LAST 
            || this == ACT_BLK_NEXT 
            || this == ACT_BLK_PREV 
          ) ;
  }

  /**
   ** Actions spécifiques à XTEND & au BLOC
   **/
  public boolean isBlkSelection()
  //-----------------------------
  {
    return( this == ACT_BLK_SELECT );
  }

  /**
   ** Actions spécifiques à XTEND & au BLOC
   **/
  public boolean isBlkDeselection()
  //-------------------------------
  {
    return( this == ACT_BLK_UNSELECT );
  }

  // -------------------------------------------------------------------------------------------------------------
  // Actions lié à la session.
  // -------------------------------------------------------------------------------------------------------------

  /**
   ** Actions spécifiques à XTEND & SESSION
   **/
  public boolean isSessSwitchLang()
  //-------------------------------
  {
     return( this == ACT_SESS_SWITCH_LANG ) ;
   }

  /**
   ** Actions spécifiques à XTEND & SESSION
   **/
  public boolean isSessSwitchSite()
  //-------------------------------
  {
     return( this == ACT_SESS_SWITCH_SITE ) ;
   }

  /**
   ** Actions spécifiques à XTEND & SESSION
   **/
   public boolean isSessLogin()
   //-------------------------
   {
     return( this == ACT_SESS_LOGIN ) ;
   }

  /**
   ** Actions spécifiques à XTEND & SESSION
   **/
  public boolean isSessLogout()
  //---------------------------
  {
     return( this == ACT_SESS_LOGOUT ) ;
   }

  /**
   ** Actions spécifiques à XTEND & SESSION
   **/
  public boolean isSessSwitchCookies()
  //--------------------------------
  {
    return( this == ACT_SESS_SWITCH_COOKIES ) ;
  }

  /**
   ** Action prise en compte dès l'initialisation du traitement.
   **/
  public boolean isProcessInit()
  //----------------------------
  {
    return( pProcessInit ) ;
  }

  public boolean isActBlockRestoreCtx()
  //-----------------------------------
  {
    return( this == ACT_BLK_RESTORE_CTX ) ;
  }

  public boolean isActRestoreSession()
  //----------------------------------
  {
    return( this == ACT_RESTORESESSION ) ;
  }

  public boolean isActRestoreForm()
  //-------------------------------
  {
    return( this == ACT_RESTOREFORM ) ;
  }
  
  /**
   * Changer le setTrace.
   */
  public boolean isActSessSetTrace()
  //--------------------------------
  {
    return( this == ACT_SESS_TRACESET ) ;
  }

  public boolean isActBloc()
  //------------------------
  {
    return( pObjectId.isBlock() ) ;
  }

  public boolean isActSession()
  //---------------------------
  {
    return( pObjectId.isSession() ) ;
  }

  public boolean isActXtend()
  //-------------------------
  {
    return( pIsXtend ) ;
  }

  // ========
  public static CXtdIdAction newActId( String aStr)
  // ========
  {
    // Null or empty input gives null, not an action.
    if( aStr == null || aStr.isEmpty() )
    {
      return( null );
    }
    
    // Only names starting with 'A' or 'a' are looked up, and every predefined name begins that
    // way. Other names get a new, unshared id on each call, so two such ids compare by equals, not
    // ==.
    if( isRepXtdId( aStr ) )
    //======================
    {
      // The comparison ignores case: "ABLKFIRSTPAGE", "aBlkFirstPage" and "ablkfirstpage" all
      // return ACT_BLK_FIRST.
      if( ACT_BLK_FIRST.equalsIgnoreCase( aStr ) ) return( ACT_BLK_FIRST );
      if( ACT_BLK_LAST.equalsIgnoreCase( aStr ) ) return( ACT_BLK_LAST );
      if( ACT_BLK_NEXT.equalsIgnoreCase( aStr ) ) return( ACT_BLK_NEXT );
      if( ACT_BLK_PREV.equalsIgnoreCase( aStr ) ) return( ACT_BLK_PREV );
      
      if( ACT_BLK_SELECT.equalsIgnoreCase( aStr ) ) return( ACT_BLK_SELECT );
      if( ACT_BLK_UNSELECT.equalsIgnoreCase( aStr ) ) return( ACT_BLK_UNSELECT );
      
      if( ACT_SESS_SWITCH_LANG.equalsIgnoreCase( aStr ) ) return( ACT_SESS_SWITCH_LANG );
      if( ACT_SESS_SWITCH_SITE.equalsIgnoreCase( aStr ) ) return( ACT_SESS_SWITCH_SITE );
      if( ACT_SESS_LOGIN.equalsIgnoreCase( aStr ) ) return( ACT_SESS_LOGIN );
      if( ACT_SESS_LOGOUT.equalsIgnoreCase( aStr ) ) return( ACT_SESS_LOGOUT );
      if( ACT_SESS_SWITCH_COOKIES.equalsIgnoreCase( aStr ) ) return( ACT_SESS_SWITCH_COOKIES);
      
      if( ACT_BLK_RESTORE_CTX.equalsIgnoreCase( aStr ) ) return( ACT_BLK_RESTORE_CTX) ;
      
      if( ACT_SESS_TRACESET.equalsIgnoreCase( aStr )) return ( ACT_SESS_TRACESET) ;
      if( ACT_RESTORESESSION.equalsIgnoreCase( aStr )) return( ACT_RESTORESESSION) ;
      if( ACT_RESTOREFORM.equalsIgnoreCase( aStr )) return( ACT_RESTOREFORM) ;
    }
    
    //---------------------------------------------
    // action non répertoriée : créer un nouvel identifiant
    //---------------------------------------------
    return( new CXtdIdAction( aStr ) ) ;

  }

  // ========
}
