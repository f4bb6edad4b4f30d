package app.mas.programming;

import android.util.Base64;

import app.core.common.util.SignUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decryption of the programming files the after-sales servers hand out (AES): a DNA file with the
 * service's key, a MAS file with the key of its file id (the MD5 of the id).
 */
public class DecryptUtils {
    public static byte[] decode(String base64) {
        return Base64.decode(base64 == null ? "" : base64, Base64.NO_WRAP);
    }

    public static Key toKey(byte[] key) {
        return new SecretKeySpec(key, "AES");
    }

    /**
     * Decrypts the file into destDir/fileName; with an IV (Base64) in CBC mode, else ECB. False
     * when the key or the file does not fit.
     */
    public static boolean decryptFile(String srcPath, String destDir, String fileName, Key key, String iv) {
        try {
            Cipher cipher;
            if (iv == null || iv.isEmpty()) {
                cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, key);
            } else {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(decode(iv)));
            }
            new File(destDir).mkdirs();
            try (InputStream in = new CipherInputStream(new FileInputStream(srcPath), cipher);
                 OutputStream out = new FileOutputStream(new File(destDir, fileName))) {
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** A MAS file: decrypted into destPath with the key of its file id. */
    public static boolean decryptFile(String srcPath, String destPath, String fileId) {
        File dest = new File(destPath);
        byte[] key = SignUtil.sign(fileId).substring(0, 16).getBytes(StandardCharsets.UTF_8);
        return decryptFile(srcPath, dest.getParent(), dest.getName(), toKey(key), "");
    }
}
