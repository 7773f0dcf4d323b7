/*
 * Triple-DES encryption keyed by a shared static hex string. generateHexKey must be called before
 * encryptDesEde: it fills key with hex text from a freshly generated DESede key. encryptDesEde
 * then uses that text's bytes, not the decoded hex, as key material, zero-padded to 24 bytes, and
 * uses their first 8 bytes as the CBC initial vector.
 */
package com.norvania.dianjinbibei.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesEdeCipher {

    /**
     * Shared by all callers; each call to generateHexKey replaces it, so data encrypted before
     * then needs the old value.
     */
    public static String key;

    public static void generateHexKey(int length) {
        key = "";
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("DESede");
            SecretKey secretKey = keyGen.generateKey();
            byte[] keyBytes = secretKey.getEncoded();
            StringBuilder sb = new StringBuilder(length);
            // Each byte gives two hex characters, so length 24 uses 12 key bytes and yields 24
            // characters; an odd length loses its last character, and a length above twice the
            // encoded key size runs past the array.
            for (int n = 0; n < length / 2; n++) {
                sb.append(hexChars[(keyBytes[n] & 0xF0) >>> 4]);
                sb.append(hexChars[keyBytes[n] & 0x0F]);
            }
            key = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static byte[] encryptDesEde(byte[] input) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyBytes = key.getBytes();
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS7Padding");
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DESede");
        // Example: a 24-character key gives 24 ASCII bytes, so no padding is added; shorter keys
        // are filled with zero bytes up to 24.
        DESedeKeySpec dks = new DESedeKeySpec(padTo24(keyBytes));
        Key sk = skf.generateSecret(dks);
        cipher.init(Cipher.ENCRYPT_MODE, sk, buildIv(keyBytes));
        return cipher.doFinal(input);
    }

    private static byte[] padTo24(byte[] input) {
        int originLen = input.length;
        byte[] tmp;
        byte[] target;
        // Input of 24 bytes or more is returned as-is; DESedeKeySpec reads only its first 24
        // bytes.
        if (input.length < 24) {
            tmp = new byte[24];
            target = new byte[24 - originLen];
            for (int i = 0; i < 24 - originLen; i++) {
                target[i] = 0;
            }
            System.arraycopy(input, 0, tmp, 0, originLen);
            System.arraycopy(target, 0, tmp, originLen, 24 - originLen);
            return tmp;
        } else {
            return input;
        }
    }

    private static IvParameterSpec buildIv(byte[] input) {
        byte [] buf = new byte[8];
        // The key text must be at least 8 bytes long, otherwise arraycopy throws.
        System.arraycopy(input, 0, buf, 0, 8);
        return new IvParameterSpec(buf);
    }

    /**
     * Maps each 4-bit value from 0 to 15 to its lowercase hex digit.
     */
    private static char[] hexChars = {
        '0' , '1' , '2' , '3' , '4' , '5' , '6' , '7' , '8' , '9' , 'a' , 'b' , 'c' , 'd' , 'e' , 'f'
    };
}
