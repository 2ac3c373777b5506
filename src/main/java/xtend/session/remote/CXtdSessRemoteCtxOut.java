package xtend.session.remote;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamDLK;
import xtend.session.CXtdSessionBasic;
import xtend.session.data.provider.CXtdDataProvCallCtx;
import xtend.session.data.request.CXtdDataReqMainBlckCtx;
import xtend.session.htmbuild.CXtdHtmBuildAdxBLC;
import xtend.session.htmbuild.CXtdHtmBuildDom;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdSite;

/** Xtend session context to managed Remote call out parameters.
 **/
public class CXtdSessRemoteCtxOut extends CXtdSessRemoteCtx {

	/**
	 * These two are created at construction, so they are never null.
	 */
	private CXtdRmtXmlDlksOut pDlksOut = new CXtdRmtXmlDlksOut();
	private CXtdRmtXmlDataCtxsOut pDataCtxsOut = new CXtdRmtXmlDataCtxsOut();
	private CXtdRmtParamXmlOut pParamXml = null;
	private CXtdRmtXmlBlocks pBlocks = null;
	private CXtdRmtXmlCallCtx pCallCtx = null;
	private CXtdRmtXmlTechCtx pTechCtx = null;
	
	/*=============================================================================
	 *   LIFE CYCLE 
	 *=============================================================================*/
	/** Constructor. Creates the blocks, calling and technical contexts. **/
	public CXtdSessRemoteCtxOut(CXtdSessionBasic aCreator) throws Exception {
		super(aCreator);
		pBlocks = new CXtdRmtXmlBlocks();
		// The calling context is built from the session's incoming remote context.
		pCallCtx = new CXtdRmtXmlCallCtx(getSessRemoteCtxIn());
		pTechCtx = new CXtdRmtXmlTechCtx();
	}//----------------------------------------------------------------------------

	/** Destructor **/
	@Override
	public void destroy() {
		super.destroy();
		pDlksOut.destroy();
		// The field is set to null whether or not it was already null.
		if (pBlocks != null) pBlocks.destroy(); pBlocks = null;
		if (pCallCtx != null) pCallCtx.destroy(); pCallCtx = null;
		if (pTechCtx != null) pTechCtx.destroy(); pTechCtx = null;
	}//----------------------------------------------------------------------------


	/*=============================================================================
	 *   GETTERS SETTERS 
	 *=============================================================================*/
	/** Returns the ADX blocks hold by this context If there are some **/
	@Override
	public CXtdRmtXmlBlocks getBlocks() { return pBlocks; }
	
	/** Addition of a block context to the remote parameter 
	 *  This block can already be registered. This second addition is be taking into 
	 *  account by just incrementing a number of instances of this block. */
	public void blkCtxAdd(CXtdHtmBuildAdxBLC aBlk, CXtdDataProvCallCtx aCtx) {
		// A block id is registered once. ctxRemoteSave runs only on the first registration, and
		// every call counts one instance; adding the same block three times gives one entry with
		// three instances.
		if (aBlk != null && hasBlocks()) {
			CXtdRmtXmlBlock wBlk = getBlocks().getObject(aBlk.xtdIdGet());
			if (wBlk == null) {
				wBlk = new CXtdRmtXmlBlock(aBlk);
				if (aCtx != null)
					 aCtx.ctxRemoteSave(wBlk);
				getBlocks().addObject(wBlk);
			}
			wBlk.addInstance();
		}
	}//----------------------------------------------------------------------------
	
	/** Sets the data context associated to a block instanciated previously. */ 
	public void blkCtxSetDataCtx(CXtdHtmBuildAdxBLC aBlk, String aDataCtxRoot) {
		if (aBlk != null && hasBlocks()) {
			// Blocks not yet added with blkCtxAdd are silently ignored.
			CXtdRmtXmlBlock wBlk = getBlocks().getObject(aBlk.xtdIdGet());
			if (wBlk != null) wBlk.setDataCtx(aDataCtxRoot);
		}
	}//----------------------------------------------------------------------------

	/** Return the main block context **/
	public CXtdDataReqMainBlckCtx getMainBlocCtx() {
		// The assertion is checked only when assertions are enabled; getXml() must have run first.
		assert pParamXml != null : "Xml tree not initialized. This method must be called after Xml tree initialization";
		return pBlocks == null ? null : pBlocks.getMainBlocCtx(); 
	}//----------------------------------------------------------------------------
	
	
	/** Sets the calling context. **/
	public void setCallingCtx(CXtdId aACT,  boolean aACTOk) { pCallCtx.setCallingCtx(aACT, aACTOk);	}
	
	/** Returns the calling context. **/
	public CXtdRmtXmlCallCtx getCallingCtx() { return pCallCtx;	}
	
	/** Returns true if the Dynamic Link parameters (@see CXtdRmtXmlDlkOut)
	 *  is already contained in the context. **/
	public boolean dlkParamContains(CXtdRepParamDLK aDlk) { return pDlksOut.containsKey(aDlk.xtdIdGet());}
	
