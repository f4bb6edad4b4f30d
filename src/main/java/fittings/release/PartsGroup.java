/*
 * Serializable data holder for one vehicle grouping (yearname, series, factory) and its list of
 * PartItem entries. FittingsApi turns these entries into request JSON, and ReleaseFittingsDialog
 * renders them as rows.
 */
package fittings.release;

import java.io.Serializable;
import java.util.List;

public class PartsGroup implements Serializable {
    private String yearname;
    private String series;
    private String factory;
    /**
     * Null until setPartsdata is called; standard Java serialization writes it only if the list
     * implementation is itself serializable.
     */
    private List<PartItem> partsdata;
    /**
     * One part entry. sname, oe, count, icon and price feed acc_name, acc_code, acc_count, the
     * picture fields and price_value in the request.
     */
    public static class PartItem implements Serializable{
        private String sname;
        private String oe;
        private String sid;
        private String icon;
        /**
         * price and count stay strings and go into the JSON unconverted, so a count of "2" is sent
         * as the string "2", not a number; the dialog shows price after a ¥ sign.
         */
        private String price;
        private String count;

        public String getCount() {
            return count;
        }

        public String getIcon() {
            return icon;
        }

        public String getOe() {
            return oe;
        }

        public String getPrice() {
            return price;
        }

        public String getSid() {
            return sid;
        }

        public String getSname() {
            return sname;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setOe(String oe) {
            this.oe = oe;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }
    }

    public String getFactory() {
        return factory;
    }

    public String getSeries() {
        return series;
    }

    public String getYearname() {
        return yearname;
    }

    public List<PartItem> getPartsdata() {
        return partsdata;
    }

    public void setFactory(String factory) {
        this.factory = factory;
    }

    public void setPartsdata(List<PartItem> partsdata) {
        this.partsdata = partsdata;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setYearname(String yearname) {
        this.yearname = yearname;
    }
}
