/*
 * Turns a string into a single Base64 line and back again using a key string. Both directions
 * derive the AES key and cipher settings through cipher, so decryption needs the same key string
 * that encryption used.
 */
package com.torvato.sdk.confuse.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 帐号文件的加密格式：AES/CBC，密钥取key的SHA-256，随机IV放在密文前，整体Base64成一行
 */
public class CryptoUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public static String encrypt(String text, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV on every call means encrypting the same text twice gives different
            // output; decrypt reads the IV back from the first 16 bytes.
            new SecureRandom().nextBytes(iv);
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            // copyOf both places the IV and sizes the buffer. For the 5-byte text hello, PKCS5
            // padding gives 16 cipher bytes, so out is 32 bytes and the Base64 string is 44
            // characters.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Rethrown unchecked, so callers of encrypt need no checked-exception handling.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @throws IllegalArgumentException 密文不完整或密钥不对
     */
    public static String decrypt(String text, String key) {
        byte[] data = Base64.decode(text, Base64.NO_WRAP);
        // Sixteen bytes or fewer cannot hold an IV plus one cipher block. Base64.decode itself
        // throws IllegalArgumentException on malformed input, so format errors reach callers as
        // that type.
        if (data.length <= IV_LENGTH) {
            throw new IllegalArgumentException("not an encrypted text");
        }
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, IV_LENGTH))
                    .doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("wrong key or damaged text", e);
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Only the first 16 of the 32 digest bytes become the key, so the cipher runs as AES-128.
        cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
