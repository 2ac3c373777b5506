package xtend.server.rsrcxtend.reposit.param;

import com.ixvodex.util.rsrc.CXRsrcProvider;
import com.ixvodex.util.rsrc.CXRsrcText;

import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.CXtdRepositObjectXml;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.CXtdDomUtils;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.list.CXtdMapKeyId;

/**
 * Reference to an xml resource
 */
public abstract class CXtdRepXmlElmts<ClassObject extends CXtdRepositObjectXml, ClassId extends CXtdId> extends CXtdRepositObjectXml<ClassId>
{
  /**
   * Keyed by loadGetObjId. It is null until load runs and again after destroy.
   */
  private CXtdMapKeyId<CXtdId,ClassObject> pRsrcList = null;
  // X3 timestamp of resource
  private long pTimeStampX3 = 0;
  // System timestamp from operating-system
  private long pTimeStampSystem = 0;
  private String pName = null;
  private String pFileName = null;

  // true when all elements passed load checking
  private boolean pLoadOk = false;

  /**
   * Constructor without XML element
   * @param aCreator
   * @param aRsrcId
   * @param aObjectId
   */
  protected CXtdRepXmlElmts(CXtdServerObject aCreator, CXtdIdXmlRsrc aRsrcId, ClassId aObjectId)
  {
    super(aCreator, aRsrcId, aObjectId);
    // With no XML element the X3 timestamp is 0, so hasTimeStampX3 reports false until one is read
    // or set.
    init(0L);
  }

  @Override
  public  void destroy()
  {
    // Each element is destroyed before the map is cleared and dropped. This also works when load
    // never ran.
    super.destroy();
    if (pRsrcList != null)
    {
      Iterator<Map.Entry<CXtdId, ClassObject>> wIt = pRsrcList.getIterator();
      while (wIt.hasNext()) 
        wIt.next().getValue().destroy();
      pRsrcList.clear();
    }
    pRsrcList = null;
  }

  
  /**
   * Builder from XML
   * @param aLoader
   * @param aRsrcId
   * @param aObjectId
   * @param aElmt
   */
  @SuppressWarnings("unchecked")
  protected CXtdRepXmlElmts(CXtdRepositObject aLoader, CXtdIdXmlRsrc aRsrcId, ClassId aObjectId, Element aElmt)
  {
    super(aLoader, aRsrcId, aObjectId);
    // The X3 timestamp comes from the element's ATTR_TIM attribute and is 0 when that attribute is
    // absent.
    init(elmtAttrLong(aElmt, ATTR_TIM, 0L));
  }

  protected void init(long aTimeStampX3)
  {
    // The file name is derived from the resource id, so id "ABC" reads "ABC.xml".
    pName = getRsrcId().xtdIdGetStr();
    pFileName = pName + ".xml";
    pTimeStampX3 = aTimeStampX3;
  }

  /**
   * Load xml resource (always read, timestamps are not checked)
   * @param aLoader
   * @return
   */
  @SuppressWarnings("unchecked")
  public boolean load(IXtdRepLoadRpt aLoader)
  {
    if (traceOn())
      traceBeginStep("Load ParamLst " + pName);
    long wStart = System.currentTimeMillis();
    // Each load starts from a fresh map. Elements from an earlier load are not destroyed here.
    pRsrcList = new CXtdMapKeyId<>();
    int wLen;
    boolean wLoaded = false;
    NodeList wList;
    // Read X3 TimeStamp
    CXtdDomUtils wDom = loadDom(aLoader, true);
    wLoaded = wDom != null;
    if (wLoaded)
    {
      Element wRoot = wDom.getRootElmt();
      wList = elmtList(wRoot, TAG_ELMT);
      if (wList != null)
      {
        wLen = wList.getLength();
        for (int wIdx = 0; wIdx < wLen; wIdx++)
        {
          Element wElmt = (Element)wList.item(wIdx);
          ClassObject wObj = loadNewElmt(aLoader, wElmt);
          // Null elements are skipped. A duplicate id only adds a warning, and the remaining
          // elements still load.
          if (wObj != null)
            if (!addNewElmt(pRsrcList, wObj))
              aLoader.loadWarningAdd(CXtdIdRsrc.msg_param_elmt_duplicate);
        }
      }
    }
    if (traceOn())
    {
      traceWrite("Duration[" + formatTimeMs(System.currentTimeMillis() - wStart)+ "] ms");
      traceEndStep();
    }
    return wLoaded;
  }
  
