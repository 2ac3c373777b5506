/*
 * Maps the server's install layout to directories and URI paths. The constructor resolves the
 * tools and data roots and checks each expected subdirectory in turn. It creates the SOURCE and
 * custom-data directories if they are missing, and gathers the other missing paths into one report
 * error. The getters then derive paths from the stored fields on every call, without checking that
 * they exist. There are local file paths under SOURCE, remote URI paths prefixed with an HTTP
 * alias, and relative URI paths that start at a solution or folder name.
 */
package xtend.server.common;

import com.ixvodex.util.CXFileDir;
import com.ixvodex.util.CXFileText;
import com.ixvodex.util.CXFileUtf8;
import com.ixvodex.util.rsrc.CXRsrcUriDir;
import com.ixvodex.util.rsrc.CXRsrcUriPath;
import com.ixvodex.x3web.bus.EWebAppId;
import com.ixvodex.x3web.installparams.CInstallParams;

import java.io.File;

import xtend.util.CXtdErrorReport;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdSite;
import xtend.util.id.CXtdIdX3Fldr;

public class CXtdFiles extends CXtdObjectUtils
{

	private static final String PATH_SEP = File.separator;
	
	//tools	
	private static final String SUBDIR_TOOLS = "TOOLS";
	private static final String SUBDIR_XTEND = EWebAppId.XTENDSERVER.getTOOLSSubDirName(); // Xtend
	private static final String SUBDIR_FILES_MISC = "MISC";
	private static final String SUBDIR_FILES_PORTAL = "PORTAL";
	private static final String SUBDIR_FILES_HTMRSRC = "HTMRSRC";
	/**
	 * Begins with the separator and spans two levels, so appending it to the data directory yields
	 * a log directory two levels deep.
	 */
	private static final String SUBDIR_LOG = PATH_SEP + "SERVERSLOGS" + PATH_SEP + "WAXTENDSERVER"; // Xtend Log files
	private static final String SUBDIR_LOG_ACTIVITY = "ACTIVITY";
	private static final String SUBDIR_SOURCE = "SOURCE";  // on Data directory

	// Xtend config directory in Tools structure
	private static final String SUBDIR_CONFIG = PATH_SEP + "ADXADMIN"+ PATH_SEP + "CONFIG";


	
	//folders - files - subfolders
	public final static String DIR_X3_PUB 	   = "X3_PUB";


	//constants
	public final static String DIR_SOL_X_TEND    = "X_TEND";								// X_TEND at Solution level
	/**
	 * A multi-level path with a leading slash, appended both to the local X3_PUB directory and to
	 * a remote HTTP alias.
	 */
	public final static String DIR_SOL_X3_FLASH  = "/X3_ROOT/X3CLI/XBLOCK/FLASH";			// X3 FLASH at Solution level
	public final static String DIR_SOL_X3_SOL_CFG  = "/X3_ROOT/GEN/";			// SOL X3 GEN
	
	public final static String DIR_GEN	= "GEN";											// x3 folder GEN
	public final static String DIR_MENL	= "MENL";											// x3 menu
	public final static String DIR_X_TEND	= "X_TEND";										// x3 extension
	public final static String DIR_X_GEN	= "X_GEN";										// x3 menus
	public final static String DIR_X_HTML   = "X_HTML";										// x3 html
	public final static String DIR_X_FILES	= "X_FILES";									// x3 file servlet
	public final static String DIR_X_FILAPP	= "X_FILAPP";									// x3 file servlet
	public final static String DIR_X_ALL	= "X_ALL";
	private static final String FILE_NAME_X3LINKS			= "WSC.xml";
	private static final String FILE_NAME_XTENDSITES		= "PUB.xml";


	
	/**
	 * Each directory field stays null until the constructor reaches it, and stays null when a
	 * parent directory is missing, because the child is only built after its parent passes
	 * exists().
	 */
	private CXFileDir pInstalToolsDir 		= null;
	private CXFileDir pInstallDataDir 		= null;
	private CXFileDir pInstallDataCustomDir = null;
	private CXFileDir pToolsDir   			= null;
	private CXFileDir pXendDir    			= null;
	
