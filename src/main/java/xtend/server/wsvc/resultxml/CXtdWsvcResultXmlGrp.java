package xtend.server.wsvc.resultxml;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamENT;
import xtend.server.wsvc.util.CXWsAdxFieldName;
import xtend.server.wsvc.util.CXWsAdxMap;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdField;
import xtend.util.id.CXtdIdRsrc;

/**
 * Representation d'un groupe du résultat du Web Service.<br>
 */
public class CXtdWsvcResultXmlGrp extends CXtdWsvcResultXmlNode
{
    /**
     * Built lazily by getFields(); null until first access and again after destroy().
     */
    private CXWsAdxMap<CXtdWsvcResultXmlFld> pFields = null;

    public CXtdWsvcResultXmlGrp(Element aElmt, CXtdWsvcResultXmlNode aCreator)
    {
        super(aElmt, aCreator);
    }
    public void destroy()
    {
        super.destroy();
        if (pFields != null)
        {
            for (CXtdWsvcResultXmlFld xFld : pFields.getValues())
            {
                if (xFld != null)
                {
                    xFld.destroy();
                }
            }
            pFields.destroy();
            pFields = null;
        }
    }

    /**
     * Vérifie si l'objet contient un champ nommé.<br>
     * @param aFieldName L'identifiant du champ.<br>
     * @return true si le champ existe.<br>
     */
    public boolean hasField(CXtdId aFieldName)
    {
        return getField(aFieldName) != null;
    }
    /**
     * Lit la valeur d'un champ de type string.<br>
     * @param aFieldName L'identifiant du champ.<br>
     * @return La valeur du champ.<br>
     * @see getStrValue(CXtdId, String)
     */
    public String getStrValue(CXtdId aFieldName)
    {
        // A missing field gives an empty string and is still reported.
        return getStrValue(aFieldName, "");
    }
    /**
     * Lit la valeur d'un champ de type string.<br>
     * @param aFieldName L'identifiant du champ.<br>
     * @param aDefault Valeur retournée si le champ n'existe pas.<br>
     * @return La valeur du champ.<br>
     * @see getStrValue(CXtdId)
     */
    public String getStrValue(CXtdId aFieldName, String aDefault)
    {
        // A missing field returns aDefault, but getField has already reported it as a group error.
        CXtdWsvcResultXmlFld wFld = getField(aFieldName);
        return (wFld == null) ? aDefault : getField(aFieldName).getValue();
    }
    
    /**
     * Lit la valeur d'un champ de type entier.<br>
     * @param aFieldName L'identifiant du champ.<br>
     * @param aDefault Valeur retournée si le champ n'existe pas.
     * @return La valeur du champ.<br>
     */
    public int getIntValue(CXtdId aFieldName, int aDefault)
    {
    	CXtdWsvcResultXmlFld wFld = getField(aFieldName);
        return (wFld == null) ? aDefault : getField(aFieldName).getIntValue(aDefault);
    }

    /**
     * Lit la valeur d'un champ de type entier long.<br>
     * @param aFieldName L'identifiant du champ.<br>
     * @param aDefault Valeur retournée si le champ n'existe pas.
     * @return La valeur du champ.<br>
     */
    public long getLongValue(CXtdId aFieldName, long aDefault)
    {
    	CXtdWsvcResultXmlFld wFld = getField(aFieldName);
        return (wFld == null) ? aDefault : getField(aFieldName).getLongValue(aDefault);
    }
    
