/*
 * Collects named performance measures as strings and renders them as a marked text block. Each
 * entry becomes "$PRF_key_value", framed by begin and end markers built from the id. The static
 * commentStart and commentStop wrap that block in a comment that fits the response type, so it can
 * be embedded in JSON, in markup, or sent as plain text. toString runs the start, body and stop
 * steps in order.
 */
package xtend.util;

import com.ixvodex.util.CXStringUtils;
import com.ixvodex.util.CXTimer;

import java.util.Iterator;
import java.util.Map;

import xtend.server.common.CXtdObjectUtils;
import xtend.util.http.CXtdHttpParamPerfs;
import xtend.util.id.CXtdId;
import xtend.util.list.CXtdMap;

public class CXtdPerfInfo
{
	private CXtdMap<String, String> pData;
	private CXtdId pId;

	public CXtdPerfInfo(String id)
	{
		this(new CXtdId(id));
	}

	public CXtdPerfInfo(CXtdId id)
	{
		// A null or invalid id is dropped here, and the block is then labelled NOID.
		pId = (id != null && id.isValid()) ? id : null;
		pData = new CXtdMap<String, String>();
	}

	public void put(String id, double val)
	{
		// Every value is stored as text, so the put overloads differ only in how they format it.
		pData.put(id, Double.toString(val));
	}

	public void put(String id, long val)
	{
		pData.put(id, Long.toString(val));
	}

	public void put(String id, boolean val)
	{
		pData.put(id, CXtdObjectUtils.bool2Str(val));
	}

	public void put(String id, String val)
	{
		pData.put(id, val);
	}

	public String getContent(CXtdHttpParamPerfs perfs)
	{
		return appendToSb(null, perfs).toString();
	}

	public StringBuilder appendToSb(StringBuilder sb, CXtdHttpParamPerfs perfs)
	{
		if (sb==null) sb = new StringBuilder();
		// With no entries, nothing is written, not even the begin and end markers.
		if (pData==null || pData.isEmpty()) return sb;
		// The id's separator is swapped for "_" so it cannot clash with the marker syntax; for
		// example, id "a-b" in a non-JSON response gives "$PRF_BEGIN_a_b".
		String id = pId!=null ? CXStringUtils.strReplaceAll(pId.getStrId(), perfs.isJson() ? "*" : "-", "_") : "NOID";
		sb.append("$PRF_BEGIN_").append(id);
		Iterator<Map.Entry<String, String>> it = pData.getIterator();
		while(it.hasNext())
		{
			Map.Entry<String, String> e = it.next();
			// For example, put("TIM", 12L) yields "$PRF_TIM_12".
			sb.append("$PRF_").append(e.getKey()).append("_").append(e.getValue());
		}
		sb.append("$PRF_END_").append(id);
		return sb;
	}

	public String toString(CXtdHttpParamPerfs perfs)
	{
		// A null perfs gives an empty string, whereas getContent and appendToSb call
		// perfs.isJson() and need it non-null.
		if (perfs==null) return "";
		StringBuilder sb = commentStart(perfs, null);
		appendToSb(sb, perfs);
		commentStop(perfs, sb);
		return sb.toString();
	}

	public static StringBuilder commentStart(CXtdHttpParamPerfs perfs, StringBuilder sb)
	{
		if (perfs==null) return new StringBuilder();
		return commentStart(perfs.getType(), sb);
	}

	public static StringBuilder commentStart(String type, StringBuilder sb)
	{
		if (sb==null) sb = new StringBuilder();
		// "text" gets no wrapper, "json" gets a block comment, and any other type gets a markup
		// comment; "$PERFS$" is written in every case.
		if (!"text".equals(type)) sb.append('\n').append("json".equals(type)?"/*":"<!--");
		sb.append("$PERFS$");
		return sb;
	}

	public static StringBuilder commentStop(CXtdHttpParamPerfs perfs, StringBuilder sb)
	{
		if (perfs==null) return new StringBuilder();
		return commentStop(perfs.getType(), sb);
	}

	public static StringBuilder commentStop(String type, StringBuilder sb)
	{
		if (sb==null) sb = new StringBuilder();
		sb.append("$PERFS$");
		// Mirrors commentStart, so the same type must be passed to both for the comment to close.
		if (!"text".equals(type)) sb.append("json".equals(type)?"*/":"-->").append('\n');
		return sb;
	}

	public static CXtdPerfInfo appendTim(CXtdPerfInfo perfs, CXTimer timer)
	{
		// Converts nanoseconds to whole milliseconds by truncation; 2,500,000 ns is stored as "2".
		perfs.put("TIM", timer.getDurationNs()/ 1000000L);
		return perfs;
	}

}
