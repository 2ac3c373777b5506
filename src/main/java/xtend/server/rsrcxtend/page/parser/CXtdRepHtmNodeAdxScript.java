/*
 * Specialises the attribute node for script tags so that the script source can be wrapped in a
 * generated JavaScript function. scriptInitInfo must be called first: it stores the index and
 * builds the function name from the prefix, the node id and the index. scriptFunctionCode then
 * wraps a source body in a function of that name. Session nodes are built as script builders that
 * also receive the reference page.
 */
package xtend.server.rsrcxtend.page.parser;

import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.page.CXtdRepPage;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamToken;
import xtend.session.CXtdSessObject;
import xtend.session.htmbuild.CXtdHtmBuildAdxScript;
import xtend.session.htmbuild.CXtdHtmBuildNode;
import xtend.util.report.IXtdProcRptReport;
import xtend.util.taghtml.CXtdTagHtmlScript;

public class CXtdRepHtmNodeAdxScript
       extends  CXtdRepHtmNodeAdxAttrib {
   //types ---------------------------------------------------------------------
   public final static String JS_XTD_FUNC_PREF = "XTDGEN_";
   /**
    * Pieces of the generated function: a leading newline and keyword, an empty parameter list
    * opening the body, and the closing brace on its own line.
    */
   private final static String JS_XTD_FUNC_KWDR  = "\nfunction ";
   private final static String JS_XTD_FUNC_BEGIN = "(){\n";
   private final static String JS_XTD_FUNC_END   = "\n}\n";

   //data ----------------------------------------------------------------------
   private int    pScriptIdx = 0;
   private String pFunctionName = null;

   //constructor ---------------------------------------------------------------
   public CXtdRepHtmNodeAdxScript(CXtdServerObject            aCreator,
                                  CXtdRepParamToken           aX3Param,
                                  CXtdParserTokenAttrib       aToken,
                                  IXtdProcRptReport           aReport) {
      super(aCreator, aX3Param, aToken, aReport);

   }

   /**
    * Index and function name are copied only from a valid source, matching the parent's copy rule.
    */
   protected CXtdRepHtmNodeAdxScript(CXtdRepHtmNodeAdxScript aNode) {
      super(aNode);
      if (aNode!=null && aNode.isValid()) {
         pScriptIdx = aNode.pScriptIdx;
         pFunctionName = aNode.pFunctionName;
      }
   }

   public CXtdRepHtmNodeAdxScript clone() {
      return new CXtdRepHtmNodeAdxScript(this);
   }

   //protected methods ---------------------------------------------------------
   public void destroy() {
      super.destroy();
   }

   public CXtdTagHtmlScript getTagHtml() {
      // The cast relies on initTagHtml having built a CXtdTagHtmlScript, which it does for script
      // tag ids, the only ones parserNewInstance uses this class for.
      return (CXtdTagHtmlScript)super.getTagHtml();
   }

   protected CXtdHtmBuildNode newSessionNode(CXtdSessObject aCreator, CXtdRepPage aRefPage) {
      // Unlike the parent's builders, this one also receives the reference page.
      return new CXtdHtmBuildAdxScript(aCreator, this, aRefPage);
   }

   public void scriptInitInfo(int aIdx) {
      pScriptIdx = aIdx;
      // Example: with node id "abc" and index 2, the name becomes "XTDGEN_abc_2". Calling it again
      // overwrites both the index and the name.
      pFunctionName = new StringBuilder(JS_XTD_FUNC_PREF).append(xtdIdGetStr()).append('_').append(aIdx).toString();
   }

   public String scriptFunctionName() {
      return pFunctionName;
   }

   /**
    * With the name above and source "x=1;", the result is "\nfunction XTDGEN_abc_2(){\nx=1;\n}\n";
    * a null source yields an empty body. If scriptInitInfo was never called, the name is null and
    * StringBuilder appends the text "null".
    */
   public String scriptFunctionCode(String aSource) {
      StringBuilder wSB = new StringBuilder();
      wSB.append(JS_XTD_FUNC_KWDR);
      wSB.append(scriptFunctionName());
      wSB.append(JS_XTD_FUNC_BEGIN);
      wSB.append(aSource==null?"":aSource);
      wSB.append(JS_XTD_FUNC_END);
      return wSB.toString();
   }

   public int scriptIdx() {
      return pScriptIdx;
   }
}
