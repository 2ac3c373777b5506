/*
 * Runs a background job over several requests by keeping its thread in the HTTP session under
 * "THREAD". The first request creates and starts the thread and returns a waiting page; later
 * requests show the current step while the thread is alive. Once it has finished, the attribute is
 * removed and either the thread's stop exception is rethrown or the HTML it built is sent. The
 * waiting page's scripts send the browser to the relative URL 'chunk' after two chained one-second
 * timers.
 */
package xtend.server.servlets.test;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import xtend.server.servlets.CXtdAbstServlet;
import xtend.server.servlets.util.CXtdResponseSender;
import xtend.util.CXtdThread;
import xtend.util.trace.CXtdTracerConsole;

/** Servlet to test a wait process */
public class CXtdServletTestWait extends CXtdAbstServlet
{
	//===========================================================================
		// Constants
		//===========================================================================
		private static final long serialVersionUID = 1L;
	
		//===========================================================================
		// Members
		//===========================================================================
		static String wWaitHtml1;
		static String wWaitHtml2;
		static String wHtml ;

		/** The HTTP session is kept: it holds the thread between the requests. */
		public CXtdServletTestWait()
		{
			super(null, true);
		}

		/**
		 * The page fragments are built once, when the class loads, and shared by every request.
		 */
		static
		{
			wWaitHtml1 = "<html><head><title>Waiting</title><script language='javascript'>";

			wWaitHtml1 += "\nfunction checkProcess(){\n";
			// checkProcess itself waits another 1000 ms before changing location, so navigation
			// happens about two seconds after the page loads.
			wWaitHtml1 += "setTimeout(\"window.location.href = 'chunk';\", '1000');";
			wWaitHtml1 += "\n}\n";
			wWaitHtml1 += "</script></head><body>";

			wWaitHtml2 = "<script language='javascript'>setTimeout('checkProcess()',1000);</script>";
			wWaitHtml2 += "</body></html>";

			wHtml = "<html><head><title>Main</title></head><body><span style='color:red'>C'est fini</span></body></html>";

		}
	
		//===========================================================================
		@Override
		protected void doRequest( HttpServletRequest  request
				                    , HttpServletResponse response
				                    , boolean aPost) throws ServletException, IOException
		{
			CXtdResponseSender wSender = new CXtdResponseSender(response, true);
			try
			{
				// Stays true for a newly created thread, so the first request always gets the
				// waiting page without checking liveness.
				boolean wWait=true;
				// Check the thread stored in the session
				CXMainThread wThread =(CXMainThread) request.getSession().getAttribute("THREAD"); 
				// getSession() without an argument creates a session when none exists, so the
				// attribute lookup never runs on a missing session.
				if (wThread == null)
				{
					wThread = new CXMainThread();
					wThread.threadStart();
				  request.getSession().setAttribute("THREAD", wThread);
				}
				else
					wWait = wThread.threadIsAlive();
					
				if (wWait)
				{
					wSender.send(wWaitHtml1);
					wSender.send("<b>Processing request - Step["+wThread.getStep()+"]");
					wSender.send(wWaitHtml2);
				}
				else
				{
					// Removed before the result is used, so the next request starts a fresh thread
					// whether this one failed or succeeded.
					request.getSession().removeAttribute("THREAD");
					if (wThread.hasException())
						throw wThread.getStopException();
					wSender.send(wThread.getBuffer());
				}
				wSender.doneOk();
			}
			catch (Throwable aExcep)
			{
				// Any failure also clears the attribute, so a failed thread is not found again on
				// the next request.
				request.getSession().removeAttribute("THREAD");
				throw new ServletException( aExcep);
			}
		}

		@Override
		public long getLastModified(HttpServletRequest request)
		{
			return  -1L;
		}
		
		//===========================================================================
		private static class CXMainThread extends CXtdThread
		{
			private StringBuilder pSB;
			private int           pIdx=0;
			
			public CXMainThread() throws IOException
			{
				super("Main", new CXtdTracerConsole(true), 1000, 5000);
			}
			@Override
			protected boolean threadLoop() throws Exception
			{
				pSB.append("<tr><td>Loop</td><td>"+ pIdx++ + "</td><tr>");
				
				// The result first becomes true on the call that appends index 10, the eleventh
				// call.
				return  pIdx>10;
			}
			@Override
			public void threadRunEnd(boolean aOk)  throws Exception
			{
				// The closing markup is added only after a successful run, so a failed run leaves
				// the table unclosed in the buffer.
				if (aOk)
					pSB.append("</table><hr><span style='color:red'>C'est fini</span></body></html>");
			}
			@Override
			public void threadRunBegin() throws Exception
			{
				pIdx=0;
			  // The buffer is created only when the run begins, so pSB is null until then.
			  pSB = new StringBuilder().append("<html><head><title>Main</title></head><body><table>");
			}

			
			public String getBuffer()
			{ 
				// Gives an empty string while the run has not begun.
				return pSB==null ? "" : pSB.toString();
			}
			public String getStep()
			{
				// Reports the number of rows appended so far, e.g. "Step_3" after three loops.
				return "Step_"+pIdx;
			}
		}
}
