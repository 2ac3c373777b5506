package xtend.server.servlets;

import com.ixvodex.util.CXFileText;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import xtend.server.CXtdServerManager;
import xtend.server.common.CXtdResources;
import xtend.server.servlets.util.CXtdErrorPage;
import xtend.server.servlets.util.CXtdHttpContentText;
import xtend.server.servlets.util.CXtdServletErrCtx;
import xtend.server.servlets.util.CXtdServletUriPathInfo;
import xtend.server.servlets.util.CXtdServletUtil;
import xtend.session.CXtdSessionBasic;
import xtend.util.excep.CXtdException;
import xtend.util.http.CXtdHttpSession;
import xtend.util.http.IXtdHttpResponse;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdRsrc;

/** Servlet de reception des erreurs JS.
 * <pre>
 * Le but du servlet erreur est de recevoir en GET ou POST des informations
 * sur une erreur et de retourner une reponse au client.
 *
 * La 1ere partie de l'URI donne le type d'erreur :
 * 
 *    ajax  = Erreur d'un appel AJAX, retournee au client en texte.
 *    
 *    xtend = Erreur a afficher dans la page d'erreur xtend du serveur.
 *            L'erreur est aussi mise en log et en trace serveur.
 * </pre>
 */
public class CXtdServletError extends CXtdAbstServlet {
	private static final long serialVersionUID = 1L;
	
	/** Parties URL. */
	private static final String ERR_AJAX = "ajax";
	private static final String ERR_XTEND = "xtend";
		
	/** Traitement de la requete. */
	@Override
	protected void doRequest(HttpServletRequest request, HttpServletResponse response,
			boolean aPost)
					throws ServletException, IOException {
		
		// GET and POST are handled the same way. A response is always built: any processing
		// failure becomes a text page with the title, the URI, the failure message and the
		// reported exception.
		IXtdHttpResponse wResponse = null;
		
		//Recuperation contexte d'erreur
		CXtdServletErrCtx wErrCtx = new CXtdServletErrCtx(request);
		
		//Recuperation session
		CXtdSessionBasic wSess = new CXtdHttpSession(request.getSession()).getUserSession();
		try {		
			// An empty error context is reported through errPost.
			if (!wErrCtx.isEmpty()) {
				//---------------------------------------------
				//             ERROR URL ANALYSE
				//---------------------------------------------
				//Recuperation information URL
				CXtdServletUriPathInfo wUriPath = new CXtdServletUriPathInfo(request);
				
				wResponse = reqProcess(wErrCtx, wUriPath, wSess); 
				// A null result comes from a URI with no parts. The fallback is plain text with
				// the title, URI and exception.
				if (wResponse==null) {
					//Interpretation erreur URI.
		 			CXtdHttpContentText wText = new CXtdHttpContentText(wErrCtx.getTitle());							
		 			wText.appendLine("Error context URI", wErrCtx.getUri());
					wText.appendExcep("SERVLET ERROR", wErrCtx.getException());	
					wResponse = wText;
				}
				
			} else {
				errPost("No error context");
			}
		} catch (Exception e) {		
			//Erreur de traitement de la requete
 			CXtdHttpContentText wText = new CXtdHttpContentText(wErrCtx.getTitle());							
 			wText.appendLine("Error context URI", wErrCtx.getUri());
 			wText.appendLine(CXtdResources.getDefRsrc(
 					CXtdIdRsrc.msg_req_err_title, CXtdException.exceptionToString(e)));
 			wText.appendExcep("SERVLET ERROR", wErrCtx.getException());	
			wResponse = wText;
		}
		
		//Envoie de la reponse au client.
		doSendHttpResponse(response, wResponse);
		
	}
	
