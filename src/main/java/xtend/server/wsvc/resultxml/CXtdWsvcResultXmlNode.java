package xtend.server.wsvc.resultxml;

import com.ixvodex.util.CXDomUtils;

import org.w3c.dom.Element;

import xtend.server.wsvc.util.CXWsvcXml;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;

/**
 * Noeud de représentation d'un résultat du Web Service.<br>
 */
public class CXtdWsvcResultXmlNode extends CXWsvcXml
{
    /**
     * Null after destroy(), or until domSetElmt() when the no-argument constructor is used.
     */
    private Element pElmt = null;
    private CXtdWsvcResultXmlNode pParent = null;

    public CXtdWsvcResultXmlNode()
    {   
    }
    public void domSetElmt(Element aElmt)
    {
        pElmt = aElmt;
    }        
    public CXtdWsvcResultXmlNode(Element aElmt, CXtdWsvcResultXmlNode aParent)
    {
        pElmt = aElmt;
        pParent = aParent;
    }
    public void destroy()
    {
        pElmt = null;
        pParent = null;
    }
    /**
     * Reporte une erreur dans le DOM du résultat XML du service.<br>
     * @param aMsg L'erreur à reporter.<br>
     * @param aParams Paramètres du message.<br>
     */
    public void errReport(CXtdIdRsrc aMsg, Object... aParams)
    {
        // Rapport sur le DOM du résultat XML.
        if (getDomResultXml() != null) getDomResultXml().getReport().rptCommAdd(aMsg, aParams);
    }
    public String getRsrc(CXtdIdRsrc aMsg, Object... aParams)
    {
        // Without a reachable result DOM, this returns an empty string and errReport records
        // nothing.
        return (getDomResultXml() != null) ? getDomResultXml().getReport().rptGetRsrc(aMsg, aParams) : "";
    }
    public String errGetId()
    {
        return getAttrib(WS_PARA_ATTR_ID);
    }
    public CXtdWsvcResultXmlDom getDomResultXml()
    {
        // Walks up the parent chain. The node with no parent must be a CXtdWsvcResultXmlDom.
        return (pParent == null) ? (CXtdWsvcResultXmlDom) this : pParent.getDomResultXml();
    }
    public CXtdWsvcResultXmlNode getParent()
    {
        return pParent;
    }
    public Element getElmt()
    {
        return pElmt;
    }
    /**
     * Lecture d'un attribut entier.<br>
     * @param aAttr L'identifiant de l'attribut.<br>
     */
    public int getAttribInt(CXtdId aAttr, int aDefValue)
    {
        try
        {
            // Any failure gives aDefValue: a missing attribute, non-numeric text or a value beyond
            // int range. For example, "12" gives 12 and "abc" gives aDefValue.
            return Integer.parseInt(getAttribute(pElmt, aAttr));
        } catch (Exception e)
        {
            return aDefValue;
        }
    }
    /**
     * Lecture d'un attribut.<br>
     * @param aAttr L'identifiant de l'attribut.<br>
     */
    public String getAttrib(CXtdId aAttr)
    {
        return getAttribute(pElmt, aAttr);
    }
    /**
     * Lecture de l'attribut "ID".<br>
     */
    public String getID()
    {
        return getAttrib(WS_PARA_ATTR_ID);
    }
    /**
     * Premier élément fils de l'élément courant ayant la balise et l'attribut ID donnés.<br>
     * @param aTag Identifiant de l'élément à rechercher.<br>
     * @param aId Valeur de l'attribut.<br>
     */
    public Element getFirstElmtById(CXtdId aTag, CXtdId aId)
    {
        // A null ID returns null without searching.
        if (aId == null) return null;
        return getFirstElmtById(aTag, aId.getStrId());
    }
    /**
     * Premier élément fils de l'élément courant ayant la balise et l'attribut ID donnés.<br>
     * @param aTag Identifiant de l'élément à rechercher.<br>
     * @param aId Valeur de l'attribut.<br>
     */
    public Element getFirstElmtById(CXtdId aTag, String aId)
    {
        // A null or invalid tag returns null.
        if ((aTag == null) || !aTag.isValid()) return null;
        return CXDomUtils.getFirstChildElmtByTagAndAttribut(pElmt, aTag.getStrId(), WS_PARA_ATTR_ID.getStrId(), aId);
    }
}
