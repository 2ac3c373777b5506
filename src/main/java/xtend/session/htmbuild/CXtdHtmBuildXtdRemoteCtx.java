package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeXtd;
import xtend.session.CXtdSessObject;
import xtend.util.CXtdDomUtils;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.http.CXtdHttpResponse;
import xtend.util.id.CXtdIdHtml;
import xtend.util.id.CXtdIdRsrc;

/**
 * Session Agent to display remote context (XML).
 */
public class CXtdHtmBuildXtdRemoteCtx extends CXtdHtmBuildNode<CXtdRepHtmNodeXtd> {
   /**
     * Remote context output
     * <br><b>NOTE:</b>&lt;span id="xtdctx" style="display:none;clear:both"&gt;_xml_context_&lt;/span&gt;
     */
    private static final String HIDDEN_XMLCTX_OUT_1 // text for remote context  
        = "<span id=\"xtdctx\"  style=\"display:none;clear:both\">";
    private static final String HIDDEN_XMLCTX_OUT_2 //end of exported context
     = "</span>";
    /**
     * Remote context Input
     * <br><b>NOTE:</b>&lt;input type="hidden" name="..." value=""&gt;
     */
    private static final  String HIDDEN_XMLCTX_IN // text for remote context  
        = "<br><input type=\"hidden\"  name=\""+ CXtdIdHtml.TAG_XTEND_CONTEXT_XML_IN+"\" value=\"\">";
       
    /**
     * encoded '>' caracter
     */
    public static final String HIDDEN_XML_ENCOD_SUP = "~gt;";
    /**
     * encoded '<' caracter.
     */
    public static final String HIDDEN_XML_ENCOD_INF = "~lt;";
    

	/**
	 * constructor
	 * @param aCreator owner session
	 * @param aNode js node
	 */
	public CXtdHtmBuildXtdRemoteCtx(CXtdSessObject aCreator, CXtdRepHtmNodeXtd aNode) {
	    super(aCreator, aNode);
	}
	
	@Override
	protected boolean computeHtml(CXtdHttpResponse aBuf) throws CXtdExceptAgt {
	    // Failures are reported inside computeHtmlParams, so this returns true even when the
	    // context could not be written.
	    computeHtmlParams(aBuf);
		return true;
	}
	
	/**
	 * This sends the exported remote context inside a hidden span, followed by an empty hidden
	 * input. The main block context is copied to the display page before the XML is written.
	 */
	protected void computeHtmlParams(CXtdHttpResponse aBuf) {
	    try {
            //get the exported remote context
    	    String wXml= getSessRemoteCtxOut().getXml();
    	    //get the main bloc context (= main item in xml)
    	    if(getSessRemoteCtxOut().getMainBlocCtx()!=null)
    	        getSessDisplayPage().setMainBLCCtx(getSessRemoteCtxOut().getMainBlocCtx());
    	    // Only '<' and '>' are replaced, so the XML sits in the span as text rather than
    	    // markup. For example, "<a>" becomes "~lt;a~gt;".
    	    if ( wXml!=null) {
    	        // The trace receives the formatted XML before the angle brackets are encoded.
    	        if (traceOn()) traceWrite(CXtdDomUtils.xmlFormat(wXml));
    	        StringBuilder wSb=new StringBuilder();
    	        //work with string builder because present with big string!
    	        //especially in trace mode
                int wlen=wXml.length();
                for(int i=0;i<wlen;i++) { 
                        char wChar=wXml.charAt(i);
                        if(wChar=='>') wSb.append(HIDDEN_XML_ENCOD_SUP);
                        else if(wChar=='<') wSb.append(HIDDEN_XML_ENCOD_INF);
                        else wSb.append(wChar);
                }
                wXml=wSb.toString();
    	    }
    		aBuf
    		.send(HIDDEN_XMLCTX_OUT_1)
    		.send(wXml)
    		.send(HIDDEN_XMLCTX_OUT_2)
    		;
    		aBuf.send(HIDDEN_XMLCTX_IN);
    	} catch (Exception e) {
       		// Any exception goes to the main report. Markup already sent before the failure stays
       		// in the response.
       		rptMainErrAdd(e, CXtdIdRsrc.msg_build_rmt_computeerr);
    	}
	}

	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wSB=super.descrToBuilder(aSB);
		return wSB;
	}

}
