package com.ixvodex.axis14.stubs.soapheader;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

/**
 * Locator of the X3 web service CAdxSubProgramXml: gives the binding stub of the endpoint address.
 */
public class CAdxSubProgramXmlServiceLocator extends Service implements CAdxSubProgramXmlService {

	private static final long serialVersionUID = 1L;

	private String pCAdxSubProgramXmlAddress = "http://localhost/adxwsvc/services/CAdxSubProgramXml";

	/** Locator with the default (local) address. */
	public CAdxSubProgramXmlServiceLocator() {
	}

	@Override
	public String getCAdxSubProgramXmlAddress() {
		return pCAdxSubProgramXmlAddress;
	}

	/** Sets the endpoint address, http://HOST:PORT/adxwsvc/services/CAdxSubProgramXml. */
	public void setCAdxSubProgramXmlEndpointAddress(String aAddress) {
		pCAdxSubProgramXmlAddress = aAddress;
	}

	@Override
	public CAdxSubProgramXml getCAdxSubProgramXml() throws ServiceException {
		try {
			return getCAdxSubProgramXml(new URL(pCAdxSubProgramXmlAddress));
		} catch (MalformedURLException e) {
			throw new ServiceException(e);
		}
	}

	@Override
	public CAdxSubProgramXml getCAdxSubProgramXml(URL aPortAddress) throws ServiceException {
		return new CAdxSubProgramXmlSoapBindingStub(aPortAddress, this);
	}
}
