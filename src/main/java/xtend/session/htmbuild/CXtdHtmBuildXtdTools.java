package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeXtd;
import xtend.session.CXtdSessObject;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.http.CXtdHttpResponse;

//Tools user interface, displayed only when trace display is on.
public class CXtdHtmBuildXtdTools extends CXtdHtmBuildNode<CXtdRepHtmNodeXtd> {

  private final boolean pDefautHidden = false; //default hidden state

  //-------------------
  //------Build--------
  //-------------------
  //
  public CXtdHtmBuildXtdTools(CXtdSessObject aCreator, CXtdRepHtmNodeXtd aNode) {
    super(aCreator, aNode);

  }

  @Override
  // build the Html tools user interface into aBuf
  protected boolean computeHtml(CXtdHttpResponse aBuf) throws CXtdExceptAgt {
    // The tools UI is sent only when trace display is on; the method returns true either way.
    if (getCtxBase().isDisplayTraceOn())
      aBuf.send(getCtxBase().getToolsSettings().htmlGetUserInterface(this, false));
    return true; //include result ok
  }

}