	/** Adds a Dynamic Link parameter. **/
	public void dlkParamAdd(CXtdRepParamDLK aDlk) { pDlksOut.addObject(new CXtdRmtXmlDlkOut(aDlk)); }
	
	/** Returns the xml data out context for a web data context */
	public CXtdRmtXmlDataCtxOut dataCtxGet(CXtdHtmBuildDom.CXtdHtmBuildDataCtx aDataCtx){ 
		return pDataCtxsOut.getDataCtx(aDataCtx.getCtxId(), aDataCtx.getNbObjectsPerPage(), aDataCtx.getCtxObjectIdx());  
	}//----------------------------------------------------------------------------

	/** Returns the xml data out context for a block Id. */
	public CXtdRmtXmlDataCtxOut dataCtxGet(CXtdIdBlock aIdBlock){ 
		// A block data context always uses one object per page, starting at object index 0.
		return pDataCtxsOut.getDataCtx(aIdBlock, 1, 0); 
	}//----------------------------------------------------------------------------
	
	/** Add a check box.
	 * @param aName the name of the Xtend action node
	 * @param unCheckedValue the value of the action if this check box is <b>not</b> checked**/
	public void addCheckBox (CXtdId aName, String unCheckedValue){
			pTechCtx.addCheckBox(aName, unCheckedValue);
	}


	/** Returns the XML of the remote context out **/
	public String getXml() throws Exception {
		// The XML is built once and cached; changes to links, data contexts, blocks or the
		// technical context made after the first call are not reflected.
		if (pParamXml == null) {
			CXtdSessionBasic wSession = getSession();
			pParamXml = new CXtdRmtParamXmlOut();
			Element wRootElmt = pParamXml.toXmlOut();
			elmtAttrSet(wRootElmt, CXtdRmtXmlUtil.HTTP_ATTR_ID,      wSession.getXtendSessId());
			elmtAttrSet(wRootElmt, CXtdRmtXmlUtil.HTTP_ATTR_LANG,    wSession.getSessUserLang());
			elmtAttrSet(wRootElmt, CXtdRmtXmlUtil.HTTP_ATTR_X3WEB_VERS,    getCtxSrv().getX3WEBVers());
			elmtAttrSet(wRootElmt, CXtdRmtXmlUtil.HTTP_ATTR_X3WEB_NUM,   getCtxSrv().getX3WEBVersNum());
			elmtAttrSet(wRootElmt, CXtdRmtXmlUtil.HTTP_ATTR_X3WEB_PATCH, getCtxSrv().getX3WEBVersPatch());
			CXtdIdSite wSiteId = wSession.getSessRsrcManager().getSiteId();
			elmtAttrSet(wRootElmt, CXtdRmtXmlUtil.HTTP_ATTR_SOL,  wSiteId.getX3Sol());
			elmtAttrSet(wRootElmt, CXtdRmtXmlUtil.HTTP_ATTR_FLDR, wSiteId.getX3Folder());
			elmtAttrSet(wRootElmt, CXtdRmtXmlUtil.HTTP_ATTR_SITE, wSiteId.getSiteCode());

			// The current page attribute is written only when a display page exists.
			if (getSessDisplayPage() != null)
				elmtAttrSet(wRootElmt, CXtdRmtXmlUtil.HTTP_ATTR_CURRENT_PAGE, getSessDisplayPage().getPageAlias());

			// The force-page and link attributes are always written empty.
			elmtAttrSet(wRootElmt, CXtdRmtXmlUtil.HTTP_ATTR_FORCE_PAGE, "");
			elmtAttrSet(wRootElmt, CXtdRmtXmlUtil.HTTP_ATTR_DLK, "");
			elmtAttrSet(wRootElmt, CXtdRmtXmlUtil.HTTP_ATTR_REQCPT, getSession().getRequestCpt());
			// Child elements are appended in this order: links, data contexts, calling context,
			// technical context, then blocks.
			pDlksOut.toXmlOut(wRootElmt, wSession);
			pDataCtxsOut.toXmlOut(wRootElmt, wSession);
			pCallCtx.toXmlOut(wRootElmt,wSession);
			pTechCtx.toXmlOut(wRootElmt,wSession);
			
		
			if (getBlocks() != null)
				getBlocks().toXmlOut(wRootElmt, wSession);
			
		
		}
		return pParamXml.getXml();
	}//----------------------------------------------------------------------------


	/**
	 * Adds nothing to the parent description.
	 */
	@Override public StringBuilder descrToBuilder (StringBuilder aSB) {
		StringBuilder wBuff = super.descrToBuilder(aSB);
		return wBuff;
	}//-----------------------------------------------------------------------------

}//+++++++++++++++++ END CXtdSessRemoteCtxOut +++++++++++++++++++++++
