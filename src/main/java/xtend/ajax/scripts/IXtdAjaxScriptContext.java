package xtend.ajax.scripts;

import com.ixvodex.x3.formater.IFormat;

import xtend.session.htmbuild.script.IXtdJsActEntity;
import xtend.session.htmbuild.script.IXtdJsData;
import xtend.session.htmbuild.script.IXtdJsWsvcCall;

/**
 * Contract of the object a script sees during evaluation. It adds HTTP, user, session, file and
 * formatting access to web service calls.
 */
public interface IXtdAjaxScriptContext extends IXtdJsWsvcCall
  {
    // BODY
    public String getHttpBody();
    public String getHttpParams();
    
    public void setHttpContenType(String aContentType);
    
    
    // GENERIC
    public boolean isPerfs();

    // USER + X3
    public boolean userLogged();
    public String  userCode();
    public String  userProfile();
    public String  userLang();
    
    
    // SESSION
    // Plusieurs scripts 
    // Pas de gestion lors de l'eval => à la charge du programmeur en cas de threads
    //
    
    public Object getSessField(String aKey);
    /**
     * aCreate selects the variant that may create the field when it is absent.
     */
    public Object getSessField(String aKey,boolean aCreate);
    /**
     * Values can only be stored as strings, even though they are read back as Object.
     */
    public void   setSessField(String aKey,String aValue);
    
    public IXtdJsData getUserInfo();
    public IXtdJsData getUserVariables();
    
    // Action Entity (Gestion de la liste des sections
    // Clef fournie par le serveur au script
    // create == > la transaction est connue
    
    public IXtdJsActEntity getActionEntity(String aObjKeys,boolean aCreate);
    /**
     * This takes the same object key string that getActionEntity uses.
     */
    public void removeActionEntity(String aObjKeys);
    
    
    
    // NOTIFICATION TO THE USER
    public void addMsgErr(String aMsg);
    public void addMsgWarn(String aMsg);
    public void addMsgInfo(String aMsg);
    
    // Xtend File(s)
    public String xtdFileRead(String aPath,String aCharSet) throws Exception;
    public String xtdHtmlFileRead(String aPath) throws Exception;

    // CUSTOM FILE(S)
    
    public CXtdAjxSptDataDir  customDirGet() throws Exception;
    public CXtdAjxSptDataDir  customDirGet(String aPath) throws Exception;
    
    /**
     * Null data written through these files is stored as an empty string.
     */
    public CXtdAjxSptDataFile customFileGet(String aPath) throws Exception;
    public String customFileReadAll(String aPath) throws Exception;
    public void   customFileWriteAll(String aPath,String aData) throws Exception;
    /**
     * Removing a missing file is not an error at the file level, because delete simply returns
     * false.
     */
    public void   customFileRemove(String aPath) throws Exception;
    public boolean customFileExists(String aPath) throws Exception;
    
    
    // Gestion des menu
    public String getXtdMenu(String aCode) throws Exception;

    // AJAX XTEND METHODES REPRIS

    public String encrypt(String aValue);
    
    /**
     * This returns a bean for the named X3 login. getDefX3Login returns the default one.
     */
    public CXtdAjaxBean getX3Login(String aCode) throws Exception;
    public CXtdAjaxBean getDefX3Login() throws Exception;
    
    public String getServerInfo() throws Exception;

    public String formatUserData(String aData,IFormat aFormat);
    public String formatX3Data(String aData,IFormat aFormat);
    public String unformat(String aData,IFormat aFormat);

    /**
     * Converti une variable enrichie RTF en HTML.
     * @param aRtf  rtf à convertir
     * @param aNoHead = true => Pas balise HTML/HEADER
     */
    public String rtf2Html(String aRtf,int aNoHead) throws Exception;
  
  }
