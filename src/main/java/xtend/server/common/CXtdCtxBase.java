package xtend.server.common;

import xtend.util.trace.CXtdTracerNull;
import xtend.util.trace.IXtdTracer;

/**
 * Classe de base pour un contexte xtend (Utilisateur, SessionDOssier, Requete)
 * 
 * @param <ClassCreator> Classe de l'objet createur de cet objet (generalement session)
 */
public abstract class CXtdCtxBase<ClassCreator extends CXtdObjectBase> extends CXtdObjectUtils {

	/** Tracer Xtend */
	private IXtdTracer pTracer = CXtdTracerNull.getInstance();

	private boolean pTraceOn = false;

	/** Objet createur */
	private ClassCreator pCreator = null;

	/**
	 * Constructeur base
	 * 
	 * @param aCreator Objet createur
	 * @param aTracer Tracer (peut etre null)
	 */
	public CXtdCtxBase(ClassCreator aCreator, IXtdTracer aTracer) {
		super();
		pCreator = aCreator;
		pTracer = aTracer == null ? CXtdTracerNull.getInstance() : aTracer;
		pTraceOn = pTracer.traceOn();
	}

	/**
	 * Retourne le tracer c'est toujours un xtdTracer
	 * 
	 * @return le tracer Xtend
	 */
	public IXtdTracer getTracer() {
		return pTracer;
	}

	/**
	 * @return Retourne Vrai si Xtrace Xtend est active
	 */
	public boolean isTraceXtendOn() {
		return pTraceOn;
	}

	/**
	 * Active/desactive Xtrace
	 * 
	 * @param aOn Vrai si Xtrace doit etre actif
	 */
	public void setTraceOn(boolean aOn) {

		if (isTraceXtendOn() && !aOn)
			pTracer.traceClose();
		pTracer.setITracer(pTracer.getITracer(), aOn);
		pTraceOn = aOn;
	}

	/**
	 * @return Objet creant cet objet
	 */
	public ClassCreator getCreator() {
		return pCreator;
	}

	@Override
	public String descrToString() {
		return descrToBuilder(null).toString();
	}

	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		return super.descrToBuilder(aSB);
	}
}
