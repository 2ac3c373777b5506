/*
 * Builds one X3 link from a configuration XML element: newInstance creates the object and runs
 * load, which reads the link's ID and description attributes and its FLD child fields, then
 * resolves the target host and port, builds the HTTP provider and checks the pool alias, language
 * and user. Load collects every problem before setting the valid flag and sends them to the report
 * as one error. The getters expose the parsed values, and the entry-point URL and address come
 * from the HTTP provider, so they are null when none was built. The folder object that creates the
 * link owns it, which is why destroy is refused.
 */
package xtend.server.rsrcxtend;

import com.ixvodex.axis14.stubs.cc.CAdxWebServiceXmlCC;
import com.ixvodex.util.CXDomUtils;
import com.ixvodex.util.rsrc.CXRsrcUrlAddress;

import java.nio.charset.Charset;
import java.util.Iterator;

import org.w3c.dom.Element;

import xtend.server.CXtdServerObject;
import xtend.server.common.CXtdObjectUtils;
import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.util.CXtdRsrcProviderHttp;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdX3Fldr;
import xtend.util.id.IXtdId;
import xtend.util.list.CXtdList;
import xtend.util.report.IXtdProcRptReport;

/**
 * Objet serveur décrivant les informations de chargement d'un lien X3 publié sur ce serveur.
 * <ul>
 * <li>Cette classe ne peut avoir de destructeur (son cycle de vie est assuré par le dossier X3 {@link CXtdSrvRepositX3Fldr})</li>
 * <li>Sa création se fait via sa factory statique {@link #newInstance}</li>
 * </ul>
 */

public class CXtdSrvX3Link extends CXtdServerObject implements IXtdId<CXtdId> {
	/**
	 * Points d'entrées pour les Webservice SOAP
	 */
	protected static final String WS_SOAP_ENTRYPOINT_PATH="/adxwsvc/services/";
	/**
	 * Appends the stub's simple class name to the services path, giving
	 * "/adxwsvc/services/CAdxWebServiceXmlCC".
	 */
	protected static final String WS_SOAP_ENTRYPOINT_CALLCTX=WS_SOAP_ENTRYPOINT_PATH+CAdxWebServiceXmlCC.class.getSimpleName();
	/**
	 * Hôte et port locaux du serveur {@link CXtdRsrcProviderHttp HTTP} utilisés lorsque TCPMON est actif.
	 */
	protected static final String TCPMON_HOST="127.0.0.1";
	protected static final int TCPMON_PORT=2345;

	private CXtdId pId=null;
	/**
	 * Stays 0 unless a TIMEOUT field is present.
	 */
	private int pSoapTimeoutMs=0;
	private CXtdId pPoolAlias=null;
	private CXtdIdX3Fldr pX3FldrId=null;
	private String pDescr=null;															
	private CXtdRsrcProviderHttp pHttpSrv=null;// null si aucun serveur n'a été défini.
	private CXtdId pX3User=null;
	private String pX3Pwd=null;
	private CXtdIdLang pX3Lang=null;
	/**
	 * Set only by load, from whether any error was collected.
	 */
	private boolean pValid=false;
	private boolean pTcpMon=false;

