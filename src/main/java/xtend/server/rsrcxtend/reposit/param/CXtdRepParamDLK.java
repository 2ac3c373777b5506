/*
 * Loads and checks one dynamic link definition from a repository XML element. Scalar fields arrive
 * through loadNewFLD and nested tables through loadNewTAB; the nested classes model the rows of
 * those tables. After loading, loadCheck resolves the referenced action and destination page,
 * decides whether the link may be called with http GET, collects the parameters to save in context
 * and the web-field parameters, and regroups the action's call and return mappings. loadDoAfter
 * then adds the context parameters of the linked-up links, reading what their own loadCheck
 * stored. Several getters return null until the matching table or mapping was built, and the
 * paired has methods tell when.
 */
package xtend.server.rsrcxtend.reposit.param;

import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.enums.EXtdDlkSelOpt;
import xtend.server.rsrcxtend.enums.EXtdTokenType;
import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.server.rsrcxtend.reposit.param.adv.CXtdRepAdvParam;
import xtend.session.rsrc.CXtdSessRsrcDispPage;
import xtend.util.CXtdPageAlias;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdAction;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdDlk;
import xtend.util.id.CXtdIdEntity;
import xtend.util.id.CXtdIdField;
import xtend.util.id.CXtdIdObject;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.list.CXtdList;
import xtend.util.list.CXtdListId;
import xtend.util.list.CXtdMapKeyId;
import xtend.util.list.CXtdMapValId;

/**
 * Token request parameter for a dynamic link. It also exposes its grouped return mappings through
 * rtnMapHasMappings and rtnMapGetListGroups.
 */
public final class CXtdRepParamDLK extends CXtdRepParamTokenReq<CXtdIdDlk> implements IXtdX3ReturnMapping
{

   /**
    * Table of parameters for the access-by-subprogram selection interface, built from the NUM42
    * table.
    */
   public static class CXtdDlkSelAccesSpgParams extends CXtdRepXmlTab<CXtdParamValueINTSpg>
   {
      public CXtdDlkSelAccesSpgParams(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader,  Element aRootElmt)
      { super(aCreator, aRootElmt); load(aLoader, aRootElmt); }
      public CXtdDlkSelAccesSpgParams(CXtdRepositObject aCreator, CXtdId aId)
      { super(aCreator, aId); }

