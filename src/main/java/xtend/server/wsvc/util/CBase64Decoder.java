package xtend.server.wsvc.util;

import java.io.File;
import java.io.FileOutputStream;

/**
 * <br>
 * This class decodes a Base64 ASCII string and returns an array of corresponding bytes
 * <br>
 *
 */
public class CBase64Decoder
{

    /**
     * The array of bytes associated to the Base64 string
     */
    private byte[] pByteArray = null;

    /**
     * Base64 constructor. The passed string will be decoded and the corresponding array of bytes returned.
     * 
     * @param aAscii7bits
     */
    public CBase64Decoder(String aAscii7bits)
    {
        // A null string gives an empty array, never null, so getBytes callers need no null check
        // for that case.
        pByteArray = (aAscii7bits==null)?new byte[0]:CBase64.decode(aAscii7bits); 
    }

    /**
     * Return the byte stream corresponding to the Base64 string passed as constructor parameter.
     *
     *
     * @return byte stream.
     */
    public byte[] getBytes()
    {
        // This is the internal array itself, so changes the caller makes to it also change what
        // later write calls put in the file.
        return pByteArray;
    }
    
    /**
     * Write the byte stream decoded from the Base64 input string passed as constructor parameter into the passed file. 
     * The file will be created if necessary.  
     * If the file already exists the data will be appended at the end of the file.
     *
     * @param aFile
     * @throws Exception
     */
    public void write(File aFile) throws Exception
    {
        if ((pByteArray != null) && (aFile != null)) 
        {
             // The true flag opens the file in append mode, so writing twice to the same file
             // stores the data twice instead of replacing it.
             FileOutputStream wStream = new FileOutputStream(aFile, true);
             wStream.write(pByteArray);
             wStream.close();
        }
    }
    
    /**
     * Write the byte stream decoded from the Base64 input string passed as constructor parameter into the passed file. 
     * The file will be created if necessary.  
     * If the file already exists the data will be appended at the end of the file.
     *
     * @param aFilePath
     * @throws Exception
     */
    public void write(String aFilePath) throws Exception
    {
        if ((pByteArray != null) && (aFilePath != null)) 
        {
             // Same append mode as write(File): repeated calls add to the end of the file.
             FileOutputStream wStream = new FileOutputStream(aFilePath, true);
             wStream.write(pByteArray);
             wStream.close();
        }
    }
    
}
