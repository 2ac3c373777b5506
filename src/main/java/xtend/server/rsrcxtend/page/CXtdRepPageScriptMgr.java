package xtend.server.rsrcxtend.page;

import com.ixvodex.scripting.CXJsCompiledScript;
import com.ixvodex.scripting.CXJsEngine;
import com.ixvodex.scripting.CXJsExcepUnknownLanguage;
import com.ixvodex.scripting.CXJsException;
import com.ixvodex.scripting.CXJsManager;
import com.ixvodex.scripting.CXJsSourceMain;
import com.ixvodex.util.rsrc.CXRsrc;
import com.ixvodex.util.rsrc.CXRsrcProvider;
import com.ixvodex.util.rsrc.CXRsrcText;
import com.ixvodex.util.rsrc.CXRsrcUriPath;

import java.io.IOException;
import java.util.HashMap;

import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxScript;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.list.CXtdListMap;
import xtend.util.list.CXtdListMapEntry;
import xtend.util.report.IXtdProcRptReport;
import xtend.util.taghtml.CXtdTagHtmlScript;
import xtend.util.trace.IXtdTracer;


/** Page scripts manager */
public class CXtdRepPageScriptMgr extends CXtdServerObject
{


//===========================================  CONSTANTS ===========================================================
	
	/** Standard language used */
	private static final String 	DEF_LANGUAGE		= "javascript";
	
	/** Javascript switch */
	private static final String		JS_SWITCH_START		= "\nswitch(XTD_TKIDX){";
	/**
	 * Each script adds one dispatcher case. For index 2 that is "\ncase 2:\n<function
	 * name>();\nbreak;".
	 */
	private static final String		JS_CASE_START_1		= "\ncase ";
	private static final String		JS_CASE_START_2		= ":\n";
	private static final String		JS_DEFAULT_START	= "\ndefault:\n";
	private static final String		JS_CASE_STOP		= "\nbreak;";
	private static final String		JS_SWITCH_STOP		= "\n}\n";
	
	/** Javascript error function */
	private static final String		JS_ERROR_FUNC_1		= "print(\"Script error [";
	/**
	 * An error text goes between _1 and _2. Double quotes in that text are turned into single
	 * quotes first so the JavaScript string literal stays closed.
	 */
	private static final String		JS_ERROR_FUNC_2		= "]<br>See Xtend report\");";
	
			
//===========================================  CONSTANTS ===========================================================


	/** Script engine */
	private CXJsEngine								pScriptEngine		= null;
	
	/** Page name used in functions names */
	private String									pPageId				= null;
	
	/** Resources provider for scripts */
	private CXRsrcProvider							pScriptsProvider	= null;
	
	/** Temporary list of script sources (used when loading) */
	HashMap<String, CXRsrcText>						pTmpIncludes		= new HashMap<>();

	/** List script nodes (token index + script to execute) */
	private CXtdListMap<CXtdRepHtmNodeAdxScript, CXJsSourceMain>	pListNodesScript	= new CXtdListMap<>(false, 10);
	
	/** Compiled script ready to be executed */
	private CXJsCompiledScript						pCompiledScript;
	
	/** Number of script loads that failed */
	private int										pNbLoadKO;
	
	/** Number of script sources loaded successfully */
	private int										pNbLoadOK;
	
	/** Complete page JS code, build at first use, once script sources are loaded */
	private String									pPageJSCode;

