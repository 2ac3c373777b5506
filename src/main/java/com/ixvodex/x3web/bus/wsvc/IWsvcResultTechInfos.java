package com.ixvodex.x3web.bus.wsvc;

/**
 * Technical information of a web service call (durations in ms).<br>
 */
public interface IWsvcResultTechInfos {

	/** @return true if the pool was busy */
	boolean isBusy();

	/** @return true if the language of the pool entry was changed */
	boolean isChangeLanguage();

	/** @return true if the user of the pool entry was changed */
	boolean isChangeUserId();

	/** @return true if the pool entry was flushed */
	boolean isFlushAdx();

	/** @return true if the web services were reloaded */
	boolean isReloadWebs();

	/** @return true if the call was resubmitted after opening the database */
	boolean isResumitAfterDBOpen();

	/** @return duration of the reload of the web services */
	double getLoadWebsDuration();

	/** @return duration of the distribution in the pool */
	double getPoolDistribDuration();

	/** @return duration of the execution */
	double getPoolExecDuration();

	/** @return duration of the request in the pool */
	double getPoolRequestDuration();

	/** @return duration of the wait for a pool entry */
	double getPoolWaitDuration();

	/** @return total duration */
	double getTotalDuration();

	/** @return number of distribution cycles */
	int getNbDistributionCycle();

	/** @return index of the pool entry used */
	int getPoolEntryIdx();

	/** @return row in the distribution stack */
	int getRowInDistribStack();

	/** @return size of the process report */
	int getProcessReportSize();

	/** @return size of the request trace */
	int getTraceRequestSize();

	/** @return the process report */
	String getProcessReport();

	/** @return the request trace */
	String getTraceRequest();
}
