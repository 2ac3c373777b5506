package xtend.server.rsrcxtend.reposit.param.adv;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdId;

/**
 * Liste de paramètres de l'interface XTend.
 * @see CXtdRepParamADV
 * @see CXtdRepAdvParam
 */
public class CXtdRepAdvListTyp
  extends CXtdRepAdvList<CXtdRepAdvListId>
{
  //-------------------------------------------------------------------
  //  Constructeur et accesseurs.
  //-------------------------------------------------------------------
  /**
   * Constructeur de la liste
   * @param aTyp CXtdId type de l'objet support (par nom IXtdId.pId)
   */
  protected CXtdRepAdvListTyp(CXtdId aTyp)
  {
    // CXtdRepParamADV creates the root list with a null id; its entries are keyed by type.
    super(aTyp);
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
    // Each element found is one row; a null list loads nothing.
    NodeList wList = elmtList(aElmt, CXtdRepositObject.TAG_ELMT);
    if (wList != null) {
      for (int wIdx = 0; wIdx < wList.getLength(); wIdx++) {
        // The cast assumes every node the list returns is an Element.
        addElmt(aLoader, (Element)wList.item(wIdx));
      }
    }
  }

  /**
   * Ajoute un élément à la liste.
   * @param aLoader IXtdRepLoadRpt rapport de chargement
   * @param aElmt Element DOM contenant les informations de l'objet
   */
  protected void addElmt(IXtdRepLoadRpt aLoader, Element aElmt)
  {
    if (aElmt != null) {
      // Key chain: the element's id attribute picks the type, OBJCOD the object, PARCOD the
      // parameter. Elements sharing a type id merge into one CXtdRepAdvListId.
      CXtdId wTypId = elmtAttrId(aElmt, CXtdRepositObject.ATTR_ID);
      CXtdRepAdvListId wTypAdv = get(wTypId);
      if (wTypAdv == null) {
        wTypAdv = new CXtdRepAdvListId(wTypId);
        put(wTypAdv);
      }
      wTypAdv.load(aLoader, aElmt);
    }
  }

  //-------------------------------------------------------------------
  //  Description
  //-------------------------------------------------------------------
  /**
   * Description de l'objet.
   * @param aObj CXtdRepAdvListId
   * @return String
   */
  @Override
  public String objDescrToString(CXtdRepAdvListId aObj)
  {
    return aObj.descrToString();
  }
}
