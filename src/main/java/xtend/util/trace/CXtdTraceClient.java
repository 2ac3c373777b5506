package xtend.util.trace;

import com.ixvodex.tracecli.CTraceCli;
import com.ixvodex.util.IXDescriber;

/**
 * Client du serveur trace 
 *
 */
public class CXtdTraceClient extends CTraceCli implements IXDescriber {
	
	private CXtdTracer pXtendTracer = null;

	/**
	 * Constructeur
	 * 
	 * @param aClientName
	 * @param aTraceOn
	 * @param aDefaultHost
	 * @param aDefaultPort
	 * @param aDefaultLevel
	 */
	public CXtdTraceClient(String aClientName,  
			boolean aTraceOn, String aDefaultHost, int aDefaultPort,  int aDefaultLevel) 
	{
		super(aClientName, aTraceOn,  aDefaultHost,  aDefaultPort,  aDefaultLevel);
		// The tracer is created after the super call so that it wraps this client. newXtdTracer
		// can be overridden, so an override runs before any subclass field is initialised.
		pXtendTracer = newXtdTracer(aTraceOn);
	}
	
	/**
	 * Constructeur
	 * @param aParams
	 */
	private CXtdTraceClient(CXtdTraceParams aParams, boolean aTraceOn) {
		// The on/off flags read into the parameters are not used here; the caller's aTraceOn
		// decides.
		this( aParams.getCanalName()
				,aTraceOn
				,aParams.getHostName()
				,aParams.getPortNum()
				,aParams.getLevel() );
	}
	
	/**
	 * Création du tracer
	 * @param aTraceOn
	 * @return
	 */
	protected CXtdTracer newXtdTracer(boolean aTraceOn) {
		return CXtdTracer.newInstance(this, aTraceOn);
	}
	
	/**
	 * Fermeture des canaux
	 */
	public void close() {
		destroyAllChanels();
	}	
	
	/**
	 * Ouvre le tracer
	 */
	public void openXtdTracer() {
		pXtendTracer.traceOpen();
	}
	
	/**
	 * Ferme le tracer
	 */
	public void closeXtdTracer() {
		pXtendTracer.traceClose();
	}

	
	public IXtdTracer getITracer() {
		return pXtendTracer;
	}

	
	@Override
	public String descrToString() {
		return descrToBuilder(null).toString();
	}

	
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		// A null builder gets a fresh one. Otherwise the description is appended to the caller's
		// builder, which is returned.
		StringBuilder wBuff = (aSB == null) ? new StringBuilder() : aSB; 
		return wBuff
			.append(toStringDescr())
			.append("\n");
	}

	@Override
	public String toString() {
		return descrToString();
	}
	
	
	/**
	 * Création d'un client trace
	 * @param aParams
	 * @return
	 */
	public static CXtdTraceClient newTraceClientServeur(CXtdTraceParams aParams, boolean aTraceOn) {
		return new CXtdTraceClient(aParams, aTraceOn);
	}
	
}
