/*
 * Holds the company details of a value-added tax bill, with setters only.
 * HttpHelper.saveAddValueBill turns a filled instance into JSON through Gson and posts it as the
 * bill form field.
 */
package app.base.main.module.bill.model;

/** The company details of a value-added tax bill asked for an order. */
public class AddValueBillRequest {
    /**
     * Gson writes each field under its own name, so renaming a field changes the key sent.
     */
    private String invoicetitle;
    /**
     * An unset int goes out as 0. Unset Strings stay null, and Gson leaves them out.
     */
    private int billtype;
    private String billcontent;
    private String taxcode;
    private String regaddress;
    private String regtelephone;
    private String bankname;
    private String bankaccountnum;

    public void setInvoicetitle(String invoicetitle) {
        this.invoicetitle = invoicetitle;
    }

    public void setBilltype(int billtype) {
        this.billtype = billtype;
    }

    public void setBillcontent(String billcontent) {
        this.billcontent = billcontent;
    }

    public void setTaxcode(String taxcode) {
        this.taxcode = taxcode;
    }

    public void setRegaddress(String regaddress) {
        this.regaddress = regaddress;
    }

    public void setRegtelephone(String regtelephone) {
        this.regtelephone = regtelephone;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public void setBankaccountnum(String bankaccountnum) {
        this.bankaccountnum = bankaccountnum;
    }
}
