/*
 * Adapts the generic X3 subprogram web service call to ajax, wrapping each raw XML result in a
 * CXtdAjaxWsvcResult that carries the interface id.
 */
package xtend.ajax.wsvc;

import com.ixvodex.axis14.stubs.cc.CAdxResultXml;

import xtend.server.wsvc.stubs.CXtdWsvcCallX3Spg;
import xtend.server.wsvc.stubs.IXtdWsvcCaller;

public class CXtdAjaxCallSpg
	extends CXtdWsvcCallX3Spg<CXtdAjaxWsvcResult>
{

	public CXtdAjaxCallSpg( IXtdWsvcCaller aCreator)
		throws Exception
	{
		super( aCreator);
	}

	@Override
	protected CXtdAjaxWsvcResult newWsvcResult( IXtdWsvcCaller aCaller, CAdxResultXml aResult)
		throws Exception
	{
		return new CXtdAjaxWsvcResult( aResult, getInterface().xtdIdGet());
	}
}
