/*
 * Behaves as a call-context variant of the BLC data block, inheriting all selection, item reading
 * and JSON output from it and differing only in answering true to isBLCtx.
 */
package xtend.session.data.block;

import xtend.session.data.provider.CXtdDataProvCallCtx;
import xtend.session.htmbuild.CXtdHtmBuildAdxBLC;

public class CXtdDataBlockBLCCtx extends CXtdDataBlockBLC {

   public CXtdDataBlockBLCCtx(CXtdHtmBuildAdxBLC aCreator, CXtdDataProvCallCtx aReqResult) {
      super(aCreator, aReqResult);
   }

   public boolean isBLCtx () {
      return true;
   }
   
   /************************************************************************************/
   /*                                    Utilities                                     */
   /************************************************************************************/
   
   public StringBuilder descrToBuilder(StringBuilder aSB) { 
      StringBuilder wSB = super.descrToBuilder(aSB) ;
      return wSB ;
   }

}
