/*
 * Carries a dealer's registration data between the code that fills it and the code that sends it.
 * Every field has a plain setter and getter with no checks, so nulls pass straight through.
 */
package app.diag.vehicle.service.report;

import java.util.List;

/**
 * A dealer's registration with the VDS: serial and dealer codes, contact, and the files uploaded
 * with it (the first is sent).
 */
public class RegisterForm {
    private String serialCode;
    private String dealerCode;
    private String name;
    private String phone;
    /**
     * The caller's list is stored itself, not copied, so later changes to that list show here.
     */
    private List<String> filePaths;

    public void setSerialCode(String serialCode) {
        this.serialCode = serialCode;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public String getSerialCode() {
        return serialCode;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    @Override
    public String toString() {
        // String concatenation prints an unset field as the text null, for example
        // serialCode=null.
        return "RegisterForm{serialCode=" + serialCode + ", dealerCode=" + dealerCode + ", name=" + name
                + ", phone=" + phone + ", filePaths=" + filePaths + "}";
    }
}
