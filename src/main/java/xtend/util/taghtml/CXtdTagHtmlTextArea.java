package xtend.util.taghtml;

import xtend.util.report.IXtdProcRptReport;

/**
 * Balise de texte area, avec {@code value} pour valeur
 * 
 *
 */
public class CXtdTagHtmlTextArea extends CXtdTagHtmlContent {

	/**
	 * Constructeur
	 * @param aHtml
	 * @param aReport
	 * @param aWithTagEnd
	 */
	public CXtdTagHtmlTextArea(String aHtml, IXtdProcRptReport aReport,
			boolean aWithTagEnd) {
		super(aHtml, aReport, aWithTagEnd);
	}

	/**
	 * Constructeur par recopie
	 * @param aTag
	 */
	public CXtdTagHtmlTextArea(CXtdTagHtmlTextArea aTag) {
		super(aTag);
	}

	@Override
	public CXtdTagHtmlTextArea clone() {
		// Cloning goes through the copy constructor, so the copy keeps the textarea type.
		return new CXtdTagHtmlTextArea(this);
	}
	

	/**
	 * Textarea content is sent with a POST form, so this tag always counts as a form field.
	 */
	@Override
	public boolean isPostFormField() {
		return true;
	}

	
}
