package com.ixvodex.tracecli;

/**
 * Buffer de trace : les tracers n'en empilent pas (voir ITracer.pushTraceBuffer), il reste vide.
 **/
public class CTraceBuffer
{
	@Override
	public String toString()
	{
		return "";
	}
}
