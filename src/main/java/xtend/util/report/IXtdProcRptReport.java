/*
 * Declares a report contract that gathers errors, warnings, comments and titled text sections,
 * each message given either as a literal string or as a resource id with variadic parameters, and
 * for some methods a cause. Query methods test what has been gathered, and rptToText renders the
 * whole report, optionally with its title.
 */
package xtend.util.report;

import xtend.util.id.CXtdIdRsrc;
import xtend.util.trace.IXtdTracer;

public interface IXtdProcRptReport extends Cloneable
{
  /**
   * Redeclaring clone as public with a covariant return lets callers copy a report through this
   * interface without a cast.
   */
  public IXtdProcRptReport clone();
  public IXtdProcRptReport rptClone( CXtdIdRsrc p_ridRsrcSection );
  
  public void   rptSetAction( String p_strAction );
  public void   rptClear();
  public String rptGetRsrc( CXtdIdRsrc p_ridRsrc, Object... p_rgobjParams );
  
  public IXtdTracer rptGetTracer();

  public boolean  rptErrAdd( Throwable p_thaCause, String p_strMsg, CXtdIdRsrc p_ridRsrc, Object... p_rgobjParams );
  public boolean  rptErrAdd( Throwable p_thaCause, CXtdIdRsrc p_ridRsrc, Object... p_rgobjParams );
  public boolean  rptErrAdd( CXtdIdRsrc p_ridRsrc, Object... p_rgobjParams );
  public boolean  rptErrAddStr( String p_strMsg );
  public boolean  rptErrAddStr( Throwable p_thaCause, String p_strMsg );
  
  public boolean  rptWarnAdd( Throwable p_thaCause, CXtdIdRsrc p_ridRsrc, Object... p_rgobjParams );
  public boolean  rptWarnAdd( CXtdIdRsrc p_ridRsrc, Object... p_rgobjParams );
  public boolean  rptWarnAddStr( String p_strMsg );

  public void rptCommAdd( CXtdIdRsrc p_ridRsrc, Object... p_rgobjParams );
  public void rptCommAddStr( String p_strMsg );

  public void rptSectionAdd( String p_strSecTitle, String p_strSecTxt );

  public boolean  rptHasError();
  public boolean  rptHasWarning();
  public boolean  rptHasComment();
  public boolean  rptHasSection();
  public boolean  rptIsEmpty();

  public String rptGetTitle();

  public String rptToText( boolean p_fIncludeTitle );

}
