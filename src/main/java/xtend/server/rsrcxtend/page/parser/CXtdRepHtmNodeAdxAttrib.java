/*
 * Turns a parsed HTML tag that carries extension attributes into a repository node. The
 * constructor reads the tag id from the token and builds a matching HTML tag wrapper from the tag
 * source. For field parameters it also fills in a missing name or id attribute. At render time
 * newSessionNode maps the same tag kind to a session builder node that receives this node. Nodes
 * are normally made by parserNewInstance, which looks up the parameter token, picks the script
 * subclass for script tags and discards any node that fails isValid.
 */
package xtend.server.rsrcxtend.page.parser;

import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.page.CXtdRepPage;
import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamToken;
import xtend.session.CXtdSessObject;
import xtend.session.htmbuild.CXtdHtmBuildAdxTag;
import xtend.session.htmbuild.CXtdHtmBuildAdxTagAnchor;
import xtend.session.htmbuild.CXtdHtmBuildAdxTagArea;
import xtend.session.htmbuild.CXtdHtmBuildAdxTagB;
import xtend.session.htmbuild.CXtdHtmBuildAdxTagBig;
import xtend.session.htmbuild.CXtdHtmBuildAdxTagDiv;
import xtend.session.htmbuild.CXtdHtmBuildAdxTagI;
import xtend.session.htmbuild.CXtdHtmBuildAdxTagIFrame;
import xtend.session.htmbuild.CXtdHtmBuildAdxTagImg;
import xtend.session.htmbuild.CXtdHtmBuildAdxTagInput;
import xtend.session.htmbuild.CXtdHtmBuildAdxTagLabel;
import xtend.session.htmbuild.CXtdHtmBuildAdxTagLi;
import xtend.session.htmbuild.CXtdHtmBuildAdxTagObject;
import xtend.session.htmbuild.CXtdHtmBuildAdxTagP;
import xtend.session.htmbuild.CXtdHtmBuildAdxTagPre;
import xtend.session.htmbuild.CXtdHtmBuildAdxTagSelect;
import xtend.session.htmbuild.CXtdHtmBuildAdxTagSmall;
import xtend.session.htmbuild.CXtdHtmBuildAdxTagSpan;
import xtend.session.htmbuild.CXtdHtmBuildAdxTagTT;
import xtend.session.htmbuild.CXtdHtmBuildAdxTagTab;
import xtend.session.htmbuild.CXtdHtmBuildAdxTagTd;
import xtend.session.htmbuild.CXtdHtmBuildAdxTagTextArea;
import xtend.session.htmbuild.CXtdHtmBuildAdxTagTh;
import xtend.session.htmbuild.CXtdHtmBuildAdxTagTr;
import xtend.session.htmbuild.CXtdHtmBuildNode;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdLowCase;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.report.IXtdProcRptReport;
import xtend.util.taghtml.CXtdTagHtml;
import xtend.util.taghtml.CXtdTagHtmlAnchor;
import xtend.util.taghtml.CXtdTagHtmlArea;
import xtend.util.taghtml.CXtdTagHtmlB;
import xtend.util.taghtml.CXtdTagHtmlBig;
import xtend.util.taghtml.CXtdTagHtmlDiv;
import xtend.util.taghtml.CXtdTagHtmlI;
import xtend.util.taghtml.CXtdTagHtmlIFrame;
import xtend.util.taghtml.CXtdTagHtmlImg;
import xtend.util.taghtml.CXtdTagHtmlInput;
import xtend.util.taghtml.CXtdTagHtmlLabel;
import xtend.util.taghtml.CXtdTagHtmlLi;
import xtend.util.taghtml.CXtdTagHtmlObjectFlash;
import xtend.util.taghtml.CXtdTagHtmlP;
import xtend.util.taghtml.CXtdTagHtmlPre;
import xtend.util.taghtml.CXtdTagHtmlScript;
import xtend.util.taghtml.CXtdTagHtmlSelect;
import xtend.util.taghtml.CXtdTagHtmlSmall;
import xtend.util.taghtml.CXtdTagHtmlSpan;
import xtend.util.taghtml.CXtdTagHtmlTT;
import xtend.util.taghtml.CXtdTagHtmlTab;
import xtend.util.taghtml.CXtdTagHtmlTd;
import xtend.util.taghtml.CXtdTagHtmlTextArea;
import xtend.util.taghtml.CXtdTagHtmlTh;
import xtend.util.taghtml.CXtdTagHtmlTr;

