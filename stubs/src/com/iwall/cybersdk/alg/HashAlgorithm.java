// Stand-in for the iwall CyberSDK (not served): signature algorithms.
package com.iwall.cybersdk.alg;

public enum HashAlgorithm {
    SC_SHA256_RSA_PSS,
    SC_SHA512_RSA_PSS
}
