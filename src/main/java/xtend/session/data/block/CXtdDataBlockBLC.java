package xtend.session.data.block;

import org.json.JSONException;
import org.json.JSONWriter;

import java.util.ArrayList;
import java.util.Collection;

import xtend.session.data.provider.CXtdDataProvCallCtx;
import xtend.session.data.request.CXtdDataRequestBLC;
import xtend.session.htmbuild.CXtdHtmBuildAdxBLC;
import xtend.session.htmbuild.script.CXtdJsBlockBLCIterator;
import xtend.session.htmbuild.script.CXtdJsObject;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdField;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.itm.CXtdItem;

public class CXtdDataBlockBLC extends CXtdDataBlock {

   /**
    * Separator between the current page and the page count in the position string, as in "3/7".
    */
   private final static String POS_SEP = "/" ; 
   
   private CXtdHtmBuildAdxBLC    pCreator ;
   private CXtdDataBlockBLCLine  pSelectedBlock ;
   private CXtdDataProvCallCtx   pRequestResult ;
   /**
    * Zero-based index of the selected line, or -1 when none is selected; readItem reports it
    * one-based as the selection rank.
    */
   private int                 pSelectedIdx ;
    
   public CXtdDataBlockBLC(CXtdHtmBuildAdxBLC aCreator, CXtdDataProvCallCtx aReqResult) {
      super(aCreator, aCreator.getBlockId(), aCreator.getParamToken().selGetEntity().xtdIdGet()) ;
      pCreator = null ;
      pSelectedBlock = null ;
      pSelectedIdx = -1 ;
      pRequestResult = null ;
      // The superclass has already received the creator's block id and entity id, so only the
      // local state is left to set here.
      initBlockBLC (aCreator, aReqResult) ;
   }

   private void initBlockBLC (CXtdHtmBuildAdxBLC aBlock, CXtdDataProvCallCtx aReqResult) {
      pCreator = aBlock ;
      pRequestResult = aReqResult ;
      if (aBlock.isMulti()) {
         pSelectedIdx = aReqResult.getSelectedLineIdx() ;
         // A negative index means the call context selected no line; with a default selection the
         // first line is taken so the block still exposes item values.
         if (pSelectedIdx < 0 && aBlock.hasHtmDefaultSel()) 
            pSelectedIdx = 0 ;
         // If the index is still negative, pSelectedBlock stays null and readItems returns an
         // empty list.
         if (pSelectedIdx >= 0)
            pSelectedBlock = aReqResult.recordSetGetBlock (pSelectedIdx) ;
      }
      else {
         // A single-record block reads its one line at index 0.
         pSelectedBlock = aReqResult.recordSetGetBlock (0) ;
      }
   }
   
   public void destroy () {
      super.destroy() ;
      pSelectedBlock = null ;
      pRequestResult = null ;
      pCreator = null ;
   }
   
   public Collection<CXtdItem> readItems() {
      if (pSelectedBlock != null)
         return pSelectedBlock.readItems() ;
      // A new empty list when no line is selected, so callers can iterate without a null check.
      return new ArrayList<CXtdItem> (0) ;
   }

   /**
    * Returns null for a null or invalid id; synthesized items are built only when the selected
    * line has no such item and a call context exists.
    */
   public CXtdItem readItem(CXtdId aName) {
      CXtdItem wItm =  null ;
      if (aName != null && aName.isValid()) {
         wItm =  (pSelectedBlock != null) ? pSelectedBlock.readItem(aName) : null ; 
         if (wItm != null) return wItm ; 
         if (pRequestResult == null) return wItm ; 
         // Ids outside pagination can only yield the selection rank, e.g. pSelectedIdx 2 gives
         // rank 3.
         if (CXtdIdField.isPagination (aName)) {
            // Left-list calls support only the page-number token; any other pagination id adds a
            // warning and yields null.
            if (pRequestResult.isX3LeftListCall()) {
               if (aName.equals(CXtdIdField.FLD_PAGE_NUM)) 
                  wItm = CXtdItem.newItmInt (CXtdIdField.FLD_PAGE_NUM, pRequestResult.getLeftListPageNum());
               else
                  warnRptAdd (CXtdIdRsrc.msg_data_llist_badtok, aName) ; 
            }
            else {
               // For other calls each pagination id maps to one call-context value; an id matching
               // none of them yields null without a warning.
               if (aName.equals (CXtdIdField.FLD_BLK_NBELMTS))
                  wItm = CXtdItem.newItmInt (CXtdIdField.FLD_BLK_NBELMTS, pRequestResult.getResNbRecords());
               else if (aName.equals (CXtdIdField.FLD_PAGE_NUM))
                  wItm = CXtdItem.newItmInt (CXtdIdField.FLD_PAGE_NUM, pRequestResult.getResCurPage());
               else if (aName.equals (CXtdIdField.FLD_PAGE_NB))
                  wItm = CXtdItem.newItmInt (CXtdIdField.FLD_PAGE_NB, pRequestResult.getResNbPages()) ;
               else if (aName.equals (CXtdIdField.FLD_PAGE_POS))
                  wItm = CXtdItem.newItmStr (CXtdIdField.FLD_PAGE_POS, getPagePos()) ;
               else if (aName.equals (CXtdIdField.FLD_BLK_NBLINES))
                  wItm = CXtdItem.newItmInt (CXtdIdField.FLD_BLK_NBLINES, pRequestResult.getBlkNbObjectsPerPage()) ;
            }
         }
         else if (CXtdIdField.FLD_BLK_SELRANK.equals (aName) && pSelectedIdx >= 0)  
            wItm = CXtdItem.newItmInt (CXtdIdField.FLD_BLK_SELRANK, pSelectedIdx + 1) ;            
      }
      return wItm ;
   } 

