/*
 * A result field that carries a local menu: it reports itself as menu-local, opts out of the
 * standard mapping, and exposes the menu number and label read from its element.
 */
package xtend.server.wsvc.resultxml;

import org.w3c.dom.Element;

public class CXtdWsvcResultXmlFldMenu extends CXtdWsvcResultXmlFld
{
    public CXtdWsvcResultXmlFldMenu(Element aElmt, CXtdWsvcResultXmlNode aCreator)
    {
        super(aElmt, aCreator);
    }
    @Override
    public boolean isMenuLocal()
    {
        return true;
    }
    @Override
    public boolean stdXtendMapping()
    {
        return false;
    }
    public int getMenuLocal()
    {
        // Returns 0 when the attribute is missing or not an integer, because getAttribInt catches
        // the parse failure.
        return getAttribInt(WS_PARA_ATTR_MENULOC, 0);
    }
    public String getMenuLabel()
    {
        return getAttrib(WS_PARA_ATTR_MENULAB);
    }
}
