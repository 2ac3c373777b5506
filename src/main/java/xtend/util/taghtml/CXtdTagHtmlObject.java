/*
 * Models an HTML object element together with its nested param children, which are kept in a map
 * keyed by the lowercased param name. On parse, parseChilds reads params one after another from
 * the child markup and stores each one that has a valid id. On output, childsToHtml writes each
 * stored param on its own line in stored order and calls doAfterHtmlParam after each one. Classid
 * and codebase are plain attributes, while the param methods read and change the map.
 */
package xtend.util.taghtml;

import java.util.List;

import xtend.util.id.CXtdIdLowCase;
import xtend.util.list.CXtdListMap;
import xtend.util.list.CXtdListMapEntry;
import xtend.util.report.IXtdProcRptReport;

public class CXtdTagHtmlObject extends CXtdTagHtml {
  public static final CXtdIdLowCase OBJECT_ATTR_CLASSID =
    new CXtdIdLowCase("classid");
  public static final CXtdIdLowCase OBJECT_ATTR_CODEBASE =
    new CXtdIdLowCase("codebase");

  /**
   * Params in the order they were parsed or appended, keyed by lowercased name.
   */
  private CXtdListMap<CXtdIdLowCase,CXtdTagHtmlObjectParam> pParams;




  /**
   * Calls the protected constructor first so that pParams exists before parse fills it through
   * parseChilds.
   */
  public CXtdTagHtmlObject(String aHtml, IXtdProcRptReport aReport) {
    this();
    parse(aHtml,aReport);
  }



  protected CXtdTagHtmlObject() {
    super(true);
    pParams=new CXtdListMap<CXtdIdLowCase,CXtdTagHtmlObjectParam>(true,0);
  }



  /**
   * A null source leaves the copy with an empty param map.
   */
  public CXtdTagHtmlObject(CXtdTagHtmlObject aTag) {
    super(aTag);
    pParams=new CXtdListMap<CXtdIdLowCase,CXtdTagHtmlObjectParam>(true,0);
    if (aTag!=null)
      pParams=aTag.pParams.clone();
  }



  public CXtdTagHtmlObject clone() {
    return new CXtdTagHtmlObject(this);
  }




  public boolean isPostFormField() {
    return false;
  }



  protected boolean parseChilds(String aChildHtml, int aFirstCharIdx, int aLength, IXtdProcRptReport aReport) {
    super.parseChilds(aChildHtml, aFirstCharIdx, aLength, aReport);
    boolean wChildsValid=true;
    boolean wStop=false;
    int wFirstIdx=aFirstCharIdx;

    // Each pass parses one param starting at wFirstIdx. An empty parse ends the loop normally, an
    // invalid one ends it with false, and otherwise the index moves past that param. For one good
    // param followed by a malformed one, the first is stored, the loop stops at the second, and
    // false is returned.
    while (!wStop && wFirstIdx>=0 && wFirstIdx<aLength) {
      CXtdTagHtmlObjectParam wParam=
        new CXtdTagHtmlObjectParam(aChildHtml, wFirstIdx, aLength, aReport);
      wStop=wParam.isHtmlEmpty();
      if (!wStop) {
        wChildsValid&=wParam.isHtmlValid();
        wStop=!wChildsValid;
        if (!wStop) {
          wFirstIdx=wParam.parseGetLastIdx();
          if (pTrace)
            toConsole("add param "+wParam);
          CXtdIdLowCase wId=wParam.getParamId();
          // A param whose name gives no valid id is skipped over but not stored, so it is lost on
          // output.
          if (wId.isValid())
            pParams.add(new CXtdListMapEntry<CXtdIdLowCase,CXtdTagHtmlObjectParam>(wId,wParam));
        }
      }
    }

    return wChildsValid;
  }



  protected void childsToHtml(StringBuilder aHtml) {
    for (CXtdListMapEntry<CXtdIdLowCase,CXtdTagHtmlObjectParam> xEntry : pParams.getList()) {
      CXtdTagHtmlObjectParam wParam=xEntry.getValue();
      aHtml.append('\n').append(wParam.toHtml());
      doAfterHtmlParam(wParam);
    }
  }



  protected void doAfterHtmlParam(CXtdTagHtmlObjectParam aParam) {}



  public List<CXtdListMapEntry<CXtdIdLowCase,CXtdTagHtmlObjectParam>> getParams() {
    return pParams.getList();
  }



  public boolean hasParam(CXtdIdLowCase aName) {
    return pParams.containsKey(aName);
  }



  public CXtdTagHtmlObjectParam getParam(CXtdIdLowCase aName) {
    return pParams.getFirstValue(aName);
  }



  public CXtdTagHtmlObjectParam removeParam(CXtdIdLowCase aName) {
    return pParams.removeFirstValue(aName);
  }



  /**
   * The new param is kept only when its name yields a valid id.
   */
  public void appendParam(String aName, String aValue) {
    CXtdTagHtmlObjectParam wParam=new CXtdTagHtmlObjectParam(aName, aValue);
    CXtdIdLowCase wId=wParam.getParamId();
    if (wId.isValid())
      pParams.add(new CXtdListMapEntry<CXtdIdLowCase,CXtdTagHtmlObjectParam>(wId,wParam));
  }



  public boolean hasClassid() {
    return !checkAttributeEmpty(OBJECT_ATTR_CLASSID);
  }



  public void setClassid(String aId) {
    setAttribute(OBJECT_ATTR_CLASSID, aId);
  }



  public String getClassid() {
    return getAttributeValue(OBJECT_ATTR_CLASSID);
  }



  public boolean hasCodebase() {
    return !checkAttributeEmpty(OBJECT_ATTR_CODEBASE);
  }



  public void setCodebase(String aId) {
    setAttribute(OBJECT_ATTR_CODEBASE, aId);
  }



  public String getCodebase() {
    return getAttributeValue(OBJECT_ATTR_CODEBASE);
  }



  /**
   * Updates the first param with this id in place, keeping its position, or appends a new one at
   * the end. A null or invalid id does nothing.
   */
  public void setParam(CXtdIdLowCase aId, String aValue) {
    if (aId!=null && aId.isValid()) {
      CXtdTagHtmlObjectParam wParam=pParams.getFirstValue(aId);
      if (wParam==null)
        appendParam(aId.getStrId(), aValue);
      else
        wParam.setAttrValue(aValue);
    }
  }




}
