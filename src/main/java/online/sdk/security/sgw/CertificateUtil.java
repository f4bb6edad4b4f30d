package online.sdk.security.sgw;

import app.http.ReturnCodes;
import app.lib.util.Base64Util;
import app.lib.util.ByteArrayUtil;
import app.lib.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Properties;

/**
 * Security-gateway certificates kept on the device. A properties file names, per business code,
 * the certificate ("&lt;bizCode&gt;.certificate") and its PKCS#8 private key
 * ("&lt;bizCode&gt;.privateKey"), as PEM or Base64 files; relative paths are taken from the
 * properties file's folder. Answers are the bridge's JSON: code, message and data.
 */
public class CertificateUtil {

    /** The certificate of the business code, Base64 DER, as data. */
    public static String getCertificate(File propertiesFile, String bizCode, String businessContent) {
        try {
            byte[] certificate = readEntry(propertiesFile, bizCode + ".certificate");
            return success(Base64Util.encode(certificate, "BASIC"));
        } catch (Exception e) {
            return ReturnCodes.CERTIFICATE_ITEM_ERROR.formatMessage("bizCode=" + bizCode + " " + e);
        }
    }

    /** The ECU challenge (hex) signed with SHA-256 and the business code's private key, as hex data. */
    public static String getEcuChallengeSign(File propertiesFile, String bizCode, String businessContent, String ecuChallenge) {
        try {
            byte[] keyBytes = readEntry(propertiesFile, bizCode + ".privateKey");
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            PrivateKey privateKey;
            try {
                privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            } catch (Exception notRsa) {
                privateKey = KeyFactory.getInstance("EC").generatePrivate(keySpec);
            }
            Signature signature = Signature.getInstance("SHA256with" + ("EC".equals(privateKey.getAlgorithm()) ? "ECDSA" : "RSA"));
            signature.initSign(privateKey);
            signature.update(ByteArrayUtil.toByteArray(ecuChallenge));
            StringBuilder hex = new StringBuilder();
            for (byte b : signature.sign()) {
                hex.append(String.format("%02x", b));
            }
            return success(hex.toString());
        } catch (Exception e) {
            return ReturnCodes.SIGN_INVALID_ERROR.formatMessage("bizCode=" + bizCode + " " + e);
        }
    }

    private static byte[] readEntry(File propertiesFile, String key) throws Exception {
        Properties properties = new Properties();
        InputStream in = new FileInputStream(propertiesFile);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        String path = properties.getProperty(key);
        if (path == null || path.trim().isEmpty()) {
            throw new IllegalArgumentException("no entry " + key + " in " + propertiesFile);
        }
        File file = new File(path.trim());
        if (!file.isAbsolute()) {
            file = new File(propertiesFile.getParentFile(), path.trim());
        }
        String text = new String(FileUtil.readBytes(file), Charset.forName("US-ASCII"));
        return Base64Util.decode(text.replaceAll("-----[A-Z ]+-----", ""));
    }

    private static String success(String data) {
        return "{\"code\":\"" + ReturnCodes.CODE_1000200.getReturnCodeString() + "\",\"message\":\""
                + ReturnCodes.escapeString(ReturnCodes.CODE_1000200.getReasonPhrase()) + "\",\"data\":\"" + data + "\"}";
    }
}
