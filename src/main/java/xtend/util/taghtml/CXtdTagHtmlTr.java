package xtend.util.taghtml;

import xtend.util.report.IXtdProcRptReport;

/**
 * Ligne de tableau HTML 
 *
 */
public class CXtdTagHtmlTr extends CXtdTagHtml {
	
	/** Valeur pour ligne vide */
	public static final CXtdTagHtmlTr EMPTY_TR = new CXtdTagHtmlTr("<tr>", null);
	
	/** 
	 * Constructeur
	 * @param aHtml
	 * @param aReport rapport des messages d'analyse du code HTML 
	 */
	public CXtdTagHtmlTr(String aHtml, IXtdProcRptReport aReport) {
		// The parent no-argument constructor runs first, then parse fills the tag. The shared
		// EMPTY_TR is built this way from a bare opening tag with a null report.
		parse(aHtml,  aReport);
	}
	
	/**
	 * Constructeur par recopie
	 * @param aTr
	 */
	public CXtdTagHtmlTr(CXtdTagHtmlTr aTr) {
		super(aTr);
	}

	@Override
	public CXtdTagHtmlTr clone() {
		return new CXtdTagHtmlTr(this);
	}
	

}
