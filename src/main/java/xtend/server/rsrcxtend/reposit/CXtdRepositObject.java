/*
 * Provides the base for repository objects: a typed identifier, the XML tag and attribute names
 * shared by subclasses, and tolerant string parsers. Loading calls loadSetId and loadCheck, then
 * the loadDoAfter hook. Parsers turn empty or malformed text into a default value rather than an
 * exception. Checks report problems through an IXtdRepLoadRpt instead of throwing, so one load can
 * collect many messages.
 */
package xtend.server.rsrcxtend.reposit;

import com.ixvodex.util.CXDomUtils;

import org.w3c.dom.Element;

import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.enums.EXtdYesNo;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.IXtdId;

public class CXtdRepositObject<ClassId extends CXtdId> extends CXtdServerObject implements IXtdId<ClassId> {
  /**
   * Static counter shared by every instance, so it counts live objects across all subclasses.
   */
  static private long    pCpt    = 0;

  /**
   * Tag and attribute names used by subclasses when they read repository XML elements.
   */
  public static final CXtdId TAG_ELMTS  = new CXtdId<>("ELMTS");
  public static final CXtdId TAG_ELMT   = new CXtdId<>("ELMT");
  public static final CXtdId TAG_FLD = new CXtdId<>("FLD");
  public static final CXtdId TAG_TAB      = new CXtdId<>("TAB");
  public static final CXtdId TAG_LIN    = new CXtdId<>("LIN");
  public static final CXtdId TAG_LST = new CXtdId<>("LST");
  public static final CXtdId TAG_ITM    = new CXtdId<>("ITM");
  public static final CXtdId TAG_COL      = new CXtdId<>("COL");

  public static final CXtdId ATTR_LAB  = new CXtdId<>("LAB");
  public static final CXtdId ATTR_TIM  = new CXtdId<>("TIM");
  public static final CXtdId ATTR_ID   = new CXtdId<>("ID");
  public static final CXtdId ATTR_DES = new CXtdId<>("DES");

  private ClassId        pId    = null;

  //
  // ____ ____ _  _ ____ ___ ____ _  _ ____ ___ ____ ____ ____ ____
  // |    |  | |\ | [__   |  |__/ |  | |     |  |  | |__/ |  | |__/
  // |___ |__| | \| ___]  |  |  \ |__| |___  |  |__| |  \ |__| |  \
  //

  public CXtdRepositObject(final CXtdServerObject aCreator, final ClassId aId) {
    super(aCreator);
    // Only the repository itself is expected to be built from a plain server object. Any other
    // class gets a trace warning but is still constructed normally.
    if (!(this instanceof CXtdRepository)) {
      traceWarning("Constructor not allowed for class [" + getClassName() + "]");
    }
    pId = aId;
  }

  public CXtdRepositObject(final CXtdRepositObject aCreator, final ClassId aId) {
    // Constructor for objects owned by another repository object. No warning is issued here.
    super(aCreator);
    pId = aId;
  }

  //
  //  __ _  _ _    ___ ____ ____ ____
  // / _ \|\| | |__| |    |___ [__
  // \___/| \| |  | |___ |___ ___]
  //

  private void allocTrace(final boolean aNew) {
    if (aNew) {
      pCpt++;
      System.out.println("New RepObj[" + getClassName() + "] - Id[" + pId + "] - CPt[" + pCpt + "]");
    }
    else {
      pCpt--;
      System.out.println("Fin RepObj[" + getClassName() + "] - Id[" + pId + "] - CPt[" + pCpt + "]");
    }
  }

  @Override
  public void destroy() {
    super.destroy();
    // After destroy, xtdIdGetStr returns "" and loadCheck reports a bad identifier.
    pId = null;
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
  }

  //
  // _    ____ ____ ___
  // |    |  | |__| |  \
  // |___ |__| |  | |__/
  //

