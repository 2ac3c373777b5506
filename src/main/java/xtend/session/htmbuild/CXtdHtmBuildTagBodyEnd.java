/*
 * Adds content ahead of the source /body end tag. First it sends any additional JavaScript held by
 * the build DOM. Then, when report display is on and the session report has errors or warnings, it
 * writes a script that puts a notice linking to the report at the top of the page.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeTagHtmNoTag;
import xtend.session.CXtdSessObject;
import xtend.util.http.CXtdHttpResponse;
import xtend.util.id.CXtdIdRsrc;

/**
 * Session Agent to display /body tag.
 */
public class CXtdHtmBuildTagBodyEnd extends CXtdHtmBuildTagHtmlNoTag {

	/**
	 * Cnstructor
	 * @param aCreator sess object (owner)
	 * @param aNode end of body node
	 */
	public CXtdHtmBuildTagBodyEnd(CXtdSessObject aCreator,  CXtdRepHtmNodeTagHtmNoTag aNode) {
		super(aCreator, aNode);
	}
	
	@Override
	protected void buildHtmlBefore(CXtdHttpResponse aBuf) {
		super.buildHtmlBefore(aBuf);
		//display additionnal JS at -1 level (before all)
		String wJS=getBuildDom().additionalJSGet();
		if (wJS!=null) {
			aBuf.send(wJS);
		}
		//check if report is on and available
		if (getCtxBase().isDisplayRptOn()) {
		    String wLabel=null;
		    // Errors take priority: if both exist, only the errors label is used. With neither,
		    // wLabel stays null and no script is written.
		    if (getSession().rptHasError())
		        wLabel=getRsrc(CXtdIdRsrc.msg_rpt_errors);
		    else if (getSession().rptHasWarning())
		        wLabel=getRsrc(CXtdIdRsrc.msg_rpt_warnings);
		    if (wLabel!=null) {
		        String wLink=getRsrc(CXtdIdRsrc.msg_tra_other_rpt);
		        StringBuilder wJSAnchor=new StringBuilder();
                wJSAnchor.append("<br><script type=\"text/javascript\" title='"+"insert an anchor under body that points to xtend report'>\n");
                wJSAnchor.append("try{\n");
                wJSAnchor.append("var wBody=document.body;\n");
                // The notice span goes under the xtdtop anchor when that anchor is the first
                // element of body, and otherwise directly under body. The try/catch keeps a
                // failure from raising a script error in the page.
                wJSAnchor.append("var wFirstChild=xtdFirstChildElmt(wBody);\n");
                wJSAnchor.append("if(wFirstChild.name!=\"xtdtop\") wFirstChild=wBody;\n");
                wJSAnchor.append("var wElmt=xtdInsertElmtFirst(wFirstChild,\"span\");\n");
                wJSAnchor.append("wElmt.className='").append("xtParserErr").append("';\n");
                String wHtml=wLabel+" - <a style='color:white;text-decoration:none' href='"+getCurentPageAnchorUrl("xtdrpt")+"'>"+wLink+"</a><br>";
                wJSAnchor.append("wElmt.innerHTML=\"").append(wHtml).append("\";\n");
                wJSAnchor.append("}catch(e){}\n");
                wJSAnchor.append("</script><br>");
				aBuf.send(wJSAnchor);
			}
		}
	}
	
	
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wSB=super.descrToBuilder(aSB);
		return wSB;
	}
}
