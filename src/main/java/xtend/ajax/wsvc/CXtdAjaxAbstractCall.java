/*
 * Runs one ajax request against a configured interface by calling an X3 web service and shaping
 * the reply. Subclasses supply the raw parameter string, the expected result type and the key
 * parameters. ajaxRun trims and classifies the parameters, picks a subprogram, object or left-list
 * call from the interface type, then hands the result to ajaxOk or ajaxKo. Keys are read at most
 * once and cached, and getQueryString adds their JSON options only after that read. The instance
 * is also the IXtdWsvcCaller given to each call object, relaying tracing, reporting, login and
 * service lookups to the session site context.
 */
package xtend.ajax.wsvc;

import com.ixvodex.axis14.stubs.cc.CAdxWebServiceXmlCC;
import com.ixvodex.util.CXStringUtils;
import com.ixvodex.util.CXTimer;
import org.json.JSONObject;

import java.util.Map;

import xtend.server.common.CXtdObjectUtils;
import xtend.server.rsrcxtend.CXtdSrvX3Link;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.server.wsvc.stubs.CXtdWsvcParamKey;
import xtend.server.wsvc.stubs.CXtdWsvcResult;
import xtend.server.wsvc.stubs.IXtdWsvcCaller;
import xtend.server.wsvc.util.CXtdWsvcTraceSettings;
import xtend.session.CXtdSessSiteCtx;
import xtend.util.CXtdLoginX3;
import xtend.util.excep.CXtdExceptAjaxAppli;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdX3Fldr;
import xtend.util.report.CXtdProcRptReport;
import xtend.util.report.CXtdProcRptReportNull;
import xtend.util.report.IXtdProcRptReport;
import xtend.util.trace.IXtdTracer;