	private CXFileDir pLogDir    			= null;
	private CXFileDir pLocalX3_SourceDir = null; // Data/SOURCE


	/**
	 * Failures never throw from here: missing directories and creation errors are only recorded in
	 * aRpt, so a caller must inspect the report before trusting the getters.
	 */
	public CXtdFiles(CInstallParams aInstParams, String aInstallToolsDirPath, String aInstallDataDirPath, CXtdErrorReport aRpt)
	{
		StringBuilder wError = new StringBuilder();

		pInstalToolsDir = new CXFileDir(aInstallToolsDirPath);
		// The tools chain is checked level by level, so only the first missing directory is
		// reported. For example, a missing TOOLS adds one line "[<tools>/TOOLS]", and the Xtend
		// directory is never built or checked.
		if (!pInstalToolsDir.exists())
		{
			wError.append("[").append(pInstalToolsDir.getAbsolutePath()).append("]\n");
		}
		else
		{
			pToolsDir = new CXFileDir(pInstalToolsDir, SUBDIR_TOOLS);
			if (!pToolsDir.exists())
			{
				wError.append("[").append(pToolsDir.getAbsolutePath()).append("]\n");
			}
			else
			{
				pXendDir = new CXFileDir(pToolsDir, SUBDIR_XTEND);
				if (!pXendDir.exists())
				{
					wError.append("[").append(pXendDir.getAbsolutePath()).append("]\n");
				}
				
			}
		}
		
		pInstallDataDir = new CXFileDir(aInstallDataDirPath);
		if (!pInstallDataDir.exists())
		{
			wError.append("[").append(pInstallDataDir.getAbsolutePath()).append("]\n");
		}
		else
		{
			// The log directory is only checked, never created, unlike SOURCE below.
			pLogDir = new CXFileDir(pInstallDataDir, SUBDIR_LOG);
			if (!pLogDir.exists())
			{
				wError.append("[").append(pLogDir.getAbsolutePath()).append("]\n");
			}

			
			// Source directory is in data directory, created if missing
			try
			{
				pLocalX3_SourceDir = new CXFileDir(pInstallDataDir, SUBDIR_SOURCE);	
				if (!pLocalX3_SourceDir.exists())
				{
					// createHierarchy builds any missing parents too; an exception here is
					// reported separately, and the exists() check below then adds the path to the
					// missing list as well.
					pLocalX3_SourceDir.createHierarchy();
				}
			}
			catch(Exception e)
			{
				aRpt.addError("Error creating 'SOURCE' directory [" + e.getMessage() + "]");
			}
			if (!pLocalX3_SourceDir.exists())
			{
				wError.append("[").append(pLocalX3_SourceDir.getAbsolutePath()).append("]\n");
			}
		}
		// One error carries every missing path, one "[path]" per line, and is posted after both
		// the tools and data trees are checked.
		if (wError.length() != 0)
		{
			aRpt.addError(CXtdIdRsrc.msg_files_xtddir_err, wError.toString());
		}
		
		try
		{
			// The custom-data directory comes from the install parameters rather than from the
			// data root. Its failures go straight to aRpt and never join the missing-path list.
			pInstallDataCustomDir = aInstParams.getDataCustom(EWebAppId.XTENDSERVER);
			if (!pInstallDataCustomDir.exists())
			{
				pInstallDataCustomDir.createHierarchy();
			}
		}
		catch(Exception e)
		{
			aRpt.addError("Error creating 'data/_CUSTOMERS' directory [" + e.getMessage() + "]");
		}
	
	}
	
	public CXFileDir getX3WebToolsDir() 	{	return pInstalToolsDir;	}	// directory where tools were installed
	public CXFileDir getX3WebDataDir()   	{	return pInstallDataDir;	}	// directory where Data directory is
	public CXFileDir getX3WebDataCustomDir(){	return pInstallDataCustomDir;}	// directory for internalised rsrc xml 
	public CXFileDir getXtendDir()			{	return pXendDir;		}	// where used are xend bin rsrc
	/**
	 * These return a new handle on every call and never check existence; they depend on pXendDir
	 * having been set.
	 */
	public CXFileDir getMISCDir()			{	return new CXFileDir(getXtendDir(), SUBDIR_FILES_MISC); 	}
	public CXFileDir getHTMRSRCDir()		{	return new CXFileDir(getXtendDir(), SUBDIR_FILES_HTMRSRC);}
	public CXFileDir getPORTALDir()			{	return new CXFileDir(getXtendDir(), SUBDIR_FILES_PORTAL);	}
	
