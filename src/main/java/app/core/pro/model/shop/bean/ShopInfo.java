/*
 * Holds a workshop's details as plain strings with getters and setters, and nothing is checked or
 * converted. Hours, fee and coordinates stay as text, and both address forms are held side by side
 * with no rule here about which one is filled. Implementing Serializable is what lets
 * Bundle.putSerializable carry the whole object as one value.
 */
package app.core.pro.model.shop.bean;

import java.io.Serializable;

/**
 * The workshop's details that head the diagnose reports: name, contacts, address (the Chinese
 * province/city/district/street form and the overseas address-line form), opening hours, fee,
 * location and photo. Kept per device serial number and passed between screens in Bundles.
 */
public class ShopInfo implements Serializable {
    /**
     * The device serial number these details are kept under.
     */
    private String serial_number;
    /**
     * Full name of the workshop, free text.
     */
    private String company_fullname;
    /**
     * Telephone, email and fax are free text; no format is enforced here.
     */
    private String telephone;
    private String email;
    private String fax;
    /**
     * Country as text. Which address form applies is left to the code that reads these fields.
     */
    private String country;
    private String province;  // province of the Chinese address form
    private String city;
    /**
     * District of the Chinese address form, the level below city.
     */
    private String district;
    /**
     * Street part of the Chinese address form, which follows province, city and district.
     */
    private String company_address;
    /**
     * First line of the overseas address form; addressline2 holds the second line.
     */
    private String addressline1;
    private String addressline2;
    private String addressCity;  // city of the overseas address form
    private String addressProvince;  // state / province of the overseas address form
    /**
     * Postal code, held as a string so leading zeros are kept.
     */
    private String zipcode;
    private String store_type;  // the shop type code (StoreTypeDialog)
    /**
     * Opening time as text; nothing here checks that it comes before end_business_hours.
     */
    private String start_business_hours;
    private String end_business_hours;
    /**
     * Service fee as text, with no currency and no number parsing in this class.
     */
    private String service_fee;
    /**
     * Coordinates are strings, so an unset location is null rather than 0.
     */
    private String lat;  // latitude
    private String lon;  // longitude
    private String photo_url;  // address of the shop photo on the server
    private String shopPhoto;  // local path of the shop photo / report logo

    public String getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public String getCompany_fullname() {
        return company_fullname;
    }

    public void setCompany_fullname(String company_fullname) {
        this.company_fullname = company_fullname;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCompany_address() {
        return company_address;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public String getAddressline1() {
        return addressline1;
    }

    public void setAddressline1(String addressline1) {
        this.addressline1 = addressline1;
    }

    public String getAddressline2() {
        return addressline2;
    }

    public void setAddressline2(String addressline2) {
        this.addressline2 = addressline2;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public String getAddressProvince() {
        return addressProvince;
    }

    public void setAddressProvince(String addressProvince) {
        this.addressProvince = addressProvince;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getStore_type() {
        return store_type;
    }

    public void setStore_type(String store_type) {
        this.store_type = store_type;
    }

    public String getStart_business_hours() {
        return start_business_hours;
    }

    public void setStart_business_hours(String start_business_hours) {
        this.start_business_hours = start_business_hours;
    }

    public String getEnd_business_hours() {
        return end_business_hours;
    }

    public void setEnd_business_hours(String end_business_hours) {
        this.end_business_hours = end_business_hours;
    }

    public String getService_fee() {
        return service_fee;
    }

    public void setService_fee(String service_fee) {
        this.service_fee = service_fee;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getShopPhoto() {
        return shopPhoto;
    }

    public void setShopPhoto(String shopPhoto) {
        this.shopPhoto = shopPhoto;
    }
}
