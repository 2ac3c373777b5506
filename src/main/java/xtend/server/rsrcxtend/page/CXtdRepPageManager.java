package xtend.server.rsrcxtend.page;

import com.ixvodex.util.CXTimer;

import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamPAG;
import xtend.session.CXtdSessObject;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdPage;
import xtend.util.report.IXtdProcRptReport;


/** Repository for pages */
public class CXtdRepPageManager extends CXtdServerObject
{
	/** Repository list of pages */
	private CXtdRepPageList		pPageList   = null;
	
	/** Parent Repository */
	private CXtdRepository		pRepository	= null;
	
	
	
	/** Constructor
	 * @param aRepository parent repository */
	public CXtdRepPageManager(CXtdRepository aRepository)
	{
		// The page list is created here and lives as long as this manager; destroy() releases it.
		super(aRepository);
		pPageList	= new CXtdRepPageList();
		pRepository	= aRepository;
	}
	
	/** Destroy */
	@Override
	public void destroy()
	{
		if ( traceOn() ) traceBeginStep("Destroy PageManager");
		super.destroy();
		if ( pPageList != null ) { pPageList.destroy(); pPageList = null; };
		pRepository	= null;
		if ( traceOn() ) traceEndStep();
	}
	

	/** Return a page
	 * @param aSessObj		session/gvar object
	 * @param aAlias		page path link
	 * @param aLang			language
	 * @param aReport		report
	 * @throws Exception	Cancelled or error
	 * @return the reference to the page */
	public CXtdRepPage getPage(CXtdSessObject aSessObj, CXtdRepParamPAG aAlias, CXtdIdLang aLang, IXtdProcRptReport aReport) throws Exception
	{
		if ( traceOn() ) traceBeginStep("getPage");

		final CXtdIdPage	wId			= new CXtdIdPage(aAlias, aLang);
		// Pages are cached by alias plus language, so the same alias in another language is a
		// separate entry and is loaded on its own.
		CXtdRepPage			wResult		= pageRead(wId);										// Read page in repository
		
		if ( wResult == null )
		{
			if ( traceOn() ) traceWrite("Page not found in repository - Load");
			wResult	= pageLoad(aSessObj, wId, aAlias, aReport);									// Not found: load page
		}
		else
		{
			if ( traceOn() ) traceWrite("Page found in repository - Check");
			// aRead is false because the page was just read from the list, so a second lookup
			// would return the same reference.
			CXtdRepPage		wNew = checkPage(aSessObj, wResult, false, aReport);			// Check if page's devices/tables have changed, if not the same as in cache, reload them
			// checkPage returns null only for a null page, so the cached page is kept if no
			// replacement comes back.
			wResult	= (wNew==null) ? wResult : wNew;
		}
			
		if ( traceOn() ) traceEndStep();
		return wResult;
	}
	
	
	/** Check if page needs to be updated with new devices/tables (eg. when some have been modified)
	 * @param aSessObj		session/gvar object
	 * @param aCurrentPage	page to check
	 * @param aReport		report
	 * @throws Exception	Cancelled or error
	 * @return the new reference to the page, or null if aCurrentPage is null */
	public CXtdRepPage checkPage(CXtdSessObject aSessObj, CXtdRepPage aCurrentPage, IXtdProcRptReport aReport) throws Exception
	{
		return checkPage(aSessObj, aCurrentPage, true, aReport);
	}
	
	
	/** Check if page needs to be updated with new tables (eg. when some have been modified)
	 * @param aSessObj		session/gvar object
	 * @param aCurrentPage	page to check
	 * @param aRead			read page from repository before checking (False if page has just been read)
	 * @param aReport		report
	 * @throws Exception	Cancelled or error
	 * @return the new reference to the page, or null if aCurrentPage is null */
	protected CXtdRepPage checkPage(CXtdSessObject aSessObj, CXtdRepPage aCurrentPage, boolean aRead, IXtdProcRptReport aReport) throws Exception
	{
		if ( traceOn() ) traceBeginStep("checkPage");
		CXtdRepPage	wPage = null;
				
		if ( aCurrentPage != null )
		{
			// Re-reading by id shows whether another caller has already stored a newer page under
			// the same id since aCurrentPage was obtained.
			CXtdRepPage	wCurPage = aRead ? pageRead(aCurrentPage.xtdIdGet()) : aCurrentPage;
			// This compares references, not content. A different object means the list already
			// holds a newer page, so it is returned without being checked again.
			if ( wCurPage != aCurrentPage )
			{
				if ( traceOn() ) traceWrite("Page changed - Read page");
				wPage	= wCurPage;									// We have read a different page : it is up to date
			}
			else
			{
				if ( traceOn() ) traceWrite("Same page - Check page timestamp");
				final CXtdRepPageLoader	wLoader	= getSrvClassFactory().newPageLoader(aSessObj, this, aReport);
				wPage	= wLoader.check(aCurrentPage);				// Check page, if needed reload devices/line/tables				
				// The checked page is stored back even when nothing was reloaded, so elements
				// reloaded by the loader are seen by later getPage calls.
				pageStore(wPage);									// Save page in repository, include elements read or reloaded
				wLoader.destroy();
			}
		}
		else if ( traceOn() ) traceWrite("Abort - Current page is NULL");
		
		if ( traceOn() ) traceEndStep();
		return wPage;
	}

	
	
	
	/** Load page from server
	 * @param aSessObj		session/gvar object
	 * @param aPageId		page identifier
	 * @param aAlias		page path link
	 * @param aReport		report
	 * @throws Exception	Cancelled or error
	 * @return the reference to the page */
	protected CXtdRepPage pageLoad(CXtdSessObject aSessObj, CXtdIdPage aPageId, CXtdRepParamPAG aAlias, IXtdProcRptReport aReport) throws Exception
	{
		if ( traceOn() ) traceBeginStep("pageLoad");
		CXtdRepPage	wPage = null;
		
		// Create page loader, load page and store page in global list of pages 
		final CXtdRepPageLoader	wLoader	= getSrvClassFactory().newPageLoader(aSessObj, this, aReport);
		// The timer measures only the loader's work, not storing the page.
		final CXTimer			wTim		= aSessObj.getTimers().startPageLoad();
		wPage	= wLoader.load(aPageId, aAlias);
		wTim.stop();
		// A null result is not stored, so the next getPage for this id tries to load it again.
		pageStore(wPage);
		wLoader.destroy();
		
		if ( traceOn() ) { traceWrite("PageOk["+(wPage != null)+"]"); traceEndStep(); }
		return wPage;
	}
	
	
	
	/** Read page from repository
	 * @param aId		Page identifier
	 * @return the referenced existing page or null */
	protected CXtdRepPage pageRead(CXtdIdPage aId)
	{
		// A null id is treated as "not in repository", which makes callers load the page.
		return (aId == null)?null:pPageList.getPage(aId);
	}
	
	
	/** Store page in repository
	 * @param aPage		Page to store */
	protected void pageStore(CXtdRepPage aPage)
	{
		if ( aPage != null ) { if ( traceOn() ) traceWrite("Add page to repository"); pPageList.putPage(aPage); };
	}
	
	
	/** Returns the parent repository object
	 * @return the server's repository object */
	public CXtdRepository getRepository(){ return pRepository; }
	
	
	/** Add Debug info (developer use)
	 * @param aSB		StringBuilder
	 * @return StringBuilder */
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB)
	{
		final StringBuilder	wSB	= super.descrToBuilder(aSB);
		return wSB;
	}
}
