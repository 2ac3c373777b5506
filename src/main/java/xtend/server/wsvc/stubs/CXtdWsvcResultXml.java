package xtend.server.wsvc.stubs;

import com.ixvodex.axis14.stubs.cc.CAdxResultXml;

import xtend.server.wsvc.resultxml.CXtdWsvcResultXmlDom;
import xtend.server.wsvc.util.CXWsvcXml;
import xtend.util.CXtdDomUtils;

/**
 * Result of a webservice execution for XML response. <br>
 * Parse the result to set accessible information for server use. <br>
 *
 */
public class CXtdWsvcResultXml extends CXtdWsvcResult {

	// Default empty Xml result
	private static final String WSVC_EMPTY_RESULTXML = "<" + CXWsvcXml.WS_PARA_NODE_RESULT + "/>";

	private CXtdWsvcResultXmlDom   pResultDom = null;


	//-----------------------------------------------------------------------------------------
	/**
	 * Constructor <br>
	 * @param aResultXml : string object of the webservice response
	 * @param aCaller : current webservice caller
	 * @throws Exception
	 */
	//-----------------------------------------------------------------------------------------
	public CXtdWsvcResultXml(CAdxResultXml aResultXml, IXtdWsvcCaller aCaller) throws Exception {

		super(aResultXml, aCaller.getId());

		// Holds a trace message for each path that builds no DOM from the reply; it is written
		// only when a tracer exists and tracing is on.
		String tr = null;
		// Build a DOM object to provide access to result elements
		if ( isDataXML() ) {
			// If error (or exception) the usual case is to have no Data; check must be done by caller
			if ( aResultXml != null ) {
				final String wData = aResultXml.getResultXml();
				// Null and empty are treated alike: no parse is attempted.
				if ((wData == null) || (wData.isEmpty())) {
					// Can occur with functional errors (duplicate key on create, mandatory arguments, ...)
					// => Empty resultXml but with detailed error message
					tr = "Empty XML string result";
				} else {
					// Any exception from building the DOM is not caught here and leaves the
					// constructor.
					pResultDom = new CXtdWsvcResultXmlDom(wData, aCaller.getRpt());
				}
			} else {
				tr = "Null CAdxResultXml reply";
			}
		} else {
			tr = "!!!! Data XML expected";
		}
		
		if (tr != null) {
			if ((aCaller.getTracer() != null) && aCaller.getTracer().traceOn()) {
				aCaller.getTracer().traceWrite(tr);
			}
		}
		
		// Every path that built no DOM falls back to the empty result node, so pResultDom is never
		// null after construction and hasResultDom returns true.
		if  ( pResultDom == null ) {
			pResultDom = new CXtdWsvcResultXmlDom(WSVC_EMPTY_RESULTXML, aCaller.getRpt());
		}

	}

	@Override
	public void destroy() {
		super.destroy();
		if (pResultDom != null) pResultDom.destroy();
	}

	public boolean hasResultDom() { return pResultDom != null; }

	//-----------------------------------------------------------------------------------------
	/**
	 * Get the DOM object built from the resultXml
	 * @return CXtdWsvcResultXmlDom of resultXml
	 */
	//-----------------------------------------------------------------------------------------
	public CXtdWsvcResultXmlDom getResultDom() { return pResultDom; }

	//-----------------------------------------------------------------------------------------
	/**
	 * Get the data, formatted (standard output) <br>
	 * @return String : never null
	 */
	//-----------------------------------------------------------------------------------------
	@Override
	public String getDataFormatted() {
		final String wData = super.getData();
		// Null or empty data gives "" without calling the formatter.
		return (wData != null) && !wData.isEmpty()
				? CXtdDomUtils.xmlFormat(wData)
				: "";
	}

	//-----------------------------------------------------------------------------------------
	/**
	 * Get the resultXml string object, from the CAdxResultXml
	 * @return String of resultXml, formatted if required
	 */
	//-----------------------------------------------------------------------------------------
	public String getResultXml(boolean aFormated) {

		CAdxResultXml wResult = super.getResult();
		// Gives "" when there is no result or no XML string; otherwise the raw or formatted XML.
		if ( (wResult != null) && (wResult.getResultXml() != null) ) {
			final String wRes = wResult.getResultXml() ;
			return aFormated ? CXtdDomUtils.xmlFormat(wRes) : wRes;
		}
		return "";
	}
}
