/*
 * Encrypts text with AES in CBC mode with PKCS5 padding and returns Base64 without line breaks; it
 * also makes random keys and strings. The key and IV live in static fields that encrypt overwrites
 * on each call, so all callers share them. getSecretKey falls back to a fresh 128-bit key only
 * while the key field is null.
 */
package app.cert.online;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
    public static String algorithm = "AES";
    /**
     * Because of the padding, the output length is the input length rounded up to the next
     * multiple of 16, and a full extra block is added when the input is already aligned.
     */
    public static String transformation = "AES/CBC/PKCS5Padding";
    /**
     * Every encrypt call replaces this with its iv argument. CBC needs exactly 16 bytes here; any
     * other length makes cipher init throw, and encrypt rethrows that as IllegalArgumentException.
     */
    public static byte[] iv = new byte[16];
    /**
     * Null until generateKey or encrypt sets it. AES accepts only 16, 24 or 32 bytes, otherwise
     * init fails with InvalidKeyException.
     */
    public static byte[] key;

    /**
     * Stores the encoded 16-byte key in the static key field instead of returning it.
     */
    public static void generateKey() throws NoSuchAlgorithmException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm);
        keyGenerator.init(128);
        SecretKey secretKey = keyGenerator.generateKey();

        key = (secretKey == null ? null : secretKey.getEncoded());
    }

    /** A new random key of the given number of bytes. */
    public static byte[] generateKey(int length) {
        // Unlike the no-argument overload, this leaves the static key untouched. A length of 16
        // gives a key that encrypt can use.
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    @SuppressLint("NewApi")
    public static String randomString(int length) throws NoSuchAlgorithmException {
        SecureRandom random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Picks an index from 0 to 36, so any of the 37 characters in the string below can
            // appear.
            int number = random.nextInt(37);
            sb.append("abcdefghijklmnopqrstuvwxyzZ0123456789".charAt(number));

        }
        return sb.toString();
    }

    //加密
    public static String encrypt(byte[] key, byte[] iv, String data) {
        // The arguments become the shared static key and IV, so a later getSecretKey call or
        // another caller sees them too.
        AesEncryptor.key = key;
        AesEncryptor.iv = iv;
        try {
            Key secretKey = getSecretKey();
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(AesEncryptor.iv));
            byte[] fileByte = data.getBytes("UTF-8");
            byte[] result = cipher.doFinal(fileByte);
            // Example: a 5-byte UTF-8 input pads to one 16-byte block, which gives 24 Base64
            // characters.
            return new String(Base64.encode(result, Base64.NO_WRAP), "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            // Key and IV problems propagate as IllegalArgumentException. Every other caught
            // failure only prints its trace and falls through to return an empty string.
            throw new IllegalArgumentException(e);
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException(e);
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Key getSecretKey() throws NoSuchAlgorithmException {
        // Only a missing key triggers generation; an existing key of any length is wrapped as is.
        if (key == null) {
            generateKey();
        }
        return new SecretKeySpec(key, algorithm);
    }
}
