/*
 * Holds one value-added tax bill read from an answer, with getters only. Nothing here sets a
 * field, so each keeps its default, 0 or null, until filled from outside. AddValueBillListResponse
 * holds a list of these.
 */
package app.base.main.module.bill.model;

/** A value-added tax bill issued for an order: its id and the company details it carries. */
public class AddValueBillInfo {
    /**
     * An int cannot be null, so an answer without an id reads as 0.
     */
    private int billid;
    private String invoicetitle;
    private String taxcode;
    private String regaddress;
    private String regtelephone;
    private String bankname;
    private String bankaccountnum;
    private String billcontent;

    public int getBillid() {
        return billid;
    }

    public String getInvoicetitle() {
        return invoicetitle;
    }

    public String getTaxcode() {
        return taxcode;
    }

    public String getRegaddress() {
        return regaddress;
    }

    public String getRegtelephone() {
        return regtelephone;
    }

    public String getBankname() {
        return bankname;
    }

    public String getBankaccountnum() {
        return bankaccountnum;
    }

    public String getBillcontent() {
        return billcontent;
    }
}
