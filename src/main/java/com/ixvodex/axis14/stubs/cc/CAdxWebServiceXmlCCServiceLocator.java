package com.ixvodex.axis14.stubs.cc;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

/**
 * Locator of the X3 web service CAdxWebServiceXmlCC: gives the binding stub of the endpoint address.
 */
public class CAdxWebServiceXmlCCServiceLocator extends Service implements CAdxWebServiceXmlCCService {

	private static final long serialVersionUID = 1L;

	private String pCAdxWebServiceXmlCCAddress = "http://localhost/adxwsvc/services/CAdxWebServiceXmlCC";

	/** Locator with the default (local) address. */
	public CAdxWebServiceXmlCCServiceLocator() {
	}

	@Override
	public String getCAdxWebServiceXmlCCAddress() {
		return pCAdxWebServiceXmlCCAddress;
	}

	/** Sets the endpoint address, http://HOST:PORT/adxwsvc/services/CAdxWebServiceXmlCC. */
	public void setCAdxWebServiceXmlCCEndpointAddress(String aAddress) {
		pCAdxWebServiceXmlCCAddress = aAddress;
	}

	@Override
	public CAdxWebServiceXmlCC getCAdxWebServiceXmlCC() throws ServiceException {
		try {
			return getCAdxWebServiceXmlCC(new URL(pCAdxWebServiceXmlCCAddress));
		} catch (MalformedURLException e) {
			throw new ServiceException(e);
		}
	}

	@Override
	public CAdxWebServiceXmlCC getCAdxWebServiceXmlCC(URL aPortAddress) throws ServiceException {
		return new CAdxWebServiceXmlCCSoapBindingStub(aPortAddress, this);
	}
}
