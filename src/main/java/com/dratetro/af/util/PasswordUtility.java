package com.dratetro.af.util;

import com.codec.ByteTextCodec;
import com.github.wolf480pl.phpass.PHPass;
import com.dratetro.af.web.fragments.ReportUtility;

import java.security.MessageDigest;

/**
 * Password hashing and decrypting utilities. To cover common use case, static
 * methods are provided. The encrypt/decrypt methods use a static class
 * variable to hold the key.
 */
public class PasswordUtility {

    /**
     * One key is shared by all callers in the process. Text encrypted before setKey cannot be
     * decrypted correctly after the key changes.
     */
    private static String key = "KEY_PLACEHOLDER";

    private static boolean encryptionEnabled = true;

    /**
     * Set the encryption key
     *
     * @param key the key for XOR encryption
     */
    public static void setKey(String key) {
        PasswordUtility.key = key;
    }

    public static Boolean getEncryptionEnabled() {
        return encryptionEnabled;
    }

    /**
     * Passing null throws NullPointerException when the Boolean is unboxed.
     */
    public static void setEncryptionEnabled(Boolean encryptionEnabled) {
        PasswordUtility.encryptionEnabled = encryptionEnabled;
    }

    private static boolean isEncrypted(String protectedString) {
        // The "[-" and "[!" prefixes mark text already in protected form.
        if (protectedString.startsWith("[-")
                || protectedString.startsWith("[!")) {
            return true;
        }
        return false;
    }

    private static boolean usesDefaultKey(String protectedString) {
        // The bare "!" prefix is checked on clear text in encrypt. The "[!" prefix is checked on
        // protected text in decrypt.
        if (protectedString.startsWith("[!") || protectedString.startsWith("!")) {
            return true;
        }
        return false;
    }

    /**
     * Encrypt the string if encryption is enabled, otherwise return it as
     * clear text.
     */
    public static String protect(String clearString) {
        if (encryptionEnabled) {
            return encrypt(clearString);
        } else {
            return clearString;
        }
    }

    /**
     * Create the encrypted form.
     * Syntax: [-ENCODED] using the static key, which is not stored but will
     * be needed to decrypt.
     * Strings starting with "!" use the built-in key instead: [!ENCODED]
     * Already encrypted strings are returned unchanged.
     */
    public static String encrypt(String clearString) {
        // Protected input is returned as is, so calling protect twice does not wrap the text
        // twice.
        if (isEncrypted(clearString)) {
            return clearString;
        }
        // getBytes uses the platform default charset. decrypt rebuilds the string with the same
        // default, so a round trip relies on both sides sharing it.
        byte[] clearBytes = clearString.getBytes();
        byte[] xored;
        StringBuilder xorString = new StringBuilder();
        // The leading "!" stays in the encrypted bytes, so the decrypted text still starts with
        // "!".
        if (PasswordUtility.usesDefaultKey(clearString)) {
            xorString.append("[!");
            // This key is fixed and ignores setKey.
            xored = ReportUtility.xorBytes("KEY_PLACEHOLDER", clearBytes);
        } else {
            xorString.append("[-");
            xored = ReportUtility.xorBytes(key, clearBytes);
        }
        String xored64 = ByteTextCodec.encode(xored);
        xorString.append(xored64);
        xorString.append("]");
        return xorString.toString();
    }

    /**
     * Return the clear text string from the protected string
     */
    public static String decrypt(String xorString) {
        if (!isEncrypted(xorString)) {
            return xorString;
        }
        String base32Encoded;
        byte[] xored64, xoredBytes;
        if (PasswordUtility.usesDefaultKey(xorString)) {
            // The encoded part runs from the prefix to the first "]" after it. If no "]" is found,
            // locateBetween returns null.
            base32Encoded = StringUtility.locateBetween(xorString, "[!", "]");
            xored64 = ByteTextCodec.decode(base32Encoded);
            xoredBytes = ReportUtility.xorKeyBytes("KEY_PLACEHOLDER", xored64);
        } else {
            base32Encoded = StringUtility.locateBetween(xorString, "[-", "]");
            xored64 = ByteTextCodec.decode(base32Encoded);
            // The current key is used. If it differs from the key used to encrypt, the wrong bytes
            // come back with no error.
            xoredBytes = ReportUtility.xorKeyBytes(key, xored64);
        }
        String clearString = new String(xoredBytes);
        return clearString;
    }

    /**
     * Generate a portable hashed password
     */
    public static String hashPassword(String clearpass) {
        PHPass phpass = new PHPass(8);
        String pwhash = phpass.a(clearpass, "SALT_PLACEHOLDER");
        return pwhash;
    }

    /**
     * Takes the clear text from args[0]. It prints the input, the protected form, the
     * round-tripped text and an encoded SHA-256 digest.
     */
    public static void main(String args[]) {
        String xorString = PasswordUtility.encrypt(args[0]);
        try {
            String checkString = PasswordUtility.decrypt(xorString);
            String inputPassword = args[0];
            MessageDigest messageDigest;
            messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] resultByte = messageDigest.digest(inputPassword.getBytes());
            String hashedPassword = ByteTextCodec.encode(resultByte);
            System.out.println("\nIN :" + args[0] + "\nEN:" + xorString + "\nOUT:" + checkString + "\nHASHED:" + hashedPassword);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
