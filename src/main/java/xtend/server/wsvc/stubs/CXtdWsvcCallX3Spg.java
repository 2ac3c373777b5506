package xtend.server.wsvc.stubs;

import com.ixvodex.axis14.stubs.cc.CAdxResultXml;
import org.json.JSONObject;

import xtend.server.wsvc.paramxml.CXtdWsvcParamXmlDom;
import xtend.util.CXtdDomUtils;
import xtend.util.id.CXtdIdRsrc;

/**
 * Concrete X3 SPG call implementation.
 * Error if a call failed.
 */
@SuppressWarnings("nls")
public abstract class CXtdWsvcCallX3Spg<ClassResult extends CXtdWsvcResult>
		extends
			CXtdWsvcCallAbstract<ClassResult> {
	/**
	 * Protected PKG - Web service SOAP calling implementation for X3 SPG programs.
	 */
	protected class CXtdStubCallSpg
			extends
				CXtdWsvcCallAbstract<ClassResult>.CXtdStubCall {
		/** X3 call parameter. */
		private String pParams;
		/** Is parameters in JSON format, else assumed XML format. */
		private boolean pIsJson;

		/**
		 * Constructor for extended classes.
		 * 
		 * @param aParams X3 call parameter.
		 * @param aParamJSON Is parameters in JSON format, else assumed XML format.
		 */
		protected CXtdStubCallSpg(final String aParams,
				final boolean aParamJSON) {
			super();
			// Null parameters become an empty string, so getParamsXmlStr and the service never
			// receive null.
			pParams = (aParams == null) ? "" : aParams;
			pIsJson = aParamJSON;
		}

		@Override
		protected CAdxResultXml run(@SuppressWarnings("unused")
				final String aPubName,
				final boolean aReturnJSON) throws Exception {
			// The passed public name is ignored; the one in the calling context is used.
			return getService()
					.run(getCallCtx().getCallContext(aReturnJSON),
							getPubName(),
							pParams);
		}

		@Override
		protected String getParamsKeyStr() {
			return null;
		}

		@Override
		protected String getParamsXmlStr() throws Exception {
			// JSON parameters are pretty-printed with a two-space indent, and anything else is
			// formatted as XML, for trace and error reports only.
			return pIsJson
					? new JSONObject(pParams).toString(2)
					: CXtdDomUtils.xmlFormat(pParams);
		}
	}

	/**
	 * Constructor for extended classes.
	 * 
	 * @param aCaller Web service caller.
	 * @throws Exception If errors.
	 */
	public CXtdWsvcCallX3Spg(final IXtdWsvcCaller aCaller)
			throws Exception {
		super(aCaller);
		// Check interface type
		if (!getInterface().isX3SupProgCall()) {
			errPost(CXtdIdRsrc.msg_wsvc_x3spg_badint, getInterface()
					.xtdIdGetStr(),
					getInterface().getType().name());
		}
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * Is SPG web service call.
	 * 
	 * @return TRUE if processed interface is X3 SPG.
	 */
	@Override
	public boolean isSpgm() {
		return true;
	}

	/**
	 * Call Run method of web service stub.
	 * 
	 * @param aParams X3 call parameter as CXtdWsvcParamXmlDom.
	 * @return Result of the call.
	 * @throws Exception Something went wrong.
	 */
	public ClassResult run(@SuppressWarnings("hiding")
	final CXtdWsvcParamXmlDom aParams) throws Exception {
		// A null DOM becomes a null string, which the stub call turns into an empty one. This
		// overload always sends XML and asks for an XML result.
		return run(aParams == null
				? null
				: aParams.toXml(false), false, false);
	}

	/**
	 * Call Run method of web service stub.
	 * 
	 * @param aParams X3 call parameter.
	 * @param aParamJSON Is parameters in JSON format, else assumed XML format.
	 * @param aReturnJSON TRUE to ask JSON in result.
	 * @return Result of the call.
	 * @throws Exception Something went wrong.
	 */
	public ClassResult run(
	@SuppressWarnings("hiding")
	final String aParams, @SuppressWarnings("hiding")
	final boolean aParamJSON, @SuppressWarnings("hiding")
			final boolean aReturnJSON) throws Exception {
		// Process call request
		return super.run(new CXtdStubCallSpg(aParams, aParamJSON),
				aReturnJSON);
	}
}
