package xtend.session.action;

import com.ixvodex.util.CXTimer;

import java.util.Collection;

import xtend.server.rsrcxtend.reposit.param.CXtdParamDlkCallMappings;
import xtend.server.rsrcxtend.reposit.param.CXtdParamDlkMapping;
import xtend.server.rsrcxtend.reposit.param.CXtdParamDlkMappings;
import xtend.server.rsrcxtend.reposit.param.CXtdParamValueAction;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamDLK;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.server.rsrcxtend.reposit.param.IXtdX3ReturnGroupMapping;
import xtend.server.wsvc.paramxml.CXtdWsvcParamXmlDom;
import xtend.server.wsvc.paramxml.CXtdWsvcParamXmlGrp;
import xtend.server.wsvc.paramxml.CXtdWsvcParamXmlLin;
import xtend.server.wsvc.paramxml.CXtdWsvcParamXmlTab;
import xtend.server.wsvc.stubs.CXtdWsvcCallAbstract;
import xtend.server.wsvc.stubs.CXtdWsvcParamKey;
import xtend.server.wsvc.stubs.CXtdWsvcResultXml;
import xtend.session.CXtdSessActionCtx;
import xtend.session.CXtdSessObject;
import xtend.session.data.action.CXtdDataActionEntity;
import xtend.session.data.action.CXtdDataActionEntityList;
import xtend.session.data.action.CXtdDataActionEntityMgr;
import xtend.session.data.block.CXtdDataBlock;
import xtend.session.wsvc.CXtdWsvcXmlResDataProcessor;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdEntity;
import xtend.util.id.CXtdIdMappingFld;
import xtend.util.id.CXtdIdMappingGrp;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.itm.CXtdItmVal;

public abstract class CXtdSessActObjX3Wsvc extends CXtdSessActObjBase {
	// ***************************************************************************
	// * Web service result data processor
	// ***************************************************************************
	protected class CXtdX3WebSrvcResultProcessor extends CXtdWsvcXmlResDataProcessor<CXtdParamDlkMapping> {
		private CXtdDataActionEntityMgr pSessEntityMgr = null;
		private CXtdDataActionEntityList pCurrEntityList = null;

		protected CXtdX3WebSrvcResultProcessor(CXtdSessObject aCreator, String aPubName) {
			super(aCreator, aPubName);
			pSessEntityMgr = getSessDataManager().getActionEntitiesMgr();
		}

		/** Destroy the process */
		@Override
		public void destroy() {
			super.destroy();
			pSessEntityMgr = null;
			pCurrEntityList = null;
		}

		/** Function called at the beginning of reading tab associated with the group mapping */
		@Override
		protected boolean processTabStartRead(IXtdX3ReturnGroupMapping aGroupMapping, int aTabSize) {
			/** In any case it creates an entity list for the tab */
			return newSessEntityList(aGroupMapping, aTabSize) != null;
		}

		/** Function called at the beginning of reading a new row line associated with the group mapping */
		@Override
		protected CXtdDataActionEntity processTabNewLine(IXtdX3ReturnGroupMapping aGroupMapping, int aIdx) {
			return addSessEntity(aGroupMapping);
		}

		/** Function called to create the block receiving the fields of the group mapping */
		@Override
		protected CXtdDataBlock processGrpNewBlock(IXtdX3ReturnGroupMapping aGroupMapping) {
			// Fields of the Xtend session entity go into the user info block, not into an action
			// entity list.
			if(aGroupMapping.rtnMapGetXtendEntity().isXtendSession())
				return getSessDataManager().userInfoGetBlk();

			// A non-multi group is stored as a list of one line.
			newSessEntityList(aGroupMapping, 1);
			return addSessEntity(aGroupMapping);
		}

		/** Function that creates a new SessEntity for the mapping */
		protected CXtdDataActionEntity addSessEntity(IXtdX3ReturnGroupMapping aGroupMapping) {
			CXtdDataActionEntity wData = null;

			/** No list, nothing is created */
			if(pCurrEntityList != null) {
				/** If mapping is "nomulti" the data may already exists in the Entity List */
				wData = (aGroupMapping.rtnMapIsMulti() ? null : pCurrEntityList.getData(0));

				/** Data not existing or group mapping is "multi" */
				if(wData == null)
					wData = pCurrEntityList.addData(newSessEntity(aGroupMapping));
			}
			return wData;
		}

