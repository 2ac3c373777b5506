/*
 * Models a select element whose option children are parsed into an ordered list and written back
 * one per line. pSelected caches the option currently marked selected. Parsing, copying and
 * selectValue each update it so that selectValue can clear the old mark before setting a new one.
 * Options can also be appended from value and label pairs.
 */
package xtend.util.taghtml;

import java.util.Map;

import xtend.util.list.CXtdList;
import xtend.util.report.IXtdProcRptReport;

public class CXtdTagHtmlSelect extends CXtdTagHtml {
  public static final String OPT_START="<opt";
  public static final String OPT_END=">";

  private CXtdList<CXtdTagHtmlSelectOpt> pOptions;
  /**
   * Cached selected option. Appending options never changes it.
   */
  private CXtdTagHtmlSelectOpt pSelected;



  public CXtdTagHtmlSelect(String aHtml, IXtdProcRptReport aReport) {
    super(true);
    pOptions=new CXtdList<CXtdTagHtmlSelectOpt>();
    pSelected=null;
    parse(aHtml,aReport);
  }



  /**
   * The cache is rebuilt from the copied options, taking the first one marked selected.
   */
  public CXtdTagHtmlSelect(CXtdTagHtmlSelect aTag) {
    super(aTag);
    pOptions=new CXtdList<CXtdTagHtmlSelectOpt>();
    pSelected=null;
    if (aTag!=null) {
      pOptions=aTag.pOptions.clone();
      for (CXtdTagHtmlSelectOpt xOpt : pOptions.getList()) {
        if (xOpt.isSelected()) {
          pSelected=xOpt;
          break;
        }
      }
    }
  }



  public CXtdTagHtmlSelect clone() {
    return new CXtdTagHtmlSelect(this);
  }




  /**
    @see xtend.util.taghtml.CXtdTagHtml#isPostFormField()
  */
  public boolean isPostFormField() {
    return true;
  }



  protected boolean parseChilds(String aChildHtml, int aFirstCharIdx, int aLength, IXtdProcRptReport aReport) {
    super.parseChilds(aChildHtml, aFirstCharIdx, aLength, aReport);
    boolean wChildsValid=true;
    boolean wStop=false;
    int wFirstIdx=aFirstCharIdx;

    // An empty option ends the list, an invalid one stops parsing with false, and otherwise the
    // index jumps past the option. A selected option seen later replaces an earlier one in
    // pSelected.
    while (!wStop && wFirstIdx>=0 && wFirstIdx<aLength) {
      CXtdTagHtmlSelectOpt wOpt=
        new CXtdTagHtmlSelectOpt(aChildHtml, wFirstIdx, aLength, aReport);
      if (wOpt.isSelected())
        pSelected=wOpt;
      wStop=wOpt.isHtmlEmpty();
      if (!wStop) {
        wChildsValid&=wOpt.isHtmlValid();
        wStop=!wChildsValid;
        if (!wStop) {
          wFirstIdx=wOpt.parseGetLastIdx();
          if (pTrace)
            toConsole("add option "+wOpt);
          pOptions.add(wOpt);
        }
      }
    }

    return wChildsValid;
  }



  protected void childsToHtml(StringBuilder aHtml) {
    for (CXtdTagHtmlSelectOpt xOpt : pOptions.getList()) {
      aHtml.append('\n').append(xOpt.toHtml());
    }
  }



  /**
   * Compares values without regard to case and returns the first match, or null if none matches. A
   * null value searches for the empty string. With options valued a and B, asking for b returns
   * the second option.
   */
  public CXtdTagHtmlSelectOpt getOptions(String aValue) {
    aValue=aValue==null ? "" : aValue;
    CXtdTagHtmlSelectOpt wResult=null;

    for (CXtdTagHtmlSelectOpt xOpt : pOptions.getList()) {
      String wVal=xOpt.getAttrValue();
      if (wVal!=null && wVal.equalsIgnoreCase(aValue)) {
        wResult=xOpt;
        break;
      }
    }
    return wResult;
  }



  public void appendOption(String aValue, String aLabel) {
    pOptions.add(new CXtdTagHtmlSelectOpt(aValue,aLabel));
  }



  public void appendOption(int aValue, String aLabel) {
    pOptions.add(new CXtdTagHtmlSelectOpt(String.valueOf(aValue), aLabel));
  }



  public void appendOptions(Map.Entry<String,String> []aOpts) {
    if (aOpts!=null && aOpts.length!=0) {
      for (Map.Entry<String,String> xEntry : aOpts) {
        appendOption(xEntry.getKey(), xEntry.getValue());
      }
    }
  }


  /**
   * If no option matches, the old selection is still cleared, so nothing stays selected.
   */
  public void selectValue(String aValue) {
    if (pSelected!=null)
      pSelected.setSelected(false);

    pSelected=getOptions(aValue);
    if (pSelected!=null)
      pSelected.setSelected(true);
  }

}
