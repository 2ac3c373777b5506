/*
 * Stores user-facing messages, one per field id, in a map that is cleared when each HTTP request
 * closes, so a message lasts for a single request. A message comes either as text or as a resource
 * message id resolved with parameters through the session resources. Every path ends in the
 * four-argument putMsg, which joins lines with <br> and overwrites, appends to or prefixes the
 * stored text. toList, cloneMessages and addList copy messages out and put them back.
 */
package xtend.session.data.block;

import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

import xtend.session.CXtdSessObject;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdEntity;
import xtend.util.id.CXtdIdField;
import xtend.util.id.CXtdIdUsrMsg;
import xtend.util.itm.CXtdItem;
import xtend.util.list.CXtdListMap;
import xtend.util.list.CXtdListMapEntry;

public class CXtdDataSessBlkUserMsg extends CXtdDataBlockMap implements IXtdDataBlockSession{

	/**
	 * How putMsg combines new text with a message already stored under the same field.
	 */
	public static enum EXtdMessOption{
		OVERWRITE,
		APPEND,
		INSERTBEFORE
	}

	public CXtdDataSessBlkUserMsg(CXtdSessObject aCreator) {
		super(aCreator, CXtdIdBlock.XTD_BLK_MESS, CXtdIdEntity.ENTITY_NONE, 0);
	}
	
	public CXtdItem putMsg(CXtdIdField aFieldId, CXtdIdUsrMsg aId, Object... aParams){
		// A null or invalid message id stores nothing and returns null.
		if(aId != null && aId.isValid())
			return putMsg(aFieldId, getSessRsrcMessage(aId, aParams), EXtdMessOption.OVERWRITE, null);
		return null;
	}

	public CXtdItem putMsgBefore(CXtdIdField aFieldId, CXtdIdUsrMsg aId, String aSepLine, Object... aParams){
		if(aId != null && aId.isValid())
			return putMsg(aFieldId, getSessRsrcMessage(aId, aParams), EXtdMessOption.INSERTBEFORE, aSepLine);
		return null;
	}

	public CXtdItem putMsg(CXtdIdField aFieldId, String aMsg){
		return putMsg(aFieldId, aMsg, EXtdMessOption.OVERWRITE, null);
	}
	
	// line breaks in aMsg are replaced by "<br>"
	public CXtdItem putMsg(CXtdIdField aFieldId, String aMsg, EXtdMessOption aOpt, String aSepLine){
		// Null or empty text is ignored and returns null. The tokenizer drops empty tokens, so
		// "a\r\n\r\nb" becomes "a<br>b". With stored text "x", separator " | " and new text "y",
		// APPEND gives "x | y" and INSERTBEFORE gives "y | x". When nothing is stored yet, the new
		// text is used alone.
		if(aMsg != null && aMsg.length()!=0){
			StringBuilder wSB = new StringBuilder();
			StringTokenizer wTok = new StringTokenizer(aMsg, "\r\n", false);
			while(wTok.hasMoreTokens()){
				if(wSB.length()!=0) wSB.append("<br>");
				wSB.append(wTok.nextToken());
			}
			aMsg = wSB.toString();
			if(aOpt != null && aOpt != EXtdMessOption.OVERWRITE){
				String wNewMsg = getMsg(aFieldId);
				if(wNewMsg != null && !wNewMsg.isEmpty()){
					if(aOpt == EXtdMessOption.APPEND)
						wNewMsg = wNewMsg + aSepLine + aMsg;
					else if(aOpt == EXtdMessOption.INSERTBEFORE)
						wNewMsg = aMsg + aSepLine + wNewMsg;
				}else
					wNewMsg = aMsg; 
				return setItemValue(aFieldId, wNewMsg);
			}
			else
				return setItemValue(aFieldId, aMsg);
		}
		return null;
	}

	/**
	 * Returns an empty string rather than null when no item exists; putMsg treats that as nothing
	 * stored yet.
	 */
	public String getMsg(CXtdIdField aId){
		CXtdItem wItm = getItem(aId);
		return wItm == null ? "" : wItm.getValue().getValueX3Str();
	}
	
	public CXtdListMap<CXtdIdField, String> toList() {
		Collection<CXtdItem> wItems = readItems();
		// Returns null, not an empty list, when there are no messages; addList accepts null.
		if(wItems.size() == 0) return null;
		CXtdListMap<CXtdIdField, String> wArray = new CXtdListMap<CXtdIdField, String>(wItems.size());
		// An empty item maps to an empty string.
		for(CXtdItem xItm : wItems) wArray.add(xItm.xtdIdGet(), xItm.isEmpty()? "": xItm.getValue().getValueX3Str());
		return wArray;
	}

	public void addList(CXtdListMap<CXtdIdField, String> aList) {
		if(aList != null) {
			Iterator<CXtdListMapEntry<CXtdIdField, String>> xIt = aList.iterator();
			while(xIt.hasNext()){
				CXtdListMapEntry<CXtdIdField, String> xEntry = xIt.next();
				// Each entry goes through putMsg with OVERWRITE, so line breaks are converted
				// again and an empty value stores nothing.
				putMsg(xEntry.getKey(), xEntry.getValue());
			}
		}
	}


	public CXtdListMap<CXtdIdField, String> cloneMessages(){
		CXtdListMap<CXtdIdField, String> wClone = new CXtdListMap<CXtdIdField, String>();
		// Unlike toList, this returns an empty map rather than null when there are no messages.
		for(CXtdItem xItm : getItemList())
			wClone.add(new CXtdIdField(xItm.xtdIdGetStr()), xItm.getValue().getValueX3Str());
		return wClone;
	}
	
	@Override
	public void sessEvtHttpOpen(boolean aRepositReloaded){
		
	}

	@Override
	public void sessEvtHttpClose(boolean aException){
		// Clearing when the request closes means messages set during one request are gone in the
		// next.
		super.clear();
	}	

	@Override
	public void sessEvtLogoff(){
		
	}
}