		/** Function that creates a new SessEntityList for the mapping */
		protected CXtdDataActionEntityList newSessEntityList(IXtdX3ReturnGroupMapping aGroupMapping, int aNbLines) {
			// Replaces the current list, so every later addSessEntity goes into this new list.
			pCurrEntityList = pSessEntityMgr.createNewEntityLst(aGroupMapping.rtnMapGetXtendEntity(), aNbLines, false);
			return pCurrEntityList;
		}

		/** Function that creates a new SessEntity for the group mapping */
		protected CXtdDataActionEntity newSessEntity(IXtdX3ReturnGroupMapping aGroupMapping) {
			CXtdIdEntity wEnt = aGroupMapping.rtnMapGetXtendEntity();
			int wNbMappings = aGroupMapping.rtnMapGetNbFieldMappings();
			return new CXtdDataActionEntity(this, wEnt, wNbMappings);
		}

		/** Report a warning */
		@Override
		protected void reportWarn(CXtdIdRsrc aMsg, Object... aParams) {			
			CXtdSessActObjX3Wsvc.this.reportWarn(aMsg,aParams);
		}
		
		/** Report an error  */
		@Override
		protected void reportErr(CXtdIdRsrc aMsg, Object... aParams) {			
			CXtdSessActObjX3Wsvc.this.reportErr(aMsg, aParams);
		}
	}
	
	//***************************************************************************
	//* Inner class for the call to the Web service
	//***************************************************************************
	protected abstract class CXtdX3WebSrvcCall<ClassWebService extends CXtdWsvcCallAbstract> {
		// Interface of the DLK parameters addressed by the action
		private CXtdRepParamINT pInterface	= null;
		// Web service object.
		private ClassWebService	pWebService	= null;

		protected CXtdX3WebSrvcCall(CXtdSessActionCtx aActCtx) throws Exception {
			// Interface addressed by the DLK Call parameters */
			pInterface= aActCtx.getACTInterface();				
			if(pInterface == null) 
				errPost(CXtdIdRsrc.msg_wsvc_nointerface, aActCtx.getActionCode());
			
			// Create the web service object
			pWebService= newWebService(aActCtx.getActionCode(), CXtdSessActObjX3Wsvc.this, pInterface);
			// getPubName reads the interface set above and needs it to be non-null. descrToString
			// and destroy accept a null web service.
			assert pWebService != null : "Null Web service - Action ["+aActCtx.xtdIdGetStr()+"]";
		}
		
		// *******************************************************************************************************
		// Abstract methods
		// *******************************************************************************************************
		/** Returns a new web service call object */
		protected abstract ClassWebService newWebService(CXtdId aActionCode, CXtdSessObject aCreator, CXtdRepParamINT aInterface) throws Exception;

		/** Run the web service */
		protected abstract CXtdWsvcResultXml runWebService(CXtdSessActionCtx aActCtx) throws Exception;
				
		// *******************************************************************************************************
		/** Destroy tool */
		protected void destroy() {
			pInterface		= null;
			if(pWebService != null) {
				pWebService.destroy();
				pWebService = null;
			}
		}	
		// ************************************************************************
		/** Returns the interface addressed by the DLK Call parameters */
		protected CXtdRepParamINT getInterface() {return pInterface;}
		/** Returns the publication name of the web service addressed by the DLK Call parameters */
		public String getPubName() {return pInterface.getWsrvcPubName().getStrId();}
		/** Returns the web service object addressed */
		protected ClassWebService getWebService() {return pWebService;}		
		
		/** Return the description of the web service */
		public String descrToString() {
			return pWebService != null ? pWebService.descrToString() : "";
		}
	}
	
	//***************************************************************************
	//* Inner class to ease group mapping access
	//***************************************************************************
	private class CXtdActLineMappingValue {
		CXtdParamDlkMapping pFldMapping = null;
		String pX3Value = null;

		public CXtdActLineMappingValue(CXtdParamDlkMapping aFldMapping, String aValue) {
			pFldMapping=aFldMapping;
			// The read value is converted through the Xtend field type to its X3 string form.
			// Without an Xtend field it is passed unchanged. A null value stays null and marks the
			// item as empty.
			if(aValue != null && aFldMapping.getXtendFLD() != null) {
				pX3Value= CXtdItmVal.newItmStdVal(aFldMapping.getXtendFLD(), aValue).getValueX3Str();
				if(traceOn())
					traceWrite("ReadValue["+aValue+"] - X3Value["+pX3Value+"]");
			} else {
				pX3Value=aValue;
			}
		}
		
