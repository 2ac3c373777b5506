/*
 * Lists outgoing DLK elements under the dlks tag; newObject returns null, so this list builds no
 * entry from an XML element.
 */
package xtend.session.remote;

import org.w3c.dom.Element;

import xtend.util.id.CXtdId;

public class CXtdRmtXmlDlksOut extends CXtdRmtXmlAbstractList<CXtdRmtXmlDlkOut> {

  public CXtdRmtXmlDlksOut() {
    super(CXtdRmtXmlUtil.HTTP_TAG_DLKS, 0);
  }

  @Override
  protected CXtdRmtXmlDlkOut newObject(Element aElmt, CXtdId aId) {
    return null;
  }
} //End class
