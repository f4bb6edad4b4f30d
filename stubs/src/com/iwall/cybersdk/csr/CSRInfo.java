// Stand-in for the iwall CyberSDK (not served): a certificate signing request.
package com.iwall.cybersdk.csr;

public class CSRInfo {
    private SubjectInfo subjectInfo;

    public void setSubjectInfo(SubjectInfo subjectInfo) {
        this.subjectInfo = subjectInfo;
    }
}
