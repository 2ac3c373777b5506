/*
 * Indexes a page's HTML tag build nodes by tag id and offers typed shortcuts for the structural
 * tags: head, body and form, each with begin and end. CXtdHtmBuildDom fills it through
 * domAddChild, removes entries through domRemoveChild and clears it on destroy.
 */
package xtend.session.htmbuild;

import xtend.util.id.CXtdIdTagHtml;
import xtend.util.list.CXtdMapValId;

public class CXtdHtmBuildListTag {
	private CXtdMapValId<CXtdHtmBuildNode> pHtmlTagList = new CXtdMapValId<CXtdHtmBuildNode>();

	public void clear(){
		pHtmlTagList.clear();
	}

	public void put(CXtdHtmBuildNode aTag){
		pHtmlTagList.put(aTag);
	}

	public void remove(CXtdHtmBuildNode aTag){
		pHtmlTagList.remove(aTag);
	}

	/**
	 * Each shortcut casts whatever is stored under a fixed tag id, so a node of another class
	 * under that id raises ClassCastException.
	 */
	public CXtdHtmBuildTagBody getBody(){
		return (CXtdHtmBuildTagBody)pHtmlTagList.get(CXtdIdTagHtml.HTML_BODY_BEGIN);
	}

	public CXtdHtmBuildTagBodyEnd getBodyEnd(){
		return (CXtdHtmBuildTagBodyEnd)pHtmlTagList.get(CXtdIdTagHtml.HTML_BODY_END);
	}
	
	public CXtdHtmBuildTagForm getForm(){
		return (CXtdHtmBuildTagForm)pHtmlTagList.get(CXtdIdTagHtml.HTML_FORM_BEGIN);
	}

	public CXtdHtmBuildTagFormEnd getFormEnd (){
		return (CXtdHtmBuildTagFormEnd)pHtmlTagList.get(CXtdIdTagHtml.HTML_FORM_END);
	}
	
	public CXtdHtmBuildTagHead getHead(){
		return (CXtdHtmBuildTagHead)pHtmlTagList.get(CXtdIdTagHtml.HTML_HEAD_BEGIN);
	}

	public CXtdHtmBuildTagHeadEnd getHeadEnd(){
		return (CXtdHtmBuildTagHeadEnd)pHtmlTagList.get(CXtdIdTagHtml.HTML_HEAD_END);
	}

	public CXtdHtmBuildTagHeadEnd getBase(){
		return (CXtdHtmBuildTagHeadEnd)pHtmlTagList.get(CXtdIdTagHtml.HTML_BASE);
	}

	public CXtdHtmBuildNode get (CXtdIdTagHtml aId){
		return pHtmlTagList.get(aId);
	}


}
