package xtend.server.wsvc.util;

import com.ixvodex.util.CXStringUtils;

import xtend.util.id.CXtdId;

/**
 * 
 * <br>
 * <p>
 * This class stores the elements of a SOAP attribute
 * </p>
 * <p>
 * </p>
 * <br>
 */
public class CXWsAdxFieldName extends CXtdId<CXWsAdxFieldName>
{

    /**
     * Separator used between the name of a list header and the line position index
     */
    public final static String FLD_SEP_NUM_ITM = "_";

    /**
     * List name. Can be null if the is no associated list
     */
    private CXtdId pListName = null;
    
    /**
     * Line index. is 0 if the is no associated list
     */
    private int pIndex = 0;
    
    /**
     * @param aFieldName
     */
    public CXWsAdxFieldName(CXtdId aFieldName)
    {
        super((aFieldName == null)?null:aFieldName.getStrId());
        initListName();
    }

    /**
     * Split the name into list name and line index when it has the form name_index
     */
    private void initListName()
    {
        boolean wOk  = false;
        String wStrName = getStrId();
        int wPosSep = wStrName.indexOf(FLD_SEP_NUM_ITM);
        if ((wPosSep != -1) && (wPosSep < wStrName.length()))
        {
            String wRank = CXStringUtils.strRight(wStrName, FLD_SEP_NUM_ITM);
            // An index that does not parse gets -1 from str2Int; the pIndex > 0 test below rejects
            // it, and rejects 0 too.
            pIndex = CXWsvcXml.str2Int(wRank, -1);
            pListName = new CXtdId(CXStringUtils.strLeft(wStrName, FLD_SEP_NUM_ITM));
            wOk = pListName.isValid() && (pIndex > 0);
        }
        // A name with no separator, a list name that is not valid, or an index that is not
        // positive is treated as a plain field. It gets index 0 and a null list name, which
        // isListItem and getListName rely on.
        if (!wOk)
        {
            pIndex = 0;
            pListName = null;
        }
    }
    

    /**
     * Return true if the field is contained in a list
     * @return
     */
    public boolean isListItem()
    {
        return (pIndex > 0);
    }

    /**
     * Return the CXtdId containing the full name (eventually including the list index)
     * @return
     */
    public CXtdId getFullName()
    {
        // The instance itself holds the full name, including any _index suffix.
        return this;
    }

    /**
     * Return the CXtdId containing the short name (without the eventual list index)
     * @return
     */
    public CXtdId getListName()
    {
        // Null when the field is not a list item.
        return pListName;
    }

    /**
     * Return the index (0) if there's no list name
     * @return
     */
    public int getListIndex()
    {
        return pIndex;
    }

    
}
