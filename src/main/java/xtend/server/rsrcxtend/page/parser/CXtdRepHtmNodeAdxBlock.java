/*
 * Serves as the repository node for block tokens, generic over the session builder type and the
 * parameter type. parserNewInstance dispatches on the parameter kind: BLC parameters go to
 * CXtdRepHtmNodeBLC, FLD, DLK and PAG parameters to CXtdRepHtmNodeFLD, and every other kind to
 * this class. For those remaining kinds, newSessionNode builds a stamp node for a stamp SPE
 * parameter or a CND node for a CND parameter, and warns otherwise. Whether the node takes
 * children is decided by its parameter.
 */
package xtend.server.rsrcxtend.page.parser;

import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.page.CXtdRepPage;
import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamBLC;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamPAG;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamSPE;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamToken;
import xtend.session.CXtdSessObject;
import xtend.session.htmbuild.CXtdHtmBuildAdxCND;
import xtend.session.htmbuild.CXtdHtmBuildAdxSPEStamp;
import xtend.session.htmbuild.CXtdHtmBuildNodeAdx;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.report.IXtdProcRptReport;

public class CXtdRepHtmNodeAdxBlock <ClassProcess extends CXtdHtmBuildNodeAdx,
                                     ClassParam   extends CXtdRepParamToken>
           extends CXtdRepHtmNodeAdx<ClassProcess, ClassParam> {
   //constructor ---------------------------------------------------------------
   public CXtdRepHtmNodeAdxBlock(CXtdServerObject         aCreator,
                                 ClassParam               aX3Param,
                                 CXtdParserTokenInfo      aToken,
                                 String                   aHtmlSrc) {
      super(aCreator, aX3Param, aToken, aHtmlSrc);
   }

   protected CXtdRepHtmNodeAdxBlock(CXtdRepHtmNodeAdxBlock aNode) {
      super(aNode);
   }

   public CXtdRepHtmNodeAdxBlock clone() {
      return new CXtdRepHtmNodeAdxBlock(this);
   }

   /**
    * A null parameter gives null with no warning. An SPE parameter that is not a stamp, or a
    * parameter of any kind other than SPE or CND, adds a warning and also gives null.
    */
   protected CXtdHtmBuildNodeAdx newSessionNode(CXtdSessObject aCreator, CXtdRepPage aRefPage) {
      CXtdHtmBuildNodeAdx wResult = null;
      CXtdRepParamToken   wParam  = getParam();
      if (wParam!=null) {
         if (wParam.isSPE()) {
            CXtdRepParamSPE wParamSpe = (CXtdRepParamSPE)wParam;
            if (wParamSpe.isStamp()) { //.........................
               wResult = new CXtdHtmBuildAdxSPEStamp(aCreator, this);
            } else {
               newSessNodeAddWarning(aCreator, CXtdIdRsrc.msg_repo_nodespe_unknown, wParamSpe.xtdIdGetStr());
            }
         } else if (wParam.isCND()) { //...........................
            wResult = new CXtdHtmBuildAdxCND(aCreator, this);
         } else {
            newSessNodeAddWarning(aCreator, CXtdIdRsrc.msg_repo_nodebloc_unknown, getTokenName().getFullName(), getClassName(wParam));
         }
      }
      return wResult;
   }

   //getters -------------------------------------------------------------------
   public boolean acceptChilds() {
      // Null-safe: with no parameter the node takes no children.
      return getParam()!=null && getParam().acceptChilds();
   }

   public StringBuilder descrToBuilder(StringBuilder aSB) {
      return super.descrToBuilder(aSB);
   }

   //others functions ----------------------------------------------------------
   public static CXtdRepHtmNodeAdxBlock parserNewInstance(CXtdRepository aReposit, IXtdProcRptReport aReport, CXtdParserTokenInfo aToken, String aHtmlSrc, CXtdRepParamPAG aPageAlias) {
      CXtdRepParamToken wParam=getParamToken(aReposit, aToken);
      if (wParam!=null) {
         if (wParam.isBLC()) { //...............................................
            // A BLC parameter whose id answers isIsXtend gets an error in the report, but the node
            // is still built and returned.
            if (((CXtdRepParamBLC)wParam).xtdIdGet().isIsXtend()) {
               aReport.rptErrAdd(CXtdIdRsrc.msg_repo_nodebloc_notallowed, aToken.getTokenName().getFullName());
            }
            return new CXtdRepHtmNodeBLC(aReposit, (CXtdRepParamBLC)wParam, aToken, aHtmlSrc, aPageAlias);
         } else if (wParam.isFLD() || wParam.isDLK() || wParam.isPAG()) { //..
            return new CXtdRepHtmNodeFLD(aReposit, wParam, aToken, aHtmlSrc);
         } else {
            return new CXtdRepHtmNodeAdxBlock(aReposit, wParam, aToken, aHtmlSrc);
         }
      } else {
         return null;
      }
   }
}
