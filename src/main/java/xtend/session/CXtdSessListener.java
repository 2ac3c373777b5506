/*
 * Listens to the servlet container's HTTP session lifecycle and defers the destruction of the
 * application sessions attached to the HTTP sessions. When the container destroys an HTTP session,
 * the attached CXtdSessionBasic is detached and pushed, with the container's session id, onto a
 * shared LIFO stack. A background thread created by start pops one entry per loop pass and asks
 * the server manager to destroy it. stop first drains the stack, then ends the thread and nulls
 * the stack, after which destroyed sessions are handled directly in the calling thread. All push
 * and pop operations synchronize on the stack.
 */
package xtend.session;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import xtend.server.CXtdServerManager;
import xtend.util.CXtdThread;
import xtend.util.http.CXtdHttpSession;
import xtend.util.list.CXtdStackLifo;
import xtend.util.trace.CXtdTracerNull;

/**
 * 
 * <p>Titre : CXtdSessListener</p>
 * <p>Description : Ecouteur des session http, s'occupe de la destruction des sessions</p>
 */
public class CXtdSessListener implements HttpSessionListener {

	private static final long 				 sTimer         = System.currentTimeMillis ();
	private static CXtdStackLifo<CXtdSessEntry> sStack      = new CXtdStackLifo<CXtdSessEntry> ();
	private static CXtdSessDestroyer         sThread        = null;
	
	
	
	public CXtdSessListener () {
	}

	@Override
	public void sessionCreated (HttpSessionEvent aEvt) {
		CXtdServerManager wSrvMgr = CXtdServerManager.checkXtendManager ();
		if ((wSrvMgr != null) && (aEvt.getSession () != null)) {
		}
	}

	@Override
	public void sessionDestroyed (HttpSessionEvent aEvt) {
		//Se produit lors de la fin de l'appli web, ou lors de l'expiration de la session
		//ou lors d'un appel direct depuis une servlet
		if ((aEvt.getSession () != null) && (CXtdServerManager.getXtendManager () != null)) {
			CXtdHttpSession s = new CXtdHttpSession (aEvt.getSession ());
			CXtdSessionBasic sess = s.getUserSession ();
			if (sess != null) {
				if (sStack != null) {
					synchronized (sStack) {
						// The session is queued before being detached from the HTTP session, so
						// the stack entry becomes the only reference the listener keeps.
						sStack.push (new CXtdSessEntry (s.getSessTomcatId (), sess));
						s.setUserSession (null);
						CXtdServerManager.getXtendManager ().getLoggerActGlobal ().logSESSToDestroy (sess.getXtendSessId (), s.getSessTomcatId (), nbSessWaitDestroy ());						
					}					
				} else {
					// The stack is null once stop has run, so the session is destroyed
					// synchronously in the container's thread.
					CXtdServerManager.getXtendManager ().destroySession (s.getUserSession (), s.getSessTomcatId ());
				}
			}
		}
	}
	
	public static int nbSessWaitDestroy () {
		return (sStack==null?0:sStack.size ());
	}
	
	public static void tryDestroySession (String pref) {
		if ((sStack != null) && (CXtdServerManager.getXtendManager () != null)) {
			CXtdSessEntry s = null;
			synchronized (sStack) {					
				// Only the pop is done under the lock, so a slow destruction does not block
				// sessionDestroyed from queuing new entries.
				s = sStack.pop ();
			}
			if (s != null) {
				CXtdServerManager.getXtendManager ().destroySession (s.pSess, s.pTomcatId);
			}
		}
	}
	
	public static void tryDestroyAllSessions () {
		if (sStack != null) {
			// Each pass destroys one session, and the loop runs until the stack reports empty.
			while (!sStack.isEmpty ()) {
				tryDestroySession ("\t");
			}
		}
	}
	
	//============================ Démarrage - Arrêt ===========================
	
	public static void start (CXtdServerManager mgr) {
		try {
			// The setting is in seconds and is converted to milliseconds for the thread, for
			// example 5 gives a 5000 ms sleep. Any failure here is swallowed.
			int sleep = mgr.getCtxSrv ().getGenSetup ().sessDestroySleep ();
			log ("START - Sleep[" + sleep + " sec]", null);
			sThread = new CXtdSessDestroyer (sleep * 1000);
			sThread.threadStart ();
		} catch (Exception aExcp) {}
	}
	
	public static void stop () {
		log ("STOP", null);
		// Queued sessions are destroyed before the thread is ended and the stack is nulled.
		tryDestroyAllSessions ();
		if (sThread != null) {
			sThread.threadEnd ();
			sThread = null;
		}
		sStack = null;
	}
	
	private static void log (String s, String id) {
		System.currentTimeMillis ();
	}
	
	//============================ CLASSE ENTRY DE LA PILE =========================================
	
	private static class CXtdSessEntry {
		public String      pTomcatId = null;
		public CXtdSessionBasic pSess     = null;
		
		/**
		 * Pairs the container's session id with the application session to destroy.
		 */
		CXtdSessEntry (String aTomcatId, CXtdSessionBasic aSess) {
			pTomcatId = aTomcatId;
			pSess     = aSess;
		}
	}
	
	//============================ CLASSE THREAD DE DESTRUCTION DES SESSIONS =========================================
	
	private static class CXtdSessDestroyer extends CXtdThread {
		
		public CXtdSessDestroyer (int aSleepTime) {
			super ("SessDestroyer", CXtdTracerNull.getInstance (), aSleepTime, 10000);
		}
		
		@Override
		protected boolean threadLoop () throws Exception {
			// Each loop pass destroys at most one queued session, so the draining rate depends on
			// the configured sleep time.
			if ((sStack != null) && !sStack.isEmpty ()) {
				tryDestroySession(null);
			}
			return false;
		}
	}
}
