package xtend.util;

import com.ixvodex.util.CXStringUtils;

import java.util.StringTokenizer;

/** Class of utilities string functions. */
public class CXtdStringUtils extends CXStringUtils {

  /**
   * Extracts chars from a given position of source string up to its end.<br>
   * If Index is negative, or greater than source string length then an empty string returned<br>
   * 
   * @param aSrc Source string
   * @param aFrom Index where we desire to start extraction in Src.
   * @return Indexed chars extracted from Src string.
   */

  public static String strExtract(String aSrc, int aFrom) {
    // Passing the full length as aLen always reaches the end after clamping. A null source gives
    // "".
    return aSrc == null ? "" : strExtract(aSrc, aFrom, aSrc.length());
  }

  /**
   * Extracts Len chars from a given position of source string.<br>
   * If Index is negative, or greater than source string length then an empty string returned<br>
   * Length indicates number of chars to be extracted, if Length is greater that source string length we return all string from Index<br>
   * char.<br>
   * 
   * @param aSrc Source string
   * @param aFrom Index where we desire to start extraction in Src.
   * @param aLen : Number of characters to return
   * @return Substring chars extracted from Src string.
   */
  public static String strExtract(String aSrc, int aFrom, int aLen) {
    String wResult;
    int wSrcSize = (aSrc == null) ? 0 : aSrc.length();
    // A null or empty source, a negative or out-of-range start, or an aLen of 0 or below all give
    // "".
    if (wSrcSize > 0 && aFrom >= 0 && aFrom < wSrcSize && aLen > 0) {
      // The end index is clamped to the string length. Example: "abcdef" from 2 with length 3
      // gives "cde"; from 4 with length 10 gives "ef".
      int wLen = aFrom + aLen;
      if (wLen > wSrcSize) wLen = wSrcSize;
      wResult = aSrc.substring(aFrom, wLen);
    } else {
      wResult = "";
    }
    return wResult;
  }

  /**
   * Extracts substring between strFrom and end of source string.<br>
   * returned substring don't contains From string.<br>
   * if Contains returns nothing an empty string is returned.<br>
   * 
   * @param aSrc Main string to parse.
   * @param aFrom String to found in source string where we want start extraction.
   * @return SubString between From and end of str.
   */
  public static String strExtract(String aSrc, String aFrom) {
    return strExtract(aSrc, aFrom, null, false);
  }

  /**
   * Extracts substring between strFrom and first strTo token.<br.>
   * returned substring don't contains From and To string.
   * if Contains returns nothing an empty string is returned.
   * 
   * @param aSrc Main string to parse.
   * @param aFrom String to found in source string where we want start extraction.
   * @param aTo String to found in source string where we want stop extraction.
   * @return SubString between From and To, empty if contains nothing.
   */
  public static String strExtract(String aSrc, String aFrom, String aTo) {
    return strExtract(aSrc, aFrom, aTo, false);
  }

  /**
   * Extracts substring between strFrom and first strTo token.<br.>
   * returned substring don't contains From and To string.
   * if Contains returns nothing an empty string is returned.
   * Case sensitive string comparison can be changed
   * 
   * @param aSrc Main string to parse.
   * @param aFrom String to found in source string where we want start extraction.
   * @param aTo String to found in source string where we want stop extraction.
   * @param aCasesensitive Case sensitive string comparison
   * @return SubString between From and To, empty if contains nothing.
   */
  public static String strExtract(String aSrc, String aFrom, String aTo, boolean aCasesensitive) {
    String wResult = null;
    if (aSrc != null) {
      int wPosStart;
      if (aFrom != null && aFrom.length() != 0) {
        // Matching is case-insensitive in every overload that does not pass aCasesensitive. A null
        // or empty aFrom starts at 0.
        wPosStart = strFind(aSrc, aFrom, 0, aCasesensitive);
      }
      else {
        wPosStart = 0; // We start at 0
      }
      if (wPosStart != -1) { // Start found
        // Skips past aFrom so the result excludes it. aTo is then searched only from here, so an
        // aTo lying before aFrom is ignored. When aFrom ends the string, the start equals the
        // length. A non-empty aTo then gives -1 and the result is "", while an empty aTo gives ""
        // through substring.
        wPosStart += (aFrom == null ? 0 : aFrom.length());
        int wPosEnd;
        if (aTo != null && aTo.length() != 0) {
          // We search aTo after aFrom
          wPosEnd = strFind(aSrc, aTo, wPosStart, aCasesensitive);
        }
        else {
          wPosEnd = aSrc.length();
        }
        if (wPosEnd != -1) { // End found
          // Example: "key=val;x" with aFrom "=" and aTo ";" gives start 4, end 7 and returns
          // "val".
          wResult = aSrc.substring(wPosStart, wPosEnd);
        }
      }
    }
    return (wResult == null ? "" : wResult);
  }

