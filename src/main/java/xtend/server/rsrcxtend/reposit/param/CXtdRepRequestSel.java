/*
 * Holds the filter or link criteria of a request, loaded from an XML element. The constructor
 * hands the element to the inherited list loader, which calls loadNewLIN once for each line to
 * build a criterion. Once loaded, loadCheck runs the inherited check. If that passes, it walks the
 * criteria to collect the blocks they reference, note whether any criterion is contextual, and
 * decide whether HTTP GET is allowed. The accessors return those results, so they only have
 * meaning after loadCheck.
 */
package xtend.server.rsrcxtend.reposit.param;

import java.util.Iterator;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.list.CXtdList;

/**
 * List of criterias for FILTER and LINKS
 */
public final class CXtdRepRequestSel extends CXtdRepXmlList<CXtdRepRequestSelCrit>
{
  // ========================================================================================================================
  // Attributs
  // ==========
  /** List of used blocks (only others than current one) */
  private CXtdList<CXtdIdBlock> pUsedBLC = new CXtdList<>();
  /** Contextual SELECT (if OK for HTTP compute "GET" method) */
  private boolean pIsContextual = false;
  /** Enable get-method */
  private boolean pHttpGetMethAllowed = true;

  /**
   * The request object that is handed to every criterion built by loadNewLIN.
   */
  private CXtdRepParamTokenReq pCreator = null;

  // ========================================================================================================================
  // Constructeurs
  // ==============
  /**
   * Builder from TokenClient request
   * @param aLoader
   * @param aRootElmt
   */
  public CXtdRepRequestSel(CXtdRepParamTokenReq aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt)
  {
    super(aCreator, aRootElmt);
    // This must be assigned before load, because load calls loadNewLIN, which passes pCreator on.
    // Loading from this constructor body also means the field initializers above have already run.
    pCreator = aCreator;
    load(aLoader, aRootElmt);
  }

  // ========================================================================================================================
  // Loading
  // ========
  @Override
  protected CXtdRepRequestSelCrit loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx)
  {
    // The line index is passed through unchanged; the criterion turns it into its 1-based rank.
    CXtdRepRequestSelCrit wCrit = new CXtdRepRequestSelCrit(pCreator, aLoader, aElmt, aIdx);
    return wCrit;
  }

  @Override
  public boolean loadCheck(IXtdRepLoadRpt aLoader)
  {
    boolean wOk = super.loadCheck(aLoader);
    if (wOk)
    {
      // Starts true; a single criterion whose value is not a constant turns it off.
      pHttpGetMethAllowed = true;
      for (CXtdRepRequestSelCrit xCrit : getObjects())
      {
        if (xCrit.paramValIsBlockData())
        {
          // A contextual block criterion only raises the flag and is not added to the used-block
          // list.
          if (xCrit.paramValIsContextual())
            pIsContextual = true;
          else
          {
            CXtdIdBlock wBlkId = xCrit.paramValXtdBlocId();
            // The contains test keeps each block id once. For example, two criteria on the same
            // block add it a single time.
            if (!pUsedBLC.contains(wBlkId))
              pUsedBLC.add(wBlkId);
          }
        }
        // Only constant values leave GET allowed. With three criteria where only the second is
        // non-constant, the flag ends false.
        if (xCrit.paramValIsConst())
          continue;
        pHttpGetMethAllowed = false;
      }
    }
    return wOk;
  }

  // ========================================================================================================================
  // Accesseurs
  // ===========
  /**
   * Get computing method allowed (TRUE if all CRITERIA are fix)
   * @return
   */
  public boolean httpGetMethAllowed()
  {
    return pHttpGetMethAllowed;
  }

  public boolean isContextual()
  {
    return pIsContextual;
  }

  /**
   * Get list of used blocks
   * @return
   */
  public CXtdList<CXtdIdBlock> getUsedBlocks()
  {
    // Returns the field itself, so a caller's changes alter this object's list.
    return pUsedBLC;
  }

  /**
   * Has a criteria on Xtend field
   * @param aXtendFldId
   * @return
   */
  public boolean hasCritOnXtendField(CXtdId aXtendFldId)
  {
    // A null id returns false without scanning the criteria.
    if (aXtendFldId == null)
      return false;
    // Linear scan that stops at the first criterion whose entity field equals the id; criteria
    // with no entity field are skipped.
    for (CXtdRepRequestSelCrit xCrit : getObjects())
      if (xCrit.getCompareXtendField() != null && xCrit.getCompareXtendField().equals(aXtendFldId))
        return true;
    return false;
  }

  // ========================================================================================================================
  // Description
  // ============
  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB)
  {
    // After the inherited description, each used block id is added as one indented line; nothing
    // is added when the list is empty.
    StringBuilder wSB = super.descrToBuilder(aSB);
    if (!pUsedBLC.isEmpty())
    {
      Iterator<CXtdIdBlock> wIt = pUsedBLC.iterator();
      while (wIt.hasNext())
        descrAddIndent(wSB, wIt.next().getStrId());
    }
    return wSB;
  }
}
