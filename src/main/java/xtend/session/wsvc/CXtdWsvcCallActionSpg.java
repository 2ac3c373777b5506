package xtend.session.wsvc;

import com.ixvodex.axis14.stubs.cc.CAdxResultXml;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.server.wsvc.stubs.CXtdWsvcCallX3Spg;
import xtend.server.wsvc.stubs.CXtdWsvcResultXml;
import xtend.server.wsvc.stubs.IXtdWsvcCaller;
import xtend.session.CXtdSessObject;
import xtend.util.id.CXtdId;

/**
 * INTERFACE WSVC X3
 *
 * Web service X3 CALL SPG
 ****************************
 *
 * Instanciation + usage
 ***********************
 * <pre>
 * 		CXtdWsvcCallActionSpg			wWsvcCall = new CXtdWsvcCallActionSpg(..);
 * 		CXtdWsvcResultXml 				wWsvcResult = wWsvcCall.sendMessage(...);
 * </pre>
 */
public class CXtdWsvcCallActionSpg extends CXtdWsvcCallX3Spg<CXtdWsvcResultXml> {

	
	//*************************************************************************


	/**
	 * wsrvc call + instanciate result via object instance
	 */
	public CXtdWsvcCallActionSpg(CXtdId aIdCaller, CXtdSessObject aCreator, CXtdRepParamINT aInterface) throws Exception {
		// The caller binds this SPG call to its interface, session creator and caller id. A null
		// interface trips the assertion in CXtdWsvcCaller.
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
	 * Result generator for X3 CALL and x3 LEFT LIST
	 */
	@Override
	protected CXtdWsvcResultXml newWsvcResult(IXtdWsvcCaller aCaller, CAdxResultXml aXmlResult) throws Exception {		
		// The base class calls this to wrap each raw X3 result. The caller is passed along so the
		// result can reach the session.
		return new CXtdWsvcResultXml(aXmlResult, aCaller);
	}


	

}
