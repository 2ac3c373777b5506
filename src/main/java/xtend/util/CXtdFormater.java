package xtend.util;

import com.ixvodex.tracecli.CTracerNull;
import com.ixvodex.x3.formater.CFormatStub;
import com.ixvodex.x3.formater.IFormat;
import com.ixvodex.x3.formaterJ.CJFmtFormater;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.session.CXtdSessObject;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.intl.CXtdIntlSettings;

/** gestionnaire de formatage des données applicatives
**/
public class CXtdFormater extends CXtdSessObject
{
  /**
   * The input formats below are built once in init from the user's regional settings and reused
   * for every field.
   */
  private CJFmtFormater pFormater = null;  //gestionnaire de formatage bas niveau
  private IFormat pInputDateFmt = null;    //format date des entrées
  private IFormat pInputDecFmt = null;     //format décimal des entrées
  private IFormat pInputIntFmt = null;     //format entier des entréees
  
  /**
   * Errors raised while building the formats are reported through errPost inside init, not thrown
   * from here.
   */
  public CXtdFormater(final CXtdSessObject aCreator, final CXtdIntlSettings aRegSet) throws Exception
  {
    super(aCreator);
    //Init du formatage
    init(aRegSet);
  }
  /**
   * @param aRegSet Paramètres de formatage utilisateur
  */
  //==========================================================================
  protected void init(final CXtdIntlSettings aRegSet) throws Exception
  {
    //TRACE
      if (traceOn()) traceBeginStep("initFormater");
    //Construction du formatage de bas niveau
      try
      {
        // Reuses an existing low-level formatter, so calling init again only reapplies the
        // settings.
        if (pFormater == null) pFormater = new CJFmtFormater();
      //Paramètre du formatage
        pFormater.setMonthList(aRegSet.getMonthList());
        pFormater.setUserDateFormat(aRegSet.getDateOrder(), aRegSet.getDateSepStr(), aRegSet.getDatePivot());
        pFormater.setUserDecimalSep(aRegSet.getDecimalSepStr());
        pFormater.setUserThousandSep(aRegSet.getThousandSepStr());
        pFormater.setVOn(true);
        pFormater.setZOn(true);
        //Construction des formatages input particuliers
        setInputDateFmt(aRegSet);
        pInputDecFmt = newFormat("N:30F");  //Décimal
        pInputIntFmt = newFormat("N:20");   //Entier
        // Checked only when assertions are enabled. A null format otherwise makes formatField
        // return the value unformatted.
        assert pInputDateFmt != null && pInputDecFmt != null && pInputIntFmt != null : "Bad input formats";
      }
      catch (final Exception exc)
      {
        // The error message carries the formatter description, or "None" when it could not be
        // created.
        errPost(exc, CXtdIdRsrc.msg_fmt_loaderr, (pFormater == null) ? "None" : pFormater.toStringDescr());
      }
    //TRACE
      if (traceOn())
      {
        traceWrite("Formater set - Descr[" +  pFormater.toStringDescr() + "]");
        traceEndStep();
      }
  }
  
