package com.ixvodex.x3web.servlet.templates;

/**
 * Base of the servlet of a web application of the platform (loaded first: it reads the install parameters
 * and the resources the other servlets use).<br>
 */
public class CWebAppBaseSvc extends CServletSvc {

	private static final long serialVersionUID = 1L;

	/**
	 * @param aTitle title of the web application
	 */
	public CWebAppBaseSvc(String aTitle) {
		super(aTitle, null);
	}
}
