/*
 * Turns a string into Base64 text of its AES-CBC encryption and back again. The constructor
 * derives the key once with PBKDF2: the application id and device id are joined as the password,
 * salted, with 1024 iterations and 256 bits. Every call builds a new Cipher with that key and the
 * fixed IV. Encryption puts HEADER and the preference key in front of the value, and decryption
 * checks and strips that prefix, so text read back under another key fails.
 */
package com.galvizo.wakevoice.deskclock.play;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES obfuscator whose key is derived from the salt, the package name and the device id, so the
 * stored responses can't be copied to another device or app. Each value is stored with a header
 * holding its preference key, checked when read back.
 */
public class AESObfuscator implements Obfuscator {
    private static final String HEADER = "com.galvizo.wakevoice.deskclock.play.AESObfuscator-1|";
    private static final byte[] IV = {16, 74, 71, -80, 32, 101, -47, 72, 117, -14, 0, -29, 70, 65, -12, 74};

    private final SecretKeySpec mKey;

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            PBEKeySpec spec = new PBEKeySpec((applicationId + deviceId).toCharArray(), salt, 1024, 256);
            mKey = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
        } catch (GeneralSecurityException e) {
            // Any key-derivation failure is made unchecked, so construction either yields a key or
            // throws.
            throw new RuntimeException("Invalid environment", e);
        }
    }

    private Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, mKey, new IvParameterSpec(IV));
        return cipher;
    }

    public String obfuscate(String original, String key) {
        if (original == null) {
            return null;
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal((HEADER + key + original).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    public String unobfuscate(String obfuscated, String key) throws GeneralSecurityException {
        if (obfuscated == null) {
            return null;
        }
        String result;
        try {
            result = new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(obfuscated, Base64.NO_WRAP)),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // Base64.decode reports bad input with IllegalArgumentException; rewrapping it lets
            // callers catch one checked type for every kind of unreadable text.
            throw new GeneralSecurityException(e);
        }
        if (!result.startsWith(HEADER + key)) {
            throw new GeneralSecurityException("Header not found (invalid data or key): " + obfuscated);
        }
        // Removes the header and key, leaving the stored value: for key retryCount and stored
        // value 3 the plaintext is HEADER + "retryCount3", and this returns "3".
        return result.substring(HEADER.length() + key.length());
    }
}
