/*
 * Acts as the root session data block: it keeps its own map of items and owns a children
 * container, from which it takes direct references to the message, user variable, user criteria,
 * user info and constants blocks. Session events go to the children container, wrapped in trace
 * steps when tracing is on. Item lookups try the own map first, then the child blocks, then a set
 * of computed trace-setting fields. Logoff clears the children first and then the own map.
 */
package xtend.session.data.block;

import xtend.session.CXtdSessObject;
import xtend.session.CXtdSessToolsSettings;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdEntity;
import xtend.util.id.CXtdIdField;
import xtend.util.itm.CXtdItem;

public class CXtdDataSessBlkMain extends CXtdDataBlockMap implements IXtdDataBlockSession {

	/**
	 * Created in the constructor; the block fields below are read from it, so they refer to the
	 * same instances the container holds.
	 */
	private CXtdDataSessBlkChilds pBlockChilds = null;
	private CXtdDataSessBlkUserInfo pBlockUsrInfo = null;
	private CXtdDataSessBlkUserMsg pBlockMess = null;
	private CXtdDataSessBlkUserVar pBlockUsrVar = null;
	private CXtdDataSessBlkUserCrit pBlockUsrCrit = null;
	private CXtdDataSessBlkConstantes pBlockConstantes = null;

	public CXtdDataSessBlkMain(CXtdSessObject aCreator) {
		super(aCreator, CXtdIdBlock.XTD_BLK_SESS, CXtdIdEntity.XTD_ENT_SESSION, 0);
		// The container must exist before the getter calls below, which take their blocks from it.
		pBlockChilds = new CXtdDataSessBlkChilds(this);
		pBlockMess = pBlockChilds.getBlockUserMsg();
		pBlockUsrVar = pBlockChilds.getBlockUserVar();
		pBlockUsrCrit = pBlockChilds.getBlockUserCrit();
		pBlockUsrInfo = pBlockChilds.getBlockUserInfo();
		pBlockConstantes = pBlockChilds.getBlockConstantes();
	}
	
	@Override
	public void destroy(){
		// Destroys the children container before dropping the references, so the block getters
		// return null afterwards.
		super.destroy();
		if(pBlockChilds != null)
			pBlockChilds.destroy();
		pBlockChilds = null;
		pBlockMess = null;
		pBlockUsrVar = null;
		pBlockUsrInfo = null;
		pBlockConstantes = null;
	}

	@Override
	public void sessEvtHttpOpen(boolean aRepositReloaded){
		if(traceOn()) traceBeginStep("sessEvtHttpOpen [" + getClassName() + "]"); 
		pBlockChilds.sessEvtHttpOpen(aRepositReloaded);
		if(traceOn()) traceEndStep();
	}

	@Override
	public void sessEvtHttpClose(boolean aException){
		if(traceOn()) traceBeginStep("sessEvtHttpClose [" + getClassName() + "]"); 
		pBlockChilds.sessEvtHttpClose(aException);
		if(traceOn()) traceEndStep();
	}

	@Override
	public void sessEvtLogoff(){
		if(traceOn()) traceBeginStep("sessEvtLogoff [" + getClassName() + "] - Clear"); 
		pBlockChilds.sessEvtLogoff();
		// Runs after the children have handled logoff, so both the child blocks and this block's
		// own map end up cleared.
		super.clear();
		if(traceOn()) traceEndStep();
	}