  /**
   * Extracts substring between beginning of source string and last occurence of strFrom.<br>
   * returned substring don't contains From string.<br>
   * if Contains returns nothing an empty string is returned.<br>
   * 
   * @param aSrc Main string to parse.
   * @param aFrom String to found in source string where we want stop extraction (last occurence).
   * @return SubString between start of str and From.
   */
  public static String strExtractBack(String aSrc, String aFrom) {
    return strExtractBack(aSrc, aFrom, null, false);
  }

  /**
   * Extracts substring between beginning of source string and last occurence of strFrom.<br>
   * returned substring don't contains From string.<br>
   * if Contains returns nothing an empty string is returned.<br>
   * Case sensitive string comparison can be changed<br>
   * 
   * @param aSrc Main string to parse.
   * @param aFrom String to found in source string where we want stop extraction (last occurence).
   * @param aCasesensitive Case sensitive or not for source string comparison.
   * @return SubString between start of str and From.
   */
  public static String strExtractBack(String aSrc, String aFrom, boolean aCasesensitive) {
    return strExtractBack(aSrc, aFrom, null, aCasesensitive);
  }

  /**
   * Extracts substring between strTo token and strFrom .<br.>
   * returned substring don't contains From and To string.
   * if Contains returns nothing an empty string is returned.
   * 
   * @param aSrc Main string to parse.
   * @param aFrom String to found in source string (last occurence).
   * @param aTo String searched backward from From.
   * @return SubString between To and From, empty if contains nothing.
   */
  public static String strExtractBack(String aSrc, String aFrom, String aTo) {
    return strExtractBack(aSrc, aFrom, aTo, false);
  }

  /**
   * Extracts substring between strTo and strFrom token. Returned substring don't contains From and To string.
   * If Contains returns nothing an empty string is returned. Case sensitive string comparison can be changed
   * 
   * @param aSrc Main string to parse.
   * @param aFrom String to found in source string (last occurence).
   * @param aTo String searched backward from From.
   * @param aCasesensitive Case sensitive or not for source string comparison.
   * @return SubString between To and From, empty if contains nothing.
   */
  public static String strExtractBack(String aSrc, String aFrom, String aTo, boolean aCasesensitive) {
    String wResult;
    if (aSrc == null || aSrc.length() == 0) wResult = "";
    else {
      int wFromIdx;
      wResult = "";
      // Finds the last occurrence of aFrom. The 0 start means the search runs from the end of the
      // string.
      if (aFrom != null && aFrom.length() != 0) wFromIdx = strFindBack(aSrc, aFrom, 0, aCasesensitive);
      else wFromIdx = 0; // We start at 0
      if (wFromIdx >= 0) { // Start found
        int wToIdx;
        if (aTo != null && aTo.length() != 0) {
          // We search aTo backward from aFrom
          wToIdx = (wFromIdx > 1) ? strFindBack(aSrc, aTo, wFromIdx - 1, aCasesensitive) : -1;
        }
        else wToIdx = 0;
        // aTo, or the string start when aTo is empty, must lie strictly before aFrom. So an empty
        // aFrom, or an aFrom found at index 0, always yields "". Example: "x[a]y[b]" with aFrom
        // "]" and aTo "[" finds "]" at 7 and "[" at 5, and returns "b".
        if (wFromIdx >= 0 && wToIdx >= 0 && wFromIdx > wToIdx) { // End found
          wResult = aSrc.substring(wToIdx + (aTo == null ? 0 : aTo.length()), wFromIdx);
        }
      }
    }
    return wResult;
  }

