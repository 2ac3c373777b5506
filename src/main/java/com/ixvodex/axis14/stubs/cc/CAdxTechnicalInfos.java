package com.ixvodex.axis14.stubs.cc;

import java.io.Serializable;

/**
 * Technical infos of an X3 web service call: pool usage, durations (ms), process report and trace.
 */
public class CAdxTechnicalInfos implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean pBusy;
	private boolean pChangeLanguage;
	private boolean pChangeUserId;
	private boolean pFlushAdx;
	private double pLoadWebsDuration;
	private int pNbDistributionCycle;
	private double pPoolDistribDuration;
	private int pPoolEntryIdx;
	private double pPoolExecDuration;
	private double pPoolRequestDuration;
	private double pPoolWaitDuration;
	private String pProcessReport;
	private int pProcessReportSize;
	private boolean pReloadWebs;
	private boolean pResumitAfterDBOpen;
	private int pRowInDistribStack;
	private double pTotalDuration;
	private String pTraceRequest;
	private int pTraceRequestSize;

	/** Empty infos. */
	public CAdxTechnicalInfos() {
	}

	/** True if the pool was busy. */
	public boolean isBusy() { return pBusy; }
	/** Sets the busy flag. */
	public void setBusy(boolean aBusy) { pBusy = aBusy; }

	/** True if the language of the pool entry was changed. */
	public boolean isChangeLanguage() { return pChangeLanguage; }
	/** Sets the change-language flag. */
	public void setChangeLanguage(boolean aChangeLanguage) { pChangeLanguage = aChangeLanguage; }

	/** True if the user of the pool entry was changed. */
	public boolean isChangeUserId() { return pChangeUserId; }
	/** Sets the change-user flag. */
	public void setChangeUserId(boolean aChangeUserId) { pChangeUserId = aChangeUserId; }

	/** True if the X3 process was flushed. */
	public boolean isFlushAdx() { return pFlushAdx; }
	/** Sets the flush flag. */
	public void setFlushAdx(boolean aFlushAdx) { pFlushAdx = aFlushAdx; }

	/** Duration of the loading of the web service description. */
	public double getLoadWebsDuration() { return pLoadWebsDuration; }
	/** Sets the duration of the loading of the web service description. */
	public void setLoadWebsDuration(double aLoadWebsDuration) { pLoadWebsDuration = aLoadWebsDuration; }

	/** Number of distribution cycles. */
	public int getNbDistributionCycle() { return pNbDistributionCycle; }
	/** Sets the number of distribution cycles. */
	public void setNbDistributionCycle(int aNbDistributionCycle) { pNbDistributionCycle = aNbDistributionCycle; }

	/** Duration of the distribution in the pool. */
	public double getPoolDistribDuration() { return pPoolDistribDuration; }
	/** Sets the duration of the distribution in the pool. */
	public void setPoolDistribDuration(double aPoolDistribDuration) { pPoolDistribDuration = aPoolDistribDuration; }

	/** Index of the pool entry used. */
	public int getPoolEntryIdx() { return pPoolEntryIdx; }
	/** Sets the index of the pool entry used. */
	public void setPoolEntryIdx(int aPoolEntryIdx) { pPoolEntryIdx = aPoolEntryIdx; }

	/** Duration of the execution. */
	public double getPoolExecDuration() { return pPoolExecDuration; }
	/** Sets the duration of the execution. */
	public void setPoolExecDuration(double aPoolExecDuration) { pPoolExecDuration = aPoolExecDuration; }

	/** Duration of the request in the pool. */
	public double getPoolRequestDuration() { return pPoolRequestDuration; }
	/** Sets the duration of the request in the pool. */
	public void setPoolRequestDuration(double aPoolRequestDuration) { pPoolRequestDuration = aPoolRequestDuration; }

	/** Duration of the wait for a pool entry. */
	public double getPoolWaitDuration() { return pPoolWaitDuration; }
	/** Sets the duration of the wait for a pool entry. */
	public void setPoolWaitDuration(double aPoolWaitDuration) { pPoolWaitDuration = aPoolWaitDuration; }

	/** Process report. */
	public String getProcessReport() { return pProcessReport; }
	/** Sets the process report. */
	public void setProcessReport(String aProcessReport) { pProcessReport = aProcessReport; }

	/** Size of the process report. */
	public int getProcessReportSize() { return pProcessReportSize; }
	/** Sets the size of the process report. */
	public void setProcessReportSize(int aProcessReportSize) { pProcessReportSize = aProcessReportSize; }

	/** True if the web service description was reloaded. */
	public boolean isReloadWebs() { return pReloadWebs; }
	/** Sets the reload flag. */
	public void setReloadWebs(boolean aReloadWebs) { pReloadWebs = aReloadWebs; }

	/** True if the call was resubmitted after the opening of the database. */
	public boolean isResumitAfterDBOpen() { return pResumitAfterDBOpen; }
	/** Sets the resubmit flag. */
	public void setResumitAfterDBOpen(boolean aResumitAfterDBOpen) { pResumitAfterDBOpen = aResumitAfterDBOpen; }

	/** Row in the distribution stack. */
	public int getRowInDistribStack() { return pRowInDistribStack; }
	/** Sets the row in the distribution stack. */
	public void setRowInDistribStack(int aRowInDistribStack) { pRowInDistribStack = aRowInDistribStack; }

	/** Total duration of the call. */
	public double getTotalDuration() { return pTotalDuration; }
	/** Sets the total duration of the call. */
	public void setTotalDuration(double aTotalDuration) { pTotalDuration = aTotalDuration; }

	/** Trace of the request. */
	public String getTraceRequest() { return pTraceRequest; }
	/** Sets the trace of the request. */
	public void setTraceRequest(String aTraceRequest) { pTraceRequest = aTraceRequest; }

	/** Size of the trace of the request. */
	public int getTraceRequestSize() { return pTraceRequestSize; }
	/** Sets the size of the trace of the request. */
	public void setTraceRequestSize(int aTraceRequestSize) { pTraceRequestSize = aTraceRequestSize; }
}
