package xtend.util;

import com.ixvodex.util.CXDescrUtil;

import xtend.server.common.CXtdObjectUtils;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdField;

/***********************************************************************************************************************************
 * Defines and manipulate a {@link CXtdTokenName} (as located in html page as a substitute)
 * composed of 
 * <br> - Optional Suffix  for changing its final presentation (as formatting date or adding _Min/_Max...)
 * <br> - Optional Block info (for collections)  (...Blkname or Blkname(aParam).My_Token or Blkname(*)
 * <br> - Token Id
 **********************************************************************************************************************************/
public class CXtdTokenName 
{
	//==============================================================================================
	// CONSTANTS
	//==============================================================================================
	private final static String PARAM_ALL = "*";
	
	//==============================================================================================
	// ATTRIBUTES
	//==============================================================================================
	private String pFullName = null;
	
	private CXtdIdField       pTokenId = null;            //Valid CXtdIdField
	private CXtdIdField       pTokenIdNoSuffix = null;	  //Substitute to be performed on html
	private CXtdIdBlock   pBlockId = null;                //Optional Block name
	private CXtdTokenNameSuffix pSuffix   = null;            //Suffix
	
	private CXtdBlkParam pBlockParam = null;              //Optional parameter for blockId
	
	/**
	 * Set once in the constructor. It is true when the field is a JSON field or the block
	 * parameter is ALL, including the implicit ALL added for an invalid field.
	 */
	private boolean pForceJSON = false;                   //JSON is automatically implied by blocks with All params
	
	//==============================================================================================
	// SUB CLASSES
	//==============================================================================================
	public enum EXtdBlkParamTyp {
		IDX,    //This block has a specified (rank) 
		CRIT,   //This block will be identified thanks to specific criteria (Ex: Blk(CritBlk=1).MyToken)
		FIRST,  //Only the first block will be displayed (equivalent to IDX(1) or blank)
		LAST,   //Only the last block will be displayed (ExtendScript)
		ALL;    //Blocks will be displayed as collection (JavaScript Array)
	
		/**
		 * Returns null for null. "*" gives ALL. Otherwise the trimmed text is matched against the
		 * constant names ignoring case, so "last" gives LAST.
		 */
		public static EXtdBlkParamTyp getEnum(String aValue) 
		{
			if (aValue == null) return null;
			
			aValue = aValue.trim();
			if (aValue.equals(PARAM_ALL)) return ALL;
			
			for(EXtdBlkParamTyp xTyp : values()) //Including IDX which should not be tested to false from this method as index are represented as int
				if(xTyp.name().equalsIgnoreCase(aValue)) 
					return xTyp;
			
			return null;
		}
	}
	
	/**
	 * Parsed block parameter. After construction the type is never FIRST, and pIdx is set only for
	 * IDX.
	 */
	public static class CXtdBlkParam {
		//Fields
		private EXtdBlkParamTyp pTyp = null;
		private int pIdx = (-1);
		
		//==================================================================================================
		// CONSTRUCTOR
		//==================================================================================================
		/**Sample Param Values: 3, (*), Ht>0, Last*/
		private CXtdBlkParam(String aValue) 
		{
			//May be an empty String
			pTyp = EXtdBlkParamTyp.getEnum(aValue); //Immediate Att but unselect from index
			
			// A value that is not a type name is read as a 1-based rank, e.g. "3" gives pIdx 2. A
			// rank of 0 or below leaves the type null, which makes the parameter invalid.
			if (pTyp == null) 
			{
				//Must be a rank in this case (or a filter)
				int wRank = CXtdObjectUtils.str2Int(aValue, (-1));
				if (wRank > 0) {
					pIdx = (wRank - 1);
					pTyp = EXtdBlkParamTyp.IDX;
				}
				else pTyp = null; 
			}
			else {
				//if first index, do not care
				if (pTyp == EXtdBlkParamTyp.FIRST) {
					// FIRST is stored as IDX with index 0, so callers only ever test isIdx.
					pTyp = EXtdBlkParamTyp.IDX;
					pIdx = 0;	
				}
			}
		}
		//==================================================================================================
		// PUBLIC FINAL METHODS
		//==================================================================================================	
		public boolean isValid()     { return (pTyp != null); }
		
		public boolean isCrit() { return (pTyp == EXtdBlkParamTyp.CRIT); }
		
		public boolean isLast() { return (pTyp == EXtdBlkParamTyp.LAST); }
		
		public boolean isIdx() { return (pTyp == EXtdBlkParamTyp.IDX); }
		/**
		 * Meaningful only when isIdx() is true; otherwise it stays -1.
		 */
		public int getIdx() { return pIdx; }
		
		public boolean isAll() { return (pTyp == EXtdBlkParamTyp.ALL); }
		