		public CXtdParamDlkMapping getFldMapping() {return pFldMapping;}		
		public String getX3Value() {return pX3Value;}		
		public boolean isEmpty() {return pX3Value == null;}	
	}
	
	//***************************************************************************
	//* Inner class to ease storing of group mapping
	//*   - TAB containing data
	//*   - TAB and SPG containing technical parameter
	//***************************************************************************
	private class CXtdActLineMappingValues {
		private CXtdParamDlkMappings pGrpMapping = null;
		CXtdActLineMappingValue[] pItems = null;
		int pDim = 0;
		int pCurIdx = 0;
		boolean pIsEmpty = true;

		public CXtdActLineMappingValues(CXtdParamDlkMappings aGrpMapping) {
			// Accèder aux valeurs des données sur une table
			pDim= aGrpMapping.getNbMappings();
			pItems= new CXtdActLineMappingValue[pDim];
			setpGrpMapping(aGrpMapping);
			pCurIdx= 0;
		}

		/** Add a mapping in the current TAB line */
		public void add(CXtdParamDlkMapping aFldMapping, String aValue, int aLineIdx) {
			// Mappings beyond the number declared by the group mapping are ignored.
			if(pCurIdx < pDim) {
				CXtdActLineMappingValue wMap= new CXtdActLineMappingValue(aFldMapping, aValue);
				pItems[pCurIdx]= wMap;
				/** A GROUP mapping (ALF parameter type) can accept the LineIdx 
				 * if the variable of the parameter is on the ‘idx’ property */
				if(aFldMapping.paramAcceptLineIdx())
					pIsEmpty= pIsEmpty && wMap.isEmpty(); 
				else 
					pIsEmpty= pIsEmpty && ((aLineIdx != 0) || wMap.isEmpty());
				
				if(traceOn())
					traceWrite("IsEmpty["+pIsEmpty+"] - LineIdx["+aLineIdx+"] - Val["+wMap.getX3Value()+"] - paramAcceptLineIdx["+aFldMapping.paramAcceptLineIdx()+"] - "+aFldMapping.getParamName());
				pCurIdx++;
			}
		}

		/** Returns TRUE if the line is empty */
		public boolean isEmpty() {return pIsEmpty;}

		/** Write the complete line in the TAB */
		public void fillTabLine(CXtdWsvcParamXmlLin aLine) throws Exception {
			for(CXtdActLineMappingValue xVal:pItems) {
				String wX3Value= xVal.getX3Value();
				CXtdIdMappingFld wFldId= xVal.getFldMapping().getInterfaceField();
				// Null values are written as an empty string, so every interface field of the line
				// is present.
				aLine.addField(wFldId, (wX3Value == null ? "" : wX3Value));
				if(traceOn())
					traceWrite(wFldId+"("+aLine.getRank()+")=["+wX3Value+"]");
				}
		}

		public void setpGrpMapping(CXtdParamDlkMappings pGrpMapping) {this.pGrpMapping = pGrpMapping;}		
		public CXtdParamDlkMappings getpGrpMapping() {return pGrpMapping;}
	}

	// **************************************************************************************************
	/** Inner class for calling the web service.
	 * The called web service is that address by the INTERFACE parameter (of the DLK Call tab) */
	private CXtdX3WebSrvcCall pX3WebSrvcCall = null;

	// **************************************************************************************************
	// Constructor
	// **************************************************************************************************
	public CXtdSessActObjX3Wsvc(CXtdSessObject aCreator) {super(aCreator);}

	// **************************************************************************************************
	/** Destroy */
	// **************************************************************************************************
	@Override
	public void destroy() {
		// The call object is destroyed after the parent, and the reference is cleared even when it
		// was already null.
		super.destroy();
		if (pX3WebSrvcCall != null)
			pX3WebSrvcCall.destroy();
		pX3WebSrvcCall = null;
	}

	/** Reset the web service with the DLK parameters */
	//****************************************************************************************************
	public void resetX3WebSrvc() {
		// The next processStart builds a new call object from the action context.
		if(pX3WebSrvcCall != null) {
			pX3WebSrvcCall.destroy();
		}
		pX3WebSrvcCall = null;
	}

