package com.ixvodex.tracecli;

/**
 * Buffer de trace : accumule des lignes de trace avant leur écriture.
 **/
public class CTraceBuffer
{
	private final StringBuilder pBuffer = new StringBuilder();

	/**
	 * Ajoute une ligne au buffer.
	 */
	public CTraceBuffer appendLine(String aLine)
	{
		pBuffer.append(aLine).append('\n');
		return this;
	}

	@Override
	public String toString()
	{
		return pBuffer.toString();
	}
}
