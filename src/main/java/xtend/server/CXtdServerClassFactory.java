/*
 * Builds the session, HTML agent, page loader and HTML parser objects that the server side uses,
 * each from the arguments its caller passes. Most methods only run a constructor and return the
 * new object; session creation does more, initializing the session against the factory's context
 * base and writing a trace line with its id. Callers reach this factory through the server context
 * that was given to the constructor.
 */
package xtend.server;

import xtend.server.rsrcxtend.page.CXtdRepPageLoader;
import xtend.server.rsrcxtend.page.CXtdRepPageManager;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmParser;
import xtend.server.rsrcxtend.page.parser.IXtdHtmlParserHandler;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamPAG;
import xtend.session.CXtdSessObject;
import xtend.session.CXtdSessionBasic;
import xtend.session.agent.CXtdAgentHtml;
import xtend.util.report.IXtdProcRptReport;

/**
 * Server Class Factory
 *
 */
public class CXtdServerClassFactory extends CXtdServerObject
{
  public CXtdServerClassFactory(CXtdServerContext aCtx)
  {
    super(aCtx);
  }

  /**
   * The new session gets the container session id, is initialized against the context base, and
   * its trace records the resulting session id.
   */
  public CXtdSessionBasic newXtendSessionMain(String aTomCatId) throws Exception
  {
    // The begin and end trace steps form a pair, written only when tracing is on; if construction
    // or init throws, the end step is skipped and the exception reaches the caller.
    if (traceOn()) traceBeginStep("ClassFactory : newXtendSessionMain");
    CXtdSessionBasic wXtendSess = new CXtdSessionBasic(aTomCatId);
    // init runs before the trace write, so the logged id is the one the initialized session
    // reports.
    wXtendSess.init(getCtxBase());
    wXtendSess.traceWrite("New XTEND session created  - ID=[" + wXtendSess.getXtendSessId() + "]");
    if (traceOn()) traceEndStep();
    return wXtendSess;
  }

  public CXtdAgentHtml newXtendAgentHtml(CXtdSessObject aCreator) throws Exception
  {
    return new CXtdAgentHtml(aCreator);
  }

  public CXtdRepPageLoader newPageLoader(CXtdSessObject aCreator, CXtdRepPageManager aPageMgr, IXtdProcRptReport aReport)
  {
    return new CXtdRepPageLoader(aCreator, aPageMgr, aReport);
  }

  public CXtdRepHtmParser newHtmlParser(CXtdSessObject aCreator, CXtdRepParamPAG aPageParam, IXtdHtmlParserHandler aHandler, String aHtml) throws Exception
  {
    return new CXtdRepHtmParser(aCreator, aPageParam, aHandler, aHtml);
  }
}