	// **************************************************************************************************
	// Action processing for abstract class CXtdSessActObjX3Wsvc
	// **************************************************************************************************
	// Function run before run
	// ---------------------------------------------------------------------------------------------------
	@Override
	protected boolean processStart(CXtdSessActionCtx aActCtx) throws Exception {
		// The call object is built once and reused on later runs until resetX3WebSrvc or destroy
		// clears it.
		if(pX3WebSrvcCall == null) {
			// The timer label is empty when the action has no interface.
			CXTimer wTim = getTimers().startWsvcNew((aActCtx.hasInterface() ? aActCtx.getACTInterface().getWsrvcPubName().getStrId() : ""));
			/** Create the new web service call object */
			pX3WebSrvcCall = newX3WebSrvcCall(aActCtx);
			wTim.stop();
		}		
		assert pX3WebSrvcCall != null : "Null X3 web service call object";
		/** Start treatment in the parent method */
		boolean wOk= super.processStart(aActCtx);
		
		/** Remove additional entities before calling web service */
		if(wOk)  
			if(getACT().hasDelEntities() && getACT().delEntitiesBefore()) {
				if(traceOn())
					traceBeginStep("Remove additional entities before calling web service");
				processRemoveAdditionalEntities(aActCtx);
			}
		return wOk;
	}

	// ---------------------------------------------------------------------------------------------------
	/** Function for creating/resetting the webservice object */
	protected abstract CXtdX3WebSrvcCall newX3WebSrvcCall(CXtdSessActionCtx aActCtx) throws Exception;

	// ---------------------------------------------------------------------------------------------------
	@Override
	protected boolean processRun(CXtdSessActionCtx aActCtx) throws Exception {
		boolean wOk = false;
		try {
			/** Run the web service */
			CXtdWsvcResultXml wResult = processRunWebService(aActCtx);
			/** If the result is empty, the return is KO by default but the program continues */
			if(wResult != null && wResult.statusOk()) {
				aActCtx.setWsvcResult(wResult);
				wOk = processWebSrvcOk(aActCtx);
			}
			/** The web service did not execute correctly */
			if(wOk == false)
				processWebSrvcKo(aActCtx);
			return wOk;

		} catch(Exception aExcep) {
			// Any failure, including one from the OK or KO processing, is rethrown with the web
			// service publication name.
			throw new CXtdException("Error processing web service ["+pX3WebSrvcCall.getPubName()+"]", aExcep);			
		}
	}

	protected CXtdWsvcResultXml processRunWebService(CXtdSessActionCtx aActCtx) throws Exception {return pX3WebSrvcCall.runWebService(aActCtx);}

	// ---------------------------------------------------------------------------------------------------
	/** Manage actions after calling the webservice OK */
	protected boolean processWebSrvcOk(CXtdSessActionCtx aActCtx) throws Exception {
		if(traceOn()) {
			traceWrite("Process webSrvc Ok");
			if(aActCtx.getWsvcResult().hasResultDom())
				traceWrite(aActCtx.getWsvcResult().getResultDom().toXml(true));
			traceBeginStep("Process web service result");
		}
		/** Remove additional entities after calling web service */
		if(getACT().hasDelEntities())
			if(!getACT().delEntitiesBefore()) {
				if(traceOn())
					traceBeginStep("Remove additional entities after calling web service");
				processRemoveAdditionalEntities(aActCtx);
			}

		/** Process mapping */
		if(processMappingDoBefore(aActCtx)) {
			//Execute mapping
			processMapping(aActCtx);
			//After mapping
			processMappingDoAfter(aActCtx);
		} else if(traceOn()) 
			traceWrite("X3->XTEND not processed. No data created");

		if(traceOn())
			traceEndStep();
		// Once the status is OK, the run counts as successful even when no mapping was processed.
		return true;
	}

	// ---------------------------------------------------------------------------------------------------
	/** Manage actions after calling the webservice KO */
	protected void processWebSrvcKo(CXtdSessActionCtx aActCtx) throws Exception {
		if(traceOn())
			traceWrite("Process webSrvc  Ko");
	}

