/*
 * Checks a file against a detached RSA signature stored in a second file. verifySignature reads
 * base64 signature text from the path in signStr, hashes the bytes at the path in data with
 * SHA-256, and verifies the signature over the raw 32-byte digest rather than over the file
 * itself. It uses the public key built by decodePublicKey. Any exception makes it return false.
 */
package app.mas.programming;

import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import app.core.main.util.FileUtils;

import org.spongycastle.util.encoders.Hex;

public class VerifySignUtil {

    public static PublicKey decodePublicKey(String publicKey) throws InvalidKeySpecException, NoSuchAlgorithmException {
        // Expects base64 of an X.509 SubjectPublicKeyInfo structure with no line breaks; key bytes
        // that do not parse raise InvalidKeySpecException.
        byte[] decodedKey = Base64.decode(publicKey, Base64.NO_WRAP);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodedKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }

    /**
     * Returns the digest as lowercase hex, two characters per byte, so a 32-byte SHA-256 digest
     * gives 64 characters.
     */
    public static String sha256Hex(byte[] data) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA256");
        byte[] digested = md.digest(data);
        return Hex.toHexString(digested);
    }

    /**
     * 校验签名。
     *
     */
    public static boolean verifySignature(String data, String signStr) {

        String PUBLIC_KEY = "";
        byte[] signBytes;
        try {
            signStr = FileUtils.readFile(signStr);
            signBytes = Base64.decode(signStr, Base64.NO_WRAP);

            byte[] fileFullData = FileUtils.readBytes(data);
            String sha256Hex = sha256Hex(fileFullData);

            Signature signature = Signature.getInstance("");
            signature.initVerify(decodePublicKey(PUBLIC_KEY));
            // Decoding the hex restores the 32 raw digest bytes, so the signer must have signed
            // the digest and not the file contents.
            signature.update(Hex.decode(sha256Hex));

            return signature.verify(signBytes);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | SignatureException | InvalidKeyException e) {
            e.printStackTrace();
            Log.d("VerifySignUtil", "verifySignature exception1=" + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("VerifySignUtil", "verifySignature exception2=" + e.toString());
        }
        return false;
    }


}
