package xtend.server.rsrcxtend.reposit.param;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.CXtdSrvX3Link;
import xtend.server.rsrcxtend.enums.EXtdInterfaceType;
import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdMappingGrp;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdXmlRsrc;

/**
 * Repository interactive interface resource.
 */
public final class CXtdRepParamINT extends
		CXtdRepParam implements IXtdRepParamProtected {
	/**
	 * CXtdX3ObjectKeyField class.
	 * 
	 * This is a repository XML line (LIN) child of table
	 * {@link CXtdIntX3ObjectKeyFields}, representing a key field definition
	 * (node element in table "WS_KEY").
	 * 
	 * Attributes:
	 * 
	 * <ul>
	 * <li>KEYCOD Key code
	 * <li>KEYPOS Key position
	 * </ul>
	 * 
	 * <code>
	 * <pre>
	 * <TAB COD="WS_KEY" LIB="Key fields for object calls">
	 * <LIN NUM="1">   
	 * 	<FLD NAM="KEYCOD" TYP="As" SIZ="20" LIB="Key" PIC="">BPC</FLD>   
	 * 	<FLD NAM="KEYPOS" TYP="I" SIZ="4" LIB="Position" PIC="">1</FLD>
	 * </LIN>   
	 * <LIN NUM="2">   
	 * 	<FLD NAM="KEYCOD" TYP="As" SIZ="20" LIB="Key" PIC="">WEF</FLD>   
	 * 	<FLD NAM="KEYPOS" TYP="I" SIZ="4" LIB="Position" PIC="">0</FLD>
	 * </LIN>   
	 * <LIN NUM="3">   
	 * 	<FLD NAM="KEYCOD" TYP="As" SIZ="20" LIB="Key" PIC="">GTE99</FLD>   
	 * 	<FLD NAM="KEYPOS" TYP="I" SIZ="4" LIB="Position" PIC="">2</FLD>
	 * </LIN>
	 * </TAB>
	 * </code>
	 */
	public static class CXtdX3ObjectKeyField extends CXtdRepXmlLin {
		/**
		 * Set from KEYCOD and returned as the line identifier. It stays null when the line has no
		 * KEYCOD field.
		 */
		private CXtdId pKeyCode = null;

		/**
		 * Constructor.
		 * 
		 * @param aCreator
		 *            creator.
		 * @param aLoader
		 *            loader.
		 * @param aRootElmt
		 *            element.
		 * @param aIdx
		 *            initial index.
		 */
		public CXtdX3ObjectKeyField(CXtdRepositObject aCreator,
				IXtdRepLoadRpt aLoader, Element aRootElmt, int aIdx) {
			// load() must run after super() returns. Java runs this class's field initializers
			// only after the super constructor, so loading from the base constructor would let the
			// "= null" initializers wipe the loaded values.
			super(aCreator, aIdx);
			load(aLoader, aRootElmt);
		}

		@Override
		public CXtdId loadGetId() {
			return pKeyCode;
		}

		/**
		 * Create field from an XML field object.
		 * 
		 * @param aLoader
		 *            loader.
		 * @param aElmt
		 *            element.
		 * @param aId
		 *            field id.
		 * @param aVal
		 *            field value.
		 * @return true if it is ok.
		 */
		@Override
		protected boolean loadNewCOL(IXtdRepLoadRpt aLoader, Element aElmt,
				String aId, String aVal) {
			// KEYPOS is recognised, so the field is not rejected, but its value is dropped. Any
			// field other than KEYCOD or KEYPOS returns false.
			if (aId.equals("KEYCOD")) {
				pKeyCode = new CXtdId(aVal);
			} else if (aId.equals("KEYPOS")) {
				// key position is accepted but not kept
			} else {
				return false;
			}
			return true;
		}

		public CXtdId getKeyCode() {
			return pKeyCode;
		}
	}

	/**
	 * CXtdIntX3ObjectKeyFields class.
	 * 
	 * This is a repository XML table (TAB) (table "WS_KEY"), representing a list
	 * of key fields for the call of a X3 object.
	 * 
	 * <code>
	 * <pre>
	 * <TAB COD="WS_KEY" LIB="Key fields for object calls">
	 * <LIN NUM="1">   
	 * 	<FLD NAM="KEYCOD" TYP="As" SIZ="20" LIB="Key" PIC="">BPC</FLD>   
	 * 	<FLD NAM="KEYPOS" TYP="I" SIZ="4" LIB="Position" PIC="">1</FLD>
	 * </LIN>   
	 * <LIN NUM="2">   
	 * 	<FLD NAM="KEYCOD" TYP="As" SIZ="20" LIB="Key" PIC="">WEF</FLD>   
	 * 	<FLD NAM="KEYPOS" TYP="I" SIZ="4" LIB="Position" PIC="">0</FLD>
	 * </LIN>   
	 * <LIN NUM="3">   
	 * 	<FLD NAM="KEYCOD" TYP="As" SIZ="20" LIB="Key" PIC="">GTE99</FLD>   
	 * 	<FLD NAM="KEYPOS" TYP="I" SIZ="4" LIB="Position" PIC="">2</FLD>
	 * </LIN>
	 * </TAB>
	 * </code>
	 */
	public static class CXtdIntX3ObjectKeyFields extends
			CXtdRepXmlTab<CXtdX3ObjectKeyField> {
		/**
		 * Constructor.
		 * 
		 * @param aCreator
		 *            creator.
		 * @param aLoader
		 *            loader.
		 * @param aRootElmt
		 *            element.
		 */
		public CXtdIntX3ObjectKeyFields(CXtdRepositObject aCreator,
				IXtdRepLoadRpt aLoader, Element aRootElmt) {
			super(aCreator, aRootElmt);
			load(aLoader, aRootElmt);
		}

		/**
		 * Create line from an XML line object.
		 * 
		 * @param aLoader
		 *            loader.
		 * @param aElmt
		 *            element.
		 * @param aIdx
		 *            initial index.
		 * @return the key field.
		 */
		@Override
		protected CXtdX3ObjectKeyField loadNewLIN(IXtdRepLoadRpt aLoader,
				Element aElmt, int aIdx) {
			return new CXtdX3ObjectKeyField(this, aLoader, aElmt, aIdx);
		}

	}

	/**
	 * CXtdIntX3WsvcGrpDim class.
	 * 
	 * This is a repository XML line (LIN) child of table
	 * {@link CXtdIntX3WsvcGrpDims}, representing a publication groups dimensions for a web service.
	 * 
	 * Attributes:
	 * 
	 * <ul>
	 * <li>GRPNAM Group name
	 * <li>GRPSIZE Group dimension
	 * <li>GRPTYP Group type
	 * </ul>
	 * 
	 * <code>
	 * <pre>
	 * <TAB COD="WS_GRP" LIB="Dimensions of X3 publication groups">
	 * <LIN NUM="1">   
	 * 	<FLD NAM="GRPNAM" TYP="As" SIZ="20" LIB="Publication group" PIC="">GRP1</FLD>   
	 * 	<FLD NAM="GRPSIZE" TYP="I" SIZ="4" LIB="Size" PIC="">4</FLD>
	 * </LIN>   
	 * <LIN NUM="2">   
	 * 	<FLD NAM="GRPNAM" TYP="As" SIZ="20" LIB="Publication group" PIC="">GRP3</FLD>   
	 * 	<FLD NAM="GRPSIZE" TYP="I" SIZ="4" LIB="Size" PIC="">100</FLD>
	 * </LIN>
	 * </TAB>
	 * </code>
	 */
	public static class CXtdIntX3WsvcGrpDim extends CXtdRepXmlLin {
		/**
		 * pGrpId is the line identifier and the key used by getX3WsrcGroupDim. pDim stays 0 until
		 * GRPSIZE is read.
		 */
		private CXtdIdMappingGrp pGrpId = null;
		private int pDim = 0;
		private CXtdId pGrpType = null;

		/**
		 * Constructor.
		 * 
		 * @param aCreator
		 *            creator.
		 * @param aLoader
		 *            loader.
		 * @param aRootElmt
		 *            element.
		 * @param aIdx
		 *            initial index.
		 */
		public CXtdIntX3WsvcGrpDim(CXtdRepositObject aCreator,
				IXtdRepLoadRpt aLoader, Element aRootElmt, int aIdx) {
			// Called after super() for the same reason as in the key field. The field initializers
			// must already have run when loadNewCOL fills pGrpId, pDim and pGrpType.
			super(aCreator, aIdx);
			load(aLoader, aRootElmt);
		}

		@Override
		public CXtdIdMappingGrp loadGetId() {
			return pGrpId;
		}

		/**
		 * Create field from an XML field object.
		 * 
		 * @param aLoader
		 *            loader.
		 * @param aElmt
		 *            element.
		 * @param aId
		 *            field id.
		 * @param aVal
		 *            field value.
		 * @return true if it is ok.
		 */
		@Override
		protected boolean loadNewCOL(IXtdRepLoadRpt aLoader, Element aElmt,
				String aId, String aVal) {
			if (aId.equals("GRPNAM")) {
				pGrpId = new CXtdIdMappingGrp(aVal);
			} else if (aId.equals("GRPSIZE")) {
				// The parsed size is checked later in loadCheck, where values of 0 or below are
				// reset to 0.
				pDim = valInt(aVal, 0);
			} else if (aId.equals("GRPTYP")) {
				pGrpType = new CXtdId(aVal);
			} else {
				return false;
			}
			return true;
		}

		@Override
		public boolean loadCheck(IXtdRepLoadRpt aLoader) {
			boolean wOk = super.loadCheck(aLoader);
			// A size that is absent, zero or negative is forced to 0 and only warned about. For
			// example, GRPSIZE -5 becomes 0, and the check result still comes from the base class
			// alone.
			if (pDim <= 0) {
				pDim = 0;
				loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_int_nodim, pGrpId);
			}

			return wOk;
		}

		public int getGrpDim() {
			return pDim;
		}

		/**
		 * The type tests are exclusive, since each compares against a different constant. A null
		 * type makes all four return false.
		 */
		public boolean isParamGrp() {
			return (pGrpType != null && pGrpType.equals(XTDPAR));
		}

		public boolean isAccesSpgSelGrp() {
			return (pGrpType != null && pGrpType.equals(XTDWHR));
		}

		public boolean isAccesSpgSortGrp() {
			return (pGrpType != null && pGrpType.equals(XTDORD));
		}

		public boolean isAccesSpgResGrp() {
			return (pGrpType != null && pGrpType.equals(XTDRES));
		}

		/**
		 * Serialize to string builder.
		 * 
		 * @param aSB
		 *            string builder.
		 * @return string builder.
		 */
		@Override
		public StringBuilder descrToBuilder(StringBuilder aSB) {
			StringBuilder wSB = super.descrToBuilder(aSB);
			// "None" when the line had no GRPNAM field.
			descrAddProp(wSB, "GroupID", (pGrpId == null) ? "None" : pGrpId
					.getStrId());
			descrAddProp(wSB, "GroupDim", pDim);
			return wSB;
		}
	}

	/**
	 * CXtdIntX3WsvcGrpDims class.
	 * 
	 * This is a repository XML table (TAB) (table "WS_GRP"), representing a list
	 * of X3 publication groups for which we must declare the dimension in the repository.
	 * 
	 * This declaration includes the special groups.
	 * 
	 * <code>
	 * <pre>
	 * <TAB COD="WS_GRP" LIB="Dimensions of X3 publication groups">
	 * <LIN NUM="1">   
	 * 	<FLD NAM="GRPNAM" TYP="As" SIZ="20" LIB="Publication group" PIC="">GRP1</FLD>   
	 * 	<FLD NAM="GRPSIZE" TYP="I" SIZ="4" LIB="Size" PIC="">4</FLD>
	 * </LIN>   
	 * <LIN NUM="2">   
	 * 	<FLD NAM="GRPNAM" TYP="As" SIZ="20" LIB="Publication group" PIC="">GRP3</FLD>   
	 * 	<FLD NAM="GRPSIZE" TYP="I" SIZ="4" LIB="Size" PIC="">100</FLD>
	 * </LIN>
	 * </TAB>
	 * </code>
	 */
	public class CXtdIntX3WsvcGrpDims extends
			CXtdRepXmlTab<CXtdIntX3WsvcGrpDim> {
		/**
		 * This class is an inner, non-static class because it reports warnings through
		 * CXtdRepParamINT.this. Each field holds the last line whose GRPTYP matched, or null if
		 * none did.
		 */
		private CXtdIntX3WsvcGrpDim pXtdParamGrp = null;
		private CXtdIntX3WsvcGrpDim pXtdAccesSpgResGrp = null;
		private CXtdIntX3WsvcGrpDim pXtdAccesSpgSelGrp = null;
		private CXtdIntX3WsvcGrpDim pXtdAccesSpgSortGrp = null;

		/**
		 * Constructor.
		 * 
		 * @param aCreator
		 *            creator.
		 * @param aLoader
		 *            loader.
		 * @param aRootElmt
		 *            element.
		 */
		public CXtdIntX3WsvcGrpDims(CXtdRepositObject aCreator,
				IXtdRepLoadRpt aLoader, Element aRootElmt) {
			super(aCreator, aRootElmt);
			load(aLoader, aRootElmt);
		}

		/**
		 * Create line from an XML line object.
		 * 
		 * @param aLoader
		 *            loader.
		 * @param aElmt
		 *            element.
		 * @param aIdx
		 *            initial index.
		 * @return the group.
		 */
		@Override
		protected CXtdIntX3WsvcGrpDim loadNewLIN(IXtdRepLoadRpt aLoader,
				Element aElmt, int aIdx) {
			// The line is built and its fields loaded before it is classified, so the type tests
			// see the GRPTYP that was read. A line with no GRPTYP, or an unknown one, is kept as
			// an ordinary group and gets no special role.
			CXtdIntX3WsvcGrpDim wGrp = new CXtdIntX3WsvcGrpDim(this, aLoader,
					aElmt, aIdx);
			if (wGrp.isParamGrp()) {
				pXtdParamGrp = wGrp;
			} else if (wGrp.isAccesSpgSelGrp()) {
				pXtdAccesSpgSelGrp = wGrp;
			} else if (wGrp.isAccesSpgSortGrp()) {
				pXtdAccesSpgSortGrp = wGrp;
			} else if (wGrp.isAccesSpgResGrp()) {
				// A second result-group line does not fail the load. It only adds a warning to the
				// resource, and the later line replaces the earlier one. The parameter, selection
				// and sort groups are replaced silently by any later line of the same type.
				if (pXtdAccesSpgResGrp != null)
					CXtdRepParamINT.this.loadWarningAdd(aLoader,
							CXtdIdRsrc.msg_param_int_badparams, XTDPAR, XTDWHR,
							XTDORD);
				pXtdAccesSpgResGrp = wGrp;
			}
			return wGrp;
		}

		/**
		 * get the X3 technical group dimension or 0.
		 * 
		 * @return dimension.
		 */
		public int getXtdParamGrpDim() {
			// 0 when WS_GRP has no line typed XTDPAR.
			return (pXtdParamGrp == null) ? 0 : pXtdParamGrp.getGrpDim();
		}

		/**
		 * get the X3 technical group identifier or null.
		 * 
		 * @return Id.
		 */
		public CXtdIdMappingGrp getXtdParamGrpId() {
			return (pXtdParamGrp == null) ? null : pXtdParamGrp.loadGetId();
		}

		/**
		 * get the X3 Results group identifier or null.
		 * 
		 * @return Id.
		 */
		public CXtdIdMappingGrp getXtdAccesSpgResGrpId() {
			return (pXtdAccesSpgResGrp == null) ? null : pXtdAccesSpgResGrp
					.loadGetId();
		}

		/**
		 * get the X3 result group dimension or 0.
		 * 
		 * @return dimension.
		 */
		public int getXtdAccesSpgResGrpDim() {
			return (pXtdAccesSpgResGrp == null) ? 0 : pXtdAccesSpgResGrp
					.getGrpDim();
		}

		/**
		 * get the X3 Selection criteria group or null.
		 * 
		 * @return Id.
		 */
		public CXtdIdMappingGrp getXtdAccesSpgSelGrpId() {
			return (pXtdAccesSpgSelGrp == null) ? null : pXtdAccesSpgSelGrp
					.loadGetId();
		}

		/**
		 * get the X3 Sort criteria group or null.
		 * 
		 * @return Id.
		 */
		public CXtdIdMappingGrp getXtdAccesSpgSortGrpId() {
			return (pXtdAccesSpgSortGrp == null) ? null : pXtdAccesSpgSortGrp
					.loadGetId();
		}
	}

	/**
	 * CXtdIntParamsAccesSpg class.
	 * 
	 * This is a repository XML table (TAB), representing a list of constant
	 * parameters necessary for calling the interface by an access program with
	 * nature = constant.
	 * 
	 * <code>
	 * <TAB COD="NUM40"> (Key/value parameter pairs)
	 * <LIN NUM="1">
	 *   <FLD NAM="ALP20">ACC</FLD> (field ID)
	 *   <FLD NAM="NUM3_1">0</FLD>  (field Type)
	 *   <FLD NAM="NUM15_1">A001</FLD>  (field Value)
	 * </LIN>
	 * <LIN NUM="2">
	 *   <FLD NAM="ALP20">TER</FLD>
	 *   <FLD NAM="NUM3_1">0</FLD>
	 *   <FLD NAM="NUM15_1">30</FLD>
	 * </LIN>
	 * <LIN NUM="3">
	 *   <FLD NAM="ALP20">C180</FLD> (field ID)
	 *   <FLD NAM="NUM3_1">2</FLD>  (field Type)
	 *   <FLD NAM="NUM15_1">Y</FLD>  (field Value)
	 * </LIN>
	 * </TAB>
	 * </code>
	 */
	public class CXtdIntParamsAccesSpg extends CXtdRepXmlTab<CXtdParamValueINTSpg> {
		/**
		 * Constructor.
		 * 
		 * @param aCreator
		 *            creator.
		 * @param aLoader
		 *            loader.
		 * @param aRootElmt
		 *            element.
		 */
		public CXtdIntParamsAccesSpg(CXtdRepositObject aCreator,
				IXtdRepLoadRpt aLoader, Element aRootElmt) {
			super(aCreator, aRootElmt);
			load(aLoader, aRootElmt);
		}

		/**
		 * Create line from an XML line object; only constant parameters are kept.
		 * 
		 * @param aLoader
		 *            loader.
		 * @param aElmt
		 *            element.
		 * @param aIdx
		 *            initial index.
		 * @return the line, or null if the parameter is not constant.
		 */
		@Override
		protected CXtdParamValueINTSpg loadNewLIN(
				IXtdRepLoadRpt aLoader, Element aElmt, int aIdx) {
			CXtdParamValueINTSpg wParam = new CXtdParamValueINTSpg(this, aLoader, aElmt, aIdx);
			// A parameter whose value is not constant yields null instead of a line.
			if (!wParam.paramValIsConst())
				return null;
			return wParam;
		}

	}

	/**
	 * These are the GRPTYP values that mark the special publication groups: technical parameters,
	 * sort, selection and results.
	 */
	private static final CXtdId XTDPAR = new CXtdId("XTDPAR");
	private static final CXtdId XTDORD = new CXtdId("XTDORD");
	private static final CXtdId XTDWHR = new CXtdId("XTDWHR");
	private static final CXtdId XTDRES = new CXtdId("XTDRES");
	
	private EXtdInterfaceType pType = null;
	private CXtdId pWsrvcPubName = null;
	private boolean pUseDefaultSiteX3Link = false;
	private CXtdId pX3LinkCode = null;
	private boolean pDispMsgErr = false;
	private boolean pDispMsgWarn = false;
	private boolean pDispMsgInfo = false;
	private CXtdIntParamsAccesSpg pConstParamsAccesSpg = null;
	private CXtdIntX3WsvcGrpDims pX3WsvcGrpDims = null;
	private CXtdIntX3ObjectKeyFields pX3ObjectKeyFields = null;
	private boolean pIsProtected = false;
	private CXtdSrvX3Link pX3Link = null;

	/**
	 * Constructor.
	 * 
	 * @param aCreator
	 *            creator.
	 */
	private CXtdRepParamINT(CXtdRepositObject aCreator) {
		// Every instance is registered under the interface resource type RSRC_INT.
		super(aCreator, CXtdIdXmlRsrc.RSRC_INT);
	}

	/**
	 * Create new resource id.
	 * 
	 * @param aId
	 *            XML id (resource type name).
	 * @return the ID
	 */
	@Override
	protected CXtdId loadNewId(String aId) {
		return new CXtdId(aId);
	}

	/**
	 * Create field from an XML field object.
	 * 
	 * @param aLoader
	 *            loader.
	 * @param aElmt
	 *            element.
	 * @param aId
	 *            field id.
	 * @param aValue
	 *            field value.
	 * @return true if it is ok.
	 */
	@Override
	protected boolean loadNewFLD(IXtdRepLoadRpt aLoader,
			Element aElmt, String aId, String aValue) {
		// Any field name not listed here returns false. valYesNo turns the flags into booleans,
		// and ACSMOD drives isProtected().
		if (aId.equals("TYP")) {
			pType = EXtdInterfaceType.getEnum(valEnum(aValue));
		} else if (aId.equals("WEBSRCCOD")) {
			pWsrvcPubName = new CXtdId(aValue);
		} else if (aId.equals("LNKADSDEF")) {
			pUseDefaultSiteX3Link = valYesNo(aValue);
		} else if (aId.equals("LNKADS")) {
			pX3LinkCode = new CXtdId(aValue);
		} else if (aId.equals("DSYERR")) {
			pDispMsgErr = valYesNo(aValue);
		} else if (aId.equals("DSYWRN")) {
			pDispMsgWarn = valYesNo(aValue);
		} else if (aId.equals("DSYINF")) {
			pDispMsgInfo = valYesNo(aValue);
		} else if (aId.equals("ACSMOD")) {
			pIsProtected = valYesNo(aValue);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Create new array from an XML table object.
	 * 
	 * @param aLoader
	 *            loader.
	 * @param aElmt
	 *            element.
	 * @param aId
	 *            XML id (table type name).
	 * @return the created table.
	 */
	@Override
	protected CXtdRepXmlTabNode loadNewTAB(IXtdRepLoadRpt aLoader,
			Element aElmt, String aId) {
		// Table ids not listed here return null. OPTIMINBR is read into a placeholder table whose
		// contents are not kept.
		CXtdRepXmlTab wResult = null;
		if (aId.equals("OPTIMINBR")) {
			wResult = new CXtdRepXmlTabUnused(this); // -> unused interface
			// parameter
		} else if (aId.equals("NUM40")) { // constant parameters
			// The chained assignment keeps the table in its field and also returns it to the
			// caller.
			wResult = pConstParamsAccesSpg = new CXtdIntParamsAccesSpg(this,
					aLoader, aElmt);
		} else if (aId.equals("WS_KEY")) {
			wResult = pX3ObjectKeyFields = new CXtdIntX3ObjectKeyFields(this,
					aLoader, aElmt);
		} else if (aId.equals("WS_GRP")) {
			wResult = pX3WsvcGrpDims = new CXtdIntX3WsvcGrpDims(this, aLoader,
					aElmt);
		}
		return wResult;

	}

	/**
	 * Resource load check and initialization.
	 * 
	 * @param aLoader
	 *            loader.
	 * @return false if monitor contains errors.
	 */

	@Override
	public boolean loadCheck(IXtdRepLoadRpt aLoader) {
		boolean wOk = super.loadCheck(aLoader);

		if (pType == null) {
			wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_int_badtyp);
		}
		if (pWsrvcPubName == null || !pWsrvcPubName.isValid()) {
			wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_int_nopubname);
		}
		// The X3 link is resolved only when the type and the publication name both passed. A
		// resource with either of those errors keeps a null link.
		if (wOk) {
			// The default-site flag takes precedence, so LNKADS is ignored whenever LNKADSDEF is
			// yes.
			if (pUseDefaultSiteX3Link) {
				// used default site X3 link
				pX3Link = aLoader.getReposit().getParamFCY().getDefX3Link();
			} else if (pX3LinkCode != null && pX3LinkCode.isValid()) {
				// get X3 link
				pX3Link = aLoader.getReposit().getParamFCY().getX3Link(pX3LinkCode);
			} else {
				wOk = loadErrAdd(aLoader,
						CXtdIdRsrc.msg_param_int_emptyx3link, pX3LinkCode == null ? ""
								: pX3LinkCode.xtdIdGetStr());
			}
			// A lookup that finds no link is reported with the link code. When no code was given,
			// an empty string is used.
			if (pX3Link == null) {
				wOk = loadErrAdd(aLoader,
						CXtdIdRsrc.msg_param_int_emptyx3link, pX3LinkCode == null ? ""
								: pX3LinkCode.xtdIdGetStr());
			}
		}
		// This block runs even when earlier checks failed. A missing or empty WS_KEY table for an
		// action object is only a warning and leaves the result unchanged.
		if(isX3ActionObj()) {
			if(pX3ObjectKeyFields == null || pX3ObjectKeyFields.isEmpty()){
				loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_int_noaccesskey);
			}			
		} else if(isX3SupProgCall() && pType.isX3SupProgAccessCall()){
				// for access sub-program
				// technical group is required
				if(getXtdParamGrp() == null)
					wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_int_notechgrp);
				//selection criteria group is required
				if(getXtdAccesSpgSelGrp() == null)
					wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_int_noselgrp);
				//sort criteria group is required
				if(getXtdAccesSpgSortGrp() == null)
					wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_int_nosortgrp);
				//result group is required
				if(getXtdAccesSpgResGrp() == null)
					wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_int_noresgrp);
		}
		return wOk;
	}

	/**
	 * get X3 web server link.
	 * 
	 * @return X3 web server link.
	 */
	public CXtdSrvX3Link getX3Link(){
		return pX3Link;
	}

	/**
	 * get type.
	 * 
	 * @return type.
	 */
	public EXtdInterfaceType getType() {
		return pType;
	}

	/**
	 * get web service publication name.
	 * 
	 * @return publication name.
	 */
	public CXtdId getWsrvcPubName() {
		return pWsrvcPubName;
	}

	/**
	 * get the X3 technical group dimension or 0.
	 *  
	 * @return dimension.
	 */
	public int getXtdParamGrpDim() {
		// 0 when no WS_GRP table was loaded or no technical group was declared.
		return (pX3WsvcGrpDims == null)? 0 : pX3WsvcGrpDims.getXtdParamGrpDim();
	}

	/**
	 * get the X3 technical group identifier or null.
	 *  
	 * @return Id.
	 */
	public CXtdIdMappingGrp getXtdParamGrp() {
		return (pX3WsvcGrpDims == null)? null : pX3WsvcGrpDims.getXtdParamGrpId();
	}

	/**
	 * get the X3 Results group identifier or null.
	 *  
	 * @return Id.
	 */
	public CXtdIdMappingGrp getXtdAccesSpgResGrp() {
		return (pX3WsvcGrpDims == null)? null : pX3WsvcGrpDims.getXtdAccesSpgResGrpId();
	}

	/**
	 * get the X3 result group dimension or 0.
	 *  
	 * @return dimension.
	 */
	public int getXtdAccesSpgResGrpDim() {
		return (pX3WsvcGrpDims == null)? 0 : pX3WsvcGrpDims.getXtdAccesSpgResGrpDim();
	}

	/**
	 * get the X3 Selection criteria group or null.
	 *  
	 * @return Id.
	 */
	public CXtdIdMappingGrp getXtdAccesSpgSelGrp() {
		return (pX3WsvcGrpDims == null)? null : pX3WsvcGrpDims.getXtdAccesSpgSelGrpId();
	}

	/**
	 * get the X3 Sort criteria group or null.
	 *  
	 * @return Id.
	 */
	public CXtdIdMappingGrp getXtdAccesSpgSortGrp() {
		return (pX3WsvcGrpDims == null)? null : pX3WsvcGrpDims.getXtdAccesSpgSortGrpId();
	}
	/**
	 * has constant parameters for access by a subprogram
	 * 
	 * @return true if it is not empty
	 */
	public boolean hasConstParamsAccesSpg() {
		// An absent NUM40 table and a table with no constant lines both count as having no
		// constant parameters.
		return pConstParamsAccesSpg != null && !pConstParamsAccesSpg.isEmpty();
	}

	/**
	 * get constant parameters for access by a subprogram
	 * 
	 * @return constant parameters
	 */
	public CXtdIntParamsAccesSpg getConstParamsAccesSpg() {
		return pConstParamsAccesSpg;
	}

	/**
	 * is X3 Supervisor program call
	 * @return true if it is X3 Supervisor program call
	 */
	public boolean isX3SupProgCall() {
		return (pType != null && pType.isX3SupProgCall());
	}

	/**
	 * is X3 access.
	 * 
	 * @return true if it is X3 access (any access type).
	 */
	public boolean isX3Access() {
		return (pType != null && (pType.isX3AccessTab() || pType.isX3AccessSpg() || pType.isX3AccessView()));
	}

	/**
	 * is X3 action object.
	 * 
	 * @return true if it is X3 action object.
	 */
	public boolean isX3ActionObj() {
		return (pType != null && pType.isX3ActionObj());
	}

	/**
	 * is X3 action subprogram.
	 * 
	 * @return true if it is X3 action subprogram.
	 */
	public boolean isX3ActionSpg() {
		return (pType != null && pType.isX3ActionSpg());
	}

	/**
	 * is a X3 LeftListCall callable web service.
	 * 
	 * @return true if it is a X3 LeftListCall callable web service.
	 */
	public boolean isX3LeftListCall() {
		return (pType != null && pType.isX3LeftListCall());
	}

	/**
	 * is a X3 access key field.
	 * 
	 * @return true if it is a X3 access key field.
	 */
	public boolean isX3ObjectKeyField(CXtdId aField) {
		// False whenever no WS_KEY table was loaded.
		return (pX3ObjectKeyFields != null && pX3ObjectKeyFields
				.contains(aField));
	}

	/**
	 * get X3 publication group size.
	 * 
	 * The group must be declared in table "WS_GRP".
	 * 
	 * @param aGrp
	 *            group identifier.
	 * @return group size.
	 */
	public int getX3WsrcGroupDim(CXtdId aGrp) {
		// No WS_GRP table means every group size is 0.
		if (pX3WsvcGrpDims == null)
			return 0;
		// An undeclared group and a group whose size was reset to 0 both give 0, so callers cannot
		// tell the two apart.
		CXtdIntX3WsvcGrpDim wGrpDim = pX3WsvcGrpDims.getObject(aGrp);
		return (wGrpDim == null) ? 0 : wGrpDim.getGrpDim();
	}

	/**
	 * display message request i.e. at least one message type is active.
	 * 
	 * @return true if at least one message type is active.
	 */
	public boolean displayMsg() {
		// True as soon as any one of DSYERR, DSYWRN or DSYINF was yes.
		return (pDispMsgErr || pDispMsgWarn || pDispMsgInfo);
	}

	/**
	 * display error message request.
	 * 
	 * @return false if no display.
	 */
	public boolean displayMsgErr() {
		return pDispMsgErr;
	}

	/**
	 * display warning message request.
	 * 
	 * @return true if display request.
	 */
	public boolean displayMsgWarn() {
		return pDispMsgWarn;
	}

	/**
	 * display information message request.
	 * 
	 * @return false if no display.
	 */
	public boolean displayMsgInfo() {
		return pDispMsgInfo;
	}

	/**
	 * is configurator protected.
	 * 
	 * @return true if protected.
	 */
	@Override
	public boolean isProtected() {
		return pIsProtected;
	}

	/**
	 * display flags to string to be displayed in context.
	 * 
	 * @return the display flags description.
	 */
	public String displayMsgToString() {
		StringBuilder wTmp = new StringBuilder();

		descrAddProp(wTmp, "DispErrMsg", pDispMsgErr);
		descrAddProp(wTmp, "DispWarnMsg", pDispMsgWarn);
		descrAddProp(wTmp, "DispInfoMsg", pDispMsgInfo);

		return wTmp.toString();
	}

	/**
	 * Serialize to string builder.
	 * 
	 * @param aSB
	 *            string builder.
	 * @return string builder.
	 */
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wSB = super.descrToBuilder(aSB);
		descrAddProp(wSB, "Type", (pType == null) ? "None" : pType.name());
		descrAddProp(wSB, "IsProtected", pIsProtected);
		descrAddProp(wSB, "WebServicePubName", (pWsrvcPubName == null) ? "None"
				: pWsrvcPubName.xtdIdGetStr());
		descrAddProp(wSB, "UseDefaultSiteX3Link", pUseDefaultSiteX3Link);
		// The special groups are shown only for supervisor program calls. The selection, sort and
		// result groups are shown only for access calls, because only those require them.
		if (isX3SupProgCall()) {
			descrAddLine(wSB);
			descrAddProp(wSB,
					"XtdParamGrp",
					(getXtdParamGrp() == null) ? "None" : getXtdParamGrp().xtdIdGetStr());
			// pType is non-null here because isX3SupProgCall() returned true.
			if (pType.isX3SupProgAccessCall()) {
				descrAddProp(
						wSB,
						"XtdSelGrp",
						(getXtdAccesSpgSelGrp() == null) ? "None" : getXtdAccesSpgSelGrp().xtdIdGetStr());
				descrAddProp(
						wSB,
						"XtdSortGrp",
						(getXtdAccesSpgSortGrp() == null) ? "None"
								: getXtdAccesSpgSortGrp().xtdIdGetStr());
				descrAddProp(
						wSB,
						"XtdResultGrp",
						(getXtdAccesSpgResGrp() == null) ? "None"
								: getXtdAccesSpgResGrp().xtdIdGetStr());
			}
		}
		// The link code is printed only when the default site link is not used, matching the
		// precedence applied in loadCheck.
		if (!pUseDefaultSiteX3Link)
			descrAddProp(wSB, "X3LinkCode", (pX3LinkCode == null) ? "None"
					: pX3LinkCode.xtdIdGetStr());
		// The three display flags are always printed, even when all are false.
		descrAddText(wSB, displayMsgToString());
		// display constant parameters for access by a subprogram
		if (hasConstParamsAccesSpg()) {
			StringBuilder wTmp = new StringBuilder();
			descrAddLine(wSB);
			descrAddLine(wTmp,
					"Parameters (constant type) for access by subprogram");
			descrAddIndent(wTmp, pConstParamsAccesSpg.descrToString());
			descrAddIndent(wSB, wTmp);
		}
		// display X3 publication groups dimensions
		if (pX3WsvcGrpDims != null && !pX3WsvcGrpDims.isEmpty()) {
			StringBuilder wTmp = new StringBuilder();
			descrAddLine(wSB);
			descrAddLine(wTmp, "X3 publication groups dimensions");
			descrAddIndent(wTmp, pX3WsvcGrpDims.descrToString());
			descrAddIndent(wSB, wTmp);
		} else {
			// This line is printed both when WS_GRP is absent and when it has no lines.
			descrAddLine(wSB, "No X3 publication groups dimensions found");
		}
		// display object keys
		if (pX3ObjectKeyFields != null && !pX3ObjectKeyFields.isEmpty()) {
			StringBuilder wTmp = new StringBuilder();
			descrAddLine(wSB);
			descrAddLine(wTmp, "X3 Object keys");
			descrAddIndent(wTmp, pX3ObjectKeyFields.descrToString());
			descrAddIndent(wSB, wTmp);
		}
		return wSB;
	}

	/**
	 * create a new instance.
	 * 
	 * @param aCreator
	 *            creator.
	 * @param aLoader
	 *            loader.
	 * @param aElmt
	 *            XML root element.
	 * @return Instance.
	 */
	public static CXtdRepParamINT newInstance(CXtdRepositObject aCreator,
			IXtdRepLoadRpt aLoader, Element aElmt) {
		// The constructor is private, so instances come only from here. Loading after construction
		// means the field defaults are in place before loadNewFLD and loadNewTAB set them.
		CXtdRepParamINT wInst = new CXtdRepParamINT(aCreator);
		wInst.load(aLoader, aElmt);
		return wInst;
	}

}