	// ---------------------------------------------------------------------------------------------------
	/** The function is run before the finally clause of the object that called the action */
	@Override
	protected CXtdExceptAgt processStopExcept(Throwable aExcept, CXtdSessActionCtx aActCtx) {
		CXtdExceptAgt wExcep = super.processStopExcept(aExcept, aActCtx);
		/** Add the web service description to the exception context */
		if(pX3WebSrvcCall != null)
			wExcep.AddContext(pX3WebSrvcCall.descrToString());

		return wExcep;
	}

	// ***************************************************************************************************
	/** Finally processing of the action stop */
	@Override
	protected void processStopFinally() {
		super.processStopFinally();
	}

	// ***************************************************************************************************
	// * Process data Result
	// ***************************************************************************************************
	/** Execute new CXtdX3WebSrvcResultProcessor */
	protected CXtdX3WebSrvcResultProcessor runNewResultProcessor(CXtdSessActionCtx aCtx) throws Exception {
		// Needs the call object built in processStart, since the publication name comes from its
		// interface.
		return new CXtdX3WebSrvcResultProcessor(aCtx, pX3WebSrvcCall.getPubName());
	}

	// ---------------------------------------------------------------------------------------------------
	/** Process mapping */
	protected void processMapping(CXtdSessActionCtx aActCtx) throws Exception {
		CXtdX3WebSrvcResultProcessor wProcessor = runNewResultProcessor(aActCtx);
		wProcessor.processMappings(aActCtx.getWsvcResult(), aActCtx.getParamDLK());
	}

	// ---------------------------------------------------------------------------------------------------
	/** Function run after mapping processing */
	protected void processMappingDoAfter(CXtdSessActionCtx aActCtx) throws Exception {
		if(traceOn())
			traceWrite(getSessDataManager().getActionEntitiesMgr().descrToString());
	}

	// ---------------------------------------------------------------------------------------------------
	/** Function run before mapping processing*/
	protected boolean processMappingDoBefore(CXtdSessActionCtx aActCtx) throws Exception {
		// Existing entities of the return mappings are removed before the checks below. They are
		// cleared even when the result is then not processed.
		processRemoveExistingEntities(aActCtx);

		if(aActCtx.getParamDLK().rtnMapHasMappings()) {
			if(!aActCtx.getParamDLK().advActProcessResult()) {
				if(traceOn())
					traceWrite("!! DLK["+aActCtx.getParamDLK().xtdIdGetStr()+"] do not process action result - SEE ADVANCED PARAMETERS");
				return false;
			}
			return true;
		} 
		if(traceOn())
			traceWrite("No mapping return (X3->XTEND) mapping found in action (ACT) parameters");
		return false;
	}

	// ---------------------------------------------------------------------------------------------------
	/** Function that removes existing entities if necessary for processing return mappings */ 
	protected void processRemoveExistingEntities(CXtdSessActionCtx aActCtx) {
		if(traceOn())
			traceBeginStep("Remove existing entities");
		//Remove existing entities if necessary
		CXtdRepParamDLK wDLK = aActCtx.getParamDLK();
		if(wDLK.rtnMapHasSessEntities()) {
			CXtdDataActionEntityMgr wMgr = getSessDataManager().getActionEntitiesMgr();
			for(CXtdIdEntity xEnt:wDLK.rtnMapGetListSessEntities())
				wMgr.removeEntity(xEnt);

		}
		if(traceOn())
			traceEndStep();
	}

	// ---------------------------------------------------------------------------------------------------
	/** Function that removes additional entities if necessary for processing return mappings */ 
	protected void processRemoveAdditionalEntities(CXtdSessActionCtx aActCtx) {
		if(traceOn())
			traceBeginStep("Remove additional entities");
		/** Remove additional entities if necessary */
		if(getACT().hasDelEntities()) {			
			CXtdDataActionEntityMgr wMgr = getSessDataManager().getActionEntitiesMgr();
			for(CXtdIdEntity xEnt : getACT().getDelEntities())
				wMgr.removeEntity(xEnt);			
		}
		if(traceOn())
			traceEndStep();
	}

