package xtend.session.data.request;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamDLK;
import xtend.session.CXtdSessObject;

/**
 * Spécialisation pour traiter la sélection par Query Sql générée par DLK
 * La sélection a un indicateur qui précise si elle remplace
 * la selection de base définie par BLC
 */
public class CXtdDataRequestSelDLK extends CXtdDataRequestSel
{
//- La selection à appliquer remplace celle de BLC
private boolean pDLKReplaceBLC = false;
/**
 * Defaults to adding to the BLC selection instead of replacing it.
 */
public CXtdDataRequestSelDLK(CXtdSessObject aCreator, CXtdRepParamDLK aReqConfig)
		{
		this(aCreator, aReqConfig, false);
		}
public CXtdDataRequestSelDLK(CXtdSessObject aCreator, CXtdRepParamDLK aReqConfig, boolean aDLKReplaceBLC)
		{
		super(aCreator,aReqConfig);
		pDLKReplaceBLC = aDLKReplaceBLC;
		}

@Override
public void destroy()
		{
		super.destroy();
		}

/**
 * true makes the owning BLC request drop its own BLC criteria and skip restoring their stored
 * values.
 */
public boolean replaceBLC()
		{
		return pDLKReplaceBLC;
		}

/**
 * Always true here, whatever resource the config belongs to.
 */
public boolean isRequestDLK()
		{
		return true;
		}

@Override
public StringBuilder descrToBuilder(StringBuilder aSB)
		{
		StringBuilder wTmp = super.descrToBuilder(aSB);	
		if (hasSelection())
			{
			descrAddProp(wTmp,"DLKReplaceBLC",pDLKReplaceBLC);
			}
		return wTmp;
		}

}
