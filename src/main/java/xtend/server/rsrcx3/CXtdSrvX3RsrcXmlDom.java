/*
 * Parsed XML document, built from its text by the CXtdDomUtils constructor, which carries two
 * timestamps: the system timestamp of the resource text and the XML timestamp that the loader
 * reads from the root TIM attribute. The shorter constructors set any timestamp not supplied to 0.
 * getRootElmt(String) checks the root tag name and reports a mismatch through errPostStatic with
 * the found and the expected names; the root is returned whenever errPostStatic returns normally.
 */
package xtend.server.rsrcx3;

import org.w3c.dom.Element;

import xtend.server.common.CXtdObjectUtils;
import xtend.util.CXtdDomUtils;
import xtend.util.id.CXtdIdRsrc;

public class CXtdSrvX3RsrcXmlDom extends CXtdDomUtils {
	
	private long pTimeStampSystem = 0;
	private long pTimeStampXml = 0;

	// ------------------------------------------------------------------------
	public CXtdSrvX3RsrcXmlDom(String aXml, long aTimeStampSystem, 
	                           long aTimeStampXml) throws Exception {
		// The raw XML text goes to the parent constructor, and this constructor declares
		// Exception, so any failure there reaches the caller and no document is created.
		super(aXml);
		pTimeStampSystem = aTimeStampSystem;
		pTimeStampXml = aTimeStampXml;
	}
	
	// ------------------------------------------------------------------------
	public CXtdSrvX3RsrcXmlDom(String aXml, long aTimeStampSystem) throws Exception {
		this(aXml, aTimeStampSystem, 0L);
	}

	// ------------------------------------------------------------------------
	public CXtdSrvX3RsrcXmlDom(String aXml) throws Exception {
		this(aXml, 0L, 0L);
	}

	// ------------------------------------------------------------------------
	public void destroy() {
		// Do nothing
	}
	
  // ------------------------------------------------------------------------
  public Element getRootElmt( String aRootTagName ) throws Exception {
    // The parent's root element, compared by exact node name with the expected tag, for example
    // MENL for menu files.
    Element wRoot = super.getRootElmt();
    if ( !wRoot.getNodeName().equals(aRootTagName) )
      CXtdObjectUtils.errPostStatic( CXtdIdRsrc.msg_param_elmt_badroot, wRoot.getNodeName(), aRootTagName );
    return wRoot;
  }

	// ------------------------------------------------------------------------
	public long getTimeStampSystem() { return pTimeStampSystem; }
	public long getTimeStampXml() { return pTimeStampXml; }

	// ------------------------------------------------------------------------
	public void setTimeStampSystem(long aTimeStamp) { pTimeStampSystem = aTimeStamp; }
	/**
	 * The loader sets this only on a document it returns, using the TIM value read from the root.
	 */
	public void setTimeStampXml(long aTimeStamp) { pTimeStampXml = aTimeStamp; }
	
}
