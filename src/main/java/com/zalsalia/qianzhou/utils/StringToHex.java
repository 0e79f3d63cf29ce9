/*
 * Converts between bytes, text and hex text for frames. Text goes to UTF-8 bytes and then to hex;
 * hex comes back through hexToByteArray two digits at a time. numToHex8 and toChange4Byte give
 * single-byte fields. YiHuo and PhotoUtils build on bytesToHex and hexToByteArray.
 */
package com.zalsalia.qianzhou.utils;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Hex codec for the Bluetooth frames. Hex text is written in lower case without separators.
 */
public class StringToHex {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff makes a negative byte print as two digits, e.g. -1 as "ff" and not
            // "ffffffff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * One or two hex digits, e.g. "2" or "5b".
     */
    public static byte hexToByte(String hex) {
        // Values above 7f wrap to negative bytes, e.g. "ff" gives -1. Text that is not hex throws
        // NumberFormatException.
        return (byte) Integer.parseInt(hex, 16);
    }

    /**
     * An odd-length text is read as if it had a leading "0".
     */
    public static byte[] hexToByteArray(String hex) {
        if (hex.length() % 2 == 1) {
            // For example, "abc" is read as "0abc", which gives the bytes 0a and bc.
            hex = "0" + hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = hexToByte(hex.substring(i * 2, i * 2 + 2));
        }
        return bytes;
    }

    /**
     * The text's UTF-8 bytes as hex.
     */
    public static String encode(String str) {
        return bytesToHex(str.getBytes(UTF_8));
    }

    public static String str2HexStr(String str) {
        return encode(str);
    }

    /**
     * Hex of UTF-8 (ASCII) bytes back to text, e.g. "3132" gives "12".
     */
    public static String convertHexToString(String hex) {
        return new String(hexToByteArray(hex), UTF_8);
    }

    /**
     * The low byte as two hex digits, e.g. 16 gives "10".
     */
    public static String numToHex8(int num) {
        // Only the low 8 bits count, so 256 gives "00" and -1 gives "ff".
        return String.format(Locale.US, "%02x", num & 0xff);
    }

    /**
     * A length field of one byte, as two hex digits.
     */
    public static String toChange4Byte(int num) {
        // A length above 255 keeps only its low byte, e.g. 300 gives "2c".
        return numToHex8(num);
    }
}
