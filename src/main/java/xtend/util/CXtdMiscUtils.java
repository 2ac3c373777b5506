package xtend.util;

import com.ixvodex.util.CXStringUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;

import xtend.server.common.CXtdObjectUtils;
import xtend.util.id.CXtdId;

/** Usine à méthodes utilitaires diverses */
public class CXtdMiscUtils
{
  /**nom de la classe d'un objet 
   * @param aObj Objet
   * @return String le nom simple de la classe de l'objet ; "Null" si aObj est null
   */
  //==========================================================================
  public static String getClassName(final Object aObj)
  {
    // Uses the simple name, so an anonymous class gives "".
    if (aObj == null) return "Null"; else return aObj.getClass().getSimpleName();
  }
  /** conserve une valeur entre une borne min et une borne max 
   * @param a int 
   * @param aMin borne min (entier)
   * @param aMax borne max (entier)
   * @return int compris entre la borne min et la borne max (inclusif)
   */
  //========================================================================
  public static int minMax(final int a, final int aMin, final int aMax) { return min(max(a, aMin), aMax); }
  //========================================================================
  /** minimum de deux int */
  public static int min(final int a, final int b) { return (a < b) ? a :  b; }
  /** maximum de deux int */ 
  public static int max(final int a, final int b) { return (a > b) ? a :  b; }
  //========================================================================
  /** minimum de deux short */
  public static short min(final short a, final short b) { return (a < b) ? a :  b; }
  /** maximum de deux short */ 
  public static short max(final short a, final short b) { return (a > b) ? a :  b; }
  //========================================================================
  /** minimum de deux long */ 
  public static long min(final long a, final long b) { return (a < b) ? a :  b; }
  /** maximum de deux long */ 
  public static long max(final long a, final long b) { return (a > b) ? a : b ; }
  //========================================================================
  /** minimum de deux double */ 
  public static double min(final double a, final double b) { return (a < b) ? a :  b; }
  /** maximum de deux double */ 
  public static double max(final double a, final double b) { return (a > b) ? a :  b; }
  
  
  /** recherche une valeur enum par son rang
   *  par exemple :  peut remplacer aEnum.values()[aIdx -1], de manière controlée
   * @param aRank rang
   * @param aValues valeurs enum Objet
   * @return Object
   */
  //==========================================================================
  public static Object enumGetVal(final int aRank, final Object[] aValues)
  {
  //controle
    final int wIdx = (aValues == null || aRank < 1 || aRank > aValues.length) ? -1 : aRank - 1; 
    // The rank is 1-based. With three values, rank 3 reads index 2, while rank 4, rank 0, negative
    // ranks or a null array give null.
    if (wIdx < 0) return null;
    return aValues[wIdx];
  }
  /** ajoute les caractères HTML d'encadrement "<", ">" à un mot 
   * @param aId id
   * @return String
   */
  //==========================================================================
  public static String toHtmlTag(final CXtdId aId)
  {
    // Entities make the brackets display literally in HTML. Id "ABC" gives "&lt;ABC&gt;", and a
    // null id gives "&lt;&gt;".
    return "&lt;" + ((aId == null) ? "" : aId.getStrId()) + "&gt;";
  }
  /** ajoute les caractères HTML d'encadrement "<", ">" à un mot 
   * @param aStr mot
   * @return String
   */
  //==========================================================================
  public static String toHtmlTag(final String aStr)
  {
    // The word itself is not escaped, and a null string gives "&lt;null&gt;".
    return "&lt;" + aStr + "&gt;";
  }
  /** Documente les propriétés du système
   * @return String
   */
  // ==========================================================================
  public static String systProp2String()
  {
    final StringBuilder wTmp = new StringBuilder();
    // Entries are "key=value" separated by '\n' with no trailing newline. Their order follows the
    // properties table's iteration order.
    for (final Iterator<Map.Entry<Object, Object>> wIT = System.getProperties().entrySet().iterator(); wIT.hasNext();)
    {
      if (wTmp.length() != 0) wTmp.append('\n');
      final Map.Entry<String, String> wEntry = (Map.Entry) wIT.next();
      wTmp.append(wEntry.getKey()).append('=').append(wEntry.getValue());
    }
    return wTmp.toString();
  }
  /** formate des octets au format 999
   * @param aBytes nombre d'octets
   * @return String
   */
  //==========================================================================
  public static String formatBytes(long aBytes)
  {
    // Grouping uses the default locale with no decimals; in an English locale 1234567 gives
    // "1,234,567". 3 is only a minimum width.
    return String.format("%,3.0f", new Double(aBytes));
  }
  /** Tableau int <- Tableau Integer
   * @param array tableau d'Integer
   * @return int[]
   **/
  //==========================================================================
  public static int[] toPrimitive(Integer[] array)
  {
    // A null array gives null and an empty array gives an empty array.
    if (array == null)   return null;
    if (array.length == 0)  return new int[0];
    final int[] result = new int[array.length];
    for (int i=0; i < array.length; i++)
    {
      // Elements must be non-null; unboxing a null element throws NullPointerException.
      result[i] = array[i];
    }
    return result;
  }
  /**tronque un double en int
   * @param d double
   * @return int 
   **/
  //==========================================================================
  public static int double2Int(final double d) { return new Double(d).intValue(); }
  /**tronque un double en long
   * @param d double
   * @return long 
   **/
  //==========================================================================
  public static long double2Long(final double d) { return new Double(d).longValue(); }
  /** date au format standard X3 YYYYMMDD hh:mm:ss:sss
   * @param date GregorianCalendar
   * @param withDate date comprise ?
   * @param withTime heure comprise ?
   * @param withMs millisecondes comprises ?
   * @param sb taboon de caractères à utiliser, null si nouveau
   * @return StringBuilder
   */
  //==========================================================================
  public static StringBuilder date2X3Str(final GregorianCalendar date, final boolean withDate, final boolean withTime,
                                         final boolean withMs, StringBuilder sb)
  {
    if (sb == null) sb = new StringBuilder();
    // A null date leaves the buffer unchanged and returns it.
    if (date == null) return sb;
  //Date
    if (withDate)
    {
      // The year is not padded. Calendar.MONTH is 0-based, hence the +1: index 2 (March) gives
      // "03".
      sb.append(date.get(Calendar.YEAR));
      sb.append(CXtdObjectUtils.int2Str2(date.get(Calendar.MONTH) + 1));
      sb.append(CXtdObjectUtils.int2Str2(date.get(Calendar.DAY_OF_MONTH)));
    }
  //Time
    if (withTime)
    {
      // Hours use the 24-hour field. With withDate false the result starts with this space.
      sb.append(' ').append(CXtdObjectUtils.int2Str2(date.get(Calendar.HOUR_OF_DAY))).append(':');
      sb.append(CXtdObjectUtils.int2Str2(date.get(Calendar.MINUTE))).append(':');
      sb.append(CXtdObjectUtils.int2Str2(date.get(Calendar.SECOND)));
    //MS
      if (withMs) sb.append(':').append(CXtdObjectUtils.int2Str3(date.get(Calendar.MILLISECOND)));
    }
    return sb;
  }
  /** date au format standard X3 YYYYMMDD 
   * @param date GregorianCalendar
   * @param sb taboon de caractères à utiliser, null si nouveau
   * @return StringBuilder
   */
  //==========================================================================
  public static StringBuilder date2X3Str(final GregorianCalendar date, StringBuilder sb)
  {
    if (sb == null) sb = new StringBuilder();
    if (date == null) return sb;
  //Date
      sb.append(date.get(Calendar.YEAR));
      sb.append(CXtdObjectUtils.int2Str2(date.get(Calendar.MONTH) + 1));
      sb.append(CXtdObjectUtils.int2Str2(date.get(Calendar.DAY_OF_MONTH)));
    return sb;
  }
  /** date au format standard X3 YYYYMMDD 
   * @param date GregorianCalendar
   * @return String
   */
  //==========================================================================
  public static String date2X3Str(final GregorianCalendar date)
  {
    // A null date gives "".
    return date2X3Str(date, new StringBuilder()).toString();
  }
  /** time au format hh:mm:ss 
   * @param date GregorianCalendar
   * @param withMs millisecondes comprises ?
   * @param sb taboon de caractères à utiliser, null si nouveau
   * @return StringBuilder
   */
  //==========================================================================
  public static StringBuilder date2TimeStr(final GregorianCalendar date, final boolean withMs, StringBuilder sb)
  {
    if (sb == null) sb = new StringBuilder();
    if (date == null) return sb;
    sb.append(CXtdObjectUtils.int2Str2(date.get(Calendar.HOUR_OF_DAY))).append(':');
    sb.append(CXtdObjectUtils.int2Str2(date.get(Calendar.MINUTE))).append(':');
    sb.append(CXtdObjectUtils.int2Str2(date.get(Calendar.SECOND)));
    // Same colon separator for milliseconds as date2X3Str.
    if (withMs) sb.append(':').append(CXtdObjectUtils.int2Str3(date.get(Calendar.MILLISECOND)));
    return sb;
  }
  /** time au format hh:mm:ss 
   * @param date GregorianCalendar
   * @param withMs millisecondes comprises ?
   * @return String
   */
  //==========================================================================
  public static String date2TimeStr(final GregorianCalendar date, final boolean withMs)
  {
    return date2TimeStr(date, withMs, new StringBuilder()).toString();
  }
  /** conserve la chaine de caractères en vérifiant si elle est nulle
   *  et la trimme complètement
   * @param str chaine de caractères
   * @return String
   */
  //==========================================================================
  public static String strCheck(final String str) { return strCheck(str, true, ""); }
  /** conserve la chaine de caractères en vérifiant si elle est nulle
   *  et la trimme complètement suivant l'option
   * @param str chaine de caractères
   * @param fullTrim suppression des blancs ?
   * @param def valeur si chaine null
   * @return String
   */
  //==========================================================================
  public static String strCheck(String str, final boolean fullTrim, final String def)
  {
    // Null returns def as given, without trimming it.
    if (str == null) return def;
    if (fullTrim) str = CXStringUtils.strFullTrim(str);
    return str;
  }
  /** mise à plat des éléments d'un tableau en String
   * @param arr tableau d'objets
   * @param sep séparateur de mots (peut être vide)
   * @return String
   */
  //==========================================================================
  public static String array2Str(final Object[] arr, String sep)
  {
    if (arr == null) return "";
    if (sep == null) sep = "";
    final StringBuilder sb = new StringBuilder();
    for (final Object o: arr)
    {
      if (sb.length() > 0) sb.append(sep);
      // Null items print as "null". The separator depends on the buffer length, so leading empty
      // items add none: {"", "b"} with "," gives "b".
      if (o == null) sb.append("null");
      else sb.append(o.toString());
    }
    return sb.toString();
  }
  /** arrondi une valeur en virgule flottante à une précision supérieure
   * @param v valeur
   * @param nbDec nombre de décimales souhaitées
   * @return double
   */
  //==========================================================================
  public static double roundSup(final double v, final int nbDec)
  {
    final double e = Math.pow(10.0, nbDec);
    // rint rounds to nearest with ties to even, whatever the method name suggests. 1.25 with 1
    // decimal gives 1.2, and 1.26 gives 1.3. A negative nbDec rounds to tens and above: 1234 with
    // -1 gives 1230.
    return Math.rint(v * e) / e;
  }
  /** arrondi une valeur en virgule flottante à une précision inférieure
   * @param v valeur
   * @param nbDec nombre de décimales souhaitées
   * @return double
   */
  //==========================================================================
  public static double roundInf(final double v, final int nbDec)
  {
    final double e = Math.pow(10.0, nbDec);
    // floor goes toward negative infinity, so -1.25 with 1 decimal gives -1.3. Binary rounding can
    // drop a unit: 2.3 with 2 decimals gives 2.29, since 2.3 * 100 is just below 230.
    return Math.floor(v * e) / e;
  }
  /** de nanosecondes vers milisecondes à nbDec décimales près (sup.)
   * @param nano nombre de nanosecondes
   * @param nbDec nombre de décimales souhaitées
   * @return double millisecondes
   */
  //==========================================================================
  public static double nanoS2ms(final long nano, final int nbDec)
  {
    // 1 ms is 1,000,000 ns, so 1,234,567 ns with 2 decimals gives 1.23 ms.
    return roundSup(((double) nano) / (1000.0 * 1000.0), nbDec);
  }
}
