// Stand-in for the iwall CyberSDK (not served). Key pairs, decryption and signing are done for
// real with the JDK's RSA, keys held in memory per user id. The SDK's certificate service (a
// certification authority reached over the network) can't be had: no certificate is ever issued,
// so applyCertificate fails and exportCertificate gives null.
package com.iwall.cybersdk;

import android.content.Context;

import com.iwall.cybersdk.alg.ClientType;
import com.iwall.cybersdk.alg.HashAlgorithm;
import com.iwall.cybersdk.alg.KeyAlgorithm;
import com.iwall.cybersdk.csr.CSRInfo;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class CyberSDK {
    /** Error code of a certificate request the stand-in can't serve. */
    public static final int ERROR_NO_CA = -1;
    private static final CyberSDK INSTANCE = new CyberSDK();
    private final Map<String, KeyPair> keys = new HashMap<>();

    public static CyberSDK getInstance() {
        return INSTANCE;
    }

    /** Makes (or replaces) the key pair of the user id and returns its encoded public key. */
    public synchronized byte[] generateKeypair(String userId, String pin, KeyAlgorithm algorithm) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(algorithm.keySize);
        KeyPair pair = generator.generateKeyPair();
        keys.put(userId, pair);
        return pair.getPublic().getEncoded();
    }

    /** Decrypts with the user id's private key (RSA, PKCS#1 padding); null when it can't. */
    public synchronized byte[] priDecById(String userId, String pin, byte[] data) {
        KeyPair pair = keys.get(userId);
        if (pair == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** Signs with the user id's private key (RSA-PSS, SHA-256); null when it can't. */
    public synchronized byte[] signById(String userId, String pin, HashAlgorithm algorithm, byte[] data) {
        KeyPair pair = keys.get(userId);
        if (pair == null) {
            return null;
        }
        try {
            Signature signature = Signature.getInstance("RSASSA-PSS");
            signature.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
            signature.initSign(pair.getPrivate());
            signature.update(data);
            return signature.sign();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Checks the RSA-PSS signature (SHA-256 or SHA-512) of the file with the signer's public key
     * (X.509 encoded): false when it doesn't match or can't be read.
     */
    public boolean verifySignRSAPSS(byte[] publicKey, byte[] sign, HashAlgorithm algorithm, String filePath) {
        try {
            boolean sha512 = algorithm == HashAlgorithm.SC_SHA512_RSA_PSS;
            Signature signature = Signature.getInstance("RSASSA-PSS");
            signature.setParameter(sha512
                    ? new PSSParameterSpec("SHA-512", "MGF1", MGF1ParameterSpec.SHA512, 64, 1)
                    : new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
            signature.initVerify(java.security.KeyFactory.getInstance("RSA").generatePublic(new java.security.spec.X509EncodedKeySpec(publicKey)));
            signature.update(java.nio.file.Files.readAllBytes(new java.io.File(filePath).toPath()));
            return signature.verify(sign);
        } catch (Exception e) {
            return false;
        }
    }

    /** Remembers nothing of the service: it answers 0 so that the caller goes on to apply. */
    public int initServiceWithAuth(Context context, String url, ClientType clientType, String name, int chainFlags,
                                   String authId, String authToken) {
        return 0;
    }

    public boolean checkCertificateExist(String userId) {
        return false;
    }

    public void deleteCertificate(String userId) {
    }

    public int applyCertificate(String userId, String pin, KeyAlgorithm algorithm, CSRInfo csrInfo) {
        return ERROR_NO_CA;
    }

    public Certificate exportCertificate(String userId) {
        return null;
    }
}
