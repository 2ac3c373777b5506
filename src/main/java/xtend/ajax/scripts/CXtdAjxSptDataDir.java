/*
 * Directory wrapper rooted at the server's X3 web data custom directory. It gives scripts helpers
 * to read, write and test text files and subdirectories relative to that root. Each file helper
 * creates a new CXtdAjxSptDataFile; dirGet creates a missing directory, while dirExists only tests
 * for one.
 */
package xtend.ajax.scripts;

import com.ixvodex.util.CXFileDir;

import xtend.session.CXtdSessSiteCtx;

public class CXtdAjxSptDataDir extends CXFileDir
  {
    private static final long serialVersionUID = 1L;
    public CXtdAjxSptDataDir(CXtdSessSiteCtx aSessCtx)
      {
        // Both public constructors resolve from the server's custom data directory; the second one
        // appends aPath below it.
        super(aSessCtx.getCtxSrv().getSrvFiles().getX3WebDataCustomDir().getAbsolutePath());
      }
    public CXtdAjxSptDataDir(CXtdSessSiteCtx aSessCtx, String aPath)
      {
        super(aSessCtx.getCtxSrv().getSrvFiles().getX3WebDataCustomDir(), aPath);
      }
    // Pour sous repertoire
    protected CXtdAjxSptDataDir(CXFileDir parent, String aPath)
      {
      super(parent, aPath);
      }
    protected CXtdAjxSptDataDir(CXFileDir parent)
      {
      this(parent,"");
      }
    
    public CXtdAjxSptDataFile  fileTextGet(String aPath)
      {
      return new CXtdAjxSptDataFile(this,aPath);
      }
    public String   fileTextReadAll(String aPath) throws Exception
      {
      // A null charset is passed on to CXtdAjxSptDataFile.readAll.
      return fileTextReadAll(aPath,null);
      }
    public String   fileTextReadAll(String aPath,String aDefCharset) throws Exception
      {
      return fileTextGet(aPath).readAll(aDefCharset);
      }
    
    public void   fileTextWriteAll(String aPath,String aData) throws Exception
      {
      fileTextGet(aPath).writeAll(aData);
      }
    public boolean fileExists(String aPath)
      {
      return fileTextGet(aPath).exists();
      }
    public boolean dirExists(String aPath)
      {
      return new CXtdAjxSptDataDir(this,aPath).exists();
      } 
    public CXtdAjxSptDataDir  dirGet(String aPath) throws Exception
      {
      CXtdAjxSptDataDir dir =  new CXtdAjxSptDataDir(this,aPath);
      // A missing directory is created through createHierarchy before it is returned, unlike
      // dirExists, which only tests.
      if (!dir.exists()) dir.createHierarchy();
      return dir;
      }
  }
