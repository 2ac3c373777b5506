package xtend.server.rsrcxtend.page;

import com.ixvodex.util.CXTimer;
import com.ixvodex.util.rsrc.CXRsrc;
import com.ixvodex.util.rsrc.CXRsrcText;
import com.ixvodex.util.rsrc.CXRsrcUriPath;

import xtend.server.rsrcxtend.page.parser.CXtdParserTokenAttrib;
import xtend.server.rsrcxtend.page.parser.CXtdParserTokenInfo;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmDom;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNode;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdx;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxBlock;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxScript;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeBLC;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeError;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeHtml;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeTagHtmNoTag;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeTagHtmTag;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeXtd;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmParser;
import xtend.server.rsrcxtend.page.parser.IXtdHtmlParserHandler;
import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamPAG;
import xtend.session.CXtdSessObject;
import xtend.util.CXtdStringUtils;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdField;
import xtend.util.id.CXtdIdPage;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdTagHtml;
import xtend.util.id.IXtdId;
import xtend.util.list.CXtdListId;
import xtend.util.list.CXtdMapValId;
import xtend.util.report.IXtdProcRptReport;

/**
 * This class loads the content of an HTML page by parsing its content and creating after the {@link CXtdRepPage Page} object
 * 
 */
public class CXtdRepPageLoader extends CXtdSessObject implements IXtdHtmlParserHandler {

  /* ****************************************************************************************************************** */
  /**
   * This class manages the list of HTML tag
   * 
   * The class adds the ability to :
   * <ul>
   * <li>Prevent duplicated key</li>
   * <li>Send an error when a duplicate is detected</li>
   * </ul>
   * 
   */
  private class CXtdHtmlTagList extends CXtdMapValId<CXtdRepHtmNode> {
    public CXtdHtmlTagList() {
      super();
    }

    @Override
    public CXtdRepHtmNode put(CXtdRepHtmNode aNode) {
      // super.put returns the node that the new one replaced, so a non-null result means a second
      // tag with the same id. The error names the earlier node, and the new node stays in the map.
      CXtdRepHtmNode wOld = super.put(aNode);
      if (wOld != null) {
        CXtdRepPageLoader.this.loadErrAdd(CXtdIdRsrc.msg_page_parse_htmtag_onlyone, wOld.xtdIdGetStr());
      }
      return wOld;
    }

  }

  /* ****************************************************************************************************************** */
  /**
   * This class contains the Id of the check box and its value if unchecked
   * 
   */
  public static class CXtdCheckBoxInfo implements IXtdId<CXtdId> {

    /**
     * The checkbox name
     */
    private CXtdId pName;
    /**
     * the value if the checkbox is unchecked
     */
    private String pUncheckedValue;

    /**
     * Constructor
     * 
     * @param aName
     *          The checkbox name
     * @param aUncheckedValue
     *          The value if unchecked
     */
    public CXtdCheckBoxInfo(CXtdId aName, String aUncheckedValue) {
      super();
      pName = aName;
      pUncheckedValue = aUncheckedValue;
    }

    /**
     * @return The value if the checkbox is unchecked
     */
    public String getUncheckedValue() {
      return pUncheckedValue;
    }

    @Override
    public CXtdId xtdIdGet() {
      return pName;
    }

    @Override
    public String xtdIdGetStr() {
      return pName.xtdIdGetStr();
    }

  }

  /** The page manager */
  private CXtdRepPageManager pPageMgr = null;
  /** The report processing the load */
  private IXtdProcRptReport pReport = null;
  /** The internal html DOM tree */
  private CXtdRepHtmDom pHtmlDom = null;
  /** The current page Alias */
  private CXtdRepParamPAG pAlias = null;
  /** The list of BLC nodes */
  private CXtdMapValId<CXtdRepHtmNodeBLC> pListBLC = new CXtdMapValId<>();
  /** The list of tag Html */
  private CXtdHtmlTagList pListTagHtml = new CXtdHtmlTagList();
  /** The list of all checkboxes */
  private CXtdListId<CXtdCheckBoxInfo> pInputCheckBoxList = new CXtdListId<>();
  /** The list of block's reference node with their context */
  private CXtdRepPageRefCtxList pBlockRefCtxList = new CXtdRepPageRefCtxList();