	public CXFileUtf8 getFileInternatSettings() 
	{
		return new CXFileUtf8(getMISCDir(), "INTLSETTINGS.xml"); // configuration (intlsetting in this version)
	}
	
	//note logs are in data (!)
	public CXFileDir getLogDir() 			{ return pLogDir;	}								// WaXTendServer
	public CXFileDir getLogActivityDir() 	{ return new CXFileDir(getLogDir(), SUBDIR_LOG_ACTIVITY);}
	
	
	/**
	 * Builds the path on each call and passes the missing path to errPost before it returns the
	 * handle.
	 */
	public CXFileDir getConfigDir()  throws Exception	// get config directory. Posts an error if it does not exist
	{
		CXFileDir wDir = new CXFileDir(pToolsDir, SUBDIR_CONFIG);
		if (!wDir.exists())
		{
			errPost(CXtdIdRsrc.msg_files_cfgdir_err, wDir.getAbsolutePath());
		}
		
		return wDir;
	}

	
	
	// customer local dirs
	public CXFileDir getLocalX3_SOLDir(String aX3Sol) 	{ return new CXFileDir(pLocalX3_SourceDir, (aX3Sol == null ? "" : aX3Sol.toUpperCase())); }
	/**
	 * A null site falls back to an empty solution name, as the string overload does for a null
	 * solution. Upper-casing maps "sol1" to SOURCE/SOL1.
	 */
	public CXFileDir getLocalX3_SOLDir(CXtdIdSite aSiteId) 	{ return getLocalX3_SOLDir(aSiteId == null ? "" : aSiteId.getX3Sol() ); }

