/*
 * Builds a menu tree from repository parameters, either from the inline NUM10 (menu lines) and
 * NUM10LAB (labels) tables or from an external XML file found through a file root type and
 * sub-path. For an X_Html root there is one file per language. Menu lines are placed into the tree
 * under pLoadRootNode as they are read, and labels are attached by menu code and language.
 * loadDoAfter then completes the tree with the category fields, and the result becomes
 * pDefRootNode, which is what callers get. When timestamp checking is on, getRootNode checks the
 * files at most once a minute and reloads them if they changed. If a reload fails, it restores the
 * previous roots.
 */
package xtend.server.rsrcxtend.reposit.param;

import com.ixvodex.util.CXDomUtils;
import com.ixvodex.util.CXTimer;
import com.ixvodex.util.rsrc.CXRsrc;
import com.ixvodex.util.rsrc.CXRsrcText;
import com.ixvodex.util.rsrc.CXRsrcUriDir;
import com.ixvodex.util.rsrc.CXRsrcUriPath;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.enums.EXtdFldFileRoot;
import xtend.server.rsrcxtend.reposit.CXtdRepLoadRpt;
import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.server.rsrcxtend.reposit.param.men.CXtdParamMENNode;
import xtend.server.rsrcxtend.reposit.param.men.CXtdParamMENRoot;
import xtend.server.rsrcxtend.reposit.rsrc.CXtdRepDirectory;
import xtend.session.CXtdSessObject;
import xtend.util.CXtdDomUtils;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdField;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.list.CXtdMapKeyIdSynch;

public final class CXtdRepParamMEN extends CXtdRepParam<CXtdId> {

	//--- Static -----------------------------------------------------
	private static final String TAB_NUM10LAB = "NUM10LAB";
	private static final String TAB_NUM10    = "NUM10";
	/**
	 * 60 * 1000 = 60000 ms is the shortest gap between two file timestamp checks in getRootNode.
	 */
	private static final long   TIMESTAMP_PERIOD_MS = 60 * 1000;  // 1 minute
	
    public class CXtdMenLine extends CXtdRepXmlLin {
		private CXtdIdField     pIdFLD = null;
    	/**
    	 * The node is bound to whatever pLoadRootNode is when the line is built. A file load
    	 * replaces that root before it reads the lines, so each file's nodes belong to its own
    	 * fresh root.
    	 */
    	private CXtdParamMENNode pNode = new CXtdParamMENNode(pLoadRootNode);
    	
        public CXtdMenLine(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt, int aIdx) {
            super(aCreator, aIdx);
            load(aLoader, aRootElmt);
        }
    	
    	@Override
		public CXtdId loadGetId() {
    		// The id is the string form of the parent code (MENCODPAR), not of MENCOD; for
    		// example, parent code 12 gives the id "12".
    		return new CXtdId(String.valueOf(pNode.getParCode()));
		}

		@Override
		public boolean loadCheck(IXtdRepLoadRpt aLoader) {
            boolean wOk = super.loadCheck(aLoader);
            
            // str2Int gives -1 for an unparsable MENCOD, so this check rejects the line.
            if(pNode.getMenCode() < 0) { wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_men_badmen, pNode.nodeDescr()); }
			
            // The field is resolved only when FIECOD gave a valid id, and the FLD parameter it
            // names must exist and have loaded successfully.
            if(pIdFLD != null) {
            	CXtdRepParamFLD wFLD = aLoader.getReposit().getParamFLD(pIdFLD);
    			if((wFLD != null) && wFLD.loadIsOk()) {
    				pNode.setFLD(wFLD);
    			} else {
    				wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_men_nofld, pIdFLD.xtdIdGetStr());
    			}
    		}
           