	/** Array of resources of sources used */
	private CXRsrcText[]								pResources;
		
	
	
	
	/** Constructor
	 * @param aCreator Parent object creating this
	 * @param aLoader the page loader (will call loadWarningAdd() as needed) */
	public CXtdRepPageScriptMgr(CXtdServerObject aCreator, CXtdRepPageLoader aLoader)
	{
		super(aCreator);
		
		try
		{
			// With no provider or an unknown language the engine stays null, isValid() is false,
			// and every load and reload does nothing. In the no-provider case pPageId also stays
			// null.
			pScriptsProvider	= aLoader.getSessRsrcManager().getScriptsProvider();
			if ( pScriptsProvider == null )
			{
				aLoader.loadWarningAdd(CXtdIdRsrc.msg_script_err_noprovider, aLoader.getReposit().xtdIdGetStr());			// No scripts provider available
			}
			else
			{
				pPageId				= aLoader.getPageAlias().xtdIdGetStr();
				final CXJsManager	wScriptMgr	= aCreator.getSrvServerManager().getScriptMgr(DEF_LANGUAGE);
				pScriptEngine		= wScriptMgr.getScriptEngine();
			}
		}
		catch (CXJsExcepUnknownLanguage e)
		{
			aLoader.loadWarningAdd(e, CXtdIdRsrc.msg_script_err_badlanguage, DEF_LANGUAGE);		// Given language is not supported
			pScriptEngine	= null;
		}		
	}
	
	
	/** Destructor */
	@Override
	public void destroy()
	{
		super.destroy();
		pScriptEngine		= null;
		pCompiledScript		= null;
		pScriptsProvider	= null;
		pResources			= null;
	}
	
	
	/** Tells if scripting is available
	 * @return true if scripting is available */
	public boolean isValid()											{ return ( pScriptEngine != null ); }
	
	

//===========================================  LOAD =============================================================	
	
	
	/** Reset/Reinit at beginning of page load */
	protected void loadStart()
	{
		// Resets per-load state but keeps the node entries, so each node keeps its script index
		// across a reload. Only the sources are set to null.
		pPageJSCode			= null;
		pNbLoadOK			= 0;
		pNbLoadKO			= 0;
		pResources			= null;
		pTmpIncludes.clear();
		pCompiledScript		= null;
		
		if ( pListNodesScript != null )
		{
			for ( CXtdListMapEntry<CXtdRepHtmNodeAdxScript, CXJsSourceMain> xEntry : pListNodesScript.getList() )
			{
				xEntry.setValue(null);
			}
		}
	}
	
	
	
	/** Load a page script from server
	 * @param aRpt rapport
	 * @param aNode Tag node with script reference */
	protected void loadScript(IXtdProcRptReport aRpt, CXtdRepHtmNodeAdxScript aNode)
	{
		loadScript(aRpt, aNode, false);
	}
	
	/** Reload a page script from server
	 * @param aRpt rapport
	 * @param aNode Tag node with script reference */
	protected void reloadScript(IXtdProcRptReport aRpt, CXtdRepHtmNodeAdxScript aNode)
	{
		loadScript(aRpt, aNode, true);
	}
	
