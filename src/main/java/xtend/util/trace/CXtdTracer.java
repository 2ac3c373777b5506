package xtend.util.trace;

import com.ixvodex.tracecli.CTraceBuffer;
import com.ixvodex.tracecli.CTraceCli;
import com.ixvodex.tracecli.CTracerNull;
import com.ixvodex.tracecli.ITracer;
import com.ixvodex.util.CStringFacilities;
import com.ixvodex.util.CXDateTime;
import com.ixvodex.util.CXStringUtils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Stack;

import xtend.util.excep.CXtdException;

/**
 * Gestionnaire d'envoi de trace au tracer 
 * 
 * 
 *
 */
public class CXtdTracer implements IXtdTracer  {
	
	/** Caractère d'entête de ligne de titre */
	protected final static char CHAR_TITLE = '*';
	/** Taille en tête fixe de ligne */
	protected final static int HEADER_LINE = 6;
	/** Indentation ajoutée par niveau */
	private final static String LOG_INDENT = "  ";
	
	/** Ligne de titre */
	protected static final String STR_TITLE = CXStringUtils.strFromChar(CHAR_TITLE, 100); 
	
	/** Indente du trace de niveau actif*/
	private StringBuilder pIndentStr = null;
	/** Pile de gestion des indentes */
	private Stack<Object> pStackIndent = new Stack<Object>();
	/** Heure de départ */
	private long pStartTime = 0;

	/** Reférence interne au tracer */
	private ITracer pITracer = null;
	/** Indique si le tracer est actif */
	private boolean pITracerIsOn = false;
	/** Indique si la trace est active */
	private boolean pTraceOn = false;
	
	/**
	 * Constructeur
	 */
	protected CXtdTracer() {
		reset(true);
	}
	
	/**
	 * Ré-initialise
	 * @param aResetTime
	 */
	public void reset(boolean aResetTime) {
		// The indent starts at one space to separate the text from the six-character time column,
		// and each open step adds two spaces. At depth 2 the prefix is five spaces.
		pIndentStr = new StringBuilder(" ");
		pStackIndent.clear();
		if ( aResetTime ) {
			// Elapsed times in line headers are measured from this moment.
			pStartTime = System.currentTimeMillis();
		}
	}
	
	@Override
	public double getDuration() {
		return getITracer().getDuration(); 
	}

	@Override
	public boolean isTraceBufferOn() {
		return getITracer().isTraceBufferOn() ; 
	}

	@Override
	public boolean isTraceCallsOn() {
		return getITracer().isTraceCallsOn();
	}

	@Override
	public boolean isTraceDebugOn() {
		return getITracer().isTraceDebugOn();
	}

	@Override
	public boolean isTraceParametersOn() {
		return getITracer().isTraceParametersOn();
	}

	@Override
	public CTraceBuffer popTraceBuffer() {
		return getITracer().popTraceBuffer(); 
	}

	@Override
	public void pushTraceBuffer(CTraceBuffer aStringBuilder) {
		getITracer().pushTraceBuffer(aStringBuilder);
	}

	@Override
	public double startTimer() {
		return getITracer().startTimer();
	}

	@Override
	public double stopTimer() {
		return getITracer().stopTimer();
	}

	@Override
	public void trace(Object aObj, CTraceBuffer aSB, Throwable e) {
		if ( aSB != null ) {
			trace(aObj, aSB.toString(), e);
		}
	}

	@Override
	public void trace(Object aObj, int aLevel, CTraceBuffer aST) {
		// The level is ignored. The text is written whenever the trace is on.
		trace(aObj, aST.toString());
	}

	@Override
	public void trace(Object aObj, int aLevel, String aS) {
		trace(aObj, aS);
	}

	public void trace(Object aObj, int aLevel, StringBuilder aSB) {
		if ( aSB != null ) {
			trace(aObj, aSB.toString());
		}
	}

	public void trace(Object aObj, final StringBuilder aSB) {
		if ( aSB != null ) {
			trace(aObj, aSB.toString());
		}
	}

	public void trace(Object aObj, StringBuilder aSB, Throwable e) {
		if ( aSB != null ) {
			trace(aObj, aSB.toString(), e);
		}
	}

	@Override
	public void trace(Object aObj, Throwable e) {
		if  (aObj == null ) {
			traceWrite(e);
		} else {
			traceWrite('[' + aObj.getClass().getSimpleName() + ']',  e);
		}
	}

	@Override
	public void trace(String aS) {
		traceWrite(aS);
	}

	
	public void trace(final StringBuilder aSB) {
		if ( aSB != null ) {
			traceWrite(aSB.toString());
		}
	}

	@Override
	public void trace(Object aObj, String aS) {
		// A non-null object prefixes its simple class name, for example "[CFoo]message".
		traceWrite((aObj == null) ? aS :  '[' + aObj.getClass().getSimpleName() + ']' + aS);
	}

	@Override
	public void trace(Object aObj, String aS, Throwable e) {
		traceWrite((aObj == null) ? aS :  '[' + aObj.getClass().getSimpleName() + ']' + aS
				, e);
	}

