/*
 * Abstract base for XML objects exchanged with a remote session. Each object has a fixed tag id,
 * and after load it keeps the DOM element it was read from. Its attribute and text helpers apply
 * the CXtdObjectUtils helpers to that stored element, so subclasses call load first and read
 * afterwards. For output, toXmlOut creates an element named by the tag under a parent; subclasses
 * call it first and then add their own attributes and children. Shared CXtdId constants name the
 * tags, attributes and action values used across the remote XML and the GET URL parameters.
 */
package xtend.session.remote;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xtend.server.common.CXtdObjectUtils;
import xtend.session.CXtdSessionBasic;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdAbstract;
import xtend.util.list.CXtdMapValId;

public abstract class CXtdRmtXmlUtil extends CXtdObjectUtils {

  //--------------
  //------ SYSTEM CONSTANTS ------
  //--------------
  public static final CXtdId RMT_NOID = new CXtdId("noid");

  //--------------
  //------ GLOBAL CONSTANTS ------
  //--------------

  public static final CXtdId HTTP_TAG_PARAM = new CXtdId("param");
  public static final CXtdId HTTP_TAG_VAL = new CXtdId("val");
  public static final CXtdId HTTP_TAG_LINE = new CXtdId("l");
  public static final CXtdId HTTP_ATTR_ID = new CXtdId("id");
  /**
   * The string "act" is shared by HTTP_TAG_DLK_ACT_PARAMS and HTTP_ATTR_ACTION. The user-variable
   * lists read it both on the container and on each child.
   */
  public static final CXtdId HTTP_ATTR_ACT = new CXtdId("act");
  public static final CXtdId HTTP_ATTR_DIM = new CXtdId("dim");
  /**
   * Same string as HTTP_TAG_DLK_LINE_IDX.
   */
  public static final CXtdId HTTP_ATTR_IDX = new CXtdId("idx");
  public static final CXtdId HTTP_ATTR_RANK = new CXtdId("rank");

  public static final CXtdId HTTP_TAG_WEBPARAM = new CXtdId("webparam");
  /**
   * In webparam elements this carries the field type's ordinal plus one.
   */
  public static final CXtdId HTTP_ATTR_TYPE = new CXtdId("typ");
  /**
   * Written only as true; an optional web parameter simply lacks it.
   */
  public static final CXtdId HTTP_ATTR_MANDATORY = new CXtdId("mandat");

  //--------------------
  //------ GET URL PARAMETERS ------
  //--------------------

  public static final CXtdId HTTP_TAG_XTEND = new CXtdId("xtend");

  /**
   * Several of these ids are reused as the HTTP_GET_PARAM_* constants below, so the URL parameter
   * and the XML attribute share one name.
   */
  public static final CXtdId HTTP_ATTR_SESSID = new CXtdId("sessid");
  public static final CXtdId HTTP_ATTR_SOL = new CXtdId("sol");
  public static final CXtdId HTTP_ATTR_FLDR = new CXtdId("fldr");
  public static final CXtdId HTTP_ATTR_SITE = new CXtdId("site");
  public static final CXtdId HTTP_ATTR_LANG = new CXtdId("lang");
  public static final CXtdId HTTP_ATTR_X3WEB_VERS = new CXtdId("x3webvers");
  public static final CXtdId HTTP_ATTR_X3WEB_NUM = new CXtdId("x3webversnum");
  public static final CXtdId HTTP_ATTR_X3WEB_PATCH = new CXtdId("x3webverspatch");
  public static final CXtdId HTTP_ATTR_DLK = new CXtdId("dlk");
  /**
   * Also written on each param child of a dlk element, next to id and fld.
   */
  public static final CXtdId HTTP_ATTR_BLK = new CXtdId("blk");
  public static final CXtdId HTTP_ATTR_CURRENT_PAGE = new CXtdId("curpage");
  public static final CXtdId HTTP_ATTR_FORCE_PAGE = new CXtdId("forcepage");
  public static final CXtdId HTTP_ATTR_FORCE_ACCEPT_RELOAD = new CXtdId("acceptreload");
  public static final CXtdId HTTP_ATTR_FORCE_SELBLC = new CXtdId("SELBLC");
  public static final CXtdId HTTP_ATTR_REQCPT = new CXtdId("reqcpt"); //X3 counter

