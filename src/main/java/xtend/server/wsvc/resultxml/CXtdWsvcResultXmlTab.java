/*
 * Wraps a table element of the service result and builds its ordered list of CXtdWsvcResultXmlLin
 * rows on the first call to getLines, getSize, getNbLines or getLine, then caches it until
 * destroy. While building, it checks the row numbering and compares the row count with the
 * declared size attribute. Mismatches are reported through the result DOM's report rather than
 * thrown, so the rows are still returned.
 */
package xtend.server.wsvc.resultxml;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xtend.server.wsvc.util.CXWsAdxList;
import xtend.util.id.CXtdIdRsrc;

/**
 * Representation d'une table du résultat du Web Service.<br>
 */
public class CXtdWsvcResultXmlTab extends CXtdWsvcResultXmlNode
{
    private CXWsAdxList<CXtdWsvcResultXmlLin> pLines = null;

    public CXtdWsvcResultXmlTab(Element aElmt, CXtdWsvcResultXmlNode aCreator)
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
     * Nombre de lignes de la table.<br>
     */
    public int getSize()
    {
        return getLines().size();
    }
	/**
     * Lignes de la table.<br>
     */
    public CXWsAdxList<CXtdWsvcResultXmlLin> getLines()
    {
        if (pLines == null)
        {
            // The dimension attribute only gives the list's starting size; it is 0 when absent.
            pLines = new CXWsAdxList<CXtdWsvcResultXmlLin>(getAttribInt(WS_PARA_ATTR_DIM, 0));
            // Lecture des lignes
            NodeList wNodesList = getElementsByTagName(getElmt(), WS_PARA_NODE_LINE);
            int wNbLines = wNodesList.getLength();
            if (wNbLines > 0)
            {
                // Affectation des numéros de lignes si ceux de le résultat sont absents.
                boolean wHasNum = getAttributeNode((Element) wNodesList.item(0), WS_PARA_ATTR_NUM) != null;
                // Only the first line is inspected: if it has a number, the numbers of all lines
                // are checked rather than assigned.
                if (wHasNum)
                {
                    // Données ramenées avec le numéro de ligne 
                    boolean wLinesSortOk = true;
                    for (int wI = 0; wI < wNbLines; wI++)
                    {
                        CXtdWsvcResultXmlLin wLine = new CXtdWsvcResultXmlLin((Element) wNodesList.item(wI), this);
                        pLines.addElmt(wLine);
                        // Lines must be numbered 1, 2, 3 in document order; two lines numbered 1
                        // and 3 fail at the second, so one bad-line error is reported after the
                        // loop, and both lines are still kept.
                        wLinesSortOk = wLinesSortOk && (wLine.getNumLine() == (wI + 1));
                    }
                    if (!wLinesSortOk) errReport(CXtdIdRsrc.msg_wsvc_res_tab_badline);
                } else
                {
                    // Données ramenées sans le numéro de ligne.
                    for (int wI = 1; wI <= wNbLines; wI++)
                    {
                        Element wElmt = (Element) wNodesList.item(wI - 1);
                        // Written before the line is constructed, because the line reads its
                        // number then; rows are numbered from 1.
                        setAttribute(wElmt, WS_PARA_ATTR_NUM, String.valueOf(wI));
                        pLines.addElmt(new CXtdWsvcResultXmlLin(wElmt, this));
                    }
                }
            }
            // A missing or non-numeric size reads as 0, so a non-empty table without the attribute
            // reports a bad size, giving the actual count and then the declared one.
            int wSize = getAttribInt(WS_PARA_ATTR_SIZE, 0);
            if (pLines.size() != wSize)
            {
                errReport(CXtdIdRsrc.msg_wsvc_res_tab_badsize, //
                        String.valueOf(pLines.size()), //
                        String.valueOf(wSize));
            }
        }
        return pLines;
    }
    /**
     * Lecture d'une ligne.<br>
     * @param aIdx L'index de la ligne.<br>
     */
    public CXtdWsvcResultXmlLin getLine(int aIdx)
    {
        // aIdx is passed directly to the list's getElmt, not matched against the line number.
        return getLines().getElmt(aIdx);
    }    
    /**
     * Lecture du nombre d'éléments stockés.<br>
     */
    public int getNbLines()
    {
        return getLines().size();
    }
}
