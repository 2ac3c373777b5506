/*
 * Represents a special token from the repository. Its token type is always SPECIAL, its id is a
 * plain CXtdId built from the loaded string, and three predicates compare that id with the stamp,
 * block line style and auto-id constants. Instances come only from newInstance, which creates them
 * and loads them.
 */
package xtend.server.rsrcxtend.reposit.param;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.enums.EXtdTokenType;
import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdTokenSPE;
import xtend.util.id.CXtdIdXmlRsrc;

public final class CXtdRepParamSPE extends CXtdRepParamToken {

  private CXtdRepParamSPE(CXtdRepositObject aCreator) {
    super(aCreator, CXtdIdXmlRsrc.RSRC_SPE);
  }

  //======================================
  //= Loader                             =
  //======================================

  @Override
  protected CXtdId loadNewId(String aId) {
    return new CXtdId<>(aId);
  }

  //======================================
  //= Functions                          =
  //======================================

  @Override
  public boolean isStamp() {
    return xtdIdGet().equals(CXtdIdTokenSPE.SPE_STAMP);
  }

  public boolean isBLCLineStyle() {
    return xtdIdGet().equals(CXtdIdTokenSPE.SPE_LINE_STYLE);
  }

  public boolean isAutoId() {
    return xtdIdGet().equals(CXtdIdTokenSPE.SPE_AUTOID);
  }

  @Override
  public EXtdTokenType getTokenType() {
    // This fixed type makes isSPE and acceptChilds in CXtdRepParamToken return true for every
    // instance.
    return EXtdTokenType.SPECIAL;
  }

  //========= Static Factory

  public static CXtdRepParamSPE newInstance(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aElmt) {
    CXtdRepParamSPE wInst = new CXtdRepParamSPE(aCreator);
    wInst.load(aLoader, aElmt);
    return wInst;
  }

} //Class
