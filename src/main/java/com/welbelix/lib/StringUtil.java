/*
 * Parses hex colour strings into ARGB ints and hashes strings to MD5 hex.
 */
package com.welbelix.lib;

import android.graphics.Color;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

    /**
     * "#RRGGBB" or "#AARRGGBB", with or without "#". Anything else is black.
     */
    public static int hexStringToColor(String hex) {
        if (hex == null) {
            return Color.BLACK;
        }
        String digits = hex.startsWith("#") ? hex.substring(1) : hex;
        if (digits.length() == 6) {
            // An opaque alpha byte is added in front, so "#336699" becomes FF336699, which the int
            // cast turns into the ARGB value 0xFF336699.
            digits = "FF" + digits;
        }
        try {
            if (digits.length() == 8) {
                // The value is parsed as a long because FF... is too large for a signed int, and
                // the cast keeps the low 32 bits.
                return (int) Long.parseLong(digits, 16);
            }
        } catch (NumberFormatException e) {
        }
        return Color.BLACK;
    }

    public static String stringToMD5(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // The mask stops a negative byte from being sign-extended, so byte -1 gives "ff".
                // The result is always 32 lowercase hex digits.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
