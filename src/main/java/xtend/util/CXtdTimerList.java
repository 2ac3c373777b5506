/*
 * Keeps the timing figures for one request as named timers held by the CXTimerList base class.
 * Twelve static timers sit at fixed indices 0 to 11, all created with the request reference time
 * and handed to the base class in one array at construction. Each static start method looks up its
 * timer by index and starts it. Dynamic timers are named by joining a prefix and a suffix, and are
 * obtained through the base getNew with a flag that says whether to start them at once.
 */
package xtend.util;

import com.ixvodex.util.CXTimer;
import com.ixvodex.util.CXTimerList;

import xtend.util.id.CXtdIdAction;
import xtend.util.id.CXtdIdBlock;

/************************************************************************************
 * {@link CXtdTimerList} : List of Timers from/to Request to Response
 ***********************************************************************************/
public class CXtdTimerList extends CXTimerList {
	
	//==========================================================================
	// CONSTANTS
	//==========================================================================
	private final static int MAX_TIMERS = 100;
	
	// Static Timers: order of creation
	private final static int TIM_DOREQUEST_IDX      = 0;
	private final static int TIM_SESSINIT_IDX       = 1;
	
	// Static Timers: order of creation reflecting order of execution in a Request
	private final static int TIM_REP_CHECK_IDX      = 2;
	/**
	 * Indices 2 to 8 follow the order in which a request runs these steps. Each start method
	 * addresses its timer only through its index, so renumbering moves a timer to another slot.
	 */
	private final static int TIM_REP_LOAD_IDX       = 3;
	private final static int TIM_AGTRUN_IDX         = 4;
	private final static int TIM_RUN_ACT_IDX        = 5;
	private final static int TIM_RUN_DISP_IDX       = 6;
	private final static int TIM_PAGE_CHECK_IDX     = 7;
	private final static int TIM_PAGE_LOAD_IDX      = 8;
	
	// Static Timers: Sub Timers from AgentRun
	private final static int TIM_RUN_DATAINIT_IDX   = 9;
	private final static int TIM_RUN_BUILDHTML_IDX  = 10;
	
	// Static Timers: Sub Timers from Action
	private final static int TIM_MENUBATCH_CHECK_IDX= 11;
	
	
	/**
	 * This must be one more than the highest static index, which is 11. A new static index needs
	 * this raised, or the array assignment in loadStaticTimers throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private final static int MAX_STATIC_TIMERS = 12;
	
	// Description
	private final static String TIM_DOREQUEST_DESCR = "DoRequest";
	private final static String TIM_SESSINIT_DESCR = "Sessinit";
	private final static String TIM_AGTRUN_DESCR   = "AgentRun";
	private final static String TIM_RUN_ACT_DESCR  = "Action";
	private final static String TIM_RUN_DATAINIT_DESCR = "DataInit";
	private final static String TIM_RUN_BUILDHTML_DESCR= "BuildHtml";
	private final static String TIM_RUN_DISP_DESCR = "Display";
	private final static String TIM_PAGE_CHECK_DESCR   = "PageCheck";
	private final static String TIM_PAGE_LOAD_DESCR    = "PageLoad";
	private final static String TIM_REP_CHECK_DESCR    = "RepositCheck";
	private final static String TIM_REP_LOAD_DESCR     = "RepositLoad";
	private final static String TIM_MENUBATCH_CHECK_DESCR = "MenuBatchCheck";
	
	/**
	 * These are appended after a script or block id. For example, startScriptRun("S1") names its
	 * timer "S1_ScRun".
	 */
	private final static String TIM_SCRIPT_CHECK_DESCR    = "_ScCheck";
	private final static String TIM_SCRIPT_RUN_DESCR      = "_ScRun";
	private final static String TIM_BLK_BUILD_DESCR       = "_Blk";
	/**
	 * These two are prefixes rather than suffixes: startAction puts "Act_" before the action's
	 * string id, and startDataInit puts "Data_" before the block's string id.
	 */
	public final static String  TIM_ACT_DESCR             = "Act_";
	public final static String  TIM_ACT_DATA              = "Data_";
	
	/**
	 * These are appended to the publication name passed in. For example, startWsvcMapping("Pub")
	 * names its timer "Pub_Map".
	 */
	public final static String TIM_WSRVC_NEW_DESCR    = "_New";
	public final static String TIM_WSRVC_NEW_PARAMS   = "_Para";
	public final static String TIM_WSRVC_MAP_DESCR    = "_Map";
	private final static String TIM_WSRVC_RUN_DESCR    = "_Call";
	private final static String TIM_WSRVC_RES_DESCR    = "_Res";


	/**
	 * Used when the action or block id is null, so the timer name becomes "Act_TIMER" or
	 * "Data_TIMER".
	 */
	private final static String NONAME = "TIMER";
	
