/*
 * A result line is a field group whose number comes from its element's number attribute; its
 * errors are identified by the parent's ID.
 */
package xtend.server.wsvc.resultxml;

import org.w3c.dom.Element;

import xtend.util.id.CXtdIdRsrc;

/**
 * Représentation d'une ligne du résultat du Web Service.<br>
 */
public class CXtdWsvcResultXmlLin extends CXtdWsvcResultXmlGrp
{
    /**
     * Read once the superclass constructor has stored the element; a missing value gives 0 and is
     * reported.
     */
    private int pNumLine = this.getAttribInt(WS_PARA_ATTR_NUM, 0);

    public CXtdWsvcResultXmlLin(Element aElmt, CXtdWsvcResultXmlNode aCreator)
    {
        super(aElmt, aCreator);
        if (pNumLine <= 0)
        {
            groupError(null, CXtdIdRsrc.msg_wsvc_res_grp_noline);
        }
    }
    /**
     * Numéro de la ligne.<br>
     */
    public int getNumLine()
    {
        return pNumLine;
    }
    public String errGetId()
    {
        return new StringBuilder(getParent().getID()) //
                .toString() ;
    }
}