	// ***************************************************************************************************
	// * Process web service parameters
	// ***************************************************************************************************
	/** Construction des clés de GEST  */
	protected CXtdWsvcParamKey processGetParmKeys(CXtdSessActionCtx aActCtx) {
		if(traceOn())
			traceBeginStep("Build X3 Object Keys");
		CXtdWsvcParamKey wKeys;

		/* The keys exist */
		CXtdRepParamDLK wDLK = aActCtx.getParamDLK();
		if(wDLK.hasX3ObjectKeys()) {
			wKeys= new CXtdWsvcParamKey();
			for(CXtdParamDlkMapping xMapping : wDLK.getCallX3ObjectKeys())
				wKeys.addKey(xMapping.getInterfaceField(), evaluateMapping(aActCtx, xMapping,0));
		} else {
			wKeys= null;
		}		

		if(traceOn()) {
			if(wKeys == null)
				traceWrite("No object key found");
			else 
				traceWrite(wKeys.descrToString());
			traceEndStep();
		}

		return wKeys;
	}

	// ---------------------------------------------------------------------------------------------------
	/** Construction des parametres de la creation de l objet  */
	protected CXtdWsvcParamXmlDom processGetParmXml(CXtdSessActionCtx aActCtx) throws CXtdException {
		CXTimer wTim = getTimers().startWsvcParams(aActCtx.getACTInterface().getWsrvcPubName().getStrId());
		if(traceOn())
			traceBeginStep("Build Xml params");
		CXtdWsvcParamXmlDom wParams = null ;
		try {
			boolean wOk = true;

			wParams = new CXtdWsvcParamXmlDom();
			/** Positionner le groupe technique - Peut être NULL */
			CXtdWsvcParamXmlTab wTechParams = wParams.addSpgTechnicalParams(aActCtx.getACTInterface().getXtdParamGrp(), getSession());
			if(wTechParams == null && traceOn())
				traceBeginStep("XTEND parameters group not found in INTERFACE - Skip");

			CXtdRepParamDLK wDlk = aActCtx.getParamDLK();
			if(wDlk.hasCallMappings()) {
				for(CXtdParamDlkCallMappings xMapping:wDlk.getCallMappings().getList()) {
					/** Processing of the technical parameters group */
					if(wTechParams != null && xMapping.xtdIdGet().equals(wTechParams.getId()))
						wOk&= paramAddTechnicalFields(aActCtx, xMapping, wTechParams);

					/** Processing of a group table */
					else if(xMapping.isMulti())
						wOk &= paramAddTabFields(aActCtx, xMapping, wParams);

					/** Processing a group*/
					else
						wOk &= paramAddGrpFields(aActCtx, xMapping, wParams);
				}
				// Mapping errors are only reported as warnings inside the loop. The error is
				// posted once, after every group has been tried.
				if(!wOk)
					errPost(CXtdIdRsrc.msg_act_map_flderr);
				else if(traceOn())
					traceWrite(wParams.toXml(true));
			} else 
				traceWrite("No mapping found (XTEND->X3) in action (ACT) parameters");
		} catch (Exception e) {
			errPost(e, CXtdIdRsrc.msg_act_param_create);
		} finally {
			// The timer is stopped on every path, including a posted error.
			wTim.stop();
		}
		if(traceOn())
			traceEndStep();
		return wParams;
	}

