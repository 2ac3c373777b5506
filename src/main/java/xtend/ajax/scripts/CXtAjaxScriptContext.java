/*
 * Acts as the object that server-side Ajax scripts call into. It registers itself with the script
 * engine and exposes the HTTP request, the session's login, data blocks and action entities,
 * repository files, formatting and web-service calls. Scripts write into the inherited buffer, may
 * set a content type, add error, warning or info messages, and run web services whose timing
 * entries are kept when the request carries perfs. getResult is then called with a timer to turn
 * buffer, type, messages and timing into a CXtdAjaxResult. destroy releases the session, the
 * cached session block and the tracer, so calls that use them must come before it.
 */
package xtend.ajax.scripts;

import com.ixvodex.scripting.CXJsScriptContext;
import com.ixvodex.util.CXStringUtils;
import com.ixvodex.util.CXTimer;
import com.ixvodex.util.encoder.CCrypton;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import com.ixvodex.util.rsrc.CXRsrcUriPath;
import com.ixvodex.util.rsrc.CXRsrcUrlAddress;
import com.ixvodex.util.rtf.CRtf2HtmConverter;
import com.ixvodex.x3.formater.IFormat;

import java.util.ArrayList;
import java.util.Iterator;

import xtend.ajax.util.CXtdAjaxResult;
import xtend.ajax.util.IXtdAjaxResult;
import xtend.ajax.wsvc.CXtdAjaxWsvcResult;
import xtend.ajax.wsvc.EXtdAjaxDataType;
import xtend.server.CXtdServerConfig;
import xtend.server.common.CXtdObjectUtils;
import xtend.server.rsrcxtend.CXtdSrvX3Link;
import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.server.rsrcxtend.reposit.rsrc.CXtdRepDirectory;
import xtend.server.wsvc.paramxml.CXtdWsvcParamXmlDom;
import xtend.session.CXtdSessSiteCtx;
import xtend.session.data.action.CXtdDataActionEntityList;
import xtend.session.htmbuild.script.CXtdJsActEntity;
import xtend.session.htmbuild.script.CXtdJsData;
import xtend.session.htmbuild.script.CXtdJsRuntimeError;
import xtend.session.htmbuild.script.IXtdJsActEntity;
import xtend.session.htmbuild.script.IXtdJsCaller;
import xtend.session.htmbuild.script.IXtdJsData;
import xtend.util.CXtdLoginX3;
import xtend.util.CXtdMiscUtils;
import xtend.util.CXtdPerfInfo;
import xtend.util.CXtdScriptingUtils;
import xtend.util.excep.CXtdException;
import xtend.util.http.CXtdHttpContext;
import xtend.util.http.CXtdHttpParamPerfs;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdEntity;
import xtend.util.trace.IXtdTracer;

public class CXtAjaxScriptContext extends CXJsScriptContext implements IXtdJsCaller, IXtdAjaxScriptContext {
	private CXtdHttpContext pHttpCtx;
	private CXtdSessSiteCtx pSessCtx;
	private CXtdId pId;
	/**
	 * Wrapper around the session main block, built on first use and reused by every getSessField
	 * call until destroy clears it.
	 */
	private IXtdJsData pSessMain=null;
	private IXtdTracer pTracer=null;
	/**
	 * The message lists stay null until a non-blank message is added, so getResult passes null
	 * rather than an empty array when none were given.
	 */
	private ArrayList<String> pMsgsErr=null;
	private ArrayList<String> pMsgsWarn=null;
	private ArrayList<String> pMsgsInfo=null;
	/**
	 * Timing entries from web-service calls, filled only while pPerfs is non-null.
	 */
	private ArrayList<CXtdPerfInfo> pPerfsInfo=null;
	/**
	 * Content type set by a script; when it is null or empty, getResult infers one from the
	 * output.
	 */
	private String pResponseContentType=null;
	/**
	 * Perfs parameter taken from the HTTP context; its presence switches timing collection on, as
	 * isPerfs shows.
	 */
	private CXtdHttpParamPerfs pPerfs=null;

