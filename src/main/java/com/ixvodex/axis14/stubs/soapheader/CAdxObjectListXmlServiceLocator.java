package com.ixvodex.axis14.stubs.soapheader;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

/**
 * Locator of the X3 web service CAdxObjectListXml: gives the binding stub of the endpoint address.
 */
public class CAdxObjectListXmlServiceLocator extends Service implements CAdxObjectListXmlService {

	private static final long serialVersionUID = 1L;

	private String pCAdxObjectListXmlAddress = "http://localhost/adxwsvc/services/CAdxObjectListXml";

	/** Locator with the default (local) address. */
	public CAdxObjectListXmlServiceLocator() {
	}

	@Override
	public String getCAdxObjectListXmlAddress() {
		return pCAdxObjectListXmlAddress;
	}

	/** Sets the endpoint address, http://HOST:PORT/adxwsvc/services/CAdxObjectListXml. */
	public void setCAdxObjectListXmlEndpointAddress(String aAddress) {
		pCAdxObjectListXmlAddress = aAddress;
	}

	@Override
	public CAdxObjectListXml getCAdxObjectListXml() throws ServiceException {
		try {
			return getCAdxObjectListXml(new URL(pCAdxObjectListXmlAddress));
		} catch (MalformedURLException e) {
			throw new ServiceException(e);
		}
	}

	@Override
	public CAdxObjectListXml getCAdxObjectListXml(URL aPortAddress) throws ServiceException {
		return new CAdxObjectListXmlSoapBindingStub(aPortAddress, this);
	}
}
