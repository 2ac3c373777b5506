/*
 * Keeps the key-based paging position of a left-list block and copies it between element
 * attributes and fields: the start, previous, current and next keys, the page number and a sign.
 * load reads all six from attributes, defaulting the page to 1 and the sign to null. setPagination
 * replaces all six at once. toXmlAttributes writes them back, with a null sign written as an empty
 * string.
 */
package xtend.session.remote;

import org.w3c.dom.Element;

import xtend.server.common.CXtdObjectUtils;

public class CXtdRmtXmlBlockLeftList extends CXtdObjectUtils {
	
	private String pKeyStart = null;
	private String pKeyPrev = null;
	private String pKeyCur = null;
	private String pKeyNext = null;
	private int pPageNum = 0;
	private Character pSign = null;
	
	@Override
	public void destroy() {
	}

	public void load(Element aElmt) {
		pKeyPrev = elmtAttr(aElmt, CXtdRmtXmlUtil.HTTP_ATTR_BLK_KEY_PREV);
		pKeyCur = elmtAttr(aElmt, CXtdRmtXmlUtil.HTTP_ATTR_BLK_KEY_CUR);
		pKeyNext = elmtAttr(aElmt, CXtdRmtXmlUtil.HTTP_ATTR_BLK_KEY_NEXT);
		pKeyStart = elmtAttr(aElmt, CXtdRmtXmlUtil.HTTP_ATTR_BLK_KEY_START);
		pPageNum = elmtAttrInt(aElmt, CXtdRmtXmlUtil.HTTP_ATTR_BLK_KEY_PAGE, 1);
		pSign = elmtAttrCharacter(aElmt, CXtdRmtXmlUtil.HTTP_ATTR_BLK_KEY_SIGN, null);
	}
	/**
	 * Overwrites every field, including with nulls, so callers must pass the full position each
	 * time.
	 */
	public void setPagination(String aKeyPrev, String aKeyCur, String aKeyNext, 
								String aKeyStart, int aPageNum, Character aSign) 
	{
		pKeyPrev = aKeyPrev;
		pKeyCur = aKeyCur;
		pKeyNext = aKeyNext;
		pKeyStart = aKeyStart;
		pPageNum = aPageNum;
		pSign = aSign;
	}
	public String getKeyPrev() {
		return pKeyPrev;
	}
	public String getKeyCur() {
		return pKeyCur;
	}
	public String getKeyNext() {
		return pKeyNext;
	}
	public String getKeyStart() {
		return pKeyStart;
	}
	public int getPageNum() {
		return pPageNum;
	}
	public Character getSign() {
		return pSign;
	}
	protected void toXmlAttributes(Element aElmt) 
			throws Exception 
	{
		elmtAttrSet(aElmt, CXtdRmtXmlUtil.HTTP_ATTR_BLK_KEY_PREV, pKeyPrev);
		elmtAttrSet(aElmt, CXtdRmtXmlUtil.HTTP_ATTR_BLK_KEY_CUR, pKeyCur);
		elmtAttrSet(aElmt, CXtdRmtXmlUtil.HTTP_ATTR_BLK_KEY_NEXT, pKeyNext);
		elmtAttrSet(aElmt, CXtdRmtXmlUtil.HTTP_ATTR_BLK_KEY_START, pKeyStart);
		elmtAttrSet(aElmt, CXtdRmtXmlUtil.HTTP_ATTR_BLK_KEY_PAGE, pPageNum);
		elmtAttrSet(aElmt, CXtdRmtXmlUtil.HTTP_ATTR_BLK_KEY_SIGN, pSign == null ? "" : pSign.toString());
	}
}