  /**
   * Searches last occurence of substring in string, case insensitive.<br>
   * 
   * @param aSrc : String to parse.
   * @param aWhat : Substring to find in Src string.
   * @return Position of sub string in source string, -1 if not found.
   */
  public static int strFindBack(String aSrc, String aWhat) {
    // Start 0 means the search begins at the last char.
    return strFindBack(aSrc, aWhat, 0, false);
  }

  /**
   * Searches last occurence of substring in string, case sensitive string comparison can be changed .<br>
   * 
   * @param aSrc String to parse.
   * @param aWhat Substring to find in Src string.
   * @param aCasesensitive Case sensitive or not for source string comparison.
   * @return Position of sub string in source string, -1 if not found.
   */
  public static int strFindBack(String aSrc, String aWhat, boolean aCasesensitive) {
    return strFindBack(aSrc, aWhat, 0, aCasesensitive);
  }

  /**
   * Searches backward for substring in string, case insensitive.<br>
   * 
   * @param aSrc String to parse.
   * @param aWhat Substring to find in Src string.
   * @param aFrom Position in source string where we start find operation, 0 means we start at end of string.
   * @return Position of sub string in source string, -1 if not found.
   */
  public static int strFindBack(String aSrc, String aWhat, int aFrom) {
    return strFindBack(aSrc, aWhat, aFrom, false);
  }

  /**
   * Searches backward for substring in string.<br>
   * Case sensitive string comparison can be changed.
   * 
   * @param aSrc String to parse.
   * @param aWhat Substring to find in Src string.
   * @param aFrom Position in source string where we start find operation, 0 means we start at end of string.
   * @param aCasesensitive Case sensitive or not for source string comparison.
   * @return Position of sub string in source string, -1 if not found.
   */
  public static int strFindBack(String aSrc, String aWhat, int aFrom, boolean aCasesensitive) {
    int wResult = -1;
    int wSrcSize = ((aSrc == null) ? 0 : aSrc.length());
    int wWhatSize = ((aWhat == null) ? 0 : aWhat.length());
    // Verification
    if (wSrcSize > 0 && aFrom >= 0 && aFrom < wSrcSize && wWhatSize > 0) {
      // variables
      int wStartIdx;
      char wWhatChar;
      char wHtmlChar;
      int wWhatStartIdx = wWhatSize - 1;
      wStartIdx = wSrcSize - 1;
      int wHtmlIdx;
      int wWhatIdx = wWhatStartIdx;
      // aFrom 0 means "start at the last char", so a backward search can never start at index 0
      // itself. Callers that compute a start position must keep it at 1 or above.
      wHtmlIdx = ((aFrom == 0) ? (wSrcSize - 1) : aFrom);
      // Backward scan: the pattern is matched from its last char toward its first, so wStartIdx
      // holds where the pattern's last char matched and the result is that position minus
      // wWhatStartIdx. Example: "abcabc" and "bc" from the end match 'c' at 5 and 'b' at 4, giving
      // 5 - 1 = 4.
      while (wResult == -1 && wHtmlIdx >= 0 && wWhatIdx >= 0) {
        wWhatChar = aWhat.charAt(wWhatIdx);
        wHtmlChar = aSrc.charAt(wHtmlIdx);
        if (wWhatChar == wHtmlChar || (aCasesensitive == false && Character.toLowerCase(wWhatChar) == Character.toLowerCase(wHtmlChar))) {
          if (wWhatIdx == wWhatStartIdx) wStartIdx = wHtmlIdx;
          if (--wWhatIdx == -1) wResult = wStartIdx - wWhatStartIdx;
        }
        else {
          // After a partial match fails, scanning restarts one char before the position where the
          // last pattern char matched, so overlapping candidates are not skipped. The worst case
          // is source length times pattern length comparisons.
          if (wWhatIdx != wWhatStartIdx) wHtmlIdx = wStartIdx; // retry just before the partial match start
          wWhatIdx = wWhatStartIdx;
        }
        wHtmlIdx--;
      }
    }
    return wResult;
  }

