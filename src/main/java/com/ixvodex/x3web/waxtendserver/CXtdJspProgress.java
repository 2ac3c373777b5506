/*
 * Writes throttled progress messages into a response stream. The constructor emits the start
 * marker. Each write sends the prefix plus the message only when at least pPeriod milliseconds
 * have passed since the last one sent, and stop emits the end marker. Writer errors are swallowed,
 * so progress output never throws to the caller.
 */
package com.ixvodex.x3web.waxtendserver;

import java.io.Writer;

/**
 * Gère l'écriture de messages de progression dans le flot de réponse.
 */
public class CXtdJspProgress
{
	public static final String PROGRESS_DELIM = "~";
	public static final String PROGRESS_START = "*$*";
	public static final String PROGRESS_STOP  = "*$*";
	//
	private Writer	pWriter;
	private String	pPrefix;
	private int		pPeriod;
	/**
	 * A starting value of -1 makes the first write always pass the period test.
	 */
	private long	pLastSent	= -1;
	
	public  CXtdJspProgress(Writer out)
	{
		// Defaults: no extra prefix, and at most one message every 300 ms.
		this(out, null, 300);
	}
	
	public  CXtdJspProgress(Writer out, String aPrefix, int aPeriod)
	{
		pWriter = out;
		setPrefix(aPrefix);
		pPeriod = aPeriod;
		start();
	}
	
	public void start()
	{
		try {
			pWriter.write(PROGRESS_START);
			pWriter.flush();
		}
		catch (Exception e) {
		}
	}
	
	public void stop()
	{
		try {
			pWriter.write(PROGRESS_STOP);
		}
		catch (Exception e) {
		}
	}
	
	public void setPrefix(String aPrefix)
	{
		// Example: prefix "A" becomes "~A" and null becomes just "~", so every message starts with
		// the delimiter.
		pPrefix = (aPrefix == null) ? PROGRESS_DELIM : PROGRESS_DELIM.concat(aPrefix);
	}
	
	public void write(String aMessage)
	{
		try {
			if ((pWriter != null) && (aMessage != null))
			{
				long wTime = System.currentTimeMillis();
				
				// Messages inside the period are dropped, not queued: with a period of 300, a
				// write 100 ms after the last one sent is discarded.
				if ((wTime - pLastSent) >= pPeriod)
				{
					pLastSent = wTime;
					pWriter.write(pPrefix.concat(aMessage));
					pWriter.flush();
				}
			}
		}
		catch (Exception e) {
		}
	}
}
