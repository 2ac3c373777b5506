package xtend.util;

/**
 * Statistics over a set of integer figures (activity log).
 * <p>For an empty set, min gives Integer.MIN_VALUE and max Integer.MAX_VALUE (the "no value" marks of the
 * readers), mean gives NaN; var and stddev give NaN under two values.
 */
public final class CXtdStats
{
  private CXtdStats()
  {
  }

  /** Smallest value. */
  public static int min(int[] aValues)
  {
    if (aValues.length == 0)
      return Integer.MIN_VALUE;
    int wMin = aValues[0];
    for (int xVal : aValues)
      wMin = Math.min(wMin, xVal);
    return wMin;
  }

  /** Largest value. */
  public static int max(int[] aValues)
  {
    if (aValues.length == 0)
      return Integer.MAX_VALUE;
    int wMax = aValues[0];
    for (int xVal : aValues)
      wMax = Math.max(wMax, xVal);
    return wMax;
  }

  /** Average. */
  public static double mean(int[] aValues)
  {
    if (aValues.length == 0)
      return Double.NaN;
    double wSum = 0;
    for (int xVal : aValues)
      wSum += xVal;
    return wSum / aValues.length;
  }

  /** Sample variance (divided by n-1). */
  public static double var(int[] aValues)
  {
    if (aValues.length < 2)
      return Double.NaN;
    double wMean = mean(aValues);
    double wSum = 0;
    for (int xVal : aValues)
      wSum += (xVal - wMean) * (xVal - wMean);
    return wSum / (aValues.length - 1);
  }

  /** Sample standard deviation. */
  public static double stddev(int[] aValues)
  {
    return Math.sqrt(var(aValues));
  }
}