   public boolean isBLC () {
      return true;
   }

   public boolean hasLineSelected() {
      return (pSelectedBlock != null) ;
   }
   
   /**
    * Builds "current/total" from the call context, e.g. page 2 of 5 gives "2/5"; pRequestResult
    * must be set.
    */
   protected String getPagePos() {
      return new StringBuilder(String.valueOf(pRequestResult.getResCurPage()))
                          .append(POS_SEP).append(String.valueOf(pRequestResult.getResNbPages()))
                          .toString() ;
   }
   /**
    * The block cannot be written; the item is ignored and null returned.
    */
   public CXtdItem writeItem(CXtdItem aItem) {
      return null ;
   }

   public CXtdItem removeItem(CXtdId aId) {
      return null ;
   }

   public CXtdDataProvCallCtx getRequestCtx() {
      return pRequestResult ;
   }
   
   public CXtdDataRecordSet getRecordSet() {
      // Falls back to a new empty record set when there is no call context or record set, so the
      // line getters below have an object to read.
      CXtdDataRecordSet wResult = (pRequestResult == null) ? null : pRequestResult.recordSetGet() ;
      return (wResult != null) ? wResult : CXtdDataRecordSet.newEmptyBlockList() ;
   }
   
   public CXtdHtmBuildAdxBLC getCreator () {
      return pCreator ;      
   }
   
   public boolean isEmpty() {
      // A missing call context counts as not empty.
      return (pRequestResult != null && pRequestResult.isEmpty()) ? true : false ;
   }
   
   public CXtdDataBlock getBlkLastLine() {
      CXtdDataBlock wBlk = getRecordSet().readLast() ;
      if (wBlk == null && traceOn())
          traceWrite("Block[" + xtdIdGetStr() + "] - Line[last] not found") ;
      return wBlk ;
   }
   
   public CXtdDataBlock getBlkLineIdx(int aIdx) {
      CXtdDataBlock wBlk = getRecordSet().read (aIdx) ;
      if (wBlk == null && traceOn())
         traceWrite("Block[" + xtdIdGetStr() + "] - Line[" + aIdx + "] not found") ;
      return wBlk ;
   }
   
   /**
    * Gives the request behind the call, or null with a trace message when the context has none.
    */
   public CXtdDataRequestBLC getBlkCrit () {
      CXtdDataRequestBLC wBlk = null ;
      CXtdDataProvCallCtx wReqCtx = getRequestCtx() ;
      if (wReqCtx != null && wReqCtx.hasRequest()) { 
         wBlk = wReqCtx.getRequest() ;
      }
      if (wBlk == null && traceOn())
         traceWrite("Block[" + xtdIdGetStr() + "] - Can't perform mybloc(crit) - No request found for this block") ;
      return wBlk ;
   }

   public String getBlkCritValue(CXtdId aFldId, boolean aJSON) throws JSONException {
      CXtdDataRequestBLC wReq = getBlkCrit();
      if (wReq != null) {
         // With no field id the whole request is returned as JSON text.
         if (aFldId == null)
            return wReq.toJSON();
         String wValue = wReq.getCritValue(aFldId, aJSON);
         if (wValue == null && traceOn())
            traceWrite("Block[" + xtdIdGetStr() + "] can't perform mybloc(crit) - Criteria[" + aFldId + "] not found");
         return wValue;
      }
      return null;
   }
   
   public CXtdJsBlockBLCIterator newJsBlockIterator(CXtdJsObject aCreator) {
	  return new CXtdJsBlockBLCIterator(aCreator, this);
   }
   
	@Override
	public JSONWriter toJSON(JSONWriter aWriter) throws JSONException {
		// Multi-line blocks serialize as the record set's JSON array, or an empty array if none;
		// other blocks use the superclass form.
		if (pCreator.isMulti()) {
			CXtdDataRecordSet wRescSet = getRecordSet();
			if (wRescSet != null)
				wRescSet.toJSON(aWriter);
			else
				aWriter.array().endArray();
		} else
			super.toJSON(aWriter);
		return aWriter;
	}

	@Override
	public JSONWriter toJSON(JSONWriter aWriter, CXtdJSONParam aParam) throws JSONException {
		// Same as the one-argument form, with aParam passed to the record set; the single-line
		// branch calls super.toJSON without aParam.
		if (pCreator.isMulti()) {
			CXtdDataRecordSet wRescSet = getRecordSet();
			if (wRescSet != null)
				wRescSet.toJSON(aWriter, aParam);
			else
				aWriter.array().endArray();
		} else
			super.toJSON(aWriter);
		return aWriter;
	}

   /************************************************************************************/
   /*                                    Utilities                                     */
   /************************************************************************************/
   
   public StringBuilder descrToBuilder(StringBuilder aSB) { 
      StringBuilder wSB = super.descrToBuilder(aSB) ;
      return wSB ;
   }

}
