/*
 * Builds an outgoing document on an empty root and serialises it on demand; getXml caches the
 * first text, so DOM changes made after that call are not reflected.
 */
package xtend.session.remote;

import org.w3c.dom.Element;

public class CXtdRmtParamXmlOut extends CXtdRmtXmlAbstract {

	private String pXml = null;
	
	public CXtdRmtParamXmlOut() throws Exception {
		super();
	}
	
	@Override
	public void destroy() {
		super.destroy();
	}

	protected Element toXmlOut() {
		return getDom().getRootElmt();
	}
	public String getXml() 
			throws Exception 
	{
		return (pXml != null) ? pXml : (pXml = getDom().toXml());
	}
	@Override
	public boolean isValid() {
		return super.isValid();
	}
}
