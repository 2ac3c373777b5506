/*
 * Streams an HTML table to which twenty worker threads add rows at the same time through one
 * shared response sender, then reports OK or KO depending on how the threads finished. A
 * synchronizer keeps a count of running threads: startSynch starts a thread and increments it,
 * each thread's run-end hook calls stopSynch to decrement and notify, and waitSynch blocks the
 * request thread until the count is back to zero. Only after that wait are the closing table tag,
 * the per-thread checks and the verdict written, so every row precedes them.
 */
package xtend.server.servlets.test;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import xtend.server.servlets.CXtdAbstServlet;
import xtend.server.servlets.util.CXtdResponseSender;
import xtend.util.CXtdThread;
import xtend.util.excep.CXtdException;
import xtend.util.trace.CXtdTracerConsole;

public class CXtdServletTestChunk extends CXtdAbstServlet
{
	//===========================================================================
	// Constants
	//===========================================================================
	private static final long serialVersionUID = 1L;

	
	//===========================================================================
	@Override
	protected void doRequest( HttpServletRequest  request
			                    , HttpServletResponse response
			                    , boolean aPost) throws ServletException, IOException
	{
		CXtdTracerConsole wTracer = new CXtdTracerConsole(true);		
		wTracer.traceBeginStep("TEST CHUNK");
		// Declared before the try so it exists across the whole method; it stays null if the
		// sender constructor throws.
		CXtdResponseSender wSender=null;
		try
		{
			wSender = new CXtdResponseSender(response, true);
			
			CXtdThreadSynchronizer wSync = new CXtdThreadSynchronizer(wTracer);
			

			wSender.send("<html><head><title>Main</title></head><body><table border='1'>");
			wSender.send("<tr><td>TimeMs</td><td>ID</td><td>NAME<td>Loop</td><tr>");


			int wSleep=500;
			int wNbLoops=10, wCount=20;
			// The threads are kept so that each can be checked for liveness and for a stop
			// exception once the synchronizer has released.
			CXtdThread[] wArray = new CXtdThread[wCount];
			for(int i=0;i<wCount;i++)
			  wArray[i] = wSync.startSynch( new CXMainThread("Test"+i, wSender,wTracer,wNbLoops, wSleep));

			// Returns once every thread has called stopSynch from its run-end hook.
			wSync.waitSynch();
			
			wSender.send("</table>");

			boolean wOk=true;
			for(CXtdThread xT : wArray)
			{
				xT.threadEnd(); // its end signalled, the thread may not have left its run yet
				// A thread still alive here is busy-waited until it dies, and the run is marked KO
				// because the synchronizer released before that thread had fully left.
				if (xT.threadIsAlive())
				{
					wTracer.traceWrite("Thread["+xT.threadId()+"] is still alive");
					while (xT.threadIsAlive())
					{}
					wTracer.traceWrite("Thread["+xT.threadId()+"] is dead");
					
					wOk = false;
				}
				if (xT.hasException())
				{
					wSender.send("<b>!!! Thread["+xT.threadId()+"] failed "
							       + "- Exception[" + CXtdException.getMsgException(xT.getStopException()) + "]</b><br>");
					wOk = false;					
				}
			}

			wSender.send("<br><span style='color:red'>");
			wSender.send("TEST "+ (wOk ? "OK" : "KO") + " - NbLoops["+wNbLoops+"] - Sleep["+wSleep+"] - NbThreads["+wCount+"]<br>");

			wSender.send("</span></body></html>");

			// Reached only when every step succeeded; any failure skips it, is traced, and is
			// rethrown wrapped in a ServletException.
			wSender.doneOk();
		}
		catch(Throwable e)
		{
			wTracer.traceWrite("EXCEPTION", e);
			throw new ServletException(e);
		}
		finally
		{
			wTracer.traceEndStep();
		}
	}
	
	@Override
	public long getLastModified(HttpServletRequest request)
	{
		// A negative value tells HttpServlet the modification time is unknown, so no
		// If-Modified-Since handling takes place and every GET is served anew.
		return  -1L;
	}
	
