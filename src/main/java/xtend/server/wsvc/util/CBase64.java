package xtend.server.wsvc.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * Base64 encoding and decoding of the BLOBs exchanged with X3.
 * <p>Encoding gives one line without line breaks; decoding ignores line breaks and other characters outside the
 * Base64 alphabet, as X3 may wrap its BLOBs.
 */
public final class CBase64
{
  private CBase64()
  {
  }

  /**
   * Encodes bytes.
   */
  public static String encodeBytes(byte[] aBytes)
  {
    return Base64.getEncoder().encodeToString(aBytes);
  }

  /**
   * Encodes the content of a file, null if the file cannot be read.
   */
  public static String encodeFromFile(String aFilePath)
  {
    try
    {
      return encodeBytes(Files.readAllBytes(Paths.get(aFilePath)));
    }
    catch (IOException e)
    {
      return null;
    }
  }

  /**
   * Decodes a Base64 string.
   */
  public static byte[] decode(String aBase64)
  {
    return Base64.getMimeDecoder().decode(aBase64);
  }
}
