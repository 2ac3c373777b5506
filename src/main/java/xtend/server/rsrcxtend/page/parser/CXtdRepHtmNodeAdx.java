/*
 * Extends the page tree node for nodes that stand for repository tokens, holding the parser token
 * info and the repository parameter that describe them. The node id comes from that parameter, and
 * the BLC, DLK and stamp checks are answered by it, so they need it set. getFirstParentBLC climbs
 * through getParentNode, and the static getParamToken looks up a token's parameter in a
 * repository.
 */
package xtend.server.rsrcxtend.page.parser;

import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamToken;
import xtend.session.htmbuild.CXtdHtmBuildNodeAdx;
import xtend.util.CXtdTokenName;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;

public abstract class CXtdRepHtmNodeAdx<ClassProcess extends CXtdHtmBuildNodeAdx,
                                        ClassParam extends CXtdRepParamToken>
                                    extends CXtdRepHtmNode<ClassProcess> {

  private CXtdParserTokenInfo pTokenInfo= null;
  private ClassParam pParam= null;

  public CXtdRepHtmNodeAdx(
      CXtdServerObject aCreator,
      ClassParam aX3Param,
      CXtdParserTokenInfo aToken,
      String aHtmlSrc) {
    // A null parameter gives CXtdId.EMPTY_ID as id; token info defaults to EMPTY_TOKEN_INFO so
    // getTokenName has an object to ask.
    super(aCreator, ((aX3Param != null) ? aX3Param.xtdIdGet() : CXtdId.EMPTY_ID), aHtmlSrc);
    pTokenInfo = (aToken == null) ? CXtdParserTokenInfo.EMPTY_TOKEN_INFO : aToken;
    pParam = aX3Param;
  }

  protected CXtdRepHtmNodeAdx(CXtdRepHtmNodeAdx<ClassProcess,ClassParam> aNode) {
    super(aNode);
    // Token info and parameter are copied only from a valid source node; otherwise both stay null.
    if (aNode != null && aNode.isValid()) {
      pTokenInfo = aNode.pTokenInfo;
      pParam= aNode.getParam();
    }
  }

  @Override
  public void destroy() {
    // Cleared after super.destroy has torn down the subtree and detached the node.
    super.destroy();
    pParam = null;
    pTokenInfo = null;
  }

  public CXtdTokenName getTokenName() {
    return pTokenInfo.getTokenName();
  }

  public CXtdIdBlock getBlockId() {
    return getTokenName().getBlockId();
  }

  public boolean hasBlockId() {
    return getTokenName().hasBlockName();
  }

  public IXtdRepHtmParams getHtmlParams() {
    return pTokenInfo.getHtmlParams();
  }

  public ClassParam getParam() {
    return pParam;
  }


  @Override
  public boolean isNodeAdx() {
    return true;
  }

  /**
   * Answered by pParam, so it needs a non-null parameter.
   */
  public boolean isNodeBLC() {
    return pParam.isBLC();
  }

  public boolean isNodeDLK() {
    return pParam.isDLK();
  }

  public boolean isStamp() {
    return pParam.isStamp();
  }

  /**
   * Starts at the parent and skips nodes that are not Adx or not BLC; null when no ancestor
   * matches.
   */
  public CXtdRepHtmNodeBLC getFirstParentBLC(boolean aMulti) {
    for (CXtdRepHtmNode wParent = getParentNode(); wParent != null; wParent = wParent.getParentNode()) {
      if (wParent.isNodeAdx() && (((CXtdRepHtmNodeAdx) wParent).isNodeBLC())) {
        CXtdRepHtmNodeBLC wBLC = (CXtdRepHtmNodeBLC) wParent;
        // first BLC parent whose multi flag equals aMulti
        if (!(aMulti ^ wBLC.isMulti())) {
          return (CXtdRepHtmNodeBLC) wParent;
        }
      }
    }
    return null;
  }

  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {
    return super.descrToBuilder(aSB);
  }


  public static CXtdRepParamToken getParamToken(CXtdRepository aReposit, CXtdParserTokenInfo aTokenInfo) {
    // Missing or invalid token info gives null without touching aReposit.
    if (aTokenInfo != null && aTokenInfo.isValid()) {
      return aReposit.getParamToken(aTokenInfo.getRepTokenId());
    } else {
      return null;
    }
  }

}