  //--------------------
  //------ SESSION CONTEXT ELEMENT ------
  //--------------------

  //------ USER CRITERES ------
  public static final CXtdId HTTP_TAG_USRCRITS = new CXtdId("usrcrits");
  public static final CXtdId HTTP_TAG_USRCRIT = new CXtdId("usrcrit");

  //------ VARIABLE ------
  public static final CXtdId HTTP_TAG_USRVARS = new CXtdId("usrvars");
  public static final CXtdId HTTP_TAG_USRVAR = new CXtdId("usrvar");
  /**
   * Matched against a user-variable child's act, as is the replace value; removeall is matched
   * against the usrvars container's act, ignoring case.
   */
  public static final CXtdId HTTP_VAL_USRVAR_ACT_REMOVE = new CXtdId("remove");
  public static final CXtdId HTTP_VAL_USRVAR_ACT_REMOVEALL = new CXtdId("removeall");
  public static final CXtdId HTTP_VAL_USRVAR_ACT_REPLACE = new CXtdId("replace");

  //--------------------
  //------ BLOCK ELEMENT ------
  //--------------------

  public static final CXtdId HTTP_TAG_BLOCKS = new CXtdId("blocks");
  public static final CXtdId HTTP_TAG_BLOCK = new CXtdId("block");

  public static final CXtdId HTTP_ATTR_BLK_START = new CXtdId("start");
  public static final CXtdId HTTP_ATTR_BLK_NB_TOTALREC = new CXtdId("nbrec"); //Nb of record
  public static final CXtdId HTTP_ATTR_BLK_NB_INSTANCES = new CXtdId("nbinst"); //Nb of block instances defined by the block's DLK repository
  public static final CXtdId HTTP_ATTR_BLK_SELIDX = new CXtdId("selidx");
  public static final CXtdId HTTP_ATTR_BLK_NBLINES = new CXtdId("nblines"); //Nb of visible lines in the grid
  public static final CXtdId HTTP_ATTR_BLK_DATACTX = new CXtdId("datactx");

  public static final CXtdId HTTP_TAG_BLK_SEL = new CXtdId("blc"); //BLC = Block + Condition selected
  public static final CXtdId HTTP_TAG_BLK_REFINE_SEL = new CXtdId("dlkrefine");
  public static final CXtdId HTTP_TAG_BLK_REPLACE_SEL = new CXtdId("dlksel"); //dlksel = DLK replacement.
  public static final CXtdId HTTP_TAG_BLK_WEBFLD= new CXtdId("webflds");
  public static final CXtdId HTTP_ATTR_BLK_REPLACE_SORT = new CXtdId("dlksort");
  /**
   * Same string as HTTP_VAL_USRVAR_ACT_REPLACE; which one applies depends on the element being
   * read.
   */
  public static final CXtdId HTTP_ATTR_BLK_REPLACE = new CXtdId("replace");

  public static final CXtdId HTTP_ATTR_BLK_MAIN = new CXtdId("main");
  public static final CXtdId HTTP_ATTR_BLK_KEY_START = new CXtdId("key0"); //Return the list with the same first record
  public static final CXtdId HTTP_ATTR_BLK_KEY_PREV = new CXtdId("key1");
  public static final CXtdId HTTP_ATTR_BLK_KEY_CUR = new CXtdId("key2");
  public static final CXtdId HTTP_ATTR_BLK_KEY_NEXT = new CXtdId("key3");
  /**
   * Same string as HTTP_ATTR_PAGE.
   */
  public static final CXtdId HTTP_ATTR_BLK_KEY_PAGE = new CXtdId("page");
  public static final CXtdId HTTP_ATTR_BLK_KEY_SIGN = new CXtdId("sign"); //not X3, sign is PREV, NEXT, START, CUR, PAGE

  //--------------------
  //------ DLK ELEMENT ------
  //--------------------

  public static final CXtdId HTTP_TAG_DLKS = new CXtdId("dlks");
  /**
   * Same string as HTTP_ATTR_DLK.
   */
  public static final CXtdId HTTP_TAG_DLK = new CXtdId("dlk");

