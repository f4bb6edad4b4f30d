package app.base.main.module.bill.model;

/** A normal bill issued for an order: its id, type (0 person, 1 company), title, tax code and content. */
public class NormalBillInfo {
    private int billid;
    private int billtype;
    private String invoicetitle;
    private String taxCode;
    private String billcontent;

    public int getBillid() {
        return billid;
    }

    public int getBilltype() {
        return billtype;
    }

    public String getInvoicetitle() {
        return invoicetitle;
    }

    public String getTaxCode() {
        return taxCode;
    }

    public String getBillcontent() {
        return billcontent;
    }
}
