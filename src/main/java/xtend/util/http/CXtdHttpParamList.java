package xtend.util.http;

import com.ixvodex.util.CXDescrUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import xtend.util.id.CXtdId;
import xtend.util.list.CXtdMapValId;

/**
 * Contient la liste des parametres de la requete HttpServletRequest<BR>
 * Cette liste est initialisee lors de la creation de la requete et ne bouge plus apres
 * 
 */
public class CXtdHttpParamList extends CXDescrUtil implements Cloneable{
	
	/**
	 * Hashmap contenant les parametres de la requete Http<br>
	 */
	private CXtdMapValId<CXtdHttpParam>	pParams = new CXtdMapValId<CXtdHttpParam>();
	
	private boolean pIsPost;

	/**
	 * Creation de la liste des parametres de la requetes Http
	 * @param aParams : liste des parametres de la requetes - injecte par request.getParameterMap ()
	 */
	public CXtdHttpParamList(Map aParams, boolean aIsPost) {
		super();
		pIsPost = aIsPost;
		if (aParams != null)
			initParamList(aParams);
	}
	
	/**
	 * Constructeur de recopie<BR>
	 * @param aList : parametres source
	 */
	private CXtdHttpParamList(CXtdHttpParamList aList) {
		super();
		assert aList != null 
			&& aList.pParams != null: "Clone failed - Bad CXtdHttpParamList";
		pIsPost = aList.pIsPost;
		// The copy gets its own map from pParams.clone(). As the clone comment states, the
		// CXtdHttpParam objects are shared with the source.
		pParams = aList.pParams.clone();
	}
	/**
	 * Clone de la liste des parametres<BR>
	 * ATTENTION : les parametres sont partages car immutable
	 * @see java.lang.Object#clone()
	 */
	@Override
	public CXtdHttpParamList clone (){
		return new CXtdHttpParamList(this);
	}
	
	/**
	 * Mise en place la HashMap xtend des parametres de la requete avec check des valeurs <br>
	 * 
	 * @param aParams
	 *            liste des parametres de la requete issues de :
	 *            CXtdHttpContext::pHttpRequest.getParameterMap ();
	 */
	public void initParamList(Map aParams) {
		// This is an unchecked cast that expects getParameterMap's layout: String keys and
		// String[] values. Any other map fails with ClassCastException when its entries are read.
		Iterator<Map.Entry<String, String[]>> xIt = (Iterator<Map.Entry<String, String[]>>) aParams.entrySet().iterator();
		while (xIt.hasNext()) {
			Map.Entry<String, String[]> wEntry = xIt.next();
			String wName = wEntry.getKey();
			// Les parametres sans nom sont ignores
			if (wName == null || wName.length() == 0)
				continue;
			
			// CXtdHttpParam copies the values array, so later changes to the request map do not
			// affect this list.
			pParams.put(new CXtdHttpParam(new CXtdId(wName), wEntry.getValue ()));
		}
	}
	
	/**
	 * Destroy 
	 */
	public void destroy (){
		if (pParams != null)
			pParams.clear ();
		// After destroy, pParams is null. clear, get, getValues and isEmpty then throw
		// NullPointerException; only descrToBuilder checks for null.
		pParams = null;
	}
	
	/**
	 * Vide la liste des parametres 
	 */
	public void clear (){
		pParams.clear ();
	}
	
	public CXtdHttpParam get(CXtdId aKey){
		return pParams.get(aKey);
	}
	
	public String getValue (CXtdId aName, boolean aTrim){
		return getValue(aName, 0, aTrim);
	}
	
	public String getValue (CXtdId aName, int aIdx, boolean aTrim){
		CXtdHttpParam wParam = get(aName);
		if (wParam == null)
			return null;
		String wValue = wParam.getValue(aIdx);
		// The result is null for an unknown parameter or an index out of range. Trimming applies
		// only to a value that was found.
		return wValue == null ? null : aTrim ? wValue.trim() : wValue;
	}
	
	public String getLastValue (CXtdId aName){
		CXtdHttpParam wParam = get(aName);
		return wParam == null ? null : wParam.getLastValue();
	}
	
	
	
	/**
	 * @return la collection des valeurs de la liste des parametres
	 */
	public Collection<CXtdHttpParam> getValues(){
		return pParams.values();
	}


	public boolean isEmpty (){
		return pParams.size () == 0;
	}

	/**
	 * @return true si la requette etait un POST
	 */
	public boolean isPost (){
		return pIsPost;
	}

	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wBuff = super.descrToBuilder(aSB);
		if (pParams != null)
		for (CXtdHttpParam xParam : pParams.values()){
			descrAddLine(wBuff, xParam.descrToString());
        }
		return wBuff;
	}
}
