package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeXtd;
import xtend.session.CXtdSessObject;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.http.CXtdHttpResponse;

/**
 * Session Html build agent that represent &lt;xtd type='xtdJS'&gt; tag. 
 * It outputs nothing; it holds the names of the JS global variables.
 * <br>the Node XT attributes are not used
 */
public class CXtdHtmBuildXtdJavaScript extends CXtdHtmBuildNode<CXtdRepHtmNodeXtd> {
    /**
     * JS global variable are XTEND
     */
    public static final String JS_GLOBAL_XTEND = "XTEND";
    /**
     * JS global variable are XTENDFLASH
     */
    public static final String JS_GLOBAL_XTENDFLASH = "XTENDFLASH";
    /**
     * variable XTENDAJAX.
     */
    public static final String JS_GLOBAL_XTENDAJAX = "XTENDAJAX";
    /**
     * variable de update in XTENDAJAX.
     */
    public static final String JS_GLOBAL_XTENDAJAX_UPDATEID = JS_GLOBAL_XTENDAJAX+".updateId";


    /**
     * constructor
     * @param aCreator sess object (owner)
     * @param aNode js node
     */
	public CXtdHtmBuildXtdJavaScript(CXtdSessObject aCreator, CXtdRepHtmNodeXtd aNode) {
		super(aCreator, aNode);
	}

    @Override
    protected boolean computeHtml(CXtdHttpResponse aBuf) throws CXtdExceptAgt {
		// This produces no output and always returns true, whatever attributes the node carries.
		// Only the JS_GLOBAL_* name constants are provided.
		return true;
	}

	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wSB=super.descrToBuilder(aSB);
		return wSB;
	}

}
