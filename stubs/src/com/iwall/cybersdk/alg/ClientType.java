// Stand-in for the iwall CyberSDK (not served): the kinds of client a certificate is issued to.
package com.iwall.cybersdk.alg;

public enum ClientType {
    SC_Client_Diagnostic
}