	public CXFileDir getLocalX3_PUBDir(CXtdIdSite aSiteId)		{ return new CXFileDir(getLocalX3_SOLDir(aSiteId), 		DIR_X3_PUB); 				}
	public CXFileDir getLocalX3_PUBDir(String aX3Sol)						{ return new CXFileDir(getLocalX3_SOLDir(aX3Sol), 		DIR_X3_PUB); 				}
	public CXFileDir getLocalX3_FLASHDir(String aX3Sol)					{ return new CXFileDir(getLocalX3_PUBDir(aX3Sol), 		DIR_SOL_X3_FLASH);  		}
	/**
	 * Resolves SOURCE/<SOL>/X3_PUB/<folder>. For solution "s1" and folder "F2", that is
	 * SOURCE/S1/X3_PUB/F2.
	 */
	public CXFileDir getLocalX3_FOLDERDir(CXtdIdX3Fldr aFolderId)				{ return new CXFileDir(getLocalX3_PUBDir(aFolderId.getX3Sol().getStrId()), 	aFolderId.getX3Fldr().getStrId()); 			}
	public CXFileDir getLocalX_TENDDir(CXtdIdX3Fldr aFolderId)				{ return new CXFileDir(getLocalX3_FOLDERDir(aFolderId), 		DIR_X_TEND); 				}
	public CXFileDir getLocalGENDir(CXtdIdX3Fldr aFolderId)					{ return new CXFileDir(getLocalX3_FOLDERDir(aFolderId), 		DIR_GEN); 					}
	public CXFileDir getLocalGENDir(CXtdIdX3Fldr aFolderId, String aLang)		{ return new CXFileDir(getLocalGENDir(aFolderId), 		aLang.toUpperCase()); 		}
	/**
	 * Gives .../GEN/<LANG>/MENL, with the language code upper-cased by the two-argument
	 * getLocalGENDir.
	 */
	public CXFileDir getLocalMENLDir(CXtdIdX3Fldr aFolderId, CXtdIdLang aLang)	{ return new CXFileDir(getLocalGENDir(aFolderId, aLang.getStrId()), 		DIR_MENL); 	}
	/**
	 * The site code is the last level, under X_TEND/X_GEN, while getLocalX3LINKSDir stops at X_GEN
	 * for the whole folder.
	 */
	public CXFileDir getLocalX_GENDir(CXtdIdSite aSiteId)					{ return new CXFileDir(new CXFileDir(getLocalX_TENDDir(aSiteId.getX3FldrId()),DIR_X_GEN), aSiteId.getSiteCode()); }
	public CXFileDir getLocalX_HTMLDir(CXtdIdSite aSiteId)				{ return new CXFileDir(new CXFileDir(getLocalX_TENDDir(aSiteId.getX3FldrId()),DIR_X_HTML), aSiteId.getSiteCode());}
	public CXFileDir getLocalX_FILESDir(CXtdIdSite aSiteId)				{ return new CXFileDir(getLocalX_TENDDir(aSiteId.getX3FldrId()),DIR_X_FILES); }
	public CXFileDir getLocalX3LINKSDir(CXtdIdX3Fldr aFldrId)				{ return new CXFileDir(getLocalX_TENDDir(aFldrId),DIR_X_GEN); }
	
	
	// remote dirs
	public CXRsrcUriDir getRemoteX3_FLASHPath(String aHttpAlias)							{ return new CXRsrcUriDir(aHttpAlias).concat(DIR_SOL_X3_FLASH); 				}
	public CXRsrcUriDir getRemoteSolX_TENDPath(String aHttpAlias)							{ return new CXRsrcUriDir(aHttpAlias).concat(DIR_SOL_X_TEND); 				}
	public CXRsrcUriDir getRemoteX3_FOLDERPath(String aHttpAlias, CXtdIdX3Fldr aFolderId)		{ return new CXRsrcUriDir(aHttpAlias).concat(aFolderId.getX3Fldr().getStrId()); }
	public CXRsrcUriDir getRemoteX_TENDPath(String aHttpAlias, CXtdIdX3Fldr aFolderId)			{ return new CXRsrcUriDir(getRemoteX3_FOLDERPath(aHttpAlias, aFolderId)).concat(DIR_X_TEND); }
	public CXRsrcUriDir getRemoteX_FILESPath(String aHttpAlias, CXtdIdSite aSiteId)			{ return new CXRsrcUriDir(getRemoteX_TENDPath(aHttpAlias,aSiteId.getX3FldrId())).concat(DIR_X_FILES); }
	public CXRsrcUriDir getRemoteX_FILAPPPath(String aHttpAlias, CXtdIdSite aSiteId)			{ return new CXRsrcUriDir(getRemoteX_TENDPath(aHttpAlias,aSiteId.getX3FldrId())).concat(DIR_X_FILAPP); }
	public CXRsrcUriDir getRemoteX_HTMLPath(String aHttpAlias, CXtdIdSite aSiteId)			{ return new CXRsrcUriDir(getRemoteX_TENDPath(aHttpAlias,aSiteId.getX3FldrId())).concat(DIR_X_HTML).concat(aSiteId.getSiteCode());	}
	/**
	 * The site variant appends the site code to the folder-level X_GEN path built by the overload
	 * below.
	 */
	public CXRsrcUriDir getRemoteX_GENPath(String aHttpAlias, CXtdIdSite aSiteId)			{ return getRemoteX_GENPath(aHttpAlias,  aSiteId.getX3FldrId()).concat(aSiteId.getSiteCode());				}
	public CXRsrcUriDir getRemoteX_GENPath(String aHttpAlias, CXtdIdX3Fldr aFolderId)				{ return new CXRsrcUriDir(getRemoteX_TENDPath(aHttpAlias,aFolderId)).concat(DIR_X_GEN); }
	public CXRsrcUriDir getRemote_GENPath(String aHttpAlias, CXtdIdX3Fldr aFolderId)				{ return new CXRsrcUriDir(getRemoteX3_FOLDERPath(aHttpAlias,aFolderId)).concat(DIR_GEN); }
	/**
	 * Uses xtdIdGetStr for the language segment, where the local MENL directory uses getStrId.
	 */
	public CXRsrcUriDir getRemote_MENLPath(String aHttpAlias, CXtdIdX3Fldr aFolderId, CXtdIdLang aLang)	{ return getRemote_GENPath(aHttpAlias,aFolderId).concat(aLang.xtdIdGetStr()).concat(DIR_MENL); }

