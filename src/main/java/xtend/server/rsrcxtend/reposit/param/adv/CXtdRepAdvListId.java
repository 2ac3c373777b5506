package xtend.server.rsrcxtend.reposit.param.adv;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdId;

/**
 * Liste de paramètre par id.
 * Liste des paramètres par type.
 * @see CXtdRepAdvListTyp
 * @see CXtdRepAdvListParams
 */
public class CXtdRepAdvListId
  extends CXtdRepAdvList<CXtdRepAdvListParams>
{
  //-------------------------------------------------------------------
  //  Constructeur et accesseurs.
  //-------------------------------------------------------------------
  /**
   * Constructeur de la liste
   * @param aId CXtdId id de l'objet support (par nom IXtdId.pId)
   */
  public CXtdRepAdvListId(CXtdId aId)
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
  protected void load(IXtdRepLoadRpt aLoader, Element aElmt)
  {
    // Rows are grouped by their OBJCOD field; a row whose OBJCOD gives no valid id is skipped
    // without any warning.
    CXtdId wTypeId = fldValueId(aElmt, FLD_OBJCOD);
    if (wTypeId != null) {
      // Get or create, so every row with the same OBJCOD adds its parameter to one shared list.
      CXtdRepAdvListParams wParam = get(wTypeId);
      if (wParam == null) {
        wParam = new CXtdRepAdvListParams(wTypeId);
        put(wParam);
      }
      // The whole row goes down, since the parameter list reads PARCOD and PARVAL from it.
      wParam.load(aLoader, aElmt);
    }
  }

  //-------------------------------------------------------------------
  //  Description
  //-------------------------------------------------------------------
  /**
   * Description de l'objet.
   * @param aObj CXtdRepAdvListParams
   * @return String
   */
  @Override
  public String objDescrToString(CXtdRepAdvListParams aObj)
  {
    return aObj.descrToString();
  }
}