	@Override
	public boolean traceLevelFilter(int aLevel) {
		// With no real tracer behind (null or the null-object tracer), the filters always answer
		// false.
		return ( pITracerIsOn ) ? getITracer().traceLevelFilter(aLevel) : false;
	}

	@Override
	public boolean traceModuleFilter(String aModuleName) {
		return ( pITracerIsOn ) ? getITracer().traceModuleFilter(aModuleName) : false;
	}

	@Override
	public int getLevel() {
		// setITracer maps null to the null-object tracer, so this is not null once a tracer has
		// been set.
		return pITracer.getLevel();
	}

	/**
	 * @return Le tracer
	 */
	@Override
	public ITracer getITracer() {
		return pITracer;
	}

	/**
	 * Assigne à tracer la traceOn par défaut
	 * @param aTraceOn
	 */
	public void setTraceOn(boolean aTraceOn) {
		setTraceOn(aTraceOn, false);
	}
	
	/**
	 * Assigne au tracer le mode actif de la trace à ON ou à OFF
	 * @param aTraceOn
	 * @param aForce active la trace même si le tracer n'est pas actif
	 */
	protected void setTraceOn(boolean aTraceOn, boolean aForce) {
		// This is refreshed on every call. The trace stays on only if it is requested and either
		// forced or backed by a real tracer.
		pITracerIsOn = tracerIsOn();
		boolean wTraceOn = aTraceOn && (aForce || pITracerIsOn);
		// Close while pTraceOn is still true, because traceClose ends steps and writes its CLOSE
		// line only when the trace is on.
		if (pTraceOn && ! wTraceOn ) {
			traceClose();
		} 
		pTraceOn = wTraceOn;
		// Open after storing the flag, because the opening lines are written only when pTraceOn is
		// true. Switching on again while already on reopens the trace and resets the start time.
		if (pTraceOn ) {
			traceOpen();
		} 
	}
	
	/**
	 * @return true si le tracer existe et est actif
	 */
	protected boolean tracerIsOn() {
		return (pITracer != null  && ! (pITracer instanceof CTracerNull) )  ;
	}

	
	public void setITracer(ITracer aTracer) {
		// aTracer must not be null here. The default on/off state is whether it lets level 1
		// through.
		setITracer(aTracer, aTracer.traceLevelFilter(1));
	}
	
	/**
	 * @param aTracer the tracer to set
	 */
	@Override
	public void setITracer(ITracer aTracer, boolean aTraceOn) {
		if ( aTracer == null ) {
			// A null tracer is replaced by the null-object instance, so calls through getITracer
			// need no null check.
			pITracer = CTracerNull.getInstance();
		} else {
			pITracer = aTracer;
		}
		setTraceOn(aTraceOn);
	}
	
	
	/**
	 * Trace de première ligne
	 */
	protected void traceWriteFirstLine() {
		if (traceOn() ) {
			traceWrite("Open trace");
			traceWrite("DateTime : " + CXDateTime.time2StrJJMMAAAA('/') + " - " + CXDateTime.time2StrHHMMSS(':'));
			traceWrite("java.version : " + System.getProperty("java.version"));
			traceWrite("java.home : " + System.getProperty("java.home"));
			traceWrite("--------------------------------------------------------------------\n");
		}
	}

	/**
	 * @return Le temps écoulé entre le départ et le moment de la demande
	 */
	public long getElaspeTime() {
		return System.currentTimeMillis() - pStartTime;
	}

	/**
	 * @return Le temps écoulé entre le départ et le moment de la demande
	 * formaté en 6 digit constant à droite
	 */
	public String getElaspeTimeStr() {
		// The time is right-aligned to HEADER_LINE characters, the same width as the dash run on
		// continuation lines.
		return CXStringUtils.strAdjustRight(getElaspeTime(),HEADER_LINE);
	}
	
	/**
	 * @return Le temps écoulé entre le départ et le moment de la demande
	 * formaté en minutes, secondes et millisecondes
	 */
	public String getElaspeTimeHHMMSS() {
		return CStringFacilities.time2StringMMSSmmm(getElaspeTime());
	}

	/**
	 * @return true si il y a un tracecli valide qui 
	 * est derrière le tracer
	 */
	public boolean hasTraceCli() {
		return false;
	}
	

	/**
	 * @return Le tracecli s'il existe sinon null
	 */
	public CTraceCli getTraceCli() {
		return null;
	}

	/**
	 * Fonction d'écriture  ( à redéfinir au besoin )
	 * @param aStr
	 */
	public void writeLine(String aStr) {
		// Lines reach the tracer only when a real one is behind. Subclasses override this to write
		// elsewhere, which is why they force the trace on.
		if (pITracer != null && pITracerIsOn) {
			pITracer.trace(aStr);
		}
	}
	
	@Override
	public boolean traceOn() {
		return pTraceOn;
	}


	@Override
	public void traceOpen(boolean aClear) {
		traceOpen();
	}

	
	
