package xtend.ajax.util;

import com.ixvodex.util.CXTimer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

import xtend.ajax.wsvc.EXtdAjaxDataType;
import xtend.util.CXtdPerfInfo;
import xtend.util.http.CXtdHttpParamPerfs;

/**
 * Class to handle http response as result of ajax server request
 * 
 */
public class CXtdAjaxResult
	implements IXtdAjaxResult
{
	private String pHttpBody;
	private String pMimeType;
	private String[] pErrLst;
	private String[] pWarnLst;
	private String[] pInfoLst;
	private CXTimer pTimer;

	/**
	 * Instansciate a new CXtdAjaxResult
	 * 
	 */
	@SuppressWarnings("rawtypes")
	private CXtdAjaxResult(
		String aHttpBody
		, String aMimeType
		, CXtdPerfInfo perfs
	)
	{
		super();

		// Performance info is prepended only when perfs is non-null. The body then starts with the
		// comment block, which getResponseBodyLength also counts.
		if ( perfs != null)
		{
			// Prepend the performance info as a comment before the body
			final CXtdHttpParamPerfs httpPara = new CXtdHttpParamPerfs( "json");

			// The order matters: start marker, perf data, stop marker, then the body. A null body
			// would be appended as the text "null"; the JSON factories pass "" instead.
			StringBuilder sb = new StringBuilder();
			CXtdPerfInfo.commentStart( httpPara, sb);
			perfs.appendToSb( sb, httpPara);
			CXtdPerfInfo.commentStop( httpPara, sb);

			sb.append( aHttpBody);
			aHttpBody = sb.toString();
		}

		setHttpBody( aHttpBody);
		setMimeType( aMimeType);
	}

	/**
	 * Instansciate a new CXtdAjaxResult
	 *
	 */
	@SuppressWarnings("rawtypes")
	private CXtdAjaxResult(
		String aHttpBody
		, String aMimeType
	)
	{
		super();

		setHttpBody( aHttpBody);
		setMimeType( aMimeType);
	}

	/**
	 * Set the value of HttpBody
	 *
	 * @param aHttpBody the HttpBody to set
	 */
	public void setHttpBody( String aHttpBody)
	{
		this.pHttpBody = aHttpBody;
	}

	/**
	 * Set the value of MimeType
	 *
	 * @param aMimeType the MimeType to set
	 */
	public void setMimeType( String aMimeType)
	{
		this.pMimeType = aMimeType;
	}

	/**
	 * Set the error list
	 * 
	 * @param aErrLst 
	 */
	public void setErrLst( String[] aErrLst)
	{
		this.pErrLst = aErrLst;
	}

	/**
	 * Set the warning list
	 *
	 * @param aWarnLst
	 */
	public void setWarnLst( String[] aWarnLst)
	{
		this.pWarnLst = aWarnLst;
	}

	/**
	 * Set the info list
	 *
	 * @param aInfoLst
	 */
	public void setInfoLst( String[] aInfoLst)
	{
		this.pInfoLst = aInfoLst;
	}

	public void setTimer( CXTimer aTimer)
	{
		this.pTimer = aTimer;
	}

	@Override
	public String getResponseBody()
	{
		return this.pHttpBody;
	}

	public int getResponseBodyLength()
	{
		// A null body counts as length 0.
		return ( pHttpBody == null)? 0 : pHttpBody.length();
	}

	@Override
	public String getResponseMimeType()
	{
		return this.pMimeType;
	}

	public String getResponseEncoding()
	{
		// The encoding is fixed, whatever the mime type.
		return "utf-8";
	}
	
	/**
	 * Return is there is some messages to display 
	 */
	@Override
	public boolean hasMessage()
	{
		// This is true when any of the three lists holds at least one entry.
		return hasMsgErr() || hasMsgWarn() || hasMsgInfo();
	}

	/**
	 * Return is there is erros to display 
	 */
	@Override
	public boolean hasMsgErr()
	{
		// A null array and an empty array both mean no message.
		return pErrLst != null && pErrLst.length != 0;
	}

	/**
	 * Return is there is some warning to display 
	 */
	@Override
	public boolean hasMsgWarn()
	{
		return pWarnLst != null && pWarnLst.length != 0;
	}

	/**
	 * Return is there is some infos to display 
	 */
	@Override
	public boolean hasMsgInfo()
	{
		return pInfoLst != null && pInfoLst.length != 0;
	}

	/**
	 * Return the error list 
	 */
	@Override
	public String[] getMsgErrLst()
	{
		return this.pErrLst;
	}

	/**
	 * Return the warning list 
	 */
	@Override
	public String[] getMsgWarnLst()
	{
		return this.pWarnLst;
	}

	/**
	 * Return the infos list 
	 */
	@Override
	public String[] getMsgInfoLst()
	{
		return this.pInfoLst;
	}

	public CXTimer getTimer()
	{
		return pTimer;
	}

	/**
	 * Return a new instance of CXtdAjaxResult based on a HTML return format 
	 */
	public static CXtdAjaxResult newAjaxHtmlResult( String aHtml)
	{
		// The body is kept as given and may be null. No performance info is added.
		return new CXtdAjaxResult( aHtml, EXtdAjaxDataType.HTML.getMimeType());
	}

	/**
	 * Return a new instance of CXtdAjaxResult based on a Text return format 
	 */
	public static CXtdAjaxResult newAjaxTextResult( String atext)
	{
		return new CXtdAjaxResult( atext, EXtdAjaxDataType.TEXT.getMimeType());
	}

	public static CXtdAjaxResult newAjaxJSONResult( String json)
	{
		return _newAjaxJSONResult( json);
	}

	public static CXtdAjaxResult newAjaxJSONResult( String json, CXtdPerfInfo perfs)
	{
		return _newAjaxJSONResult( json, perfs);
	}

	public static CXtdAjaxResult newAjaxJSONResult( JSONStringer o)
	{
		return _newAjaxJSONResult( o);
	}

	public static CXtdAjaxResult newAjaxJSONResult( JSONArray o)
	{
		return _newAjaxJSONResult( o);
	}

	public static CXtdAjaxResult newAjaxJSONResult( JSONArray o, CXtdPerfInfo perfs)
	{
		return _newAjaxJSONResult( o, perfs);
	}

	public static CXtdAjaxResult newAjaxJSONResult( JSONObject o)
	{
		return _newAjaxJSONResult( o);
	}

	public static CXtdAjaxResult newAjaxJSONResult( JSONObject o, CXtdPerfInfo perfs)
	{
		return _newAjaxJSONResult( o, perfs);
	}

	private static CXtdAjaxResult _newAjaxJSONResult( Object o)
	{
		// A null object becomes an empty body, so JSON results never carry a null body.
		return new CXtdAjaxResult( (o == null)? "" : o.toString(), EXtdAjaxDataType.JSON.getMimeType());
	}

	private static CXtdAjaxResult _newAjaxJSONResult( Object o, CXtdPerfInfo perfs)
	{
		return new CXtdAjaxResult( (o == null)? "" : o.toString(), EXtdAjaxDataType.JSON.getMimeType(), perfs);
	}

	/**
	 * Return a new instance of CXtdAjaxResult based on a script return format 
	 */
	public static CXtdAjaxResult newAjaxScriptResult( String aBody, String aMime)
	{
		// The mime type is taken as given, without checking it against the known data types.
		return new CXtdAjaxResult( aBody, aMime);
	}
}
