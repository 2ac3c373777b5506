package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeFLD;
import xtend.server.servlets.util.CXtdServletMappingSrv;
import xtend.session.CXtdSessObject;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.http.CXtdHttpResponse;

//#######################################################################################
//# CXtdHtmBuildAdxScriptLibrary
//#######################################################################################
/** Node Xtend - HTML rendering of node of type ADX-Script-library.
 * Sends the script tag that loads the Xtend JavaScript library.
 */
public class CXtdHtmBuildAdxScriptLibrary extends CXtdHtmBuildNodeAdx<CXtdRepHtmNodeFLD>
	{
    private final static String SCRIPT_1 = "<script  type=\"text/JavaScript\" src=\"";
    private final static String SCRIPT_2 = "\"></script>\n"; 
	private String pScript;
    /**
     * Captured at creation. initScript captures it again together with the tag it builds.
     */
    private int pCacheBrowserReloadIdx = CXtdServletMappingSrv.getBrowserCacheReloadIndex();
	
	/** Constructor.
	 * @param aCreator Session object reference.
	 * @param aNode Node associated to build HTML rendering.
	 */
	public CXtdHtmBuildAdxScriptLibrary(CXtdSessObject aCreator, CXtdRepHtmNodeFLD aNode) 
		{
		super(aCreator, aNode);
		initScript();
	}
    
    /** Return true if node has criteria depending on URL parameters.
     * @return true if node has HTML parameters criteria dependency.
     */
    @Override
    public boolean hasHtmlParamCrit() { return false; }
    
    private void initScript()
    	{
        // The tag is built once and reused for every rendering until the browser cache reload
        // index changes.
        pScript = new StringBuilder(SCRIPT_1).append(getSessHttpContext().getServletMapping().getHtmRsrcLibXtend())
        		.append(SCRIPT_2).toString();
        // The index is refreshed together with the tag, so the next check compares against the
        // index the tag was built for.
        pCacheBrowserReloadIdx = CXtdServletMappingSrv.getBrowserCacheReloadIndex();
    }
	    
    /** HTML building main method defined by concrete type.
     * Add HTML code in the given buffer and return true if code has been added,
     * else return false.
     * @param aBuf HTML code buffer to complete.
     * @return True if code has been added in buffer.
     * @throws CXtdExceptAgt On sending error.
     */
    @Override //CXtdHtmBuildNode
    protected boolean computeHtml(CXtdHttpResponse aBuf) throws CXtdExceptAgt
        { 
        // When the reload index has moved since the tag was built, the tag is rebuilt before
        // sending so browsers pick up the library again.
        if (CXtdServletMappingSrv.cacheBrowserNeedsReload(pCacheBrowserReloadIdx)) initScript();	// Force reload
        aBuf.send(pScript); 
        return true;
    }
}