public class CXtdRepHtmNodeAdxAttrib
           extends  CXtdRepHtmNodeAdx<CXtdHtmBuildAdxTag, CXtdRepParamToken> {
   //data ----------------------------------------------------------------------
   private CXtdParserTagHtmlId pXtendTagId  = null;
   /**
    * Wrapper over the tag source, chosen by tag kind; it stays null for an unsupported kind, which
    * makes isValid return false.
    */
   private CXtdTagHtml pHtmlTag   = null;


   //constructor ---------------------------------------------------------------
   public CXtdRepHtmNodeAdxAttrib(CXtdServerObject            aCreator,
                                  CXtdRepParamToken           aX3Param,
                                  CXtdParserTokenAttrib       aToken,
                                  IXtdProcRptReport           aReport) {
      super(aCreator, aX3Param, aToken.getTokenInfo(), aToken.getTagHtml());
      // Runs after the base constructor because initTagHtml uses the inherited getHtmlSrc,
      // getParam and getTokenName.
      initTagHtml(aToken, aReport);
   }

   /**
    * Copy constructor: fields are copied only from a valid source, so copying an invalid node
    * leaves both fields null and the copy invalid too. The tag wrapper is cloned so each node owns
    * its own wrapper, while the tag id is shared by reference.
    */
   protected CXtdRepHtmNodeAdxAttrib(CXtdRepHtmNodeAdxAttrib aNode) {
      super(aNode);
      if (aNode!=null && aNode.isValid()) {
         pXtendTagId  = aNode.pXtendTagId;
         // aNode.isValid() has already checked that pHtmlTag is non-null, so this clone call has a
         // wrapper to work on.
         pHtmlTag   = aNode.pHtmlTag.clone();
      }
   }

   public CXtdRepHtmNodeAdxAttrib clone() {
      return new CXtdRepHtmNodeAdxAttrib(this);
   }

   //protected methods ---------------------------------------------------------
   public void destroy() {
      super.destroy();
      pHtmlTag   = null;
   }


   /**
    * The first matching branch builds the wrapper. Container-like kinds pass hasTagHtmlEnd so the
    * wrapper knows whether a closing tag was found; img, anchor, area, input, tr, select, tab and
    * object do not. wCheckAttrIdent records which attribute a field parameter must carry: name for
    * input, textarea and select, id for object, and null for every other kind.
    */
   private void initTagHtml(CXtdParserTokenAttrib aToken, IXtdProcRptReport aReport) {
      CXtdIdLowCase wCheckAttrIdent = null;
      pXtendTagId = aToken.getTagId();
      if (isImg()) { //--------------------------------------------------------
         pHtmlTag = new CXtdTagHtmlImg(getHtmlSrc(), aReport);
      } else if (isAnchor()) { //----------------------------------------------
         pHtmlTag = new CXtdTagHtmlAnchor(getHtmlSrc(), aReport);
      } else if (isArea()) { //------------------------------------------------
         pHtmlTag = new CXtdTagHtmlArea(getHtmlSrc(), aReport);
      } else if (isInput()) { //-----------------------------------------------
         wCheckAttrIdent = CXtdTagHtml.HTMTAG_ATTR_NAME;
         pHtmlTag = new CXtdTagHtmlInput(getHtmlSrc(), aReport);
         // Only a valid input is specialised: a checkbox or radio input is replaced by its
         // dedicated clone, and any other input type keeps the generic wrapper.
         if (pHtmlTag.isHtmlValid()) {
            CXtdTagHtmlInput wTag=(CXtdTagHtmlInput)pHtmlTag;
            pHtmlTag = wTag.isCheckBox() ? wTag.cloneCheckBox() : wTag.isRadio() ? wTag.cloneRadio() : pHtmlTag;
         }
      } else if (isP()) { //--------------------------------------------------
         pHtmlTag = new CXtdTagHtmlP(getHtmlSrc(), aReport, aToken.hasTagHtmlEnd());
      } else if (isB()) { //--------------------------------------------------
         pHtmlTag = new CXtdTagHtmlB(getHtmlSrc(), aReport, aToken.hasTagHtmlEnd());
      } else if (isI()) { //--------------------------------------------------
         pHtmlTag = new CXtdTagHtmlI(getHtmlSrc(), aReport, aToken.hasTagHtmlEnd());
      } else if (isTT()) { //-------------------------------------------------
         pHtmlTag = new CXtdTagHtmlTT(getHtmlSrc(), aReport, aToken.hasTagHtmlEnd());
      } else if (isSmall()) { //----------------------------------------------
         pHtmlTag = new CXtdTagHtmlSmall(getHtmlSrc(), aReport, aToken.hasTagHtmlEnd());
      } else if (isBig()) { //-------------------------------------------------
         pHtmlTag = new CXtdTagHtmlBig(getHtmlSrc(), aReport, aToken.hasTagHtmlEnd());
      } else if (isSpan()) { //------------------------------------------------
         pHtmlTag = new CXtdTagHtmlSpan(getHtmlSrc(), aReport, aToken.hasTagHtmlEnd());
      } else if (isDiv()) { //-------------------------------------------------
         pHtmlTag = new CXtdTagHtmlDiv(getHtmlSrc(), aReport, aToken.hasTagHtmlEnd());
      } else if (isPre()) { //-------------------------------------------------
         pHtmlTag = new CXtdTagHtmlPre(getHtmlSrc(), aReport, aToken.hasTagHtmlEnd());
      } else if (isTd()) { //--------------------------------------------------
         pHtmlTag = new CXtdTagHtmlTd(getHtmlSrc(), aReport, aToken.hasTagHtmlEnd());
      } else if (isTh()) { //--------------------------------------------------
         pHtmlTag = new CXtdTagHtmlTh(getHtmlSrc(), aReport, aToken.hasTagHtmlEnd());
      } else if (isTr()) { //--------------------------------------------------
         pHtmlTag = new CXtdTagHtmlTr(getHtmlSrc(), aReport);
      } else if (isTextArea()) { //--------------------------------------------
         wCheckAttrIdent = CXtdTagHtml.HTMTAG_ATTR_NAME;
         pHtmlTag = new CXtdTagHtmlTextArea(getHtmlSrc(), aReport, aToken.hasTagHtmlEnd());
      } else if (isSelect()) { //----------------------------------------------
         wCheckAttrIdent = CXtdTagHtml.HTMTAG_ATTR_NAME;
         pHtmlTag =  new CXtdTagHtmlSelect(getHtmlSrc(), aReport);
      } else if (isTab()) { //-------------------------------------------------
         pHtmlTag =  new CXtdTagHtmlTab(getHtmlSrc(), aReport);
      } else if (isScript()) { //------------------------------------------
         pHtmlTag =  new CXtdTagHtmlScript(getHtmlSrc(), aReport, aToken.hasTagHtmlEnd());
      } else if (isIFrame()) { //------------------------------------------
         pHtmlTag =  new CXtdTagHtmlIFrame(getHtmlSrc(), aReport, aToken.hasTagHtmlEnd());
      } else if (isLabel()) { //------------------------------------------------
         pHtmlTag =  new CXtdTagHtmlLabel(getHtmlSrc(), aReport, aToken.hasTagHtmlEnd());
      } else if (isLi()) { //------------------------------------------------
         pHtmlTag =  new CXtdTagHtmlLi(getHtmlSrc(), aReport, aToken.hasTagHtmlEnd());
      } else if (isObject()) { //--------------------------------------------
         pHtmlTag =  new CXtdTagHtmlObjectFlash(getHtmlSrc(), aReport);
         wCheckAttrIdent = CXtdTagHtml.HTMTAG_ATTR_ID;
      } else { //--------------------------------------------------------------
         // Unsupported kinds only add a warning; pHtmlTag stays null, so the node fails isValid
         // and parserNewInstance returns null for it.
         aReport.rptWarnAdd(CXtdIdRsrc.msg_repo_nodeattr_notsupported, getTokenName().getFullName(), pXtendTagId, getHtmlSrc());
      }
      //set the missing name/id attribute for FLD
      if (wCheckAttrIdent!=null && getParam().isFLD() && !pHtmlTag.hasAttribute(wCheckAttrIdent)) {
         // Reached only when wCheckAttrIdent was set, and every branch that sets it also assigns
         // pHtmlTag, so the wrapper is non-null here. An attribute already present in the source
         // is left as written; otherwise the token id string from getTokenId(true) is used as its
         // value.
         pHtmlTag.setAttribute(wCheckAttrIdent, getTokenName().getTokenId(true).xtdIdGetStr());
      }
   }

   /**
    * Maps the tag kind to a session builder, each given this node as its template. There is no
    * script branch because CXtdRepHtmNodeAdxScript overrides this method. Any kind not listed adds
    * a warning through newSessNodeAddWarning and yields null.
    */
   protected CXtdHtmBuildNode newSessionNode(CXtdSessObject aCreator, CXtdRepPage aRefPage) {
      if (isImg()) return new CXtdHtmBuildAdxTagImg(aCreator, this);
      if (isAnchor()) return new CXtdHtmBuildAdxTagAnchor(aCreator, this);
      if (isArea()) return new CXtdHtmBuildAdxTagArea(aCreator, this);
      if (isInput()) return new CXtdHtmBuildAdxTagInput(aCreator, this);
      if (isTextArea()) return new CXtdHtmBuildAdxTagTextArea(aCreator, this);
      if (isSelect()) return new CXtdHtmBuildAdxTagSelect(aCreator, this);
      if (isIFrame()) return new CXtdHtmBuildAdxTagIFrame(aCreator, this);

      if (isSpan()) return new CXtdHtmBuildAdxTagSpan(aCreator, this);
      if (isP()) return new CXtdHtmBuildAdxTagP(aCreator, this);
      if (isB()) return new CXtdHtmBuildAdxTagB(aCreator, this);
      if (isI()) return new CXtdHtmBuildAdxTagI(aCreator, this);
      if (isTT()) return new CXtdHtmBuildAdxTagTT(aCreator, this);
      if (isSmall()) return new CXtdHtmBuildAdxTagSmall(aCreator, this);
      if (isBig()) return new CXtdHtmBuildAdxTagBig(aCreator, this);
      if (isDiv()) return new CXtdHtmBuildAdxTagDiv(aCreator, this);
      if (isPre()) return new CXtdHtmBuildAdxTagPre(aCreator, this);
      if (isTd()) return new CXtdHtmBuildAdxTagTd(aCreator, this);
      if (isTh()) return new CXtdHtmBuildAdxTagTh(aCreator, this);
      if (isTr()) return new CXtdHtmBuildAdxTagTr(aCreator, this);
      if (isTab()) return new CXtdHtmBuildAdxTagTab(aCreator, this);
      if (isLabel()) return new CXtdHtmBuildAdxTagLabel(aCreator, this);
      if (isLi()) return new CXtdHtmBuildAdxTagLi(aCreator, this);
      if (isObject()) return new CXtdHtmBuildAdxTagObject(aCreator, this);
      newSessNodeAddWarning(aCreator, CXtdIdRsrc.msg_repo_nodeattr_notsupported, getTokenName().getFullName(), pXtendTagId, getHtmlSrc());
      return null;
   }

   //getters -------------------------------------------------------------------
   public boolean acceptChilds() {
      // Attribute nodes always report that they take no children, unlike block nodes, which ask
      // their parameter.
      return false;
   }

   public boolean isValid() {
      // Base validity plus a built wrapper whose HTML parsed as valid; both parserNewInstance and
      // the copy constructor rely on this check.
      return super.isValid() && pHtmlTag!=null && pHtmlTag.isHtmlValid();
   }

   public CXtdId getTagId() {
      return pXtendTagId;
   }

   public CXtdTagHtml getTagHtml() {
      return pHtmlTag;
   }

   public boolean isImg() {
      return pXtendTagId.isImg();
   }

   public boolean isAnchor() {
      return pXtendTagId.isAnchor();
   }

   public boolean isArea() {
      return pXtendTagId.isArea();
   }

   public boolean isInput() {
      return pXtendTagId.isInput();
   }

   public boolean isInputCheckBox() {
      // The short-circuit && limits the cast to input nodes.
      return isInput() && ((CXtdTagHtmlInput)getTagHtml()).isCheckBox();
   }

   public boolean isTextArea() {
      return pXtendTagId.isTextArea();
   }

   public boolean isSelect() {
      return pXtendTagId.isSelect();
   }

   public boolean isSpan() {
      return pXtendTagId.isSpan();
   }

   public boolean isP() {
      return pXtendTagId.isP();
   }

   public boolean isB() {
      return pXtendTagId.isB();
   }

   public boolean isI() {
      return pXtendTagId.isI();
   }

   public boolean isTT() {
      return pXtendTagId.isTT();
   }

   public boolean isBig() {
      return pXtendTagId.isBig();
   }

   public boolean isSmall() {
      return pXtendTagId.isSmall();
   }

   public boolean isDiv() {
      return pXtendTagId.isDiv();
   }

   public boolean isPre() {
      return pXtendTagId.isPre();
   }

   public boolean isTab() {
      return pXtendTagId.isTab();
   }

   public boolean isTr() {
      return pXtendTagId.isTr();
   }

   public boolean isTd() {
      return pXtendTagId.isTd();
   }

   public boolean isTh() {
      return pXtendTagId.isTh();
   }

   public boolean isLi() {
      return pXtendTagId.isLi();
   }

   public boolean isScript() {
      return pXtendTagId.isScript();
   }

   public boolean isIFrame() {
      return pXtendTagId.isIFrame();
   }

   public boolean isLabel() {
      return pXtendTagId.isLabel();
   }

   public boolean isObject() {
      return pXtendTagId.isObject();
   }

   public StringBuilder descrToBuilder(StringBuilder aSB) {
      return super.descrToBuilder(aSB);
   }

   //others functions ----------------------------------------------------------
   public static CXtdRepHtmNodeAdxAttrib parserNewInstance(CXtdRepository aReposit, IXtdProcRptReport aReport, CXtdParserTokenAttrib aToken) {
      // Without a parameter token for the tag's info, no node is built and null is returned.
      CXtdRepParamToken wParam=getParamToken(aReposit, aToken.getTokenInfo());
      if (wParam!=null) {
         CXtdRepHtmNodeAdxAttrib wToken;
         // The subclass has to be chosen before construction, so the tag id is read straight from
         // the token rather than from a node.
         if (aToken.getTagId().isScript()) {
            wToken=new CXtdRepHtmNodeAdxScript(aReposit, wParam, aToken, aReport);
         } else {
            wToken=new CXtdRepHtmNodeAdxAttrib(aReposit, wParam, aToken, aReport);
         }
         // Callers receive either a valid node or null; any warnings raised while building stay in
         // aReport.
         return wToken.isValid()?wToken:null;
      } else {
         return null;
      }
   }
}
