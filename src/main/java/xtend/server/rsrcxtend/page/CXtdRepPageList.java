package xtend.server.rsrcxtend.page;

import xtend.server.common.CXtdObjectUtils;
import xtend.util.id.CXtdIdPage;
import xtend.util.list.CXtdMapValIdSynch;

//xtend: pages and related structures list
public class CXtdRepPageList extends CXtdObjectUtils
{
	private CXtdMapValIdSynch<CXtdRepPage> pPageById; //we keep them map id-to-page
	
	public CXtdRepPageList()
	{
		pPageById = new CXtdMapValIdSynch<CXtdRepPage>( 64 ); //let's have 64 pages by default
	} //CXtdRepPageList 
	
	public void destroy()
	{
		// Destroys every page before emptying the map, so no page here can be used afterwards.
		for ( CXtdRepPage xPage : pPageById.values() )
			xPage.destroy();
		pPageById.clear();
	} //destroy
	
	public void clear()
	{
		// Pages stay alive for whoever still holds them.
		pPageById.clear(); //this method is for cleaning - no more objects cleanup, please!
	} //clear
	
	public void putPage( CXtdRepPage aPage )
	{
		// Null pages are ignored; each page is keyed by its own id.
		if ( aPage != null )
			pPageById.put( aPage );
	} //putPage
	
	public CXtdRepPage getPage( CXtdIdPage aId )
	{
		return ( aId == null ) ? null : pPageById.get( aId );
	} //getPage
	
	public StringBuilder descrToBuilder( StringBuilder aSB ) //description builder
	{
		StringBuilder wSB = super.descrToBuilder( aSB );
		return wSB;
	} //descrToBuilder
	
} //CXtdRepPageList
