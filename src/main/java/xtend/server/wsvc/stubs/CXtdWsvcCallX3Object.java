package xtend.server.wsvc.stubs;

import com.ixvodex.axis14.stubs.cc.CAdxParamKeyValue;
import com.ixvodex.axis14.stubs.cc.CAdxResultXml;
import org.json.JSONObject;

import xtend.server.common.CXtdObjectUtils;
import xtend.server.rsrcxtend.enums.EXtdWsvcObjectAct;
import xtend.server.wsvc.paramxml.CXtdWsvcParamXmlDom;
import xtend.util.CXtdDomUtils;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdIdRsrc;

/**
 * Concrete X3 Object call implementation.
 * Error if a call failed.
 */
@SuppressWarnings("nls")
public abstract class CXtdWsvcCallX3Object<ClassResult extends CXtdWsvcResult>
		extends
			CXtdWsvcCallAbstract<ClassResult> {
	/**
	 * Protected PKG - Web service SOAP calling implementation for X3 objects.
	 */
	protected class CXtdStubCallObj
			extends
				CXtdWsvcCallAbstract<ClassResult>.CXtdStubCall {
		/** Action to X3 object. */
		private Character pAct;
		/** X3 call parameter. */
		private String pParams;
		/** Is parameters in JSON format, else assumed XML format. */
		private boolean pIsJson;
		/** Key parameter set. */
		private CXtdWsvcParamKey pParamKey;

		/**
		 * Constructs the call.
		 * 
		 * @param aAct Action to X3 object.
		 * @param aParams X3 call parameter.
		 * @param aParamJSON Is parameters in JSON format, else assumed XML format.
		 * @param aKeyParam Key parameter set, may be null.
		 */
		@SuppressWarnings("synthetic-access")
		protected CXtdStubCallObj(final Character aAct,
				final String aParams, final boolean aParamJSON,
				final CXtdWsvcParamKey aKeyParam) {
			super();
			pAct = aAct;
			// The aParamJSON argument is not stored, so getParamsXmlStr always takes the XML
			// formatting path.
			pIsJson = false;// Always Xml for X3 objects
			pParamKey = aKeyParam;
			// Null parameters are replaced by an empty string; the key-only constructor always
			// ends up here.
			pParams = (aParams == null) ? "" : aParams;
		}

		/**
		 * Constructs the call without key parameter.
		 * 
		 * @param aAct Action to X3 object.
		 * @param aParams X3 call parameter.
		 * @param aParamJSON Is parameters in JSON format, else assumed XML format.
		 */
		protected CXtdStubCallObj(final Character aAct,
				final String aParams, final boolean aParamJSON) {
			this(aAct, aParams, aParamJSON, null);
		}

		/**
		 * Constructs the call with key parameter.
		 * 
		 * @param aAct Action to X3 object.
		 * @param aKeyParam Key parameter set.
		 */
		protected CXtdStubCallObj(final Character aAct,
				final CXtdWsvcParamKey aKeyParam) {
			this(aAct, null, false, aKeyParam);
		}

		@Override
		protected String getParamsKeyStr() {
			// Format Key parameter if any
			return (pParamKey == null)
					? null
					: pParamKey.descrToString();
		}

		@Override
		protected String getParamsXmlStr() throws Exception {
			// Format X3 parameter
			return pIsJson
					? new JSONObject(pParams).toString(2)
					: CXtdDomUtils.xmlFormat(pParams);
		}

		/**
		 * Run for X3 objects.
		 * {@inheritDoc}
		 */
		@SuppressWarnings({"synthetic-access"})
		@Override
		protected CAdxResultXml run(@SuppressWarnings("unused")
				final String aPubName,
				final boolean aReturnJSON) throws Exception {
			// A null action code is posted as an error before charValue() is reached.
			if (pAct == null) {
				CXtdObjectUtils
						.errPostMsgStr("Null X3 object action code");
			}
			// The four letters match the codes used by runDelete, runModify, runRead and runSave;
			// any other code goes to actionObject.
			switch (pAct.charValue()) {
			// Delete
				case 'D' :
					return getService()
							.delete(getCallCtx()
									.getCallContext(aReturnJSON),
									getPubName(),
									checkParamKey());
				// Modify
				case 'M' :
					return getService()
							.modify(getCallCtx()
									.getCallContext(aReturnJSON),
									getPubName(),
									checkParamKey(),
									pParams);
				// Read
				case 'R' :
					return getService()
							.read(getCallCtx()
									.getCallContext(aReturnJSON),
									getPubName(),
									checkParamKey());
				// Save
				case 'S' :
					return getService()
							.save(getCallCtx()
									.getCallContext(aReturnJSON),
									getPubName(),
									pParams);
				// Other action
				default : {
					if (traceOn()) {
						traceWrite("ActionCode["
								+ pAct
								+ "] - hasKey["
								+ (pParamKey != null && !pParamKey
										.isEmpty())
								+ "]");
					}
					// A non-null key set, even an empty one, selects the key overload; only a null
					// key set sends pParams instead.
					if (pParamKey != null) {
						return getService()
								.actionObject(getCallCtx()
										.getCallContext(aReturnJSON),
										getPubName(),
										pAct.toString(),
										checkParamKey());
					}
					return getService()
							.actionObject(getCallCtx()
									.getCallContext(aReturnJSON),
									getPubName(),
									pAct.toString(),
									pParams);
				}
			}
		}

		/**
		 * @return Non null key parameter set.
		 */
		private CAdxParamKeyValue[] checkParamKey() {
			// A missing key set is sent as the keys of a new empty parameter key, so the stub
			// never gets a null array.
			return (pParamKey != null)
					? pParamKey.getKeys()
					: new CXtdWsvcParamKey().getKeys();
		}
	}

	/**
	 * Constructor for extended classes.
	 * 
	 * @param aCaller Web service caller.
	 * @throws Exception if errors.
	 */
	public CXtdWsvcCallX3Object(final IXtdWsvcCaller aCaller)
			throws Exception {
		super(aCaller);
		// Check interface type
		if (!getInterface().isX3ActionObj()) {
			errPost(CXtdIdRsrc.msg_wsvc_x3obj_badint, getInterface()
					.xtdIdGetStr(),
					getInterface().getType().name());
		}
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * Is Object web service call.
	 * 
	 * @return TRUE if processed interface is X3 Object.
	 */
	@Override
	public boolean isObject() {
		return true;
	}

	/**
	 * Convert DOM parameter to XML.
	 * 
	 * @param aParamObj DOM parameter, might be null.
	 * @return X3 call parameter in XML format.
	 * @throws CXtdException If error.
	 */
	private String dom2XMl(final CXtdWsvcParamXmlDom aParamObj)
			throws CXtdException {
		String wRet = null;
		try {
			// A null DOM parameter is serialized as an empty DOM, so Save, Modify and action calls
			// always send an XML document.
			wRet = (aParamObj != null)
					? aParamObj.toXml(false)
					: new CXtdWsvcParamXmlDom().toXml(false);
		} catch (final Throwable e) {
			// Any serialization failure, including runtime errors, is posted as a CXtdException;
			// wRet stays null if the post returns.
			errPostMsgStr(e,
					"Error serializing XML DOM parameter");
		}
		return wRet;
	}

	/**
	 * Call Save method of web service stub.
	 * 
	 * @param aParamObj X3 call parameter as CXtdWsvcParamXmlDom.
	 * @param aReturnJSON TRUE to ask JSON in result.
	 * @return Result of the call.
	 * @throws CXtdException If error.
	 */
	public ClassResult runSave(
	@SuppressWarnings("hiding")
	final CXtdWsvcParamXmlDom aParamObj, @SuppressWarnings("hiding")
			final boolean aReturnJSON) throws CXtdException {
		// A DOM parameter is always XML, so the JSON parameter flag is fixed to false.
		return runSave(dom2XMl(aParamObj), false, aReturnJSON);
	}

	/**
	 * Call Save method of web service stub.
	 * 
	 * @param aParams X3 call parameter.
	 * @param aParamJSON Is parameters in JSON format, else assumed XML format.
	 * @param aReturnJSON TRUE to ask JSON in result.
	 * @return Result of the call.
	 * @throws CXtdException If error.
	 */
	public ClassResult runSave(
	@SuppressWarnings("hiding")
	final String aParams, @SuppressWarnings("hiding")
	final boolean aParamJSON, @SuppressWarnings("hiding")
			final boolean aReturnJSON) throws CXtdException {
		return super.run(
				new CXtdStubCallObj(EXtdWsvcObjectAct.SAVE
						.getX3Code(),
						aParams,
						aParamJSON),
				aReturnJSON);
	}

	/**
	 * Call Delete method of web service stub.
	 * 
	 * @param aParamKey X3 call parameter as CXtdWsvcParamKey.
	 * @param aReturnJSON TRUE to ask JSON in result.
	 * @return Result of the call.
	 * @throws CXtdException If error.
	 */
	public ClassResult runDelete(
	@SuppressWarnings("hiding")
	final CXtdWsvcParamKey aParamKey, @SuppressWarnings("hiding")
			final boolean aReturnJSON) throws CXtdException {
		// Process call request
		return super.run(new CXtdStubCallObj(EXtdWsvcObjectAct.DELETE
				.getX3Code(), aParamKey), aReturnJSON);
	}

	/**
	 * Call Read method of web service stub.
	 * 
	 * @param aParamKey X3 call parameter as CXtdWsvcParamKey.
	 * @param aReturnJSON TRUE to ask JSON in result.
	 * @return Result of the call.
	 * @throws CXtdException If error.
	 */
	public ClassResult runRead(
	@SuppressWarnings("hiding")
	final CXtdWsvcParamKey aParamKey, @SuppressWarnings("hiding")
			final boolean aReturnJSON) throws CXtdException {
		// Process call request
		return super.run(new CXtdStubCallObj(
				EXtdWsvcObjectAct.READ.getX3Code(),
				aParamKey),
				aReturnJSON);
	}

	/**
	 * Call Modify method of web service stub.
	 * 
	 * @param aParamKey X3 call parameter as CXtdWsvcParamKey.
	 * @param aParamObj X3 call parameter as CXtdWsvcParamXmlDom.
	 * @param aReturnJSON TRUE to ask JSON in result.
	 * @return Result of the call.
	 * @throws CXtdException If error.
	 */
	public ClassResult runModify(
	@SuppressWarnings("hiding")
	final CXtdWsvcParamKey aParamKey, @SuppressWarnings("hiding")
	final CXtdWsvcParamXmlDom aParamObj, @SuppressWarnings("hiding")
			final boolean aReturnJSON) throws CXtdException {
		return runModify(aParamKey,
				dom2XMl(aParamObj),
				false,
				aReturnJSON);
	}

	/**
	 * Call Modify method of web service stub.
	 * 
	 * @param aParamKey X3 call parameter as CXtdWsvcParamKey.
	 * @param aParam X3 call parameter.
	 * @param aParamJSON Is parameters in JSON format, else assumed XML format.
	 * @param aReturnJSON TRUE to ask JSON in result.
	 * @return Result of the call.
	 * @throws CXtdException If error.
	 */
	public ClassResult runModify(
	@SuppressWarnings("hiding")
	final CXtdWsvcParamKey aParamKey, @SuppressWarnings("hiding")
	final String aParam, @SuppressWarnings("hiding")
	final boolean aParamJSON, @SuppressWarnings("hiding")
			final boolean aReturnJSON) throws CXtdException {
		// Process call request
		return super.run(
				new CXtdStubCallObj(EXtdWsvcObjectAct.MODIFY
						.getX3Code(),
						aParam,
						aParamJSON,
						aParamKey),
				aReturnJSON);
	}

	/**
	 * Call actionObject method of web service stub.
	 * 
	 * @param aActionCode Action code.
	 * @param aParamKey X3 call parameter as CXtdWsvcParamKey.
	 * @param aReturnJSON TRUE to ask JSON in result.
	 * @return Result of the call.
	 * @throws CXtdException If error.
	 */
	public ClassResult runActionObject(
	@SuppressWarnings("hiding")
	final Character aActionCode, @SuppressWarnings("hiding")
	final CXtdWsvcParamKey aParamKey, @SuppressWarnings("hiding")
			final boolean aReturnJSON) throws CXtdException {
		// Process call request
		return super.run(
				new CXtdStubCallObj(aActionCode, aParamKey),
				aReturnJSON);
	}

	/**
	 * Call actionObject method of web service stub.
	 * 
	 * @param aActionCode Action code.
	 * @param aParamObj X3 call parameter as CXtdWsvcParamXmlDom.
	 * @param aReturnJSON TRUE to ask JSON in result.
	 * @return Result of the call.
	 * @throws CXtdException If error.
	 */
	public ClassResult runActionObject(
	@SuppressWarnings("hiding")
	final Character aActionCode, @SuppressWarnings("hiding")
	final CXtdWsvcParamXmlDom aParamObj, @SuppressWarnings("hiding")
			final boolean aReturnJSON) throws CXtdException {
		// Goes to the string overload, which builds the call without a key set, so a custom action
		// code sends pParams; the letters D, M, R and S still use an empty key set.
		return runActionObject(aActionCode,
				dom2XMl(aParamObj),
				false,
				aReturnJSON);
	}

	/**
	 * Call actionObject method of web service stub.
	 * 
	 * @param aActionCode Action code.
	 * @param aParam X3 call parameter.
	 * @param aParamJSON Is parameters in JSON format, else assumed XML format.
	 * @param aReturnJSON TRUE to ask JSON in result.
	 * @return Result of the call.
	 * @throws CXtdException If error.
	 */
	public ClassResult runActionObject(
	@SuppressWarnings("hiding")
	final Character aActionCode, @SuppressWarnings("hiding")
	final String aParam, @SuppressWarnings("hiding")
	final boolean aParamJSON, @SuppressWarnings("hiding")
			final boolean aReturnJSON) throws CXtdException {
		return super.run(
				new CXtdStubCallObj(aActionCode,
						aParam,
						aParamJSON),
				aReturnJSON);
	}

	/**
	 * Call deleteLines method of web service stub.
	 * Unavailable feature.
	 * 
	 * @param aParamLine X3 call parameter as CXtdWsvcParamLine.
	 * @return Null.
	 * @throws CXtdException If error.
	 */
	public ClassResult runDeleteLines(
	@SuppressWarnings("hiding")
			final CXtdWsvcParamLine aParamLine) throws CXtdException {
		// The assertion fails only when assertions are enabled; otherwise this returns null
		// without calling the service.
		assert (false) : "Web service method 'deleteLines' is not available";
		return null;
	}

	/**
	 * Call Insert method of web service stub.
	 * Unavailable feature.
	 * 
	 * @param aParamLine X3 call parameter as CXtdWsvcParamLine.
	 * @return Null.
	 * @throws CXtdException If error.
	 */
	public CXtdWsvcResultXml runInsertLines(
	@SuppressWarnings("hiding")
			final CXtdWsvcParamLine aParamLine) throws CXtdException {
		// Same as runDeleteLines: with assertions disabled this returns null and nothing is sent.
		assert (false) : "Web service method 'Insert' is not available";
		return null;
	}
}