  /** Add element */
  protected boolean addNewElmt(CXtdMapKeyId<CXtdId,ClassObject> aList, ClassObject aObj)
  {
    // True only when no element was already stored under the same id.
    return aList.put(loadGetObjId(aObj), aObj) == null;
  }

  /**
   * Check if XML needs reloading (DOM extraction succeed when needed)
   */
  public boolean needReload(IXtdRepLoadRpt aLoader)
  {
    // Reads without forcing, so it is true only when both the system timestamp and the X3
    // timestamp show a change. Both stored timestamps are updated as a side effect and the DOM is
    // discarded, so the data still has to be read again with load.
    return loadDom(aLoader, false) != null;
  }

  @Override
  public boolean loadCheck(IXtdRepLoadRpt aLoader)
  {
    // Every element is checked with no early exit, so each invalid one gets its own warning. An
    // empty or unloaded list counts as OK.
    pLoadOk = true;
    if (pRsrcList != null)
      for (CXtdRepositObjectXml wObj : pRsrcList.values())
      {
        boolean wOk = wObj != null && wObj.loadCheck(aLoader);
        if (!wOk)
          aLoader.loadWarningAdd(CXtdIdRsrc.msg_param_elmt_notvalid, wObj == null ? "null" : wObj.getRsrcId(), wObj == null ? "null" : wObj.xtdIdGet());
        pLoadOk &= wOk;
      }
    return pLoadOk;
  }

  /**
   * Read DOM document associated to this rsrcId
   * unless aForceRead, nothing is read if the system timestamp is unchanged
   * unless aForceRead, the DOM is dropped if the X3 timestamp is not newer than the current one
   * @param aLoader
   * @param aForceRead
   * @return null if no change
   */
  protected CXtdDomUtils loadDom(IXtdRepLoadRpt aLoader, boolean aForceRead)
  {
    CXtdDomUtils wDom = null;
    CXRsrcProvider wXGENProv = aLoader.getReposit().getRsrcXmlProvider();
    try
    {
      // Do NOT try to read if systemTimeStamp is unchanged
      CXRsrcText wRsrc = wXGENProv.rsrcReadTxt(pFileName, aForceRead ? 0L : pTimeStampSystem);
      if (wRsrc != null)
      {
        // The system timestamp is stored even when the DOM is then dropped by the X3 check, so the
        // next unforced read skips the file.
        pTimeStampSystem = wRsrc.getTimeStampSyst();
        wDom = new CXtdDomUtils(wRsrc.getContent());
        Element wRoot = wDom.getRootElmt();
        if (wRoot != null)
        {
          // A wrong root tag only posts an error; the DOM is still processed.
          if (!TAG_ELMTS.equals(wRoot.getNodeName()))
            errPost(CXtdIdRsrc.msg_param_elmt_badroot, wRoot.getNodeName(), TAG_ELMTS);
          // Even though systemTimeStamp changed, keep the DOM only if forced or if the X3 timestamp is newer
          long wReadX3TimeStamp = elmtAttrLong(wRoot, ATTR_TIM, 0L);
          // Unless forced, the DOM is dropped when both timestamps are non-negative and the one
          // read is not newer. With a stored 100, reading 100 drops it; reading 101 keeps it and
          // stores 101.
          if (!aForceRead && pTimeStampX3 >= 0 && wReadX3TimeStamp >= 0  && wReadX3TimeStamp <= pTimeStampX3)
            wDom = null;
          else
            pTimeStampX3 = wReadX3TimeStamp;
          if (traceOn())
            traceWrite("DomRsrc[" + wXGENProv.getUrlStrDef(pFileName) + "]  - System TimeStamp changed - X3 Timestamp " + (wDom == null? "unchanged" : "changed"));
        }
        else
        {
          wDom = null;
          errPost(CXtdIdRsrc.msg_param_elmt_badfile, "Can't load DOM - Bad file content - [" + pFileName + "]");
        }
      }
      else
      {
        if (traceOn())
          traceWrite("System timeStamp unchanged - Do not read [" + pFileName + "]");
      }
    }
    catch(Exception e)
    {
      String wUrl = wXGENProv.getUrlStrDef(pFileName);
      // A missing file arrives as the cause of the thrown exception and is reported with its own
      // message.
      if (e.getCause() != null && e.getCause() instanceof FileNotFoundException)
      {
        if (traceOn())
          traceWrite("Error loading DOM resource" + " - FileNotFound[" + wUrl + "]");
        aLoader.loadErrAdd(CXtdIdRsrc.msg_param_elmt_filenotfound, wUrl);
      }
      else
      {
        if (traceOn())
          traceWrite("Error loading DOM resource", e);
        aLoader.loadErrAdd(e, CXtdIdRsrc.msg_param_elmt_error, wUrl);
      }
    }
    // Null when the file is unchanged, its content is unusable, reading failed, or the X3
    // timestamp is not newer.
    return wDom;
  }

