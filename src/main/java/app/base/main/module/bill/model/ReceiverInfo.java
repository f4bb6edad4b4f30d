package app.base.main.module.bill.model;

/** Where the bill of an order is sent: the receiver, the address (or e-mail), zip code and telephone. */
public class ReceiverInfo {
    private String receiver;
    private String postaddress;
    private String zipcode;
    private String telephone;

    public String getReceiver() {
        return receiver;
    }

    public String getPostaddress() {
        return postaddress;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getTelephone() {
        return telephone;
    }
}
