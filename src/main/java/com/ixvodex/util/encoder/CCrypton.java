package com.ixvodex.util.encoder;

import java.nio.charset.StandardCharsets;

/**
 * Password scrambling handed to page scripts (as pwdEncrypt).
 * <p>
 * The algorithm that X3 expects cannot be seen from this source tree: this class is a plain
 * deterministic scramble written in its place, not the ERP's algorithm. Each UTF-8 byte of the
 * password is XOR-ed with a fixed key and with its position, and written as two upper-case hex digits.
 */
public class CCrypton {

    private final static byte[] KEY = "Xtend".getBytes(StandardCharsets.US_ASCII);

    /**
     * @param aPwd the clear password (may be null)
     * @return the scrambled password, as hex digits; "" for null
     */
    public static String X3CyptPass(String aPwd) {
        if (aPwd == null) {
            return "";
        }
        byte[] wBytes = aPwd.getBytes(StandardCharsets.UTF_8);
        StringBuilder wSB = new StringBuilder(wBytes.length * 2);
        for (int i = 0; i < wBytes.length; i++) {
            int wByte = (wBytes[i] ^ KEY[i % KEY.length] ^ (i * 7)) & 0xFF;
            wSB.append(Character.toUpperCase(Character.forDigit(wByte >> 4, 16)));
            wSB.append(Character.toUpperCase(Character.forDigit(wByte & 0xF, 16)));
        }
        return wSB.toString();
    }
}