	@Override
	public CXtdItem readItem(CXtdId aId){
		if(aId == null) return null;
		CXtdItem wItm = super.readItem(aId);
		if(wItm == null) wItm = pBlockChilds.readItem(aId);
		if(wItm == null){
			String wValue=null;
			// Only ids starting with ATRACE are checked against the trace fields. An ATRACE id
			// that matches none of them, or a null debug host name, leaves wValue null, and the
			// method returns null. Boolean settings go through bool2Str and numeric ones through
			// String.valueOf.
			if(aId.startsWith("ATRACE")){
				CXtdSessToolsSettings wSettings = getCtxBase().getToolsSettings();
				if(CXtdIdField.FLD_TRACE_XTD_SET.equals(aId))
					wValue = bool2Str(wSettings.isTraceXtendOn());
				else if(CXtdIdField.FLD_TRACE_RPT_SET.equals(aId))
					wValue = bool2Str(wSettings.isDisplayRptOn());
				else if(CXtdIdField.FLD_TRACE_TOOLTIPS.equals(aId))
					wValue = bool2Str(wSettings.isTraceToolTipsOn());
				else if(CXtdIdField.FLD_TRACE_PARSER.equals(aId))
					wValue = bool2Str(wSettings.isTraceParserOn());
				else if(CXtdIdField.FLD_TRACE_HTTPREQ.equals(aId))
					wValue = bool2Str(wSettings.ajaxIsTraceOn());
				else if(CXtdIdField.FLD_TRACE_WSVC_SET.equals(aId))
					wValue = bool2Str(wSettings.isTraceWsvcOn());
				else if(CXtdIdField.FLD_TRACE_WSVC_X3.equals(aId))
					wValue = bool2Str(wSettings.getTraceWsvcSettings().isEnable());
				else if(CXtdIdField.FLD_TRACE_WSVC_X3_SIZE.equals(aId))
					wValue = String.valueOf(wSettings.getTraceWsvcSettings().getX3TraceClobSize());
				else if(CXtdIdField.FLD_TRACE_WSVC_X3_LEVEL.equals(aId))
					wValue = String.valueOf(wSettings.getTraceWsvcSettings().getX3TraceLevel());
				else if(CXtdIdField.FLD_TRACE_WSVC_DBGX3.equals(aId))
					wValue = bool2Str(wSettings.getTraceWsvcSettings().isX3DebugEnable());
				else if(CXtdIdField.FLD_TRACE_WSVC_DBGX3_HOST.equals(aId))
					wValue = wSettings.getTraceWsvcSettings().getX3DebugHostname();
				else if(CXtdIdField.FLD_TRACE_WSVC_DBGX3_PORT.equals(aId))
					wValue = String.valueOf(wSettings.getTraceWsvcSettings().getX3DebugPort());
			}
			// The computed value is wrapped in a new string item on each call and is not stored in
			// the map, so it follows the current tool settings.
			if(wValue != null) wItm = CXtdItem.newItmStr(aId, wValue);
		}
		return wItm;
	}

	/**
	 * Returns this block when its own map holds the id; otherwise the children container searches
	 * its blocks.
	 */
	public CXtdDataBlock findFirstBlockByItem(CXtdId aId) {
		if(containsItem(aId))
			return this;
		else
			return pBlockChilds.findFirstBlockByItem(aId);
	}
	
	public CXtdDataSessBlkUserMsg messGetBlk(){return pBlockMess;}
	public CXtdDataSessBlkUserVar userVarGetBlk(){return pBlockUsrVar;}
	public CXtdDataSessBlkUserCrit userCritGetBlk(){return pBlockUsrCrit;}
	public CXtdDataSessBlkUserInfo userInfoGetBlk(){return pBlockUsrInfo;}
	public CXtdDataSessBlkConstantes constantesGetBlk(){return pBlockConstantes;}
	
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB){
		// Accepts a null builder by starting a new one. The parent description is built into a
		// separate buffer so that it appears under the subtitle, followed by the children's
		// description.
		aSB = aSB==null ? new StringBuilder() : aSB;
		StringBuilder wTmp = new StringBuilder();
		super.descrToBuilder(wTmp);
		descrAddSubTitle(aSB, "Block\\Entity["+this.xtdIdGetStr()+"]");
		descrAddText(aSB, wTmp);

		descrAddLine(aSB, pBlockChilds.descrToString());
		
		return aSB;
	}
}
