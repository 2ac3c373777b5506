/*
 * UTF-8 text file used by AJAX scripts. It reads through a Unicode reader with an optional default
 * charset and writes null data as an empty string. delete and remove return false for a file that
 * does not exist, without calling the parent delete.
 */
package xtend.ajax.scripts;

import com.ixvodex.util.CXFileDir;
import com.ixvodex.util.CXFileUtf8;
import com.ixvodex.util.rsrc.CXRsrcTextUnicodeReader;

public class CXtdAjxSptDataFile extends CXFileUtf8
  {
    private static final long serialVersionUID = 1L;

    // Pour sous repertoire
    protected CXtdAjxSptDataFile(CXFileDir parent, String aPath)
      {
      super(parent, aPath);
      }


    public String  readAll(String aDefCharset) throws Exception
      {
        return  (CXRsrcTextUnicodeReader.readAllFile(this.getAbsolutePath(),aDefCharset));
      }
    public String  readAll() throws Exception
      {
        return readAll(null);
      }


    @Override
    public void  writeAll(String data) throws Exception
      {
      // Null is written as an empty string, so callers may pass unset values.
      super.writeAll((data == null)?"":data);
      }
    
    @Override
    public void    writeLine(String data) throws Exception
      {
      super.writeLine((data == null)?"":data);
      }


    @Override
    public CXtdAjxSptDataDir  getParentDirectory() throws Exception
      {
      // Wraps the parent directory with an empty subpath, so the parent gets the data-dir helpers.
      return new CXtdAjxSptDataDir(super.getParentDirectory(),"");
      }
    
    public boolean remove()
      {
       return  delete();
      }

    @Override
    public boolean delete()
      {
      // A missing file returns false before the parent delete is reached.
      if (!exists()) return false;
      return super.delete();
      }
    
  }
