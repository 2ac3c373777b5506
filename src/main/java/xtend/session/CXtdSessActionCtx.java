package xtend.session;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamACT;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamDLK;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.server.wsvc.stubs.CXtdWsvcResultXml;
import xtend.session.remote.CXtdSessRemoteCtxIn;
import xtend.util.CXtdPageAlias;
import xtend.util.IXtdParamValType;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdAction;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdObject;
import xtend.util.id.IXtdId;

@SuppressWarnings("rawtypes")
public class CXtdSessActionCtx extends CXtdSessParamEval implements IXtdId<CXtdId>
{
    /**
     * Object constructor
     */
    public CXtdSessActionCtx(CXtdSessObject aCreator, CXtdRepParamDLK aDlk)
    {
        super(aCreator, true);
        
        pDlk = aDlk;
        
        if (pDlk != null)
        {   
            pActionCode = pDlk.actGetId();
            pACT = pDlk.actGetACT();
        }
        
        pTargetPageAlias = pRemoteCtxIn.getForcePage();
        
        if ((pTargetPageAlias == null || !pTargetPageAlias.isValid()) && pDlk != null) pTargetPageAlias = pDlk.getPageAlias();
        
        if (pActionCode != null)
        {   
            pIsSwitchSite = pActionCode.isSessSwitchSite();
            pIsSwitchLang = pActionCode.isSessSwitchLang();
        }
        
    }//CXtdSessActionCtx  
    
    
    /**
     * Destructor
     */
    @Override
    public void destroy()
    {
        super.destroy();
        
        pDlk = null;
        pTargetPageAlias = null;
        
        cancelAction();
        
    }//destroy

    /**
     * Return the DLK parameters
     */
    public CXtdRepParamDLK getParamDLK() { return pDlk; }
    
    /**
     * Cancel action : free all resources 
     */
    public void cancelAction()
    {
        pIsSwitchSite = false;
        pIsSwitchLang = false;  
        pIsBlockObjectAction = false; 
        
        pActionCode = null;

        pACT = null;

        if (pWsResult != null) { pWsResult.destroy(); }

        pWsResult = null;
        
    }//cancelAction
    
    public String getDLKId()
    {
        return pDlk == null ? "" : pDlk.xtdIdGetStr();
    }//getDLKId
    
    /**
     * Complete trace mode enabled ?
     */    
    public boolean isLogEnabled() 
    {
        return pDlk != null && pDlk.isLogEnabled(); 
    }//isLogEnabled

    /**
     * Is this is an other action changing the page ?
     */
    public boolean isActSession()
    {
        return pActionCode != null && (pActionCode.isActSession() || (pACT != null && pACT.isActionLogin()));
    }//isActSession
    
    /**
     * Is this the return action ?
     */
    public boolean isReturn()
    {
        return pDlk == null ? false : pDlk.isReturn();
    }//isReturn
    
    /**
     * Is this a session login ?
     */
    public boolean isActLogin()
    {
        return pActionCode != null && (pActionCode.isSessLogin() || (pACT != null && pACT.isActionLogin()));
    }//isActLogin
     
    /**
     * Is this a session logout ?
     */
    public boolean isActLogout()
    {
        return pActionCode != null && pActionCode.isSessLogout();
    }//isActLogout
    
    /**
     * Is session processing KO during action?
     */
    public boolean isActProcessKo()
    {
        return pActionCode != null && !pActProcessOk;
    }//isActProcessKo
    
    /**
     * Set session processing KO
     */
    public void setActProcessKo()
    {
        pActProcessOk = false;
    }//setActProcessKo

    /**
     * Set switching language
     */
    public void setSwitchLang(boolean aYes)
    {
        pIsSwitchLang = aYes;
    }//setSwitchLang

    /**
     * Set switching site
     */
    public void setSwitchSite(boolean aYes)
    {
        pIsSwitchSite = aYes;
    }//setSwitchSite
        
    /**
     * Is switching site action?
     */
    public boolean isSwitchSite()
    {
        return pIsSwitchSite;
    }//isSwitchSite
    
    /**
     * Is switching language action?
     */
    public boolean isSwitchLang()
    {
        return pIsSwitchLang;
    }//isSwitchLang
    
    /**
     * Is switching cookies action?
     */
    public boolean isSwitchCookies()
    {
        return pActionCode != null && pActionCode.isSessSwitchCookies();
    }//isSwitchCookies
           
    /**
     * Is this the session initialization
     */
    public boolean isProcessInit()
    {
        return pActionCode != null && pActionCode.isProcessInit();
    }//isProcessInit
    
