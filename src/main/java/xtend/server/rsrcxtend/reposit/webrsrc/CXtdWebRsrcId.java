package xtend.server.rsrcxtend.reposit.webrsrc;

import xtend.util.id.CXtdId;

/**
 * Web resource identifier                
 * - Result of the concatenation of
 *      - Resource origin Entity Id   
 *      - Id of the field associated to the resource origin
 *      - Value of the field used to acces resource origin
 *       
 *  
 */
public class CXtdWebRsrcId extends CXtdId<CXtdWebRsrcId> {
	
	//------------------------
	// Construction
	//------------------------
	public CXtdWebRsrcId(final String aId) {
		super(aId);
	}
	//ID for no picture available
	public boolean isNoImgId() { return false; }
	
	/**
	 * Constructor by code
	 * 
	 * @param aEntity             : Id origine entity
	 * @param aXtdFieldId         : Id champ
	 * @param aAccessByCodeValue  : Valeur du code accès
	 * @return null if a parameter is null or the identifier is invalid
	 */
	public static CXtdWebRsrcId newWebRsrcId(final String aEntity, 
			final String aXtdFieldId, 
			final String aAccessByCodeValue) {

		// A null part gives null instead of an exception.
		if(aEntity == null || aXtdFieldId == null || aAccessByCodeValue == null) return null;

		// Parts are trimmed and joined without a separator, so "AB"+"C"+"1" and "A"+"BC"+"1" give
		// the same identifier.
		CXtdWebRsrcId wId = new CXtdWebRsrcId(aEntity.trim() + aXtdFieldId.trim() + aAccessByCodeValue.trim());
		// Callers get either a valid identifier or null, never an invalid one.
		return wId.isValid() ? wId : null;
	}
	
}
