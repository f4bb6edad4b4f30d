// Stand-in for the iwall CyberSDK (not served): the subject of a certificate request.
package com.iwall.cybersdk.csr;

public class SubjectInfo {
    private String country;
    private String organization;
    private String domainComponent1;
    private String domainComponent2;
    private String domainComponent3;
    private String serialNumber;
    private String commonName;

    public Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SubjectInfo info = new SubjectInfo();

        public Builder setCountry(String country) {
            info.country = country;
            return this;
        }

        public Builder setOrganization(String organization) {
            info.organization = organization;
            return this;
        }

        public Builder setDomainComponent1(String dc) {
            info.domainComponent1 = dc;
            return this;
        }

        public Builder setDomainComponent2(String dc) {
            info.domainComponent2 = dc;
            return this;
        }

        public Builder setDomainComponent3(String dc) {
            info.domainComponent3 = dc;
            return this;
        }

        public Builder setSerialNumber(String serialNumber) {
            info.serialNumber = serialNumber;
            return this;
        }

        public Builder setCommonName(String commonName) {
            info.commonName = commonName;
            return this;
        }

        public SubjectInfo build() {
            return info;
        }
    }
}
