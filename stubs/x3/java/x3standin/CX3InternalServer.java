// Part of the X3 ERP stand-in (stubs/x3): a small working replacement of the X3 ERP for the Xtend server.
package x3standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.ixvodex.axis14.stubs.cc.CAdxCallContext;
import com.ixvodex.axis14.stubs.cc.CAdxMessage;
import com.ixvodex.axis14.stubs.cc.CAdxParamKeyValue;
import com.ixvodex.axis14.stubs.cc.CAdxResultXml;
import com.ixvodex.axis14.stubs.cc.CAdxTechnicalInfos;
import com.ixvodex.x3web.bus.CX3WebServiceRegistrar;
import com.ixvodex.x3web.bus.IX3WebServiceId;
import com.ixvodex.x3web.bus.wsvc.EWsvcAction;
import com.ixvodex.x3web.bus.wsvc.EWsvcInfos;
import com.ixvodex.x3web.bus.wsvc.EWsvcMsgType;
import com.ixvodex.x3web.bus.wsvc.EWsvcStatus;
import com.ixvodex.x3web.bus.wsvc.IWsvcHeaderCtx;
import com.ixvodex.x3web.bus.wsvc.IWsvcInternalServer;
import com.ixvodex.x3web.bus.wsvc.IWsvcKey;
import com.ixvodex.x3web.bus.wsvc.IWsvcKeyPart;
import com.ixvodex.x3web.bus.wsvc.IWsvcResult;
import com.ixvodex.x3web.bus.wsvc.IWsvcResultMessage;
import com.ixvodex.x3web.bus.wsvc.IWsvcResultTechInfos;

/**
 * The in-process web service server of the stand-in, as the X3 web service server offers it to the web applications
 * of the same JVM: registered in the JVM-wide {@link CX3WebServiceRegistrar} (of the class loader of these classes),
 * each call answered by the in-memory X3 folder {@link CX3Folder} as its SOAP service answers it. The calls are
 * counted.
 */
public final class CX3InternalServer implements IWsvcInternalServer, IX3WebServiceId {

	private static final AtomicInteger sCalls = new AtomicInteger();
	private static CX3InternalServer sRegistered;

	private CX3InternalServer() {
	}

	/** Registers the server in the registrar, unless it is registered. */
	public static synchronized void register() {
		if (sRegistered != null) return;
		sRegistered = new CX3InternalServer();
		CX3WebServiceRegistrar.getRegistrar().registerService(sRegistered, sRegistered);
	}

	/** Unregisters the server, if it is registered. */
	public static synchronized void unregister() {
		if (sRegistered == null) return;
		CX3WebServiceRegistrar.getRegistrar().unregisterService(sRegistered);
		sRegistered = null;
	}

	/** @return the number of calls answered in process since the start */
	public static int getCalls() {
		return sCalls.get();
	}

	@Override
	public String getId() {
		return "X3 stand-in web service server, folder " + CX3Folder.FOLDER;
	}

	@Override
	public boolean isServiceId(Class<?> aServiceInterface) {
		return aServiceInterface.isInstance(this);
	}

	@Override
	public IWsvcResult execWsvc(IWsvcHeaderCtx aCtx, EWsvcAction aAction, IWsvcKey aKey, String aDataXml, int aListSize) {
		sCalls.incrementAndGet();
		CAdxCallContext wCtx = callContext(aCtx);
		String wName = aCtx.getWebServiceId();
		switch (aAction) {
			case EXEC: return new CResult(CX3Folder.get().run(wCtx, wName, aDataXml));
			case CREATE: return new CResult(CX3Folder.get().save(wCtx, wName, aDataXml));
			case DELETE: return new CResult(CX3Folder.get().delete(wCtx, wName, keys(aKey)));
			case READ: return new CResult(CX3Folder.get().read(wCtx, wName, keys(aKey)));
			case LIST: return new CResult(CX3Folder.get().query(wCtx, wName, keys(aKey), aListSize));
			case MODIFY: return new CResult(CX3Folder.get().modify(wCtx, wName, keys(aKey), aDataXml));
			default: return new CResult(CX3Folder.get().notPublished(aAction.name(), wName));
		}
	}

	@Override
	public IWsvcResult execWsvcDeleteLines(IWsvcHeaderCtx aCtx, IWsvcKey aKey, String aBlocKey, String[] aLineKeys) {
		sCalls.incrementAndGet();
		return new CResult(CX3Folder.get().notPublished("deleteLines", aCtx.getWebServiceId()));
	}

	@Override
	public IWsvcResult execWsvcInsertLines(IWsvcHeaderCtx aCtx, IWsvcKey aKey, String aBlocKey, String aLineKey, String aLineXml) {
		sCalls.incrementAndGet();
		return new CResult(CX3Folder.get().notPublished("insertLines", aCtx.getWebServiceId()));
	}