  /**
   * Searches first occurence of substring in string, case insensitive.<br>
   * 
   * @param aSrc String to parse.
   * @param aWhat Substring to find in Src string.
   * @return Position of sub string in source string, -1 if not found.
   */
  public static int strFind(String aSrc, String aWhat) {
    // Case-insensitive, unlike String.indexOf.
    return strFind(aSrc, aWhat, 0);
  }

  /**
   * Searches first occurence of substring in string, case insensitive.<br>
   * 
   * @param aSrc String to parse.
   * @param aWhat Substring to find in Src string.
   * @param aFrom Position in source string where we start find operation
   * @return Position of sub string in source string, -1 if not found.
   */
  public static int strFind(String aSrc, String aWhat, int aFrom) {
    return strFind(aSrc, aWhat, aFrom, false);
  }

  /**
   * Searches first occurence of substring in string.<br>
   * Case sensitive string comparison can be changed.
   * 
   * @param aSrc String to parse.
   * @param aWhat Substring to find in Src string.
   * @param aFrom Position in source string where we start find operation
   * @param aCasesensitive Case sensitive or not for source string comparison.
   * @return Position of sub string in source string, -1 if not found.
   */
  public static int strFind(String aSrc, String aWhat, int aFrom, boolean aCasesensitive) {
    int wResult = -1;
    int wSrcSize = ((aSrc == null) ? 0 : aSrc.length());
    int wWhatSize = ((aWhat == null) ? 0 : aWhat.length());
    // Verification
    if (wSrcSize > 0 && aFrom >= 0 && aFrom < wSrcSize && wWhatSize > 0) {
      // variables
      int wStartIdx = 0;
      char wWhatChar;
      char wHtmlChar;
      int wWhatIdx = 0;
      int wHtmlIdx = aFrom; // Pos dans HTML
      // Forward scan with the same retry rule. Example: "aab" with "ab": 'a' at 0 matches, then
      // 'a' at 1 fails against 'b'. Scanning restarts at 1 and finds the match at 1. Without the
      // reset the scan would go on at 2 and miss it.
      while (wResult == -1 && wHtmlIdx < wSrcSize && wWhatIdx < wWhatSize) {
        wWhatChar = aWhat.charAt(wWhatIdx);
        wHtmlChar = aSrc.charAt(wHtmlIdx);
        if (wWhatChar == wHtmlChar || (aCasesensitive == false && Character.toLowerCase(wWhatChar) == Character.toLowerCase(wHtmlChar))) {
          if (wWhatIdx == 0) wStartIdx = wHtmlIdx;
          if (++wWhatIdx == wWhatSize) wResult = wStartIdx;
        }
        else {
          if (wWhatIdx > 0) wHtmlIdx = wStartIdx; // retry just after the partial match start
          wWhatIdx = 0;
        }
        wHtmlIdx++;
      }
    }
    return wResult;
  }

  /**
   * Indicates position of sub string in main string, -1 if not found.<br>
   * Term: "What" Pattern founded in "Source" String.<br>
   * 
   * @param aFrom Position from where we desire to search from.
   * @param aWhere String to analyze.
   * @param aWhat Substring to found in Src string.
   * @param aCasesentive is search case sensitive, or not.
   * @return Position of sub string in string, -1 if not found.
   */
  public static int inStr(int aFrom, String aWhere, String aWhat, boolean aCasesentive) {
    return strFind(aWhere, aWhat, aFrom, aCasesentive);
  }

  /**
   * Indicates position of sub string in main string, -1 if not found.<br>
   * Term: "What" Pattern founded in "Source" String.<br>
   * 
   * @param aWhere String to analyze.
   * @param aWhat Substring to found in Src string.
   * @param aCasesentive is search case sensitive, or not.
   * @return Position of sub string in string, -1 if not found.
   */
  public static int inStr(String aWhere, String aWhat, boolean aCasesentive) {
    return strFind(aWhere, aWhat, 0, aCasesentive);
  }

  /**
   * Indicates position of sub string in main string, -1 if not found.<br>
   * Term: "What" Pattern founded in "Source" String.<br>
   * 
   * @param aFrom Position from where we desire to search from.
   * @param aWhere String to analyze.
   * @param aWhat Substring to found in Src string.
   * @return Position of sub string in source string, -1 if not found.
   */
  public static int inStr(int aFrom, String aWhere, String aWhat) {
    return strFind(aWhere, aWhat, aFrom, false);
  }