	// ---------------------------------------------------------------------------------------------------
	/** Treatment of a TAB group from a list of mappings */
	protected boolean paramAddTabFields(CXtdSessActionCtx aActCtx, CXtdParamDlkCallMappings aGrpMapping, CXtdWsvcParamXmlDom aParamXml) throws Exception {
		if(traceOn())
			traceBeginStep("AddTabFields - TABID["+aGrpMapping.xtdIdGetStr()+"]");
		boolean wOk = true;	
		Collection<CXtdParamDlkMapping> wMappings = aGrpMapping.getMappings();
		/** The collection exists */
		if(!wMappings.isEmpty()) {
			/** Create the interface tab */
			CXtdIdMappingGrp wInterfaceTabId = aGrpMapping.xtdIdGet();
			CXtdWsvcParamXmlTab wInterfaceTab = aParamXml.addTab(wInterfaceTabId);

			/** Maximum number of lines sent */
			int wTabDimMax = aGrpMapping.getDim();
			if(traceOn())
				traceWrite("X3 GROUP DIM ["+wTabDimMax+"] - NbMappings["+aGrpMapping.getNbMappings()+"]");

			/** Start reading at line 0 unless calculated */
			int wDataStartLineIdx = 0;
			/** Loop counter */
			int wTABLineIdx = 0;  

			/** If the action is done on all lines of the scroller block */
			if(aActCtx.hasRefBlock()) {
				// Without a block line count, the group dimension is the only limit.
				int wRefBlkCount = (aActCtx.hasActionBlkRefNbLines() ? aActCtx.getActionBlkRefNbLines() : wTabDimMax);
				if(traceOn()) traceWrite("Action performs all ["+aActCtx.getRefBlock()+"] block lines - Count["+wRefBlkCount+"]");
				/** Lines are read from index 0, at most the block line count */
				wTabDimMax = min(wTabDimMax, max(wRefBlkCount, 0));			
			}
			/** If the action is done on the line of the scroller block */
			else {
				// Direct mode keeps start index 0 and the group dimension as the limit.
				if(aGrpMapping.hasOnlyWebMappings()) {
					/* No type in the mapping, it is direct data transmission and start presentation at 0 */
				}
				else if(aGrpMapping.hasBlockCurrentMappings() || aGrpMapping.hasWebMappings()){
					/** Not a direct data transmission: the reading starts from the line current index of the block */
					int wCurLineIdx = aActCtx.hasActionBlkCurLineIdx() ? aActCtx.getActionBlkCurLineIdx() : 0;
					wDataStartLineIdx = max(wCurLineIdx,0);
					if(traceOn()) {
						if(!aActCtx.hasActionBlkCurLineIdx())
							traceWarning("Line index is missing - Takes 0");
						traceWrite("Action performs on current block's line  - Idx["+wDataStartLineIdx+"]");
					}
					/** Only 1 line of the table must be sent */
					wTabDimMax = 1;
				}
			}

			if(traceOn())
				traceWrite("X3 GROUP DIM ["+aGrpMapping.getDim()+"] - MaxLinesSent["+wTabDimMax+"] - StartLineIdx["+wDataStartLineIdx+"]");
			/** Read the maximum possible occurrences or stop when the line is empty */
			boolean wDone= false;
			/** For each line of the scroller, maximum wTabDimMax */
			while((!wDone)&&(wTABLineIdx < wTabDimMax)) {
				CXtdActLineMappingValues wLineValues= new CXtdActLineMappingValues(aGrpMapping);
				for(CXtdParamDlkMapping xFldMapping:wMappings) {
					String wValue =null;
					try {
						// A failing evaluation leaves the value null, which counts as empty, and
						// makes the whole parameter build fail. The line is still built from the
						// other mappings.
						wValue= evaluateMapping(aActCtx, xFldMapping,wDataStartLineIdx);
					} catch (Exception e) {
						wOk = false;
						reportWarn(CXtdIdRsrc.msg_act_map_taberr,xFldMapping.getParamName(),wInterfaceTabId,xFldMapping.getInterfaceField(),CXtdException.getMsgException(e));
					} 
					wLineValues.add(xFldMapping,wValue,wTABLineIdx);
				}
				/** Empty line, exit (except the first line of direct mode (without block, line 0)) */
				if(!wLineValues.isEmpty()) {
					/** Create line interface */
					CXtdWsvcParamXmlLin wLine = wInterfaceTab.addLine();
					/** Fill values */
					wLineValues.fillTabLine(wLine);

					/** Increment the index of the current line */
					wTABLineIdx++;			

					// For direct TAB or table update behind one-block,
					// it is necessary to increment the group's processing position from the block
					wDataStartLineIdx++;
				}
				else {
					wDone= true;
					if(traceOn())
						traceWrite("Line is empty - Stop mapping - Idx["+wDataStartLineIdx+"]");
				}
			}
			/** Cancel the tab creation when it is empty */
			if(wInterfaceTab.isEmpty())
				aParamXml.removeTab(wInterfaceTab);
		} else {
			wOk = true;
			traceWrite("No mapping");
		}
		if(traceOn())
			traceEndStep();
		return wOk;
	}

