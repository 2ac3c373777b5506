/*
 * Turns the XML document of a web-service result into items stored in session data blocks,
 * following a set of return mappings. processMappings hands each group mapping to
 * processGroupMappings. That method chooses table, list or group handling from the XML node it
 * finds, falling back to the other node kind and then to an empty hook. Subclasses decide where
 * data goes through the abstract block-creation and reporting methods. processFieldsMapping fills
 * one block from one XML group or line. It stores plain, multi-valued and local-menu values at
 * once, then handles CLOB and BLOB values in a second pass as web resources kept in the session
 * resource repository.
 */
package xtend.session.wsvc;

import java.util.Collection;

import xtend.server.rsrcx3.CXtdSrvMenuLocal;
import xtend.server.rsrcxtend.enums.EXtdFieldType;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamENT;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.server.rsrcxtend.reposit.param.IXtdX3ReturnFieldMapping;
import xtend.server.rsrcxtend.reposit.param.IXtdX3ReturnGroupMapping;
import xtend.server.rsrcxtend.reposit.param.IXtdX3ReturnMapping;
import xtend.server.rsrcxtend.reposit.webrsrc.CXtdWebRsrcId;
import xtend.server.wsvc.resultxml.CXtdWsvcResultXmlDom;
import xtend.server.wsvc.resultxml.CXtdWsvcResultXmlFld;
import xtend.server.wsvc.resultxml.CXtdWsvcResultXmlFldBlob;
import xtend.server.wsvc.resultxml.CXtdWsvcResultXmlFldClob;
import xtend.server.wsvc.resultxml.CXtdWsvcResultXmlFldLst;
import xtend.server.wsvc.resultxml.CXtdWsvcResultXmlFldMenu;
import xtend.server.wsvc.resultxml.CXtdWsvcResultXmlGrp;
import xtend.server.wsvc.resultxml.CXtdWsvcResultXmlLin;
import xtend.server.wsvc.resultxml.CXtdWsvcResultXmlTab;
import xtend.server.wsvc.stubs.CXtdWsvcResultXml;
import xtend.session.CXtdSessObject;
import xtend.session.data.block.CXtdDataBlock;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdField;
import xtend.util.id.CXtdIdMenuLocal;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.itm.CXtdItem;
import xtend.util.itm.CXtdItmVal;
import xtend.util.itm.EXtdItmMimeType;
import xtend.util.list.CXtdList;

/**
 * Abstract base for mapping web-service results into data blocks; subclasses supply the target
 * blocks and the error reporting, while the mapping walk itself is shared here.
 */
