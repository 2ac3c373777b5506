/*
 * Exposes site-level values as items computed from the site context and the session: site code,
 * solution, folder, user language, last displayed page alias, webmaster emails and free site
 * parameters. getItem checks the inherited cache first and computes a value only on a miss; it
 * does not put computed values into the cache. The cache is emptied on every HTTP open, whether or
 * not the repository was reloaded.
 */
package xtend.session.data.block;

import java.util.ArrayList;
import java.util.Collection;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFCY;
import xtend.session.CXtdSessObject;
import xtend.util.CXtdPageAlias;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdField;
import xtend.util.itm.CXtdItem;

public class CXtdDataSessBlkSite extends CXtdDataBlockCache implements IXtdDataBlockSession {
	
	/**
	 * Fixed ids listed by readItems; webmaster emails and free parameters are appended after them.
	 */
	private  static final CXtdIdField[] sItems= {
		CXtdIdField.FLD_XTDSITE,
		CXtdIdField.FLD_X3SOL,
		CXtdIdField.FLD_X3FLDR,
		CXtdIdField.FLD_XTDUSERLANG,
		CXtdIdField.FLD_XTDPAGEALIAS,
	};


	public CXtdDataSessBlkSite(CXtdSessObject aCreator) {
		super(aCreator, CXtdIdBlock.XTD_BLK_SITE);
	}
	
	@Override
	public CXtdItem getItem(CXtdId aId){
		CXtdItem wItm = super.getItem(aId);
		if(wItm == null && aId != null){
			String wValue = null;
			// Site code, solution and folder are upper-cased. The page alias stays null when no
			// page has been displayed yet. An id that matches no known field and does not start
			// with the webmaster-mail prefix falls through to the site's free parameters.
			if(CXtdIdField.FLD_XTDUSERLANG.equals(aId))
				wValue = getSessUserLang().xtdIdGetStr();
			else if(aId.equals(CXtdIdField.FLD_XTDPAGEALIAS)){
				CXtdPageAlias wPage= getSessDataManager().displayLastGetPage();
				if(wPage!=null)
					wValue = wPage.getId();
			}
			else if(aId.equals(CXtdIdField.FLD_XTDSITE))
				wValue=getSiteCtx().getSiteId().getSiteCode().toUpperCase();
			else if(aId.equals(CXtdIdField.FLD_X3SOL))
				wValue = getSiteCtx().getSiteId().getX3Sol().toUpperCase();
			else if(aId.equals(CXtdIdField.FLD_X3FLDR))
				wValue = getSiteCtx().getSiteId().getX3Folder().toUpperCase();
			else if(aId.getStrId().startsWith(CXtdIdField.FLD_WEBMASTERMAIL.getStrId()))
				wValue = getEmail(aId);
			else
				wValue = getSessCurrentSite().getFreeParam(aId);
			if(wValue!=null) wItm = CXtdItem.newItmStr(aId, wValue);
		}
		return wItm;
	}

	/**
	 * Parses the index after the webmaster-mail prefix, with an optional leading underscore, and
	 * converts it from 1-based to 0-based. No suffix gives index 1 and so email 0; a suffix of
	 * "_3" or "3" gives email 2; a non-numeric suffix falls back to 1 through str2Int's default.
	 */
	private String getEmail(CXtdId aId){
		String wSuffix = aId.getStrId().substring(CXtdIdField.FLD_WEBMASTERMAIL.getStrId().length());
		int wIdx = (wSuffix.length()==0) ? 1 : str2Int((wSuffix.charAt(0)=='_'?wSuffix.substring(1):wSuffix), 1);
		return getSiteCtx().getSessCurrentSite().getEmail(wIdx-1);
	}
	
	@Override
	public Collection<CXtdItem> readItems(){
		ArrayList<CXtdItem> wResult = new ArrayList<CXtdItem>();
		for(CXtdIdField xId : sItems)
			wResult.add(getItem(xId));
		// The counter advances only for non-blank addresses, so blanks leave no gaps. Ids are the
		// prefix followed directly by the number, for example prefix + "0".
		int wIdx = 0;
		for(String xEmail: getSiteCtx().getSessCurrentSite().getEmails())
			if(xEmail != null && !xEmail.trim().isEmpty())
				wResult.add(CXtdItem.newItmStr(CXtdIdField.FLD_WEBMASTERMAIL.getStrId().concat(String.valueOf(wIdx++)), xEmail));
		Collection<CXtdRepParamFCY.CXtdFcyParam> wFreeParams= getSessCurrentSite().getFreeParams();
		// getFreeParams may return null, in which case no free parameter items are added.
		if(wFreeParams!=null)
			for(CXtdRepParamFCY.CXtdFcyParam xParam : wFreeParams) 
				wResult.add(CXtdItem.newItmStr(xParam.getCode(), xParam.getValue()));
		return wResult;
	}
		
	@Override
	public void sessEvtHttpOpen(boolean aRepositReloaded){
		if(traceOn()) traceWrite("sessEvtHttpOpen [" + getClassName() + "] - New repository - Clear cache");
		super.cacheItemRemoveAll();
	}

	@Override
	public void sessEvtHttpClose(boolean aException){
		
	}	

	@Override
	public void sessEvtLogoff(){
		
	}
	
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB){
		aSB = super.descrToBuilder(aSB);
		StringBuilder wTmp = new StringBuilder();
		for(CXtdItem xItm : readItems())
			if(xItm != null) descrAddLine(wTmp, xItm.descrToString());
		descrAddIndent(aSB, wTmp);
		return aSB;
	}
}