	private CXtdSrvX3Link(CXtdSrvRepositX3Fldr aCreator) {
		super(aCreator);
	}
	/** aucun destructeur n'est autorisé*/
	@Override public void destroy() {
		// Only fails when Java assertions are enabled; otherwise the call does nothing.
		assert(false):"Destroy not allowed on this object ["+this.getClass().getSimpleName()+"]";
	}
	/** Chargement du document Xml */
	public boolean load(IXtdProcRptReport aReport, Element aX3LinkElmt){
		// read Link attributes
		pId=CXtdObjectUtils.elmtAttrId(aX3LinkElmt,CXtdRepositObject.ATTR_ID);
		pDescr=CXtdObjectUtils.elmtAttr(aX3LinkElmt,CXtdRepositObject.ATTR_DES);
		// Walks from the first FLD child through its following sibling elements.
		Element wFld=CXDomUtils.getFirstChildElmtByTag(aX3LinkElmt, CXtdRepositObject.TAG_FLD.xtdIdGetStr());//les elements fille FLD
		CXtdId wSol=null,wFldr=null;
		String wHost=null, wHostPub=null;
		int wPort=0,wPortPub=0;
		boolean wSecured=false;
		for(;wFld!=null; wFld=CXDomUtils.getFirstSiblingElmt(wFld)){
			String wValue=CXtdObjectUtils.elmtText(wFld);
			CXtdId wId=CXtdObjectUtils.elmtAttrId(wFld,CXtdRepositObject.ATTR_ID);
			// The field's ID attribute chooses which value its text fills. A repeated ID
			// overwrites the earlier value, and an unknown ID only adds a warning without making
			// the link invalid.
			if(wId.equals("SOL")) wSol=new CXtdId<>(wValue);
			else if(wId.equals("FLDR")) wFldr=new CXtdId<>(wValue);
			else if(wId.equals("HOST")) wHost=wValue;
			else if(wId.equals("PORT")) wPort=str2Int(wValue, 0);
			else if(wId.equals("HOSTPUB")) wHostPub=wValue;
			else if(wId.equals("PORTPUB")) wPortPub=str2Int(wValue, 0);
			else if(wId.equals("SECURED")) wSecured=str2Bool(wValue);
			else if(wId.equals("POOLALIAS")) pPoolAlias=new CXtdId<>(wValue);
			else if(wId.equals("USER")) pX3User=new CXtdId<>(wValue);
			else if(wId.equals("PWD")) pX3Pwd=wValue;
			else if(wId.equals("LANG")) pX3Lang=new CXtdIdLang(wValue);
			else if(wId.equals("TIMEOUT")) pSoapTimeoutMs=str2Int(wValue, 0);
			else aReport.rptWarnAdd(CXtdIdRsrc.msg_param_unknownid, elmtAttr(wFld,CXtdRepositObject.ATTR_ID));
		}
		// Errors are collected rather than returned at the first one, so a single report lists
		// every problem with the link.
		CXtdList<CXtdIdRsrc> wErrors=new CXtdList<CXtdIdRsrc>();
		pX3FldrId=new CXtdIdX3Fldr(wSol, wFldr);
		if(!pX3FldrId.isValid())wErrors.add(CXtdIdRsrc.msg_wrld_prov_wsvc_nox3info);

		// The public address replaces HOST/PORT only when the configuration asks for it and both
		// HOSTPUB is non-empty and PORTPUB is above 0. For example, with HOST=a, PORT=8124,
		// HOSTPUB=b and PORTPUB=0, the link keeps a:8124.
		if(getCtxBase().getSrvConfig().x3SrvUsePublicAddress() && 
			wHostPub!=null && wHostPub.length()>0 && wPortPub>0){ 
			wHost=wHostPub; 
			wPort=wPortPub;
		}
		if(wHost==null || wHost.length()==0)wErrors.add(CXtdIdRsrc.msg_wrld_http_badhost);
		if(wPort<=0)wErrors.add(CXtdIdRsrc.msg_wrld_http_badport);
		// The provider is built only if no error exists yet, so an invalid solution/folder ID also
		// blocks it. In that case an extra no-server error is added and pHttpSrv stays null. When
		// pTcpMon is set, the local host and port are targeted instead.
		if(wErrors.isEmpty())pHttpSrv=new CXtdRsrcProviderHttp(pTcpMon ? TCPMON_HOST : wHost, pTcpMon ? TCPMON_PORT : wPort, wSecured, Charset.defaultCharset());
		else wErrors.add(CXtdIdRsrc.msg_wrld_prov_wsvc_noserver);
		if(pPoolAlias==null || !pPoolAlias.isValid())wErrors.add(CXtdIdRsrc.msg_wrld_prov_wsvc_nopoolid);
		if(pX3Lang==null || !pX3Lang.isValid())wErrors.add(CXtdIdRsrc.msg_wrld_prov_wsvc_nolang);
		if(pX3User==null || !pX3User.isValid())wErrors.add(CXtdIdRsrc.msg_wrld_prov_wsvc_noX3usr);
		// Pool alias, language and user are checked even when the server failed, so their errors
		// join the same list.
		pValid=wErrors.isEmpty();
		//dans le cas d'une invalidité du X3Link, un rapport est levé.
		if(!pValid){
			// The header names the link ID, and each collected error follows on its own line.
			String wstr=getRsrc(CXtdIdRsrc.msg_wrld_poolweb_error, pId);
			for(Iterator<CXtdIdRsrc> xit=wErrors.iterator();xit.hasNext();) wstr+="\n"+getRsrc(xit.next());
			aReport.rptErrAddStr(wstr);
		}
		return pValid;
	}
	public boolean isValid(){
		return pValid;
	}
	public CXtdIdX3Fldr getX3Fldr(){
		return pX3FldrId;
	}
	public CXtdId getX3User(){
		return pX3User;
	}
	public String getX3Pwd(){
		return pX3Pwd;
	}
	public CXtdIdLang getX3Lang(){
		return pX3Lang;
	}
	/**
	 * timeout Soap pour l'accès à CAdxWebServiceXmlCC
	 */
	public int getSoapTimeoutMs(){
		return pSoapTimeoutMs;
	}
	