	/** Load a page script from server
	 * @param aRpt rapport
	 * @param aNode Tag node with script reference
	 * @param aReload isreload
	 * @return false if pb error */
	protected boolean loadScript(IXtdProcRptReport aRpt, CXtdRepHtmNodeAdxScript aNode, boolean aReload)
	{
		boolean		wOK		= false;
		IXtdTracer	wTracer	= aRpt.rptGetTracer().traceOn() ? aRpt.rptGetTracer() : null;	
		if ( wTracer != null ) wTracer.traceWrite("loadScript["+aNode.xtdIdGetStr()+"]");
		
		final CXtdTagHtmlScript	wTag	= aNode.getTagHtml();
		
		if ( isValid() )
		{
			if ( wTag != null )
			{
				try
				{
					CXJsSourceMain wMain = null;
					
					final String	wPath		= wTag.getScriptPath();								// Possible path to script file as URI
					// An empty path means the script is inline in the page. Otherwise the path is
					// read as a URI to a script file.
					if ( wPath.isEmpty() )
					{
						final String	wSources	= wTag.getSources();							// Or source code is in page
						
						if ( wSources != null && !wSources.isEmpty() )
						{
							wMain	= getSource(wSources, wTracer);
						}
					}
					else
					{
						final CXRsrcUriPath	wUri	= new CXRsrcUriPath(wPath);
						if ( wUri.isValid() )
						{
							wMain	= getSource(wUri, wTracer);
						}
					}
					if ( wMain != null )
					{
						loadProcessMain(wMain, aNode, aReload, wTracer);
					}
					else
					{
						// When no source is found (empty inline code or invalid URI), a stub that
						// prints an error is compiled. The token then still gets an index and a
						// case, and this counts as a successful load.
						loadProcessMain(getSource(JS_ERROR_FUNC_1+"loading source code"+JS_ERROR_FUNC_2, wTracer), aNode, aReload, wTracer);
					}
					
					wOK	= true;
				}
				catch (CXJsException e)
				{
					// Add function to execute error message when called	
					try{ final String wFunc	= JS_ERROR_FUNC_1+CXtdException.getMsgException(e).replace('"', '\'')+JS_ERROR_FUNC_2; loadProcessMain(getSource(wFunc, wTracer), aNode, aReload, wTracer); } catch (CXJsException e1){ if ( wTracer != null ) wTracer.traceWrite("Error function build error", e1); };
					
					// The error stub was registered above, so a compile error keeps the node in
					// the list with its index. The load still counts as failed, which makes
					// checkReload retry later.
					if ( wTracer != null ) wTracer.traceWrite("Load/Compile error", e);
					aRpt.rptWarnAdd(CXtdIdRsrc.msg_script_err_compil, "Token "+aNode.xtdIdGetStr(), e.getExcepCtx().descrToString());
				}
			}
		}
		else if ( wTracer != null ) wTracer.traceWrite("Scripting manager is not valid - Check error/warning report");
		
		if ( wOK )	pNbLoadOK++;
		else		pNbLoadKO++;
		return wOK;
	}


	/** Process given compiled script
	 * @param aMain source
	 * @param aNode HTML node
	 * @param aReload reload from HTML
	 * @param aTracer Tracer created by the report
	 */
	private void loadProcessMain(CXJsSourceMain aMain, CXtdRepHtmNodeAdxScript aNode, boolean aReload, IXtdTracer aTracer) throws CXJsException
	{
		if ( aMain != null )
		{
			// Compile source
			pScriptEngine.compile(aMain, false, aTracer);
			
			// On a first load the node's index is the list size before the add: the first script
			// gets 0, the next 1. On a reload that index selects the entry to replace, so the node
			// must already be registered.
			if ( !aReload )
			{
				// If its a new source, add to list
				aNode.scriptInitInfo(pListNodesScript.size());
				pListNodesScript.add(aNode, aMain);
			}
			else
			{
				// If it's a reload, change the source
				CXtdListMapEntry<CXtdRepHtmNodeAdxScript, CXJsSourceMain> wEntry = pListNodesScript.get(aNode.scriptIdx());
				wEntry.setValue(aMain);
			}	

			// Add includes
			CXRsrcText	wRsrcs[]	= aMain.getResources();
			// Includes are deduplicated by key across all scripts of the page, and the first
			// resource seen for a key is kept. They are used later for timestamp checks.
			if ( wRsrcs != null )
			{
				for ( CXRsrcText xRsrc : wRsrcs )
				{
					final String wKey = CXJsSourceMain.pathToHashMapKey(xRsrc.getFullPath());
					if ( aTracer != null) aTracer.traceWrite("Module["+xRsrc.getFullPath()+"]");
					if ( !pTmpIncludes.containsKey(wKey))
					{
						pTmpIncludes.put(wKey, xRsrc);
					}//if
				}//for
			}
		}
	}

	
	
