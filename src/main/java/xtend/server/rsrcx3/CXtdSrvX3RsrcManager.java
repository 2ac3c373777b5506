/*
 * Routes local menu requests to one CXtdSrvMenuList per language, creating each list the first
 * time its language is asked for. The GEN repository provider supplies the per-language MENL
 * resource provider each list reads from. Instances come only from newInstance, which yields null
 * when that provider is not valid. getMenu first reads the synchronized map without the manager
 * lock and falls back to the synchronized getMenuList, which checks again before creating, so
 * concurrent first requests for a language build a single list. clear drops the lists so they are
 * rebuilt on demand, while destroy also destroys them.
 */
package xtend.server.rsrcx3;

import com.ixvodex.util.rsrc.CXRsrcProvider;

import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.CXtdSrvX3SolHttpSrv;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.server.rsrcxtend.reposit.rsrc.CXtdRepProviderX3_GEN;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdMenuLocal;
import xtend.util.id.CXtdIdX3Fldr;
import xtend.util.list.CXtdMapKeyIdSynch;

public class CXtdSrvX3RsrcManager extends CXtdServerObject {

	/**
	 * Source of the per-language MENL providers and of the general resource provider returned by
	 * getGENProvider.
	 */
	private CXtdRepProviderX3_GEN pGENProvider = null;
	// Recup par langue 
	private CXtdMapKeyIdSynch<CXtdIdLang,CXtdSrvMenuList> pMENUByLang = new CXtdMapKeyIdSynch<CXtdIdLang,CXtdSrvMenuList>(); 

	// ------------------------------------------------------------------------
	private CXtdSrvX3RsrcManager(CXtdServerObject aCreator, CXtdRepProviderX3_GEN aProvider) {
		super(aCreator);
		pGENProvider = aProvider;
	}

	// ------------------------------------------------------------------------
	@Override
	public void destroy() {
		for (CXtdSrvMenuList xMenuList : pMENUByLang.values()) if (xMenuList != null) xMenuList.destroy();
		pMENUByLang.clear();
		pGENProvider = null;
	}

	// ------------------------------------------------------------------------
	public CXtdSrvMenuLocal getMenu( CXtdIdLang aLang, CXtdIdMenuLocal aId ) throws Exception {
		// Fast path without the manager lock; only a miss pays for the synchronized call.
		CXtdSrvMenuList wMenuList = pMENUByLang.get( aLang );
		if ( wMenuList == null ) wMenuList = getMenuList( aLang );
		return wMenuList.getMenu(aId); 
	} 
	
	// ------------------------------------------------------------------------
	private synchronized CXtdSrvMenuList getMenuList( CXtdIdLang aLang ) throws Exception {
		// Second check under the lock: when two threads both miss at the fast path, the second one
		// here finds the list created by the first.
		CXtdSrvMenuList wMenuList = pMENUByLang.get( aLang );
		if ( wMenuList == null ) {
			wMenuList = new CXtdSrvMenuList( this, aLang, pGENProvider.getMENLProvider(aLang) );
			pMENUByLang.put( aLang, wMenuList );
		}
		return wMenuList;
	}
	
	// ------------------------------------------------------------------------
	public synchronized void clear() {
		// Unlike destroy, the removed lists are not destroyed; the next getMenu for a language
		// builds a new list and reloads its menus.
		pMENUByLang.clear();
	}

	// ------------------------------------------------------------------------
	public CXRsrcProvider getGENProvider() { return pGENProvider.getRsrcProvider(); }

	// ------------------------------------------------------------------------
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wSB = super.descrToBuilder(aSB);
		for (CXtdSrvMenuList xMenuList : pMENUByLang.values()) {
			// Each language gets a header line, followed by its list's menu numbers indented
			// beneath it.
			descrAddLine( wSB, "Local menus - Lang[" + xMenuList.getLang() + "]" ); 
			descrAddIndent( wSB, xMenuList.descrToString() );
		}			
		return wSB;
	}

  // ------------------------------------------------------------------------
  static public CXtdSrvX3RsrcManager newInstance(
  		CXtdServerObject aCreator, CXtdIdX3Fldr aFldrId, 
  		CXtdSrvX3SolHttpSrv aSolHttpSrv, IXtdRepLoadRpt aReport ) {
    // A null return means the GEN provider is not valid, so callers must check the result before
    // use.
    CXtdRepProviderX3_GEN wProv = 
    		CXtdRepProviderX3_GEN.newInstance( aCreator, aFldrId, aSolHttpSrv, aReport );
    // Si pas bon, on retourne null
    return wProv.isValid() ? new CXtdSrvX3RsrcManager( aCreator, wProv ) : null;
  }

}