	@Override
	public IWsvcResult getWsvcInfos(IWsvcHeaderCtx aCtx, EWsvcInfos aInfos) {
		sCalls.incrementAndGet();
		return new CResult(CX3Folder.get().notPublished(aInfos == EWsvcInfos.XSD ? "getDataXmlSchema" : "getDescription", aCtx.getWebServiceId()));
	}

	// The SOAP call context of the calling context
	private static CAdxCallContext callContext(IWsvcHeaderCtx aCtx) {
		CAdxCallContext wCtx = new CAdxCallContext();
		wCtx.setPoolAlias(aCtx.getPoolAlias());
		wCtx.setCodeLang(aCtx.getLanguage());
		wCtx.setCodeUser(aCtx.getUserId());
		wCtx.setPassword(aCtx.getPassword());
		wCtx.setRequestConfig(aCtx.getRequestConfig());
		return wCtx;
	}

	// The SOAP key of the key
	private static CAdxParamKeyValue[] keys(IWsvcKey aKey) {
		List<CAdxParamKeyValue> wKeys = new ArrayList<>();
		for (IWsvcKeyPart xPart : aKey) {
			CAdxParamKeyValue wKey = new CAdxParamKeyValue();
			wKey.setKey(xPart.getId());
			wKey.setValue(xPart.getValue());
			wKeys.add(wKey);
		}
		return wKeys.toArray(new CAdxParamKeyValue[0]);
	}

	/** The folder's answer as a result of the bus. */
	private static final class CResult implements IWsvcResult, IWsvcResultTechInfos {

		private final CAdxResultXml pResult;
		private final CAdxTechnicalInfos pInfos;
		private final List<IWsvcResultMessage> pMessages = new ArrayList<>();

		CResult(CAdxResultXml aResult) {
			pResult = aResult;
			pInfos = aResult.getTechnicalInfos();
			for (CAdxMessage xMessage : aResult.getMessages()) {
				EWsvcMsgType wType = EWsvcMsgType.ERROR;
				for (EWsvcMsgType xType : EWsvcMsgType.values()) if (String.valueOf(xType.getValue()).equals(xMessage.getType())) wType = xType;
				EWsvcMsgType wTyp = wType;
				pMessages.add(new IWsvcResultMessage() {
					@Override public String getMessage() { return xMessage.getMessage(); }
					@Override public EWsvcMsgType getTyp() { return wTyp; }
				});
			}
		}

		@Override public int getNbMessages() { return pMessages.size(); }
		@Override public Iterator<IWsvcResultMessage> getMessages() { return pMessages.iterator(); }
		@Override public String getData() { return pResult.getResultXml(); }
		@Override public EWsvcStatus getStatus() { return pResult.getStatus() == 1 ? EWsvcStatus.OK : EWsvcStatus.ERROR; }
		@Override public IWsvcResultTechInfos getTechInfos() { return this; }

		@Override public boolean isBusy() { return pInfos.isBusy(); }
		@Override public boolean isChangeLanguage() { return pInfos.isChangeLanguage(); }
		@Override public boolean isChangeUserId() { return pInfos.isChangeUserId(); }
		@Override public boolean isFlushAdx() { return pInfos.isFlushAdx(); }
		@Override public boolean isReloadWebs() { return pInfos.isReloadWebs(); }
		@Override public boolean isResumitAfterDBOpen() { return pInfos.isResumitAfterDBOpen(); }
		@Override public double getLoadWebsDuration() { return pInfos.getLoadWebsDuration(); }
		@Override public double getPoolDistribDuration() { return pInfos.getPoolDistribDuration(); }
		@Override public double getPoolExecDuration() { return pInfos.getPoolExecDuration(); }
		@Override public double getPoolRequestDuration() { return pInfos.getPoolRequestDuration(); }
		@Override public double getPoolWaitDuration() { return pInfos.getPoolWaitDuration(); }
		@Override public double getTotalDuration() { return pInfos.getTotalDuration(); }
		@Override public int getNbDistributionCycle() { return pInfos.getNbDistributionCycle(); }
		@Override public int getPoolEntryIdx() { return pInfos.getPoolEntryIdx(); }
		@Override public int getRowInDistribStack() { return pInfos.getRowInDistribStack(); }
		@Override public int getProcessReportSize() { return pInfos.getProcessReportSize(); }
		@Override public int getTraceRequestSize() { return pInfos.getTraceRequestSize(); }
		@Override public String getProcessReport() { return pInfos.getProcessReport(); }
		@Override public String getTraceRequest() { return pInfos.getTraceRequest(); }
	}
}
