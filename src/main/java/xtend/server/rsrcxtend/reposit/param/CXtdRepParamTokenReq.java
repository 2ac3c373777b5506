/*
 * Reads a selection request and a sort request from a repository XML element and exposes them
 * through query and description methods. Loading goes through loadNewFLD for the scalar fields
 * (entity code, selection type, sort type) and loadNewTAB for the two criteria tables. loadCheck
 * then fills defaults, calls the subclass's entity check and gathers the web-valued criteria.
 * loadSetEntity turns the entity code into a repository entity. The sel*, sort* and descr* methods
 * all derive their answers from these loaded fields.
 */
package xtend.server.rsrcxtend.reposit.param;

import java.util.List;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.enums.EXtdBlockSelType;
import xtend.server.rsrcxtend.enums.EXtdBlockSortType;
import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdEntity;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.list.CXtdList;

/**
 ******************************************************* <P/>
<B>CXtdRepParamTokenReq</B>
<BR/> Token holding a selection and a sort request

 */
public abstract class CXtdRepParamTokenReq<ClassId extends CXtdId> extends CXtdRepParamToken<ClassId> {

  //======================================
  //= Fields                             =
  //======================================

  private CXtdRepRequestSel pSelCritList     = null;
  /**
   * Raw code from the ENTCOD field; loadSetEntity sets it to null when it is missing or invalid,
   * and otherwise resolves it into pSelEntity.
   */
  private CXtdIdEntity          pSelEntityCode = null;
  private EXtdBlockSelType          pSelType   = null;
  private CXtdRepParamENT        pSelEntity = null;
  /**
   * Criteria whose parameter value is web-sourced, appended by loadCheck; it starts empty, so
   * selHasCritWeb is false until loadCheck has run.
   */
  private CXtdList<CXtdRepRequestSelCrit>  pSelCritWeb = new CXtdList<>();
  // Sorts
  private EXtdBlockSortType         pSortType = null       ;
  private CXtdRepRequestSort        pSortLst  = null       ;

  //======================================

  protected CXtdRepParamTokenReq(CXtdRepositObject aCreator, CXtdIdXmlRsrc aRsrcId) {
    super(aCreator, aRsrcId);
  }

  //======================================
  //= Loader                             =
  //======================================

  @Override
  protected boolean loadNewFLD(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aValue) {
    // Returns false for any other field id, leaving it unhandled here.
    if      (aId.equals("ENTCOD")) pSelEntityCode = CXtdIdEntity.newEntityId(aValue);
    else if (aId.equals("SELTYP")) {pSelType   = EXtdBlockSelType.getEnum(valEnum(aValue));
                                            // A loaded NONE becomes REQUEST when the subclass asks
                                            // for it; with no criteria table this makes
                                            // selIsSelectAllElmts true.
                                            if (pSelType.isNone() && loadNoSelMeansAll())
                                                          pSelType   = EXtdBlockSelType.REQUEST;}
    else if (aId.equals("SRTTYP")) {pSortType = EXtdBlockSortType.getEnum(valEnum(aValue));}
    else return false;
    return true;
  }

  /**
   * Default hook keeps a loaded NONE selection as NONE; subclasses override it to turn NONE into a
   * request.
   */
  protected boolean loadNoSelMeansAll() {
    return false;
  }

  @Override
  protected CXtdRepXmlTabNode loadNewTAB(IXtdRepLoadRpt aLoader, Element aElmt, String aId) {
    // NUM30 builds the selection criteria table and NUM31 the sort table; each is stored in its
    // field and also returned, while any other id returns null.
    CXtdRepXmlTabNode wResult = null;
    if      (aId.equals("NUM30"))
              wResult = pSelCritList = new CXtdRepRequestSel(this, aLoader, aElmt);
    else if (aId.equals("NUM31")) {
               wResult = pSortLst = new CXtdRepRequestSort(this, aLoader, aElmt);
             }
    return wResult;
  }

  @Override
  public boolean loadCheck(IXtdRepLoadRpt aLoader) {
    boolean wOk = true;

    // Set default option
    if (pSelType == null) pSelType = EXtdBlockSelType.NONE;
    // The selection type is defaulted before the entity check, so subclass checks never see a null
    // pSelType; errors from both checks are ANDed into the result.
    wOk &= loadCheckEntity(aLoader, true);
    wOk &= super.loadCheck(aLoader);
    // A missing SRTTYP becomes NONE, so sortHas is false unless a sort type and a non-empty sort
    // table were both loaded.
    if (pSortType == null) pSortType = EXtdBlockSortType.NONE;
    // Only criteria already loaded from the NUM30 table can be collected, which is why this runs
    // at check time rather than during field loading.
    if (pSelCritList != null) {
      for (CXtdRepRequestSelCrit xCrit : pSelCritList.getObjects())
        if (xCrit.paramValIsWeb()) pSelCritWeb.add(xCrit);
    }
    return wOk;
  }

  // Default Selection entity
  public abstract boolean loadCheckEntity(IXtdRepLoadRpt aLoader, boolean aErrIfEmpty) ;

