package xtend.server.rsrcxtend;

import com.ixvodex.util.rsrc.CXRsrcUriDir;
import com.ixvodex.x3web.world.CX3HttpServer;
import com.ixvodex.x3web.world.CX3Solution;

import xtend.server.CXtdServerObject;
import xtend.util.CXtdRsrcProviderHttp;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.report.IXtdProcRptReport;

/**
 * Gestion du serveur HTTP de ce dossier Solution X3.
 */
public class CXtdSrvX3SolHttpSrv extends CXtdServerObject {
	private String pX3Sol=null; 
	private CXRsrcUriDir pX3PubAlias=null; //alias X3 publié
	private CXtdRsrcProviderHttp pRefHttpServer=null; 
	
	public CXtdSrvX3SolHttpSrv(CXtdServerObject aCreator, CX3Solution aX3Sol, IXtdProcRptReport aRpt) {
		super(aCreator);
		CX3HttpServer wX3HttpSrv=aX3Sol.getHttpServer();
		String wHost=null;
		int wPort=0;
		
		pX3PubAlias=new CXRsrcUriDir(wX3HttpSrv.getHttpAlias());
		pX3Sol=aX3Sol.getId();
		// The error is reported and the id nulled, and construction goes on so every other problem
		// is reported too.
		if(pX3Sol==null || pX3Sol.length()==0){aRpt.rptErrAdd(CXtdIdRsrc.msg_wrld_prov_sol_noid);pX3Sol=null;}
		// An alias containing a space is reported and dropped, which makes isValid false and
		// getX3PubAliasPath return "".
		if(pX3PubAlias==null || !pX3PubAlias.isValid() || pX3PubAlias.getPath().indexOf(' ')!=-1){aRpt.rptErrAdd(CXtdIdRsrc.msg_wrld_prov_sol_babx3pub,pX3Sol);pX3PubAlias=null;}

		if(getCtxBase().getSrvConfig().x3SrvUsePublicAddress()){
			wHost=wX3HttpSrv.getPublicHostName().trim();
			wPort=str2Int(wX3HttpSrv.getPortPublic().trim(), 0);
		}
		// Falls back to the internal host and port when public addressing is off, or when the
		// public port does not give a positive number.
		if(wHost==null || wPort<=0){
			wHost=wX3HttpSrv.getHostName().trim();
			wPort=str2Int(wX3HttpSrv.getPort().trim(), 0);
		}
		//on n'utilise pas le repertoire par défaut: il est fixé via la méthode "getNewHttpServer"
		pRefHttpServer=new CXtdRsrcProviderHttp(wHost, wPort, getCtxBase().getSrvConfig().x3HttpSrvSecured(), getCtxBase().getGenSetup().getDefaultCharset());
		pRefHttpServer.setReadTimeout(getCtxBase().getSrvConfig().x3HttpSrvReadTimeout());
		pRefHttpServer.setConnectTimeout(getCtxBase().getSrvConfig().x3HttpSrvCnxTimeout());
	}
	public boolean isValid(){
		return pX3Sol!=null && pX3PubAlias!=null && pRefHttpServer!=null && pRefHttpServer.isValid();
	}
	/**Alias publié de la solution X3. Il peut être null*/
	public CXRsrcUriDir getX3PubAlias(){
		return pX3PubAlias;
	}
	/**Path publié de la solution X3. Il peut être vide si aucun alias n'est publié*/
	public String getX3PubAliasPath(){
		return pX3PubAlias !=null && pX3PubAlias.isValid() ? pX3PubAlias.getPath() : "";
	}
	/**Code de la solution X3.*/
	public String getX3Sol(){
		return pX3Sol;
	}
	/**
	 * fournit une copie du serveur HTTP de référence, avec le répertoire par défaut donné s'il n'est pas null
	 */
	public CXtdRsrcProviderHttp getNewHttpServer(CXRsrcUriDir aDefDir){
		if(pRefHttpServer==null)return null;
		// A clone is returned so each caller can set its own default directory without changing
		// the reference server.
		CXtdRsrcProviderHttp wSrv=pRefHttpServer.clone();
		if(aDefDir!=null)wSrv.setDefaultDirectory(aDefDir);
		return wSrv;
	}
	
	/**
	 * Uses the reference server directly, with no default directory set.
	 */
	public String getUrl(String aPath){
		return pRefHttpServer.getUrlStrDef(aPath);
	}
	//----------------------------------------------------------------------------------
	@Override public StringBuilder descrToBuilder(StringBuilder aSB){
		aSB=super.descrToBuilder(aSB);
		descrAddLine	(aSB,"Http server - X3SOL["+pX3Sol+"]");
		
		StringBuilder wTmp=new StringBuilder();
		descrAddLine	(wTmp,"Valid",						isValid());
		descrAddProp	(wTmp,"usePublicAddress",			getCtxBase().getSrvConfig().x3SrvUsePublicAddress());
		descrAddLine	(wTmp,"X3PubAlias",					pX3PubAlias==null ? "None" : getX3PubAlias().getPath());
		if(pRefHttpServer==null)
			descrAddLine	(wTmp,"HttpServer",				"None");
		else
			descrAddLine	(wTmp,pRefHttpServer.descrToString());
		descrAddIndent	(aSB,wTmp);
		return aSB;
	}
}