	/**
	 * Reads the perfs parameter once from the HTTP context and registers this object as engine
	 * attribute XTD_CTX.
	 */
	public CXtAjaxScriptContext(IXtdTracer aTracer,final CXtdHttpContext aHttpCtx,final CXtdSessSiteCtx aSessCtx,CXtdId aId) {
		super(16384);
		pHttpCtx=aHttpCtx;
		pPerfs=aHttpCtx.getParamPerfs();
		pSessCtx=aSessCtx;	
		pTracer=aTracer;	
		pId=aId;
		setAttrEngine("XTD_CTX", this);
	}
	public void destroy() {
		pSessCtx=null;
		pSessMain=null;
		pTracer=null;
	}
	public CXtdAjaxResult getResult(CXTimer tim) {
		// The output is the script buffer passed through strFullTrim; the rest of the method only
		// decorates it.
		String wOut=CXStringUtils.strFullTrim(getBuffer().toString());
		
		// The type is inferred only when no script set one. Empty output skips detection and
		// becomes TEXT, and output that stringIsJSONOrXML does not recognise also becomes TEXT.
		if ((pResponseContentType==null)||(pResponseContentType.isEmpty())) {
			EXtdAjaxDataType wMime=((wOut==null)||(wOut.isEmpty()))?null:EXtdAjaxDataType.stringIsJSONOrXML(wOut);
			if (wMime==null)
					wMime=EXtdAjaxDataType.TEXT;
			pResponseContentType=wMime.getMimeType();
		}
		
		// With perfs on and at least one web-service call recorded, a comment block is put before
		// the output. It holds this script's own entry, SCT, which is the timer duration converted
		// from ns to ms with one decimal, then each call's entry in call order.
		if ((pPerfs!=null)&&(pPerfsInfo!=null)) {
			StringBuilder sb=new StringBuilder();
			CXtdPerfInfo.commentStart(pPerfs, sb);	
			CXtdPerfInfo me=new CXtdPerfInfo(pId);
			me.put("SCT", CXtdMiscUtils.nanoS2ms(tim.getDurationNs(), 1));
			me.appendToSb(sb, pPerfs);
			Iterator<CXtdPerfInfo> it=pPerfsInfo.iterator();
			while(it.hasNext()) {
				CXtdPerfInfo x=it.next();
				x.appendToSb(sb, pPerfs);
			}
			CXtdPerfInfo.commentStop(pPerfs, sb);
			sb.append(wOut);
			wOut=sb.toString();
		}

		// The result carries the final text, the content type and the three message lists.
		CXtdAjaxResult wResult=CXtdAjaxResult.newAjaxScriptResult(wOut, pResponseContentType);
		wResult.setErrLst(list2Array(pMsgsErr));
		wResult.setWarnLst(list2Array(pMsgsWarn));	
		wResult.setInfoLst(list2Array(pMsgsInfo));	
		return wResult;
	}
	@Override	
	public String getHttpBody(){
		try{
			// Any failure reading the body, checked or not, is rethrown as a script runtime error
			// holding the cause message.
			return pHttpCtx.getRequestBodyAsString();
		}catch(Throwable t) {
			throw new CXtdJsRuntimeError("Error reading http request body["+t.getMessage()+"]");
		}
	}
	public String getHttpParams() {
		// Serialises the request's parameter map, pHttpCtx.prop, as one JSON object string.
		return new JSONObject(pHttpCtx.prop).toString();
	}
	public boolean isPerfs() {
		return pPerfs!=null;
	}
	@Override
	public String getWebApplicationUrl(boolean aSecure) {
		return pHttpCtx.getWebAppURL(aSecure);
	}
	@Override	
	public void setHttpContenType(String aStr){
		// The value is trimmed, and an empty value leaves getResult to infer the type.
		pResponseContentType=CXStringUtils.strFullTrim(aStr);
	}
	
