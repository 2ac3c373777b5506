/*
 * Describes the read-only view of an ajax response: the body with its mime type, length and
 * encoding, three message lists (errors, warnings, infos) with presence checks, and the call
 * timer.
 */
package xtend.ajax.util;

import com.ixvodex.util.CXTimer;

/**
 * Interface to handle http response as result of ajax server request
 * 
 */
public interface IXtdAjaxResult
{
	public abstract String getResponseBody();
	public abstract int getResponseBodyLength();
	public abstract String getResponseMimeType();
	public abstract String getResponseEncoding();
	public abstract boolean hasMessage();

	public abstract boolean hasMsgErr();

	public abstract boolean hasMsgWarn();

	public abstract boolean hasMsgInfo();

	public abstract String[] getMsgErrLst();

	public abstract String[] getMsgWarnLst();

	public abstract String[] getMsgInfoLst();

	public abstract CXTimer getTimer();

}
