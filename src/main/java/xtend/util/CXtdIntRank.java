package xtend.util;

/** Rang/indice d'un entier */
public class CXtdIntRank
{
  // ------------- Contantes ---------------------------
  private static final String DESCR_FIRST = "First";  //description si premier rang
  /**
   * Integer.MAX_VALUE serves as the "last" rank that isLast tests for.
   */
  private static final String DESCR_LAST  = "Last";   //description si dernier rang
  // ------------- Zones  ------------------------------
  private int pInt = 1;   //numéro d'occurrence
  
  /** constructeur
   * @param aInt numéro d'occurrence
   */
  //==========================================================================
  public CXtdIntRank(final int aInt)
  {
    // Ranks are 1-based. Zero or negative input becomes 1, so pInt is always at least 1.
    pInt = (aInt > 0) ? aInt : 1;
  }
  /** Premier rang ? */
  //==========================================================================
  public boolean isFirst() { return pInt == 1; }
  /**Incrémenter le rang */
  //==========================================================================
  public CXtdIntRank add(final int aInt)
  {
    // The default bound is Integer.MAX_VALUE for positive steps and 1 for zero or negative steps.
    return add(aInt, (aInt > 0) ? Integer.MAX_VALUE : 1);
  }
  /**Incrémenter le rang
   * @param aInt int à ajouter
   * @param aMaxMin borne max si aInt > 0, borne min si aInt < 0
   */
  //==========================================================================
  public CXtdIntRank add(final int aInt, final int aMaxMin)
  {
    try
    {
      // addExact throws on int overflow; the catch below then returns the bound. For example, rank
      // Integer.MAX_VALUE - 1 plus 5 gives Integer.MAX_VALUE.
      int wNew = Math.addExact(aInt, pInt);
      // Clamps toward the bound on the step's side. Rank 3 with add(-5) gives -2, clamped to 1;
      // rank 3 with add(10, 8) gives 8.
      if ((aInt < 0 && wNew < aMaxMin) || (aInt > 0 && wNew > aMaxMin)) wNew = aMaxMin;
      // Returns a new rank and leaves this one unchanged. The constructor again lifts results
      // below 1 to 1.
      return new CXtdIntRank(wNew);
    }
    catch (final Exception exc)
    {
      return new CXtdIntRank(aMaxMin);
    }
  }
  /** Dernier rang ? */
  //==========================================================================
  public boolean isLast() { return pInt == Integer.MAX_VALUE; }
  /**Int brut */
  //==========================================================================
  public int getInt() { return pInt; }
  /**description */
  //==========================================================================
  public String descrToString() { return (isFirst()) ? DESCR_FIRST : (isLast()) ? DESCR_LAST : String.valueOf(pInt); }
  /**override */
  //==========================================================================
  @Override
  public String toString() { return String.valueOf(pInt); }
  // ----------------------- Class methodes ------------------------
  /** premier rang */
  //==========================================================================
  public static CXtdIntRank getFirst() { return new CXtdIntRank(1); }
  /**
   * Not first unless Integer.MAX_VALUE equals 1, so descrToString prints "Last".
   */
  public static CXtdIntRank getLast() { return new CXtdIntRank(Integer.MAX_VALUE); }
}
