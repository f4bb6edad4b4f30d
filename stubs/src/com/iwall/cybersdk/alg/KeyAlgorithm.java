// Stand-in for the iwall CyberSDK (not served): key algorithms of the SDK's key store.
package com.iwall.cybersdk.alg;

public enum KeyAlgorithm {
    SC_RSA_3072(3072),
    SC_RSA_4096(4096);

    public final int keySize;

    KeyAlgorithm(int keySize) {
        this.keySize = keySize;
    }
}
