/*
 * Reads an XML resource by file name through a CXRsrcProvider and returns a parsed document only
 * when it needs reloading, or null otherwise. The first check is the provider's: rsrcReadTxt
 * receives the caller's system timestamp and returns null when there is nothing new to read. The
 * second is the XML's own TIM attribute on the root, compared with the caller's XML timestamp. A
 * system timestamp of 0 or less forces a read, and the single-argument and null-resource overloads
 * both pass 0.
 */
package xtend.server.rsrcx3;

import com.ixvodex.util.rsrc.CXRsrcProvider;
import com.ixvodex.util.rsrc.CXRsrcText;

import org.w3c.dom.Element;

import xtend.server.CXtdServerObject;

public class CXtdSrvX3RsrcXmlLoader extends CXtdServerObject {
	/**
	 * Root attribute holding the XML timestamp; when it is absent the value is read as 0.
	 */
	private static final String ATTR_TIM = "TIM";
	
	private CXRsrcProvider pProvider = null;
	private String pRootTagName = null;

	// ------------------------------------------------------------------------
	public CXtdSrvX3RsrcXmlLoader(
			CXtdServerObject aCreator, 
			CXRsrcProvider aProvider, String aRootTagName) {
		super(aCreator);
		pProvider = aProvider;
		pRootTagName = aRootTagName;
	}

	// ------------------------------------------------------------------------
	@Override
	public void destroy() {
		pProvider = null;
	}
	
	// ------------------------------------------------------------------------
	public CXtdSrvX3RsrcXmlDom loadDom( String aFileName, CXtdSrvX3RsrcXml aRsrc ) throws Exception {
		// A null resource passes 0 for both timestamps, which forces a read.
		return loadDom( aFileName, 
				aRsrc == null ? 0L : aRsrc.getTimeStampSystem(), 
				aRsrc == null ? 0L : aRsrc.getTimeStampXml() );
	}
	
	// ------------------------------------------------------------------------
	public CXtdSrvX3RsrcXmlDom loadDom( String aFileName ) throws Exception {
		return loadDom( aFileName, 0L, 0L );
	}
	
	// ------------------------------------------------------------------------
	public CXtdSrvX3RsrcXmlDom loadDom( String aFileName, 
	                                     long aTimeStampSyst, long aTimeStampXml ) throws Exception {
		CXtdSrvX3RsrcXmlDom wDom = null;
		// Any system timestamp of 0 or below, not only 0, forces the document to be returned.
		boolean wForceRead = aTimeStampSyst <= 0L; // 0 ==> Chargement forcé
		// A null result is taken to mean the system timestamp is unchanged, and the method returns
		// null without parsing.
		CXRsrcText wRsrc = pProvider.rsrcReadTxt( aFileName, aTimeStampSyst );
		if ( wRsrc != null ) {
			// The document keeps the system timestamp passed in by the caller, not a new value
			// from the provider.
			wDom = new CXtdSrvX3RsrcXmlDom( (String) wRsrc.getContent(), aTimeStampSyst );
			// Recup du timestamp du XML - absent ==> 0
			Element wRoot = wDom.getRootElmt( pRootTagName );
			// Example: the caller knows XML timestamp 500 and the read is not forced. TIM 600
			// returns the document with XML timestamp 600; TIM 500 or an absent TIM (0) returns
			// null; a negative TIM or a negative known timestamp returns the document.
			long wReadX3TimeStamp = elmtAttrLong( wRoot, ATTR_TIM, 0L );
			// Rechargement si forcé, timestamp négatif ou XML plus récent
			if ( wForceRead || aTimeStampXml < 0 || wReadX3TimeStamp < 0 || wReadX3TimeStamp > aTimeStampXml )
				wDom.setTimeStampXml(wReadX3TimeStamp);
			else
				wDom = null;
			// Reached only when the provider returned text, so this trace also records whether the
			// XML timestamp decided to keep or drop the document.
			traceWrite(  "Rsrc["+pProvider.getUrlStrDef(aFileName)+"] "
			           + " - System TimeStamp changed"
			           + " - X3 Timestamp "+(wDom==null?"unchanged":"changed") );
		} else {
			traceWrite("System timeStamp unchanged - Do not read XML");
		}
		return wDom;
	}

	// ------------------------------------------------------------------------
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wSB = super.descrToBuilder(aSB);
		return wSB;
	}
	
}