  protected void loadSetId(final ClassId aId) {
    pId = aId;
  }

  public boolean loadCheck(final IXtdRepLoadRpt aLoader) {
    // Both a null identifier and one whose isValid() is false report msg_repo_badid with the class
    // name and fail the check.
    if (pId == null || !pId.isValid()) {
      aLoader.loadErrAdd(CXtdIdRsrc.msg_repo_badid, getClassName());
      return false;
    }
    return true;
  }

  /**
   * Empty hook that subclasses override to run work after their own loading.
   */
  public void loadDoAfter(final IXtdRepLoadRpt aLoader) {
    // OverWrite
  }

  @Override
  public ClassId xtdIdGet() {
    return pId;
  }

  @Override
  public String xtdIdGetStr() {
    return pId == null ? "" : pId.getStrId();
  }

  //
  // ___  ____ ____ ____ ____ _ ___  ___ ____
  // |  \ |___ [__  |    |__/ | |__] |  |___
  // |__/ |___ ___] |___ |  \ | |    |  |___
  //

  @Override
  public StringBuilder descrToBuilder(final StringBuilder aSB) {
    StringBuilder wSB = super.descrToBuilder(aSB);
    // An invalid identifier is left out of the description rather than printed.
    if (pId != null && pId.isValid()) {
      descrAddProp(wSB, "Id", pId.getStrId());
    }
    return wSB;
  }

  //
  // ____ _    ____ _  _ ____ _  _ ___     ____ ____ _  _ ____ ____ ____ _    ____ ____
  // |___ |    |___ |\/| |___ |\ |  |      | __ |___ |\ | |___ |__/ |__| |    |  | |__/
  // |___ |___ |___ |  | |___ | \|  |      |__] |___ | \| |___ |  \ |  | |___ |__| |  \
  //

  protected static String elmtVal(final Element aElmt) {
    return elmtText(aElmt);
  }

  protected static long valLong(final String aValue, final long aDefValue) {
    // A null or empty string returns the default without attempting to parse.
    if (aValue == null || aValue.length() == 0) {
      return aDefValue;
    }
    long wVal;
    try {
      // Any parse failure falls back to the default. For example, "12x" with default 0 yields 0,
      // and so does "9223372036854775808", which overflows long.
      wVal = Long.parseLong(aValue);
    }
    catch (final Exception e) {
      return aDefValue;
    }
    return wVal;

  }

  protected static int valInt(final String aValue, final int aDefValue) {
    if (aValue == null || aValue.length() == 0) {
      return aDefValue;
    }
    int wVal;
    try {
      // An int overflow such as "2147483648" also returns the default rather than wrapping.
      wVal = Integer.parseInt(aValue);
    }
    catch (final Exception e) {
      return aDefValue;
    }
    return wVal;

  }

  protected static int valEnum(final String aValue) {
    // -1 stands for "no value" for the enum lookups that consume this result.
    if (aValue == null || aValue.length() == 0) {
      return -1;
    }
    int wVal;
    try {
      wVal = Integer.parseInt(aValue);
    }
    catch (final Exception e) {
      return -1;
    }
    return wVal;
  }

  protected static boolean valYesNo(final String aIndex) {
    // The text is parsed to an index, and EXtdYesNo maps that index, including -1, to an answer.
    return EXtdYesNo.getEnum(valEnum(aIndex)).isYes();
  }

  protected String elmtVal(final Element aElmt, final boolean aNotEmpty) {
    // Surrounding whitespace is trimmed, so a value made only of spaces counts as empty.
    String wVal = CXDomUtils.getTextNode(aElmt).trim();
    if (aNotEmpty && wVal.length() == 0) {
      // When a value is required, an empty element is traced using its ID attribute and null is
      // returned, so callers must handle null.
      traceWrite("Empty value [" + elmtAttr(aElmt, ATTR_ID) + "]]");
      return null;
    }
    return wVal;
  }
}
