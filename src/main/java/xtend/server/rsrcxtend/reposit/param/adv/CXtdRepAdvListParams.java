package xtend.server.rsrcxtend.reposit.param.adv;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;

/**
 * Liste des paramètres des APIs.
 * @see CXtdRepAdvListId
 * @see CXtdRepAdvParam
 */
public class CXtdRepAdvListParams
  extends CXtdRepAdvList<CXtdRepAdvParam>
{
  //-------------------------------------------------------------------
  //  Constructeur et accesseurs.
  //-------------------------------------------------------------------
  /**
   * Constructeur de la liste
   * @param aId CXtdId id de l'objet support (par nom IXtdId.pId)
   */
  public CXtdRepAdvListParams(CXtdId aId)
  {
    super(aId);
  }

  //-------------------------------------------------------------------
  //  Chargement
  //-------------------------------------------------------------------
  /**
   * Charge l'objet référentiel.
   * @param aLoader IXtdRepLoadRpt rapport de chargement
   * @param aElmt Element DOM contenant les informations de l'objet
   */
  public void load(IXtdRepLoadRpt aLoader, Element aElmt)
  {
    String wParamId = fldValue(aElmt, FLD_PARCOD);
    String wParamValue = fldValue(aElmt, FLD_PARVAL);
    // A row with no PARCOD, or an empty one, is skipped; PARVAL is kept as given, even if null.
    if (wParamId != null && wParamId.length() != 0) {
      CXtdRepAdvParam wParam = new CXtdRepAdvParam(wParamId, wParamValue);
      //---Paramètre déjà présent : avertissement
      if (put(wParam) != null) {
        // A duplicate only adds a warning naming the parameter and this list's id; loading goes
        // on.
        aLoader.loadWarningAdd(CXtdIdRsrc.msg_param_adv_exists, wParamId, xtdIdGetStr());
      }
    }
  }

  //-------------------------------------------------------------------
  //  Description
  //-------------------------------------------------------------------
  /**
   * Description de l'objet.
   * @param aObj CXtdRepAdvParam
   * @return String
   */
  @Override
  public String objDescrToString(CXtdRepAdvParam aObj)
  {
    // One line per parameter, for example "a=1"; a null value prints as "a=null".
    return aObj.getStrId() + "=" + aObj.getValue();
  }
}
