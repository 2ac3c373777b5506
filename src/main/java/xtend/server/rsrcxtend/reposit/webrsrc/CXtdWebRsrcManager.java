package xtend.server.rsrcxtend.reposit.webrsrc;

import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdIdLang;
import xtend.util.itm.EXtdItmMimeType;
import xtend.util.list.CXtdMapKeyIdSynch;

/**
 * Manage web resources
 *  
 */
public class CXtdWebRsrcManager extends CXtdServerObject{
	//------------------------
	// Members
	//------------------------
	private CXtdMapKeyIdSynch<CXtdIdLang, CXtdWebRsrcList>  pWebRsrcByLang = new CXtdMapKeyIdSynch<>();             //Web resource lists by language
	private CXtdRepository        pRepository     = null;            //Reference on repository

	//------------------------
	// Construction and Destruction
	//------------------------
	public CXtdWebRsrcManager(CXtdRepository aRep) {
		super(aRep);
		pRepository    = aRep;
	}

	@Override
	public void destroy() {
		if(traceOn())traceBeginStep("Destroy WEB RSRC manager");
		super.destroy();
		
		pRepository = null;
		if(pWebRsrcByLang != null) {
			// Every list and resource is destroyed before the map reference is dropped.
			clearRsrc();
			pWebRsrcByLang = null;
		}
		if(traceOn())traceEndStep();
	}

	//------------------------
	// Language management
	//------------------------
	public int getSize() { return pWebRsrcByLang.size(); }
	public boolean isEmpty() {return pWebRsrcByLang.isEmpty(); }

	/**
	 * Clear all resources
	 */
	public synchronized void clearRsrc() {
		for(CXtdWebRsrcList xRsrcList : pWebRsrcByLang.values()){
			if(traceOn())traceWrite("Destroy resources [" + xRsrcList.getLang() + "] - Count[" + xRsrcList.getSize() + "]");
			xRsrcList.destroy();
		}
		pWebRsrcByLang.clear();
	}


	/**
	 * Get a web resource
	 * @return null if not found
	 */
	public synchronized CXtdWebRsrc getWebRsrc(final CXtdIdLang aLang, final CXtdWebRsrcId aId) {
		CXtdWebRsrc wRsrc = null;
		//Look for resource list for language
		CXtdWebRsrcList wList = pWebRsrcByLang.get(aLang);
		if(wList != null){
			wRsrc = wList.getWebRsrc(aId);
			
			if(wRsrc == null) {
				traceWrite("GET WEB RSRC - Id not found - Lang[" + aLang + "] - Id[" + aId + "]");
			}
		}else{
			if(traceOn())traceWrite("GET WEB RSRC  - List not found - Lang[" + aLang + "] - Id[" + aId + "]");
		}
		//Data decoding in progress ?
		if(wRsrc != null) {
			// While decoding is in progress the resource is returned as is: its bytes may still be
			// null and its last-get time is not updated.
			if(!wRsrc.isBusy()) {
				wRsrc.setLastGet();
				
				if(wRsrc.hasException()) {
					if(traceOn())traceWrite("GET WEB RSRC - Base64 decoding Exception - [" + CXtdException.getMsgException(wRsrc.getException()) + "]");
					// The exception is traced once and then cleared, so later gets see the
					// resource as valid again, with null bytes.
					wRsrc.cancelException();     //Reset the exception
				}
			}
		}	
		return wRsrc;
	}


	/**
	 * Put data as resource
	 * 
	 * - Replace data if need
	 */
	public synchronized boolean putWebRsrc(final CXtdIdLang aLang, final CXtdWebRsrcId aRsrcId, 
			final String aTextData, 
			final EXtdItmMimeType aMime,
			final boolean aB64Encoding) {
		boolean wStored = false;
		CXtdWebRsrc wRes = null;
		//1 - Verify datas
		if(aRsrcId.isValid() && aMime != null && aTextData != null) {
			
			//2 - Get list for langage 
			CXtdWebRsrcList wBlbList = pWebRsrcByLang.get(aLang);
			
			//3 - No list for langue ... Create
			if(wBlbList == null){
				// A list is created on the first put for a language and tagged with the
				// repository's site identifier.
				wBlbList = new CXtdWebRsrcList(pRepository.xtdIdGet(), aLang);
				pWebRsrcByLang.put(aLang, wBlbList);
			}
			//3 - Get resource in list ... 
			wRes = wBlbList.getWebRsrc(aRsrcId);
			//3 - Resource doesn't exists --> Create
			if(wRes == null) {
				// Decoding is always asynchronous here; callers must check isBusy before reading
				// the bytes.
				wRes = CXtdWebRsrc.newInstance(aRsrcId, aTextData, aMime, aB64Encoding, false);
				wBlbList.putWebRsrc(wRes);
				if(traceOn())traceWrite("PUT WEB RSRC - Stored");
				wStored = true;
			}else {
				if(traceOn())traceWrite("PUT WEB RSRC - Already exists");
				//Verify taille originale du texte .... Traqueur de changements
				if(wRes.getOriginalSize() != aTextData.length() || aMime != wRes.getEnumMimeType()) {
					wRes = CXtdWebRsrc.newInstance(aRsrcId, aTextData, aMime, aB64Encoding, false);
					// A replacement still returns false; only a first store returns true.
					wBlbList.putWebRsrc(wRes);
					if(traceOn())traceWrite("PUT WEB RSRC - Rsrc changed - Store new one");
				}
			}
		}else {
			if(traceOn())traceWrite("PUT WEB RSRC - Invalid data");
		}
		return wStored;
	}
	//------------------------
	// Object description
	//------------------------

	/**
	 * Add description data 
	 */
	@Override
	public StringBuilder descrToBuilder(final StringBuilder aSB) {
		final StringBuilder wSB = super.descrToBuilder(aSB);
		descrAddLine(wSB, "WEB RSRC manager - NbLangs[" + pWebRsrcByLang.size() + "]");

		//Web resources 
		for(CXtdWebRsrcList xRsrcList : pWebRsrcByLang.values()){
			xRsrcList.descrToBuilder(wSB);
		}
		return wSB;
	}

}