	/** End of page load: compile the page script
	 * @param aRpt rapport
	 * @return false is compil error */
	protected boolean loadStop(IXtdProcRptReport aRpt)
	{
		IXtdTracer	wTracer	= aRpt.rptGetTracer().traceOn() ? aRpt.rptGetTracer() : null;	
		if ( wTracer != null ) wTracer.traceWrite("loadStop");
		
		if ( isValid() && hasScripts() )
		{
			try
			{
				// loadStart cleared pResources, so a page without includes keeps it null, and
				// checkReload then skips timestamp checks.
				if ( pTmpIncludes.isEmpty() == false )
				{
					pResources	= pTmpIncludes.values().toArray(new CXRsrcText[pTmpIncludes.size()]);
					pTmpIncludes.clear();
				}//if
				
				if ( wTracer != null ) wTracer.traceWrite("compile page script");
				
				// Compile page's script
				final String	wCode = getPageJSCode();
				// Each script was compiled once on its own to report errors per token. Here the
				// combined page code with its dispatcher is compiled into the script that is run.
				if ( wCode != null )
				{
					pCompiledScript	= pScriptEngine.compile(getSource(wCode, wTracer), false, wTracer);
				}
			}
			catch (CXJsException e)
			{
				aRpt.rptWarnAdd(CXtdIdRsrc.msg_script_err_compil, "Page "+pPageId, e.getExcepCtx().descrToString());
				pCompiledScript	= null;
			}
		}
		// This is also false when scripting is unavailable or no script loaded successfully.
		return pCompiledScript != null;
	}
	
	
	/** Build a script source from given text code
	 * @param aSource source of script text code
	 * @param aTracer report's tracer (or null)
	 * @return the source code 
	 * @throws CXJsException  */
	private CXJsSourceMain getSource(String aSource, IXtdTracer aTracer) throws CXJsException
	{
		return CXJsSourceMain.newInstanceFromSource(pScriptsProvider, null, aSource, pScriptEngine.getLanguage(), aTracer);
	}
	
	
	
	/** Build a script source from a script file
	 * @param aRelPath Relative path of the script file
	 * @param aTracer report's tracer (or null)
	 * @return the source code 
	 * @throws CXJsException */
	private CXJsSourceMain getSource(CXRsrcUriPath aRelPath, IXtdTracer aTracer) throws CXJsException
	{	
		return CXJsSourceMain.newInstanceFromFile(pScriptsProvider, aRelPath, pScriptEngine.getLanguage(), aTracer);
	}
	

	/** Tells if there are scripts loaded successfully
	 * @return true if page has one or more script */
	public boolean hasScripts()
	{
		// This needs at least one successful load, not just registered nodes.
		return pNbLoadOK != 0 && !pListNodesScript.isEmpty();
	}

	
	/** Return the page javascript code
	 * @return the JavaScript code of the page, or null if there is no script */
	public String getPageJSCode()
	{	
		if ( hasScripts() )
		{
			// The code is built once per load. loadStart clears it so a reload rebuilds it.
			if ( pPageJSCode == null )
			{
				final StringBuilder wDispatcher	= new StringBuilder(10000);
				
				wDispatcher.append(JS_SWITCH_START);
				
				// Full page code
				final StringBuilder	wPageCode = new StringBuilder(10000);
		
				// General header
				wPageCode.append("/* XTEND SCRIPTS - PAGE[");
				wPageCode.append(pPageId);
				wPageCode.append("] - Time[");
				// The build time in the header makes the text differ on every build.
				wPageCode.append(System.currentTimeMillis());
				wPageCode.append("]*/\n");
				
				// List of function calls
				for ( CXtdListMapEntry<CXtdRepHtmNodeAdxScript, CXJsSourceMain> xEntry : pListNodesScript.getList() )
				{
					// Entries with a null source are skipped, so calling their index falls into
					// the default case, which throws.
					if ( xEntry.getValue() == null ) continue;
					wPageCode.append('\n');
					
					// Build function code
					wPageCode.append(xEntry.getKey().scriptFunctionCode(xEntry.getValue().getSources()));
	
					// Add dispatcher line
					wDispatcher.append(JS_CASE_START_1);
					wDispatcher.append(xEntry.getKey().scriptIdx());
					wDispatcher.append(JS_CASE_START_2);
					wDispatcher.append(xEntry.getKey().scriptFunctionName()).append("();");
					wDispatcher.append(JS_CASE_STOP);
				}//for
				
				wDispatcher.append(JS_DEFAULT_START);
				wDispatcher.append("throw \"unknown token index[\" + ").append("XTD_TKIDX").append(" + \"]\";");
				wDispatcher.append(JS_CASE_STOP);
				
				wDispatcher.append(JS_SWITCH_STOP);
				wPageCode.append("\n/*Call token's script function according to token's index within HTML page*/\n");
				wPageCode.append(wDispatcher);
								
				pPageJSCode	= wPageCode.toString(); 
			}//if
			
			return pPageJSCode;
		}
		
		return null;
	}
	 

//===========================================  EXECUTE =============================================================	

	
	/** Check if page script exists
	 * @return true if page script exists (after compile)
	 */
	public boolean hasCompiledScript()		{ return pCompiledScript != null; }
	