    /**
     * Lit la valeur d'un champ de type double.<br>
     * @param aFieldName L'identifiant du champ.<br>
     * @param aDefault Valeur retournée si le champ n'existe pas.
     * @return La valeur du champ.<br>
     */
    public double getDbleValue(CXtdId aFieldName, double aDefault)
    {
    	CXtdWsvcResultXmlFld wFld = getField(aFieldName);
        return (wFld == null) ? aDefault : getField(aFieldName).getDbleValue(aDefault);
    }
    /**
     * Lit la valeur d'un champ de type blob.<br>
     * @param aFieldName L'identifiant du champ.<br>
     */
    public CXtdWsvcResultXmlFldBlob getBlob(CXtdId aFieldName)
    {
        CXtdWsvcResultXmlFld wResult = getField(aFieldName);
        // A missing field returns null with only the "no field" error from getField. A field of
        // another type gets its own error and also returns null.
        if ((wResult != null) && !wResult.isBlob())
        {
            groupError(aFieldName, CXtdIdRsrc.msg_wsvc_res_grp_notblob, wResult.getType());
            return null;
        }
        return (CXtdWsvcResultXmlFldBlob) wResult;
    }
    /**
     * Lit la valeur d'un champ de type clob.<br>
     * @param aFieldName L'identifiant du champ.<br>
     */
    public CXtdWsvcResultXmlFldClob getClob(CXtdId aFieldName)
    {
        CXtdWsvcResultXmlFld wResult = getField(aFieldName);
        // Same rule as getBlob, for clob fields.
        if ((wResult != null) && !wResult.isClob())
        {
            groupError(aFieldName, CXtdIdRsrc.msg_wsvc_res_grp_notclob, wResult.getType());
            return null;
        }
        return (CXtdWsvcResultXmlFldClob) wResult;
    }
    /**
     * Lit un champ spécifique du résultat.<br>
     * @param aFieldName L'identifiant du champ.<br>
     */
    public CXtdWsvcResultXmlFld getField(CXtdId aFieldName)
    {
        // A direct name lookup comes first. Only on a miss is the name tried as a list item, and
        // the list entry is then cast to a list field.
        CXtdWsvcResultXmlFld wResult = getFields().getElmt(aFieldName);
        if (wResult == null)
        {
            // Test choix dans une liste ?
            CXWsAdxFieldName wFldName = new CXWsAdxFieldName(aFieldName);
            if (wFldName.isListItem())
            {
                CXtdWsvcResultXmlFldLst wLstField = (CXtdWsvcResultXmlFldLst) getFields().getElmt(wFldName.getListName());
                if (wLstField != null)
                {
                    // The item becomes a field of its own and is stored in the table, so later
                    // lookups for it hit the map directly. A null item element leaves wResult
                    // null, which is reported below.
                    wResult = appendField(false, wLstField.itemToFieldElmt(wFldName.getListIndex()));
                }
            }
        }
        // Any miss is reported here, including calls made through getStrValue or getIntValue,
        // which still return their default.
        if (wResult == null)
        {
            groupError(aFieldName, CXtdIdRsrc.msg_wsvc_res_grp_nofield);
        }
        return wResult;
    }
    /**
     * Table des champs du résultat.<br>
     */
    public CXWsAdxMap<CXtdWsvcResultXmlFld> getFields()
    {
        if (pFields == null)
        {
            // The table is assigned before any appendField call, because appendField writes into
            // pFields.
            pFields = new CXWsAdxMap<CXtdWsvcResultXmlFld>(false, null, 32);
            NodeList wNodesList = getElementsByTagName(getElmt(), WS_PARA_NODE_FIELD);
            for (int wI = 0; wI < wNodesList.getLength(); wI++)
            {
                appendField(false, (Element) wNodesList.item(wI));
            }
            // List fields are loaded after plain fields. If a list shares a name with a plain
            // field, the list is the one reported as a duplicate.
            wNodesList = getElementsByTagName(getElmt(), WS_PARA_NODE_FIELD_LST);
            for (int wI = 0; wI < wNodesList.getLength(); wI++)
            {
                appendField(true, (Element) wNodesList.item(wI));
            }
        }
        return pFields;
    }
    /**
     * Ajoute un champ à la table des champs du résultat.<br>
     * Le nom du champ doit être unique dans la table
     * @param aIsList Vrai s'il s'agit d'une liste.<br>
     * @param aElmt L'élément à ajouter.<br>
     */
    private CXtdWsvcResultXmlFld appendField(boolean aIsList, Element aElmt)
    {
        CXtdWsvcResultXmlFld wResult = null;
        if (aElmt != null)
        {
            wResult = getNewField(aIsList, aElmt);
            // On a duplicate name the new field is still returned to the caller, but the error is
            // reported.
            if (!pFields.addElmt(wResult.getName(), wResult))
            {
                groupError(wResult.getName(), CXtdIdRsrc.msg_wsvc_res_grp_duplic);
            }
        }
        return wResult;
    }
    /**
     * Crée un nouveau champ.<br>
     * @param aIsList Vrai s'il s'agit d'une liste.<br>
     * @param aElmt L'élément à ajouter.<br>
     */
    private CXtdWsvcResultXmlFld getNewField(boolean aIsList, Element aElmt)
    {
        // Order matters. Lists are checked first, then MENULOC takes precedence over the type ID,
        // so a menu field of type "da" becomes a menu, not a date.
        if (aIsList) return new CXtdWsvcResultXmlFldLst(aElmt, this);
        // This temporary generic field is used to read attributes and is returned as-is when no
        // subtype matches.
        CXtdWsvcResultXmlFld wFld = new CXtdWsvcResultXmlFld(aElmt, this);
        if (wFld.getAttrib(WS_PARA_ATTR_MENULOC).length() != 0) return new CXtdWsvcResultXmlFldMenu(aElmt, this);
        if (wFld.getTypeID().equals("da")) return new CXtdWsvcResultXmlFldDate(aElmt, this);
        if (wFld.getTypeID().equals("bl")) return new CXtdWsvcResultXmlFldBlob(aElmt, this);
        if (wFld.getTypeID().equals("cl")) return new CXtdWsvcResultXmlFldClob(aElmt, this);
        return wFld;
    }
    /**
     * Paramètre de CXtdWsvcResultFld en erreur.<br>
     * @param aField Champ en erreur (peut etre null).<br>
     * @param aMsg Erreur à produire.<br>
     * @param aParams Paramètres du message.<br>
     */
    public void groupError(CXtdId aField, CXtdIdRsrc aMsg, Object... aParams)
    {
        // The message combines the formatted error text, the ID of the current node (lines report
        // their parent's ID) and the field, which may be null.
        super.errReport(CXtdIdRsrc.msg_wsvc_res_grp_concat, //
                getRsrc(aMsg, aParams), // Erreur
                errGetId(), // ID du window/field/lstbox en cours
                aField); // Champ en erreur
    }
    public String getAccessByCodeValue(CXtdRepParamENT aEntity)
    {
        // Returns null when the entity, its code field or the matching XML field is absent. An
        // absent XML field is also reported by getField.
        String wKey = null;
        if (aEntity != null)
        {
            CXtdIdField wEntCodeField = aEntity.getCodeFieldIdXtend();
            if (wEntCodeField != null)
            {
                CXtdWsvcResultXmlFld wXmlCodeField = getField(wEntCodeField);
                if (wXmlCodeField != null)
                {
                    wKey = wXmlCodeField.getStrValue();
                }
            }
        }
        return wKey;
    }
}