	/*************************************************************/
	/* userX**/
	/*************************************************************/	
	public boolean userLogged() {
		return pSessCtx.getSessActLoginMgr().isLoggedIn();
	}
	public String userCode() {
		// The user accessors ask the session login manager; the string ones return an empty string
		// instead of null when no id is set.
		CXtdId wRes=pSessCtx.getSessActLoginMgr().getUserCode();
		return wRes==null?"":wRes.getStrId();
	}
	public String userProfile() {
		CXtdId wRes=pSessCtx.getSessActLoginMgr().getSessProfile();
		return wRes==null?"":wRes.getStrId();
	}
	public String userLang() {
		CXtdId wRes=pSessCtx.getSessActLoginMgr().getSessUserLang();
		return wRes==null?"":wRes.getStrId();
	}
	
	
	/*************************************************************/
	/* Actions **/
	/*************************************************************/	
	public IXtdJsActEntity getActionEntity(final String aEntityCode,final boolean aCreate) {
		// Looks up the session's action entity list by code. With aCreate set, a missing list is
		// created; otherwise a missing list is wrapped as null.
		CXtdIdEntity wId=CXtdIdEntity.newEntityId(aEntityCode);
		CXtdDataActionEntityList wLst=pSessCtx.getSessDataManager().getActionEntitiesMgr().getEntityList(wId);
		if ((wLst==null)&&(aCreate))
			wLst=pSessCtx.getSessDataManager().getActionEntitiesMgr().createNewEntityLst(wId,0,false);
		
		return new CXtdJsActEntity(this,wLst);		
	}
	public void removeActionEntity(final String aEntityCode){
		pSessCtx.getSessDataManager().getActionEntitiesMgr().removeEntity(CXtdIdEntity.newEntityId(aEntityCode));
	}

	/*************************************************************/
	/* Session **/
	/*************************************************************/	
	public void setSessField(final String aFieldName,final String aValue){
		// A null value is stored as an empty string. The write goes to the user info block, while
		// getSessField reads the session main block.
		pSessCtx.getSessDataManager().userInfoWrite(new CXtdId(aFieldName), (aValue==null)?"":aValue.toString());
	}
	public Object getSessField(final String aFieldName) {
		return getSessMain().getField(aFieldName);
	}
	public Object getSessField(final String aFieldName,final boolean aFormated) {
		return getSessMain().getField(aFieldName,aFormated);
	}
	private IXtdJsData getSessMain() {
		if (pSessMain==null)
			pSessMain=new CXtdJsData(this,pSessCtx.getSessDataManager().sessMainGetBlk());
		return pSessMain;
	}
	
	public IXtdJsData getUserInfo(){
		// A new wrapper is built on each call, unlike the cached session main block.
		return new CXtdJsData(this,pSessCtx.getSessDataManager().userInfoGetBlk());
	}
	
	public IXtdJsData getUserVariables(){
		return new CXtdJsData(this,pSessCtx.getSessDataManager().userVarGetBlk());
	}
	
	/*************************************************************/
	/* SPG/Web service */
	/*************************************************************/	
	public CXtdId jsCallGetId() {
		return pId;
	}
	public CXtdSessSiteCtx jsCallGetSiteCtx() {
		return pSessCtx;
	}
	/**
	 * Returns the technical parameter pairs that CXtdWsvcParamXmlDom computes from the session.
	 */
	public String[][] callSpgGetAXPAR(){
		return CXtdWsvcParamXmlDom.getTechParams(pSessCtx);
	}
	public IXtdAjaxResult callSpgRun(final String aInterface,final String aJSONData,boolean aFailOnX3Err)throws Exception{
		// Each call helper builds a caller for the interface and runs it. The SPG run uses
		// ajaxRun() with no code, while object calls pass a fixed code (S, R, M, D, QUERY) or the
		// script's method name. Every result goes through addPerfsInfo before it is returned.
		return addPerfsInfo(wsvcNewCaller(aInterface,null,aJSONData,aFailOnX3Err).ajaxRun());
	}
	public IXtdAjaxResult callObjCreate(final String aInterface,final String aJSONData,boolean aFailOnX3Err) throws Exception{
		return addPerfsInfo(wsvcNewCaller(aInterface,null,aJSONData,aFailOnX3Err).ajaxRun("S"));
	}
	public IXtdAjaxResult callObjRead(final String aInterface,final String aQsKeys,boolean aFailOnX3Err) throws Exception{
		return addPerfsInfo(wsvcNewCaller(aInterface,aQsKeys,null,aFailOnX3Err).ajaxRun("R"));
	}
	public IXtdAjaxResult callObjUpdate(final String aInterface,final String aQsKeys,final String aJSONData,boolean aFailOnX3Err) throws Exception{
		return addPerfsInfo(wsvcNewCaller(aInterface,aQsKeys,aJSONData,aFailOnX3Err).ajaxRun("M"));
	}
	public IXtdAjaxResult callObjDelete(final String aInterface,final String aQsKeys,boolean aFailOnX3Err) throws Exception{
		return addPerfsInfo(wsvcNewCaller(aInterface,aQsKeys,null,aFailOnX3Err).ajaxRun("D"));
	}
	public IXtdAjaxResult callObjActionKey(final String aInterface,final String aMethod,final String aQsKeys,boolean aFailOnX3Err) throws Exception{
		return addPerfsInfo(wsvcNewCaller(aInterface,aQsKeys,null,aFailOnX3Err).ajaxRun(aMethod));
	}
	public IXtdAjaxResult callObjActionData(final String aInterface,final String aMethod,final String aJSONData,boolean aFailOnX3Err) throws Exception{
		return addPerfsInfo(wsvcNewCaller(aInterface,null,aJSONData,aFailOnX3Err).ajaxRun(aMethod));
	}
	public IXtdAjaxResult callObjQuery(final String aInterface,final String aQsKeys,boolean aFailOnX3Err) throws Exception{
		return addPerfsInfo(wsvcNewCaller(aInterface,aQsKeys,null,aFailOnX3Err).ajaxRun("QUERY"));
	}	