  /** The script loader */
  private CXtdRepPageScriptMgr pScriptLoader = null;

  /** Trace the parser handler */
  private boolean pTraceParserOn = false;

  /**
   * Constructor
   * 
   * @param aCreator
   *          The creator of this object
   * @param aPageMgr
   *          The page manager
   * @param aReport
   *          The report processing the loading
   */
  public CXtdRepPageLoader(CXtdSessObject aCreator, CXtdRepPageManager aPageMgr, IXtdProcRptReport aReport) {
    super(aCreator);
    pPageMgr = aPageMgr;
    pReport = aReport;
    // The parser trace flag is read once, so a later change in the context does not affect this
    // loader.
    pTraceParserOn = getCtxBase().isTraceParserOn();
  }

  @Override
  public void destroy() {
    super.destroy();

    // The checkbox list, block reference list and script loader are only dropped, not cleared or
    // stopped, because loadDoAfter hands them to the page. The tag list stays with the loader and
    // is cleared.
    pReport = null;
    pHtmlDom = null;
    pAlias = null;
    pListTagHtml.clear();
    // Don't clear, a transfer to the page will occurs
    pInputCheckBoxList = null;
    // Don't clear, transfer to the page will occurs
    pBlockRefCtxList = null;
    // Don't stop the loader, a transfer to the page will occurs
    pScriptLoader = null;
  }

  /**
   * Check if the current page has changed.<br>
   * If yes this is shared function to reload the current page
   * 
   * @param aCurrentPage
   *          The current page instance
   * @return The new created page, or null if the page is unchanged
   * @throws Exception
   */
  public CXtdRepPage check(CXtdRepPage aCurrentPage) throws Exception {
    if (traceOn()) {
      traceBeginStep("PageLoader - Check page");
      if (aCurrentPage.getForceReload()) {
        traceBeginStep("Force reload programmatically");
      }
    }
    CXtdRepPage wPage = aCurrentPage;
    assert aCurrentPage != null : "Null current page";
    CXtdIdPage wPageId = aCurrentPage.xtdIdGet();
    CXtdRepParamPAG wAlias = aCurrentPage.getParam();
    // Passing a null resource makes loadCheckRsrc read the file unconditionally. Otherwise only
    // the timestamp of the current resource is checked, and the result is null when it is
    // unchanged.
    wPage = loadTry(wPageId, wAlias, aCurrentPage.getForceReload() ? null: aCurrentPage.getRsrc());
    if (traceOn()) {
      traceEndStep();
    }
    return wPage;
  }

  /**
   * Try (load once) to load the page and return {@link CXtdRepPage} if success
   * 
   * @param aPageId
   *          The page Id
   * @param aAlias
   *          The page alias used to create the page
   * @return The {@link CXtdRepPage} if the page is well read and modified, null otherwise
   * @throws Exception
   */
  public CXtdRepPage load(CXtdIdPage aPageId, CXtdRepParamPAG aAlias) throws Exception {
    CXtdRepPage wPage = null;
    if (traceOn()) {
      traceBeginStep("PageLoader - Load page");
    }
    wPage = loadTry(aPageId, aAlias, null);
    if (traceOn()) {
      traceEndStep();
    }
    return wPage;
  }

  /**
   * Try (load once) to load the page and return {@link CXtdRepPage} if success
   * 
   * @param aPageId
   *          The page Id
   * @param aAlias
   *          The page alias used to create the page
   * @param aRsrc
   *          The resource to read
   * 
   * @return The {@link CXtdRepPage} if the page is well read and modified, null otherwise
   * @throws Exception
   */
  protected CXtdRepPage loadTry(CXtdIdPage aPageId, CXtdRepParamPAG aAlias, CXRsrcText aRsrc) throws Exception {
    CXtdRepPage wPage = null;
    assert aPageId != null : "Unexpected null PageId";
    assert aPageId != null : "Unexpected null PageAlias";

    if (traceOn()) {
      traceBeginStep("PageLoader - tryLoad [" + aPageId + "]");
    }

    pReport.rptSetAction("Try load [" + aPageId.xtdIdGetStr() + ']');

    // A null resource here means the content is unchanged, so no parsing happens and null is
    // returned to the caller.
    CXRsrcText wRsrc = loadCheckRsrc(aPageId, aAlias, aRsrc);

    if (traceOn()) {
      traceWrite("Page needs reload[" + (wRsrc != null) + "]");
    }

    if (wRsrc != null) {
      if (traceOn()) {
        traceWrite("Resource read - File length[" + wRsrc.getLength() + "]");
      }
      // The order matters. Parsing fills the DOM, tag, checkbox, block-ref and script lists
      // through the handler callbacks. loadCheck needs those lists complete and stops the script
      // loader. loadDoAfter then hands them to the new page.
      loadParse(aAlias, wRsrc);
      loadCheck();
      wPage = loadDoAfter(aPageId, aAlias, wRsrc);
    }
    if (traceOn()) {
      // The load counts as OK when nothing was reloaded (resource and page both null) or when the
      // new page is valid.
      traceWrite("Page[" + aPageId + "] - TryLoadOk[" + ((wRsrc == null && wPage == null) ? true: (wPage != null && wPage.isValid())) + "]");
      traceEndStep();
    }
    return wPage;
  }

