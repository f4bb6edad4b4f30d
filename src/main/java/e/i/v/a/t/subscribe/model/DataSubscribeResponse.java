/*
 * Holds the fields of the subscription check payload that checkSubscribe parses from JSON. Each
 * SerializedName annotation binds a field to the JSON key of the same name, so renaming a field
 * does not change the key it reads. Every value, price included, is kept as a String, and callers
 * convert it as needed.
 */
package e.i.v.a.t.subscribe.model;

import com.google.gson.annotations.SerializedName;

import app.diag.client.cloud.base.BaseModel;

public class DataSubscribeResponse extends BaseModel {
    @SerializedName("is_subscribe")
    private String is_subscribe;
    @SerializedName("url")
    private String url;
    @SerializedName("subscribe_url")
    private String subscribe_url;
    @SerializedName("price")
    private String  price;

    public String getIs_subscribe() {
        return is_subscribe;
    }

    public String getPrice() {
        return price;
    }

    public String getSubscribe_url() {
        return subscribe_url;
    }

    public String getUrl() {
        return url;
    }

    public void setIs_subscribe(String is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSubscribe_url(String subscribe_url) {
        this.subscribe_url = subscribe_url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "DataSubscribeResponse{" +
                "is_subscribe='" + is_subscribe + '\'' +
                ", url='" + url + '\'' +
                ", subscribe_url='" + subscribe_url + '\'' +
                ", price='" + price + '\'' +
                '}';
    }
}
