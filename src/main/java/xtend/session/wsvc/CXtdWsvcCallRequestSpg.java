/*
 * Wraps an X3 SPG web service call by pairing the base class CXtdWsvcCallX3Spg with a
 * CXtdWsvcCaller that ties the call to the creating session object. The constructor builds that
 * caller from the caller id, the creator and the interface parameters. newWsvcResult is the
 * override that fixes the result type, wrapping each raw CAdxResultXml in a CXtdWsvcResultXml.
 */
package xtend.session.wsvc;

import com.ixvodex.axis14.stubs.cc.CAdxResultXml;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.server.wsvc.stubs.CXtdWsvcCallX3Spg;
import xtend.server.wsvc.stubs.CXtdWsvcResultXml;
import xtend.server.wsvc.stubs.IXtdWsvcCaller;
import xtend.session.CXtdSessObject;
import xtend.util.id.CXtdId;

/**
 * WSVC
 *
 * Web service X3 CALL SPG
 ****************************
 *
 * Instanciation + usage
 ***********************
 * <pre>
 * 		CXtdWsvcCallRequestSpg				wWsvcCall = new CXtdWsvcCallRequestSpg(..);
 * 		CXtdWsvcResultXml 						wWsvcResult = wWsvcCall.sendMessage(...);
 * </pre>
 */
public class CXtdWsvcCallRequestSpg extends CXtdWsvcCallX3Spg<CXtdWsvcResultXml> {
	//*************************************************************************

	/**
	 * wsrvc call + instanciate result via object instance
	 */
	public CXtdWsvcCallRequestSpg(CXtdId aIdCaller, CXtdSessObject aCreator, CXtdRepParamINT aInterface) throws Exception {
		// The caller holds the id and the interface; CXtdWsvcCaller checks for a null interface
		// only through an assert, which runs only when assertions are enabled.
		super(new CXtdWsvcCaller(aIdCaller, aCreator, aInterface));
	}

	//*************************************************************************

	@Override
	public void	destroy() {
		super.destroy();
	}

	//************************************************************************************************
	//
	//                           	New result
	//
	//************************************************************************************************

	/**
	 * New result generator
	 */
	@Override
	protected CXtdWsvcResultXml newWsvcResult(IXtdWsvcCaller aCaller, CAdxResultXml aXmlResult) throws Exception {		
		// Pairs the raw XML result with the caller that produced it, so the result object keeps a
		// link back to the caller.
		return new CXtdWsvcResultXml(aXmlResult, aCaller);
	}



	
	

}
