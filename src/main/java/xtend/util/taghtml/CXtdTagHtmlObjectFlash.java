/*
 * Specializes the object tag for an embedded movie. After parsing, it drops the src and base
 * params and fills in a default classid, a default codebase and a wmode param of opaque when these
 * are missing. On output it writes the usual params and then an embed element built from the same
 * data, so the markup carries both forms. In that embed, the id attribute becomes a name and
 * classid and codebase are left out. Each param becomes an attribute, with movie renamed to src,
 * and scale and salign are placed after all others before the plugin page and type are set.
 */
package xtend.util.taghtml;

import java.util.List;

import xtend.util.CXtdServerUrl;
import xtend.util.id.CXtdIdLowCase;
import xtend.util.list.CXtdListMapEntry;
import xtend.util.report.IXtdProcRptReport;

public class CXtdTagHtmlObjectFlash extends CXtdTagHtmlObject {
  private static final String FLASH_DEFVAL_CLSID="clsid:D27CDB6E-AE6D-11cf-96B8-444553540000";
  private static final String FLASH_DEFVAL_CODEBASE="http://download.macromedia.com/pub/shockwave/cabs/flash/swflash.cab#version=6,0,40,0";
  private static final String FLASH_DEFVAL_PLUGINPAGE="http://www.macromedia.com/go/getflashplayer";
  private static final CXtdIdLowCase FLASH_ATTR_MOVIE=new CXtdIdLowCase("movie");
  private static final CXtdIdLowCase FLASH_ATTR_SCALE=new CXtdIdLowCase("scale");
  private static final CXtdIdLowCase FLASH_ATTR_SALIGN=new CXtdIdLowCase("salign");
  private static final CXtdIdLowCase FLASH_ATTR_BASE=new CXtdIdLowCase("base");
  private static final CXtdIdLowCase FLASH_ATTR_CLASSID=new CXtdIdLowCase("classid");
  private static final CXtdIdLowCase FLASH_ATTR_CODEBASE=new CXtdIdLowCase("codebase");
  private static final CXtdIdLowCase FLASH_ATTR_WMODE=new CXtdIdLowCase("wmode");
  private static final String FLASH_WMODE_OPAQUE="opaque";


  /**
   * The implicit super() runs the protected parent constructor, which creates the param map before
   * parse. The removals run before the defaults are filled in.
   */
  public CXtdTagHtmlObjectFlash(String aHtml, IXtdProcRptReport aReport) {
    parse(aHtml,aReport);
    super.removeParam(HTMTAG_ATTR_SRC);
    super.removeParam(FLASH_ATTR_BASE);
    if (!super.hasClassid())
      super.setClassid(FLASH_DEFVAL_CLSID);
    if (!super.hasCodebase())
      super.setCodebase(FLASH_DEFVAL_CODEBASE);
    if (!super.hasParam(FLASH_ATTR_WMODE))
      super.setParam(FLASH_ATTR_WMODE, FLASH_WMODE_OPAQUE);
  }



  public CXtdTagHtmlObjectFlash(CXtdTagHtmlObjectFlash aTag) {
    super(aTag);
  }



  public CXtdTagHtmlObjectFlash clone() {
    return new CXtdTagHtmlObjectFlash(this);
  }



  protected void childsToHtml(StringBuilder aHtml) {
    super.childsToHtml(aHtml);
    CXtdTagHtmlEmbed wEmbed=new CXtdTagHtmlEmbed();

    // put attributes from this object into embedded element
    for (CXtdTagHtmlAttrib xAttr : getAttributes()) {
      CXtdIdLowCase wId=xAttr.xtdIdGet();
      // transform id to name=
      if (wId.equals(HTMTAG_ATTR_ID)) {
        wEmbed.setAttrName(super.getAttrId());
      } else {
        // ignore (unnecessary) object attributes
        if (!wId.equals(FLASH_ATTR_CLASSID) && !wId.equals(FLASH_ATTR_CODEBASE))
          wEmbed.setAttribute(wId, xAttr.getValue());
      }
    }

    // adjust order of parameters (move 'scale' and 'salign' to end of list)
    CXtdTagHtmlObjectParam wParamScale=null;
    CXtdTagHtmlObjectParam wParamSalign=null;

    List<CXtdListMapEntry<CXtdIdLowCase,CXtdTagHtmlObjectParam>> wParams=getParams();
    for (CXtdListMapEntry<CXtdIdLowCase,CXtdTagHtmlObjectParam> xEntry : wParams) {
      CXtdIdLowCase wId=xEntry.getKey();
      CXtdTagHtmlObjectParam wParam=xEntry.getValue();
      if (wId.equals(FLASH_ATTR_SCALE)) {
        wParamScale=wParam;
      } else {
        if (wId.equals(FLASH_ATTR_SALIGN)) {
          wParamSalign=wParam;
        } else {
          // transform 'movie' to 'src'
          if (wId.equals(FLASH_ATTR_MOVIE))
            wEmbed.setAttribute(HTMTAG_ATTR_SRC, wParam.getAttrValue(), true);
          else
            wEmbed.setAttribute(wId, wParam.getAttrValue(), true);
        }
      }
    }
    if (wParamScale!=null)
      wEmbed.setAttribute(FLASH_ATTR_SCALE, wParamScale.getAttrValue(), true);
    if (wParamSalign!=null)
      wEmbed.setAttribute(FLASH_ATTR_SALIGN, wParamSalign.getAttrValue(), true);
    wEmbed.setAttrPluginpage(FLASH_DEFVAL_PLUGINPAGE);
    wEmbed.setTypeFlash();
    aHtml.append('\n').append(wEmbed.toHtml());
  }



  /**
   * A null URL sets the param to an empty string rather than removing it.
   */
  public void setParamMovieURL(CXtdServerUrl aValue) {
    setParam(FLASH_ATTR_MOVIE, aValue==null ? "" : aValue.toString());
  }



  /**
   * This can add a base param back even though the parsing constructor removes it.
   */
  public void setParamBaseURL(CXtdServerUrl aValue) {
    setParam(FLASH_ATTR_BASE, aValue==null ? "" : aValue.toString());
  }




}