public abstract class CXtdWsvcXmlResDataProcessor<ClassFldMap extends IXtdX3ReturnFieldMapping>
		extends CXtdSessObject 
{
	/** Static constant for the web content encoding state */
	private static final boolean B64_ENCODING = true;

	/** Static constant for web content - no encoding needed - it's a text */
	private static final boolean NO_ENCODING = false;
	
	
	protected CXtdWsvcXmlResDataProcessor(CXtdSessObject aCreator, String aPubName)
	{
		super(aCreator);
	}

	/**
	 * Holds no resources of its own, so only the parent cleanup runs.
	 */
	@Override
	public void destroy()
	{

		//---- Destroy the parent object
		super.destroy();
       
	}
	

	/**
	 * Called once before any line of a multi-valued mapping is read, with the line count (1 when a
	 * group node is read as a table); returning false skips all lines.
	 */
	protected abstract boolean processTabStartRead(IXtdX3ReturnGroupMapping aGroupMapping, int aTabSize);
	/**
	 * Returns the block for a line; the index counts only lines actually filled, and null skips
	 * the XML line without advancing that index.
	 */
	protected abstract CXtdDataBlock processTabNewLine(IXtdX3ReturnGroupMapping aGroupMapping, int aLineIdx);
	/**
	 * Returns the single block a group or list mapping fills; null means the mapping is skipped.
	 */
	protected abstract CXtdDataBlock processGrpNewBlock(IXtdX3ReturnGroupMapping aGroupMapping);
	
	/**
	 * Processing continues after a warning or an error; neither stops the current loop.
	 */
	protected abstract void reportWarn(CXtdIdRsrc aMsgId, Object ...aArgs);
	protected abstract void reportErr(CXtdIdRsrc aMsgId, Object ...aArgs);

	
	
	/**
	 * Does nothing when the result has no DOM or no group mappings; groups are processed in the
	 * collection's iteration order.
	 */
	public void processMappings(CXtdWsvcResultXml aResult, IXtdX3ReturnMapping aGroupMappings)
			throws Exception
	{
		CXtdWsvcResultXmlDom wDom = aResult.getResultDom();
		if (wDom != null)
		{
			Collection<IXtdX3ReturnGroupMapping> wGrpMappings = aGroupMappings.rtnMapGetListGroups();
			if ((wGrpMappings != null) && (! wGrpMappings.isEmpty()))
			{
				for (IXtdX3ReturnGroupMapping xGrpMapping : wGrpMappings)
				{
					processGroupMappings(wDom, xGrpMapping);
				}
			}
		}
	}

	
	/**
	 * Multi-valued mappings look for a table first, then a group read as a one-line table. Single
	 * mappings look for a group first, then a table spread over one block. When neither node
	 * exists, the matching empty hook runs.
	 */
	protected void processGroupMappings(CXtdWsvcResultXmlDom aDom, IXtdX3ReturnGroupMapping aGroupMapping)
			throws Exception
	{
		assert(aGroupMapping != null) : "Null group mapping";
		
		if (traceOn())
		{
			traceBeginStep("processGroupMapping - Mapping["+aGroupMapping.rtnMapGetInterfaceGroup()+"]");
		}
		
		if (aGroupMapping != null)
		{
			CXtdId wGrpId = aGroupMapping.rtnMapGetInterfaceGroup();
			if (aGroupMapping.rtnMapIsMulti())
			{
				//---- Try to match a TAB then in case of error a GRP then in case of error an empty read
				CXtdWsvcResultXmlTab wXmlTab = processTabRead(aDom, wGrpId);
				if (wXmlTab != null)
				{
					processTapMapping(wXmlTab, aGroupMapping);
				}
				else
				{
					CXtdWsvcResultXmlGrp wXmlGrp = aDom.getGroup(wGrpId);
					if (wXmlGrp != null)
					{
						if (traceOn())
						{
							traceWrite("Tab mapping - Entity["+aGroupMapping.rtnMapGetXtendEntity()+" - Expected XML TAB node["+wGrpId+"] not found but XML GRP node found");
						}
						processTabAsGrpMapping(wXmlGrp, aGroupMapping);
					}
					else
					{
						processTabEmpty(aGroupMapping);
					}
				}
			}
			else
			{
				//---- Try to match a GRP then in case of error a TAB then in cas of error empty read
				CXtdWsvcResultXmlGrp wXmlGrp = aDom.getGroup(wGrpId);
				if (wXmlGrp != null)
				{
					processGrpMapping(wXmlGrp, aGroupMapping);
				}
				else
				{
					CXtdWsvcResultXmlTab wXmlTab = processTabRead(aDom, wGrpId);
					if (wXmlTab != null)
					{
						processListMapping(wXmlTab, aGroupMapping);
					}
					else
					{
						processGrpEmpty(aGroupMapping);
					}
				}
			}
		}
		
		if (traceOn())
		{
			traceEndStep();
		}
	}
	
	
	/**
	 * Hook for a single-valued mapping whose XML has neither a group nor a table; by default it
	 * only traces.
	 */
	protected void processGrpEmpty(IXtdX3ReturnGroupMapping aGroupMapping)
	{
		if (traceOn())
		{
			traceWrite("Group mapping - Entity["+aGroupMapping.rtnMapGetXtendEntity()+" - No XML GROUP node ["+aGroupMapping.rtnMapGetInterfaceGroup()+"] found");
		}
		
	}

	
	/**
	 * Hook for a multi-valued mapping with no matching node; by default it only traces and does
	 * not call processTabStartRead.
	 */
	protected void processTabEmpty(IXtdX3ReturnGroupMapping aGroupMapping)
	{
		if (traceOn())
		{
			traceWrite("Tab mapping - Entity["+aGroupMapping.rtnMapGetXtendEntity()+" - No XML TAB node ["+aGroupMapping.rtnMapGetInterfaceGroup()+"] found");
		}
		
	}

	
	/**
	 * Both branches of processGroupMappings look tables up through this method, so overriding it
	 * changes table lookup everywhere.
	 */
	protected CXtdWsvcResultXmlTab processTabRead(CXtdWsvcResultXmlDom aDom, CXtdId aId)
	{
		return aDom.getTab(aId);
	}

	protected void processTapMapping(CXtdWsvcResultXmlTab aTab, IXtdX3ReturnGroupMapping aGroupMapping)
			throws Exception
	{
		int wTabSize = aTab.getSize();
		
		if (traceOn())
		{
			traceBeginStep("processTapMapping");
			traceWrite("TAB Id["+aTab.getID()+"] - DIM["+wTabSize+"]");
		}
		
		if (processTabStartRead(aGroupMapping, wTabSize))
		{
			int wDataLineIdx = 0;
			for (int i = 0; i < wTabSize; i++)
			{
				CXtdWsvcResultXmlLin wXmlLine = aTab.getLine(i);
				if (wXmlLine != null)
				{
					CXtdDataBlock wLine = processTabNewLine(aGroupMapping, wDataLineIdx);
					if (wLine != null)
					{
						processFieldsMapping(wLine, aGroupMapping.rtnMapGetFieldMappings(), wXmlLine);
						// Advanced only after a block was obtained, so data line indexes stay
						// contiguous.
						wDataLineIdx ++;
					}
				}
				else if (traceOn())
				{
					traceWrite("Unexpected Null line - Idx["+i+"]");
				}
			}
		}
		else if (traceOn())
		{
			traceWrite("Read line canceled");
		}
		
		if (traceOn())
		{
			traceEndStep();
		}
	}

	
	/**
	 * Fills one block from a table by matching each field mapping's rank to a line: a mapping with
	 * rank 2 takes its value from line index 1. Ranks below 1 or above the table size are never
	 * matched.
	 */
	protected void processListMapping(CXtdWsvcResultXmlTab aTab, IXtdX3ReturnGroupMapping aGroupMapping)
			throws Exception
	{
		int wTabSize = aTab.getSize();
		
		if (traceOn())
		{
			traceBeginStep("processListMapping");
			traceWrite("TAB Id["+aTab.getID()+"] - DIM["+wTabSize+"]");
		}
		
		CXtdDataBlock wBlock = processGrpNewBlock(aGroupMapping);
		if (wBlock != null)
		{
			CXtdList<IXtdX3ReturnFieldMapping> wFieldsToMap = new CXtdList<IXtdX3ReturnFieldMapping>();
			Collection<IXtdX3ReturnFieldMapping> wGrpMapping = aGroupMapping.rtnMapGetFieldMappings();
			int wNbMappings = aGroupMapping.rtnMapGetNbFieldMappings();
			
			// The loop does not run at all when the group has no field mappings.
			for (int i = 0; ((i < wTabSize) && (wNbMappings > 0)); i++)
			{
				//---- Extract the line index "i"
				for (IXtdX3ReturnFieldMapping xMap : wGrpMapping)
				{
					if (xMap.rtnMapGetParamFLDRank() == (i + 1))
					{
						wFieldsToMap.add(xMap);
					}
				}
				
				if (! wFieldsToMap.isEmpty())
				{
					CXtdWsvcResultXmlLin wXmlLine = aTab.getLine(i);
					if (wXmlLine != null)
					{
						processFieldsMapping(wBlock, wFieldsToMap.getList(), wXmlLine);
					}
				}
				
				// Cleared on every line so each line only receives the mappings whose rank
				// selected it.
				wFieldsToMap.clear();
			} // for - Loop on all the lines of the table
		}
		
		if (traceOn())
		{
			traceEndStep();
		}
	}

	
	/**
	 * A group node found where a table was expected is treated as a table of exactly one line,
	 * index 0.
	 */
	protected void processTabAsGrpMapping(CXtdWsvcResultXmlGrp aGrp, IXtdX3ReturnGroupMapping aGroupMapping)
			throws Exception
	{
		if (traceOn())
		{
			traceBeginStep("processTabAsGrpMapping");
		}
		
		if (aGrp != null)
		{
			if (processTabStartRead(aGroupMapping, 1))
			{
				CXtdDataBlock wBlock = processTabNewLine(aGroupMapping, 0);
				if (wBlock != null)
				{
					processFieldsMapping(wBlock, aGroupMapping.rtnMapGetFieldMappings(), aGrp);
				}
			}
			else if (traceOn())
			{
				traceWrite("Read line canceled");
			}
		}
		
		if (traceOn())
		{
			traceEndStep();
		}
	}
	
	
	/**
	 * Maps all field mappings of the group into the one block returned by processGrpNewBlock.
	 */
	protected void processGrpMapping(CXtdWsvcResultXmlGrp aGrp, IXtdX3ReturnGroupMapping aGroupMapping)
			throws Exception
	{
		
		if (traceOn())
		{
			traceBeginStep("processGrpMapping");
		}
		
		if (aGrp != null)
		{
			CXtdDataBlock wBlock = processGrpNewBlock(aGroupMapping);
			if (wBlock != null)
			{
				processFieldsMapping(wBlock, aGroupMapping.rtnMapGetFieldMappings(), aGrp);
			}
		}
		
		if (traceOn())
		{
			traceEndStep();
		}
	}
	


 
	/**
	 * Loop on all the returned fields and process the mapping transformation.
	 * <br>Standard, multi-valued and local menu fields are stored directly in the block.
	 * <br>CLOB and BLOB fields are processed afterwards as web resources.
	 * <br>Any other field type is reported as an error.
	 * @param wLine
	 * @param aFieldsMapping
	 * @param aLine
	 * @throws Exception 
	 */
	protected void processFieldsMapping(CXtdDataBlock wLine, Collection<IXtdX3ReturnFieldMapping> aFieldsMapping, CXtdWsvcResultXmlGrp aLine) throws Exception 
	{
		// CLOB and BLOB mappings are collected here and handled after all other fields.
		CXtdList<IXtdX3ReturnFieldMapping> wWebRsrc = new CXtdList<IXtdX3ReturnFieldMapping>();
		
		//---- Loop on return fields from DL and extract the corresponding value
		for (IXtdX3ReturnFieldMapping xMap : aFieldsMapping)
		{
			CXtdRepParamFLD wBLCField = xMap.rtnMapGetParamFLD();
			// Mappings without a repository field are skipped silently, as are interface fields
			// absent from the XML.
			if (wBLCField != null)
			{
				CXtdId wIntField = xMap.rtnMapGetInterfaceField();
				CXtdWsvcResultXmlFld wXmlFld = aLine.getField(wIntField);
				if (wXmlFld != null)
				{
					// The standard check comes first, so a field accepted by it never reaches the
					// CLOB, BLOB, list or menu branches.
					if (wXmlFld.stdXtendMapping())
					{
						processX3FldStd(wBLCField, wLine, aLine.getStrValue(wIntField));
					}
					else if (wXmlFld.isClob())
					{
						wWebRsrc.add(xMap);
					}
					else if (wXmlFld.isBlob())
					{
						wWebRsrc.add(xMap);
					}
					else if (wXmlFld.isMultiValues())
					{
						processX3FldLst(wBLCField, wLine, (CXtdWsvcResultXmlFldLst)wXmlFld);
					}
					else if (wXmlFld.isMenuLocal())
					{
						processX3FldMenu(wBLCField, wLine, (CXtdWsvcResultXmlFldMenu)wXmlFld);
					}
					else
					{
						reportErr(CXtdIdRsrc.msg_wsvc_res_fld_badtyp, wBLCField, wXmlFld.getType());
					}
				}
			}
		}
		
		//---- Manage the web resource fields
		if (! wWebRsrc.isEmpty())
		{
			for (IXtdX3ReturnFieldMapping xMap : wWebRsrc.getList())
			{
				CXtdRepParamFLD wBLCField = xMap.rtnMapGetParamFLD();
				CXtdId wIntField = xMap.rtnMapGetInterfaceField();
				// Looked up again by interface id; only fields found during the first pass were
				// queued.
				CXtdWsvcResultXmlFld wXmlFld = aLine.getField(wIntField);
				if (wXmlFld.isClob())
				{
					processX3FldClob(xMap.rtnMapGetParamENT(), wBLCField, wLine, (CXtdWsvcResultXmlFldClob)wXmlFld, aLine);
				}
				else if (wXmlFld.isBlob())
				{
					processX3FldBlob(xMap.rtnMapGetParamENT(), wBLCField, wLine, (CXtdWsvcResultXmlFldBlob)wXmlFld, aLine);
				}				
			}
		}
	}

	

	/**
	 * Builds one item from a plain string value. Fields with a menu use that menu's root node and
	 * the session language. Fields with a local menu parse the value as a rank. All other fields
	 * get a standard item built from the field definition.
	 */
	protected void processX3FldStd(CXtdRepParamFLD aXtdField, CXtdDataBlock aBLCLine, String aX3Value)
	{
		CXtdItem wItm = null;
		
		if (aXtdField.hasMenuXtend())
		{
			wItm= CXtdItem.newItmXtdMenu(aXtdField.xtdIdGet(), aX3Value, aXtdField.getMEN().getRootNode(this), getSessUserLang());
		}
		else if (aXtdField.isMenuLocal())
		{
			// A value such as "3" gives rank 3 and a menu lookup. A value that does not parse
			// gives a null rank, reports an error and still stores a menu item, with a null rank
			// and a null menu.
			Integer wRank = CXtdItmVal.str2Integer(aX3Value);
			CXtdSrvMenuLocal wMenuLoc = null;
			if (wRank != null)
			{
				CXtdIdMenuLocal wMenuId = aXtdField.getMenuLocalId();
				if (wMenuId != null)
				{
					wMenuLoc = getSessMenuLocal(wMenuId);
					// An unknown menu id only warns, and the item is stored without its menu.
					if (wMenuLoc == null)
					{
						reportWarn(CXtdIdRsrc.msg_wsvc_res_men_badid, aXtdField, wMenuId);
					}
				}
				else
				{
					reportErr(CXtdIdRsrc.msg_wsvc_res_men_noid, aXtdField);
				}
			}
			else
			{
				reportErr(CXtdIdRsrc.msg_wsvc_res_men_badval, aXtdField, wRank, aX3Value);
			}
			wItm= CXtdItem.newItmX3Menu(aXtdField.xtdIdGet(), wRank, wMenuLoc);
		}
		else
		{
			wItm = CXtdItem.newItmX3(aXtdField, aX3Value);
		}
		
		//---- Store the item in the block
		if (wItm != null)
		{
			// A null item leaves the block unchanged.
			aBLCLine.putItem(wItm);
		}
	}
	
	

	/**
	 * Attachment fields become web resources of plain text unless the CLOB gives a MIME type, and
	 * their content is not Base64-encoded. Any other field stores the text directly as the item
	 * value.
	 */
	protected void processX3FldClob(CXtdRepParamENT aXtdEntity, CXtdRepParamFLD aXtdField, CXtdDataBlock aBLCLine, CXtdWsvcResultXmlFldClob aX3Clob, CXtdWsvcResultXmlGrp wXmlLine)
	{
		if (aXtdField.isAttachment())
		{
			EXtdItmMimeType wMime = aX3Clob.getMimeType();
			if (wMime == null)
			{
				wMime = EXtdItmMimeType.TXT_PLAIN;
			}
			processWebRsrc(aXtdEntity, aXtdField, aBLCLine, wXmlLine, wMime, aX3Clob.getStrValue(), NO_ENCODING);
		}
		else
		{
			aBLCLine.setItemValue(aXtdField.xtdIdGet(), aX3Clob.getStrValue());
		}

	}
 

	/**
	 * A BLOB is kept only when it carries a MIME type and the target field is an attachment or an
	 * image; otherwise an error is reported and nothing is stored.
	 */
	protected void processX3FldBlob(CXtdRepParamENT aXtdEntity, CXtdRepParamFLD aXtdField, CXtdDataBlock aBLCLine, CXtdWsvcResultXmlFldBlob aX3Blob, CXtdWsvcResultXmlGrp wXmlLine)
	{
		EXtdItmMimeType wMime = aX3Blob.getMimeType();
		
		if (wMime != null)
		{
			if (aXtdField.isAttachment() || (aXtdField.isImage()))
			{
				processWebRsrc(aXtdEntity, aXtdField, aBLCLine, wXmlLine, aX3Blob.getMimeType(), aX3Blob.getStrValue(), B64_ENCODING);
			}
			else
			{
				reportErr(CXtdIdRsrc.msg_wsvc_res_blob_badtyp, aXtdField.getType(), aX3Blob.getName(), aXtdField.xtdIdGetStr(), EXtdFieldType.ATTACHMENT, EXtdFieldType.IMAGE);
			}
		}
		else
		{
			reportErr(CXtdIdRsrc.msg_wsvc_res_blob_nomime, aX3Blob.getName(), aXtdField.xtdIdGetStr());
		}
	}
	
 	

	/**
	 * Links a field to stored web content. The resource id combines the entity id, the field id
	 * and the entity's code value taken from the block. Any problem becomes a single warning
	 * reported at the end.
	 */
	protected void processWebRsrc(CXtdRepParamENT aXtdEntity, CXtdRepParamFLD aXtdField, CXtdDataBlock aBLC, CXtdWsvcResultXmlGrp wXmlLine, EXtdItmMimeType aMime, String aTextData, boolean aB64Encoding)
	{
		String wWarning = null;
		CXtdWebRsrcId wRsrcId = null;
		// Null content is stored and displayed as an empty string.
		String wTextData  = (aTextData == null) ? "" : aTextData;

		//---- CHeck mime type
		if (aMime == null)
		{
			wWarning = getRsrc(CXtdIdRsrc.msg_wsvc_rsc_disp_nomime);
		}
		else
		{
		
			//---- Try to initialise an web content ID
			String wEntAccessByCode = aBLC.getItemX3ValueStr(aXtdEntity.getCodeFieldIdXtend());
			// Without a code value in the block no id is built, so neither the block nor the
			// repository receives the content.
			if (wEntAccessByCode != null)
			{
				wRsrcId = CXtdWebRsrcId.newWebRsrcId(aXtdEntity.xtdIdGetStr(), aXtdField.xtdIdGetStr(), wEntAccessByCode);
				if (! wRsrcId.isValid())
				{
					wWarning = getRsrc(CXtdIdRsrc.msg_wsvc_rsc_disp_noid);
				}
			}
			else
			{
				wWarning = getRsrc(CXtdIdRsrc.msg_wsvc_rsc_disp_nobycode, aXtdEntity.xtdIdGetStr());
			}
			
			if (wRsrcId != null)
			{
				//---- Store the web rsrc reference in the block
				if (aMime.isTextDiplay())
				{
					aBLC.setItemValueWebRsrc(aXtdField.xtdIdGet(), wRsrcId, aMime, wTextData);
				}
				else
				{
					aBLC.setItemValueWebRsrc(aXtdField.xtdIdGet(), wRsrcId, aMime, null);
				}
				
				//---- Store the actual web rsrc for later use
				getSessRsrcManager().getRepository().webRsrcPut(getSessUserLang(), wRsrcId, wTextData, aMime, aB64Encoding);
			}
		}
		
		//---- Report the warning
		if (wWarning != null)
		{
			reportWarn(CXtdIdRsrc.msg_wsvc_rsc_disp_err, wWarning, aXtdField.xtdIdGetStr(), aBLC.xtdIdGetStr());
		}
	}

	
 

	//---- Store each value of a multi-valued field as a separate item, suffixed with its 1-based index, using the field type
	protected void processX3FldLst(CXtdRepParamFLD aXtdField, CXtdDataBlock aBLCLine, CXtdWsvcResultXmlFldLst aX3Lst)
	{
		int wIdx = 1;
		for (String xValue : aX3Lst.getValues().getValues())
		{
			// Item ids are built from the field id with "1", "2" and so on, in the order the
			// values are listed.
			CXtdIdField wFldName = new CXtdIdField(aXtdField.xtdIdGet(), String.valueOf(wIdx));
			aBLCLine.putItem(CXtdItem.newItmX3(wFldName, aXtdField.getType(), xValue));
			wIdx++;
		}
	}	
	
	
	protected void processX3FldMenu(CXtdRepParamFLD aXtdField, CXtdDataBlock aBLCLine, CXtdWsvcResultXmlFldMenu aX3Menu)
	{
		// Stores the menu's integer value, obtained with argument 1, together with the menu label
		// sent in the XML.
		aBLCLine.setItemValueX3Menu(aXtdField.xtdIdGet(), aX3Menu.getIntValue(1), aX3Menu.getMenuLabel());
	}
	
}