      @Override protected CXtdParamValueINTSpg loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx)
      { 
         CXtdParamValueINTSpg wParam = new CXtdParamValueINTSpg(this, aLoader, aElmt, aIdx);
         // A parameter whose computed value type is a block yields null instead of a line object,
         // so only non-block parameters are returned.
         if ( wParam.paramValTypeCalc().isBlock())
         { wParam = null; }
         return wParam;
      }
   }




   /**
    * One row of the SUINBR table: the code of another dynamic link to call after this link's
    * action. The code is read at load, and the link object is resolved during loadCheck.
    */
   public static class CXtdDlkActLinkUpDlk extends CXtdRepXmlLin
   {
      private CXtdId pDlkCode = null; //Dlk to build
      /**
       * Resolved from pDlkCode in loadCheck; null when the repository has no link with that code.
       */
      private CXtdRepParamDLK pDLK = null;

      public CXtdDlkActLinkUpDlk(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader,  Element aRootElmt, int aIdx)
      { super(aCreator, aIdx); load(aLoader, aRootElmt); }

      /**
       * Only the SUIDLK column is handled; returning false reports any other column as not
       * consumed here.
       */
      @Override protected boolean loadNewCOL(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aVal)
      { if (aId.equals("SUIDLK"))
      { pDlkCode = new CXtdId<>(aVal); }
      else { return false; }
         return true;
      }
      @Override public boolean loadCheck(IXtdRepLoadRpt aLoader)
      { boolean wOk = super.loadCheck(aLoader);
         // The lookup result does not affect wOk, so an unknown code leaves pDLK null without
         // failing the check.
         pDLK = aLoader.getReposit().getParamDLK(pDlkCode);
         return wOk; }
      /**
       * Row ids are built from the rank; for example, rank 2 gives LNK2.
       */
      @Override protected CXtdId loadGetId()
      { return new CXtdId<>("LNK" + String.valueOf(getRank())); }

      public CXtdRepParamDLK getDLK()
      { return pDLK; }

      @Override public StringBuilder descrToBuilder(StringBuilder aSB)
      { StringBuilder wSb = super.descrToBuilder(aSB);
         descrAddProp(wSb, "CodeDlk", (pDlkCode == null ? "None" : pDlkCode.xtdIdGetStr()));
      return super.descrToBuilder(wSb); }

   }
   public static class CXtdDlkActLinkUpDlks extends CXtdRepXmlTab<CXtdDlkActLinkUpDlk>
   {
      public CXtdDlkActLinkUpDlks(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader,  Element aRootElmt)
      { super(aCreator, aRootElmt); load(aLoader, aRootElmt); }
      
      @Override protected CXtdDlkActLinkUpDlk loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx)
      { return new CXtdDlkActLinkUpDlk(this, aLoader, aElmt, aIdx); }
   }


   /**
    * Row of the PARNBR table pairing a parameter code (PAR column) with a constant value (PARVAL
    * column). Each stays null when its column is absent.
    */
   public static class CXtdDlkStaticParam extends CXtdRepXmlLin
   {
      private CXtdId pCode = null;
      private String pValCste = null;

      public CXtdDlkStaticParam(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader,  Element aRootElmt, int aIdx)
      { super(aCreator, aIdx); load(aLoader, aRootElmt); }

      @Override protected boolean loadNewCOL(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aVal)
      { if (aId.equals("PAR"))
      { pCode = new CXtdId<>(aVal); }
      else if (aId.equals("PARVAL"))
      { pValCste = aVal; }
      else { return false; }
         return true;
      }
      
      @Override public boolean loadCheck(IXtdRepLoadRpt aLoader)
      { boolean wOk = super.loadCheck(aLoader);
         return wOk; }
      /**
       * For example, rank 1 gives the id STAT1.
       */
      @Override protected CXtdId loadGetId()
      { return new CXtdId<>("STAT" + String.valueOf(getRank())); }

      public CXtdId getParamCode()
      { return pCode; }
      public String getParamValue()
      { return pValCste; }

      @Override public StringBuilder descrToBuilder(StringBuilder aSB)
      { StringBuilder wSb = super.descrToBuilder(aSB);
         descrAddProp(wSb, "Code", (pCode == null ? "None" : pCode.xtdIdGetStr()));
         descrAddProp(wSb, "ValCste", (pValCste == null ? "None" : pValCste));
      return super.descrToBuilder(wSb); }
   }

   public static class CXtdDlkStaticParams extends CXtdRepXmlTab<CXtdDlkStaticParam>
   {
      public CXtdDlkStaticParams(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader,  Element aRootElmt)
      { super(aCreator, aRootElmt); load(aLoader, aRootElmt); }
      @Override protected CXtdDlkStaticParam loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx)
      { return new CXtdDlkStaticParam(this, aLoader, aElmt, aIdx); }
   }

    /**
     * Non-static so that loading can write the enclosing link's pActUsedBLC and checking can read
     * its resolved pAction.
     */
    public class CXtdDlkActParams extends CXtdRepXmlTab<CXtdParamValueAction>
    {
    	/**
    	 * Recomputed by loadCheck, where it stays true only when every loaded parameter is
    	 * constant.
    	 */
    	private boolean pHttpGetMethAllowed = true;
        public CXtdDlkActParams(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader,
               Element aRootElmt)
        { super(aCreator, aRootElmt); load(aLoader, aRootElmt); }

        @Override protected CXtdParamValueAction loadNewLIN(IXtdRepLoadRpt aLoader,
                  Element aElmt, int aIdx)
        { CXtdParamValueAction wParam = new CXtdParamValueAction(this, aLoader, aElmt, aIdx);
		  // Only block-data parameters that are not contextual count as used blocks. Each block id
		  // is added once, so two parameters on block B1 give one entry.
		  if (wParam.paramValIsBlockData() && !wParam.paramValIsContextual())
            {  if (CXtdRepParamDLK.this.pActUsedBLC == null)
               { CXtdRepParamDLK.this.pActUsedBLC = new CXtdList<CXtdIdBlock>();}
               CXtdIdBlock wBlkId = wParam.paramValXtdBlocId();
               if (!CXtdRepParamDLK.this.pActUsedBLC.contains(wBlkId))
               { CXtdRepParamDLK.this.pActUsedBLC.add(wBlkId); }
            }        
          return wParam;}

        @Override public boolean loadCheck(IXtdRepLoadRpt aLoader)
        {
    	   boolean wOk = super.loadCheck(aLoader);
    	   if (wOk)
    	   { 
    					/// Check the http GET call is still possible 
    					pHttpGetMethAllowed = true;
    					// Any non-constant parameter rules out GET, and the first one found ends
    					// the scan.
    					for (CXtdParamValueAction xParam :  this.getObjects())
    					{ if (!xParam.paramValIsConst())
    					    { pHttpGetMethAllowed = false;
    					        break;}
    				    }
    					// Without a resolved action, the reconciliation with the action's
    					// parameters is skipped.
    					if (CXtdRepParamDLK.this.pAction != null)
    					{
    					    Iterator<CXtdParamValueAction> xIt = CXtdRepParamDLK.this.pAction.getAllParams().getIterator();
    					    while (xIt.hasNext())
    					    { CXtdParamValueAction wActParam = xIt.next();
    					      // Each action parameter is matched by name against the parameter
    					      // this link sets.
    					      CXtdParamValueAction wDlkParam = this.getObject(wActParam.paramValName());
    					      boolean wRemove = false;
    					      // A parameter the link sets must be an input of the action, and an
    					      // action input must be set by the link. Either mismatch adds a
    					      // warning and removes the action parameter through the iterator; for
    					      // example, an input left unset by the link gives
    					      // msg_param_dlk_paramnotset.
    					      if (wDlkParam != null)
    					      { if (!wActParam.paramValTypeCalc().isInput())
    					            { wRemove = true;
    					              CXtdRepParamDLK.this.loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_dlk_parambadtyp, wActParam.paramValTypeCalc().name(), wDlkParam.paramValTypeCalc().name()); }
    					        }
    					         else
    					         { if (wActParam.paramValTypeCalc().isInput())
    					             { wRemove = true;
    					               CXtdRepParamDLK.this.loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_dlk_paramnotset, CXtdRepParamDLK.this.pAction.xtdIdGetStr(), wActParam.paramValName()); }
    					         }
    					      if (wRemove)
    					      { xIt.remove(); }
    					     }

    			         // The action's constant parameters are appended only after
    			         // pHttpGetMethAllowed was computed, so they never affect that flag.
    			         if ( CXtdRepParamDLK.this.pAction.hasConstParams())
    			         { for (CXtdParamValueAction xParam : CXtdRepParamDLK.this.pAction.getConstParams().getObjects())
    			             { this.add(xParam); }
    			         }
    					}

    	   }
         return wOk;
      }

    @Override
    public CXtdParamValueAction getObject(CXtdId aId)
    {
    	// Narrows the inherited lookup to the action parameter type.
    	return (CXtdParamValueAction)super.getObject(aId);
    }
    
   public boolean httpGetMethAllowed()
   { return pHttpGetMethAllowed; }
   
   @Override public StringBuilder descrToBuilder(StringBuilder aSB)
   { StringBuilder wSB = super.descrToBuilder(aSB);
	  descrAddProp(wSB, "HttpGetMethAllowed", pHttpGetMethAllowed);
	  return wSB; }
   
    }

   //--------------------------------------------------------------------------------------
   // Instance members
   // Instance loading variables
   private boolean pPageSame = false;
   private CXtdPageAlias pPageAlias = null;
   /** Destination Page parameters */
   private CXtdRepParamPAG pPageDest = null;
   private CXtdIdAction pActCode = null;
   private CXtdDlkActParams pActionParams = null;
   
   private CXtdDlkActLinkUpDlks pActLinkDlks = null; // The dynamic links to call after the execution of the dynamic link if result is OK
   /**
    * Set from SUIPRG. actLinkedHas accepts this flag on its own, while actLinkedByProg also needs
    * the entity and field below.
    */
   private boolean pActLinkDlksByProg = false;
   private CXtdIdEntity pActLinkDlksProgEnt = null;
   private CXtdIdField pActLinkDlksProgField = null;
   private CXtdDlkSelAccesSpgParams pSelParamsAccesSpg = null;   
   
   /**
    * Error page alias from PAGERR; null when the value is absent or invalid.
    */
   private CXtdPageAlias pActPageErr = null;
   
   /**
    * Action resolved from pActCode in loadCheck; null when there is no valid code or the
    * repository lacks that action.
    */
   private CXtdRepParamACT pAction = null;   
   /** Contextual parameters to save in context */
   private CXtdMapKeyId<CXtdId, CXtdParamAbstractValue> pSaveCtxParams = null;
   /** Call mappings grouped by interface group */
   private CXtdListId<CXtdParamDlkCallMappings> pActCallGroupMappings = null;
   /**
    * Return mappings grouped by the pair of interface group and entity; built by
    * groupReturnMappings.
    */
   private CXtdList<IXtdX3ReturnGroupMapping> pActReturnGroupMappings = null;
   /**
    * Entity ids of all return mappings, filled alongside pActReturnGroupMappings.
    */
   private CXtdMapValId<CXtdIdEntity> pActReturnSessEntities = null;
   /** Webfields parameters */
   private CXtdMapKeyId<CXtdId, CXtdParamAbstractValue> pWebParams = null;
   
   /**List of X3 object code fields */
   private CXtdListId<CXtdParamDlkMapping> pActX3ObjectKeyFields = null;
   /**
    * Distinct block ids used by block-data action parameters, filled while the NUM41 table loads;
    * null if there are none.
    */
   private CXtdList<CXtdIdBlock> pActUsedBLC = null;
   /** Static parameters of the dlk */
   private CXtdDlkStaticParams pDlkStaticParams = null;

   /**
    * Null is read as replace; see selReplaceMainBLC.
    */
   private EXtdDlkSelOpt pSelOption = null;

   private boolean pLogEnabled = false;
    
   // True if the parameters may be passed in the URL (http GET) instead of POST
   private boolean pHttpGetMethAllowed = false;
   // Forces POST even if pHttpGetMethAllowed is true
   private boolean pForceHttpPost = false;
   
   /**
    * Set from the ACTCHK field.
    */
   private boolean pActCheckWebFields = false;
   
   /**
    * Defaults to true and is overwritten by the advanced parameter at the start of loadCheck.
    */
   private boolean pAdvActProcessResult = true;
   
   
   //--------------------------------------------------------------------------------------
   // Class constructor
   //--------------------------------------------------------------------------------------
   private CXtdRepParamDLK(CXtdRepositObject aCreator)
   { super(aCreator, CXtdIdXmlRsrc.RSRC_DLK); }
   
   
   
   /**
    * Builds a page link without reading XML: it takes the id DLK_FCY_HOME and the given target
    * alias, and allows GET. loadCheck is not run here, so the action and mapping fields keep their
    * defaults.
    */
   private  CXtdRepParamDLK(CXtdRepositObject aCreator ,  CXtdPageAlias aPageAlias)
   { this(aCreator);
	   this.loadSetId(CXtdIdDlk.DLK_FCY_HOME);
	   this.pPageSame =false;
	   this.pPageAlias = aPageAlias; 
	   pHttpGetMethAllowed = true;
   }


   @Override