  /**
   * Indicates position of sub string in main string, -1 if not found.<br>
   * Term: "What" Pattern founded in "Source" String.<br>
   * 
   * @param aWhere String to analyze.
   * @param aWhat Substring to found in Src string.
   * @return Position of sub string in source string, -1 if not found.
   */
  public static int inStr(String aWhere, String aWhat) {
    return strFind(aWhere, aWhat, 0, false);
  }

  /**
   * Builds a string made of the source string repeated a number of times.<br>
   * 
   * @param aStr String to repeat.
   * @param aLen Number of repetitions.
   * @return Repeated string.
   */
  public static String strFromStr(String aStr, int aLen) {
    StringBuilder wBuffer = new StringBuilder();
    // An aLen of 0 or below gives "".
    for (int wI = 0; wI < aLen; wI++)
      wBuffer.append(aStr);
    return wBuffer.toString();
  }

  /**
   * Copy from given index up to end of source string.<br>
   * If Index is negative, or greater than source string length then an empty string returned<br>
   * 
   * @param aStr
   * @param aFrom
   * @return Indexed from an start position chars extracted from Src string.
   */

  public static String mid(String aStr, int aFrom) {
    return strExtract(aStr, aFrom, ((aStr == null) ? 0 : aStr.length()));
  }

  /**
   * Copy from given index, length chars of source string.<br>
   * If Index is negative, or greater than source string length then an empty string returned<br>
   * Length indicates number of chars to be extracted, if Length is greater that source string length we return all string from Index<br>
   * char.<br>
   * 
   * @param aStr
   * @param aFrom
   * @return Indexed from an start position chars extracted from Src string.
   */
  public static String mid(String aStr, int aFrom, int aLen) {
    return strExtract(aStr, aFrom, aLen);
  }

  /**
   * Inverse/reverse each caracter of string. Example : abcdef becomes fedcba
   * 
   * @param aSrc String to be reversed.
   * @return Reverted string.
   */
  public static String strReverse(String aSrc) {
    String wResult = null;
    // A null source gives null, not "" as the extract methods do. Reversal works per UTF-16 char.
    if (aSrc != null) {
      char[] wTmp = new char[aSrc.length()];
      int wLastIdx = aSrc.length() - 1;
      for (int wI = wLastIdx; wI >= 0; wI--) {
        wTmp[wLastIdx - wI] = aSrc.charAt(wI);
      }
      wResult = new String(wTmp);
    }
    return wResult;
  }

  /**
   * Compare two strings, case sensitive; false if one of them is null.
   * 
   * @param aStr1
   * @param aStr2
   * @return True if identical.
   */
  public static boolean strEquals(String aStr1, String aStr2) {
    // Two nulls compare as not equal.
    return (aStr1 == null || aStr2 == null) ? false : aStr1.equals(aStr2);
  }

  /**
   * Determines whether the beginning of this string instance matches the specified string.<br>
   * 
   * @param aStr String to detect pattern in.
   * @param aPrefix Pattern to found in start element of source string.
   * @param aCasesentive is detection performed in case sensitive or not.
   * @return true if aPrefix matches the beginning of this instance.
   */
  public static boolean startsWith(String aStr, String aPrefix, boolean aCasesentive) {
    // Either argument null gives false, and an empty prefix gives true. Lower-casing uses the
    // default locale.
    if (aStr == null || aPrefix == null) return false;
    String wStr = aCasesentive ? aStr : aStr.toLowerCase();
    String wPrefix = aCasesentive ? aPrefix : aPrefix.toLowerCase();
    return wStr.startsWith(wPrefix);
  }

  /**
   * Determines whether the beginning of this string instance matches the specified string, case insensitive.<br>
   * 
   * @param aStr String to detect pattern in.
   * @param aPrefix Pattern to found in start element of source string.
   * @return true if aPrefix matches the beginning of this instance.
   */
  public static boolean startsWith(String aStr, String aPrefix) {
    // Case-insensitive, unlike String.startsWith.
    return startsWith(aStr, aPrefix, false);
  }