  public static final CXtdId HTTP_ATTR_FLD = new CXtdId("fld");
  /**
   * Same string as HTTP_TAG_VAL; here it is used as an attribute name.
   */
  public static final CXtdId HTTP_ATTR_VAL = new CXtdId("val");

  public static final CXtdId HTTP_TAG_DLK_SEL_PARAMS = new CXtdId("sel");
  /** INPUT Action parameter */
  public static final CXtdId HTTP_TAG_DLK_ACT_PARAMS = new CXtdId("act");
  public static final CXtdId HTTP_TAG_DLK_BLK_REF = new CXtdId("ref");
  public static final CXtdId HTTP_TAG_DLK_LINE_IDX = new CXtdId("idx");
  /**
   * Same string as HTTP_ATTR_BLK_NBLINES.
   */
  public static final CXtdId HTTP_TAG_DLK_LINE_NBLINES = new CXtdId("nblines");

  //--------------------
  //------ LIST ITEM ACTION XML ELEMENT ------
  //--------------------
  /** OUTPUT Action parameter as specified in {@link xtend.server.rsrcxtend.reposit.param.CXtdRepParamDLK} */
  public static final CXtdId HTTP_TAG_CALL_CTX = new CXtdId("callctx");

  //--------------------
  //------ PAGE ELEMENT ------
  //--------------------

  public static final CXtdId HTTP_ATTR_PAGE = new CXtdId("page");
  public static final CXtdId HTTP_ATTR_ACTION = new CXtdId("act");
  public static final CXtdId HTTP_ATTR_ACTION_OK = new CXtdId("actok"); //Act success or failure

  //--------------------
  //------ TECH CONTEXT ELEMENT ------
  //--------------------

  public static final CXtdId HTTP_TAG_TECH_CTX = new CXtdId("techctx");
  /**
   * Every child of this element is named by a checkbox id instead of a fixed tag.
   */
  public static final CXtdId HTTP_TAG_TECH_CBLST = new CXtdId("cblst");
  /**
   * Written on a checkbox child only when it has an unchecked value.
   */
  public static final CXtdId HTTP_ATTR_UNCHECKED = new CXtdId("unchecked");
  public static final CXtdId HTTP_ATTR_TECH_SEPDEC = new CXtdId("sepdec");
  public static final CXtdId HTTP_ATTR_TECH_SEPTHO = new CXtdId("septho");
  public static final CXtdId HTTP_ATTR_TECH_DATEFORD = new CXtdId("dateord");
  public static final CXtdId HTTP_ATTR_TECH_DATEPIV = new CXtdId("datepiv");
  public static final CXtdId HTTP_ATTR_TECH_HTTP = new CXtdId("http");
  public static final CXtdId HTTP_ATTR_TECH_HTTPS = new CXtdId("https");

  //--------------------
  //------ DATA CONTEXT ELEMENT ------
  //--------------------

  public static final CXtdId HTTP_TAG_DATACTXS = new CXtdId("datactxs");
  public static final CXtdId HTTP_ATTR_TOP_BLK = new CXtdId("top");


  //--------------------
  //------  ------ PARAM in GET URL
  //--------------------

  public static final CXtdId HTTP_GET_PARAM_SESSID = CXtdRmtXmlUtil.HTTP_ATTR_SESSID;
  /**
   * These aliases point at the same CXtdId instances as the matching HTTP_ATTR constants, so a
   * renamed attribute also renames the URL parameter.
   */
  public static final CXtdId HTTP_GET_PARAM_SOL = CXtdRmtXmlUtil.HTTP_ATTR_SOL;
  public static final CXtdId HTTP_GET_PARAM_FLDR = CXtdRmtXmlUtil.HTTP_ATTR_FLDR;
  public static final CXtdId HTTP_GET_PARAM_SITE = CXtdRmtXmlUtil.HTTP_ATTR_SITE;
  public static final CXtdId HTTP_GET_PARAM_LANG = CXtdRmtXmlUtil.HTTP_ATTR_LANG;
  public static final CXtdId HTTP_GET_PARAM_DLK = CXtdRmtXmlUtil.HTTP_ATTR_DLK;
  public static final CXtdId HTTP_GET_PARAM_FORCE_ACCEPT_RELOAD = CXtdRmtXmlUtil.HTTP_ATTR_FORCE_ACCEPT_RELOAD;
  public static final CXtdId HTTP_GET_PARAM_PAG = new CXtdId("PAG"); //URL page parameter
  //------ DEBUG
  public static final CXtdId HTTP_GET_PARAM_NOTMSTMP = new CXtdId("notimestamp"); //Debug only display in Debug session
  //------ Performance
  public static final CXtdId HTTP_GET_PARAM_PERFS = new CXtdId("perfs");