            // A rejected line drops its node, so when CXtdMenLines.loadNewLIN finds it null, the
            // line is neither placed in the tree nor used as the cursor.
            if(!wOk) { pNode = null; }
	        return wOk;
		}

		@Override
		protected boolean loadNewCOL(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aVal) {
            if(aId.equals("MENCOD")) {
            	pNode.setMenCode(str2Int(aVal, -1));
            } else if(aId.equals("MENCODPAR")) {
            	pNode.setParCode(str2Int(aVal, -1));
			} else if(aId.equals("VALEUR")) {
				pNode.setValue(aVal);
			} else if(aId.equals("FIECOD")) {
            	pIdFLD = new CXtdIdField(aVal);
            	// An invalid field id counts as no field, so loadCheck skips the FLD lookup
            	// instead of reporting an error.
            	if(!pIdFLD.isValid()) { pIdFLD = null; }
            } else { return false; }
            return true;
		}

    }
    
    public class CXtdMenLines extends CXtdRepXmlList<CXtdMenLine> {
    	/**
    	 * The cursor holds the last node placed. Placement depends on lines coming in depth-first
    	 * order, so that a line's parent is the previous node or one of its ancestors.
    	 */
    	private CXtdParamMENNode pCurRoot = null;
    	
    	public CXtdMenLines(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt) {
    		super(aCreator, aRootElmt);
            pCurRoot = pLoadRootNode;
            load(aLoader, aRootElmt);
    	}

    	/*
    	 * Get the nodes in a right order
    	 */
		@Override
		protected CXtdMenLine loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx) {
			CXtdMenLine wFld = new CXtdMenLine(this, aLoader, aElmt, aIdx);

			CXtdParamMENNode wCurNode = wFld.pNode; 
			if(wCurNode != null && pCurRoot != null) {
				if (wCurNode.hasParCode()) {   
					while ((pCurRoot != null) && (pCurRoot.getMenCode() != wCurNode.getParCode())) {
						pCurRoot = pCurRoot.getParentNode();
					}
				} else {
				    // A line without a parent code goes directly under the load root.
				    pCurRoot = pLoadRootNode;
				}
				if (pCurRoot != null) { 
					pCurRoot.appendChild(wCurNode); 
				} else {
					// The orphan is reported but not attached. It still becomes the cursor, so the
					// lines after it can attach to it as their parent.
					CXtdRepParamMEN.this.loadErrAdd(aLoader, CXtdIdRsrc.msg_param_men_badparent, wCurNode.getMenCodeId(), wCurNode.getParCode());
				}

				// The next line starts its parent search from this node.
				pCurRoot = wCurNode;
			}
			return wFld;
		}

    }
    
    public class CXtdMenLabel extends CXtdRepXmlLin {
    	private int       pMenCode  = -1;
    	private CXtdIdLang pCodeLang = null;
    	private String       pLabel    = null;

    	public CXtdMenLabel(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt, int aIdx) {
            super(aCreator, aIdx);
            load(aLoader, aRootElmt);
    	}

		@Override
		public CXtdIdLang loadGetId() {
			return pCodeLang;
		}

		@Override
		public boolean loadCheck(IXtdRepLoadRpt aLoader) {
            boolean wOk = super.loadCheck(aLoader);
            // An empty string is passed because a label has no node description to report.
            if(pMenCode < 0) { wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_men_badmen, ""); }
            return wOk;
		}
		
		@Override
		protected boolean loadNewCOL(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aVal) {
            if(aId.equals("MENCOD")) {
            	pMenCode = str2Int(aVal, -1);
            } else if(aId.equals("LANCOD")) {
            	// The language code is also this line's id, returned by loadGetId.
            	pCodeLang = new CXtdIdLang(aVal);
            } else if(aId.equals("LANFMT")) {
				pLabel = aVal;
			} else { return false; }
            return true;
		}

		public String getpLabel() {
			return pLabel;
		}

		public CXtdIdLang getLang() {
			return pCodeLang;
		}

		public int getMenCode() {
			return pMenCode;
		}

    }
    public class CXtdMenLabels extends CXtdRepXmlList<CXtdMenLabel> {
       	
    	public CXtdMenLabels(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt) {
    		super(aCreator, aRootElmt);
            load(aLoader, aRootElmt);
    	}

		@Override
		protected CXtdMenLabel loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx) {
			CXtdMenLabel wLab = new CXtdMenLabel(this, aLoader, aElmt, aIdx);
			// The label is handed to the load root using the raw parsed values, right after the
			// line is built. The root matches it to nodes by menu code, before loadDoAfter runs.
			pLoadRootNode.addLabel(wLab.pMenCode, wLab.pCodeLang, wLab.pLabel);
			return wLab;
		}

    }
    

    /*
     * List of category fields to load.
     */
    public static class CXtdMenCatField extends CXtdRepXmlLin {
       /**
        * This is the FIECOD value; it is null when the line had no such column.
        */
       private CXtdIdField pFldId = null;
	   /**
	    * This is the resolved field parameter; it stays null until loadCheck finds a field that
	    * loaded successfully.
	    */
	   private CXtdRepParamFLD pFLD = null;
       
        public CXtdMenCatField(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt, int aIdx) {
            super(aCreator, aIdx);
            load(aLoader, aRootElmt);
        }
    	
    	@Override
		public CXtdIdField loadGetId() {
    		return pFldId;
		}

		@Override
		public boolean loadCheck(IXtdRepLoadRpt aLoader) {
            boolean wOk = super.loadCheck(aLoader);

            // A missing or invalid FIECOD only adds a warning and leaves the line OK. A valid id
            // that names a field that is absent or failed to load is an error.
            if((pFldId != null) && pFldId.isValid()) { 
				pFLD = aLoader.getReposit().getParamFLD(pFldId);
				if((pFLD == null) || (!pFLD.loadIsOk())) {
					wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_men_nofld, pFldId.xtdIdGetStr());
				}
            } else {
                loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_men_badfld);
            }
	        return wOk;
		}
		
		@Override
		protected boolean loadNewCOL(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aVal) {
            if(aId.equals("FIECOD")) {
            	pFldId = new CXtdIdField(aVal);
            } else {
				return false; 
			}
            return true;
		}

		public CXtdRepParamFLD getFLD() {
			return pFLD;
		}

		public boolean hasFLD() { return pFLD != null; }

    }

    /**
     * The list is given to loadDoAfter on each root. It survives loadCheck only when the files may
     * be reloaded later.
     */
    public static class CXtdMenCatFields extends CXtdRepXmlList<CXtdMenCatField> {
       	public CXtdMenCatFields(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt) {
    		super(aCreator, aRootElmt);
            load(aLoader, aRootElmt);
    	}

		@Override
		protected CXtdMenCatField loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx) {
			return new CXtdMenCatField(this, aLoader, aElmt, aIdx);
		}
    }
    
	//============================================================================================ //
	//------------------------------------------------------------------------- Instance Variables --//
    private CXtdMenLines   pMenus     = null;
    private CXtdMenLabels  pLabels    = null;
    private CXtdMenCatFields pCatFields = null;
    
    /**
     * This is the tree being built. The constructor creates it for the inline tables, and each
     * file read replaces it.
     */
    private CXtdParamMENRoot	pLoadRootNode = null;
    /**
     * This is the tree that getRootNode serves; null means no menu is available.
     */
    private CXtdParamMENRoot   	pDefRootNode = null;
    /**
     * Each language's X3 code maps to the root loaded from that language's file. A language whose
     * file failed is mapped to null.
     */
    private CXtdMapKeyIdSynch<CXtdIdLang, CXtdParamMENRoot> pDesignHtmlRootNodes = null;  // For X_Html only
    
    private CXRsrcUriPath     		pFilePath = null;
    private EXtdFldFileRoot         pTypeRoot = null;
    private CXtdRepDirectory     	pFileDirRoot = null;
    private boolean                 pCheckTimeStamp = false;
    /**
     * This is the time in ms of the last timestamp check; 0 makes the first eligible call check at
     * once.
     */
    private long                    pLastCheck = 0;
        
	//============================================================================================ //
	//------------------------------------------------------------------------------- Constructor --//
    private CXtdRepParamMEN(CXtdRepositObject aCreator) {
		super(aCreator, CXtdIdXmlRsrc.RSRC_MEN);
		// The root must exist before load runs, because inline NUM10 lines bind their nodes to
		// pLoadRootNode as they are built.
		pLoadRootNode = new CXtdParamMENRoot(this);
    }

	//============================================================================================ //
	//-------------------------------------------------------------------------------- Load Data --//
	@Override
	protected CXtdId loadNewId(String aId) {
		return new CXtdId(aId);
	}

	@Override
	protected boolean loadNewFLD(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aValue) {
		if(aId.equals("RESRAC")) {
			// RESRAC selects the file root type; a none type means the menu comes from the inline
			// tables.
			pTypeRoot = EXtdFldFileRoot.getEnum(valEnum(aValue));
		} else if(aId.equals("RESSUBFIC")) {
			pFilePath = new CXRsrcUriPath(aValue);
		} else if(aId.equals("RESTIMSTP")) {
			pCheckTimeStamp = valYesNo(aValue);
		} else { return false; }
		return true;
	}

	@Override
	protected CXtdRepXmlTabNode loadNewTAB(IXtdRepLoadRpt aLoader, Element aElmt, String aId) {
		CXtdRepXmlTabNode wResult = null;
		// Table names not listed here give null.
		if     (aId.equals(TAB_NUM10)) {
			wResult = pMenus  = new CXtdMenLines   (this, aLoader, aElmt);
		} else if(aId.equals(TAB_NUM10LAB)) {
			wResult = pLabels = new CXtdMenLabels  (this, aLoader, aElmt);
		} else if(aId.equals("FIENBR")) {
			wResult = pCatFields = new CXtdMenCatFields(this, aLoader, aElmt);
		}
		return wResult;
	}

	/*
	 * Post load checks
	 */
	@Override
	public boolean loadCheck(IXtdRepLoadRpt aLoader) {
        boolean wOk = super.loadCheck(aLoader);             // Basic checks

        // if XML structure must be loaded from a file with sub-directory.
        if(pTypeRoot != null && !pTypeRoot.isNone()) {
        	pFileDirRoot = aLoader.getReposit().loadGetFldFileRoot(aLoader, pTypeRoot);
        	if(pFileDirRoot != null) {
        		wOk = loadXmlFromFile(aLoader);
        	}else {
        		wOk = false;
        	}
        }
        
		// For the inline case, the tree built during load is completed and published as-is.
		if(wOk && ((pTypeRoot == null) || pTypeRoot.isNone())) {
			pLoadRootNode.loadDoAfter(pCatFields, aLoader);
			pDefRootNode = pLoadRootNode;
		}
        
        // The category fields are kept only when timestamp checking and a file root are both
        // active, because each reload calls loadDoAfter with pCatFields again.
        if((pCatFields != null) && !(pCheckTimeStamp && (pFileDirRoot != null))) pCatFields.clear(); // Load is use one time only, unless files may be reloaded
        if(pMenus != null) pMenus.clear(); // Load is use one time only
        if(pLabels != null) pLabels.clear(); // Load is use one time only
        
        return wOk;
	}
	
	private boolean loadXmlFromFile(IXtdRepLoadRpt aLoader) {
    	if(pFileDirRoot == null) {
    		return loadErrAdd(aLoader, CXtdIdRsrc.msg_param_men_file_badinfo);
    	}
        // An empty path lets the X_Html branch read a file directly under each language directory.
        if(pFilePath == null) { pFilePath = new CXRsrcUriPath(""); }
		
        // The old default root is kept so it can be destroyed once a different one has been
        // loaded.
        CXtdParamMENRoot wOldDefRootNode = pDefRootNode; // May be this one is re-created
        pDefRootNode = null;
        
        // For X_Html, each language from the FCY parameter gets its own file under a directory
        // named by its X3 code, joined with pFilePath. The root of the default X3 language becomes
        // the default.
        if(pFileDirRoot.getFileDirRoot().isRootX_Html()) {
        	pDesignHtmlRootNodes = new CXtdMapKeyIdSynch<CXtdIdLang, CXtdParamMENRoot>();
        	
        	CXtdIdLang wDefLang = aLoader.getReposit().getParamFCY().getDefX3Lang();
        	CXtdParamMENRoot wFirstNotNull = null;
        	for(CXtdRepParamFCY.CXtdFcyLang xLang: aLoader.getReposit().getParamFCY().getLangs().getObjects()) {
        		CXRsrcUriPath wFilePath = new CXRsrcUriDir(xLang.getCodeX3().getStrId()).concat(pFilePath);
        		CXtdParamMENRoot wRoot  = loadXmlFromFile(aLoader, pFileDirRoot, wFilePath);
        		if((wRoot != null) && (wFirstNotNull == null)) { wFirstNotNull = wRoot; }
        		pDesignHtmlRootNodes.put(xLang.getCodeX3(), wRoot);
        		if(xLang.getCodeX3().equals(wDefLang)) { pDefRootNode = wRoot; }
        	}
        	
        	// This fails only when no language loaded; partial success is accepted.
        	if(wFirstNotNull == null) { return false; }  // No file found for this theme !
        	// If the default language's file failed, the first language that did load becomes the
        	// default.
        	if(pDefRootNode == null)  { pDefRootNode = wFirstNotNull; }
        } else { 
			pDefRootNode = loadXmlFromFile(aLoader, pFileDirRoot, pFilePath);
        }
        
        // The old root is destroyed only when a different, non-null root has replaced it.
        if((pDefRootNode != null) && (wOldDefRootNode != null) && (wOldDefRootNode != pDefRootNode)) { wOldDefRootNode.destroy(); }
        return pDefRootNode != null;
	}

    /*
	 * Loads one menu file : the single file, or the file of one language for X_Html
	 */
    private CXtdParamMENRoot loadXmlFromFile(IXtdRepLoadRpt aLoader, CXtdRepDirectory aFileDirRoot, CXRsrcUriPath aFilePath) { 
    	// Each file rebuilds both lists from scratch, so leftovers from a previous file or
    	// language are cleared first.
    	if(pMenus != null) { pMenus.clear(); } // Before creating a new one
    	if(pLabels != null) { pLabels.clear(); }
    	
		CXRsrcText wXmlRsrc = null;
        try {
			wXmlRsrc = aLoader.getReposit().readFileText(aFileDirRoot, aFilePath);
		} catch (Exception e) {
			loadErrAdd(aLoader, e, CXtdIdRsrc.msg_param_men_file_readtxterr, aFilePath);
		}		
		if(wXmlRsrc == null) return null;

		// The root keeps the resource, which getRootNode later hands to checkTimeStamp.
		pLoadRootNode = new CXtdParamMENRoot(this, wXmlRsrc); // New root for each file
   	   	
		CXtdDomUtils wDom = null;
   	   	try {
			wDom = new CXtdDomUtils((String)wXmlRsrc.getContent());
		} catch (Exception e) {
			loadErrAdd(aLoader, e, CXtdIdRsrc.msg_param_men_file_readdomerr, wXmlRsrc.getFullPath());
		}
        if(wDom == null) { return null; }

        Element wRoot = wDom.getRootElmt();
		
        // Only the first TAB child whose id is NUM10 is read.
        Element wElmt = CXDomUtils.getFirstChildElmtByTagAndAttribut(wRoot, TAG_TAB.getStrId(), ATTR_ID.getStrId(), TAB_NUM10);
		if(wElmt != null) {
			pMenus = new CXtdMenLines(this, aLoader, wElmt);
            // A list that fails its check is dropped, which makes the whole file fail below.
            if(!pMenus.loadCheck(aLoader)) { pMenus = null; }
		} else {
			loadErrAdd(aLoader, CXtdIdRsrc.msg_param_men_file_nomenu, TAG_TAB.getStrId(), TAB_NUM10);
		}

		wElmt = CXDomUtils.getFirstChildElmtByTagAndAttribut(wRoot, TAG_TAB.getStrId(), ATTR_ID.getStrId(), TAB_NUM10LAB);
		if(wElmt != null) {
			pLabels = new CXtdMenLabels(this, aLoader, wElmt);
            if(!pLabels.loadCheck(aLoader)) { pLabels = null; }
		} else {
			loadErrAdd(aLoader, CXtdIdRsrc.msg_param_men_file_nolabel, TAG_TAB.getStrId(), TAB_NUM10LAB);
		}
		
		// Both the menu and label tables are needed for the file to give a root.
		if((pMenus != null) && (pLabels != null)) {
			pLoadRootNode.loadDoAfter(pCatFields, aLoader);
			return pLoadRootNode;
		} else {
			return null;
		}
    }
    
    /**
     * The method is synchronized so that a reload, which swaps the roots and lists, cannot overlap
     * with other readers of the roots.
     */
    public synchronized CXtdParamMENRoot getRootNode(CXtdSessObject aRequester) {
    	CXtdIdLang wLang = aRequester.getSessUserLang();
    	if(pDefRootNode == null) { return null; }  // No menu anyway

    	// This picks the root for the user's language, falling back to the default when there is
    	// no per-language map or the language has no root.
    	CXtdParamMENRoot wRes = pDesignHtmlRootNodes == null ? pDefRootNode
    													   : pDesignHtmlRootNodes.get(wLang);
    	if(wRes == null) { wRes = pDefRootNode; }

    	// A check happens only for file-based menus with timestamp checking on, whose root carries
    	// a resource.
    	if((pFileDirRoot != null) && pCheckTimeStamp && (wRes.getRsrc() != null)) {
    		if((System.currentTimeMillis() - pLastCheck) > TIMESTAMP_PERIOD_MS) {
	    		CXtdRepLoadRpt wRpt = new CXtdRepLoadRpt(aRequester.getSession().getSessRptMain(), aRequester.getSiteCtx().getRepository());
	    		
	    		// The time is stored before checking, so a failed or slow check is not repeated
	    		// until the next minute has passed.
	    		pLastCheck = System.currentTimeMillis();
	    		CXTimer wTim = aRequester.getTimers().startMenuBatchCheck();
	    		
	        	try {
	        		// checkTimeStamp returning false makes every file reload, including all
	        		// languages for X_Html, not only the one requested.
	        		if(!wRpt.getReposit().checkTimeStamp(pFileDirRoot, (CXRsrc)wRes.getRsrc())) {
	            		// loadXmlFromFile clears pDefRootNode at its start, so both references are
	            		// saved here to allow restoring them.
	            		CXtdMapKeyIdSynch<CXtdIdLang, CXtdParamMENRoot> wSaveDesignHtmlRootNodes = pDesignHtmlRootNodes;
	            		CXtdParamMENRoot wSaveDefRootNode = pDefRootNode;
	    				if(loadXmlFromFile(wRpt)) { 
	    					wRes = pDesignHtmlRootNodes == null ? pDefRootNode : pDesignHtmlRootNodes.get(wLang);
	    					if(wRes == null) { wRes = pDefRootNode; }
	    				} else {  // Files may be invalid for a while : rollback
	    					pDesignHtmlRootNodes = wSaveDesignHtmlRootNodes;
	    					pDefRootNode = wSaveDefRootNode;
	    				}
	        		}
	        	} catch (Exception e) {
	        		// A failure during the check only adds a warning, and the caller gets the root
	        		// it already had.
	        		loadWarningAdd(wRpt, e, CXtdIdRsrc.msg_param_men_file_readtxterr, (wRes.getRsrc() == null ? "No path" : wRes.getRsrc().getFullPath()));
	        	} finally {
	        		wTim.stop();
	        	}
    		}
    	}

        return wRes;
    }

    public synchronized boolean isMenuXtendTree() {
    	if(pDefRootNode == null) { return false; }
    	// The menu counts as a tree only when it has more than one level.
    	return pDefRootNode.getMaxLevels() > 1;
    }

	protected synchronized boolean isValid() {
		if(pDefRootNode == null) { return false; }
		return true;
	}

	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
        StringBuilder wSB = super.descrToBuilder(aSB);
		if(pFileDirRoot != null) descrAddProp(wSB, "FileDirRoot", pFileDirRoot.name());
        if(pFilePath != null) descrAddProp(wSB, "FilePath", pFilePath.getFullPath());
        descrAddLine(wSB, "CheckTimeStamp", pCheckTimeStamp);
		return wSB;
	}

    public static CXtdRepParamMEN newInstance(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aElmt) {
    	// The constructor only creates the load root; load then reads this element's fields and
    	// tables into it.
    	CXtdRepParamMEN wInst = new CXtdRepParamMEN(aCreator);
    	wInst.load(aLoader, aElmt);
    	return wInst;
    }
  }
