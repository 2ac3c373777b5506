package xtend.session.data.request;

import org.json.JSONException;
import org.json.JSONStringer;
import org.json.JSONWriter;

import java.util.Collection;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamBLC;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamDLK;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamENT;
import xtend.server.rsrcxtend.reposit.param.CXtdRepRequestSelCrit;
import xtend.server.rsrcxtend.reposit.param.CXtdRepRequestSortCrit;
import xtend.session.CXtdSessObject;
import xtend.session.htmbuild.CXtdHtmBuildAdxBLC;
import xtend.session.remote.CXtdRmtXmlBlock;
import xtend.session.remote.CXtdRmtXmlBlockSelDlk;
import xtend.util.IXtdJSON;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.itm.CXtdItem;
import xtend.util.list.CXtdList;
import xtend.util.report.IXtdProcRptReport;

/**
* classe de gestion de multiples requête de données pour un même BLC. La classe CXtdDataRequestSel pour plus de détails sur les requetes de base.
* <ul>Initilisation avec prise en compte de: 
* <li> Configuration du BLC
* <li> Restauration Contexte distant
* <li> Action DLK 
* </ul>
* La classe fournit aussi toutes les actions possibles sur un BLC:
* <ul><li>Tri : Remplace le tri de BLC par le tri DLK
* <li> SELECTION - Trois possibilité par rapport à la configuration BLC
* <ul>
* <li>LastClick : La requête de DLK est prioritaire, s'il y en a une
* <li>By request: La requête effectuée par DLK donne plusieurs possibilité
* <ul><li>Replace : Remplace entièrement la selection BLC par le critère DLK
* <li> Add : Ajoute le block de critere DLK a la selection BLC
* <li>Refine : Ajoute au critere de selection le bloc de critere DLK
* </ul></ul></ul>
*/
public class CXtdDataRequestBLC 
		extends CXtdSessObject 
		implements IXtdJSON
{

private CXtdHtmBuildAdxBLC pBuildBLC = null;
private CXtdDataRequestSel pBLCSel = null;
private CXtdDataRequestSort pBLCSort = null;
private CXtdDataRequestSort pDLKSort = null;
private CXtdDataRequestSelDLK pDLKSel = null;
private CXtdDataRequestSelDLK pDLKRefine = null;
private CXtdList<CXtdDataReqSelCrit> pSelCritList = null;
private boolean pSelCritModified = false;
private boolean pHasDlkSelection = false;

/**
 * Runs init here, so the remote context and the clicked DLK are both applied during construction.
 */
public CXtdDataRequestBLC(CXtdHtmBuildAdxBLC aCreator,CXtdRmtXmlBlock aBlkRemoteCtx)
		{
		super(aCreator);
		init(aCreator,aBlkRemoteCtx);
		}

//=============================================================================
private void init(CXtdHtmBuildAdxBLC aCreator,CXtdRmtXmlBlock aBlkRemoteCtx)
		{
		// A main block takes DLK actions when no block is forced or when it is the forced block. A
		// non-main block takes them only when it is the forced block.
		if (traceOn()) traceBeginStep("Calcul BLC request");
		//--------------------------------------------
		pBuildBLC = aCreator;
		//- Verrou sur blc ?
		CXtdIdBlock wForceBLC = getSessRemoteCtxIn().forceSelectionBlock();
		//-
		if (pBuildBLC.isMain()) pHasDlkSelection =  (wForceBLC == null) || (pBuildBLC.getBlockId().equals(wForceBLC));
		else pHasDlkSelection =  pBuildBLC.getBlockId().equals(wForceBLC);
		//-
		//--- Calcul des critères par rapport au criteres BLC
		CXtdRepParamBLC wBLC = aCreator.getParamToken();
		// pBLCSel and pBLCSort stay null when the BLC config has no selection or no sort. Later
		// code checks selHas() again before using pBLCSel.
		if (wBLC.selHas())
			{
			pBLCSel = new CXtdDataRequestSel(aCreator,wBLC);
			}
		if (wBLC.sortHas())
			{
			pBLCSort = new CXtdDataRequestSort(aCreator,wBLC);
			}
		//--- Travail du contexte distant
		if (aBlkRemoteCtx != null) initRemoteCtx(wBLC,aBlkRemoteCtx); 
		//--- action utilisateur - par rapport à l'action 
		CXtdRepParamDLK wDlk = getSessActionCtx().getParamDLK();
		// The clicked DLK is applied after the remote context, so its sort and selection override
		// the restored ones. It is skipped when the action only restores a block context.
		if (	(wDlk != null) && 
				(! getSessActionCtx().isActBlockRestoreCtx()) &&
				(wDlk != null) )
			{
			initAction(wBLC, wDlk);	
			}
		if (traceOn()) traceEndStep();
		}

//=============================================================================
private void initRemoteCtx(CXtdRepParamBLC aBLC, CXtdRmtXmlBlock aBlkRemoteCtx)
		{
		// The replace selection always gets its criterion values back. The refine selection gets
		// them only when the context is a restored one.
		boolean wRestoreCritValues = aBlkRemoteCtx.isRestoredCtx();
		if (traceOn()) traceBeginStep("Init with BLC remote Ctx - RestoreCritValues[" + wRestoreCritValues + "]");
		//--- La description de sélection
		pDLKSel = initRemoteCtxSelDLK(aBlkRemoteCtx.getSelDLKReplace(),true);
		pDLKRefine = initRemoteCtxSelDLK(aBlkRemoteCtx.getSelDLKRefine(),wRestoreCritValues);
		//--- le tri
		pDLKSort = initRemoteCtxSortDLK(aBlkRemoteCtx);
		//--- La valeur de ses critères ? // pas de selection dlk (+ refine)
		if (wRestoreCritValues && ((pDLKSel == null) || (! pDLKSel.replaceBLC())))
			{
			// Stored BLC criterion values are reused only when no DLK selection replaces the BLC
			// selection. Otherwise the BLC criteria are not evaluated.
			CXtdRmtXmlBlockSelDlk wRemoteBLCSel = aBlkRemoteCtx.getSelBLC();
			if (wRemoteBLCSel != null)
				{
				// Same condition under which init created pBLCSel, so pBLCSel is not null here.
				if (pBuildBLC.getParamToken().selHas())
					{
					pBLCSel.setRemoteValues(wRemoteBLCSel.getValues());
					}
				}
			}
		//--- On ne garde les critères que si non recalcul
		if (wRestoreCritValues) pSelCritModified = false;
		if (traceOn()) traceEndStep();
		}

//=============================================================================
private CXtdDataRequestSelDLK initRemoteCtxSelDLK(CXtdRmtXmlBlockSelDlk aRemoteCel, boolean aRestoreCritValues)
		{
		// Returns null when the remote element is absent or its DLK id is unknown to the resource
		// manager. An unknown DLK is only traced.
		CXtdDataRequestSelDLK wResult = null;
		//--
		if (aRemoteCel != null)
			{
			CXtdId wDlkId = aRemoteCel.getDLK();
			CXtdRepParamDLK wDlkParam = getSessRsrcManager().getParamDLK(wDlkId);
			if (wDlkParam != null)
				{
				// The replace flag comes from the stored context, not from the current DLK
				// configuration.
				wResult = new CXtdDataRequestSelDLK(this,wDlkParam,aRemoteCel.dlkReplaceBLC());
				if (traceOn()) 
					{
					traceWrite("Load remote selection - DLK[" + wDlkId + "] - Restore criteria value[" + aRestoreCritValues + "]");
					}
				//--- Les valeurs
				if (aRestoreCritValues)
					{
					wResult.setRemoteValues(aRemoteCel.getValues());
					}
				}
			else
				if (traceOn()) traceWrite("Load remote selection - DLK [" + wDlkId + "] not found");
			}
		//--
		return wResult;
		}

//=============================================================================
private CXtdDataRequestSort initRemoteCtxSortDLK(CXtdRmtXmlBlock aBlkRemoteCtx)
		{
		// Returns null when no sort DLK was stored or the stored id is no longer known.
		CXtdDataRequestSort wResult = null;
		//-
		CXtdId wDlkId = aBlkRemoteCtx.getSortDLKReplace();
		if  (wDlkId != null)
			{
			CXtdRepParamDLK wDlkParam = getSessRsrcManager().getParamDLK(wDlkId);
			if (wDlkParam != null)
				{
				wResult = new CXtdDataRequestSort(this,wDlkParam);
				if (traceOn()) 
					{
					traceWrite("Load remote sort - DLK[" + wDlkId + "]");
					}
				}
			else
				if (traceOn()) traceWrite("Load remote sort - DLK[" + wDlkId + "] not found");
			}
		return wResult;
		}

//=============================================================================
private void initAction(CXtdRepParamBLC aBLC, CXtdRepParamDLK aDlk)
		{
		// The sort is replaced only when the DLK has a sort, the BLC allows altering it, and this
		// block accepts DLK actions.
		if (traceOn()) traceBeginStep("Init with clicked DLK");
		//-- Sort
		if ((aDlk.sortHas()) && (aBLC.alterSort()))
			{
			if (pHasDlkSelection) 
				{
				// The check only adds a report warning. The sort is replaced whatever it returns.
				checkDlkSort(aBLC,aDlk);
				replaceSort(aDlk);
				}
			else if (traceOn()) traceReplaceSkipped("Sort");
			} 
		//-- Selection
		if (aDlk.selHas())
			{
			if (pHasDlkSelection)
				{
				checkDlkSelection(aBLC,aDlk);
				// In LastClick mode any DLK with a request replaces the selection, and
				// alterSelection() is not consulted. A DLK without a request leaves the BLC
				// selection as built.
				if (aBLC.selIsLastClick())
					{
					if (traceOn()) traceWrite("BLC selection : LastClick DLK request");
					if (aDlk.selIsByRequest())
						{
						replaceSelection(aDlk);
						}
					else if (traceOn()) traceWrite("DLK don't have request - No selection for BLC");
					}
				else
					if (aBLC.selIsByRequest())
						{
						if (traceOn()) traceWrite("BLC selection : By request");
						// In By request mode the DLK acts only when the BLC allows it. Replace,
						// add and refine are tested in that order and the first one set wins. If
						// none is set, the selection is unchanged.
						if (aBLC.alterSelection())
							{
							if (traceOn()) traceWrite("BLC selection is alterable by DLK");
							if (aDlk.selIsByRequest())
								{
								if (aDlk.selReplaceMainBLC())
									{
									replaceSelection(aDlk);
									}
								else if (aDlk.selAddToMainBLC())
									{
									addToBlockSelection(aDlk);
									}
								else if (aDlk.selRefineMainBLC())
									{
									refineSelection(aDlk);
									}
								}
							else if (traceOn()) traceWrite("DLK don't have request - BLC selection no altered");
							}
						}
					else if (traceOn()) traceWrite("No selection found for BLC");
				}
			else if (traceOn()) traceReplaceSkipped("Selection");
			}
		if (traceOn()) traceEndStep();
		}

//=============================================================================
/**
 * La selection associée à DLK doit contenir des critères de comparaison compatibles avec l'entité de BLC
 * @param aBLC
 * @param aDlk
 * @return true si des champs hors entité ont été signalés ou si aucun contrôle n'est nécessaire
 */
private boolean checkDlkSelection(CXtdRepParamBLC aBLC, CXtdRepParamDLK aDlk)
		{
		// Fields are checked only when the two entities differ. The cast makes the call resolve to
		// equals(Object). When the DLK has no criteria, the method returns true without checking.
		if (! ((Object) aBLC.selGetEntity()).equals(aDlk.selGetEntity()))
			if (aDlk.selHasCrit())
				{
				//- Liste des entité contrôlée par aBlk
				Collection<CXtdRepParamENT.CXtdEntField> wBLCEntityFields = aBLC.selGetEntity().getFields().getObjects();
				//- Liste des request de aDlk
				Collection<CXtdRepRequestSelCrit> wDLKListCrit = aDlk.selGetCrit().getObjects();
				//- Les champs de comparaison hors entity
				StringBuilder wLstBadFields = null;
				// Collects every compare field missing from the BLC entity as a comma list. For
				// example, fields F1 and F3 give "F1,F3".
				for (CXtdRepRequestSelCrit xCrit : wDLKListCrit)
					{
					CXtdId wXtdField = xCrit.getCompareXtendField();
					if ((wXtdField != null) && (! wBLCEntityFields.contains(wXtdField)))
						{
						if (wLstBadFields == null) wLstBadFields = new StringBuilder();
						else wLstBadFields.append(',');
						wLstBadFields.append(wXtdField.xtdIdGetStr());
						}
					}
				if (wLstBadFields != null)
					{
					rptMainWarnAdd(CXtdIdRsrc.msg_data_prov_badselcritfld, aDlk.xtdIdGetStr(),aBLC.selGetEntity().xtdIdGetStr(),aBLC.xtdIdGetStr(),wLstBadFields.toString());
					}
				// true means a warning was reported. Unmatched fields never stop the selection.
				return wLstBadFields != null;
				}
		return true;
		}

//=============================================================================
/**
 * Le tri associé à DLK doit contenir des critères de comparaison compatibles avec l'entité de BLC
 * @param aBLC
 * @param aDlk
 * @return true si des champs hors entité ont été signalés ou si aucun contrôle n'est nécessaire
 */
private boolean checkDlkSort(CXtdRepParamBLC aBLC, CXtdRepParamDLK aDlk)
		{
		// Same check as for the selection, done on the field codes of the DLK sort criteria.
		if (! ((Object) aBLC.selGetEntity()).equals(aDlk.selGetEntity()))
			if (aDlk.sortHas())
				{
				//- Liste des entité contrôlée par aBlk
				Collection<CXtdRepParamENT.CXtdEntField> wBLCEntityFields = aBLC.selGetEntity().getFields().getObjects();
				//- Liste des request de aDlk
				Collection<CXtdRepRequestSortCrit> wDLKListCrit = aDlk.sortGetCrit().getObjects();
				//- Les champs de comparaison hors entity
				StringBuilder wLstBadFields = null;
				for (CXtdRepRequestSortCrit xCrit : wDLKListCrit)
					{
					CXtdId wXtdField = xCrit.getXtendFieldCode();
					if ((wXtdField != null) && (! wBLCEntityFields.contains(wXtdField)))
						{
						if (wLstBadFields == null) wLstBadFields = new StringBuilder();
						else wLstBadFields.append(',');
						wLstBadFields.append(wXtdField.xtdIdGetStr());
						}
					}
				if (wLstBadFields != null)
					{
					rptMainWarnAdd(CXtdIdRsrc.msg_data_prov_badsortcritfld, aDlk.xtdIdGetStr(),aBLC.selGetEntity().xtdIdGetStr(),aBLC.xtdIdGetStr(),wLstBadFields.toString());
					}
				return wLstBadFields != null;
				}
		return true;
		}

//=============================================================================
/**
 * Trace pour signaler don't block is not main
 * @param aAction - Action a executé par DLK
 */
private void traceReplaceSkipped(String aAction)
		{
		traceWrite("Block[" + pBuildBLC.xtdIdGetStr() + "] is not the main block - " + aAction + " replacement has been skipped");
		}

/**
 * Acces au composant constructeur de bloc
 * @return constructeur de bloc
 */
public CXtdHtmBuildAdxBLC getBLC()
		{
		return pBuildBLC;
		}

/**
 * BLC possède une selection dynamique par DLK ?
 * Elle rend compte de demande de verrou (forceSelectionBlock du contexte distant).
 * @return true si présent
 */
public boolean hasDlkSelection()
		{
		return pHasDlkSelection;
		}
/**
 * Renvoie l'état de modification de la selection
 * @return true si modifiée par une DLK
 */
public boolean selectionModified()
		{
		return pSelCritModified;
		}
//=============================================================================
public void destroy()
		{
		super.destroy();
		pBuildBLC = null;
		//-- clean Sel et sort 
		if (pBLCSel != null) { pBLCSel.destroy(); pBLCSel = null; }
		if (pBLCSort != null) { pBLCSort.destroy(); pBLCSort = null; }
		if (pDLKSel != null) { pDLKSel.destroy(); pDLKSel = null; }
		//- Les restes
		destroyRefine();
		//-
		if (pSelCritList != null) { pSelCritList.clear(); pSelCritList = null; }
		}

//=============================================================================
/**
 * Destruction des critères de DLK REFINE et des critères web associés 
 */
private void destroyRefine()
		{
		//--- Critère de RF déjà calculé => web ok
		if (pDLKRefine != null)
			{
			//--- Destruction des critères web associés au refine ---
			if (pDLKRefine.hasCritWeb())
				{
				for (CXtdRepRequestSelCrit xCrit : pDLKRefine.getCritWeb())
					{
					getSessDataManager().userCritRemove(xCrit.paramValWebFieldId());
					}
				}
			// Web criteria are removed before the refine is dropped, so stale user values do not
			// feed a later request.
			pDLKRefine.destroy();
			pDLKRefine = null;
			}
		//--- Critère de RF pas encore calculé => web
		else if (getSessDisplayPage().hasMainBLCCtx())
			{
			// Before any refine object exists, the refine DLK id is taken from the main BLC
			// context of the displayed page, and its web criteria are removed from that config.
			CXtdId wRefineId = getSessDisplayPage().getMainBLCCtx().getRefineDLK();
			if (wRefineId != null)
				{
				//--- recherche des critère web associé à la config DLK
				CXtdRepParamDLK wRefineDlk = getSessRsrcManager().getParamDLK(wRefineId);
				if ((wRefineDlk != null) && (wRefineDlk.selHasCritWeb()))
					{
					Collection<CXtdRepRequestSelCrit> wListCrit = wRefineDlk.selGetCritWeb();
					for (CXtdRepRequestSelCrit xCrit : wListCrit)
						{
						getSessDataManager().userCritRemove(xCrit.paramValWebFieldId());
						}
					}
				}
			}
		
		}
//==================== Interface IXtdProcess ==================================
/**
 * Controle de consistance
 */
public boolean processCheck(IXtdProcRptReport aReport)
		throws Exception
		{
		// Always returns true. An empty criteria list is traced only and means every element is
		// selected.
		if (! hasSelCriteria()) traceWrite("Criteria list is empty - Select all elements");
		return true;
		}

//==================== Critères de sélection ==================================
/**
 * renvoi la requête ayant le tri. La selection DLK est prioritaire sur la selection BLC.
 * @return requête de tri
 */
private CXtdDataRequestSort getSortBase()
		{
		// A DLK sort, whether restored or clicked, hides the BLC sort without destroying it.
		return (pDLKSort != null) ? pDLKSort : pBLCSort;
		}

/**
 * renvoi la requête de selection de base. La selection DLK est prioritaire sur la selection BLC.
 * @return requête de selection de base
 */
private CXtdDataRequestSel getSelBase()
		{
		return (pDLKSel != null) ? pDLKSel : pBLCSel;
		}

/**
 * Selection triée ?
 * @return true si tri de sélection
 */
public boolean hasSortCriteria()
		{
		return (getSortBase() != null);		
		}

/**
 * La requete d'accès est par sélection ?
 * @return true si requête sélection
 */
public boolean hasSelection() 
		{
		return (getSelBase() != null);		
		}		

/**
 * Présence de critères de sélection ?
 * @return true si selection() et présence de critères 
 * la selection peut ne pas avoir de critère selectionnée tous les éléments
 */
public boolean hasSelCriteria()
		{
		// Only the base selection counts here. Refine criteria and static keys are not considered.
		return (hasSelection() && (getSelBase().hasSelCriteria()));
		}

//=============================================================================
/**
 * Prépare et calcule les critères de disponibilité dans le contexte courant les critères de sélection lancée par sélection de base ou par BLC
 * @return La liste des coeurs de critère. null si erreur
 */
public CXtdList<CXtdDataReqSelCrit> evaluateSel()
		{
		// Rebuilds pSelCritList on every call, in this order: BLC criteria (unless the DLK
		// replaces them), DLK criteria, refine criteria, static keys. For example, 2 BLC, 1
		// add-DLK, 1 refine and 1 static key give 5 entries in that order. Returns null with a
		// warning when there is no base selection.
		if (hasSelection())
			{
			pSelCritList = new CXtdList<>();
			//--- la requete de base pour les critères DLK peut être BLC s'il n'y a replace
			if (pDLKSel != null)
				{
				// With an add DLK but no BLC selection, only the DLK criteria are listed.
				if ((! pDLKSel.replaceBLC()) && ((pBLCSel != null)))
					{
					//--- Va remplir la liste des critères avec les critères associés au .main
					pSelCritList.addAll(pBLCSel.evaluateSel());
					}
				//--- Critères par rapport au blkdyn qui a créé le conteneur
				pSelCritList.addAll(pDLKSel.evaluateSel());
				}
			else if (pBLCSel != null)
				{
				pSelCritList.addAll(pBLCSel.evaluateSel());
				}
			//--- Refine
			if (pDLKRefine != null)
				{
				pSelCritList.addAll(pDLKRefine.evaluateSel());
				}
			//--- Les clés qui ne s'évaluent pas (critère de comparaison uniquement)
			if (pBuildBLC.hasStaticKeys())
				{
				pSelCritList.addAll(pBuildBLC.getStaticKeys());
				}
			return pSelCritList;
			}
		rptMainWarnAdd(CXtdIdRsrc.msg_data_prov_nocrit,pBuildBLC.xtdIdGetStr());
		return null;
		}

/**
 * Retourne le coeur d'un critère évalué identifié par son id reference
 * @param aId identifiant xtend du critère recherché. null renvoi null
 * @param aJSON Formatet la réponse en JSON
 * @return String null si critère introuvable. null si aucun critère
 * @throws JSONException
 */
public String getCritValue(CXtdId aId,boolean aJSON) 
		throws JSONException
		{
		// Returns null until evaluateSel has built the list.
		if ((pSelCritList == null) || (aId == null)) return null;
		for (CXtdDataReqSelCrit xCrit : pSelCritList.getList())
			{
			// When several criteria compare the same field, the first in evaluation order is
			// returned.
			if (aId.equals(xCrit.getCompareField().getCode()))
				{
				if (aJSON) return xCrit.toJSON();
				return xCrit.evaluate();
				}
			}
		// In JSON mode a missing criterion still yields an object built from the id alone.
		return (aJSON ? CXtdItem.toJSONObject(aId) : null);
		}
//============================================================================= 
/**
 * Renvoi la définition des critères de tris actuels
 * @return CXtdList<CXtdDataReqSortCrit> List de critère de tri
 */
public CXtdList<CXtdDataReqSortCrit> getSortCriteria() 
		{
		// Same precedence as getSortBase: the DLK sort first, then the BLC sort.
		if (pDLKSort != null) return pDLKSort.getSortCriteria();
		if (pBLCSort != null) return pBLCSort.getSortCriteria();
		return null;
		}

//============================================================================= 
/**
 * Applique le tri de la DLK. Les requêtes précédentes ne sont pas détruites.
 * @param aDlk aDlk Description de la dlk exécutée Xtend
 */
private void replaceSort(CXtdRepParamDLK aDlk)
		{
		if (traceOn()) traceWrite("Sort criteria replaced by DynLink[" + aDlk + "]");
		// The BLC sort is kept, only shadowed by pDLKSort.
		pDLKSort = new CXtdDataRequestSort(this,aDlk);
		pSelCritModified = true;
		}

//============================================================================= 
/**
 * Remplace par DLK la selection. Les requêtes précédentes ne sont pas détruites.
 * @param aDlk Description de la dlk exécutée Xtend
 */
private void replaceSelection(CXtdRepParamDLK aDlk)
		{
		if (traceOn()) traceWrite("Selection criteria replaced by DynLink[" + aDlk + "]");
		// Clears any refine and its web criteria first, so a new selection never stacks on an
		// older refine.
		destroyRefine(); 
		// true makes evaluateSel skip the BLC criteria.
		pDLKSel = new CXtdDataRequestSelDLK(this,aDlk,true);
		pSelCritModified = true;
		}

//============================================================================= 
/**
 * Ajoute à la selection de base le block de critère de DLK
 * @param aDlk
 */
private void addToBlockSelection(CXtdRepParamDLK aDlk)
		{
		if (traceOn()) traceWrite("Add DynLink[" + aDlk + "] selection criteria");
		destroyRefine(); 
		// false keeps the BLC criteria in front of the DLK criteria in evaluateSel.
		pDLKSel = new CXtdDataRequestSelDLK(this,aDlk,false);
		pSelCritModified = true;
		}
//============================================================================= 
/**
 * Rajoute au précédent bloc de critère le block de selection de DLK
 * @param aDlk
 */
private void refineSelection(CXtdRepParamDLK aDlk)
		{
		if (traceOn()) traceWrite("Refine selection with DynLink[" + aDlk + "] selection criteria");
		destroyRefine(); 
		// The refine is stacked on whichever base selection is active, BLC or DLK.
		pDLKRefine = new CXtdDataRequestSelDLK(this,aDlk,false);
		pSelCritModified = true;
		}
		
//============================================================================= 
/**
 * Sauvegarde du contexte distant concénant le BLC
 * @param aBlkCtx
 */
public void ctxRemoteSave(CXtdRmtXmlBlock aBlkCtx)
		{
		//- Le tri ?
		if (pDLKSort != null) aBlkCtx.setSortDLKReplace(pDLKSort);
		//- La sélection avec description complète ?
		if (pDLKSel != null) aBlkCtx.setSelDLKReplace(pDLKSel);
		//- La sélection
		if (pDLKRefine != null) aBlkCtx.setSelDLKRefine(pDLKRefine);
		}
//==================== Interface IXtdJSON =====================================
/**
 * Renvoi la liste des critères sous format JSON
 */
public String toJSON()
		throws JSONException
		{
		return toJSON(new JSONStringer()).toString();
		}

//=============================================================================
/**
 * Renvoi la liste des critères sous format JSON
 */
public JSONWriter toJSON(JSONWriter aWriter)
		throws JSONException
		{
		aWriter.object();
		// Serializes the list built by the last evaluateSel call, so evaluateSel must run first.
		for (CXtdDataReqSelCrit xCrit : pSelCritList.getList())
			{
			xCrit.toJSON(aWriter);
			}
		aWriter.endObject();
		return aWriter;
		}

//============================================================================= 
/**
 * Description de la requête
 *
 */
public StringBuilder descrToBuilder(StringBuilder aSB)
		{
		StringBuilder wSB = super.descrToBuilder(aSB);
		descrAddProp(wSB,"BuildBLC",(pBuildBLC == null ? "None" : pBuildBLC.xtdIdGetStr()));
		descrAddProp(wSB,"BLCSel",(pBLCSel == null ? "None" : pBLCSel.xtdIdGetStr()));
		descrAddProp(wSB,"BLCSort",(pBLCSort == null ? "None" : pBLCSort.xtdIdGetStr()));
		descrAddLine(wSB,"DLKSort",(pDLKSort == null ? "None" : pDLKSort.xtdIdGetStr()));
		descrAddProp(wSB,"DLKSel",(pDLKSel == null ? "None" : pDLKSel.xtdIdGetStr()));
		descrAddProp(wSB,"DLKRefine",(pDLKRefine == null ? "None" : pDLKRefine.xtdIdGetStr()));
		if ((pSelCritList != null) && (! pSelCritList.isEmpty()))
			{
			descrAddLine(wSB,"\nCriteria:");
			StringBuilder wTmp = new StringBuilder();
			int wCpt = 1;
			for (CXtdDataReqSelCrit xCrit : pSelCritList.getList())
				{
				descrAddIndent(wTmp,"Crit" + wCpt);
				descrAddIndent(wTmp,xCrit.descrToString());
				wCpt++;
				}
			descrAddLine(wSB,wTmp);
			}
		return wSB;
		}

}
