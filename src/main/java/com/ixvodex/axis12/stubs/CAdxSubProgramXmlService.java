/*
 * JAX-RPC Service for CAdxSubProgramXml: a String address getter plus two port getters, the second
 * taking an explicit URL.
 */
package com.ixvodex.axis12.stubs;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface CAdxSubProgramXmlService extends Service {
	public String getCAdxSubProgramXmlAddress();
	public CAdxSubProgramXml getCAdxSubProgramXml() throws ServiceException;
	public CAdxSubProgramXml getCAdxSubProgramXml(URL portAddress) throws ServiceException;
}
