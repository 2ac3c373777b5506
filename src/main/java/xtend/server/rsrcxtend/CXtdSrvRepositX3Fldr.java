package xtend.server.rsrcxtend;

import com.ixvodex.util.CXDomUtils;
import com.ixvodex.util.rsrc.CXRsrcProvider;
import com.ixvodex.util.rsrc.CXRsrcText;
import com.ixvodex.util.rsrc.CXRsrcUriPath;

import java.util.Iterator;

import org.w3c.dom.Element;

import xtend.server.CXtdServerObject;
import xtend.server.common.CXtdObjectUtils;
import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.util.CXtdDomUtils;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdSite;
import xtend.util.id.CXtdIdX3Fldr;
import xtend.util.id.IXtdId;
import xtend.util.list.CXtdList;
import xtend.util.list.CXtdMapValId;
import xtend.util.report.IXtdProcRptReport;
import xtend.util.trace.IXtdTracer;

/**
 * Objet serveur décrivant le dossier X3.
 * <br>Il gère les fichiers de configuration qui le concerne, dont notamment ceux qui listent:
 * <br>- les sites Xtend 
 * <br>- les liens X3
 */
public class CXtdSrvRepositX3Fldr extends 
	CXtdServerObject implements IXtdId<CXtdIdX3Fldr> {
	private CXtdSrvX3Solution pX3Solution; 
	
	private CXtdIdX3Fldr pX3FldrId=null;
	private CXRsrcProvider pX3SolProvider=null;//provider d'accès aux fichiers serveurs
	
	private CXtdMapValId<CXtdIdSite> pXtdSiteMap=new CXtdMapValId<CXtdIdSite>(); //liste des sites Xtend publiés pour ce dossier
	private CXRsrcText pXtdSiteRsrc=null;//time stamp d'acces au fichier de site
	private CXRsrcUriPath pXtdSitePath; //chemin d'accès au fichier de configuration des sites publiés pour ce dossier
	
	private CXtdMapValId<CXtdSrvX3Link> pX3LinkMap=new CXtdMapValId<CXtdSrvX3Link>(); //liste des liens X3 publiés pour ce dossier
	private CXRsrcText pX3LinkRsrc=null;//time stamp d'acces au fichier des liens X3
	private CXRsrcUriPath pX3LinkPath; //chemin d'accès au fichier de configuration des liens X3 publiés pour ce dossier

	/**
	 * Only paths and the provider are set up here. Files are read by load, called from
	 * newInstance.
	 */
	private CXtdSrvRepositX3Fldr(CXtdSrvX3Solution aCreator, CXtdIdX3Fldr aId){
		super(aCreator);
		pXtdSitePath=getCtxSrv().getSrvFiles().getXTENSITESPath(aId);
		pX3FldrId=aId;
		pX3Solution=aCreator;
		pX3SolProvider=aCreator.getRsrcProvider();
		pX3LinkPath=getCtxSrv().getSrvFiles().getX3LINKSPath(aId);
	}
	@Override public void destroy() {
		pX3SolProvider=null;
		pX3LinkMap.clear();
		pXtdSiteMap.clear();
	}
	
	private void load(IXtdProcRptReport aRpt, boolean aJustCheckSites){
		xtdSitesLoad(aRpt, aJustCheckSites);
		// Links are read only on a full load. A check-only load reads just the sites file.
		if(!aJustCheckSites)x3LinksLoad(aRpt);
	}
	//------------------------------------------------------------------- XTENDSITES files
	private void xtdSitesLoad(IXtdProcRptReport aRpt, boolean aJustCheckSites){
		//si mise à jour simple, doit elle être faite ?
		if(aJustCheckSites && pXtdSiteRsrc==null && !pX3SolProvider.existsDef(pXtdSitePath.getFullPath())) return;//il n'y a aucun site - on en reste là
		IXtdTracer wSessTracer=aRpt.rptGetTracer();
		if(wSessTracer.traceOn())wSessTracer.traceBeginStep("Load published XTEND sites");
		try{
			//load 
			pXtdSiteRsrc=pX3SolProvider.rsrcReadTxt(pXtdSitePath, pXtdSiteRsrc==null ? 0 : pXtdSiteRsrc.getTimeStampSyst(),true);
			if(pXtdSiteRsrc!=null){
				CXtdDomUtils wDom=new CXtdDomUtils((String)pXtdSiteRsrc.getContent());
				// The map is cleared only after the new content has been parsed into a DOM, so a
				// parse error keeps the previously loaded sites.
				pXtdSiteMap.clear();
				//lecture des éléments contenus dans le DOM
				for(Element wElmt=CXDomUtils.getFirstChildElmtByTag(wDom.getRootElmt(),CXtdRepositObject.TAG_ELMT.getStrId());wElmt!=null;wElmt=CXDomUtils.getFirstSiblingElmt(wElmt)){
					CXtdIdSite wId=new CXtdIdSite(pX3FldrId, CXtdObjectUtils.elmtAttr(wElmt,CXtdRepositObject.ATTR_ID));
					if(wSessTracer.traceOn())wSessTracer.traceWrite("Add site["+wId.getSiteCode()+"]");
					// Invalid site ids are reported as warnings and left out of the map.
					if(wId.isValid())pXtdSiteMap.put(wId);
					else aRpt.rptWarnAdd(CXtdIdRsrc.msg_xtdsites_load_badid,wId.getStrId());
				}
				if(wSessTracer.traceOn())wSessTracer.traceWrite(pXtdSiteMap.size()+" site(s) published");
			}else if(wSessTracer.traceOn())wSessTracer.traceBeginStep("TimeStamp not modified");
		}catch (Exception e) {
			// Dropping the resource makes the next read send time stamp 0, which forces a full
			// reread instead of a "not modified" answer.
			pXtdSiteRsrc=null;//invalide le flux d'accès
			aRpt.rptErrAdd(e,CXtdIdRsrc.msg_xtdsites_load_readerr,pXtdSitePath, CXtdException.getMsgException(e));
		}
		if(wSessTracer.traceOn())wSessTracer.traceEndStep();
	}
	
	/**
	 * test la publication d'un site
	 * return true si le site est publié
	 */
	public boolean xtdSitesIsPublished(CXtdIdSite aId){
		return pXtdSiteMap.contains(aId);
	}
	
	//------------------------------------------------------------------- X3LINKS files
	private void x3LinksLoad(IXtdProcRptReport aReport){
		IXtdTracer wSessTracer=aReport.rptGetTracer();
		if(wSessTracer.traceOn())wSessTracer.traceBeginStep("Load published X3 links");
		try{
			//load 
			pX3LinkRsrc=pX3SolProvider.rsrcReadTxt(pX3LinkPath, pX3LinkRsrc==null ? 0 : pX3LinkRsrc.getTimeStampSyst(), true);
			if(pX3LinkRsrc!=null){
				CXtdDomUtils wDom=new CXtdDomUtils((String)pX3LinkRsrc.getContent());
				//lecture des connections contenues dans le DOM.
				for(Element wFldr=CXDomUtils.getFirstChildElmtByTag(wDom.getRootElmt(),CXtdRepositObject.TAG_ELMT.xtdIdGetStr());wFldr!=null;wFldr=CXDomUtils.getFirstSiblingElmt(wFldr)){
					CXtdSrvX3Link wLnk=CXtdSrvX3Link.newInstance(this, wFldr, aReport);
					// This map is not cleared before reading, so links loaded earlier stay in it.
					// Invalid links are stored as well, each having reported its own errors.
					pX3LinkMap.put(wLnk);
					if(wSessTracer.traceOn())wSessTracer.traceWrite("Add X3Link["+wLnk.xtdIdGetStr()+"]");
				}
				if(wSessTracer.traceOn())wSessTracer.traceWrite(pX3LinkMap.size()+" X3 link(s) published");
			}else if(wSessTracer.traceOn())wSessTracer.traceBeginStep("TimeStamp not modified");
		}catch (Exception e) {
			// The last resource is kept here, so the next read still sends its time stamp.
			aReport.rptErrAdd(e, CXtdIdRsrc.msg_x3lnk_load_excep,pX3FldrId);
		}
		if(wSessTracer.traceOn())wSessTracer.traceEndStep();
	}
	
	/**
	 * Récupère un lien X3 actif
	 */
	public CXtdSrvX3Link x3LinkGet(CXtdId aId){
		return pX3LinkMap.get(aId);
	}
	//------------------------------------------------------------------- 
	/** Implementation IXtdId*/
	@Override
	public CXtdIdX3Fldr xtdIdGet() {
		return pX3FldrId;
	}
	/** Implementation IXtdId*/
	@Override
	public String xtdIdGetStr() {
		return pX3FldrId.getStrId();
	}
	
	/**
	 * Appends the sites currently in memory without rereading the file and without skipping sites
	 * the list already holds. A null list is replaced by a new one.
	 */
	public CXtdList<CXtdIdSite> adminAppendSiteList(CXtdList<CXtdIdSite> aList){
		if(aList==null)aList=new CXtdList<CXtdIdSite>();
		for(CXtdIdSite xSite:pXtdSiteMap.values())aList.add(xSite);
		return aList;
	}
	/**
	 * ajoute à la map les sites publiés sur ce dossier qu'elle ne contient pas encore.
	 * Le fichier des sites publiés est relu au préalable s'il existe.
	 */
	public CXtdMapValId<CXtdIdSite> adminAppendSiteList(CXtdMapValId<CXtdIdSite> aMap, IXtdProcRptReport aReport){
		// Rereads the sites file in check-only mode, so nothing is read when no file was ever
		// found.
		xtdSitesLoad(aReport,true);
		if(aMap==null)aMap=new CXtdMapValId<CXtdIdSite>();
		for(CXtdIdSite xSite:pXtdSiteMap.values()){
			// Sites already present are left alone, so calling this for several folders merges
			// their sites without duplicates.
			if(!aMap.contains(xSite))aMap.put(xSite);
		}
		return aMap;
	}
	//------------------------------------------------------------------- 
	@Override public StringBuilder descrToBuilder(StringBuilder aSB){
		aSB=super.descrToBuilder(aSB);
		descrAddLine(aSB,"Published Xtend sites");
		descrAddLine(aSB,"ConfigFile",pX3Solution.getRsrcProvider().getUrlStrDef(pXtdSitePath.getFullPath()));
		StringBuilder wTmp=new StringBuilder();
		if(pXtdSiteMap.isEmpty())descrAddLine(wTmp,"No xtend site has been published - See "+pXtdSitePath);
		else{
			for(Iterator<CXtdIdSite> xIt=pXtdSiteMap.values().iterator();xIt.hasNext();){
				descrAddLine(wTmp, "Site",xIt.next().getSiteCode());
			}
		}
		descrAddIndent(aSB,wTmp);
		wTmp=new StringBuilder();
		descrAddLine(aSB," Published X3 links");
		descrAddLine(aSB,"ConfigFile",pX3SolProvider.getUrlStrDef(pX3LinkPath.getFullPath()));
		for(CXtdSrvX3Link x3Link:pX3LinkMap.values()){
			descrAddText(wTmp, x3Link.descrToString());
		}
		descrAddIndent(aSB,wTmp);
		return aSB;
	}
	//------------------------------------------------------------------- new instance
	/**
	 * factory du serveur. Charge les fichiers nécessaires à l'initialisation du serveur 
	 */
	public static CXtdSrvRepositX3Fldr newInstance(CXtdSrvX3Solution aCreator, CXtdIdX3Fldr aX3FldrId, IXtdProcRptReport aReport, boolean aJustCheckSites){
		try{
			// Read errors inside the load steps are reported and caught there, so an instance is
			// still returned. Only other exceptions lead to null.
			CXtdSrvRepositX3Fldr wRes=new CXtdSrvRepositX3Fldr(aCreator, aX3FldrId);
			wRes.load(aReport,aJustCheckSites);
			return wRes;
		}catch (Exception e) {
			aReport.rptErrAdd(e, CXtdIdRsrc.msg_x3lnk_load_excep,aX3FldrId.xtdIdGetStr());
			return null;
		}
	}
}
