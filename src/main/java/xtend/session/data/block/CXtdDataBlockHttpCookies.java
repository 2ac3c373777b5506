/*
 * Exposes the session's HTTP cookies as string items in a cached data block. getItem looks in the
 * inherited cache first, and only on a miss asks the cookie list for the id's value, wrapping and
 * caching it. readItems does not use the cache: it builds a new list with one string item per
 * cookie on every call. The cookie list is bound once in the constructor and released by destroy,
 * so both lookups depend on running before destroy.
 */
package xtend.session.data.block;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.Cookie;

import xtend.session.CXtdSessObject;
import xtend.util.http.CXtdHttpCookieList;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.itm.CXtdItem;
import xtend.util.itm.CXtdItmVal;
import xtend.util.itm.CXtdItmValStr;

/* ************************************************************************************************
 * CXtdDataBlockHttpCookies - Item Block
 * Class Software Object
 * ************************************************************************************************
 * Read cookies list as items
 * ************************************************************************************************
 */


public class CXtdDataBlockHttpCookies extends CXtdDataBlockCache
{
	//=================================================================================================
	//
	// CLASS DATA
	//
	//=================================================================================================
	
	//---------------------------------------------------------------------------------------------------------------------
	// MEMBERS
	//
	
	// Cookies Mgr in the current session
	private CXtdHttpCookieList pCookieMgr = null;
	
	//=================================================================================================
	//
	// CLASS ACCESSORS
	//
	//=================================================================================================
	
	//---------------------------------------------------------------------------------------------------------------------
	// * Destroy implementation
	@Override
	public void destroy()
	{
		// Parent cleanup runs first, then the cookie list reference is dropped; any getItem miss
		// or readItems call after this would dereference null.
		super.destroy();
		pCookieMgr = null;
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	/**
	 *	Data block read :
	 *	Read item in cache
	 *	if not found, read it in the http cookies list
	 */
	@Override
	public CXtdItem getItem(CXtdId aId) 
	{
		// => On cherche dans le cache
		CXtdItem wItm = super.getItem(aId);
		// Only a cache miss reaches the cookie list; a null id skips the lookup, so the result is
		// whatever the cache returned.
		if (wItm == null)
		{
			// => Calcul the value from the cookies list
			if (aId != null) 
			{
				CXtdItmVal wValue = null;
	
				// Http Cookies List
				String wStrValue = pCookieMgr.getValue(aId);
				// An absent cookie leaves the value null, so nothing is cached and the next call
				// for the same id queries the cookie list again.
				if (wStrValue != null) 
				{
					// Cookie values are kept as plain strings with no type conversion, unlike form
					// inputs.
					wValue = new CXtdItmValStr(wStrValue);
					if (traceOn()) traceWrite("Item[" + aId + " found in Http cookies list");
				}
				
				// build the item
				if (wValue != null)
				{
					wItm = new CXtdItem(aId, wValue);
					// Stores the new item so the cache lookup above can answer later calls for
					// this id.
					cacheItemPut(wItm);
				}
			}
		}
		
		// return
		return wItm;
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	/**
	 *	Data block content
	 */	
	@Override
	public Collection<CXtdItem> readItems() 
	{
		ArrayList<CXtdItem> wResult = new ArrayList<CXtdItem>();
		// Reads the cookies directly rather than through the cache, so items cached by getItem
		// play no part here.
		for (Cookie xCookie : pCookieMgr.getCookies())
		{
			// Items are keyed by the raw cookie name; two cookies with the same name give two
			// items.
			wResult.add(CXtdItem.newItmStr(xCookie.getName(), xCookie.getValue()));
		}
		return wResult;
	}

	//=================================================================================================
	//
	// CLASS SERVICES
	//
	//=================================================================================================
	
	//---------------------------------------------------------------------------------------------------------------------
	// * Description
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB)
	{
		StringBuilder wSB = super.descrToBuilder(aSB);
		descrAddLine(wSB, "Same content as HttpCookies");
		return wSB;
	}

	//=================================================================================================
	//
	// CLASS CONSTRUCTORS
	//
	//=================================================================================================
	
	//---------------------------------------------------------------------------------------------------------------------
	// *	first constructor
	public CXtdDataBlockHttpCookies(CXtdSessObject aCreator)
	{
		super(aCreator, CXtdIdBlock.XTD_BLK_HTTP_COOKIES);
		
		// Get cookies mgr reader
		pCookieMgr = getSessHttpContext().getCookieList();
	}

}
