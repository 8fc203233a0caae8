/*
 * Encrypts and decrypts strings with AES under a key hashed from a string, carrying the ciphertext
 * as unwrapped Base64 so it fits a text column; both directions go through run, which rebuilds the
 * key and cipher on every call.
 */
package vn.tortevio.wififree.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a key derived from the key string, as Base64 text. Deterministic (ECB, no IV), since
 * DatabaseHandler compares ciphertexts in SQL.
 */
public class Encryption {

    /**
     * ECB with no IV makes the same text and key always give the same Base64, so equal values can
     * be matched without decrypting.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public String encrypt(String key, String text) {
        byte[] bytes = run(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public String decrypt(String key, String text) {
        byte[] bytes = run(Cipher.DECRYPT_MODE, key, Base64.decode(text, Base64.NO_WRAP));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private byte[] run(int mode, String key, byte[] input) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Only the first 16 of the 32 SHA-256 bytes are kept, so the key is AES-128 whatever
            // the key string's length.
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            // Checked crypto failures, such as a padding failure when decrypting with the wrong
            // key or damaged text, come out as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
