package xtend.session.data.request;

import java.util.Collection;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamENT;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamTokenReq;
import xtend.server.rsrcxtend.reposit.param.CXtdRepRequestSelCrit;
import xtend.session.CXtdSessObject;
import xtend.session.remote.CXtdRmtCriValList;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.id.IXtdId;
import xtend.util.list.CXtdList;

/**
 * Classe de base gérant les critère des query Sql
 * elle construi la liste des coeur critères évalué.
 */
public class CXtdDataRequestSel extends CXtdSessObject implements IXtdId<CXtdId>
{
private CXtdRepParamTokenReq pSelParams = null;
private CXtdList<CXtdDataReqSelCrit> pSelCritList = null;
private CXtdRmtCriValList pRemoteValues = null;

public CXtdDataRequestSel(CXtdSessObject aCreator, CXtdRepParamTokenReq aReqConfig)
		{
		super(aCreator);
		pSelParams = aReqConfig;
		}

@Override
public void destroy()
		{
		super.destroy();
		pSelParams = null;
		if (pSelCritList != null) { pSelCritList.clear(); pSelCritList = null; }
		if (pRemoteValues != null) { pRemoteValues.clear(); pRemoteValues = null;}
		}

//==================== Interface IXtdId ===========================================
public CXtdId xtdIdGet()
		{
		// EMPTY_ID once the config is gone, for example after destroy.
		return (pSelParams == null ? CXtdId.EMPTY_ID : pSelParams.xtdIdGet());
		}
public String xtdIdGetStr()
		{
		return (xtdIdGet() == null ? "" : xtdIdGet().getStrId());
		}

//===================== Présence de selection ===============================
/**
 * Indique si la sélection est valide.
 * @return false si pas d'entité référencée : selection non valide
 */
public boolean isValid()
		{
		return (hasSelection() && (getEntity() != null));
		}
//===================== Permet d'identifier un objet DLK ======================
/**
 * Indique que la requête est générée par un DLK
 * @return true = idCat(=pSelParams) doit être une configuration DLK
 */
public boolean isRequestDLK()
		{
		// true only when the config belongs to the DLK resource.
		return ((pSelParams != null) && (pSelParams.getRsrcId().equals(CXtdIdXmlRsrc.RSRC_DLK)));
		}
//===================== Entité selection ======================================
/**
 * Acces à l'entité d'accès
 * @return Entité racine pour l'accès aux données
 */
public CXtdRepParamENT getEntity()
		{
		return (pSelParams != null ? pSelParams.selGetEntity() : null);
		}

//===================== Définition du sélecteur ===============================
/**
 * La requete d'accès est par sélection ?
 * @return true si requête sélection
 */
public boolean hasSelection()
		{
		return ((pSelParams != null) && (pSelParams.selIsByRequest()));
		}		

/**
 * Présence de critères de sélection
 * @return true si selection et présence de critères 
 */
public boolean hasSelCriteria()
		{
		return (hasSelection() && (pSelParams.selHasCrit()));
		}

/**
 * Alimentestion des valeurs en provenance des remote context
 * @param aRemoteValues
 */
protected void setRemoteValues(CXtdRmtCriValList aRemoteValues)
		{
		pRemoteValues = aRemoteValues;
		}
//=============================================================================
/**
 * Prépare et calcule les critères de disponibilité dans le contexte courant pour la sélection
 * @return La liste des coeurs de critère. null = erreur
 */
public CXtdList<CXtdDataReqSelCrit> evaluateSel()
		{
		// Built once and cached. Remote values set after the first call are not used. With no
		// criteria the result is an empty list, never null.
		if (pSelCritList == null)
			{
			if (hasSelCriteria())
				{
				// Sized from the config count. The list may end up shorter when criteria are
				// dropped.
				pSelCritList = new CXtdList<CXtdDataReqSelCrit>(pSelParams.selGetNbCrit());
				for (CXtdRepRequestSelCrit xCritParam : pSelParams.selGetCrit().getObjects())
					{
					CXtdDataReqSelCrit wCritdata = new CXtdDataReqSelCrit(this,xCritParam);
					String wValue = null;
					//--- Provenant du context distant ?
					if ((pRemoteValues != null) && (! pRemoteValues.isEmpty()))
						{
						// When stored values exist, every criterion takes its value by rank and
						// local evaluation is skipped for all of them.
						wValue = wCritdata.setValue(pRemoteValues.get(xCritParam.getIdRank()));
						}
					//--- Calcul locale si pas de context distant  => En principe la valeur
					//--- ne doit pas être imodifiable
					else wValue = wCritdata.evaluate();
					// A criterion with a null value is dropped unless its value is a web
					// parameter. Web criteria stay in the list even without a value.
					if ((wValue == null) && ((wValue != null) || (! xCritParam.paramValIsWeb())))
						{
						continue;
						}
					pSelCritList.add(wCritdata);
					}
				}
			else pSelCritList = new CXtdList<CXtdDataReqSelCrit>();
			}
		return pSelCritList;
		}

/**
 * Ce block de sélection contient des critères Web ?
 * @return true si présence de critères Web
 */
public boolean hasCritWeb()
		{
		// Reads the config directly, so this is not usable after destroy.
		return pSelParams.selHasCritWeb();
		}

/**
 * Renvoi liste des critères Web associé à ce lot
 * @return Collection<CXtdRepRequestSelCrit> Liste associée au lot. Cette dernière n'est pas clonée !
 */
public Collection<CXtdRepRequestSelCrit> getCritWeb()
		{
		return pSelParams.selGetCritWeb();
		}

@Override
public StringBuilder descrToBuilder(StringBuilder aSB)
		{
		StringBuilder wTmp = super.descrToBuilder(aSB);	
		if (hasSelection()) descrAddLine(wTmp,pSelParams.descrSelection());
		return wTmp;
		}

}