		//==================================================================================================
		// PUBLIC STATIC METHODS
		//==================================================================================================
		public static CXtdBlkParam newInstance(String aParam) {
			// Null or empty text gives no parameter rather than an invalid one.
			if ((aParam == null) || aParam.isEmpty()) return null;
			
			CXtdBlkParam wRes = new CXtdBlkParam(aParam.trim());
			// Invalid values give null, so a non-null instance always has a type.
			return (wRes.isValid())?  wRes:null;
		}

		public String toStringParam() {
			if (pTyp == null) return String.valueOf(pIdx);
			else return pTyp.name();
		}
	}
	
	//==============================================================================================
	// CONSTRUCTOR
	//==============================================================================================
	private CXtdTokenName(String aFullName, CXtdIdBlock aBlockId, CXtdIdField aTokenId, CXtdBlkParam aBlockParam, CXtdTokenNameSuffix aSuffix, CXtdIdField aTokenIdNoSuffix) {
		pFullName   = aFullName;
		pBlockId    = aBlockId;
		pTokenId    = aTokenId;
		pBlockParam = aBlockParam;
		pSuffix     = aSuffix;
		pTokenIdNoSuffix = aTokenIdNoSuffix;
		
		//Implicit Conditional input params
		pForceJSON = (((pTokenId != null) && pTokenId.isJSON()) || 
				      ((pBlockParam != null) && pBlockParam.isAll()));		
	}

	//==============================================================================================
	// PUBLIC FINAL METHODS
	//==============================================================================================
	//General
	public boolean isValid()  { return ((pTokenId != null) && pTokenId.isValid()); }
	
	//Block
	public boolean hasBlockName()  { return ((pBlockId != null) && pBlockId.isValid()); }
	public CXtdIdBlock getBlockId() { return pBlockId; }
	
	public boolean hasBlockParam()    { return (pBlockParam != null); }
	public boolean paramBlockIsIdx()  { return ((pBlockParam != null) && pBlockParam.isIdx()); }
	/**
	 * No null check: call it only after paramBlockIsIdx() returns true.
	 */
	public int     paramBlockGetIdx()  { return pBlockParam.getIdx(); }
	public boolean paramBlockIsLastIdx(){ return ((pBlockParam != null) && pBlockParam.isLast()); } 
	public boolean paramBlockIsCrit() { return ((pBlockParam != null) && pBlockParam.isCrit()); }
	public boolean paramBlockIsAll()  { return ((pBlockParam != null) && pBlockParam.isAll()); }
	public CXtdBlkParam getBlockParam() { return pBlockParam; }
	
	//Token
	public CXtdIdField getTokenId(boolean aWithSuffix) { return aWithSuffix? pTokenId:pTokenIdNoSuffix; }
	public String getFullName() { return pFullName; }
	//Additional Info from Token type
	public boolean forceJSON() { return pForceJSON; }
	
	//Suffix
	public boolean hasSuffix() { return (pSuffix != null); }
	public boolean isDescr()   { return ((pSuffix != null) && pSuffix.isDescr()); }
	public boolean isDay()     { return ((pSuffix != null) && pSuffix.isDay()); }
	public boolean isMonth()   { return ((pSuffix != null) && pSuffix.isMonth()); }
	public boolean isYear2()   { return ((pSuffix != null) && pSuffix.isYear2()); }
	public boolean isYear4()   { return ((pSuffix != null) && pSuffix.isYear4()); }
	
	//Description
	@Override
	public String toString() { return getFullName(); }
	