  /**
   * Read the new resource from server.<br>
   * The resource is returned if found, NULL elsewhere
   * 
   * @param aPageId
   *          The page Id
   * @param aAlias
   *          The page alias
   * @param aRsrc
   *          The resource to read
   * @return The text resource or Null if the content is unchanged
   * @throws Exception
   */
  protected CXRsrcText loadCheckRsrc(CXtdIdPage aPageId, CXtdRepParamPAG aAlias, CXRsrcText aRsrc) throws Exception {
    CXTimer wTim = getTimers().startPageCheck();

    CXRsrcText wResult = null;

    if (traceOn()) {
      traceBeginStep("Try read resource [" + aAlias.getPath(aPageId.getLang()).getFullPath() + "]");
      traceWrite("ForceRead[" + (aRsrc == null) + "]");
    }

    if (aRsrc == null) {
      // The language selects the path only when the site roots HTML by language. Otherwise a null
      // language gives the language-neutral path.
      CXRsrcUriPath wPath = aAlias.getPath(getSiteCtx().htmlRootByLang() ? aPageId.getLang(): null);
      if (!wPath.hasName()) {
        errPost(CXtdIdRsrc.msg_param_pag_nopath, aPageId.xtdIdGetStr());
      }
      if (traceOn()) {
        traceWrite("Create new resource");
      }
      wResult = getReposit().getRsrcHtmlProvider().rsrcReadTxt(wPath);
    } else {
      // With a known resource, the provider returns null when the resource is not modified, as the
      // traces below report.
      wResult = (CXRsrcText) getReposit().getRsrcHtmlProvider().rsrcRead((CXRsrc) aRsrc, true);
      if (traceOn()) {
        traceWrite("Check TimeStamp of an existing resource");
        if (wResult != null) {
          traceWrite("Resource modified");
        } else {
          traceWrite("Resource not modified");
        }
      }
    }
    if (traceOn()) {
      traceEndStep();
    }
    wTim.stop();
    return wResult;
  }

  /**
   * Parse the current resource: split the resource content in HTML tags, blocks, ADX tags
   * 
   * @param aAlias
   *          The page alias used to create the page
   * @param aRsrc
   *          The resource to read
   * @throws Exception
   */
  protected void loadParse(CXtdRepParamPAG aAlias, CXRsrcText aRsrc) throws Exception {
    // The alias is held only while parsing so that handler callbacks such as parseHdlNewTokenBlock
    // and getPageAlias can see it. It is reset to null once parsing returns normally.
    pAlias = aAlias;
    // The parse generates a tree containing all nodes of HTML document
    CXtdRepHtmParser wParser = pPageMgr.getCtxBase().getSrvClassFactory().newHtmlParser(//
        this, pAlias, this, (String) aRsrc.getContent());
    wParser.parse();
    pAlias = null;
  }

