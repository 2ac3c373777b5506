package com.ixvodex.x3.formater;

import java.util.List;

/** An X3 format mask parsed (for instance <code>D:DD[/]MM[/]YY</code> or <code>N:30F</code>).
**/
public interface IFormat
{
  /** Type of a date mask */
  char TYPE_DATE = 'D';
  /** Type of a number mask */
  char TYPE_NUMBER = 'N';

  /** @return true when the mask could be parsed
  */
  boolean isValid();
  /** @return the mask text as given
  */
  String getString();
  /** @return the type of the mask: TYPE_DATE, TYPE_NUMBER, or 0 when the mask is not valid
  */
  char getType();
  /** @return the items of a date mask, in order: "DD", "MM", "YY", "YYYY", or a literal kept in its brackets ("[/]");
   *  empty for other masks
  */
  List<String> getDateItems();
  /** @return the maximum number of integer digits of a number mask (0 for other masks)
  */
  int getIntDigits();
  /** @return true when a number mask keeps the decimals of the value (F), false when it has none
  */
  boolean isFreeDecimals();
}