	/** Envoyer la reponse au client. */
	protected void doSendHttpResponse(HttpServletResponse response, final IXtdHttpResponse aHttpResponse) throws IOException {		
		// A null response writes nothing. Type and length are set before the stream is written, as
		// the servlet API requires. A null buffer is sent as length 0.
		if (aHttpResponse != null) {
	        //---------------------
	        // HTTP - OK
	        //---------------------
	        if (aHttpResponse.hasNoCache()) {
	            CXtdServletUtil.setNoCache(response);
	        }
	        
	    	//Ecriture du contenu de la reponse.
	        byte[] wBuffer = aHttpResponse.getContent();
	        response.setContentType(aHttpResponse.getContentType());
	        response.setContentLength(wBuffer == null ? 0 : wBuffer.length);
	        
	    	ServletOutputStream wSOS = response.getOutputStream();	    	
	    	if (wBuffer != null) {
	    		wSOS.write(wBuffer);
	    	}
	    	wSOS.flush();
	    	
		}
	}

	/** Processing de la requete d'erreur JS. */
	protected IXtdHttpResponse reqProcess(final CXtdServletErrCtx aErrCtx, 
			CXtdServletUriPathInfo aUriPath,
			final CXtdSessionBasic aSess) throws Exception {
		// Part 0 selects the error type, matched exactly and case-sensitively. An empty URI
		// returns null.
		if (aUriPath.getNbPart()>0) {
			String wType = aUriPath.getPathPart(0);
			if (ERR_AJAX.equals(wType)) {
				//-------------------------------------		
				//             AJAX ERROR
				//-------------------------------------		
				CXtdHttpContentText wText = new CXtdHttpContentText(); 
				wText.appendLine(aErrCtx.getTitle());
				wText.appendLine("URI", aErrCtx.getUri());
				wText.appendExcep(aErrCtx.getException());
				
				return wText;
				
			} else if (ERR_XTEND.equals(wType)) {
				//-------------------------------------		
				//         PAGE XTEND ERROR
				//-------------------------------------		
				IXtdHttpResponse wResponse = null;
				// The server manager may be missing. Log and trace are each written only when
				// available.
				CXtdServerManager wSrvMgr = CXtdServerManager.checkXtendManager();
				if (wSrvMgr!=null) {
					
					if (wSrvMgr.getSrvLog()!=null) {
						//Mise en log comme une erreur
						wSrvMgr.getSrvLog().logErr(this, aErrCtx.getTitle(), 
								aErrCtx.getException());
					}

					if (wSrvMgr.traceOn()) {
						wSrvMgr.traceWrite(aErrCtx.getTitle(), 
								aErrCtx.getException());
					}
						
					//Recuperation page d'erreur du serveur.
					CXtdIdLang wLang = wSrvMgr.getCtxSrv().getGenSetup().getDefXtdLang();
					CXFileText wErrPage = wSrvMgr.getCtxSrv().getSrvFiles().getFileServletError(wLang);
					if (wErrPage!=null) {
						String wHtmlRead = wErrPage.readAll();
						// An empty page is reported. Session reports are added only when a user
						// session exists.
						if (!wHtmlRead.isEmpty()) {
							//Construction de la page d'erreur.
							CXtdErrorPage wHtmlPage = new CXtdErrorPage(wHtmlRead);
							wHtmlPage.setTitle(aErrCtx.getTitle());
							wHtmlPage.setUri(aErrCtx.getUri());
							if (aSess!=null) {
								wHtmlPage.setReport(aSess.getReports());	
							}
							wHtmlPage.setError(aErrCtx.getException());
							wResponse = wHtmlPage;
						} else {
							errPost(CXtdIdRsrc.msg_req_err_emptypage);
						}
					} else {
						errPost(CXtdIdRsrc.msg_req_err_nopage);
					}
					
				} else {
					errPost(CXtdIdRsrc.msg_req_err_noinit);
				}
				
				return wResponse;
			
			} else {
				//---------------------------
				//       Type Inconnu
				//---------------------------			
				errPost("Bad error type["+wType+"]");
			}
		}
		return null;
		
	}
}