	// customer local paths
	public CXRsrcUriDir getLocalX3_FOLDERPath(CXtdIdSite aSiteId) 	{ return new CXRsrcUriDir(aSiteId.getX3Sol()).concat(DIR_X3_PUB).concat(aSiteId.getX3Folder()); }
	public CXRsrcUriDir getLocalX_TENDPath(CXtdIdSite aSiteId) 		{ return new CXRsrcUriDir(getLocalX3_FOLDERPath(aSiteId)).concat(DIR_X_TEND);}
	public CXRsrcUriDir getLocalX_FILESPath(CXtdIdSite aSiteId) 	{ return new CXRsrcUriDir(getLocalX_TENDPath(aSiteId)).concat(DIR_X_FILES);  }
	public CXRsrcUriDir getLocalX_HTMLPath(CXtdIdSite aSiteId) 		{ return new CXRsrcUriDir(getLocalX_TENDPath(aSiteId)).concat(DIR_X_HTML);  }
	public CXRsrcUriDir getLocalX_HTMLPath(CXtdIdSite aSiteId, CXtdIdLang aLang) {return new CXRsrcUriDir(getLocalX_HTMLPath(aSiteId)).concat(aLang.getStrId()); }
	
	
	
	/**
	 * The path <folder>/X_TEND/X_GEN is shared by the PUB.xml and WSC.xml paths below.
	 */
	private CXRsrcUriDir getX_GENUriDir(CXtdIdX3Fldr aId) 															
	{ 
		return new CXRsrcUriDir(aId.getX3Fldr().xtdIdGetStr()).concat(DIR_X_TEND).concat(DIR_X_GEN);  
	}
	public CXRsrcUriPath getXTENSITESPath(CXtdIdX3Fldr aId) 	{ return new CXRsrcUriPath(getX_GENUriDir(aId), FILE_NAME_XTENDSITES); }
	public CXRsrcUriPath getX3LINKSPath(CXtdIdX3Fldr aId) 		{ return new CXRsrcUriPath(getX_GENUriDir(aId), FILE_NAME_X3LINKS); }



	// error page: language custom, then generic custom, then generic; null if none exists
	public CXFileText getFileServletError(CXtdIdLang aLang)
	{	
		final String wCustom = "_CUSTOM";
		final String wError	 = "ERROR";		
		String wName = wError;
		
		// A null or invalid language adds no suffix, so the first candidate equals the second.
		// With valid language FR, the candidates are ERROR_FR_CUSTOM.html, ERROR_CUSTOM.html, then
		// ERROR.html, all in MISC.
		if (aLang != null && aLang.isValid())
		{
			wName += "_" + aLang.getStrId();
		}
		
		CXFileText wResult = new CXFileText(getMISCDir(), wName + wCustom + ".html");
		
		if (!wResult.exists())
		{
			wResult = new CXFileText(getMISCDir(), wError + wCustom + ".html");
			if (!wResult.exists())
			{
				wResult = new CXFileText(getMISCDir(), wError  + ".html");
				if (!wResult.exists())
				{
					return null;
				}
			}
		}
		
		return wResult;
	}
	
	

	
	/**
	 * Appends the absolute paths of five directories after the parent's description; the
	 * custom-data and SOURCE directories are not listed.
	 */
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB)
	{
		StringBuilder wBuff = super.descrToBuilder(aSB);
		
		descrAddLine(wBuff, "InstalToolsDir", pInstalToolsDir.getAbsolutePath());
		descrAddLine(wBuff, "InstallDataDir", pInstallDataDir.getAbsolutePath());
		descrAddLine(wBuff, "ToolsDir", pToolsDir.getAbsolutePath());
		descrAddLine(wBuff, "DirXend", pXendDir.getAbsolutePath());
		descrAddLine(wBuff, "LogDir", pLogDir.getAbsolutePath());

		return wBuff;
	}

}
