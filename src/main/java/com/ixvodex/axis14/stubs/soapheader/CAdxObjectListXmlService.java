/*
 * JAX-RPC Service for this package's CAdxObjectListXml: a String address getter and two port
 * getters, one of them for an explicit URL.
 */
package com.ixvodex.axis14.stubs.soapheader;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface CAdxObjectListXmlService extends Service {
  public String getCAdxObjectListXmlAddress();

  public CAdxObjectListXml getCAdxObjectListXml() throws ServiceException;

  public CAdxObjectListXml getCAdxObjectListXml(URL portAddress) throws ServiceException;
}
