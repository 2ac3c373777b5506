/*
 * JAX-RPC Service giving a String address and CAdxWebServiceXmlCC ports, either the default one or
 * one for a caller-supplied URL.
 */
package com.ixvodex.axis14.stubs.cc;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface CAdxWebServiceXmlCCService extends Service {
	public String getCAdxWebServiceXmlCCAddress();
	public CAdxWebServiceXmlCC getCAdxWebServiceXmlCC() throws ServiceException;
	public CAdxWebServiceXmlCC getCAdxWebServiceXmlCC(URL portAddress) throws ServiceException;
}