  /**
   * Several checks happen during the loading<br>
   */
  protected void loadCheck() {
    // Check that mandatory html tag are loaded in the html doc
    for (CXtdIdTagHtml xId : CXtdIdTagHtml.tagHtmlListArray()) {
      // Every known HTML tag id is checked. A missing mandatory tag is an error, and a missing
      // optional tag gets an empty instance.
      boolean wFound = pListTagHtml.containsKey(xId);

      if (!wFound) {
        // The tag is not found in the html,
        // Generate an error if mandatory
        if (xId.isMandatory()) {
          loadErrAdd(CXtdIdRsrc.msg_page_parse_htmtag_mandatory, xId);
        } else {
          // Create an instance of an empty html tag
          // and add to the list in order to be generated
          CXtdRepHtmNode wEmptyRepNode = null;
          if (xId.parseHtmlTag()) {
            wEmptyRepNode = new CXtdRepHtmNodeTagHtmTag<>(getSrvServerManager(), xId, xId.getEmptyTag());
          } else {
            wEmptyRepNode = new CXtdRepHtmNodeTagHtmNoTag(getSrvServerManager(), xId, xId.getEmptyTag());
            // The generation of this node is internal to server :
            // This node does not contain html tag information
          }
          // The parent node of tag to insert before or after
          CXtdRepHtmNode wParent = pListTagHtml.get(xId.createParent());
          if (wParent == null) {
            loadErrAddMsg("Can't insert empty instance of html tag [" + xId + "] - Parent node[" + xId.createParent() + "] not found");
          } else {
            if (traceOn()) {
              traceWrite("insert node[" + xId + "]" + (xId.createBefore() ? "before": "after") + " node[" + xId.createParent() + "]");
            }
            // With createBefore the empty tag becomes the sibling just before the parent.
            // Otherwise it is inserted as the parent's first child.
            if (xId.createBefore()) {
              wParent.insertBefore(wEmptyRepNode);
            } else {
              wParent.insertFirstChild(wEmptyRepNode);
            }
            // Add the node to the current list
            pListTagHtml.put(wEmptyRepNode);
          }
        }
      }
    }
    // The script loader exists only if a script attribute was parsed. It was started in
    // parseHdlNewTokenAttribut and is stopped only here.
    if (pScriptLoader != null) {
      // Ends the loading of the page scripts
      if (parseHdlTraceOn() && traceOn()) {
        traceBeginStep("PAGE SCRIPTING");
        trace(pScriptLoader.getPageJSCode());
        traceEndStep();
      }
      pScriptLoader.loadStop(pReport);
    }
  }

  /**
   * Do all action once the page is loaded<br>
   * 
   * @param aPageId
   *          The page id
   * @param aAlias
   *          The page alias used to load this page
   * @param aRsrc
   *          The resource currently loaded
   * @return The new page
   */
  protected CXtdRepPage loadDoAfter(CXtdIdPage aPageId, CXtdRepParamPAG aAlias, CXRsrcText aRsrc) {
    CXtdRepPage wPage = null;

    // The DOM is null when the parser never requested a root node, and then no page is created.
    if (pHtmlDom != null) {
      wPage = new CXtdRepPage(pPageMgr, aPageId, aAlias);
      // The page receives a copy of the parsing messages, and the loader's report is then cleared.
      IXtdProcRptReport wPageRpt = pReport.rptClone(CXtdIdRsrc.msg_rpt_exec_parsing);
      pReport.rptClear();
      // Action in page to do after parsing
      wPage.loadSetAdditional(pHtmlDom, aRsrc, wPageRpt, //
          pInputCheckBoxList, pBlockRefCtxList, pScriptLoader);
    }
    return wPage;
  }

  @Override
  public CXtdRepHtmNode parseHdlNewNodeRoot() {
    pHtmlDom = new CXtdRepHtmDom(pPageMgr);
    return pHtmlDom;
  }