	// ---------------------------------------------------------------------------------------------------
	/** Processing of a TAB and SPG of technical parameters */
	protected boolean paramAddTechnicalFields(CXtdSessActionCtx aActCtx, CXtdParamDlkCallMappings aGrpMapping, CXtdWsvcParamXmlTab aTechParamsTab) throws Exception {
		if(traceOn())
			traceBeginStep("AddTechnicalParameters - GRPID["+aGrpMapping.xtdIdGetStr()+"]");
		boolean wOk = true;
		Collection<CXtdParamDlkMapping> wMappings= aGrpMapping.getMappings();
		/** The collection exists */
		if(wMappings != null && (!wMappings.isEmpty())) {
			CXtdIdMappingGrp wInterfaceGrpId= aGrpMapping.xtdIdGet();
			for(CXtdParamDlkMapping xFldMapping:wMappings) {
				try {
					// Each failing field is warned about and skipped. The remaining technical
					// parameters are still added.
					String wX3Value= evaluateFirstMapping(aActCtx,xFldMapping);
					aTechParamsTab.addSpgTechnicalParam(xFldMapping.getParamName().xtdIdGetStr(), wX3Value);
				} catch (Exception e) {
					wOk = false;
					reportWarn(CXtdIdRsrc.msg_act_map_grperr,xFldMapping.getParamName(),wInterfaceGrpId,xFldMapping.getInterfaceField(),CXtdException.getMsgException(e));
				} 
			}
		} else if(traceOn()) 
			traceWrite("No mappings");		
		if(traceOn())
			traceEndStep();

		return wOk;
	}

	// ---------------------------------------------------------------------------------------------------
	/** Processing a GROUP from a list of mappings */
	protected boolean paramAddGrpFields(CXtdSessActionCtx aActCtx, CXtdParamDlkCallMappings aGrpMapping, CXtdWsvcParamXmlDom aParamXml) throws Exception {
		if(traceOn())
			traceBeginStep("AddGrpFields - GRPID["+aGrpMapping.xtdIdGetStr()+"]");
		boolean wOk = true;
		/** Browse the fields to set */
		Collection<CXtdParamDlkMapping> wMappings= aGrpMapping.getMappings();
		/** The collection exists */
		if(wMappings != null && (!wMappings.isEmpty())) {
			/* Creating group */
			CXtdIdMappingGrp wInterfaceGrpId= aGrpMapping.xtdIdGet();
			// Evaluation errors are not caught here. They propagate to processGetParmXml instead
			// of setting wOk to false.
			CXtdWsvcParamXmlGrp wInterfaceGrp= aParamXml.addGroup(wInterfaceGrpId);
			for(CXtdParamDlkMapping xFldMapping : wMappings) {
				String wX3Value= evaluateFirstMapping(aActCtx,xFldMapping);
				/** Processing a list field */
				if(xFldMapping.isListField()) 
					wInterfaceGrp.addListField(xFldMapping.getInterfaceField(), wX3Value,xFldMapping.getLstFieldRank());
				/** Processing a mono valued field */ 
				else  
					wInterfaceGrp.addField(xFldMapping.getInterfaceField(), wX3Value);
			}
		} else if(traceOn()) 
			traceWrite("No mappings");		
		if(traceOn())
			traceEndStep();
		return wOk;
	}

	// ---------------------------------------------------------------------------------------------------
	/** Evaluation of the first value of a mapping (LineIdx[0]) */
	protected String evaluateFirstMapping(CXtdSessActionCtx aActCtx, CXtdParamDlkMapping aFldMapping) {
		return evaluateMapping(aActCtx,aFldMapping,0);
	}

	// ---------------------------------------------------------------------------------------------------
	/** Evaluation of a mapping field */
	protected String evaluateMapping(CXtdSessActionCtx aActCtx, CXtdParamDlkMapping aFldMapping, int aLineIdx) {		
		String wValue = null;
		// Mapping taken from the Xtend Session, SessEntity field
		if(aFldMapping.isXtdSessEntityField()) {
			CXtdItmVal wItmVal= getSessDataManager().getEntityFieldValue(aFldMapping.getXtendENTCode(), aFldMapping.getXtendFLDCode(), aLineIdx);
			if(wItmVal != null) 
				wValue= wItmVal.getValueX3Str();
		}
		// Mapping taken from the ACT DLK parameters
		else if(aFldMapping.isParameter()) {
			CXtdParamValueAction wActParam= aFldMapping.getParamValue();
			if(wActParam != null)
				wValue= aActCtx.evaluateParamValue(wActParam, aLineIdx);
			// Error, parameter not found
			else 
				reportWarn(CXtdIdRsrc.msg_act_param_notfound,aFldMapping.getParamName(),aActCtx.getDLKId());
		}
		// Error, mapping not found
		else 
			reportWarn(CXtdIdRsrc.msg_act_param_notfound,aFldMapping.getParamName(),aActCtx.getDLKId());

		return wValue;
	}	
}