	private CXtdJsWsvcCall wsvcNewCaller(final String aInterface,final String aQsKeys, final String aJSONData,boolean aFailOnX3Err){
		try{
			// The interface must exist as an INT parameter in the session repository. A missing
			// one, like any other failure here, surfaces as CXtdJsRuntimeError with this context's
			// id and the cause message.
			CXtdRepParamINT wINT=pSessCtx.getSessRsrcManager().getRepository().getParamINT(new CXtdId(aInterface));
			if (wINT==null)
				throw new Exception("Interface["+aInterface+"] not found in repository");
			return new CXtdJsWsvcCall(pTracer,pId,pSessCtx,wINT,aQsKeys,aJSONData,aFailOnX3Err);
		}catch(Throwable e)	{
			throw new CXtdJsRuntimeError("Error creating web service["+pId+"]\n"+e.getMessage());
		}		
	}
	private IXtdAjaxResult addPerfsInfo(CXtdAjaxWsvcResult r) {
		// The list is created on the first recorded call, and that is what makes getResult emit
		// the timing block.
		if (isPerfs()){
			if (pPerfsInfo==null)
				pPerfsInfo=new ArrayList<CXtdPerfInfo>();
			pPerfsInfo.add(r.getPerfInfos());
		}
		return r;		
	}
	