  /**
   * Meant to be called from a subclass's loadCheckEntity; returns false after recording an error
   * through loadErrAdd.
   */
  public boolean loadSetEntity  (IXtdRepLoadRpt aLoader, boolean aErrIfEmpty) {
    boolean wOk = true;
    // Resolve the selection entity from its code
    if ((pSelEntityCode == null) || !pSelEntityCode.isValid()) {
      pSelEntityCode = null;
      // When aErrIfEmpty is false, a missing code is accepted and pSelEntity stays null.
      if (aErrIfEmpty) wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_sel_noentity);
    }
    if (wOk && (pSelEntityCode != null)) {
      // A valid code that the repository does not know still gives a null pSelEntity and reports a
      // bad-entity error.
      pSelEntity = aLoader.getReposit().getParamENT(pSelEntityCode);
      if (pSelEntity == null)
                   wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_sel_badentity, pSelEntityCode);
    }
    return wOk;
  }

  //======================================
  //= Functions                          =
  //======================================

  // Selection / Sort properties

  public boolean             selHas            () {return (pSelType != null) && !pSelType.isNone()        ;}
  /**
   * Gives an empty list when there is no criteria table or the table uses no blocks.
   */
  public CXtdList<CXtdIdBlock>  selGetUsedBlocks  () {return selHasUsedBlocks() ? pSelCritList.getUsedBlocks().clone() 
                                                                           : new CXtdList<>();}
  public boolean             selIsContextual   () {return (pSelCritList!=null) && pSelCritList.isContextual();}
  public boolean             selHasUsedBlocks  () {return (pSelCritList!=null) && !pSelCritList.getUsedBlocks().isEmpty();}
  public boolean             selIsByRequest    () {return selHas() && pSelType.isRequest()                   ;}
  /**
   * For example, type REQUEST with no NUM30 table gives 0 criteria, so every element is selected.
   */
  public boolean             selIsSelectAllElmts() {return selIsByRequest() && (selGetNbCrit() == 0)         ;}
  public boolean             selIsLastClick    () {return selHas() && pSelType.isLastClick()                 ;}
  public EXtdBlockSelType       selGetType        () {return pSelType                                          ;}
  // Selection entity
  public CXtdRepParamENT     selGetEntity      () {return pSelEntity                                        ;}
  /**
   * An interface is reported only for request selections whose resolved entity carries one.
   */
  public boolean             selHasInterface   () {return selIsByRequest() && (pSelEntity!=null) && (pSelEntity.getParamINT() != null);}
  public CXtdRepParamINT        selGetInterface   () {return selHasInterface() ? pSelEntity.getParamINT()             : null   ;}
  public boolean             isX3LeftListCall  () {return (selGetInterface() == null) ? false 
                                                                                  : selGetInterface().isX3LeftListCall();}
  // Selection criterias
  public boolean             selHasCrit        () {return selIsByRequest() &&  (selGetNbCrit() > 0)           ;}
  /**
   * Counts table entries even when the selection type is not REQUEST; selHasCrit adds that check.
   */
  public int                 selGetNbCrit      () {return (pSelCritList == null) ? 0 
                                                                              : pSelCritList.getSize()     ;}
  public CXtdRepRequestSel      selGetCrit        () {return pSelCritList                                      ;}
  public boolean             selHasCritWeb     () {return !pSelCritWeb.isEmpty()                            ;}
  public List<CXtdRepRequestSelCrit> selGetCritWeb     () {return pSelCritWeb.getList()                             ;}

  // Sort criterias
  public boolean             sortHas           () {return (pSortType != null)   && !pSortType.isNone()      
                                                                && (pSortLst != null) && !pSortLst.isEmpty();}
  /**
   * Counts sort entries whatever the sort type is, unlike sortHas.
   */
  public int                 sortGetNbCrit     () {return (pSortLst == null)    ?  0 
                                                                              : pSortLst.getSize()     ;}
  public CXtdRepRequestSort     sortGetCrit        ()  {return pSortLst                                         ;}

  // Description

  public String descrSelection() {
    StringBuilder wTmp = new StringBuilder();
    // With NONE or no selection, only "Selection: None" is written; a REQUEST with no criteria
    // writes "Select: All".
    if (selHas()) {
      descrAddProp(wTmp, "EntityCode", (pSelEntityCode == null) ? "None" : pSelEntityCode.getStrId());
      descrAddProp(wTmp, "Selection", pSelType.name());
    // if Request add selection criterias
      if (selIsByRequest())
        if (selHasCrit()) {
          // Blank line, then a header, then the criteria description indented below it.
          descrAddLine(wTmp);
          descrAddLine(wTmp, "Selection criteria");
          descrAddIndent(wTmp, pSelCritList.descrToString());
        }
        else descrAddProp(wTmp, "Select", "All");
    }
    else descrAddProp(wTmp, "Selection", "None");
    return wTmp.toString();
  }

  public String descrSort() {
    StringBuilder wTmp = new StringBuilder();
    if (sortHas()) {
      descrAddLine(wTmp, "Sort", pSortType.name());
      descrAddLine(wTmp, "Sort criteria");
      descrAddIndent(wTmp, pSortLst.descrToString());
    }
    else descrAddProp(wTmp, "Sort", "None");
    return wTmp.toString();
  }

  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {
    // Extends the description built by the parent class, adding the selection block and then the
    // sort block, each indented.
    StringBuilder wTmp = super.descrToBuilder(aSB);
      descrAddLine(wTmp, "");
      descrAddIndent(wTmp, descrSelection());
      descrAddIndent(wTmp, descrSort());
    return wTmp;
  }

}
