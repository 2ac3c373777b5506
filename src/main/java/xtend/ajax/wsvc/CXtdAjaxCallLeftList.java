/*
 * Adapts the generic X3 left-list web service call to ajax, building each reply as a
 * CXtdAjaxWsvcResult tagged with the called interface's id.
 */
package xtend.ajax.wsvc;

import com.ixvodex.axis14.stubs.cc.CAdxResultXml;

import xtend.server.wsvc.stubs.CXtdWsvcCallX3LeftList;
import xtend.server.wsvc.stubs.IXtdWsvcCaller;

public class CXtdAjaxCallLeftList
	extends CXtdWsvcCallX3LeftList<CXtdAjaxWsvcResult>
{

	public CXtdAjaxCallLeftList( IXtdWsvcCaller aCreator)
		throws Exception
	{
		super( aCreator, false);
	}

	@Override
	protected CXtdAjaxWsvcResult newWsvcResult( IXtdWsvcCaller aCaller, CAdxResultXml aResult)
		throws Exception
	{
		return new CXtdAjaxWsvcResult( aResult, getInterface().xtdIdGet());
	}
}