  /**
   * Determines whether the end of this string instance matches the specified string.<br>
   * 
   * @param aStr String to detect pattern in found in End of Str.
   * @param aSuffix Pattern to found in End of Str string.
   * @param aCasesentive is detection performed in case sensitive or not.
   * @return true if aSuffix matches the ending of this instance.
   */
  public static boolean endsWith(String aStr, String aSuffix, boolean aCasesentive) {
    if (aStr == null || aSuffix == null) return false;
    String wStr = aCasesentive ? aStr : aStr.toLowerCase();
    String wSuffix = aCasesentive ? aSuffix : aSuffix.toLowerCase();
    return wStr.endsWith(wSuffix);
  }

  /**
   * Determines whether the end of this string instance matches the specified string, case insensitive.<br>
   * 
   * @param aStr String to detect pattern in found in End of Str.
   * @param aSuffix Pattern to found in End of Str string.
   * @return true if aSuffix matches the end of this instance.
   */
  public static boolean endsWith(String aStr, String aSuffix) {
    // Case-insensitive, unlike String.endsWith.
    return endsWith(aStr, aSuffix, false);
  }

  /**
   * Searches a character backward in string, between a start and a stop index. Case sensitive string comparison can be changed.
   * 
   * @param aSrc String to parse.
   * @param aWhat Character to find in Src string.
   * @param aStopIdx Lowest position in source string where the search stops.
   * @param aStartIdx Position in source string where we start find operation.
   * @param aCaseSensitive Case sensitive or not for source string comparison.
   * @return Position of character in source string, -1 if not found.
   */
  public static int srcFindBack(String aSrc, char aWhat, int aStopIdx, int aStartIdx, boolean aCaseSensitive) {
    return srcFindBack(aSrc, String.valueOf(aWhat), aStopIdx, aStartIdx, aCaseSensitive);
  }

  /**
   * Searches substring backward in string, between a start and a stop index. Case sensitive string comparison can be changed.
   * 
   * @param aSrc String to parse.
   * @param aWhat Substring to find in Src string.
   * @param aStopIdx Lowest position in source string where the search stops.
   * @param aStartIdx Position in source string where we start find operation.
   * @param aCaseSensitive Case sensitive or not for source string comparison.
   * @return Position of sub string in source string, -1 if not found.
   */
  public static int srcFindBack(String aSrc, String aWhat, int aStopIdx, int aStartIdx, boolean aCaseSensitive) {
    int wResult = -1;
    int wWhatLen = (aWhat == null ? 0 : aWhat.length());
    int wSrcLen = (aSrc == null ? 0 : aSrc.length());

    // The whole match must lie between aStopIdx and aStartIdx inclusive. Unlike strFindBack, an
    // aStartIdx of 0 is a real index and does not mean "from the end".
    if (wSrcLen > 1 && wWhatLen > 0 && wSrcLen >= wWhatLen && aStartIdx >= 0 && aStartIdx < wSrcLen && aStopIdx <= aStartIdx && aStopIdx >= 0) {
      int wIdx;
      int wWhatStartIdx = wWhatLen - 1;
      int wWhatIdx = wWhatStartIdx;

      char wChar;
      char wWhatChar;
      for (wIdx = aStartIdx; wResult == -1 && wIdx >= aStopIdx; wIdx--) {
        wChar = aSrc.charAt(wIdx);
        wWhatChar = aWhat.charAt(wWhatIdx);
        if (!aCaseSensitive) {
          // Without case sensitivity, the source char is folded both ways and compared with the
          // pattern char as given. A pattern char of either case therefore matches.
          if (Character.toLowerCase(wChar) == wWhatChar) wWhatIdx--;
          else if (Character.toUpperCase(wChar) == wWhatChar) wWhatIdx--;
          else {
            // Adds back the number of chars matched so far. After the loop's decrement, the scan
            // resumes one before the index where the partial match began with the pattern's last
            // char. Example: with 2 chars matched, wIdx moves up 2 and then down 1.
            wIdx += wWhatStartIdx - wWhatIdx; // retry just before the partial match start
            wWhatIdx = wWhatStartIdx;
          }
        }
        else if (wChar == wWhatChar) wWhatIdx--;
        else {
          wIdx += wWhatStartIdx - wWhatIdx; // retry just before the partial match start
          wWhatIdx = wWhatStartIdx;
        }
        // wIdx now holds the index of the pattern's first char. The loop's decrement still runs,
        // but the loop then exits because wResult is set.
        if (wWhatIdx == -1) wResult = wIdx;
      }
    }
    return wResult;
  }