  /** @see xtend.session.CXtdSessObject#destroy()
   */
  //==========================================================================
  @Override
  public void destroy()
  {
    // Only the formatter is dropped. A later init call builds a new one because pFormater is null
    // again.
    pFormater = null;
  }
  /** Crée le format input des dates
   * @param aRegSet Paramètres de formatage utilisateur
   */
  //==========================================================================
  private void setInputDateFmt(final CXtdIntlSettings aRegSet)
  {
    if (pFormater == null) return;
    final StringBuilder wTmp = new StringBuilder();
    wTmp.append("D:");
    // Order 1 gives day-month-year, order 0 gives month-day-year, and any other value gives
    // year-month-day. With separator '/' and order 1 the mask is "D:DD[/]MM[/]YYYY".
    if (aRegSet.getDateOrder() == 1) wTmp.append("DD[").append(aRegSet.getDateSeparator()).append("]MM[").append(aRegSet.getDateSeparator()).append("]YYYY");
    else if (aRegSet.getDateOrder() == 0)   wTmp.append("MM[").append(aRegSet.getDateSeparator()).append("]DD[").append(aRegSet.getDateSeparator()).append("]YYYY");
    else wTmp.append("YYYY[").append(aRegSet.getDateSeparator()).append("]MM[").append(aRegSet.getDateSeparator()).append("]DD");
    pInputDateFmt = newFormat(wTmp.toString());
  }
  /** Formate sous forme de représentation la donnée applicative en entrée.
   *  La donnée doit être au format M3
   *  Si le format ne peut être appliqué, le champ vaut null
   * @param aFLD paramètre
   * @param aX3Value donnée au format X3
   * @param aToken Id de token pour les messages d'erreur 
   * @return Donnée au format X3 (num des date si nécessaire)
  */
  //==========================================================================
  public String formatInputField(final CXtdRepParamFLD aFLD, final String aX3Value, final CXtdId aToken)
  {
    // A null parameter gives null. Types other than integer, decimal, currency and date pass
    // through unchanged.
    if (aFLD == null) return null;
    switch (aFLD.getType())
    {
      case INTEGER:
        return formatField(aX3Value, pInputIntFmt, aToken);
      case DECIMAL:
      // Currency uses the same decimal input format.
      case CURRENCY:
        return formatField(aX3Value, pInputDecFmt, aToken);
      case DATE:
        return formatField(aX3Value, pInputDateFmt, aToken);
      default:
        return aX3Value;
    }
  }
  /** Formate sous forme de représentation une donnée.
   *  La donnée doit être au format M3
   *  Si le format ne peut être appliqué, le champ vaut null
   * @param aX3Val donnée au format X3
   * @param aFormat Représentation M3 associée (masque de caractères)
   * @param aTokenId Id de token pour les messages d'erreur 
   * @return Donnée au format X3 (num des date si nécessaire)
  */
  //==========================================================================
  public String formatField(final String aX3Val, final IFormat aFormat, final CXtdId aTokenId)
  {
    // An empty or null value gives "" before the format is looked at. A missing format returns the
    // value as is.
    if (aX3Val == null || aX3Val.isEmpty()) return "";
    else if (aFormat == null) return aX3Val;
  //Formatage
    try
    {
      // Called with the same flag as formatX3Data.
      return pFormater.formatField(aFormat, aX3Val, true);
    }
    catch (final Exception exc)
    {
      // On failure a warning naming the format, the value and the token is added to the session
      // report, with "None" when there is no token. Null is returned so callers can tell a failure
      // from empty input, which gives "".
      getSession().rptMainWarnAdd(CXtdIdRsrc.msg_wsvc_res_fld_formaterr, aFormat.getString(), aX3Val, (aTokenId == null) ? "None" : aTokenId.xtdIdGetStr());
      return null;
    }
  }
  /** Formate une donnée utilisateur en une donnée X3 (au même format que les données applicatives de X3)
   * @param val donnée à formater
   * @param aFormat Représentation M3 associée (masque de caractères)
   * @return Donnée au format X3, null si formatage impossible
  */
  //==========================================================================
  public String formatUserData(final String val, final IFormat aFormat)
  {
    // Unlike formatField, failures here are silent: null is returned and no warning is added.
    try
    {
      if (val == null || val.isEmpty()) return "";
      else if (aFormat == null) return val;
      return pFormater.formatField(aFormat, val, false);
    }
    catch (final Exception exc) { return null; }
  }
  /** Formate une donnée X3 (au même format que les données applicatives de X3) en donnée utilisateur
   * @param val données à formater
   * @param aFormat Représentation M3 associée (masque de caractères)
   * @return Donnée au format utilisateur, null si formatage impossible
  */
  //==========================================================================
  public String formatX3Data(final String val, final IFormat aFormat)
  {
    try
    {
      if (val == null || val.isEmpty()) return "";
      else if (aFormat == null) return val;
      return pFormater.formatField(aFormat, val, true);
    }
    catch (final Exception exc) { return null; }
  }
  /** Valeur à sauver en priorité dans la base
   * @param val valeur
   * @param aFormat format associé
   * @return Valeur à sauver dans X3, null si impossible
  */
  //==========================================================================
  public String unformat(final String val, final IFormat aFormat)
  {
    try
    {
      if (val == null || val.isEmpty()) return "";
      else if (aFormat == null) return val;
      // Same empty and null rules as the format methods. Any exception yields null.
      return pFormater.unformatToRoughData(aFormat, val);
    }
    catch (final Exception exc) { return null; }
  }
  /** Créé un nouveau format
   * @param aFmt representation M3
   * @return format ou null si erreur de création
  */
  //==========================================================================
  public static IFormat newFormat(final String aFmt)
  {
    // Uses a null tracer so creating a format writes no trace.
    IFormat wFmt = new CFormatStub(CTracerNull.getInstance(), 2, aFmt); 
    // An invalid representation yields null rather than an unusable format object.
    if (wFmt == null || !wFmt.isValid()) wFmt = null;
    return wFmt;
  }
}