    /**
     * Is "block restore X3 ctx" action
     */
    public boolean isActBlockRestoreCtx()
    {
        return pActionCode != null && pActionCode.isActBlockRestoreCtx();
    }//isActBlockRestoreCtx
    
    /**
     * Is "restore session" action
     */
    public boolean isActRestoreSession()
    {
        return pActionCode != null && pActionCode.isActRestoreSession();
    }//isActRestoreSession
    
    /**
     * Is "restore form" action
     */
    public boolean isActRestoreForm()
    {
        return pActionCode != null && pActionCode.isActRestoreForm();
    }//isActRestoreForm
    
    /**
     * Is "set trace" action
     */
    public boolean isActSessSetTrace()
    {
        return pActionCode != null && pActionCode.isActSessSetTrace();
    }//isActSessSetTrace
        
    /**
     * Return "action accept reload" flag
     */
    public boolean actionAcceptReload()
    {
        return pACT != null && pACT.acceptReload();
    }//actionAcceptReload
    
    /**
     * Check if reload
     */
    public boolean actionCheckReload()
    {
        // No action, or action accepting reload
        if (pACT == null || pACT.acceptReload()) { return true; }
        
        // Remote context forces reload acceptance
        if (pRemoteCtxIn.forceAcceptReload()) { return true; }
        
        return !getSession().isPageReloaded();
        
    }//actionCheckReload

    /**
     * Get target page
     */
    public CXtdPageAlias getPageAlias() { return pTargetPageAlias; }

    /**
     * Set target page
     */    
    public void setPageAlias(CXtdPageAlias aTargetPage) 
    { 
        if (aTargetPage != null && aTargetPage.isValid()) pTargetPageAlias = aTargetPage; 
    }//setPageAlias
    
    /**
     * Set restore main ctx
     */
    public void setRestoreMainCtx()
    {
        pActionCode = CXtdIdAction.ACT_BLK_RESTORE_CTX;
    }//setRestoreMainCtx
    
    /**
     * Get web service result
     */
    public CXtdWsvcResultXml getWsvcResult() { return pWsResult;}
    
    /**
     * Set web service result
     */
    public void setWsvcResult(CXtdWsvcResultXml aResult) { pWsResult = aResult; }    
    
    /**
     * Set action block flag
     */
    public void setActionBlock(boolean aYes) { pIsBlockObjectAction = aYes; }
    
    /**
     * Get the action object Id
     */
    public CXtdIdObject getActionObject() { return pDlk.actGetObjectId(); }
    
    /**
     * Has action ?
     */
    public boolean hasAction() { return pACT !=  null; }
        
    /**
     * Has interface?
     */
    public boolean hasInterface() { return pACT != null && pACT.hasInterface(); }
    
    /**
     * Is it an X3 object action?
     */
    public boolean isX3ObjectAction()
    {
        return pACT != null && pACT.isX3ObjectAction();
    }//isX3ObjectAction
    
    /**
     * Is it an X3 spg action?
     */
    public boolean isX3SpgAction()
    {
        return pACT != null && pACT.isX3SpgAction();
    }//isX3SpgAction
    
    
    /**
     * Return the X3 object action character code
     */
    public Character getX3ObjectActionCode()
    {
        return pACT != null ? pACT.getX3ObjectActionCode() : null;
    }//getX3ObjectActionCode
    
    /**
     * Return the X3 object action key value
     */
    public String getX3ObjectActionKeyValue()
    {
        IXtdParamValType wParam = getParamDLK().actGetParam(new CXtdId("X3KEYVAL"));
        if (wParam != null) 
        {
            return evaluateParamValue(wParam, 0);
        }
        return null;
        
    }//getX3ObjectActionKeyValue

    /**
     * Return the X3 object action key name
     */
    public CXtdId getX3ObjectActionKeyName()
    {
        IXtdParamValType wParam = getParamDLK().actGetParam(new CXtdId("X3KEYNAME"));
        if (wParam != null) 
        {
            String wValue = evaluateParamValue(wParam, 0);
            return (wValue == null || wValue.length() == 0) ? null : new CXtdId(wValue);
        }
        return null;
        
    }//getX3ObjectActionKeyName
    
    /**
     * Get action definition
     */
    public CXtdRepParamACT getDlkACT() { return pACT; }

    /**
     * Get action interface
     */
    public CXtdRepParamINT getACTInterface() 
    { 
        return hasInterface() ? pACT.getInterface() : null;        
    }//getACTInterface 
    
    /**
     * Has action block cur line idx
     */
    public boolean hasActionBlkCurLineIdx() { return pRemoteCtxIn.hasActionBlkCurLineIdx(); }
    
    /**
     * Get BLC block cur line idx
     */
    public int getActionBlkCurLineIdx() { return pRemoteCtxIn.getActionBlkCurLineIdx(); }
    