  protected boolean loadErrAdd(IXtdRepLoadRpt aLoader, Exception e)
  {
    return aLoader.loadErrAdd(e, CXtdIdRsrc.msg_param_elmt_loaderr, pName);
  }
  
  public boolean loadIsOk()
  {
    return pLoadOk;
  }

  /**
   * Create new element
   * @param aLoader
   * @param aElmt
   * @return
   */
  abstract protected ClassObject loadNewElmt(IXtdRepLoadRpt aLoader, Element aElmt);

  /**
   * Get Object's Id 
   * @param aObj
   * @return
   */
  abstract protected CXtdId loadGetObjId(ClassObject aObj);
  
  /**
   * List
   * @return
   */
  public CXtdMapKeyId<CXtdId, ClassObject> getList()
  {
    return pRsrcList;
  }
  
  public int getSize()
  {
    // Requires a prior load: the map is null before load and after destroy.
    return pRsrcList.size();
  }

  public String getName()
  {
    return pName;
  }

  public boolean hasTimeStampX3()
  {
    // Only a positive value counts as a timestamp; 0 means none.
    return pTimeStampX3 > 0;
  }

  public void setAppliTimeStampX3(long aTimeStamp)
  {
    pTimeStampX3 = aTimeStamp;
  }

  public long getTimeStampX3()
  {
    return pTimeStampX3;
  }

  /**
   * Compare TimeStamp between two resources
   * @param aRsrc
   * @return
   */
  public int compareTimeStamp(CXtdRepXmlElmts aRsrc)
  {
    // Returns -1 when either side lacks a timestamp. Otherwise the result is negative when this
    // resource is older than aRsrc.
    if (aRsrc != null && aRsrc.hasTimeStampX3() && hasTimeStampX3())
      return new Long(getTimeStampX3()).compareTo(new Long(aRsrc.getTimeStampX3()));
    return -1;
  }

//========================================================================================================================
// Description
//============
  
  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB)
  {
    StringBuilder wTmp = aSB == null ? new StringBuilder() : aSB;
    // Requires a prior load, like getSize.
    for (ClassObject xRsrc : pRsrcList.values())
      descrAddLine(wTmp, xRsrc.toString());
    return wTmp;
  }
}
