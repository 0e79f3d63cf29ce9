/*
 * Both directions share xor and the static passType, so text must be decrypted under the same pass
 * type that encrypted it. setPassType changes that type for every later call in the process.
 */
package com.zalsalia.qianzhou.utils;

import java.nio.charset.Charset;

/**
 * Reversible text cipher with three variants (pass type 0, 1, 2): the UTF-8 bytes are XORed with
 * the variant's key and written as lower-case hex. Text that is no such hex decrypts to itself.
 */
public class ChangPassWord {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final byte[][] KEYS = {{0x5a}, {0x13, 0x57}, {0x24, 0x68, (byte) 0xac}};
    private static int passType = 0;

    public static void setPassType(int type) {
        // Out-of-range types such as 3 or -1 are ignored, and the previous type stays.
        if (type >= 0 && type < KEYS.length) {
            passType = type;
        }
    }

    public static String toEncChangPassWord(String text) {
        return StringToHex.bytesToHex(xor(text.getBytes(UTF_8)));
    }

    public static String toDecChangPassWord(String hex) {
        // Upper-case hex or odd-length text, such as "abc", is returned unchanged rather than
        // decoded.
        if (hex.length() % 2 != 0 || !hex.matches("[0-9a-f]*")) {
            return hex;
        }
        return new String(xor(StringToHex.hexToByteArray(hex)), UTF_8);
    }

    private static byte[] xor(byte[] bytes) {
        byte[] key = KEYS[passType];
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // The key repeats: with a two-byte key, bytes 0, 2 and 4 use its first byte.
            out[i] = (byte) (bytes[i] ^ key[i % key.length]);
        }
        return out;
    }
}
