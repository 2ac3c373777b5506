package xtend.session.data.provider;

import xtend.server.rsrcxtend.reposit.param.CXtdParamValueINTSpg;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamBLC;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamDLK;
import xtend.server.wsvc.paramxml.CXtdWsvcParamXmlTab;
import xtend.session.CXtdSessParamEval;
import xtend.session.htmbuild.CXtdHtmBuildAdxBLC;
import xtend.util.id.CXtdId;

/**
 * CXtdDataProvX3TableSpg
 */
public class CXtdDataProvX3TableSpg extends CXtdDataProvX3Table
{
  private CXtdSessParamEval pEval = null ;

  /* *************************************************************************************** */

  /* Constructeur */
  /**
   * Constructor : CXtdDataProvX3TableSpg
   * @param aCreator
   */
  protected CXtdDataProvX3TableSpg(CXtdHtmBuildAdxBLC aCreator)
  {
    super(aCreator);
    // Evaluator for the block's own selection parameters, created once per provider. The DLK
    // evaluator is created on each call.
    pEval = new CXtdSessParamEval(this,false) ;
  }

  /**
   * Method  : destroy
   * Purpose : Destruction
   */
  @Override
  public void destroy()
  {
    super.destroy();
  }

  /* (non-Javadoc)
   * @see xtend.session.data.provider.CXtdDataProvX3Table#callXtdParamsBuildAdditional(xtend.session.data.provider.CXtdDataProvCallCtx, xtend.server.wsvc.paramxml.CXtdWsvcParamXmlTab)
   */
  @Override
  protected void callXtdParamsBuildAdditional(CXtdDataProvCallCtx aCtx,CXtdWsvcParamXmlTab wTab) throws Exception
  {
    CXtdRepParamDLK.CXtdDlkSelAccesSpgParams wDLKParams = null ;
    CXtdSessParamEval                        wDLKEval   = null ;

    /*
     *  Gérer les groupes de parametres WHEN (Si DLK sur l'ecran distant)
     */
    if (aCtx.getRequest().hasDlkSelection())
    {
      // DLK values apply only when the request has a DLK selection and the DLK defines selection
      // parameters. Otherwise wDLKEval stays null and every value comes from pEval.
      CXtdRepParamDLK wDLK = getSessActionCtx().getParamDLK() ;
      if (wDLK != null && wDLK.selHasParamsAccesSpg())
      {
        wDLKParams = wDLK.selGetParamsAccesSpg() ;

        wDLKEval = new CXtdSessParamEval(this,true) ;
      }
    }

    CXtdRepParamBLC.CXtdBlcSelAccesSpgParams wParams = aCtx.getCreator().getParamToken().selGetParamsAccesSpg() ;

    if (wParams != null)
    {
      // Every declared parameter yields exactly one line, so the web service always receives the
      // full list.
      for (CXtdParamValueINTSpg xParam : wParams.getObjects())
      {
        CXtdId wParamId = xParam.paramValName();
        String wStr ;

        /*
         * Si un paramètre de la sélection existe dans le DLK, je prends la
         * valeur du DLK, sinon je récupère la valeur "classique" de la sélection
         */
        if (wDLKEval != null && wDLKParams.contains(wParamId))
          wStr = wDLKEval.evaluateFirstParamValue(wDLKParams.getObject(wParamId)) ;
        else
          wStr = pEval.evaluateFirstParamValue(xParam) ;

        /* Si wStr est null on le remplace par vide sinon on le met lui même dans wStr */
        super.callXtdParamAdd(wTab,xParam.paramValName(),(wStr == null)?"":wStr);
      }
    }
  }

  /* *************************************************************************************** */
}