  @Override
  public String parseHdlDoBeforeAddNode(CXtdRepHtmNode aNode, CXtdRepHtmNode aFather) {
    // Returns null to accept the node, otherwise the error text describing why it is rejected.
    StringBuilder wErrMsg = null;
    if (pTraceParserOn) {
      traceWrite("xtdParserDoBeforeAddNode - Obj[" + aNode.xtdIdGet() + "] - Parent[" + aFather.xtdIdGet() + "]");
    }
    if (aNode.isNodeTagHtml()) {
      // The node in params is a tag html
      if (aNode.xtdIdGet().equals(CXtdIdTagHtml.HTML_BODY_END)) {
        // Before the close of the body tag, we insert the report html code
        CXtdRepHtmNodeXtd wNode = //
            CXtdRepHtmNodeXtd.parserNewInstance(aFather, CXtdRepHtmNodeXtd.XTD_NODE_REPORT);
        aFather.appendChild(wNode);
      } else if (aNode.xtdIdGet().equals(CXtdIdTagHtml.HTML_FORM_END)) {
        // Add the hidden node and the trace node
        CXtdRepHtmNodeXtd wNode = //
            CXtdRepHtmNodeXtd.parserNewInstance(aFather, CXtdRepHtmNodeXtd.XTD_NODE_HIDDEN);
        // The hidden node and then the trace node are appended, in that order, ahead of the form
        // end tag.
        aFather.appendChild(wNode);
        wNode = CXtdRepHtmNodeXtd.parserNewInstance(aFather, CXtdRepHtmNodeXtd.XTD_NODE_TRACE);
        aFather.appendChild(wNode);
      }
    } else if (aNode.isNodeAdx()) {
      CXtdRepHtmNodeAdx wNode = (CXtdRepHtmNodeAdx) aNode;
      if (wNode.isNodeBLC()) {
        // Before adding a node BLC, check that no node BLC with the same id exists in the document
        CXtdRepHtmNodeBLC wBLC = (CXtdRepHtmNodeBLC) wNode;
        // A non-null previous value means another BLC node in the document already has this id.
        if (pListBLC.put(wBLC) != null) {
          if (wErrMsg == null) {
            wErrMsg = new StringBuilder();
          }
          if (wBLC.isBackground()) {
            wErrMsg.append(getRsrc(CXtdIdRsrc.msg_page_parse_addblc_background, wBLC.xtdIdGetStr()));
          } else {
            wErrMsg.append(getRsrc(CXtdIdRsrc.msg_page_parse_addblc_exists, wBLC.xtdIdGetStr()));
          }
          wErrMsg.append(getRsrc(CXtdIdRsrc.msg_page_parse_addblc_notallowed));
        }
        // A context BLC may be neither background nor main. A newline separates this message from
        // an earlier one.
        if (wBLC.isNodeBLCCtx()) {
          if (wBLC.isBackground() || wBLC.isMain()) {
            if (wErrMsg == null) {
              wErrMsg = new StringBuilder();
            } else {
              wErrMsg.append("\n");
            }
            wErrMsg.append(getRsrc(CXtdIdRsrc.msg_page_parse_addblcctx_notallowed, wBLC.xtdIdGetStr()));
          }
        }
      } else if (wNode.isStamp()) {
        // The node to add is a stamp - Before adding it we need to be sure that
        // the father node is a node BLC and that the max number of stamps is not reached
        if (aFather.isNodeAdx() && ((CXtdRepHtmNodeAdx) aFather).isNodeBLC()) {
          CXtdRepHtmNodeBLC wBLC = (CXtdRepHtmNodeBLC) aFather;
          if (!wBLC.addStampChild()) {
            wErrMsg = new StringBuilder()//
                .append(getRsrc(CXtdIdRsrc.msg_page_parse_addstamp_toomuch, wBLC.xtdIdGetStr(), wBLC.getParam().getNbMaxStamps()));
          }
        } else {
          wErrMsg = new StringBuilder().append(getRsrc(CXtdIdRsrc.msg_page_parse_addstamp_notallowed));
        }
      }
    }
    return (wErrMsg == null) ? null: wErrMsg.toString();
  }

  @Override
  public String parseHdlDoAfterAddNode(CXtdRepHtmNode aNode, CXtdRepHtmNode aFather) {
    String wResult = null;
    if (pTraceParserOn) {
      traceWrite("parseHdlDoAfterAddNode - Obj[" + aNode.xtdIdGet() + "] - Parent[" + aFather.xtdIdGet() + "]");
    }
    if (aNode.isNodeTagHtml()) {
      // The node in params is a tag html
      if (aNode.xtdIdGet().equals(CXtdIdTagHtml.HTML_HEAD_BEGIN)) {
        // After the head tag is added, append the JS node as child
        CXtdRepHtmNodeXtd wNode = //
            CXtdRepHtmNodeXtd.parserNewInstance(aNode, CXtdRepHtmNodeXtd.XTD_NODE_JS);
        aNode.appendChild(wNode);
      }
    }
    return wResult;
  }

