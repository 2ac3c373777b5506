package xtend.server.rsrcxtend.page;

import com.ixvodex.util.rsrc.CXRsrcText;

import java.util.Collection;

import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmDom;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamPAG;
import xtend.util.CXtdPageAlias;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdPage;
import xtend.util.id.IXtdId;
import xtend.util.list.CXtdListId;
import xtend.util.report.IXtdProcRptReport;

//xtend - page settings, content and resources
public class CXtdRepPage extends CXtdServerObject implements IXtdId<CXtdIdPage>
{
	private CXRsrcText pRsrc; //resource reference
	private CXtdRepHtmDom pHtmlDom; //the page HTML processing tree
	private CXtdRepParamPAG pParam; //page settings
	private IXtdProcRptReport pParseReport; //report about problems in processing tree
	private CXtdIdPage pId; //id of this page
	private CXtdListId<CXtdRepPageLoader.CXtdCheckBoxInfo> pInputCheckBoxList; //list of names for by-referenced checkbox groups
	private CXtdRepPageRefCtxList pBlockRefCtxList; //we keep here by-referenced DCL-blocks
	
	private CXtdRepPageScriptMgr pScriptMgr; //all the scripts for this page
	
	private boolean pForceReload; //is reload forced

	/**
	 * Only the id and settings are set here; the DOM, resource, report, checkbox list and script
	 * manager arrive later through loadSetAdditional, so isValid() stays false until then.
	 */
	public CXtdRepPage( CXtdServerObject aCreator, CXtdIdPage aPageId, CXtdRepParamPAG aParam )
	{
		super( aCreator );
		pRsrc = null;
		pHtmlDom = null;
		pParam = aParam;
		pParseReport = null;
		pId = aPageId;
		pInputCheckBoxList = null;
		pBlockRefCtxList = new CXtdRepPageRefCtxList(); //we keep here by-referenced DCL-blocks
		pScriptMgr = null;
		pForceReload = false; //if this flag is true then it forces page reload on grand-page-parsing 
	} //CXtdRepPage

	public void destroy() //destroyable
	{
		// The trace line below still works after super.destroy() because pId is never cleared.
		super.destroy();
		traceWrite( "Destroy page [" + xtdIdGet() + "]" ); //xtend
		if ( pHtmlDom != null )
			pHtmlDom.destroy();
		
		if ( pRsrc != null )
			pRsrc.destroy();
		pRsrc = null;
	
		// With the settings dropped, isValid() and isPage() both return false from here on.
		pParam = null;
		
		if ( pParseReport != null )
			pParseReport.rptClear();
		
		pParseReport = null;
		
		if ( pScriptMgr != null )
		{
			pScriptMgr.destroy();
			pScriptMgr = null;
		} //if
	} //destroy
	
	public boolean isValid() //we're valid 
	{
		return pHtmlDom != null && pHtmlDom.isValid() && pParam != null;
	} //isValid
	
	public void setForceReload( )
	{
		pForceReload = true;
	} //setForceReload
	
	public boolean getForceReload( )
	{
		return pForceReload;
	} //getForceReload
	
	public boolean hasParseReport()
	{
		return pParseReport != null;
	} //hasParseReport
	
	public IXtdProcRptReport getParseReport()
	{
		return pParseReport;
	} //getParseReport
	
	public CXtdRepParamPAG getParam()
	{
		return pParam;
	} //getParam

	public CXtdRepHtmDom getHtmlDom()
	{
		return pHtmlDom;
	} //getHtmlDom
	
	public CXRsrcText getRsrc()
	{
		return pRsrc;
	} //getRsrc
	
	public boolean isPage( CXtdPageAlias aAlias )
	{
		// The settings id must be a CXtdPageAlias or this cast throws; a null alias or missing
		// settings gives false.
		return ( aAlias != null && pParam != null ) ? ( ( CXtdPageAlias )pParam.xtdIdGet() ).equals(aAlias) : false;
	} //isPage
	
	public Collection<CXtdRepPageLoader.CXtdCheckBoxInfo> getInputCheckBoxList()
	{
		// Before loading this returns null, not an empty collection.
		return ( pInputCheckBoxList == null ) ? null : pInputCheckBoxList.getList();
	} //getInputCheckBoxList

	public boolean hasCheckBox( CXtdId aName )
	{
		return ( pInputCheckBoxList == null ) ? false : pInputCheckBoxList.contains( aName );
	} //hasCheckBox
	
	public Collection<CXtdRepHtmNodeAdxAttrib> getRefenceCtxList( CXtdIdBlock aBlkId )
	{
		// The constructor sets an empty list, but loadSetAdditional may replace it with null.
		return ( pBlockRefCtxList == null ) ? null : pBlockRefCtxList.getDlkList(aBlkId);
	} //getRefenceCtxList

	public CXtdRepPageScriptMgr getScriptMgr()
	{
		return pScriptMgr;
	} //getScriptMgr
	
//IXtdId<CXtdIdPage> implementation
	@Override public CXtdIdPage xtdIdGet()
	{
		return pId;
	} //xtdIdGet

	@Override public String xtdIdGetStr()
	{
		return ( pId == null ) ? "" : pId.getStrId();
	} //xtdIdGetStr

	/**
	 * The page takes over the DOM, resource and script manager passed here, since destroy()
	 * releases them.
	 */
	public void loadSetAdditional( CXtdRepHtmDom aHtmlDom, CXRsrcText aRsrc, IXtdProcRptReport aParseReport, 
		CXtdListId<CXtdRepPageLoader.CXtdCheckBoxInfo> aInputCheckBoxList, CXtdRepPageRefCtxList aBlockRefCtxList, CXtdRepPageScriptMgr aScriptMgr )
	{
		pHtmlDom = aHtmlDom;
		pRsrc = aRsrc; //resource!
		pInputCheckBoxList = aInputCheckBoxList;
		pBlockRefCtxList = aBlockRefCtxList;
		pParseReport = aParseReport;
		pScriptMgr = aScriptMgr;
	} //loadSetAdditional

	public StringBuilder descrToBuilder( StringBuilder aSB ) //description builder
	{
		StringBuilder wSB = super.descrToBuilder( aSB );
		// Shows "Not loaded" until loadSetAdditional supplies a resource.
		descrAddProp( wSB, "Rsrc", pRsrc == null ? "Not loaded" : pRsrc.getPath().getFullPath() );
		return wSB;
	} //descrToBuilder

} //CXtdRepPage
