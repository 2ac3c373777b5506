package com.ixvodex.tracecli;

/**
 * Tracer : écrit des lignes de trace filtrées par niveau.
 * ObjectDebug est l'objet émetteur de la ligne (son nom de classe préfixe la ligne).
 **/
public interface ITracer
{
	/** Durée en ms mesurée par startTimer/stopTimer : aucun tracer ne mesure, 0. */
	public default double getDuration()
	{
		return 0.0;
	}

	/** Niveau de trace (0 à 9). */
	public int getLevel();

	/** Teste si le buffer de trace est actif. */
	public boolean isTraceBufferOn();

	/** Teste si la trace des appels est active. */
	public boolean isTraceCallsOn();

	/** Teste si la trace de debug est active. */
	public boolean isTraceDebugOn();

	/** Teste si la trace des paramètres est active. */
	public boolean isTraceParametersOn();

	/** Dépile le buffer de trace courant : les tracers n'en empilent pas, null. */
	public default CTraceBuffer popTraceBuffer()
	{
		return null;
	}

	/** Empile un buffer de trace : les tracers n'en empilent pas. */
	public default void pushTraceBuffer(CTraceBuffer aTraceBuffer)
	{
	}

	/** Démarre le timer, renvoie le temps de départ en ms : aucun tracer ne mesure, 0. */
	public default double startTimer()
	{
		return 0.0;
	}

	/** Arrête le timer, renvoie la durée en ms : aucun tracer ne mesure, 0. */
	public default double stopTimer()
	{
		return 0.0;
	}

	/** Trace le contenu d'un buffer et une exception. */
	public void trace(Object ObjectDebug, CTraceBuffer aTraceBuffer, Throwable eThrowable);

	/** Trace le contenu d'un buffer si le niveau est accepté. */
	public void trace(Object ObjectDebug, int aLevel, CTraceBuffer aTraceBuffer);

	/** Trace un texte si le niveau est accepté. */
	public void trace(Object ObjectDebug, int aLevel, String aLibText);

	/** Trace un texte. */
	public void trace(Object ObjectDebug, String aMsg);

	/** Trace un texte et une exception. */
	public void trace(Object ObjectDebug, String aLibText, Throwable eThrowable);

	/** Trace une exception. */
	public void trace(Object ObjectDebug, Throwable eThrowable);

	/** Trace une ligne. */
	public void trace(String aLibText);

	/** Teste si le niveau est accepté. */
	public boolean traceLevelFilter(int aLevelDebug);

	/** Teste si le module est accepté. */
	public boolean traceModuleFilter(String aModuleName);
}