	/**
	 * @return the compiled script */
	public CXJsCompiledScript getCompiledScript() { return pCompiledScript; }
	
	/** Compare session script with current compiled script
	 * @param aSessScript	script of session to compare with
	 * @return when compiled script is recompiled, return the new compiled script */
	public synchronized CXJsCompiledScript checkCompiledScript(CXJsCompiledScript aSessScript)
	{
		// Both branches give the current compiled script. Being synchronized with checkReload,
		// this never returns the null that loadStart sets during a reload.
		return (pCompiledScript != aSessScript) ? pCompiledScript : aSessScript;
	}
	
	/** Check if page script needs to be reloaded - only once at a time
	 * @param aRepPage current reposit page
	 * @param aSessScript	session compiled script
	 * @param aRpt rapport
	 * @return compiled script for this page */
	public synchronized CXJsCompiledScript checkReload(CXtdRepPage aRepPage, CXJsCompiledScript aSessScript, IXtdProcRptReport aRpt)
	{
		final IXtdTracer	wTracer	= aRpt.rptGetTracer().traceOn() ? aRpt.rptGetTracer() : null;
				
		// With no engine there is never a script, and callers get null.
		if ( !isValid() ) return null;

		// A reload is forced if any script failed in the last load or the page script did not
		// compile.
		boolean		wReload	= (pNbLoadKO>0) || (pCompiledScript == null);			// Force reload ?
		
		if ( !wReload && pResources != null )
		{
			// The session holds an older script, meaning another caller already reloaded. The
			// current script is returned without checking timestamps.
			if ( aSessScript != pCompiledScript ) return pCompiledScript;
			
			if ( wTracer != null ) wTracer.traceBeginStep("CheckTimeStamp");
			
			try
			{
				for ( CXRsrcText xRsrc : pResources )
				{
					// One stale include is enough to trigger a reload. An IOException also forces
					// one.
					if ( !pScriptsProvider.checkTimeStamp((CXRsrc) xRsrc) )
					{
						wReload	= true;
						break;
					}//if
				}//for
			}
			catch ( IOException e )
			{
				wReload = true;
				if ( wTracer != null ) wTracer.traceWrite(e);
				aRpt.rptWarnAdd(CXtdIdRsrc.msg_script_err_reload, pPageId, CXtdException.getMsgException(e));
			}
			
			if ( wTracer != null ) wTracer.traceEndStep();
		}
		
		if ( wReload )
		{	
			if ( wTracer != null ) wTracer.traceBeginStep("reloadScript");
			
			// Sources are reset but nodes stay, so reloadScript replaces each source at the node's
			// existing index.
			loadStart();

			for ( CXtdListMapEntry<CXtdRepHtmNodeAdxScript, CXJsSourceMain> xEntry : pListNodesScript.getList() )
			{
				reloadScript(aRpt, xEntry.getKey());
			}
			
			loadStop(aRpt);
			
			// The page is flagged for reload after its scripts have been rebuilt.
			aRepPage.setForceReload();
						
			if ( wTracer != null ) wTracer.traceEndStep();
		}//if
		
		return pCompiledScript;
	}
}
