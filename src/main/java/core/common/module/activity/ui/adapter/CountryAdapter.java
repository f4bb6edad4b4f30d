/*
 * Shows a list of country Locales with their display name and code and highlights the row whose
 * code matches selectedCode. A tap stores that row's code and refreshes every row, which moves the
 * highlight. It then posts EVENT_AREA_PICKED with the Locale on the ActivityEvent bus. The
 * selection is kept only as a country code string, compared without regard to case.
 */
package core.common.module.activity.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import app.core.event.bus.EventBus;
import app.core.event.type.ActivityEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of countries, each with its name and code; the selected country is highlighted and a tap
 * selects another and tells the screens the area picked (EVENT_AREA_PICKED on the ActivityEvent
 * channel, with the Locale).
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.ViewHolder> {

    /** The area picked in the country list; its argument is the Locale. */
    public static final int EVENT_AREA_PICKED = 10066329;

    public final Context context;
    public List<Locale> locales;
    /**
     * Held as a code, not a Locale; a null code highlights no row.
     */
    public String selectedCode;

    public CountryAdapter(Context context, List<Locale> locales) {
        this.context = context;
        // The constructor turns null into an empty list, but setData stores null as given, which
        // is why getItemCount checks for null too.
        this.locales = locales == null ? new ArrayList<Locale>() : locales;
    }

    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
        // Rebinds all rows so the old highlight is cleared along with the new one being set.
        notifyDataSetChanged();
    }

    public String getSelectedCode() {
        return selectedCode;
    }

    public void setData(List<Locale> locales) {
        this.locales = locales;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView codeView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_country_name);
            codeView = itemView.findViewById(R.id.tv_country_code);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_country, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Locale locale = locales.get(position);
        holder.nameView.setText(locale.getDisplayCountry());
        holder.codeView.setText(locale.getCountry());
        // Compares without regard to case, so a selectedCode of "de" marks the row of a Locale
        // whose country is "DE".
        boolean selected = locale.getCountry().equalsIgnoreCase(selectedCode);
        holder.itemView.setBackgroundColor(selected ? Color.parseColor("#FFBBDEFB") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates the highlight first, so the list already shows the pick when listeners
                // of the event run.
                setSelectedCode(locale.getCountry());
                EventBus.getInstance(ActivityEvent.class).post(EVENT_AREA_PICKED, locale);
            }
        });
    }

    @Override
    public int getItemCount() {
        return locales == null ? 0 : locales.size();
    }
}
