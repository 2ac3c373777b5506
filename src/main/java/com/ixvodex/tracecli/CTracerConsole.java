package com.ixvodex.tracecli;

/**
 * Tracer sur la console : toutes les lignes sont écrites sur System.out.
 **/
public class CTracerConsole extends CTracerBase
{
	@Override
	public int getLevel()
	{
		return LEVEL_DEBUG;
	}

	@Override
	public boolean traceLevelFilter(int aLevelDebug)
	{
		return true;
	}

	@Override
	protected void writeLine(String aLine)
	{
		System.out.println(aLine);
	}
}