	public boolean traceOn() {
		// The tracer methods rely on pTracer, which destroy sets to null.
		return pTracer.traceOn();
	}
	public void traceBeginStep(final String aTrace) {
		pTracer.traceBeginStep(aTrace);
	}	
	public void traceWrite(final String aTrace) {
		pTracer.traceWrite(aTrace);
	}
	public void traceEndStep() {
		pTracer.traceEndStep();
	}
	public String stringify(Object object) throws Exception {
		return CXtdScriptingUtils.stringify(object);
	}
	public void addMsgErr(String aMsg) {
		pMsgsErr=addMsg(aMsg, pMsgsErr);		
	}
	public void addMsgWarn(String aMsg) {
		pMsgsWarn=addMsg(aMsg, pMsgsWarn);		
	}
	public void addMsgInfo(String aMsg) {
		pMsgsInfo=addMsg(aMsg, pMsgsInfo);		
	}	
	private ArrayList<String> addMsg(String aMsg,ArrayList<String> aList){
		// Null, empty and whitespace-only messages are dropped, so addMsgWarn("  ") leaves
		// pMsgsWarn unchanged. The list, possibly newly created, is returned so the caller stores
		// it back.
		if ((aMsg!=null)&&(!aMsg.trim().isEmpty())) {
			if (aList==null)
				aList=new ArrayList<String>();
			aList.add(aMsg);	
		}	
		return aList;
	}
	private String[] list2Array(ArrayList<String> aList) {
		if (aList==null)
			return null;
		return aList.toArray(new String[aList.size()]);
	}
	@Override
	public String xtdHtmlFileRead(String aPath) throws Exception{
		// HTML files are resolved under the X_HTML root, with the path prefixed by the session
		// user's language code through CXRsrcUriPath.
		CXtdRepDirectory repDir=pSessCtx.getRepository().getFldFileRootX_HTML();
		aPath=new CXRsrcUriPath(pSessCtx.getSessUserLang().getStrId(),aPath).getFullPath();
		return (String) repDir.getRsrcProvider().rsrcReadTxt(aPath).getContent();
	}	
	@Override	
	public String xtdFileRead(String aDirId, String aPath) throws Exception{
		// The directory id is trimmed and upper-cased, so " x_files " selects X_FILES. Null
		// becomes empty and falls through to the unknown-id exception.
		aDirId=((aDirId==null)?"":aDirId.trim()).toUpperCase();
		CXtdRepDirectory repDir=null;
		if ("X_TEND".equals(aDirId)) {
			repDir=pSessCtx.getRepository().getFldFileRoot_TEND();
		}else
			if ("X_FILES".equals(aDirId)) {
				repDir=pSessCtx.getRepository().getFldFileRoot_FILES();
			}else
				if ("X_FILAPP".equals(aDirId)) {
					repDir=pSessCtx.getRepository().getFldFileRootX_FILAPP();
				}else		
					if ("X_ALL".equals(aDirId)) {		
						// X_ALL reads from the same X_HTML root as xtdHtmlFileRead, but prefixes
						// the path with X_ALL instead of the user language.
						repDir=pSessCtx.getRepository().getFldFileRootX_HTML();
						aPath=new CXRsrcUriPath("X_ALL",aPath).getFullPath();
					}else
						repDir=null;
		
		if (repDir==null)
			throw new Exception("Unknown XTEND directpry id ["+aDirId+"]"); 
				
		// The content is cast to String, so the provider's text read must yield a String.
		return (String) repDir.getRsrcProvider().rsrcReadTxt(aPath).getContent();
	}
	public CXtdAjxSptDataDir customDirGet() throws Exception{
		// Every custom file operation goes through here, so the first one creates the session's
		// data directory hierarchy if it does not exist yet.
		CXtdAjxSptDataDir dir=new CXtdAjxSptDataDir(pSessCtx);
		if (!dir.exists())
			dir.createHierarchy();
		return dir;		
	}
	
	public CXtdAjxSptDataDir customDirGet(String aPath) throws Exception{
		return customDirGet().dirGet(aPath);
	}
	
	public CXtdAjxSptDataFile customFileGet(String aPath) throws Exception{		
		return customDirGet().fileTextGet(aPath);	
	}

	public String customFileReadAll(String aPath) throws Exception{		
		return customDirGet().fileTextReadAll(aPath);		
	}

	public void customFileWriteAll(String aPath,String aData) throws Exception{		
		customDirGet().fileTextWriteAll(aPath, aData);		
	}
		
	public void customFileRemove(String aPath) throws Exception{		
		// The file is resolved first, and then removed or tested through the returned object.
		customFileGet(aPath).remove();		
	}
	
	public boolean customFileExists(String aPath) throws Exception{		
		return customFileGet(aPath).exists();		
	}
	