	/** fourni l'alias du pool associé à ce lien X3 */
	public CXtdId getPoolAlias(){
		return pPoolAlias;
	}
	/**
	 * @return l'url de l'entrée CAdxWebServiceXmlCC 
	 */
	public String getEntryPointCCUrl(){
		// Null when load built no HTTP provider; otherwise the provider resolves the CC services
		// path into a full URL.
		return pHttpSrv==null ? null : pHttpSrv.getUrlStrDef(WS_SOAP_ENTRYPOINT_CALLCTX);
	}
	/**
	 * @return l'adresse URL d'entrée Http
	 */
	public CXRsrcUrlAddress getEntryAddress(){
		return pHttpSrv==null ? null : pHttpSrv.getAddress();
	}
	//----------------------------------------------------------------------------------
	/** Implementation IXtdId */
	@Override public CXtdId xtdIdGet(){
		return pId;
	}
	/** Implementation IXtdId */
	@Override public String xtdIdGetStr(){
		return pId.getStrId();
	}
	//----------------------------------------------------------------------------------
	/**
	 * @return true si le port TCPMON a été défini comme actif.
	 */
	public boolean tcpMonEnabled(){
		return pTcpMon;
	}

	@Override public StringBuilder descrToBuilder(StringBuilder aSB){
		aSB=super.descrToBuilder(aSB);
		// Each description field prints "None" for a missing value instead of failing on null.
		descrAddProp(aSB,"X3LINK",pId==null ? "None" : pId.xtdIdGetStr());
		descrAddProp		(aSB,"Descr",		pDescr);
		descrAddLine		(aSB,"Valid",		isValid());
		StringBuilder wTmp=new StringBuilder();
		descrAddProp(		wTmp,"PoolAlias"	,		pPoolAlias	==null ? "None" : pPoolAlias.xtdIdGetStr());
		descrAddProp(		wTmp,"X3Sol"		,		pX3FldrId==null ? "None" : pX3FldrId.getX3Sol().xtdIdGetStr());
		descrAddLine(		wTmp,"X3Fldr"		,		pX3FldrId==null ? "None" : pX3FldrId.getX3Fldr().xtdIdGetStr());
		descrAddLine		(wTmp, "Http server");
		
		// Server details and entry-point details are built in separate buffers so each is indented
		// under the "Http server" line.
		StringBuilder wTmp1=new StringBuilder();
		if(pHttpSrv!=null)descrAddLine(wTmp1,pHttpSrv.descrToString());
		else descrAddLine(wTmp1,"No Http Server");
		descrAddIndent		(wTmp,wTmp1);
		
		wTmp1=new StringBuilder();
		descrAddLine		(wTmp1, "EntryPointCC",	getEntryPointCCUrl());
		descrAddProp		(wTmp1, "SoapTimeoutMs",	getSoapTimeoutMs());
		descrAddIndent		(wTmp,wTmp1);
		
		wTmp1=new StringBuilder();
		descrAddLine		(wTmp,"Default X3 login");
		descrAddProp		(wTmp1,"X3User",			pX3User		==null ? "None" : pX3User.xtdIdGetStr());
		// Only reports whether a password is set; its value is never written into the description.
		descrAddProp		(wTmp1,"X3Pwd",				pX3Pwd		==null ? "Empty" : "Not empty");
		descrAddLine		(wTmp1,"X3Lang",			pX3Lang		==null ? "None" : pX3Lang.xtdIdGetStr());
		// Nests the login block under the link's details, and the whole block under the link
		// header.
		descrAddIndent		(aSB,descrAddIndent(wTmp,wTmp1));
		return aSB;
	}
	//----------------------------------------------------------------------------------
	//called by CXtdSrvRepositX3Fldr
	public static CXtdSrvX3Link newInstance(CXtdSrvRepositX3Fldr aCreator, Element aParent, IXtdProcRptReport aReport){
		CXtdSrvX3Link wRes=new CXtdSrvX3Link(aCreator);
		// The object is returned even when load reports it invalid, so callers must check isValid
		// before using it.
		wRes.load(aReport, aParent);
		return wRes;
	}
}
