/*
 * Builds the stub-layer CAdxResultXml from an internal bus IWsvcResult. It copies the messages,
 * the data, an ok flag and every technical timing and trace field into the stub setters. A null
 * result yields a result with an empty message array and nothing else set.
 */
package xtend.server.wsvc.bus;

import com.ixvodex.axis14.stubs.cc.CAdxMessage;
import com.ixvodex.axis14.stubs.cc.CAdxResultXml;
import com.ixvodex.axis14.stubs.cc.CAdxTechnicalInfos;
import com.ixvodex.x3web.bus.wsvc.IWsvcResult;
import com.ixvodex.x3web.bus.wsvc.IWsvcResultMessage;
import com.ixvodex.x3web.bus.wsvc.IWsvcResultTechInfos;

import java.util.Iterator;

public class CXtdWsvcBusResultXml extends CAdxResultXml {

	private static final long serialVersionUID = 1L;

	public CXtdWsvcBusResultXml(IWsvcResult aResult) {
		init(aResult);
	}

	private void init(IWsvcResult aResult) {
		// The array is sized from getNbMessages; each message from the iterator then fills the
		// next slot in order.
		CAdxMessage[] messages = new CAdxMessage[aResult == null ? 0 : aResult.getNbMessages()];
   		if (aResult!=null) {
   			int i=0;
   			Iterator<IWsvcResultMessage> it = aResult.getMessages();
   			while(it.hasNext()) {
   				IWsvcResultMessage rm = it.next();
   				CAdxMessage m = new CAdxMessage();
   				m.setMessage(rm.getMessage());
   				// The message type is sent as the decimal string of the type's numeric value.
   				m.setType(Integer.toString(rm.getTyp().getValue()));
   				messages[i] = m;
   				i++;
   			}
   		}
   		// The messages are set before the null check, so even a null result returns an empty,
   		// non-null message array.
   		super.setMessages(messages);
   		if (aResult == null) {
   			return;
   		}
   		super.setResultXml(aResult.getData());
		// The status is 1 when the result reports ok and 0 otherwise.
		super.setStatus(aResult.getStatus().isOk() ? 1 : 0);

		// Each technical field is copied one-to-one into a new CAdxTechnicalInfos object attached
		// to this result.
		CAdxTechnicalInfos ti = new CAdxTechnicalInfos();
		IWsvcResultTechInfos rti = aResult.getTechInfos();
		ti.setBusy(rti.isBusy());
		ti.setChangeLanguage(rti.isChangeLanguage());
		ti.setChangeUserId(rti.isChangeUserId());
		ti.setFlushAdx(rti.isFlushAdx());
		ti.setLoadWebsDuration(rti.getLoadWebsDuration());
		ti.setNbDistributionCycle(rti.getNbDistributionCycle());
		ti.setPoolDistribDuration(rti.getPoolDistribDuration());		
		ti.setPoolEntryIdx(rti.getPoolEntryIdx());		
		ti.setPoolExecDuration(rti.getPoolExecDuration());		
		ti.setPoolRequestDuration(rti.getPoolRequestDuration());		
		ti.setPoolWaitDuration(rti.getPoolWaitDuration());		
		ti.setProcessReport(rti.getProcessReport());		
		ti.setProcessReportSize(rti.getProcessReportSize());		
		ti.setReloadWebs(rti.isReloadWebs());
		ti.setResumitAfterDBOpen(rti.isResumitAfterDBOpen());
		ti.setRowInDistribStack(rti.getRowInDistribStack());
		ti.setTotalDuration(rti.getTotalDuration());
		ti.setTraceRequest(rti.getTraceRequest());
		ti.setTraceRequestSize(rti.getTraceRequestSize());
		super.setTechnicalInfos(ti);
	}
	
	

}