    /**
     * Has BLC block Id
     */
    public boolean hasRefBlock() { return pRemoteCtxIn.getActionBlkRefId() != null; }
    
    /**
     * Get BLC block Id
     */
    public CXtdId getRefBlock() { return pRemoteCtxIn.getActionBlkRefId(); }
    
    /**
     * Has action block ref nb lines
     */
    public boolean hasActionBlkRefNbLines() { return pRemoteCtxIn.hasActionBlkRefNbLines(); }

    /**
     * Get BLC block ref nb lines
     */
    public int getActionBlkRefNbLines() { return pRemoteCtxIn.getActionBlkRefNbLines(); }
    
    /**
     * Has action pagination associated to the block
     */
    public boolean hasActionPagination(CXtdIdBlock aId)
    {
        if (!pIsBlockObjectAction || !pDlk.actIsPagination() || aId == null) return false;
                
        return aId.equals(getRefBlock());
        
    }//hasActionPagination
    
    /**
     * Has action selection associated to the block
     */
    public boolean hasActionSelection(CXtdIdBlock aId)
    {
        if (!pIsBlockObjectAction || !pDlk.actIsSelection() || aId == null) return false;
                
        return aId.equals(getRefBlock());
        
    }//hasActionSelection
    
    /**
     * Has action DEselection associated to the block
     */
    public boolean hasActionDeselection(CXtdIdBlock aId)
    {
        if (!pIsBlockObjectAction || !pDlk.actIsBlkDeselection() || aId == null) return false;
                
        return aId.equals(getRefBlock());
        
    }//hasActionDeselection

    /**
     * Get action code
     */
    public CXtdIdAction getActionCode() { return pActionCode; }
    
    /**
     * Get action parameter string value
     */
    public String getActionParamValue(CXtdId aParamId)
    {
        return aParamId != null && aParamId.isValid() ? evaluateFirstParamValue(pDlk.actGetParam(aParamId)) : null;
    }//getActionParamValue
    
    /**
     * Implement interface IXtdId : get the repository id of the referenced object
     */
    @Override
    public CXtdId xtdIdGet() { return pDlk.xtdIdGet(); }
    
    /**
     * Implement interface IXtdId : get the string value of the session context id
     */    
    @Override
    public String xtdIdGetStr() 
    { 
        return pDlk.xtdIdGetStr();
    }//xtdIdGetStr
    
    @Override
    public StringBuilder descrToBuilder(StringBuilder aSB)
    {
        StringBuilder wSB = super.descrToBuilder(aSB);
        
        descrAddLine(wSB, "Action context");
        descrAddProp(wSB, "Dlk", xtdIdGetStr());
        descrAddProp(wSB, "Action", getActionCode() == null ? "None" : getActionCode().xtdIdGetStr());
        descrAddProp(wSB, "TargetPage", pTargetPageAlias == null ? "None" : pTargetPageAlias.getStrId());
        if (pIsBlockObjectAction)
        {
            descrAddProp(wSB, "Block", getRefBlock().xtdIdGetStr());
        }
        else if (getRefBlock() != null) 
        {
            descrAddProp(wSB, "RefBlock", getRefBlock().xtdIdGetStr());
            descrAddProp(wSB, "RefNbLines", hasActionBlkRefNbLines() ? String.valueOf(getActionBlkRefNbLines()) : "None");
            descrAddProp(wSB, "CurLineIdx", hasActionBlkCurLineIdx() ? String.valueOf(getActionBlkCurLineIdx()) : "All");
        }
        if (hasInterface()) descrAddProp(wSB, "Interface", getACTInterface().xtdIdGetStr());
        
        if (pDlk.actHasParam())
        {
            descrAddLine(wSB);
            descrAddLine(wSB, "Action parameters");
            descrAddIndent(wSB, pDlk.actGetParams().toString());
        }
                
        return wSB;
        
    }//descrToBuilder
    
    /*
     * private data
     */
  
    private CXtdRepParamDLK pDlk = null;                    // DLK action definition
    
    private CXtdRepParamACT pACT = null;                    // ACT action definitin
    
    private CXtdPageAlias pTargetPageAlias = null;// Target page
    
    private boolean pIsBlockObjectAction = false;

    private CXtdIdAction pActionCode = null;                // Action code
    
    private boolean pActProcessOk = true;                   // Action processing status
      
    private CXtdWsvcResultXml pWsResult = null;
    
    private boolean pIsSwitchSite = false;
    
    private boolean pIsSwitchLang = false;
        
    private CXtdSessRemoteCtxIn pRemoteCtxIn = getSessRemoteCtxIn();
    
}//CXtdSessActionCtx
