package xtend.server.wsvc.util;

import java.io.File;

/**
 * <br>
 * This class converts an array of bytes into a Base64 ASCII string, using the {@link xtend.server.wsvc.util.CBase64} internal class.
 * <br>
 * The instance can be initialized with either an array of byte, or the absolute path of a file which content will be encoded.
 * <br>
 *
 */
public class CBase64Encoder
{

    /**
     * Base64 ASCII string 
     */
    private String pBase64Str = null;

    /**
     * Base64 constructor, with an array of bytes as input parameter.
     * 
     * @param aByteArray
     */
    public CBase64Encoder(byte[] aByteArray)
    {
        // A null array gives an empty string, never null.
        pBase64Str = (aByteArray==null)?"":CBase64.encodeBytes(aByteArray);
    }

    /**
     * Base64 constructor, with a file name as input parameter.
     * 
     * @param aFilePath
     */
    public CBase64Encoder(String aFilePath)
    {
        // Only a null path is mapped to the empty string; any other path is passed to
        // CBase64.encodeFromFile as is.
        pBase64Str = (aFilePath==null)?"":CBase64.encodeFromFile(aFilePath);
    }

    /**
     * Base64 constructor, with a file as input parameter.
     * 
     * @param aFile
     */
    public CBase64Encoder(File aFile)
    {
        // The absolute path is taken when the encoder is built, so a relative File resolves
        // against the working directory at that moment.
        pBase64Str = (aFile==null)?"":CBase64.encodeFromFile(aFile.getAbsolutePath());
    }

    /**
     * Returns the Base64 string corresponding to the passed array of bytes.
     *
     * @return
     */
    public String getString()
    {
        return pBase64Str;
    }

}
