package xtend.session.wsvc;

import com.ixvodex.axis14.stubs.cc.CAdxResultXml;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.server.wsvc.stubs.CXtdWsvcCallX3LeftList;
import xtend.server.wsvc.stubs.CXtdWsvcResultXml;
import xtend.server.wsvc.stubs.IXtdWsvcCaller;
import xtend.session.CXtdSessObject;
import xtend.util.id.CXtdId;

/**
 * WSVC
 *
 * Web service X3 LEFT LIST object
 *****************************************
 *
 * Instanciation + usage
 ***********************
 * <pre>
 * 		CXtdWsvcCallRequestLeftList		wWsvcCall = new CXtdWsvcCallRequestLeftList(..);
 * 		CXtdWsvcResultXml 					wWsvcResult = wWsvcCall.sendMessage(aQueryKey, aQueryValue);
 * </pre>
 */
public class CXtdWsvcCallRequestLeftList extends CXtdWsvcCallX3LeftList<CXtdWsvcResultXml> {

	//*************************************************************************


	/**
	 * wsrvc call + instanciate result via object instance
	 */
	public CXtdWsvcCallRequestLeftList(CXtdId aIdCaller, CXtdSessObject aCreator, CXtdRepParamINT aInterface) throws Exception {
		// Unlike the other call classes, the left-list base constructor takes an extra flag,
		// passed here as true. The caller wraps the id, the session creator and the interface.
		super(new CXtdWsvcCaller(aIdCaller, aCreator, aInterface), true);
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
		// This builds the result object for each left-list response. The raw XML result and the
		// caller are handed through unchanged.
		return new CXtdWsvcResultXml(aXmlResult, aCaller);
	}




}
