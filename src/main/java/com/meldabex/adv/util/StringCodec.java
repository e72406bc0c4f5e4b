/*
 * Supplies string hashing for cache file names and device ids, plus a repeating-key XOR over
 * bytes.
 */
package com.meldabex.adv.util;

import java.security.MessageDigest;

/**
 * Hashes for cache file names and device ids, and the key mask of the statistics upload.
 */
public class StringCodec {

    /**
     * Hex MD5 of the text: a file name that any key can take.
     */
    public static String encode(String text) {
        try {
            // Takes the MD5 of the UTF-8 bytes and prints each byte as two lowercase hex digits,
            // giving 32 characters; if hashing fails, the decimal String.hashCode is returned
            // instead.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }

    /**
     * Device ids are sent hashed; an empty id stays empty.
     */
    public static String encodeId(String id) {
        if (id == null || id.length() == 0) {
            return "";
        }
        return encode(id);
    }

    /**
     * XORs the bytes with the key's bytes in turn; applying it twice gives the input back.
     */
    public static byte[] encodeBytes(byte[] bytes, String key) {
        // getBytes uses the platform default charset. Byte i is XORed with key byte i mod the key
        // length, so a 3-byte key covers bytes 0, 1 and 2 and then repeats from byte 3.
        byte[] keyBytes = key.getBytes();
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = (byte) (bytes[i] ^ keyBytes[i % keyBytes.length]);
        }
        return out;
    }
}
