/*
 * Holds the trips of one local day under its "yyyy-MM-dd" key. listHistory fills the list that
 * getItems returns in place.
 */
package lib.core.app.blackbox.model;

import java.util.ArrayList;
import java.util.List;

/** The trips saved on one day ("yyyy-MM-dd"). */
public class DataFileGroup {
    public String date;
    public List<DataFileItem> items = new ArrayList<>();

    public DataFileGroup(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public List<DataFileItem> getItems() {
        return items;
    }
}
