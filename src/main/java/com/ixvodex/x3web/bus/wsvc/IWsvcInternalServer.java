package com.ixvodex.x3web.bus.wsvc;

import com.ixvodex.x3web.bus.IX3WebService;

/**
 * A web service server living in the same JVM, reached without SOAP.<br>
 */
public interface IWsvcInternalServer extends IX3WebService {

	/**
	 * Run a web service.
	 * @param aCtx calling context
	 * @param aAction action
	 * @param aKey key of the object (null when the action has none)
	 * @param aDataXml input XML (null when the action has none)
	 * @param aListSize maximum size of a list (LIST)
	 * @return the result
	 */
	IWsvcResult execWsvc(IWsvcHeaderCtx aCtx, EWsvcAction aAction, IWsvcKey aKey, String aDataXml, int aListSize);

	/**
	 * Delete lines of a block of an object.
	 * @param aCtx calling context
	 * @param aKey key of the object
	 * @param aBlocKey block
	 * @param aLineKeys the lines
	 * @return the result
	 */
	IWsvcResult execWsvcDeleteLines(IWsvcHeaderCtx aCtx, IWsvcKey aKey, String aBlocKey, String[] aLineKeys);

	/**
	 * Insert a line in a block of an object.
	 * @param aCtx calling context
	 * @param aKey key of the object
	 * @param aBlocKey block
	 * @param aLineKey the line after which to insert
	 * @param aLineXml the line
	 * @return the result
	 */
	IWsvcResult execWsvcInsertLines(IWsvcHeaderCtx aCtx, IWsvcKey aKey, String aBlocKey, String aLineKey, String aLineXml);

	/**
	 * Information about a web service.
	 * @param aCtx calling context
	 * @param aInfos the information asked
	 * @return the result
	 */
	IWsvcResult getWsvcInfos(IWsvcHeaderCtx aCtx, EWsvcInfos aInfos);
}
