/*
 * Encrypts and decrypts with DES, carrying the ciphertext as base64 text through Base64Util.
 * encryptInt and decryptToInt are a pair that works on the decimal text of an int. They use the
 * class's KEY as the DES key, built through DESKeySpec and SecretKeyFactory. encrypt and decrypt
 * are a second pair that take the key from the caller's string and pass KEY as the initialization
 * vector. Each call builds a fresh Cipher, so KEY is the only state the methods share.
 */
package com.garberia.medix.sdk.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DESC : des加密解密工具类
 */
public class DesUtil {
    /**
     * Shared by all four methods. It is the key material for the int pair and the initialization
     * vector for the string pair; DESKeySpec reads its first eight bytes.
     */
    private static byte[] KEY = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 }; // 加密密钥（占位值）

    /**
     * 解密base64字符串为int
     *
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static int decryptToInt(final String str) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecureRandom secureRandom = new SecureRandom();
        DESKeySpec desKeySpec = new DESKeySpec(KEY);
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, secureRandom);
        // Reverses encryptInt: the base64 text is decoded to bytes and decrypted, and the
        // plaintext is read back as decimal digits, so 42 comes back from the text "42". A
        // plaintext that isn't a decimal int makes parseInt throw NumberFormatException.
        byte[] res = cipher.doFinal(Base64Util.decode(str));

        return Integer.parseInt(new String(res));
    }

    /**
     * 加密int
     *
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String encryptInt(int i) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecureRandom secureRandom = new SecureRandom();
        DESKeySpec desKeySpec = new DESKeySpec(KEY);
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, secureRandom);
        // The int is encrypted as its decimal text, not as four binary bytes: -7 becomes the bytes
        // of "-7".
        byte[] bytes = String.valueOf(i).getBytes();
        byte[] res = cipher.doFinal(bytes);
        return new String(Base64Util.encode(res));
    }

    /**
     * 用给定密钥加密字符串
     *
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String encrypt(String key, String data)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        IvParameterSpec zeroIv = new IvParameterSpec(KEY);// 偏移
        // key.getBytes() uses the platform default charset, so both sides must turn the same key
        // string into the same bytes for decrypt to undo encrypt.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, zeroIv);
        byte[] encryptedData = cipher.doFinal(data.getBytes());
        return Base64Util.encode(encryptedData);
    }

    /**
     * 用给定密钥解密字符串
     *
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String decrypt(String key, String data)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Mirrors encrypt in reverse order. Base64 decoding comes first, then DES with the same
        // key string and the same KEY vector, and the plaintext bytes are read with the default
        // charset.
        byte[] encryptedData = Base64Util.decode(data);
        IvParameterSpec zeroIv = new IvParameterSpec(KEY);// 偏移
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, zeroIv);
        byte[] decryptedData = cipher.doFinal(encryptedData);
        return new String(decryptedData);
    }
}