	@Override
	public void traceOpen() {
		reset(true);
		traceWriteFirstLine();
		traceWrite("ITracerIsOn=" + pITracerIsOn);
	}
	

	@Override
	public void traceClose() {
		// Pending steps are ended innermost first, so every Begin line gets its End line before
		// CLOSE.
		while ( pTraceOn && ! pStackIndent.isEmpty() ) {
			traceEndStep();
		}
		traceWrite("CLOSE trace");
	}

	@Override
	public void traceBeginStep(String aStep) {
		if (pTraceOn ) {
			traceWrite("Begin " + aStep);
			pStackIndent.push(aStep);
			pIndentStr.append(LOG_INDENT);
		}
	}


	@Override
	public void traceEndStep() {
		if (pTraceOn  ) {
			if (! pStackIndent.isEmpty() ) {
				// One indent level is removed from the front. The min bound keeps the delete
				// within the buffer.
				pIndentStr.delete(0, Math.min(pIndentStr.length(), LOG_INDENT.length()));  
				traceWrite("End " + (String) pStackIndent.pop());
			} else {
				// An unmatched End resets the indent to one space but keeps the start time.
				reset(false);
			}
		}
	}
	
	@Override
	public void traceWrite(String aString) {
		try {
			if ( pTraceOn ) {
				if ( aString != null ) {
					// Single-line text gets the time header directly. Multi-line text is split:
					// the first line gets the time, and later lines get six dashes so the text
					// stays aligned. "a\nb" gives "<time> a" then "------ b".
					if ( (aString.indexOf('\n') == -1) && ( aString.indexOf('\r') == -1 ) ) {
						writeLine(new StringBuilder()
							.append(getElaspeTimeStr())
							.append(pIndentStr)
							.append(aString).toString() );
					}  else {
						BufferedReader wReader = new BufferedReader(new StringReader(aString));
						if ( wReader.ready() ) {
							String wLine;
							int wCpt = 0;
							while ( ((wLine=wReader.readLine()) != null ) ) {
								StringBuilder wTmp = new StringBuilder();
								if ( wCpt == 0 ) {
									wTmp.append(getElaspeTimeStr())
										.append(pIndentStr);
								} else {
									wTmp
										.append(CXStringUtils.strFromChar('-',HEADER_LINE))
										.append(pIndentStr);
								}
								writeLine(wTmp.append(wLine).toString());
								wCpt++;
							}
						}
					}
				}
			}
		} catch ( Throwable e ) {
			// Any failure while writing is printed to standard output and swallowed, so tracing
			// never throws to the caller.
			System.out.println(CXtdException.exceptionToString(e));
		}
	}

	@Override
	public void traceWrite(Throwable e) {
		traceWrite(null, e);
	}

	@Override
	public void traceWrite(String aMsg, Throwable e) {
		if ( pTraceOn && ( e != null) ) {
			traceWriteTitle("JAVA EXCEPTION - " + e.getClass().getName());
			if ( aMsg != null ) {
				traceWrite(aMsg);
			}
			if ( e != null ) {
				traceWrite(CXtdException.getMsgException(e));
				// The CR/LF pairs send this through the multi-line path. It writes a dash-prefixed
				// empty line, then "EXCEPTION STACK".
				traceWrite("\r\nEXCEPTION STACK\r\n");
				traceWrite(CXtdException.exceptionToString(e));
			}
		}
	}
	
	@Override
	public void traceWriteTitle(String aString) {
		try {
			if ( pTraceOn  ) {
				// Title lines bypass traceWrite, so they carry no time header or indent. A null
				// title prints only the top rule.
				writeLine(STR_TITLE);
				if ( aString != null ) {
					writeLine("* " + aString);
					writeLine(STR_TITLE);
				}
			}
		} catch (  Throwable e) {
			;
		}
	}
	
	@Override
	public void traceValue(String aLib, String aValue)  {
		if ( pTraceOn )  {
			traceWrite(aLib + "=[" + ((aValue == null) ? "Null" : aValue) + "]");
		}
	}
	
	@Override
	public void traceValue(String aLib, int aValue)  {
		if ( pTraceOn )  {
			traceWrite(aLib + "=" + "[" + String.valueOf(aValue) + "]");
		}
	}
	
	@Override
	public void traceValue(String aLib, boolean aValue)  {
		if ( pTraceOn ) {
			traceWrite(aLib + "=" + "[" + String.valueOf(aValue) + "]");
		}
	}
	
	
	@Override
	public void traceWarning(String aWarn) {
		if (pTraceOn ) {
			traceWrite("!!! " + aWarn + "!!!");
		}
	}
	
	
	/**
	 * Crée un tracer
	 * @param aTracer
	 * @param aTraceOn
	 * @return
	 */
	public static CXtdTracer newInstance(ITracer aTracer, boolean aTraceOn) {
		CXtdTracer wTracer = new CXtdTracer(); 
		// The tracer is set after construction. If the trace ends up on, traceOpen resets the
		// start time again.
		wTracer.setITracer(aTracer, aTraceOn);
		return wTracer;
	}
	
	
	
}