	//==========================================================================
	// CONSTRUCTOR
	//==========================================================================
	/** Constructor from Request Start Time */
	public CXtdTimerList(long aTimeRef) 
	{
		// The base class is given room for 100 timers and the reference time before the static
		// timers are loaded into it.
		super(MAX_TIMERS, aTimeRef);
		
		//Create Static array of Timers
		loadStaticTimers(aTimeRef);
	}
	/**
	 * Every index from 0 to 11 is filled, so the array handed on has no null slot. Because each
	 * slot is fixed by its index, the order of the assignments below does not matter.
	 */
	private void loadStaticTimers(long aTimeRef)
	{
		CXTimer[] wTimers = new CXTimer[MAX_STATIC_TIMERS];
		
		wTimers[TIM_DOREQUEST_IDX] = new CXTimer(TIM_DOREQUEST_DESCR, aTimeRef);
		wTimers[TIM_SESSINIT_IDX]  = new CXTimer(TIM_SESSINIT_DESCR, aTimeRef);
		wTimers[TIM_AGTRUN_IDX]    = new CXTimer(TIM_AGTRUN_DESCR, aTimeRef);
		wTimers[TIM_RUN_ACT_IDX]   = new CXTimer(TIM_RUN_ACT_DESCR, aTimeRef);
		wTimers[TIM_RUN_DISP_IDX]  = new CXTimer(TIM_RUN_DISP_DESCR, aTimeRef);
		
		wTimers[TIM_RUN_DATAINIT_IDX]  = new CXTimer(TIM_RUN_DATAINIT_DESCR, aTimeRef);
		wTimers[TIM_RUN_BUILDHTML_IDX] = new CXTimer(TIM_RUN_BUILDHTML_DESCR, aTimeRef);
		
		wTimers[TIM_PAGE_CHECK_IDX]   = new CXTimer(TIM_PAGE_CHECK_DESCR, aTimeRef);
		wTimers[TIM_PAGE_LOAD_IDX]    = new CXTimer(TIM_PAGE_LOAD_DESCR, aTimeRef);
		wTimers[TIM_REP_CHECK_IDX]    = new CXTimer(TIM_REP_CHECK_DESCR, aTimeRef); 
		wTimers[TIM_REP_LOAD_IDX]     = new CXTimer(TIM_REP_LOAD_DESCR, aTimeRef);
		wTimers[TIM_MENUBATCH_CHECK_IDX]   = new CXTimer(TIM_MENUBATCH_CHECK_DESCR, aTimeRef); 
		
		super.loadStaticTimers(wTimers);
	}
	
	//==========================================================================
	// PUBLIC METHODS : action on timers
	//==========================================================================
	public CXTimer startDoRequest() { return getTimer(TIM_DOREQUEST_IDX).start(); }
	/**
	 * DoRequest is the only timer with a stop method here. The start methods return their timer,
	 * so the caller holds it.
	 */
	public void stopDoRequest()		{ getTimer(TIM_DOREQUEST_IDX).stop(); }
	
	public CXTimer startSessInit()  { return getTimer(TIM_SESSINIT_IDX).start(); }
	
	public CXTimer startAgentRun()  { return getTimer(TIM_AGTRUN_IDX).start(); }
	
	public CXTimer startRunAction() { return getTimer(TIM_RUN_ACT_IDX).start(); }
	public CXTimer startRunDisplay(){ return getTimer(TIM_RUN_DISP_IDX).start(); }
	
	public CXTimer startRunDataInit() { return getTimer(TIM_RUN_DATAINIT_IDX).start(); }
	public CXTimer startRunBuildHtml(){ return getTimer(TIM_RUN_BUILDHTML_IDX).start(); }
	
	public CXTimer startMenuBatchCheck() { return getTimer(TIM_MENUBATCH_CHECK_IDX).start(); }
	
	public CXTimer startPageLoad()    { return getTimer(TIM_PAGE_LOAD_IDX).start(); }
	public CXTimer startPageCheck()    { return getTimer(TIM_PAGE_CHECK_IDX).start(); }
	
	public CXTimer startRepositCheck() { return getTimer(TIM_REP_CHECK_IDX).start(); }
	public CXTimer startRepositLoad() { return getTimer(TIM_REP_LOAD_IDX).start(); }
	
	//Dynamic WSRVC
	public CXTimer startWsvcNew(String aPubName)     { return startNew(aPubName, TIM_WSRVC_NEW_DESCR); }
	public CXTimer startWsvcParams(String aPubName)     { return startNew(aPubName,TIM_WSRVC_NEW_PARAMS); }
	public CXTimer startWsvcMapping(String aPubName) { return startNew(aPubName, TIM_WSRVC_MAP_DESCR); }

	/**
	 * These pass false, so the timer is obtained without being started and the caller decides when
	 * it starts.
	 */
	public CXTimer getWsvcRun(String aPubName)       { return getNew(aPubName, TIM_WSRVC_RUN_DESCR, false); }
	public CXTimer getWsvcResult(String aPubName)    { return getNew(aPubName, TIM_WSRVC_RES_DESCR, false); }
	
	/**
	 * The two parts are joined into one name, and the start flag is passed on to the base getNew.
	 * For example, ("Pub", "_Call", false) asks for "Pub_Call" without starting it.
	 */
	public CXTimer getNew(String aPubName, String aSuffix, boolean aStart)   { return super.getNew(new StringBuilder(aPubName).append(aSuffix).toString(), aStart); }
	
	//Dynamic Actions
	public CXTimer startAction(CXtdIdAction aActionCode) { return startNew(TIM_ACT_DESCR, (aActionCode == null)? NONAME:aActionCode.getStrId()); }
	
	public CXTimer startDataInit(CXtdIdBlock aIdBlock) { return startNew(TIM_ACT_DATA, (aIdBlock == null)? NONAME:aIdBlock.getStrId()); }
	
	//Dynamic Scripts and Blocks
	public CXTimer startScriptCheck(String aId) { return startNew(aId, TIM_SCRIPT_CHECK_DESCR); }
	public CXTimer startScriptRun(String aId)   { return startNew(aId, TIM_SCRIPT_RUN_DESCR); }
	public CXTimer startBlockBuild(String aId)  { return startNew(aId, TIM_BLK_BUILD_DESCR); }
	
	/**
	 * Every dynamic start method in this class goes through here with the start flag set to true.
	 */
	public CXTimer startNew(String aPref, String aSuf) { return getNew(aPref, aSuf, true); }
	
}
