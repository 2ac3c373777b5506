/*
 * Caches the menus of one language and loads each one the first time it is asked for. getMenu
 * looks the identifier up in the synchronized map, and on a miss loadFromDom builds a
 * CXtdSrvMenuLocal, reads its XML through a loader bound to the MENL root tag, fills the menu from
 * the root element and stores it. Both methods lock this list, so the lookup and the load for an
 * identifier cannot overlap between threads. destroy releases every cached menu and the loader,
 * after which an uncached identifier can no longer be loaded.
 */
package xtend.server.rsrcx3;

import com.ixvodex.util.rsrc.CXRsrcProvider;

import xtend.server.CXtdServerObject;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdMenuLocal;
import xtend.util.list.CXtdMapValIdSynch;

/**
 * This class handle a list of MenuLocal object, loaded On demand.<br>
 * To Build a CXtdSrvMenuList it's necessary to pass a language identifier.
 * <br>
 *
 */
public class CXtdSrvMenuList extends CXtdServerObject {
	/**
	 * Root tag name given to the loader, which checks that each menu XML document has this root
	 * element.
	 */
	private static final String TAG_MENL = "MENL"; 
	
	/**
	 * Menus are stored with put(menu) alone and looked up by identifier in getMenu; 128 is the
	 * initial capacity.
	 */
	private CXtdMapValIdSynch<CXtdSrvMenuLocal> pList = new CXtdMapValIdSynch<CXtdSrvMenuLocal>(128);
	private CXtdSrvX3RsrcXmlLoader pRsrcLoader = null;
	private CXtdIdLang pLang = null;

	// ------------------------------------------------------------------------
	/**
	 * Default constructor.<br>
	 *
	 * @param aCreator : parent object.
	 * @param alang : language identifier.
	 * @param aProvider : Resource provider
 	 **/
	public CXtdSrvMenuList(CXtdServerObject aCreator, CXtdIdLang alang, CXRsrcProvider aProvider) {
		super(aCreator);
		pRsrcLoader = new CXtdSrvX3RsrcXmlLoader(aCreator, aProvider, TAG_MENL);
		pLang = alang;
	}

	// ------------------------------------------------------------------------
	@Override
	public void destroy() {
		// Each menu is destroyed before the map is cleared, so its labels are released and not
		// just dropped.
		for (CXtdSrvMenuLocal xMenu : pList.values()) if (xMenu != null) xMenu.destroy();
		pList.clear();
		pRsrcLoader.destroy(); pRsrcLoader = null;
		pLang = null;
	}

	// ------------------------------------------------------------------------
	public CXtdIdLang getLang() { return pLang; }

	// ------------------------------------------------------------------------
	public synchronized CXtdSrvMenuLocal getMenu(CXtdIdMenuLocal aId) throws Exception {
		CXtdSrvMenuLocal wMenu = pList.get(aId);
		// On a miss the load runs while this lock is still held (loadFromDom re-enters the same
		// monitor), so a second caller for the same identifier finds the stored menu rather than
		// loading it again.
		return wMenu == null ? loadFromDom(aId) : wMenu;
	}

	// ------------------------------------------------------------------------
	// build a new menuLocal, using a Dom Element.
	protected synchronized CXtdSrvMenuLocal loadFromDom( CXtdIdMenuLocal aId ) throws Exception {
		if ( traceOn() ) traceBeginStep("Load new MenuLocal - ["+ aId.getFileName() +"]");
		CXtdSrvMenuLocal wMenu = new CXtdSrvMenuLocal(this, aId);
		// No timestamps are passed, so the loader treats this as a forced read.
		CXtdSrvX3RsrcXmlDom wDom = pRsrcLoader.loadDom(aId.getFileName());
		wMenu.load(wDom.getRootElmt());
		if ( traceOn() ) traceWrite("Store - NbItems["+ wMenu.getSize() +"]");
		// The menu is stored only after loadDom and load succeed, so an exception leaves nothing
		// cached and the next getMenu retries the load.
		pList.put(wMenu);
		if ( traceOn() ) traceEndStep();
		return wMenu;
	}
	
	// ------------------------------------------------------------------------
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wSB = super.descrToBuilder(aSB);
		int wCptPerLine = 0;
		for (CXtdSrvMenuLocal xMenu : pList.values()) {
			// After ten numbers have been appended the counter is 10, so the next menu starts a
			// new line and resets it; with 25 menus, numbers 1 to 10 share the first line, 11 to
			// 21 the second and 22 to 25 the third.
			if (wCptPerLine >= 10) {
				wCptPerLine = 0;
				descrAddLine( wSB, xMenu.getNumAsString() );
			} else {
				descrAddText( wSB, xMenu.getNumAsString() ).append( ' ' );
				wCptPerLine++;
			}
		}
		return wSB;
	}
	  
}
