/*
 * Gives subclasses a context object, server-service access and error posting, and delegates the
 * whole tracing interface to the context's tracer. Subclasses supply the server context, the
 * resource lookup used to build error messages, and the resources. Some trace methods first test
 * traceOn(), which is false without a context, and others call getTracer() directly and so need a
 * context whose tracer is set. The Safe variants catch any Throwable, print to standard output and
 * return false.
 */
package xtend.server.common;

import com.ixvodex.tracecli.CTraceBuffer;
import com.ixvodex.tracecli.CTraceCli;
import com.ixvodex.tracecli.ITracer;
import com.ixvodex.util.IFormatedLog;

import xtend.server.CXtdServerClassFactory;
import xtend.server.CXtdServerContext;
import xtend.server.CXtdServerManager;
import xtend.server.rsrcxtend.CXtdSrvXtdRsrcManager;
import xtend.server.sessions.CXtdSrvSessManager;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.trace.IXtdTracer;

public abstract class CXtdObjectBase<ClassContext extends CXtdCtxBase> extends CXtdObjectUtils implements IXtdTracer
{
	/**
	 * Set by the one-argument constructor or setContext, and cleared by destroy().
	 */
	private ClassContext pContextBase 		= null;

	/**
	 * Leaves the context null, so traceOn() is false and getTracer() returns null until setContext
	 * is called.
	 */
	public CXtdObjectBase() {}
	public CXtdObjectBase(ClassContext aCtx)
	{
		// These asserts only run when assertions are enabled. Otherwise a null context is stored.
		assert aCtx != null : "null context";
		setContext(aCtx);
	}
	
	public void setContext(ClassContext aCtx)
	{
		assert aCtx != null : "null base context";
		pContextBase = aCtx;
	}
	
	
	
	@Override
	public void destroy()
	{
		 super.destroy();
		 // Cleared after the parent's destroy, so the parent can still use the context during its
		 // own cleanup.
		 pContextBase = null;
	}
	
	public ClassContext getCtxBase() 			{ return pContextBase; }
	
	// default implementation for error msg it is Rsrc based
	@Override
	public void errPost(Throwable e, CXtdIdRsrc aMsg, Object...aParams) throws CXtdException { CXtdObjectUtils.errPostMsgStr(e, getRsrc(aMsg, aParams));	}
	/**
	 * Both errPost overloads build the message text with the subclass's getRsrc and the given
	 * parameters, then pass it to CXtdObjectUtils.
	 */
	@Override
	public void errPost(CXtdIdRsrc aMsg, Object...aParams) throws CXtdException { CXtdObjectUtils.errPostMsgStr(getRsrc(aMsg, aParams)); }
	

	
	public abstract CXtdServerContext getCtxSrv();
	public abstract String getRsrc(CXtdIdRsrc aMsg, Object...aParams);
	public abstract CXtdResources getResources();
	
	
	
	
	/**
	 * Each accessor asks getCtxSrv() again on every call instead of caching the service.
	 */
	public CXtdServerManager 	getSrvServerManager() 		{ return getCtxSrv().getCreator();			}
	public CXtdSrvXtdRsrcManager 	getSrvXtendRsrcManager() 	{ return getCtxSrv().getSrvXtendRsrcManager();	}
	public CXtdSrvSessManager 		getSrvSessionManager() 		{ return getCtxSrv().getSrvSessionManager();	}
	public IFormatedLog 			getSrvLog() 				{ return getCtxSrv().getSrvLog();			}
	public CXtdServerClassFactory 	getSrvClassFactory() 		{ return getCtxSrv().getSrvClassFactory();	}

	
	
	
	//--------------------------- TraceWrapper ---------------------------------------------------------------------
	// Context traces for this class
	public IXtdTracer getTracer() 						{ return pContextBase == null ? null : pContextBase.getTracer();	}

	/**
	 * This checks only that a tracer exists, not the trace flag, so a tracer can be attached while
	 * tracing is off.
	 */
	@Override
	public void setITracer(ITracer aTracer, boolean aTraceOn) { if (getTracer() != null) getTracer().setITracer(aTracer, aTraceOn);	}

	@Override
	public void traceOpen(boolean aClear)							{ if (traceOn()) getTracer().traceOpen(aClear);	}

	@Override
	public void traceOpen()											{ if (traceOn()) getTracer().traceOpen();			}

	@Override
	public void traceClose()										{ if (traceOn()) getTracer().traceClose();			}

	/**
	 * The switch comes from the context's isTraceXtendOn flag, not from the tracer, so every
	 * guarded method below does nothing without a context.
	 */
	@Override
	public boolean traceOn()										{ return pContextBase == null ? false : pContextBase.isTraceXtendOn();	}

	@Override
	public void traceBeginStep(String aStep)						{ if (traceOn()) getTracer().traceBeginStep(aStep); 	}

	@Override
	public void traceEndStep()										{ if (traceOn()) getTracer().traceEndStep();	}

	@Override
	public void traceWrite(String aStep)							{ if (traceOn()) getTracer().traceWrite(aStep);	}

	@Override
	public void traceWrite(Throwable e)							{ if (traceOn()) getTracer().traceWrite(e);	}

	@Override
	public void traceWrite(String aMsg, Throwable e)				{ if (traceOn()) getTracer().traceWrite(aMsg, e);}

	@Override
	public void traceWriteTitle(String aString)						{ if (traceOn()) getTracer().traceWriteTitle(aString);		}

	
	/**
	 * From here on, methods call getTracer() with no traceOn() guard, so they need a context that
	 * holds a tracer.
	 */
	@Override
	public ITracer getITracer() 									{ return getTracer().getITracer(); }

