/*
 * Holds one line of a multi-line block's record set as a map-backed block. It keeps the line's
 * position on the current page and the page's zero-based starting offset. readItem returns stored
 * field values first and otherwise builds index and rank items from those two numbers, and
 * getCssStyle alternates styles by line index.
 */
package xtend.session.data.block;

import xtend.session.htmbuild.CXtdHtmBuildAdxBLC;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdEntity;
import xtend.util.id.CXtdIdField;
import xtend.util.itm.CXtdItem;

public class CXtdDataBlockBLCLine extends CXtdDataBlockMap {

   private   int                  pLineIdx ;
   private   int                  pStartIdx ;
   private   CXtdHtmBuildAdxBLC   pCreator ;
   
   public CXtdDataBlockBLCLine(CXtdHtmBuildAdxBLC aCreator, CXtdIdBlock aName, CXtdIdEntity aEntity, int aIdx, int aInitialCapacity) {
      // A null block name falls back to the empty block id before the line id is derived.
      super(aCreator, (aName == null ? CXtdIdBlock.BLK_EMPTY : aName).getLineID(), aEntity, aInitialCapacity);
      pCreator = aCreator ;
      pLineIdx = aIdx ;
      // Turns the creator's one-based start rank into a zero-based offset, e.g. rank 21 gives 20.
      pStartIdx = aCreator.getReqStartRank() - 1;
      if (traceOn())
          traceWrite("Create new line - BLC[" + aName + "] - Idx[" + pLineIdx + "]");
   }

   public void destroy () {
      super.destroy() ;
      pCreator = null ;
   }
   
   public boolean isBLCLine () {
      return true;
   }

   public int getIdx () {
      return pLineIdx ;
   }

   public String getCssStyle () {
      // Index 0 is the first line shown, so even indexes take the odd-line style.
      return (pLineIdx % 2 == 0) ? pCreator.getParamToken().getStyleOddLine() : pCreator.getParamToken().getStyleEvenLine() ;
   }

   public CXtdItem readItem(CXtdId aName) {
      CXtdItem wItm =  null ;
      if (aName != null && aName.isValid()) {
         wItm = super.readItem(aName) ;
         if (wItm == null) {
            // Element values count from the start of the whole result, line values from the page:
            // with pStartIdx 20 and pLineIdx 3, element index 23, element rank 24, line index 3,
            // line rank 4.
            if (aName.equals(CXtdIdField.FLD_BLK_ELMT_IDX))
               wItm = CXtdItem.newItmInt(CXtdIdField.FLD_BLK_ELMT_IDX, pStartIdx + pLineIdx);
            else if (aName.equals(CXtdIdField.FLD_BLK_ELMT_RANK))
               wItm = CXtdItem.newItmInt(CXtdIdField.FLD_BLK_ELMT_RANK, pStartIdx + pLineIdx + 1);
            else if (aName.equals(CXtdIdField.FLD_BLK_LINE_IDX))
               wItm = CXtdItem.newItmInt(CXtdIdField.FLD_BLK_LINE_IDX, pLineIdx);
            else if (aName.equals(CXtdIdField.FLD_BLK_LINE_RANK))
               wItm = CXtdItem.newItmInt(CXtdIdField.FLD_BLK_LINE_RANK, pLineIdx + 1);
         }
      }
      return wItm ;
   } 

   public static CXtdDataBlockBLCLine newEmptyLine(CXtdHtmBuildAdxBLC aCreator, int aIdx) {
      // Builds a line with capacity 0, using the creator's block id and the entity of its
      // selection.
      return new CXtdDataBlockBLCLine (aCreator, aCreator.getBlockId(), aCreator.getParamToken().selGetEntity().xtdIdGet(), aIdx, 0);
   }

}
