package xtend.server.rsrcxtend.reposit.param.adv;

import java.util.Collection;

import org.w3c.dom.Element;

import xtend.server.common.CXtdObjectUtils;
import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.util.id.CXtdId;
import xtend.util.id.IXtdId;
import xtend.util.list.CXtdMapValId;

/**
 * Liste de paramètres de l'interface XTend.
 * @see CXtdRepParamADV
 */
public abstract class CXtdRepAdvList<ClassValues extends IXtdId<CXtdId>>
  extends CXtdObjectUtils
  implements IXtdId<CXtdId>
{
  //-------------------------------------------------------------------
  //  Constantes statiques
  //-------------------------------------------------------------------
  //---Constantes les id des champs de la requête ADV.
  protected static final String FLD_OBJCOD = "OBJCOD";
  /**
   * PARCOD gives a parameter's name and PARVAL its value, while FLD_OBJCOD groups the rows in
   * CXtdRepAdvListId.
   */
  protected static final String FLD_PARCOD = "PARCOD";
  protected static final String FLD_PARVAL = "PARVAL";

  //-------------------------------------------------------------------
  //  Variables de la liste
  //-------------------------------------------------------------------
  // Table de hashage des valeurs de la liste.
  private CXtdMapValId<ClassValues> pList = new CXtdMapValId<ClassValues>();
  // Id de l'objet.
  private CXtdId pId = null;

  //-------------------------------------------------------------------
  //  Constructeur et accesseurs.
  //-------------------------------------------------------------------
  /**
   * Constructeur de la liste
   * @param aId CXtdId id de l'objet support (par nom IXtdId.pId)
   */
  public CXtdRepAdvList(CXtdId aId)
  {
    super();
    // The id may be null: CXtdRepParamADV builds its root type list with null, and descrToBuilder
    // checks for that case.
    pId = aId;
  }

  public boolean isEmpty()
  {
    return pList.isEmpty();
  }

  public ClassValues get(CXtdId aId)
  {
    return pList.get(aId);
  }

  /**
   * CXtdRepAdvListParams.load reads a non-null result as an id already present in the list.
   */
  public ClassValues put(ClassValues aValue)
  {
    return pList.put(aValue);
  }

  public Collection<ClassValues> values()
  {
    return pList.values();
  }

  //-------------------------------------------------------------------
  //  IXtdId
  //-------------------------------------------------------------------
  /**
   * Obtient l'objet id de la liste.
   * @return CXtdId
   */
  public CXtdId xtdIdGet()
  {
    return pId;
  }

  /**
   * Obtient l'id de la liste.
   * @return String
   */
  public String xtdIdGetStr()
  {
    return pId.getStrId();
  }

  //-------------------------------------------------------------------
  //  Méthodes de description
  //-------------------------------------------------------------------
  /**
   * Description de l'objet dans un string buffer
   * @param aSB StringBuilder
   * @return StringBuilder
   */
  public StringBuilder descrToBuilder(StringBuilder aSB)
  {
    //---Appel de la Class mère
    StringBuilder wSB = super.descrToBuilder(aSB);
    if (pId != null) {
      descrAddProp(wSB, "ID", (pId == null ? "None" : pId.getStrId()));
      descrAddLine(wSB);
    }
    if (pList != null) {
      // Values sit indented under the ID line when the list has an id; the root list, with no id,
      // prints each one on its own line.
      for (ClassValues xVal : pList.values()) {
        if (pId != null) {
          descrAddIndent(wSB, objDescrToString(xVal));
        } else {
          descrAddLine(wSB, objDescrToString(xVal));
        }
      }
    }
    return wSB;
  }

  /**
   * Description de l'objet.
   * @param aObj ClassValues
   * @return String
   */
  public abstract String objDescrToString(ClassValues aObj);

  /**
   * Text of the FLD child of aRootElmt whose id attribute equals aFldId.
   */
  protected static String fldValue(Element aRootElmt, String aFldId)
  {
    return elmtText(elmtChild(aRootElmt, CXtdRepositObject.TAG_FLD, CXtdRepositObject.ATTR_ID, aFldId));
  }

  protected static CXtdId fldValueId(Element aElmt, String aFldId)
  {
    CXtdId wParamId = new CXtdId(fldValue(aElmt, aFldId));
    // Only a valid id is returned, otherwise null, so callers need just a null check.
    return (wParamId != null && wParamId.isValid() ? wParamId : null);
  }
}
