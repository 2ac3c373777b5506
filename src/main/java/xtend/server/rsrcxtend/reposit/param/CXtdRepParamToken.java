/*
 * Base for repository parameters that act as tokens. Each subclass reports one EXtdTokenType, and
 * every type predicate here compares getTokenType with a single constant, so a subclass only has
 * to supply the type. isToken is overridden to return true, and acceptChilds allows child tokens
 * only for the condition, block and special types.
 */
package xtend.server.rsrcxtend.reposit.param;

import xtend.server.rsrcxtend.enums.EXtdTokenType;
import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdXmlRsrc;

public abstract class CXtdRepParamToken<ClassId extends CXtdId> extends CXtdRepParam<ClassId> {

  protected CXtdRepParamToken(CXtdRepositObject aCreator, CXtdIdXmlRsrc aRsrcId) {
    super(aCreator, aRsrcId);
  }

  protected CXtdRepParamToken(CXtdRepositObject aCreator, CXtdIdXmlRsrc aRsrcId, ClassId aId, String aDescr) {
    super(aCreator, aRsrcId, aId, aDescr);
  }

  //======================================
  //= Functions                          =
  //======================================

  public abstract EXtdTokenType getTokenType();

  @Override
  public boolean isToken            () { return true; }
  /**
   * For example, a FIELD or DYNLINK token returns false, while a SPECIAL token such as
   * CXtdRepParamSPE returns true.
   */
  public boolean acceptChilds       () { return isCND() || isBLC() || isSPE(); }
  public boolean isDLK              () { return getTokenType() == EXtdTokenType.DYNLINK  ; }
  public boolean isFLD              () { return getTokenType() == EXtdTokenType.FIELD    ; }
  public boolean isCND              () { return getTokenType() == EXtdTokenType.CONDITION; }
  public boolean isBLC              () { return getTokenType() == EXtdTokenType.BLOCK    ; }
  public boolean isSPE              () { return getTokenType() == EXtdTokenType.SPECIAL  ; }
  public boolean isPAG              () { return getTokenType() == EXtdTokenType.PAGE     ; }
  /**
   * A null type is answered false before any comparison.
   */
  public boolean isType(EXtdTokenType aType) { if (aType==null) return false;
                                          else return getTokenType() == aType; }
  /**
   * Returns the enum constant's name, e.g. SPECIAL, which the token list prints as the Type
   * property.
   */
  public String  getTypeDecsr       () { return getTokenType().name(); }

  //======================================
  //= Documentation                      =
  //======================================

  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {
    StringBuilder wTmp = super.descrToBuilder(aSB);
    return wTmp;
  }

}
