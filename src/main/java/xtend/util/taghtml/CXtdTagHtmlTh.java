package xtend.util.taghtml;

import xtend.util.report.IXtdProcRptReport;

/**
 * Cellule d'en-tête de tableau HTML 
 *
 */
public class CXtdTagHtmlTh extends CXtdTagHtmlContent {

	/**
	 * Constructeur
	 * @param aHtml
	 * @param aReport
	 * @param aWithTagEnd
	 */
	public CXtdTagHtmlTh(String aHtml, IXtdProcRptReport aReport, boolean aWithTagEnd) {
		super(aHtml, aReport, aWithTagEnd);
	}
	
	/**
	 * Constructeur par recopie
	 * @param aTr
	 */
	public CXtdTagHtmlTh(CXtdTagHtmlTh aTr) {
		super(aTr);
	}

	/**
	 * Cloning goes through the copy constructor, so the copy keeps the header-cell type.
	 */
	@Override
	public CXtdTagHtmlTh clone() {
		return new CXtdTagHtmlTh(this);
	}

}
