/*
 * Keeps tokens in a map keyed by each token's own id, so one id holds at most one token. Tokens
 * are added with putToken and looked up by id. getSortedArray gives the id-ordered view that
 * descrToBuilder walks to print each token's id and type.
 */
package xtend.server.rsrcxtend.reposit.param;

import java.util.Arrays;
import java.util.Collection;

import xtend.server.common.CXtdObjectUtils;
import xtend.server.rsrcxtend.reposit.CXtdRepositObjectXml;
import xtend.util.id.CXtdId;
import xtend.util.list.CXtdMapKeyId;

/**
 ******************************************************* <P/>
<B>CXtdRepParamTokenList</B>
<BR/> Container class for a list of CXtdRepParamToken items

 *
@see CXtdRepParamToken

 */
public class CXtdRepParamTokenList extends CXtdObjectUtils {

  //====================================
  //= Fields
  //====================================

  private CXtdMapKeyId<CXtdId, CXtdRepParamToken> pTokens = new CXtdMapKeyId<>(128);

  //====================================

  public CXtdRepParamTokenList() {
  }

  // Control ===============================

  /** clear all token(s) */
  public void clear() {
    pTokens.clear();
  }

  public int getSize() {
    return pTokens.size();
  }

  public CXtdRepParamToken getToken(CXtdId aId) {
    return pTokens.get(aId);
  }

  public Collection<CXtdRepParamToken> getTokens() {
    return pTokens.values();
  }

  public CXtdRepParamToken putToken(CXtdRepParamToken aToken) {
    if (aToken == null) return null;
    // A null token is ignored and gives null; a token whose id is already present takes over that
    // id's entry, and the map's put result is returned.
    return pTokens.put(aToken.xtdIdGet(), aToken);
  }

  public CXtdRepParamToken[] getSortedArray() {
    // The values are copied into a new array, so sorting leaves the map as it was; the order comes
    // from the id comparator of CXtdRepositObjectXml.
    CXtdRepParamToken[] wArray = pTokens.values().toArray(new CXtdRepParamToken[pTokens.size()]);
    Arrays.sort(wArray, CXtdRepositObjectXml.getComparatorId());
    return wArray;
  }

  // Description ===========================

  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {
    // A null builder is replaced by a new one, so the title and token lines always have a target.
    StringBuilder wSB = (aSB == null) ? new StringBuilder() : aSB;

    descrAddTitle(wSB, "Token list - Count [" + getSize() + "]");
    for (CXtdRepParamToken xToken : getSortedArray()) {
      // Each token's lines are built in their own builder so that descrAddIndent indents them as
      // one block under the title.
      StringBuilder wTmp = new StringBuilder();
      descrAddProp(wTmp, "Id", xToken.xtdIdGetStr());
      descrAddProp(wTmp, "Type", xToken.getTypeDecsr());
      descrAddIndent(wSB, wTmp);
    }
    return wSB;
  }

}