  /**
   * Returns the word at a given rank (starting at 1) in a string split on a separator.
   * 
   * @param aStr String to search word in.
   * @param aSep Word separator.
   * @param aRank Rank of word to retrieve, starting at 1.
   * @return Token found, else null.
   */
  public static String strGetWordRank(String aStr, char aSep, int aRank) {
    // A rank of 0 or below maps to a negative index and yields null.
    return strGetWordIdx(aStr, aSep, aRank - 1);
  }

  /**
   * Returns the word at a given index (starting at 0) in a string split on a separator.
   * 
   * @param aStr String to search word in.
   * @param aSep Word separator.
   * @param aIdx Index of word to retrieve, starting at 0.
   * @return Token found, else null.
   */
  public static String strGetWordIdx(String aStr, char aSep, int aIdx) {
    String wWord = null;
    if (aStr != null && aIdx >= 0) {
      int wIdx = 0;
      // StringTokenizer skips empty tokens, so consecutive separators count as one: in "a,,b"
      // index 1 is "b". The result is null when there are fewer than aIdx + 1 words.
      StringTokenizer wTok = new StringTokenizer(aStr, String.valueOf(aSep), false);
      while (wTok.hasMoreTokens() && wWord == null) {
        if (wIdx == aIdx) wWord = wTok.nextToken();
        else wTok.nextToken();
        wIdx++;
      }
    }
    return wWord;
  }

  /**
   * Converts newline caracters into &lt;BR&gt; html tag.
   * 
   * @param aStr String to replace caracters in.
   * @return Source string modified.
   */
  public static String newline2Html(String aStr) {
    StringBuilder wTmp = new StringBuilder();
    if (aStr == null) return wTmp.toString();
    // '\r' and '\n' are both delimiters and empty tokens are skipped. So "a\r\nb" gives "a<br>b",
    // blank lines collapse into a single <br>, and leading or trailing newlines produce nothing.
    StringTokenizer wTok = new StringTokenizer(aStr, "\n\r");
    while (wTok.hasMoreTokens()) {
      if (wTmp.length() > 0) wTmp.append(HTML_NEWLINE);
      wTmp.append(wTok.nextToken());
    }
    return wTmp.toString();
  }

  public static final String HTML_TAG_OPEN_TEXT = "&lt;";
  public static final String HTML_TAG_CLOSE_TEXT = "&gt;";
  public static final String HTML_SPACE = "&nbsp;";
  public static final String HTML_NEWLINE = "<br>";

  /**
   * Convert a string to an HTML string maintaining round spaces (respects line beginnings, tabs, etc...).
   * 
   * @param aStr string to convert.
   * @return a buffer containing the html text.
   */
  public static String str2HtmlStr(String aStr) {
    // -1 means no length limit. A null source returns "" before the limit matters.
    return str2HtmlStr(aStr, (aStr != null) ? -1 : 0, false);
  }

