/*
 * Extends repository objects with an XML resource identifier that records where the object was
 * defined. Identifier checking is left to the parent. A factory supplies a comparator for sorting
 * these objects by identifier.
 */
package xtend.server.rsrcxtend.reposit;

import xtend.server.CXtdServerObject;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdXmlRsrc;

public abstract class CXtdRepositObjectXml<ClassId extends CXtdId> extends CXtdRepositObject<ClassId> {
  static private long     pCpt    = 0;
  /**
   * Resource identifier fixed at construction. The class exposes no setter for it.
   */
  private CXtdIdXmlRsrc pRsrcId = null;

  protected CXtdRepositObjectXml(final CXtdServerObject aCreator, final CXtdIdXmlRsrc aRsrcId, final ClassId aId) {
    super(aCreator, aId);
    pRsrcId = aRsrcId;
  }

  //
  //  __ _  _ _    ___ ____ ____ ____
  // / _ \|\| | |__| |    |___ [__
  // \___/| \| |  | |___ |___ ___]
  //

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
  }

  public CXtdRepositObjectXml(final CXtdRepositObject aCreator, final CXtdIdXmlRsrc aRsrcId, final ClassId aId) {
    super(aCreator, aId);
    pRsrcId = aRsrcId;
  }

  private void allocTrace(final boolean aNew) {
    if (aNew) {
      pCpt++;
      System.out.println("New XmlObj[" + getClassName() + "] - Id[" + xtdIdGetStr() + "] - CPt[" + pCpt + "]");
    }
    else {
      pCpt--;
      System.out.println("Fin XmlObj[" + getClassName() + "] - Id[" + xtdIdGetStr() + "] - CPt[" + pCpt + "]");
    }
  }

  //
  //    ____ ____ ___ ___ ____ ____ ____
  //    | __ |___  |   |  |___ |__/ [__
  //    |__] |___  |   |  |___ |  \ ___]
  //

  // Resource #########################################

  public CXtdId getRsrcId() {
    return pRsrcId;
  }

  //
  // _    ____ ____ ___
  // |    |  | |__| |  \
  // |___ |__| |  | |__/
  //

  @Override
  public boolean loadCheck(final IXtdRepLoadRpt aLoader) {
    // Adds no checks of its own: only the identifier test inherited from the parent applies.
    return super.loadCheck(aLoader);
  }

  /**
   * A new comparator is built on every call. It sorts by xtdIdGet and treats null objects as
   * equal.
   */
  public static CXtdComparatorId getComparatorId() {
    return new CXtdComparatorId<>();
  }
}