	public String toStringDescr()
	{
		//Main Token
		StringBuilder wSB = new StringBuilder();
		CXDescrUtil.descrAddProp(wSB, "FullName", pFullName);
		CXDescrUtil.descrAddProp(wSB, "HasSuffix", hasSuffix());
		if (hasSuffix())
			CXDescrUtil.descrAddProp(wSB, "Suffix", pSuffix.getSuffix().xtdIdGetStr());
		//Block parameter
		CXDescrUtil.descrAddLine(wSB, "BlockParam", hasBlockParam());
		
		//Subitem on Block and Token IDs
		StringBuilder wTmp = new StringBuilder();
		CXDescrUtil.descrAddProp(wTmp, "BlkId", (pBlockId == null)? "None":pBlockId.xtdIdGetStr());
		CXDescrUtil.descrAddProp(wTmp, "TokenId", (pTokenId == null)? "None":pTokenId.xtdIdGetStr());
		CXDescrUtil.descrAddLine(wTmp, "TokenIdNoSuffix", (pTokenIdNoSuffix == null)? "None":pTokenIdNoSuffix.xtdIdGetStr());
		CXDescrUtil.descrAddIndent(wSB, wTmp);
		
		if (hasBlockParam())
		{
			wTmp = new StringBuilder();
			// Type is non-null here, because every stored parameter is either valid or the
			// implicit ALL.
			CXDescrUtil.descrAddIndent(wTmp, "BlockParamTyp", getBlockParam().pTyp.name());
			if (getBlockParam().isIdx())
				CXDescrUtil.descrAddProp(wTmp, "BlockParamIdx", getBlockParam().getIdx());
			
			//Add to whole Description
			CXDescrUtil.descrAddIndent(wSB, wTmp);
		}
		
		return wSB.toString();
	}
	//==================================================================================================
	// PUBLIC STATIC METHODS
	//==================================================================================================
	public static CXtdTokenName newInstance(String aCode)
	{
		// Null is treated as an empty code, so it ends up as the JSON field with an ALL parameter.
		aCode = (aCode == null)? "":aCode.trim();
		
		//==========================================================================================
		//Get Block Id, Param and Field Name
		//==========================================================================================
		CXtdIdBlock wBlkId       = null; CXtdBlkParam wBlockParam = null;
		String      wFieldName = null;
		
		//==========================================================================================
		//Extract Block and Name Id for calculations
		// - BlockName.TokenName
		// OR
		// - BlockName(Params).TokenName
		// OR
		// - Block Name
		// OR
		// - Block Name(Params)
		//==========================================================================================
		int wPos = aCode.indexOf('.');
		// Block syntax is used when there is a dot or a trailing ')'. For example, "Blk(2).Name"
		// gives block "Blk", parameter "2" and field "Name", while "Blk(*)" gives a block only.
		if (wPos >= 0 || (wPos < 0 && aCode.endsWith(")"))) {
			String wBlkName;
			if (wPos >= 0) {
				//...Blk = Before '.' / FullName = After '.'
				wBlkName = aCode.substring(0, wPos).trim();
				// Only the first dot splits, so "A.B.C" gives block "A" and field "B.C".
				wFieldName = aCode.substring(wPos + 1).trim();
			}
			else {
				//... Block Info Only
				wBlkName = aCode;
				wFieldName = null;
			}
			
			//*** Decode wBlk (often may be empty)
			if (!wBlkName.isEmpty())
			{
				//Must have params if is valid ; if no param, is NOT a block identifier
				wPos = wBlkName.indexOf('(');
				// Without a matching ')' after '(', the whole text, '(' included, stays as the
				// block name. An invalid parameter is dropped, but the name is still cut before
				// '('.
				if (wPos >= 0) {
					int wPos1 = wBlkName.indexOf(')', wPos);
					if (wPos1 >= 0) {
						wBlockParam = CXtdBlkParam.newInstance(wBlkName.substring(wPos + 1, wPos1).trim());
						wBlkName = wBlkName.substring(0, wPos).trim();
					}
				}	
				
				//Build pBlockId
				wBlkId = CXtdIdBlock.newBlockId(wBlkName);
			}
		}
		else {
			//... Token Name Only
			wFieldName = aCode;
		}
		
		//In case just xtend.Json will be used (must always have parameter * if top level
		//Note: implicit parameter for block is only used for displaying all in one bloc
		CXtdIdField wFieldId = new CXtdIdField(wFieldName);
		// A field that is not valid, as in the block-only form, becomes the block JSON field. If
		// no parameter was given, ALL is implied, which also sets pForceJSON.
		if (!wFieldId.isValid()) {
			wFieldId   = CXtdIdField.FLD_BLK_JSON;
			wFieldName = wFieldId.getStrId();
			
			if (wBlockParam == null) {
				// The private constructor is used directly because "*" always maps to ALL, so no
				// validity check is needed.
				wBlockParam = new CXtdBlkParam(PARAM_ALL);
			}
		}
		
		//==========================================================================================
		//Defined Suffix
		//==========================================================================================
		//Get potential Token Id / Field
		CXtdIdField wFieldIdNoSuffix = wFieldId;
		CXtdTokenNameSuffix wSuffix = null;
		//Get potential Token suffix for calculations
		wPos = wFieldName.lastIndexOf('_');
		if (wPos >= 0) {
			String wShortName = wFieldName.substring(0, wPos).trim();
			String wSuffixName = wFieldName.substring(wPos + 1).trim();
			// A trailing underscore, as in "Name_", yields an empty suffix, and the name is kept
			// whole.
			if (!wSuffixName.isEmpty()) {
				wSuffix = new CXtdTokenNameSuffix(wSuffixName.toUpperCase());
				if (!wSuffix.isValid()) {
					//Erase suffix
					wSuffix = null;
				}
				else {
					//Redefine Token Id without suffix
					wFieldIdNoSuffix = new CXtdIdField(wShortName);
				}
			}
		}
		
		// The full name is the trimmed input as given, not rebuilt from its parts.
		return new CXtdTokenName(aCode,
								 wBlkId,
							     wFieldId,
							     wBlockParam,
							     wSuffix,
							     wFieldIdNoSuffix);
	}
}