public abstract class CXtdAjaxAbstractCall
	extends CXtdObjectUtils
	implements IXtdWsvcCaller
{
	/**
	 * Action code that ajaxRun matches after uppercasing, running a left-list query instead of an
	 * object action.
	 */
	public static final String OBJ_QUERYID = "QUERY";
	private static final String TRIMABLE_CHARS	 = " \t\n\r";

	/**
	 * Null until readParamKeys first runs; after that it holds the keys for the rest of the call.
	 */
	private CXtdAjaxParamKey pParamKeys;
	private CXtdId pIdCaller;
	private CXtdRepParamINT pInterface;
	private CXtdSessSiteCtx pSessSiteCtx;
	private IXtdTracer pTracer;
	private IXtdProcRptReport pReport;

	public CXtdAjaxAbstractCall(
		IXtdTracer aTracer,
		CXtdId aIdCaller,
		CXtdSessSiteCtx aSessSiteCtx,
		CXtdRepParamINT aInterface)
		throws Exception
	{
		super();

		this.pParamKeys = null;
		this.pSessSiteCtx = aSessSiteCtx;

		this.pIdCaller = aIdCaller;
		this.pInterface = aInterface;
		this.pTracer = aTracer;

		// The report is chosen once here: with display reports off, the instance from
		// CXtdProcRptReportNull is stored, so pReport is set in both branches.
		if (pSessSiteCtx.getCtxBase().isDisplayRptOn()) 
		{
			this.pReport = new CXtdProcRptReport(
				CXtdIdRsrc.msg_rpt_exec_wsvc,
				this.pTracer,
				pSessSiteCtx.getResources());
		} 
		else 
		{
			this.pReport = CXtdProcRptReportNull.newInstance();
		}

		if (this.pInterface == null) 
		{
			errPostMsgStr("Unexpected null interface");
		}
	}

	@Override
	public void destroy()
	{
		super.destroy();

		// The trace helpers dereference pTracer, so no run or trace method may be called after
		// destroy.
		this.pParamKeys = null;
		this.pInterface = null;
		this.pSessSiteCtx = null;
		this.pTracer = null;
		this.pReport = null;
	}

	protected abstract String ajaxGetParamsAsString()
		throws Exception;

	/**
	 * May return null, in which case ajaxRun uses the parameter type, or XML when there are no
	 * parameters.
	 */
	protected abstract EXtdAjaxDataType ajaxGetReturnedType();

	/**
	 * Receives the interface as a key filter for object actions and null for queries; a null
	 * return is replaced by an empty key set.
	 */
	protected abstract CXtdAjaxParamKey ajaxGetParamKeys( CXtdRepParamINT aObjKeyFilter)
		throws Exception;

	/**
     * @param stringParams - subprogram parameters (EMPTY/JSON/XML string)
     * @return data expected result type
	 * @throws Exception 
     */
	public CXtdAjaxWsvcResult ajaxRunSpg( String stringParams)
		throws Exception
	{
		// Skips ajaxGetParamsAsString and its trimming, and passes no action code, so this entry
		// suits subprogram and access interfaces; object interfaces need an action code.
		return ajaxRun( null, stringParams);
	}

	/**
     * @return data expected result type
	 * @throws Exception 
     */
	public CXtdAjaxWsvcResult ajaxRun()
		throws Exception
	{
		return ajaxRun( null);
	}

	/**
     * @param aObjectMethod - X3 object action code (first character used) or QUERY
     * @return data expected result type
	 * @throws Exception 
     */
	public CXtdAjaxWsvcResult ajaxRun( String aObjectMethod)
		throws Exception
	{
		String paramsString = ajaxGetParamsAsString();

		// Surrounding spaces, tabs and line breaks are removed so the JSON/XML check below sees
		// the data without them.
		paramsString = CXStringUtils.strFullTrim( paramsString, TRIMABLE_CHARS, null);

		return ajaxRun( aObjectMethod, paramsString);
	}

	/**
     * @param aObjectMethod - X3 object action code (first character used) or QUERY
     * @param paramsString - parameters (EMPTY/JSON/XML string)
     * @return data expected result type
	 * @throws Exception 
     */
	public CXtdAjaxWsvcResult ajaxRun( String aObjectMethod, String paramsString)
		throws Exception
	{
		// The timer spans classification and the web service call; it is stopped before ajaxOk or
		// ajaxKo runs, so result processing is not in the measured duration.
		final CXTimer wTim = new CXTimer( true);

		if ( traceOn())
		{
			traceBeginStep( "ajaxRun[" + pInterface.xtdIdGetStr() + "]"
				+ ( (aObjectMethod == null)? "" : ( "] - Meth[" + aObjectMethod + "]")));
		}

		// Default the data
		if ( paramsString == null)
		{
			paramsString = "";
		}

		EXtdAjaxDataType wTypX3Params = null;

		// Empty parameters leave wTypX3Params null, meaning no data; any other string must be
		// recognised as JSON or XML.
		if ( ! paramsString.isEmpty())
		{
			wTypX3Params = EXtdAjaxDataType.stringIsJSONOrXML( paramsString);
			if ( wTypX3Params == null)
			{
				// Only up to ten characters are echoed; min keeps short strings in range, e.g. a
				// 4-character string gives substring(0, 4).
				errPostMsgStr( "Bad input parameter string - EMPTY/JSON/XML string expected"
					+ " - String[" + paramsString.substring( 0, min( 10,  paramsString.length())) + "]");
			}
		}

		// returned value type
		EXtdAjaxDataType wTypeX3Result = this.ajaxGetReturnedType();
		// Example: no type from the subclass and JSON parameters gives a JSON result; no type and
		// empty parameters gives XML.
		if ( wTypeX3Result == null)
		{
			// par défaut le retour va avoir le même type que les paramètres
			wTypeX3Result = (wTypX3Params == null)? EXtdAjaxDataType.XML : wTypX3Params;
		}

		// logs some information
		if ( traceOn())
		{
			traceWrite( "X3 params type[" + ( (wTypX3Params == null)? "None" : wTypX3Params.getMimeType()) + "]");
			traceWrite( "X3 result type[" + wTypeX3Result.getMimeType() + "]");
		}

		// Any non-XML type is sent as JSON; wParamJSON stays false when there are no parameters.
		final boolean wReturnJSON = ! wTypeX3Result.isXml();
		final boolean wParamJSON = ( wTypX3Params != null) && ! wTypX3Params.isXml();
		CXtdAjaxWsvcResult wResult = null;

		// Subprogram and access interfaces take the whole parameter string; no action code or keys
		// are read on this path.
		if ( pInterface.isX3ActionSpg()
				|| pInterface.isX3Access())
		{
			wResult = (new CXtdAjaxCallSpg( this)).run( paramsString, wParamJSON, ! wTypeX3Result.isXml());
		}
		else if ( pInterface.isX3ActionObj() || pInterface.isX3LeftListCall())
		{
			// Trimmed and uppercased, so ' query ' matches QUERY and 'read' selects the R case.
			aObjectMethod = CXStringUtils.strFullTrim( aObjectMethod);

			if ( aObjectMethod == null || aObjectMethod.isEmpty())
			{
				errPostMsgStr( "Empty X3 Object action code.");
			}

			aObjectMethod = aObjectMethod.toUpperCase();
			if ( OBJ_QUERYID.equals( aObjectMethod))
			{
				// Queries read keys without the interface filter, so every parameter except _COUNT
				// and _JSONOPT becomes a key; the row count comes from _COUNT, default 10.
				final CXtdAjaxParamKey wKeys = readParamKeys( null);
				wResult = (new CXtdAjaxCallLeftList( this))
					.query( wKeys, wKeys.getQueryReturnedSize(), ! wTypeX3Result.isXml());
			}
			else
			{
				// Only the first character decides the action, e.g. 'MODIFY' and 'M' both run
				// runModify.
				final Character wActCode = aObjectMethod.charAt( 0);

				final CXtdAjaxCallObj wWsvc = new CXtdAjaxCallObj( this);

				switch( wActCode)
				{
					case 'R' :
						// Read, modify and delete use keys filtered to the object's key fields;
						// save uses only the data parameters.
						wResult = wWsvc.runRead( readParamKeys( pInterface), wReturnJSON);
						break;
					case 'M' :
						wResult = wWsvc.runModify( readParamKeys( pInterface), paramsString, wParamJSON, wReturnJSON);
						break;
					case 'D' :
						wResult = wWsvc.runDelete( readParamKeys( pInterface), wReturnJSON);
						break;
					case 'S' :
						wResult = wWsvc.runSave( paramsString, wParamJSON, wReturnJSON);
						break;
					default :
						// Other actions: data parameters are used when there is no key,
						// otherwise the keys are used and the data parameters are skipped
						final CXtdWsvcParamKey wKeys = this.readParamKeys( pInterface);
						if ( wKeys.isEmpty())
						{
							wResult = wWsvc.runActionObject( wActCode, paramsString, wParamJSON, wReturnJSON);
						}
						else
						{
							if ( traceOn() && ! paramsString.isEmpty())
							{
								traceWarning( 
									"X3 web service object's method 'actionObject'"
									+ " accepts either key array nor data(xml/jsno) parameter."
									+ "\nCurrent ajax requests has both key array AND data parameters"
									+ "\nData parameters will be skipped" 
								);
							}

							wResult = wWsvc.runActionObject( wActCode, wKeys, wReturnJSON);
						}
						break;
				}
			}
		}
		else
		{
			errPostMsgStr( "Unexpected interface[" + pInterface.xtdIdGetStr() 
				+ "] type[" + pInterface.getType().name()
				+ "]. Expected X3 Subprogram, Object or LeftList."
			);
		}

		wTim.stop(); 

		// A null result, as left by an unexpected interface type, or a failed status goes to
		// ajaxKo; only a successful result gets the timer.
		if ( wResult != null && wResult.statusOk())
		{
			wResult.setTimer( wTim);
			ajaxOk( wResult, wTypeX3Result);
		}
		else
		{
			this.ajaxKo( wResult);
		}

		// Reached only when ajaxKo returns; the base ajaxKo always throws, so failed calls skip
		// the duration trace and the closing step.
		if ( traceOn())
		{
			traceWrite( "Duration[" + wTim.getDurationStrMs() + "]");
			traceEndStep();
		}

		return wResult;
	}

	/**
	 * The filter only matters on the first read; later calls get the cached set whatever filter
	 * they pass.
	 */
	private CXtdAjaxParamKey readParamKeys( CXtdRepParamINT aObjKeyFilter)
		throws Exception
	{
		if ( this.pParamKeys != null)
		{
			return this.pParamKeys;
		}

		// not read yet
		pParamKeys = ajaxGetParamKeys( aObjKeyFilter);
		if ( pParamKeys == null)
		{
			pParamKeys = new CXtdAjaxParamKey();
		}
                
		return pParamKeys;
	}

	/**
	 * Builds the web service query string from the trace settings,
	 * followed by the JSON options if any.
	 */
	public String getQueryString( boolean aReturnJSON)
	{
		// pParamKeys is set only by readParamKeys, so subprogram calls, which never read keys, get
		// the trace settings string without JSON options.
		final CXtdWsvcTraceSettings wSettings = pSessSiteCtx.getCtxBase().getToolsSettings().getTraceWsvcSettings();
		final CXtdId wId = pSessSiteCtx.getSession().getXtendSessId();

		// Without trace settings the base is empty; otherwise it is the JSON or XML variant for
		// the current session id.
		String wQS = (wSettings == null)? "" :
			(aReturnJSON)? wSettings.getQueryStringJSON( wId)
				: wSettings.getQueryStringXML( wId);

		if ( pParamKeys != null && pParamKeys.hasJSONOptions())
		{
			StringBuilder wSB = new StringBuilder( wQS);
			// The ampersand is added only after a non-empty base, e.g. base 'a=1' with options 'x'
			// gives 'a=1&adxwss.optjson=x'.
			if ( ( wQS != null) && ! wQS.isEmpty())
			{
				wSB.append( '&');
			}

			wSB
				.append( "adxwss.optjson=")
				.append( pParamKeys.getJSONOptions());

			wQS = wSB.toString();
		}
		
		return wQS;
	}
	
	/**
	 * Sets the HTTP body from the service data with the mime type chosen by the result type
	 * ajaxRun computed, not by inspecting the data.
	 */
	protected boolean ajaxOk( CXtdAjaxWsvcResult aResult, EXtdAjaxDataType aTypeX3Result)
		throws Exception
	{
		if ( traceOn())
		{
			traceBeginStep( "ajaxOk");
			traceWrite( "Returned data - ContentType[" + aResult.getResponseMimeType() + "] - ContentLengthStr[" + aResult.getResponseBodyLength() + "]");
			traceBeginStep( "DATA");
			traceWrite( aResult.getDataFormatted());
			traceEndStep(); // on DATA
		}

		// Never null here, since ajaxRun falls back to the parameter type or XML.
		switch ( aTypeX3Result)
		{
			case XML :
				this.processResultXML( aResult);
				break;
			case FORM :
				this.processResultFORM( aResult);
				break;
			case JSON :
				this.processResultJSON( aResult);
				break;
			default:
				errPostMsgStr( "Unexpected Ajax output type");
				break;
		}

		if ( traceOn())
		{
			traceEndStep(); // on ajaxOk
		}

		return true;
	}

	/**
	 * Always throws, wrapping the result, which is null when no call ran, in CXtdExceptAjaxAppli.
	 */
	protected void ajaxKo( CXtdAjaxWsvcResult aResult)
		throws Exception
	{
		if ( traceOn())
		{
			traceWrite( "ajaxKo");
		}

		throw new CXtdExceptAjaxAppli( aResult);
	}

	protected String paramFORM2JSON( Map aParams)
		throws Exception
	{
		return new JSONObject( aParams).toString();
	}
	
	protected void processResultXML( CXtdAjaxWsvcResult aResult)
		throws Exception
	{
		aResult.setHttpBody( aResult.getData(), EXtdAjaxDataType.XML.getMimeType());
	}

	protected void processResultFORM( CXtdAjaxWsvcResult aResult)
		throws Exception
	{
		errPostMsgStr( "FORM response is not supported in this version");
	}
	
	protected void processResultJSON( CXtdAjaxWsvcResult aResult)
		throws Exception
	{
		aResult.setHttpBody( aResult.getData(), EXtdAjaxDataType.JSON.getMimeType());
	}

	public void traceBeginStep( String aStep)
	{
		pTracer.traceBeginStep( aStep);
	}

	public void traceEndStep()
	{
		pTracer.traceEndStep();
	}

	public void traceWrite( String aStep)
	{
		pTracer.traceWrite( aStep);
	}

	public boolean traceOn()
	{
		return pTracer.traceOn();
	}

	public void traceWarning( String aStep)
	{
		pTracer.traceWarning( aStep);
	}

	@Override
	public IXtdProcRptReport getRpt()
	{
		return pReport;
	}

	@Override
	public CXtdSessSiteCtx getSiteCtx()
	{
		return pSessSiteCtx;
	}

	public boolean isDisplayRptOn()
	{
		return pSessSiteCtx.getCtxBase().isDisplayRptOn();
	}

	public boolean isTraceWsvcOn()
	{
		return pSessSiteCtx.getCtxBase().isTraceWsvcOn();
	}

	public void traceWsvcAppend(
		String aTitle
		, String aContent
		, String aTraceWsvcServer
		, String aResultXml
		, String aParamkeys
		, String aParamsXml
	)
	{
		if ( (pTracer != null) && pTracer.traceOn())
		{
			if ( aTraceWsvcServer != null)
			{
				pTracer.traceWrite( aTraceWsvcServer);
			}
		}
	}

	public void displayMessages( CXtdWsvcResult aResult)
	{
		;
	}

	public String getRsrc( CXtdIdRsrc aId, Object... aParams)
	{
		return pSessSiteCtx.getRsrc( aId, aParams);
	}

	@Override
	public IXtdTracer getTracer()
	{
		return pTracer;
	}

	@Override
	public CXTimer getStartTimer()
	{
		return new CXTimer();
	}

	@Override
	public CXTimer getStopTimer()
	{
		return new CXTimer();
	}

	@Override
	public CXtdId getId()
	{
		return this.pIdCaller;
	}

	@Override
	public CXtdRepParamINT getInterface()
	{
		return this.pInterface;
	}

	@Override
	public boolean checkAccessRights()
	{
		return pSessSiteCtx.getSessActLoginMgr().checkAccessRights( pInterface, true, pTracer);
	}

	@Override
	public CXtdLoginX3 getX3Login( CXtdIdX3Fldr aFldr)
	{
		return pSessSiteCtx.getSessActLoginMgr().getX3Login( aFldr);
	}

	@Override
	public CAdxWebServiceXmlCC getWsvcBusServiceXmlCC14()
	{
		return pSessSiteCtx.getSrvServerManager().getWsvcBusServiceXmlCC14();
	}

	@Override
	public boolean isWsvcBusServiceEnabled( CXtdSrvX3Link aLink)
	{
		return pSessSiteCtx.isWsvcBusServiceEnabled( aLink);
	}
}