	public String formatUserData(String val,IFormat aFormat) {
		// The three format methods hand the value and IFormat to the session's formatter.
		return pSessCtx.getSessFormater().formatUserData(val, aFormat);
	}
	public String formatX3Data(String val,IFormat aFormat) {
		return pSessCtx.getSessFormater().formatX3Data(val, aFormat);
	}
	public String unformat(String val,IFormat aFormat) {
		return pSessCtx.getSessFormater().unformat(val, aFormat);
	}
	public String getXtdMenu(String Id) throws JSONException{
		String res=pSessCtx.getJsonXtdMenu(Id);
		// A null menu becomes an empty string.
		return res==null?"":res;
	}	
	public String encrypt(String data){
		return CCrypton.X3CyptPass(data);
	}
	public CXtdAjaxBean getX3Login(String poolWebSvcId) throws Exception {
		try {
			// Returns null instead of failing when nobody is logged in, when getX3Link yields no
			// link, or when the session has no login for the link's folder. Any other failure is
			// wrapped in an Exception carrying the full cause text.
			if (!jsCallGetSiteCtx().getSessActLoginMgr().isLoggedIn())
				return null;
			
			CXtdSrvX3Link link=getX3Link(poolWebSvcId, true);
			if (link==null)
				return null;
			CXtdLoginX3 login=jsCallGetSiteCtx().getSessActLoginMgr().getX3Login(link.getX3Fldr());	
			if (login==null)
				return null;
			
			CXtdAjaxBean res=new CXtdAjaxBean();
			res.set("user", login.getUser());
			res.set("pwd", login.getPwd());
			res.set("lang", login.getLangStr());
			// pwdEncrypt holds the password passed through CCrypton.X3CyptPass. It sits next to
			// the plain user, password and language and the folder and solution ids.
			res.set("pwdEncrypt", encrypt(login.getPwd()));
			res.set("x3Fldr", link.getX3Fldr().getX3Fldr().getStrId());
			res.set("x3Sol", link.getX3Fldr().getX3Sol().getStrId());	
			return res;
		}catch(Throwable t){
			throw new Exception("Error reading X3login\n\n"+CXtdException.exceptionToString(t));
		}
	}
	private CXtdSrvX3Link getX3Link(String poolWebSvcId,boolean fail) throws Exception {
		CXtdRepository rep=jsCallGetSiteCtx().getRepository();
		CXtdSrvX3Link link;
		// A null or blank pool id selects the repository's default X3 link and, when one exists,
		// takes its id for the message below. Any other id is looked up as given.
		poolWebSvcId=(poolWebSvcId==null)?"":poolWebSvcId.trim();
		if (poolWebSvcId.isEmpty()){
			link=rep.getParamFCY().getDefX3Link();
			if (link!=null)
				poolWebSvcId=rep.getParamFCY().getDefX3Link().xtdIdGetStr();
		}else{
			link=rep.getParamFCY().getX3Link(new CXtdId(poolWebSvcId));
		}
		// With fail set, a missing link is reported through errPostMsgStr. getServerInfo passes
		// false so it can simply leave out the pool keys.
		if ((fail)&&(link==null))
			CXtdObjectUtils.errPostMsgStr("Web service pool id=["+poolWebSvcId+"] not found in repository");
		return link;
	}
	
	
	public CXtdAjaxBean getDefX3Login() throws Exception {
		return getX3Login(null);
	}
	public String getServerInfo() throws Exception {
		// The JSON object always gets the install version keys. It gets pool keys when the default
		// link exists, and user and X3 keys only when getDefX3Login found a login.
		JSONStringer res=new JSONStringer();
		res.object();
		CXtdServerConfig cfg=pSessCtx.getCtxSrv().getSrvConfig();
		res.key("X3Web").value(cfg.getInstallVers());
		res.key("X3WebNum").value(cfg.getInstallVersFull());

		CXtdAjaxBean login=getDefX3Login();
		CXtdSrvX3Link link=getX3Link(null, false);		
		if (link!=null) {
			res.key("PoolAlias").value(link.getPoolAlias());
			// When the web-service bus is enabled for the link, only that is reported. Otherwise
			// host name and port come from the link's entry address when it has one.
			if (pSessCtx.isWsvcBusServiceEnabled(link)) {
				res.key("WebServiceBus").value("enabled");
			}else{
				CXRsrcUrlAddress addr=link.getEntryAddress();
				if (addr!=null) {
					res.key("PoolHostName").value(addr.getDomainName());
					res.key("PoolTcpPort").value(addr.getTcpPort());
				}
			}
		}
		if (login!=null) {
			res.key("WebLogin").value(pSessCtx.getSessUserCode());
			CXtdId p=pSessCtx.getSessProfile();
			// A missing profile is written as an empty string.
			res.key("WebProfile").value((p==null)?"":p);
		
			// REFNUM and USERX3 are read from the session main block through the cached wrapper.
			res.key("X3Refnum").value(getSessField("REFNUM"));
			res.key("X3User").value(getSessField("USERX3"));
			res.key("X3Login").value(login.getStr("user"));
			res.key("X3Lang").value(login.getStr("lang"));
			res.key("X3Fldr").value(login.getStr("x3Fldr"));
			res.key("X3Sol").value(login.getStr("x3Sol"));
			res.key("Site").value(pSessCtx.getSiteId().getSiteCode());
		}
		res.endObject();
		return res.toString();
	}
	
	public String rtf2Html(String rtf,int lineBreakHeight) throws Exception{
		// Hands the RTF text and the line-break height to CRtf2HtmConverter and returns its HTML.
		return CRtf2HtmConverter.convert(rtf,lineBreakHeight);
	}
}