	//===========================================================================
	private static class CXtdThreadSynchronizer
	{
	  /**
	   * Number of threads started through startSynch whose stopSynch has not yet run.
	   */
	  private int pCpt=0;
		
	  private CXtdTracerConsole pTracer;
	  
	  public CXtdThreadSynchronizer(CXtdTracerConsole aTracer)
	  {
	  	pTracer = aTracer;
	  }
	  
	  /**
	   * Both this method and stopSynch lock the same object, so a thread that ends at once blocks
	   * in stopSynch until the increment below has been made; pCpt therefore never drops below
	   * zero, and waitSynch cannot see zero too early.
	   */
	  public synchronized CXMainThread startSynch(CXMainThread aThread) throws Exception
	  {
	  	aThread.threadStart(this);
	  	
	  	if (traceOn()) traceWrite("startSynch - Cpt["+pCpt+"]");
	  	
	  	pCpt++;
	  	
	  	return aThread;
	  }
	  public synchronized void stopSynch()throws Exception
	  {
	  	if (traceOn()) traceWrite("stopSynch - Cpt["+pCpt+"]");
	  	pCpt--;
	  	
	  	notify();
	  }
	  public synchronized void waitSynch() throws Exception
	  {
	  	// The condition is retested after each wake-up, because every stopSynch notifies and
	  	// spurious wake-ups can happen; e.g. with 20 threads the waiter wakes up to 20 times
	  	// before the loop exits.
	  	while ( pCpt>0)
	  	{
	  		if (traceOn()) traceWrite("Wait - Cpt["+pCpt+"]");	  		
	  		// wait releases the monitor, which lets the threads' stopSynch calls get in and
	  		// decrement.
	  		wait();
	  	}
	  	if (traceOn()) traceWrite("ALl threads have been synchronized - Cpt["+pCpt+"]");
	  }
	  public void traceWrite(String aMsg)
	  {
	  	if (traceOn())
	  		pTracer.traceWrite(aMsg);
	  }
	  /**
	   * Tracing is off when no tracer was given, so the traceWrite guards never touch a null
	   * tracer.
	   */
	  public boolean traceOn() { return (pTracer!=null) && pTracer.traceOn();}
	}
	
	//===========================================================================
	private static class CXMainThread extends CXtdThread
	{
	
		private int pNbLoops=0;

		private int pIdx=0;

		private CXtdResponseSender pSender;
		
		/**
		 * Set only when the thread is actually started, and cleared after it has reported its end.
		 */
		private CXtdThreadSynchronizer pSync = null; 
				
		public CXMainThread(String  aName
				              , CXtdResponseSender aSender
				              , CXtdTracerConsole aTracer
				              , int aNbLoops, long aSleepMs) throws IOException
		{
			super(aName, aTracer, aSleepMs, 5000);

			pSender = aSender;
			pNbLoops = aNbLoops;

		}
		public void threadStart(CXtdThreadSynchronizer aSynch) throws Exception
		{
			// A thread that is already running is not started again and keeps its existing
			// synchronizer.
			if (!threadIsAlive())
			{
				pSync = aSynch;
				super.threadStart();
			}
		}
		
		@Override
		public void threadRunBegin() throws Exception 
		{
			// Reset at each run start so that the row numbers begin again at 0.
			pIdx=0;
		}

		@Override
		protected boolean threadLoop() throws Exception 
		{
			// The post-increment puts the current index into the row and only then advances it, so
			// the rows show 0, 1, 2 and so on.
			pSender.send("<tr><td>"+pSender.getTimer().getDurationStrMs()+"</td><td>"+threadId()+"</td><td>"+ threadName()+"</td><td>"+ pIdx++ + "</td><tr>");

			// With pNbLoops at 10 this first returns true on the call that writes index 10, the
			// eleventh call.
			return  pIdx>pNbLoops;
		}

		@Override
		public void threadRunEnd(boolean aOk)  throws Exception
		{
			super.threadRunEnd(aOk);
			// The field is cleared after one stopSynch, so a second call of this hook cannot
			// decrement the shared count twice.
			if ( pSync != null)
			{
				pSync.stopSynch();
				pSync=null;
			}
		}
	}
}
