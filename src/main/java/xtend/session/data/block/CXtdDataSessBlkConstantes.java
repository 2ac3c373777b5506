/*
 * Serves read-only constant items from the site repository, turning each repository field
 * definition into an item when it is asked for. The repository reference is set on every
 * sessEvtHttpOpen, so readItem and readItems need that event to have run first, otherwise pReposit
 * is still null. removeItem and writeItem return null and change nothing.
 */
package xtend.session.data.block;

import java.util.ArrayList;
import java.util.Collection;

import xtend.server.rsrcx3.CXtdSrvMenuLocal;
import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.session.CXtdSessObject;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdEntity;
import xtend.util.itm.CXtdItem;
import xtend.util.itm.CXtdItmVal;

public class CXtdDataSessBlkConstantes extends CXtdDataBlock implements IXtdDataBlockSession {
	
	CXtdRepository pReposit = null;

	public CXtdDataSessBlkConstantes(CXtdSessObject aCreator){
		super(aCreator, CXtdIdBlock.XTD_BLK_CONSTANTES, CXtdIdEntity.ENTITY_NONE);
	}

	@Override
	public CXtdItem readItem(CXtdId aId){
		CXtdRepParamFLD wFLD = pReposit.getFLDConstante(aId);
		return wFLD!=null?fld2Item(wFLD):null;
	}	

	/**
	 * Chooses among three item kinds. A local menu field yields a menu item whose rank is the
	 * constant value parsed as an integer, or null if the menu is not found or the value does not
	 * parse (for example "abc"). A field with an Xtend menu yields a menu item rooted at that
	 * menu's root node, in the user language. Any other field yields a plain item that holds the
	 * constant value.
	 */
	private CXtdItem fld2Item(CXtdRepParamFLD aFLD){
		if(aFLD.isMenuLocal()){
			CXtdSrvMenuLocal wMenu = getSessMenuLocal(aFLD.getMenuLocalId());
			if(wMenu != null){
				Integer wRank = CXtdItmVal.str2Integer(aFLD.getConstValue());
				if(wRank != null)
					return CXtdItem.newItmX3Menu(aFLD.xtdIdGet(), wRank, wMenu);
			}
			return null;
		}			
		else if(aFLD.hasMenuXtend())
			return CXtdItem .newItmXtdMenu(aFLD.xtdIdGet(), aFLD.getConstValue(), 
					aFLD.getMEN().getRootNode(this), getSessUserLang());
		else
			return CXtdItem.newItmX3(aFLD, aFLD.getConstValue());
	}
	
	@Override
	public CXtdItem removeItem(CXtdId aId){
		return null; //Not used
	}

	@Override
	public CXtdItem writeItem(CXtdItem aItem){
		return null; //Not used
	}

	@Override
	public Collection<CXtdItem> readItems(){
		ArrayList<CXtdItem> wResult = new ArrayList<CXtdItem>();
		// fld2Item can return null for a local menu field, so this list may hold null entries.
		for(CXtdRepParamFLD xFLD : pReposit.getFLDConstantes())
			wResult.add(fld2Item(xFLD));
		return wResult;
	}

	@Override
	public void sessEvtHttpOpen(boolean aRepositReloaded){
		pReposit = getSiteCtx().getRepository();
	}
	
	@Override
	public void sessEvtHttpClose(boolean aException){
		
	}	

	@Override
	public void sessEvtLogoff(){
		
	}
	
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB){
		StringBuilder wSB = super.descrToBuilder(aSB);
		StringBuilder wTmp = new StringBuilder();
		// Reads the repository from the site context rather than from pReposit, so the description
		// also works before the first HTTP open event.
		for(CXtdRepParamFLD xFLD : getSiteCtx().getRepository().getFLDConstantes())
			descrAddLine(wTmp, xFLD.xtdIdGet().xtdIdGetStr(), xFLD.getConstValue());
		return descrAddIndent(wSB, wTmp);
	}
}
