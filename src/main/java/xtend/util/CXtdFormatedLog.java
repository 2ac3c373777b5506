package xtend.util;

import com.ixvodex.util.CFormatedLog;
import com.ixvodex.util.CXFileUtf8;

import xtend.server.common.CXtdFiles;

/** Logger formaté */
public class CXtdFormatedLog extends CFormatedLog
{
  /**constructeur
   * @param aFieldID ID à ajouter après au Tag des entrées log
   * @param aFiles Resource de fichier
  **/
  //==========================================================================
  public CXtdFormatedLog(final String aFieldID, CXtdFiles aFiles)
  {
    // aFiles must not be null. The log directory is passed to the base logger as an absolute path.
    super(aFieldID, aFiles.getLogDir().getAbsolutePath());
  }
  /** Initialiser le fichier de log */
   //==========================================================================
  @Override
  protected void initFile()
  {
  //Efface le fichier s'il existe déjà
    try
    {
      // Removing any previous file makes each initialisation start a fresh log instead of
      // appending to the old one. A failed delete is ignored so logging still starts.
      final CXFileUtf8 wFile = new CXFileUtf8(this.getFilePath());
      if (wFile.exists()) wFile.delete();
    }
    catch (final Exception exc) { }
    super.initFile();
  }
  /** formate un texte à écrire dans le LOG
  * @param aText texte du message
  */
  //==========================================================================
  protected String formatText(final String aText)
  {
    // Guarantees one trailing line end. "abc" becomes "abc\n", while text already ending in '\n'
    // or '\r' is kept as is. Null or empty gives "", so no blank line is written.
    if (aText != null && aText.length() > 0)
    {
      final char wLast = aText.charAt(aText.length() - 1);
      if (wLast == '\n' || wLast == '\r') return aText;
    }
    else  return "";
    return aText + "\n";
  }

  /** nom du fichier de log
  */
  //==========================================================================
  protected String buildFileName(final String fileID)
  {
    // fileID is ignored, so every instance uses the same file name inside its log directory.
    return "LOG_XTEND";
  }
}
