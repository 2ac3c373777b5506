/*
 * Provides an abstract block whose items live in a private item list that subclasses fill through
 * the protected cache methods. Public reads and removals go straight to that list, while writeItem
 * ignores its argument and returns null. destroy releases the list and nulls the field, so the
 * block must not be used afterwards.
 */
package xtend.session.data.block;

import xtend.session.CXtdSessObject;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdEntity;
import xtend.util.id.CXtdIdField;
import xtend.util.itm.CXtdItem;
import xtend.util.itm.CXtdItmList;

public abstract class CXtdDataBlockCache extends CXtdDataBlock {
   
   private CXtdItmList pCacheItmList ;
   
   public CXtdDataBlockCache(CXtdSessObject aCreator, CXtdIdBlock aName) {
      // Cache blocks carry no entity.
      super(aCreator, aName, CXtdIdEntity.ENTITY_NONE) ;
      pCacheItmList = new CXtdItmList() ;
   }

   public void destroy () {
      super.destroy() ;
      pCacheItmList.destroy() ;
      pCacheItmList = null ;
   }
     
   public CXtdItem readItem(CXtdId aId) {
      CXtdItem wItm = pCacheItmList.get(aId) ;
      return wItm ;
   }

   public CXtdItem writeItem(CXtdItem aItem) {
      return null;
   }

   public CXtdItem removeItem(CXtdId aId) {
      return pCacheItmList.remove(aId) ;
   }
   
   /************************************************************************************/
   /*                                        Cache                                     */
   /************************************************************************************/
   
   protected  CXtdItem cacheItemPut(CXtdItem aItem) {
      if (aItem != null && traceOn())
         traceWrite("cacheItemPut [" + aItem.descrToString() + "]");
      // Returns whatever the item list's put returns.
      return pCacheItmList.put(aItem) ;
   }

   protected  CXtdItem cacheItemGet (CXtdIdField aId) {
      return pCacheItmList.get(aId) ;
   }

   protected  CXtdItem cacheItemRemove (CXtdIdField aId) {
      if (aId != null && traceOn())
          traceWrite("cacheItemGet [" + aId + "]");
      return pCacheItmList.remove(aId) ;
   }
   
   protected  void cacheItemRemoveAll () {
	  traceWrite("cacheItemRemoveAll - Blk[" + xtdIdGetStr() + "]");
      // The list object stays referenced here, unlike destroy, which also nulls the field.
      pCacheItmList.destroy() ;
   }

   /************************************************************************************/
   /*                                    Utilities                                     */
   /************************************************************************************/
   
   public StringBuilder descrToBuilder(StringBuilder aSB) { 
      StringBuilder wSB = super.descrToBuilder(aSB) ;
      return wSB ;
   }

}
