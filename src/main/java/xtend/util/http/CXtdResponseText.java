/*
 * Collects text in memory rather than in a response: lines are appended to a buffer sized at 2048
 * characters, and getResponseText returns everything accumulated so far.
 */
package xtend.util.http;

import com.ixvodex.util.CXDescrUtil;

public class CXtdResponseText implements IXtdResponseText
{
  private StringBuilder pBuffer = new StringBuilder( 2048 ) ;
  
  @Override
  public void appendLine(String aText)
  {
    // Null text adds nothing, not even a newline.
    if(aText!=null)
    {
      pBuffer.append(aText).append("\n") ;
    }
  }

  @Override
  public void appendSubTitle(String aText)
  {
    CXDescrUtil.descrAddSubTitle( pBuffer , aText ) ;
  }

  @Override
  public String getResponseText()
  {
    return( pBuffer.toString() ) ;
  }

}
