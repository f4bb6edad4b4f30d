/*
 * Exposes a list of CountryInfo to a spinner: each position indexes the list directly, so getView,
 * getItem and getPhoneCode all read the same entry, and rows are plain TextViews recycled where
 * possible.
 */
package lib.core.app.ui.country.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lib.common.app.network.user.model.CountryInfo;

/**
 * The countries of a spinner of telephone prefixes: each row reads "name (+prefix)".
 */
public class CountryAdapter extends BaseAdapter {
    private final Context context;
    private final List<CountryInfo> countries;

    public CountryAdapter(Context context, List<CountryInfo> countries) {
        this.context = context;
        this.countries = countries;
    }

    /** The telephone prefix of the country at the position (44 for the United Kingdom). */
    public int getPhoneCode(int position) {
        // Position must lie in 0..getCount()-1, or List.get throws.
        return countries.get(position).getPre_code();
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a country if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        CountryInfo country = countries.get(position);
        // A country displayed as Germany with prefix 49 reads "Germany (+49)".
        row.setText(country.getDisplay() + " (+" + country.getPre_code() + ")");
        // Padding is in raw pixels, not scaled by screen density.
        row.setPadding(16, 12, 16, 12);
        return row;
    }
}
