package xtend.server.wsvc.stubs;

import com.ixvodex.axis14.stubs.cc.CAdxResultXml;

import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdIdRsrc;

/**
 * Concrete X3 Left list call implementation.
 * Error if a call failed.
 */
@SuppressWarnings("nls")
public abstract class CXtdWsvcCallX3LeftList<ClassResult extends CXtdWsvcResult>
		extends
			CXtdWsvcCallAbstract<ClassResult> {
	/**
	 * Protected PKG - Web service SOAP calling implementation for X3 left list business objects.
	 */
	protected class CXtdStubCallLeftList
			extends
				CXtdWsvcCallAbstract<ClassResult>.CXtdStubCall {
		/** X3 callParameter as CXtdWsvcParamKey. */
		private CXtdWsvcParamKey pParam = null;
		/** Maxi size expected to be returned by SAGEX3. */
		private int pReturnedSize;

		/**
		 * Constructor for extended classes.
		 * 
		 * @param aParam X3 callParameter as CXtdWsvcParamKey.
		 * @param aReturnedSize Maxi size expected to be returned by SAGEX3.
		 */
		@SuppressWarnings("synthetic-access")
		protected CXtdStubCallLeftList(final CXtdWsvcParamKey aParam,
				final int aReturnedSize) {
			super();
			// A null parameter becomes an empty key set, so the query is always sent with a
			// non-null key array.
			pParam = (aParam == null)
					? new CXtdWsvcParamKey()
					: aParam;
			pReturnedSize = aReturnedSize;
		}

		@SuppressWarnings("synthetic-access")
		@Override
		protected CAdxResultXml run(final String aPubName,
				final boolean aReturnJSON) throws Exception {
			final CXtdWsvcCtxCall wCtx = getCallCtx();
			// The passed public name is ignored; the one in the calling context is used.
			return getService().query(wCtx.getCallContext(aReturnJSON),
					wCtx.getPubName(),
					pParam.getKeys(),
					pReturnedSize);
		}

		@Override
		protected String getParamsKeyStr() {
			return pParam.descrToString();
		}

		@Override
		protected String getParamsXmlStr() {
			// Left list calls only carry keys, so traces and error reports show the key string and
			// no parameter block.
			return null;
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param aCaller Web service caller.
	 * @param aCheckINT TRUE to check interface type.
	 * @throws Exception If error.
	 */
	public CXtdWsvcCallX3LeftList(final IXtdWsvcCaller aCaller,
			final boolean aCheckINT) throws Exception {
		super(aCaller);
		// Check interface type
		if (aCheckINT && !getInterface().isX3LeftListCall()) {
			errPost(CXtdIdRsrc.msg_wsvc_llst_badint, getInterface()
					.xtdIdGetStr(),
					getInterface().getType().name());

		}
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * Is Left list web service call.
	 * 
	 * @return TRUE if processed interface is X3 left List business object.
	 */
	@Override
	public boolean isLeftList() {
		return true;
	}

	/**
	 * Call Left list method of web service stub.
	 * 
	 * @param aParam X3 call parameter.
	 * @param aReturnedSize Maxi size expected to be returned by SAGEX3.
	 * @param aReturnJSON TRUE to ask JSON in result.
	 * @return Result of the call.
	 * @throws CXtdException If error.
	 */
	public ClassResult query(@SuppressWarnings("hiding")
	final CXtdWsvcParamKey aParam,
	@SuppressWarnings("hiding")
	final int aReturnedSize, @SuppressWarnings("hiding")
			final boolean aReturnJSON) throws CXtdException {
		// Trace only
		if (traceOn()) {
			traceWrite("KEY/VALUE ARRAY");
			traceWrite("Returned size[" + aReturnedSize + "]");
			// A null parameter traces as "None", while the stub call sends an empty key set.
			traceWrite(aParam == null
					? "None"
					: aParam.descrToString());
		}
		// Process call request
		return super.run(new CXtdStubCallLeftList(aParam, aReturnedSize),
				aReturnJSON);
	}
}
