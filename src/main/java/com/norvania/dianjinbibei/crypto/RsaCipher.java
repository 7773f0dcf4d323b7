/*
 * RSA public-key encryption for a key given as hex exponent and modulus strings. encryptRsa builds
 * the key with buildPublicKey and encrypts one block with PKCS#1 v1.5 padding. Every failure is
 * printed and turned into a null result rather than thrown.
 */
package com.norvania.dianjinbibei.crypto;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RsaCipher {

    public static PublicKey buildPublicKey(String exponent, String modulus) {
        // Both strings are parsed as base-16; invalid hex throws NumberFormatException here,
        // outside this method's try block.
        BigInteger e = new BigInteger(exponent, 16);
        BigInteger m = new BigInteger(modulus, 16);
        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, e);
        PublicKey publicKey = null;
        KeyFactory keyFactory;
        try {
            keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(keySpec);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return publicKey;
    }

    public static byte[] encryptRsa(byte[] input, String exponent, String modulus) {
        byte[] encrypted = null;
        Cipher cipher = null;
        try {
            PublicKey publicKey = buildPublicKey(exponent, modulus);
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 v1.5 padding limits input to the modulus size minus 11 bytes, for example 117
            // bytes with a 1024-bit modulus; longer input fails and yields null.
            encrypted = cipher.doFinal(input);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return encrypted;
    }
}
