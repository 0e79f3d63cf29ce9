/*
 * Computes the one-byte XOR checksum of a frame given as hex text, using StringToHex to turn the
 * text into bytes.
 */
package com.zalsalia.qianzhou.utils;

import java.util.Locale;

/**
 * Frame checksum: the XOR of all bytes of a hex text.
 */
public class YiHuo {

    /**
     * Two lower-case hex digits, e.g. "a1b2" gives "13".
     */
    public static String checkXor(String hex) {
        int xor = 0;
        for (byte b : StringToHex.hexToByteArray(hex)) {
            // Masking keeps the value between 0 and 255, so the result always prints as two
            // digits; a1 XOR b2 is 13.
            xor ^= b & 0xff;
        }
        return String.format(Locale.US, "%02x", xor);
    }
}
