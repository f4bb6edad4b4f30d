/*
 * Holds the insurance details printed in a report as serializable strings, each set and read
 * through its own getter and setter. A static slot keeps the details taken for the report being
 * made, and clearInsuranceInfo empties that slot.
 */
package app.core.diag.data.report.model;

import java.io.Serializable;

/**
 * Insurance details printed in a report.
 */
public class InsuranceInfo implements Serializable {
    /**
     * Every field stays null until its setter is called, and no setter checks or trims its value.
     */
    private String insuredName;
    private String contactInformation;
    private String insuranceCompany;
    private String insuredAddress;
    /**
     * City, state and ZIP are kept together as one free-text string, not split into parts.
     */
    private String cityStateZip;
    /**
     * Kept as a String, so leading zeros or letters in a claim number are preserved.
     */
    private String claimNumber;
    private String primaryImpact;

    /** The insurance details taken for the report being made; null when none are. */
    private static InsuranceInfo current;

    /** Forgets the insurance details taken for the report being made. */
    public static void clearInsuranceInfo() {
        // Only the static slot is reset; InsuranceInfo objects already held elsewhere keep their
        // values.
        current = null;
    }

    public String getInsuredName() {
        return insuredName;
    }

    public void setInsuredName(String insuredName) {
        this.insuredName = insuredName;
    }

    public String getContactInformation() {
        return contactInformation;
    }

    public void setContactInformation(String contactInformation) {
        this.contactInformation = contactInformation;
    }

    public String getInsuranceCompany() {
        return insuranceCompany;
    }

    public void setInsuranceCompany(String insuranceCompany) {
        this.insuranceCompany = insuranceCompany;
    }

    public String getInsuredAddress() {
        return insuredAddress;
    }

    public void setInsuredAddress(String insuredAddress) {
        this.insuredAddress = insuredAddress;
    }

    public String getCityStateZip() {
        return cityStateZip;
    }

    public void setCityStateZip(String cityStateZip) {
        this.cityStateZip = cityStateZip;
    }

    public String getClaimNumber() {
        return claimNumber;
    }

    public void setClaimNumber(String claimNumber) {
        this.claimNumber = claimNumber;
    }

    public String getPrimaryImpact() {
        return primaryImpact;
    }

    public void setPrimaryImpact(String primaryImpact) {
        this.primaryImpact = primaryImpact;
    }
}