  /**
   * Convert a string to a html string.
   * 
   * @param aStr string to convert.
   * @param aNbChars number of max chars visible in the html string.
   * @param aSkipLines indicates retour chariots should not be converted in html string.
   * @return string in html format.
   */
  public static String str2HtmlStr(String aStr, int aNbChars, boolean aSkipLines) {
    String wResult;
    StringBuilder wTmp;
    try {
      if (aStr == null || aStr.length() == 0) return "";
      wTmp = new StringBuilder();
      char wChar;
      int wLen = aStr.length();
      // The limit is checked against the escaped output length before each source char, so an
      // entity can overshoot it. Example: with limit 3, "a<b" gives "a&lt;", which is 5 chars.
      // '\r' and '&' pass through unchanged.
      for (int wIdx = 0; wIdx < wLen && (aNbChars < 0 || wTmp.length() < aNbChars); wIdx++) {
        wChar = aStr.charAt(wIdx);
        switch (wChar) {
          case '>':
            wTmp.append(HTML_TAG_CLOSE_TEXT);
            break;
          case '<':
            wTmp.append(HTML_TAG_OPEN_TEXT);
            break;
          case ' ':
            wTmp.append(HTML_SPACE);
            break;
          case '\t':
            // A tab becomes two non-breaking spaces.
            wTmp.append(HTML_SPACE).append(HTML_SPACE);
            break;
          case '\n':
            if (!aSkipLines) wTmp.append(HTML_NEWLINE);
            break;
          default:
            wTmp.append(wChar);
            break;
        }
      }
      wResult = wTmp.toString();
    }
    catch (Exception e) {
      wResult = "";
    }
    return wResult;
  }

  /**
   * Transforms plain text in html tag body composed text.
   * 
   * @param aText Text to be transformed.
   * @return Transformed text
   */
  public static String str2HtmlTagPre(String aText) {
    StringBuilder wBuf = new StringBuilder();
    if (aText != null && !aText.isEmpty()) {
      int wLen = aText.length();
      for (int i = 0; i < wLen; i++) {
        char wChar = aText.charAt(i);
        // Only angle brackets are escaped; '&' and quotes pass through.
        if (wChar == '>') wBuf.append(HTML_TAG_CLOSE_TEXT);
        else if (wChar == '<') wBuf.append(HTML_TAG_OPEN_TEXT);
        else wBuf.append(wChar);
      }
    }
    return wBuf.toString();
  }

  /**
   * Transforms plain text in html tag attribute value text.
   * 
   * @param aText Text to be transformed.
   * @return Transformed text
   */
  public static String str2HtmlTagAttrib(String aText) {
    StringBuilder wBuf = new StringBuilder();
    if (aText != null && !aText.isEmpty()) {
      int wLen = aText.length();
      for (int i = 0; i < wLen; i++) {
        char wChar = aText.charAt(i);
        // Newlines are dropped and '\r' is kept. Each char is handled once, so the '&' inside the
        // entities written here is never escaped a second time.
        if (wChar == '\n') wBuf.append("");
        else if (wChar == '\'') wBuf.append("&#39;"); // Single apostrophe as numeric entity
        else if (wChar == '\"') wBuf.append("&#34;"); // Quotation mark as numeric entity
        else if (wChar == ' ') wBuf.append(HTML_SPACE);
        else if (wChar == '&') wBuf.append("&amp;");
        else if (wChar == '>') wBuf.append(HTML_TAG_CLOSE_TEXT);
        else if (wChar == '<') wBuf.append(HTML_TAG_OPEN_TEXT);
        else wBuf.append(wChar);
      }
    }
    return wBuf.toString();
  }

  /**
   * Formate as string value using a C style printf format.
   * 
   * @param aFmt Formating string.
   * @param aInt int Value to be formated.
   * @return string containing formated value.
   */
  public static String formatInt(String aFmt, int aInt) {
    return format(aFmt, new Integer(aInt));
  }

  /**
   * Formate as string value using a C style printf format.
   * 
   * @param aFmt Formating string.
   * @param aInt long Value to be formated.
   * @return string containing formated value.
   */
  public static String formatLong(String aFmt, long aInt) {
    return format(aFmt, new Long(aInt));
  }

  /**
   * Formate as string value using a C style printf format.
   * 
   * @param aFmt Formating string.
   * @param aInt Double value to be formated.
   * @return Formated double, or null.
   */
  public static String formatDouble(String aFmt, double aInt) {
    return format(aFmt, new Double(aInt));
  }

  /**
   * Formate as string value using a C style printf format.
   * 
   * @param aFmt Formating string.
   * @param aArgs Object values to be formated.
   * @return Formated string or null.
   */
  public static String format(String aFmt, Object... aArgs) {
    try {
      // String.format uses the default locale. A null format, or any format error such as a
      // mismatched conversion, gives null.
      return aFmt == null ? null : String.format(aFmt, aArgs);
    }
    catch (Exception e) {
    }
    return null;
  }

}