  @Override
  public CXtdRepHtmNode parseHdlNewTokenAttribut(CXtdParserTokenAttrib aToken) {
    if (aToken != null) {
      // The JS library field is handled as a block
      if (CXtdIdField.FLD_LIBJS.equals(aToken.getTokenName().getTokenId(false))) {
        return parseHdlNewTokenBlock(aToken.getTokenInfo(), "");
      } else {
        CXtdRepHtmNodeAdxAttrib wNode = CXtdRepHtmNodeAdxAttrib.parserNewInstance(getReposit(), pReport, aToken);
        if (wNode != null) {
          if (wNode.isInputCheckBox()) {
            CXtdId wName = new CXtdId<>(wNode.getTagHtml().getAttrName());
            // Checkboxes are kept once per name, so the unchecked value of the first occurrence
            // wins. Invalid names are ignored.
            if (wName.isValid() && !pInputCheckBoxList.contains(wName)) {
              pInputCheckBoxList.add(new CXtdCheckBoxInfo(wName, wNode.getHtmlParams().getCBUnCheckedValue()));
            }
          }
          // Only DLK nodes that name a block are recorded, keyed by that block id.
          if (wNode.isNodeDLK() && aToken.getTokenName().hasBlockName()) {
            // This section handles the reference Node along with their block
            pBlockRefCtxList.put(aToken.getTokenName().getBlockId(), wNode);
          }
          if (wNode.isScript()) {
            // The script loader is created lazily on the first script node, so a page without
            // scripts keeps it null.
            if (pScriptLoader == null) {
              pScriptLoader = new CXtdRepPageScriptMgr(pPageMgr, this);
              // Starts the loading - It is stopped at the end of the page check
              pScriptLoader.loadStart();
            }
            pScriptLoader.loadScript(pReport, (CXtdRepHtmNodeAdxScript) wNode);
          }

          return wNode;
        }
      }
    }
    // Null is returned for a null token or when no attribute node could be built.
    return null;
  }

  @Override
  public CXtdRepHtmNode parseHdlNewTokenBlock(CXtdParserTokenInfo aToken, String aHtmlSrc) {
    CXtdRepHtmNodeAdxBlock wNode = null;
    if (aToken != null) {
      wNode = CXtdRepHtmNodeAdxBlock.parserNewInstance(getReposit(), pReport, aToken, aHtmlSrc, pAlias);
    }
    return wNode;
  }

  @Override
  public CXtdRepHtmNode parseHdlNewTagHtml(CXtdId aTagName, String aHtml) {
    CXtdRepHtmNode wNode = null;
    CXtdIdTagHtml wTagHtml = CXtdIdTagHtml.newInstance(aTagName);
    // An unknown tag only raises a warning, and null is returned for it.
    if (wTagHtml == null) {
      loadWarningAdd(CXtdIdRsrc.msg_page_parse_htmtag_unknown, aTagName, dispHtmlStr(aHtml));
    } else {
      // A new tag has just been well identified
      boolean add = true;
      if (wTagHtml.parseHtmlTag()) {
        // A full html tag (with begin & end tag)
        boolean parse = true;
        if (CXtdIdTagHtml.HTML_META.equals(wTagHtml)) {
          // Only the first meta tag carrying http-equiv="content-type" (case-insensitive, double
          // quotes) is parsed and registered. Any other meta tag becomes a plain node and is kept
          // out of the tag list.
          if (aHtml.toLowerCase().indexOf("http-equiv=\"content-type\"") == -1 || pListTagHtml.contains(wTagHtml)) {
            // The meta tag is not the content type or is already present, so we just keep it as it is
            parse = false;
            add = false;
          }
        } else {
          parse = true;
        }
        if (parse) {
          wNode = CXtdRepHtmNodeTagHtmTag.parserNewInstance(pPageMgr, wTagHtml, aHtml, pReport);
        }
      }

      // This is the fallback for tags that are not parsed and for a failed parse.
      if (wNode == null) {
        // If nothing above is successfull, just create this node
        wNode = CXtdRepHtmNodeTagHtmNoTag.parserNewInstance(pPageMgr, wTagHtml, aHtml);
      }

      // An invalid node is still returned to the parser but is not registered, so loadCheck treats
      // its tag as missing.
      if (!wNode.isValid()) {
        loadWarningAdd(CXtdIdRsrc.msg_page_parse_htmtag_invalid, aTagName, dispHtmlStr(aHtml));
      } else if (add) {
        pListTagHtml.put(wNode);
      }
    }
    return wNode;
  }