  /**
   * Filled by double-brace initialization: an anonymous subclass whose instance initializer calls
   * put once for each id listed inside it.
   */
  public static final CXtdMapValId<CXtdId> HTTP_GET_PARAMS = new CXtdMapValId<CXtdId>() {{
    put(HTTP_GET_PARAM_SESSID);
    put(HTTP_GET_PARAM_SOL);
    put(HTTP_GET_PARAM_FLDR);
    put(HTTP_GET_PARAM_SITE);
    put(HTTP_GET_PARAM_LANG);
    put(HTTP_GET_PARAM_DLK);
    put(HTTP_GET_PARAM_FORCE_ACCEPT_RELOAD);
    put(HTTP_GET_PARAM_PAG);
    put(HTTP_GET_PARAM_NOTMSTMP);
  }};

  //--------------
  //------ INSTANCE LIFE CYCLE ------
  //--------------

  protected CXtdRmtXmlUtil(CXtdIdAbstract aTagElement) {
    // The tag is fixed here and later names the element that toXmlOut creates.
    pTagElement = aTagElement;
  }

  public void load(Element aElmt) {
    // Only stores the element. Subclasses call this first and then read values through the helpers
    // below, which all use this element.
    pLoadElmt = aElmt;
  }

  @Override
  public void destroy() {
    // Dropping the element makes isValid return false afterwards.
    pLoadElmt = null;
  }

  public boolean isValid() {
    // Valid means load was given a non-null element and destroy has not run since.
    return pLoadElmt != null;
  }

  //--------------
  //------ ACCESSOR ------
  //--------------

  public Element getElmt() {
    return pLoadElmt;
  }

  public CXtdIdAbstract getTagElement() {
    return pTagElement;
  }

  public Element getFirstChildElmt(CXtdId atag) {
    // This and the remaining accessors and helpers read the element stored by load, so they belong
    // after that call.
    return elmtChild(pLoadElmt, atag);
  }

  public NodeList getNodeList(CXtdId aElmtTag) {
    return elmtList(pLoadElmt, aElmtTag);
  }

  //--------------
  //------- CXtdObjectUtils -------
  //--------------

  public boolean elmtAttrHas(CXtdId aElmtTag) {
    return elmtAttrHas(pLoadElmt, aElmtTag);
  }

  public String elmtAttr(CXtdId aAttr) {
    return CXtdObjectUtils.elmtAttr(pLoadElmt, aAttr);
  }

  public boolean elmtAttrBool(CXtdId aAttr) {
    return CXtdObjectUtils.elmtAttrBool(pLoadElmt, aAttr);
  }

  public int elmtAttrInt(CXtdId aAttr, int aDefValue) {
    return CXtdObjectUtils.elmtAttrInt(pLoadElmt, aAttr, aDefValue);
  }

  public Character elmtAttrCharacter(CXtdId aAttr, Character aDefValue) {
    return CXtdObjectUtils.elmtAttrCharacter(pLoadElmt, aAttr, aDefValue);
  }

  public String elmtText() {
    return elmtText(pLoadElmt);
  }

  //--------------
  //------ TECH PROPERTIES ------
  //--------------

  private Element pLoadElmt = null;
  private CXtdIdAbstract pTagElement = null;

  //--------------------
  //------ CONSTANT PROPERTIES ------
  //--------------------

  protected static final String EMPTY_STR = "";
  protected static final String SEP_IDX = "#";

  //------ Utilities ------

  protected Element toXmlOut(Element aParent, CXtdSessionBasic aSession) throws Exception {
    // Creates only the empty element under the parent and returns it, so the caller can fill in
    // attributes and children.
    return elmtCreate(aParent, pTagElement);
  }


} //End class
