package lib.shared.app.ui.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The cards of the multitasking screen: one card a page name, showing the page's name in words
 * ("HistoryFragment" reads "History"), all of the same size.
 */
public class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.CardHolder> {
    private final Activity activity;
    private String[] names;
    private int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public static class CardHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public CardHolder(TextView label) {
            super(label);
            this.label = label;
        }
    }

    public CarouselAdapter(Activity activity, String[] names) {
        this.activity = activity;
        this.names = names == null ? new String[0] : names;
    }

    /** The cards' size (px). */
    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    /** The screen goes: the cards are let go. */
    public void release() {
        names = new String[0];
    }

    /** The page's name in words: its class name without Fragment/Activity, split at capitals. */
    public static String labelOf(String pageName) {
        String name = pageName == null ? "" : pageName.replaceAll("(Fragment|Activity)(ForPro|ForThrottle|New)?$", "");
        return name.replaceAll("(?<=[a-z])(?=[A-Z])", " ");
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView card = new TextView(activity);
        card.setGravity(Gravity.CENTER);
        card.setTextSize(20);
        card.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
        return new CardHolder(card);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        holder.label.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
        holder.label.setText(labelOf(names[position]));
    }

    @Override
    public int getItemCount() {
        return names.length;
    }
}