  @Override
  public CXtdRepHtmNode parseHdlNewHtmlNode(String aHtml) {
    return CXtdRepHtmNodeHtml.parserNewInstance(pPageMgr, aHtml, pReport);
  }

  @Override
  public CXtdRepHtmNode parseHdlNewError(int aCptErr, int aLinePos, int aCharPos, String aMsg, String aHtml) {
    CXtdRepHtmNodeError wNode = null;

    wNode = CXtdRepHtmNodeError.parserNewInstance(pPageMgr, aCptErr, aLinePos, aCharPos, aMsg);

    wNode = new CXtdRepHtmNodeError(pPageMgr, aCptErr, aLinePos, aCharPos, aMsg);

    // Create an error
    StringBuilder wSB = new StringBuilder();
    // The counter is zero-padded to three digits, for example 7 gives "[007] " followed by the
    // message. A null message is written as an empty text.
    wSB.append("[").append(CXtdStringUtils.formatInt("%03d", aCptErr)).append("] ").append(aMsg == null ? "": aMsg).append("\n");
    wSB.append("Line[").append(aLinePos).append(" - Pos[").append(aCharPos).append("]\n");
    // The HTML excerpt is added only when present, after removing characters the parser marks as
    // bad.
    if (aHtml != null && !aHtml.isEmpty()) {
      wSB.append("Html[").append(CXtdRepHtmParser.htmlRemoveBadChars(aHtml)).append("]");
    }
    loadErrAddMsg(wSB.toString());

    return wNode;
  }

  @Override
  public void parseHdlAddHtmlAfter(String aHtml, CXtdRepHtmNode aNode) {
    if (aNode != null) {
      aNode.loadHtmlAfter(aHtml);
    }
  }

  @Override
  public void parseHdlAddWarning(CXtdIdRsrc aMsg, Object... aParams) {
    loadWarningAdd(aMsg, aParams);
  }

  @Override
  public boolean parseHdlTraceOn() {
    return pTraceParserOn;
  }

  // *************************************************************************************************
  // Utility functions
  public CXtdRepository getReposit() {
    return pPageMgr.getRepository();
  }

  protected String dispHtmlStr(String aHtml) {
    return CXtdStringUtils.str2HtmlStr(aHtml, 100, true);
  }

  /**
   * @return The current page alias during the load
   */
  public CXtdRepParamPAG getPageAlias() {
    return pAlias;
  }

  /**
   * Add a message err to the current report
   */
  public void loadErrAddMsg(String aMsg) {
    pReport.rptErrAddStr(aMsg);
  }

  /**
   * Add an exception error to the report
   * 
   * @param e
   *          The generated exception
   * @param aMessage
   *          The error message resource id
   * @param aParams
   *          The params used to customize the message
   */
  public void loadErrAdd(Throwable e, CXtdIdRsrc aMessage, Object... aParams) {
    pReport.rptErrAdd(e, aMessage, aParams);
  }

  /**
   * Add an error to the current report
   * 
   * @param aMsg
   *          The error message resource id
   * @param aParams
   *          The params used to customize the message
   */
  public void loadErrAdd(CXtdIdRsrc aMsg, Object... aParams) {
    pReport.rptErrAdd(aMsg, aParams);
  }

  public boolean loadErrHas() {
    return pReport.rptHasError();
  }

  /**
   * Add a warning to the current report
   * 
   * @param aMsg
   *          The error message resource id
   * @param aParams
   *          The params used to customize the message
   */
  public void loadWarningAdd(CXtdIdRsrc aMsg, Object... aParams) {
    pReport.rptWarnAdd(aMsg, aParams);
  }

  /**
   * Add a warning to the current report
   * 
   * @param e
   *          The generated exception
   * @param aMessage
   *          The warning message resource id
   * @param aParams
   *          The params used to customize the message
   */
  public void loadWarningAdd(Throwable e, CXtdIdRsrc aMessage, Object... aParams) {
    pReport.rptWarnAdd(e, aMessage, aParams);
  }

  public boolean loadWarningHas() {
    return pReport.rptHasWarning();
  }

  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {
    StringBuilder wSB = super.descrToBuilder(aSB);
    wSB.append(pReport == null ? "No report": pReport.rptToText(true));
    return wSB;
  }
}
