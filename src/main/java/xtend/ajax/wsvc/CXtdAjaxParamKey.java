/*
 * Builds the key set for an ajax web service call from HTTP parameters or a query string. Two
 * reserved names are taken as settings, the left-list row count and the JSON options, and every
 * other name becomes a key unless an interface filter rejects it.
 */
package xtend.ajax.wsvc;

import com.ixvodex.util.CXQsMap;
import com.ixvodex.util.CXStringUtils;

import java.util.Collection;
import java.util.Map;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.server.wsvc.stubs.CXtdWsvcParamKey;
import xtend.util.http.CXtdHttpParam;
import xtend.util.id.CXtdId;

public class CXtdAjaxParamKey
	extends CXtdWsvcParamKey
{
	/**
	 * Reserved names read as settings; they are never added as keys, even with no filter.
	 */
	private static final CXtdId HTTP_PARAM_COUNT = new CXtdId( "_COUNT");
	private static final CXtdId HTTP_PARAM_JSONOPTS = new CXtdId( "_JSONOPT");

	private int pQueryReturnedSize;
	private String pJSONOptions;

	public CXtdAjaxParamKey()
	{
		super();

		// Default row count, kept when no _COUNT parameter is given.
		this.pQueryReturnedSize = 10;
		this.pJSONOptions = null;
	}


	public CXtdAjaxParamKey( Collection<CXtdHttpParam> aParams, CXtdRepParamINT aObjKeyFilter)
	{
		this();

		for ( CXtdHttpParam xParam : aParams)
		{
			tryAddKey( xParam.xtdIdGet(), xParam.getValue(), aObjKeyFilter);
		}
	}

	public CXtdAjaxParamKey( String aQs, CXtdRepParamINT aObjKeyFilter)
	{
		this();

		// A null or blank query string gives an empty key set with the defaults.
		aQs = ( aQs == null)? null : CXStringUtils.strFullTrim( aQs);
		if ( aQs != null && ! aQs.isEmpty())
		{
			final CXQsMap wMap = CXQsMap.newQs( aQs);
			final Map.Entry<String, String>[] wEntries = wMap.getEntries();

			for ( Map.Entry<String, String> xEntry : wEntries)
			{
				tryAddKey( new CXtdId( xEntry.getKey()), xEntry.getValue(), aObjKeyFilter);
			}
		}
	}

	private void tryAddKey(
			CXtdId aKey
			, String aValue
			, CXtdRepParamINT aObjKeyFilter
	)
	{
		if ( HTTP_PARAM_COUNT.equals( aKey))
		{
			// Example: _COUNT=25 sets the row count to 25; 10 is passed as the fallback for other
			// values.
			this.pQueryReturnedSize = str2Int( aValue, 10);
		}
		else if ( HTTP_PARAM_JSONOPTS.equals( aKey))
		{
			this.pJSONOptions =  CXStringUtils.strFullTrim( aValue);
		}
		else if (
				( aObjKeyFilter == null)
				|| ( aObjKeyFilter.isX3ObjectKeyField( aKey))
		)
		{
			// Reached with no filter, or for a name the interface reports as an object key field;
			// any other name is dropped.
			super.addKey( aKey, aValue);
		}
	}

	public int getQueryReturnedSize()
	{
		return this.pQueryReturnedSize;
	}

	public String getJSONOptions()
	{
		return this.pJSONOptions;
	}

	public boolean hasJSONOptions()
	{
		// Empty options count as none, so getQueryString appends nothing for them.
		return (this.pJSONOptions != null) && ! this.pJSONOptions.isEmpty();
	}
}
