/*
 * Wraps a left-list element of the service result and turns its line child elements into
 * CXtdWsvcResultXmlLin groups keyed by position, starting at 1. getLines builds this map on its
 * first call and caches it, getNbLines counts through it, and destroy releases each line and then
 * the map.
 */
package xtend.server.wsvc.resultxml;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xtend.server.wsvc.util.CXWsAdxMap;

/**
 * Représentation de la gauche.<br>
 */
public class CXtdWsvcResultXmlLeftList extends CXtdWsvcResultXmlNode
{
    private CXWsAdxMap<CXtdWsvcResultXmlLin> pLines = null;

    public CXtdWsvcResultXmlLeftList(Element aElmt, CXtdWsvcResultXmlNode aCreator)
    {
        super(aElmt, aCreator);
    }
    public void destroy()
    {
        super.destroy();
        if (pLines != null)
        {
            for (CXtdWsvcResultXmlLin xFld : pLines.getValues())
            {
                if (xFld != null)
                {
                    xFld.destroy();
                }
            }
            pLines.destroy();
            pLines = null;
        }
    }
    /**
     * Lignes de la gauche.<br>
     * @return La table des lignes, indexée par le numéro de ligne (qui commence à 1).<br>
     */
    public CXWsAdxMap<CXtdWsvcResultXmlLin> getLines() throws Exception
    {
        if (pLines == null)
        {
            // The dimension attribute only gives the map's starting size; a missing or non-numeric
            // value gives 0.
            pLines = new CXWsAdxMap<CXtdWsvcResultXmlLin>(false, null, getAttribInt(WS_PARA_ATTR_DIM, 0));
            NodeList wNodesList = getElementsByTagName(getElmt(), WS_PARA_NODE_LINE);
            int wNbLines = wNodesList.getLength();
            if (wNbLines > 0)
            {
                for (int wI = 1; wI <= wNbLines; wI++)
                {
                    Element wElmt = (Element) wNodesList.item(wI - 1);
                    // The number must be written on the element before the line is built, because
                    // CXtdWsvcResultXmlLin reads it while it is being constructed and reports an
                    // error when it is not positive; the first element gets 1.
                    setAttribute(wElmt, WS_PARA_ATTR_NUM, String.valueOf(wI));
                    pLines.addElmt(wI, new CXtdWsvcResultXmlLin(wElmt, this));
                }
            }
        }
        return pLines;
    }
    /**
     * Lit le nombre d'éléments stockés.<br>
     */
    public int getNbLines() throws Exception
    {
        return getLines().size();
    }
}