protected void loadSetId(CXtdIdDlk aId) {
	super.loadSetId(aId);
}



    // ******************************************************************************************************
    // XtendId helpers
    // ******************************************************************************************************
   public boolean isXtendReserved()
   { return xtdIdGet().isReserved(); }

   public boolean isReturn()
   { return xtdIdGet().isReturn(); }
    // ******************************************************************************************************
    // Public methods
    // ******************************************************************************************************
    /**
    * Return the type of the token
    */
   @Override
   public EXtdTokenType getTokenType()
    { return EXtdTokenType.DYNLINK; }



   /**
    * Both the computed flag and POSTFORCE count, so a link allowed to use GET but with POSTFORCE
    * set to yes returns false.
    */
   public boolean httpGetMethAllowed()
   { return pHttpGetMethAllowed && ! pForceHttpPost; }
   
   public boolean advActProcessResult()
   { return pAdvActProcessResult; }

   @Deprecated public Collection<CXtdDlkStaticParam> getStaticParams()
   { return (pDlkStaticParams == null ? null :  pDlkStaticParams.getObjects()); }

   /**
    * A missing SELBLCOPT value selects replace, which makes replace the default.
    */
   public boolean selReplaceMainBLC()
   { return (pSelOption == null || pSelOption == EXtdDlkSelOpt.REPLACE); }

   public boolean selAddToMainBLC()
   { return (pSelOption != null && pSelOption == EXtdDlkSelOpt.ADD); }

   public boolean selRefineMainBLC()
   { return (pSelOption != null && pSelOption == EXtdDlkSelOpt.REFINE); }
   
   public boolean selHasParamsAccesSpg()
   { return (pSelParamsAccesSpg != null && ! pSelParamsAccesSpg.isEmpty()); }
   
   public CXtdDlkSelAccesSpgParams selGetParamsAccesSpg()
   { return pSelParamsAccesSpg; }

   public boolean isLogEnabled()
   { return (pLogEnabled); }

   public boolean isSamePage()
   { return pPageSame; }

   public CXtdPageAlias getPageAlias()
   { return pPageAlias; }


   /**
    * A resolved destination page wins. Otherwise the current displayed page supplies it, so
    * aCurrentPage must be non-null here; the assert checks this only when Java assertions are
    * enabled.
    */
   public CXtdRepParamPAG getPageDest(CXtdSessRsrcDispPage aCurrentPage)
   { if (pPageDest != null) return pPageDest;
      assert(aCurrentPage != null) : "Current page is null";
      return aCurrentPage.getParamPAG(); }


   public boolean hasSaveCtxParams()
   { return (pSaveCtxParams != null && ! pSaveCtxParams.isEmpty()); }


   /**
    * The map is null until a first parameter is saved, so call hasSaveCtxParams first.
    */
   public Collection<CXtdParamAbstractValue> getSaveCtxParams()
   { return pSaveCtxParams.values(); }

   public CXtdIdAction actGetId()
   { return pActCode; }

   public CXtdIdObject actGetObjectId()
   {  return (pActCode == null ? null : pActCode.getObjectId()); }

   public CXtdRepParamACT actGetACT()
   { return pAction; }


   public CXtdList<CXtdIdBlock> actGetUsedBlocks()
   { return pActUsedBLC; }

   public boolean actHasUsedBlocks()
   { return pActUsedBLC != null && !pActUsedBLC.isEmpty(); }

   public CXtdParamValueAction actGetParam(CXtdId aParamId)
   { return (pActionParams == null ? null : pActionParams.getObject(aParamId) ); }
   
   public CXtdDlkActParams actGetParams()
   { return pActionParams; }
   

   /**
    * True only with a resolved action and a non-empty NUM41 table.
    */
   public boolean actHasParam()
   { return actHas() && pActionParams != null && ! pActionParams.isEmpty();  }

   public boolean actHas()
   { return pAction != null; }

   /**
    * Return true if the dlk has an action which does not accept a page reload.
    */
   public boolean httpGETSaveReqCpt()
   {   return (actHas() && ! pAction.acceptReload());
   }
   
   /**
    * Opposite of httpGETSaveReqCpt when an action exists; both return false without one.
    */
   public  boolean actAcceptReload()
   {  return (actHas() &&  pAction.acceptReload());
   }
      

   /**
    * These kind checks read the action code but also require the resolved action, so an unresolved
    * code gives false.
    */
   public boolean actIsXtendAction()
   { return (actHas() && pActCode.isActXtend()); }

   public boolean actIsPagination()
   { return (actHas() && pActCode.isBlkPagination()); }

   public boolean actIsSelection()
   { return (actHas() && pActCode.isBlkSelection()); }

   public boolean actIsBlkDeselection()
   { return (actHas() && pActCode.isBlkDeselection()); }

   public boolean actIsSwitchSite()
   { return (actHas() && pActCode.isSessSwitchSite()); }

   public boolean actIsSwitchLang()
   { return (actHas() && pActCode.isSessSwitchLang()); }

   public boolean hasCallMappings()
   { return (pActCallGroupMappings != null && ! pActCallGroupMappings.isEmpty()); }

   public CXtdListId<CXtdParamDlkCallMappings> getCallMappings()
   { return pActCallGroupMappings; }

   public boolean hasX3ObjectKeys()
   { return (pActX3ObjectKeyFields != null && ! pActX3ObjectKeyFields.isEmpty()); }

   /**
    * The list is built only by groupCallMappings, so call hasX3ObjectKeys first.
    */
   public Collection<CXtdParamDlkMapping> getCallX3ObjectKeys()
   { return pActX3ObjectKeyFields.getList(); }

   public boolean hasWebParams()
   { return (pWebParams != null && ! pWebParams.isEmpty()); }

   /**
    * The map is created lazily, so call hasWebParams first.
    */
   public Collection<CXtdParamAbstractValue> getWebParams()
   { return pWebParams.values(); }

   



	@Override
	public boolean rtnMapHasMappings() {
	     return (pActReturnGroupMappings != null && ! pActReturnGroupMappings.isEmpty());
	}

	@Override
	public Collection<IXtdX3ReturnGroupMapping> rtnMapGetListGroups() {
		// Returns null rather than an empty collection when no return mappings were grouped.
		if (pActReturnGroupMappings == null) return null;
		return pActReturnGroupMappings.getList();
	}


   /**
    * The map exists only after groupReturnMappings found mappings, so call rtnMapHasSessEntities
    * first.
    */
   public Collection<CXtdIdEntity> rtnMapGetListSessEntities()
   { return pActReturnSessEntities.values(); }

   public boolean rtnMapHasSessEntities()
   { return pActReturnSessEntities != null && ! pActReturnSessEntities.isEmpty(); }


   /**
    * The SUIPRG flag alone makes this true, even when the entity or field is missing.
    */
   public boolean actLinkedHas()
   { return (pActLinkDlksByProg || (pActLinkDlks != null &&
         ! pActLinkDlks.isEmpty()));
   }


   public Collection<CXtdDlkActLinkUpDlk> actLinkedDlks()
   { return (pActLinkDlks == null ? null : pActLinkDlks.getObjects()); }

   public boolean actLinkedByProg()
   { return (this.pActLinkDlksByProg == true && pActLinkDlksProgEnt != null && pActLinkDlksProgField != null); }


   public CXtdIdEntity actLinkedByProgEnt()
   { return pActLinkDlksProgEnt; }


   public CXtdIdField actLinkedByProgField()
   { return pActLinkDlksProgField; }


   public CXtdPageAlias actGetErrPage()
   { return pActPageErr; }


   public boolean checkWebFields()
   { return pActCheckWebFields; }
   
    // ******************************************************************************************************
    // Overriden methods
    // ******************************************************************************************************



    @Override
    protected CXtdIdDlk loadNewId(String aId)
    {   return CXtdIdDlk.newInstance(aId); }


    /**
     * The parent handles its fields first, and only ids it rejects are tried here. False is
     * returned for ids that neither handles.
     */
    @Override
    protected boolean loadNewFLD(IXtdRepLoadRpt aLoader, Element aElmt,  String aId, String aValue)
    {   if (! super.loadNewFLD(aLoader, aElmt, aId, aValue))
         { if (aId.equals("PAGSAM")) {pPageSame = valYesNo(aValue);}
               else if (aId.equals("PAGCOD")) {pPageAlias = new CXtdPageAlias(aValue);}
               else if (aId.equals("ACTCOD")) {pActCode = CXtdIdAction.newActId(aValue);}
               else if (aId.equals("ACTCHK")) {pActCheckWebFields = valYesNo(aValue);}
               else if (aId.equals("LOGMOD")) {pLogEnabled = valYesNo(aValue);}
               else if (aId.equals("SELBLCOPT")) {pSelOption = EXtdDlkSelOpt.getEnum(valEnum(aValue));}
               else if (aId.equals("PAGERR"))
            	   {pActPageErr = new CXtdPageAlias(aValue);
               				// An invalid alias is stored as null, so the error page check in
               				// loadCheck and actGetErrPage see none.
               				if (!pActPageErr.isValid()) pActPageErr = null;}
               else if (aId.equals("SUIPRG"))
            	   {pActLinkDlksByProg = valYesNo(aValue);}
               else if (aId.equals("POSTFORCE"))
         	   {pForceHttpPost = valYesNo(aValue);}
               else if (aId.equals("SUIPRGENT"))
              	   {pActLinkDlksProgEnt = CXtdIdEntity.newEntityId(aValue);
              		// As for PAGERR, an invalid entity id becomes null, which makes
              		// actLinkedByProg false.
              		if (!pActLinkDlksProgEnt.isValid()) pActLinkDlksProgEnt = null;}
               else if (aId.equals("SUIPRGFLD"))
            	   { pActLinkDlksProgField = new CXtdIdField(aValue);
            	   	   if (! pActLinkDlksProgField.isValid()) pActLinkDlksProgField = null; }
               else
               { return false;}
      }
      return true;
   }


   /**
    * Each recognised table id both sets the matching field and becomes the result. An unknown id
    * leaves the parent's null result.
    */
   @Override
   protected CXtdRepXmlTabNode loadNewTAB(IXtdRepLoadRpt aLoader, Element aElmt,
                String aId)
    { CXtdRepXmlTabNode wResult = super.loadNewTAB(aLoader, aElmt, aId);
        if (wResult == null)
        { if (aId.equals("PARNBR")) {wResult = pDlkStaticParams = new CXtdDlkStaticParams (this, aLoader, aElmt);}
         else if (aId.equals("NUM41")) {wResult = pActionParams = new CXtdDlkActParams(this, aLoader, aElmt);}
         else if (aId.equals("SUINBR")) {wResult = pActLinkDlks = new CXtdDlkActLinkUpDlks (this, aLoader, aElmt);}
         else if (aId.equals("NUM42")) {wResult = pSelParamsAccesSpg= new CXtdDlkSelAccesSpgParams (this, aLoader, aElmt);}
        }
        return wResult;
    }


   @Override
   public boolean loadCheck(IXtdRepLoadRpt aLoader)
   { boolean wOk = true;
	  // Read first, so this value holds even if the checks below fail.
	  pAdvActProcessResult = (paramAdvGetBool(CXtdRepAdvParam.ADVDLK_ACT_PROCESSRESULT, true));
	   // A valid code that names no action, or an action that failed to load, records an error
	   // whose result becomes wOk.
	   if (pActCode != null && pActCode.isValid())
      { pAction = aLoader.getReposit().getParamACT(pActCode);
         if (pAction == null)
            { wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_dlk_noact, pActCode); }
            else if (!pAction.loadIsOk())
            {wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_dlk_badact, pActCode); }
      }
      // The parent's result is combined with &=, so a failure on either side makes wOk false.
      wOk &= super.loadCheck(aLoader);

      // The same-page flag wins. A valid alias is looked up and only warned about if missing. No
      // usable alias falls back to the same page with a warning, so pPageAlias is never null after
      // this block.
      if (pPageSame)
      { pPageAlias = CXtdPageAlias.newSamePageAlias();}
      else if (pPageAlias != null && pPageAlias.isValid())
      { pPageDest = aLoader.getReposit().getParamPAG(pPageAlias);
         if (pPageDest == null) //error
         { loadWarningAdd(aLoader, CXtdIdRsrc.msg_page_read_notfound, pPageAlias); }
      }
	  else
	  { loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_dlk_badpag);
	     pPageAlias = CXtdPageAlias.newSamePageAlias();
	  }
      // A missing error page only adds a warning and does not change wOk.
      if (pActPageErr != null && aLoader.getReposit().getParamPAG(pActPageErr) == null)
         { loadWarningAdd(aLoader, CXtdIdRsrc.msg_page_read_notfound, pActPageErr); }

      if (wOk)
      {
		  // For another page, GET is allowed only if both the action parameters and the selection
		  // criteria allow it; for example, one non-constant action parameter forces POST. On the
		  // same page, GET is kept only for site or language switching.
		  if (!pPageAlias.isSamePage())
		  { 
           /// Check the http GET call is still possible 
           pHttpGetMethAllowed = true;
           if (pHttpGetMethAllowed && actHasParam())
           { pHttpGetMethAllowed = pActionParams.httpGetMethAllowed(); }
                
           if (pHttpGetMethAllowed && selHasCrit())
           { pHttpGetMethAllowed = selGetCrit().httpGetMethAllowed(); }
                   
          }
		  else
		  {
		     pHttpGetMethAllowed = ( actIsSwitchSite() || actIsSwitchLang()) ;
		  }
		   // Selection criteria, action parameters and subprogram parameters are offered in that
		   // order. saveCtxParam keeps the first entry per id, so the earlier source wins a
		   // duplicate.
		   if (selHasCrit())
         {for (CXtdParamAbstractValue xParVal : this.selGetCrit().getObjects())
            { saveCtxParam(xParVal); } }
		   
		   if (actHasParam())
		   {final Collection<CXtdParamValueAction> wParams = this.pActionParams.getObjects();
		   	for (CXtdParamAbstractValue xParVal : wParams)
        { saveCtxParam(xParVal); }
        }

		   if (selHasParamsAccesSpg())
		   { final Collection<CXtdParamValueINTSpg> wParams = this.pSelParamsAccesSpg.getObjects();
		   	for (CXtdParamAbstractValue xParVal : wParams)
	        { saveCtxParam(xParVal); }
	        }
				
         // Grouping runs only for an action that has mappings, and the full description is written
         // to the trace afterwards.
         if (wOk && pAction != null && pAction.hasMappings())
         {
            if (this.pAction.hasCallMappings() ){ this.groupCallMappings(aLoader); }
            if (this.pAction.hasReturnMappings() ) {  this.groupReturnMappings(aLoader); }
            traceWrite(this.descrToString());
         }

      }
      return (wOk);
   }

    
    /**
     * Appends the context parameters of each resolved linked-up link, so they are saved while this
     * link runs. Links that did not resolve or that save nothing are skipped. It reads what those
     * links' loadCheck stored.
     */
    @Override
   public void loadDoAfter(IXtdRepLoadRpt aLoader)
   {
		//add the params to save of the next dlk during the on-going dlk process
		if (pActLinkDlks != null && ! pActLinkDlks.isEmpty())
		{ for (CXtdDlkActLinkUpDlk xLnkDlk : pActLinkDlks.getObjects())
		   { CXtdRepParamDLK wDLK =  xLnkDlk.getDLK();
				if (wDLK != null && wDLK.hasSaveCtxParams())
				{ Collection<CXtdParamAbstractValue> wParams= wDLK.getSaveCtxParams();
				   for (CXtdParamAbstractValue xParam : wParams)
			      { saveCtxParam(xParam); }
				}
			}
      }
   }

    /**
     * Null values are ignored. A value is stored only if its id is new and doSaveCtx is true, but
     * every non-null value is still offered as a web parameter.
     */
    private void saveCtxParam(CXtdParamAbstractValue xParVal)
    {  if (xParVal != null)
       {  if (pSaveCtxParams == null)
          { pSaveCtxParams = new CXtdMapKeyId<CXtdId, CXtdParamAbstractValue>(32); }
          if (!pSaveCtxParams.containsKey(xParVal.xtdIdGet()) &&
         		 xParVal.doSaveCtx())
          { pSaveCtxParams.put(xParVal.xtdIdGet(), xParVal); }
          saveWebParam(xParVal);
     }
   }

    /**
     * Keyed by web field id, and the first parameter for a field wins.
     */
    private void saveWebParam(CXtdParamAbstractValue xParVal)
    {  if (xParVal.paramValIsWeb() )
       {  if (pWebParams == null)
          { pWebParams = new CXtdMapKeyId<CXtdId, CXtdParamAbstractValue>(); }
          if (!pWebParams.containsKey(xParVal.paramValWebFieldId()))
          { pWebParams.put(xParVal.paramValWebFieldId(), xParVal); }
       }
    }


    /**
     * A link with no selection option, no selection and no sort passes without an entity;
     * otherwise the parent's loadSetEntity decides.
     */
    @Override
   public boolean loadCheckEntity(IXtdRepLoadRpt aLoader, boolean aErrIfEmpty)
   {  return (pSelOption == null && ! selHas() && ! sortHas()) ?
      true : super.loadSetEntity(aLoader, aErrIfEmpty);
   }

	/**
	 * Groups the action's call mappings by interface group; for example, mappings in groups G1,
	 * G2, G1 give two group objects, with G1 holding two mappings. Nothing is built when the
	 * interface is missing or failed to load, which leaves both lists null.
	 */
	private void groupCallMappings(IXtdRepLoadRpt aLoader)
	{  CXtdRepParamINT wInterface = pAction.getInterface();
		if ( wInterface != null && wInterface.loadIsOk())
		{
		   boolean wX3ActNeedsKey = pAction.x3ObjectActNeedsKey() && wInterface != null;

			CXtdParamDlkCallMappings wGrpMapping = null;
			CXtdParamDlkMapping wDlkMapping = null;
		   Collection<CXtdParamActMapping> wCallMappings = pAction.getCallMappings();
	
		   if (wCallMappings != null && ! wCallMappings.isEmpty())
		   { pActX3ObjectKeyFields = new CXtdListId<CXtdParamDlkMapping>();
		     //Regroup by Call group
				pActCallGroupMappings = new CXtdListId<CXtdParamDlkCallMappings>();
				for (CXtdParamActMapping xMapping : wCallMappings)
				{ CXtdId wGrpId = xMapping.getInterfaceGroup();
					wGrpMapping = pActCallGroupMappings.get(wGrpId);
				    if (wGrpMapping == null)
				    { wGrpMapping = new CXtdParamDlkCallMappings(xMapping, this);
						pActCallGroupMappings.add(wGrpMapping); }
				    wDlkMapping = wGrpMapping.addMapping(aLoader, xMapping);
			        // A mapping is also recorded as an X3 object key when the action needs a key
			        // and the interface marks its field as a key field.
			        if (wX3ActNeedsKey && wInterface.isX3ObjectKeyField(xMapping.getInterfaceField()) )
			        { this.pActX3ObjectKeyFields.add(wDlkMapping); }
			    }
		   }
		}
	}


	/**
	 * Groups return mappings by the pair of interface group and entity; for example, (G1,E1),
	 * (G1,E2), (G1,E1) give two groups, the first holding two mappings. The entity of every
	 * mapping is also put into pActReturnSessEntities.
	 */
	private void groupReturnMappings(IXtdRepLoadRpt aLoader) {
		Collection<CXtdParamActMapping> wActMappings = pAction.getReturnMappings();
		if (wActMappings != null && !wActMappings.isEmpty()) {
			this.pActReturnGroupMappings = new CXtdList<IXtdX3ReturnGroupMapping>();
			IXtdX3ReturnGroupMapping wGrpMapping = null;
			pActReturnSessEntities = new CXtdMapValId<CXtdIdEntity>();
			for (CXtdParamActMapping xActMapping : wActMappings) {
				CXtdIdEntity wENTId = xActMapping.getXtendENTCode();
				pActReturnSessEntities.put(wENTId);

				CXtdId wGrpId = xActMapping.getInterfaceGroup();
				// Linear search over the existing groups: a candidate that differs in group or
				// entity is reset to null, and the loop stops once a candidate matching both is
				// kept.
				wGrpMapping = null;
				// Look for an existing group with the same interface group and entity
				for (int i = 0; i < pActReturnGroupMappings.size() && wGrpMapping == null;
						i++) {
					wGrpMapping = pActReturnGroupMappings.get(i);
					if (wGrpMapping.rtnMapGetInterfaceGroup().equals(wGrpId))
					{
						if (!wGrpMapping.rtnMapGetXtendEntity().equals(wENTId)) {
							wGrpMapping = null;
						}
					} else {
						wGrpMapping = null;
					}
				}
				// With no match, a new group is seeded from this mapping, and the mapping is then
				// added to it like any other.
				if (wGrpMapping == null) {
					wGrpMapping = new CXtdParamDlkReturnMappings( xActMapping, this);
					pActReturnGroupMappings.add(wGrpMapping);
				}
				wGrpMapping.rtnMapAddMapping(aLoader, xActMapping);
			}
		}

	}


    /**
     * Builds this link's details in a separate builder and appends them, indented, after the
     * parent's description. pPageAlias must be set, which loadCheck or the page-link constructor
     * ensures.
     */
    @Override
   public StringBuilder descrToBuilder(StringBuilder aSB)
   {
		StringBuilder wSB = new StringBuilder();
		descrAddProp(wSB, "Page", pPageAlias.getAlias());
		descrAddProp(wSB, "HttpForcePost" ,  pForceHttpPost);
		descrAddLine(wSB, "HttpGetMethAllowed" ,  pHttpGetMethAllowed);
		descrAddProp(wSB, "Action", actHas());
		if (actHas()) { descrAddProp(wSB, "code", pActCode.xtdIdGetStr());
		    descrAddProp(wSB, "AdvActProcessResult" ,  pAdvActProcessResult);
		   descrAddProp(wSB, "ActPageErr" , (pActPageErr == null ? "None" : pActPageErr.xtdIdGetStr()));
		   descrAddProp(wSB, "LinkActDlkProg" ,  pActLinkDlksByProg);
		   descrAddProp(wSB, "CheckWebFields" , pActCheckWebFields);
		   if (pActLinkDlksByProg)
		   {	descrAddProp(wSB, "LinkActDlkEnt" , (pActLinkDlksProgEnt == null ? "None" : pActLinkDlksProgEnt.xtdIdGetStr()));
		       descrAddProp(wSB, "LinkActDlkFld" , (pActLinkDlksProgField == null ? "None" : pActLinkDlksProgField.xtdIdGetStr()));
		   }
		}
		descrAddLine(wSB);
		if (this.pDlkStaticParams != null && ! this.pDlkStaticParams.isEmpty())
		{ descrAddLine(wSB, "Static parameters");
		   descrAddIndent(wSB, this.pDlkStaticParams.descrToString());
		}
		if (this.pActionParams != null && ! this.pActionParams.isEmpty())
		{ descrAddLine(wSB, "Action parameters");
		   descrAddIndent(wSB, this.pActionParams.descrToString());
		}
		
		// The count is printed even when zero, then each saved parameter is listed with its id and
		// Xtend field.
		descrAddLine(wSB, "Params to save", (pSaveCtxParams == null ? 0 : this.pSaveCtxParams.size()));
		if (pSaveCtxParams != null && ! pSaveCtxParams.isEmpty())
		{ StringBuilder wTmp = new StringBuilder();
			for (CXtdParamAbstractValue xParam : pSaveCtxParams.values())
			{ descrAddProp(wTmp, "Id", xParam.xtdIdGetStr());
				descrAddLine(wTmp, "XtendField", xParam.getValXtdFieldId().getStrId());
			}
			descrAddIndent(wSB, wTmp);
		}

		descrAddLine(wSB, "UsedBlocks", (pActUsedBLC == null ? 0 : pActUsedBLC.size()));
		if (pActUsedBLC != null && ! pActUsedBLC.isEmpty())
		{  Iterator<CXtdIdBlock> wIt = pActUsedBLC.iterator();
			while (wIt.hasNext()) {descrAddIndent(wSB, wIt.next().getStrId());}
		}

		if (this.pActLinkDlks != null && ! this.pActLinkDlks.isEmpty())
		{ descrAddLine(wSB, "Action linked-up dynamic links");
		   descrAddIndent(wSB, this.pActLinkDlks.descrToString());
		}

		if (this.pActCallGroupMappings != null && ! this.pActCallGroupMappings.isEmpty())
		{ descrAddLine(wSB, "Call group mappings");
			for (CXtdParamDlkMappings xGrp : pActCallGroupMappings.getList())
			{ descrAddIndent(wSB, xGrp.descrToString()); }
		}
		if (this.pActReturnGroupMappings != null && ! this.pActReturnGroupMappings.isEmpty())
		{ descrAddLine(wSB, "Return group mappings");
			for (IXtdX3ReturnGroupMapping xGrp : pActReturnGroupMappings.getList())
			{ descrAddIndent(wSB, xGrp.rtnMapDescrToString()); }
		}


		if (this.pWebParams != null && ! this.pWebParams.isEmpty())
		{ descrAddLine(wSB, "Web parameters");
			for (CXtdParamAbstractValue xParam : pWebParams.values())
	    { descrAddIndent(wSB, xParam.paramValWebFieldId().getStrId()); }
		}

		if (this.selHasParamsAccesSpg())
        {  descrAddLine(wSB);
        	descrAddLine(wSB, "Parameters for 'access by subprogramm' interface");
        	descrAddIndent(wSB, this.pSelParamsAccesSpg.toString());
        }
		
		return descrAddIndent(super.descrToBuilder(aSB), wSB);
   }



   //--------------------------------------------------------------------------------------
   // Static factory methods
   //--------------------------------------------------------------------------------------
    /**
    * Instantiate a new dynamic link object loaded from the given XML element
    */
   public static CXtdRepParamDLK newInstance(CXtdRepositObject aCreator,
         IXtdRepLoadRpt aLoader, Element aElmt)
   { CXtdRepParamDLK wInst = new CXtdRepParamDLK(aCreator);
      wInst.load(aLoader, aElmt);
      return wInst; }


   /**
    * Instantiate a new PAGE dynamic link object
    */
   public static CXtdRepParamDLK newPageDynlink(CXtdRepositObject aCreator,  CXtdPageAlias aPageAlias)
   { 
      // Unlike newInstance, nothing is loaded from XML and loadCheck is not run.
      return new CXtdRepParamDLK(aCreator, aPageAlias);
   }




}