	@Override
	public void traceValue(String aLib, String aValue) 				{ getTracer().traceValue(aLib, aValue);	}
	
	@Override
	public void traceValue(String aLib, int aValue) 				{ getTracer().traceValue(aLib, aValue);	}
	
	@Override
	public void traceValue(String aLib, boolean aValue) 			{ getTracer().traceValue(aLib, aValue);	}
	
	@Override
	public double getDuration() { return getTracer().getDuration();  }
	
	@Override
	public int getLevel()
	{
		return getTracer().getLevel();
	}

	@Override
	public boolean isTraceBufferOn()
	{
		return getTracer().isTraceBufferOn();
	}

	@Override
	public boolean isTraceCallsOn()
	{
		return getTracer().isTraceCallsOn();
	}

	@Override
	public boolean isTraceDebugOn()
	{
		return getTracer().isTraceDebugOn();
	}

	@Override
	public boolean isTraceParametersOn()
	{
		return getTracer().isTraceParametersOn();
	}

	@Override
	public CTraceBuffer popTraceBuffer()
	{
		return getTracer().popTraceBuffer();
	}

	@Override
	public void pushTraceBuffer(CTraceBuffer aStringBuilder)
	{
		getTracer().pushTraceBuffer(aStringBuilder);
		
	}

	@Override
	public double startTimer()
	{
		return getTracer().startTimer();
	}

	@Override
	public double stopTimer()
	{
		return getTracer().stopTimer();
	}

	@Override
	public void trace(Object aObj,CTraceBuffer aSB, Throwable e)
	{
		getTracer().trace(aObj, aSB,  e);
		
	}

	@Override
	public void trace(Object aObj,int level,CTraceBuffer aST)
	{
		getTracer().trace(aObj, level,  aST);
		
	}

	@Override
	public void trace(Object aObj,int level, final String aS)
	{
		getTracer().trace(aObj, level, aS);
		
	}
	
	/**
	 * This overload and the other StringBuilder overloads are not interface methods; they convert
	 * the builder with toString() and forward to the String versions.
	 */
	public void trace(Object aObj,int level, StringBuilder aSB)
	{
		getTracer().trace(aObj, level, aSB.toString());
		
	}

	@Override
	public void trace(Object aObj,final String aS)
	{
		getTracer().trace(aObj, aS);
	}

	@Override
	public void trace(Object aObj,String aS, Throwable e)
	{
		getTracer().trace(aObj, aS, e);
		
	}

	public void trace(Object aObj,StringBuilder aSB)
	{
		getTracer().trace(aObj, aSB.toString());
	}

	public void trace(Object aObj, StringBuilder aSB, Throwable e)
	{
		getTracer().trace(aObj, aSB.toString(), e);
		
	}

	@Override
	public void trace(Object aObj,Throwable e)
	{
		getTracer().trace(aObj, e);
		
	}

	@Override
	public void trace(String aS)
	{
		getTracer().trace(aS);
	}

	public void trace(StringBuilder aSB)
	{
		getTracer().trace(aSB.toString());
	}

	
	@Override
	public boolean traceLevelFilter(int level) {return getTracer().traceLevelFilter(level);}

	@Override
	public boolean traceModuleFilter(String aModuleName){return getTracer().traceModuleFilter(aModuleName);}
	
	
	
	//-------------------- TraceCli -------------------

	public boolean hasTraceCli()
	{
		// The base class has no trace client, and getTraceCli returns null to match.
		return false;
	}
	
	public CTraceCli getTraceCli()
	{
		return null;
	}
	
	
	
	@Override
	public void traceWarning(String aWarn)
	{
		// Wraps the text with markers; "disk full" becomes "!!! disk full!!!", with no space
		// before the closing marker. It is written only when traceOn() is true.
		traceWrite("!!! " + aWarn + "!!!");
	}
	
	public boolean traceWarningSafe(String aWarn)
	{
		return traceWriteSafe("!!! " + aWarn + "!!!");
	}
	
	//try catch for case where stream is closed
	public boolean traceWriteSafe(String aMess, Throwable e)			
	{
		// Catching Throwable also covers Errors such as running out of memory while tracing; the
		// caller learns of the failure only through the false result.
		try
		{
			traceWrite(aMess, e);
			return true;
		}
		catch (Throwable t)	// case when out of memory on trace !
		{
			// Falls back to standard output with the message and the exception's text, since the
			// tracer itself failed.
			System.out.println("Trace failed  - [" + aMess + "] - Excpep[" + CXtdException.getMsgException(t) + "]");
			return false;
		}
		
	}
	
	//try catch for case where stream is closed
	public boolean traceWriteSafe(String aMess)			
	{
		try
		{
			traceWrite(aMess);
			return true;
		}
		catch (Throwable e)	// case when out of memory on trace !
		{
			System.out.println("Trace failed  - [" + aMess + "]");
			return false;
		}
		
	}
	
	public boolean traceBeginStepSafe(String aStep)			
	{
		try
		{
			traceBeginStep(aStep);
			return true;
		}
		catch (Throwable e)	// case when out of memory on trace !
		{
			// Only the step name is printed; the exception is dropped.
			System.out.println("Trace failed"
					+ "  - [" + aStep + "]");
			return false;
		}
		
	}
	

	public boolean traceEndStepSafe()			
	{
		try
		{
			traceEndStep();
			return true;
		}
		catch (Throwable e)	// case when out of memory on trace !
		{
			// Nothing identifies the step here, since traceEndStep takes no name.
			System.out.println("Trace failed]");
			return false;
		}
		
	}

}
