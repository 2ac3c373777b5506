/*
 * JAX-RPC Service for this package's CAdxObjectXml, giving a String address and ports, either the
 * default one or one for a given URL.
 */
package com.ixvodex.axis14.stubs.soapheader;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface CAdxObjectXmlService extends Service {
  public String getCAdxObjectXmlAddress();

  public CAdxObjectXml getCAdxObjectXml() throws ServiceException;

  public CAdxObjectXml getCAdxObjectXml(URL portAddress) throws ServiceException;
}
