package xtend.server.rsrcxtend.reposit.webrsrc;

import java.util.HashMap;

import xtend.server.common.CXtdObjectUtils;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdSite;

/**
 * To store web resources
 * by identifier
 * for a given language  
 *  
 */
public class CXtdWebRsrcList extends CXtdObjectUtils{
	//------------------------
	// Members
	//------------------------
	//Langue
	private CXtdIdLang                    pLang          = null;     //Langue de la liste
	private CXtdIdSite                    pSite          = null;     //Site
	private final HashMap<CXtdWebRsrcId, CXtdWebRsrc> pList = new HashMap<CXtdWebRsrcId, CXtdWebRsrc>(); //Map des ressources

	//------------------------
	// Construction
	//------------------------
	/**
	 * Constructor by code
	 * @param aSite : Site identifier
	 * @param aLang : Language identifier
	 */
	public CXtdWebRsrcList(final CXtdIdSite aSite, final CXtdIdLang aLang) {
		pLang       = aLang;
		pSite       = aSite;
	}

	/**
	 * Clean up 
	 */
	@Override
	public void destroy() {
		// Each resource is destroyed before the map is cleared, which drops its bytes and pending
		// text.
		for(CXtdWebRsrc xRsrc : pList.values()){
			if(xRsrc != null) xRsrc.destroy();
		}
		pList.clear();

		pLang = null;
		pSite = null;
	}
	//------------------------
	// Getters
	//------------------------

	/**
	 * Get language of the list
	 */
	public CXtdIdLang getLang() { return pLang; }

	/**
	 * Get web resource for an identifier
	 */
	public CXtdWebRsrc getWebRsrc(final CXtdWebRsrcId aId) { return pList.get(aId); }

	//------------------------
	// Setters
	//------------------------
	/**
	 * Add a resource to list
	 */
	public void putWebRsrc(final CXtdWebRsrc aRsrc) {
		if(aRsrc != null) {
			// A resource with an id already present replaces the old entry; the old resource is
			// not destroyed.
			pList.put(aRsrc.getId(), aRsrc);
		}
	}

	/**
	 * Number of resources in the list
	 */
	public int getSize() {return pList.size();	}


	//------------------------
	// Description
	//------------------------
	@Override
	public StringBuilder descrToBuilder(final StringBuilder aSB) {
		final StringBuilder wSB = aSB == null ? new StringBuilder() : aSB;
		// A null site or language is printed as "null".
		descrAddLine(wSB, "WEB Resources - Site[" + pSite + "]- [" + pLang + "] - Count[" + pList.size() + "]");
		final StringBuilder wTmp = new StringBuilder();
		
		//Web resources
		for(CXtdWebRsrc xRsrc : pList.values()){
			if(xRsrc != null) descrAddLine(wTmp, xRsrc.descrToString());
		}
		descrAddIndent(wSB, wTmp);
		
		return wSB;
	}
}
