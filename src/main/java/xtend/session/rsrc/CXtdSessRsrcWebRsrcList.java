package xtend.session.rsrc;

import xtend.server.common.CXtdObjectUtils;
import xtend.server.rsrcxtend.reposit.webrsrc.CXtdWebRsrc;
import xtend.server.rsrcxtend.reposit.webrsrc.CXtdWebRsrcId;
import xtend.util.list.CXtdMapKeyIdSynch;

/**
 * Gerer le chargement dynamique des WEB ressources JS, CSS associés aux ressources XHREF des pages Xtend.
 * Le but consiste à ne charger qu'une seule fois par session client les ressources nécéssaires à la mise en forme des écrans XHREF.
 * <br> Le chargement est piloté par les liens XHREF. Leur target contient un ou plusieurs rsrcWEB qui doivent donner lieu au chargement
 * de feuille styles CSS, scripts js ...
 * 
 */
public class CXtdSessRsrcWebRsrcList extends CXtdObjectUtils {
	
	private CXtdMapKeyIdSynch<CXtdWebRsrcId, CXtdWebRsrc>	pList;
	
	//*************************************************************************

	public CXtdSessRsrcWebRsrcList() {
		super();
		// The initial capacity is 1024 entries.
		pList 			= new CXtdMapKeyIdSynch<CXtdWebRsrcId, CXtdWebRsrc>(1024);
	}
	
	//*************************************************************************
	
	@Override
	public void destroy() {
		// Each resource is destroyed before the list is emptied. clear() only drops the entries
		// and does not destroy them.
		for (CXtdWebRsrc xRsrc : pList.values()) {
			xRsrc.destroy();
		}
		pList.clear();
	}
	
	//*************************************************************************
	
	public void clear() {
		pList.clear();
	}
	
	/**
	 * Ajouter une description de ressource
	 */
	public boolean putWebRsrc(CXtdWebRsrc aRsrc)  {
		// Null or invalid descriptions are rejected with false. A resource with an existing id
		// replaces the earlier entry without destroying it.
		if ((aRsrc != null) && aRsrc.isValid()) {
			pList.put(aRsrc.getId(), aRsrc);
			return true;
		}		
		return false;
	}
	
	public  CXtdWebRsrc getWebRsrc(CXtdWebRsrcId aId) {
		// A null id returns null instead of being looked up.
		return aId == null ? null : pList.get(aId);
	}
		
	//*************************************************************************
	
	@Override
	public StringBuilder	descrToBuilder(StringBuilder aSB) {
		StringBuilder		wSB = super.descrToBuilder(aSB);		
		return wSB;
	}
		
}
