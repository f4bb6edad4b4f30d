/*
 * Feeds one vlayout DelegateAdapter section with a grid of square cells that show each entry's
 * uppercased name, optionally preceded by an auto-detect cell at adapter position 0. updateLayout
 * derives cell sizes from the window or screen width and stores them as layout params, which
 * onBindViewHolder then applies, so it has to run before binding for the sizes to take effect.
 * onBindViewHolder maps each position past the header to an entry of the item list and colours
 * cells in a checkerboard from position and columnCount. Highlight mode can override those
 * colours, and clicks go to a CarIconClickListener with the holder's current layout position.
 */
package app.caricon;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.golo.function.GoloFunctionActivity;

import java.util.List;
import java.util.Locale;

import app.util.NetworkUtils;
import lib.common.app.backup.SerialConstants;
import app.util.AppUtils;
import app.utils.DimenUtils;
import app.core.main.util.caricon.CarIconInfo;
import app.core.ui.util.DensityUtils;

public class CarIconAdapter3 extends com.alibaba.android.vlayout.DelegateAdapter.Adapter<CarIconAdapter3.CarIconViewHolder> {
    /**
     * Number of adapter positions: the header slot (1 or 0) plus the item list size. The
     * constructor sets only the header part, so until setItems runs the section shows at most the
     * auto-detect cell.
     */
    private int itemCount = 0;
    private Context context;
    private List<CarIconInfo> items;
    /**
     * When true, onBindViewHolder recolours item cells by soft path and type after the
     * checkerboard pass.
     */
    private boolean highlightMode = false;
    private CarIconClickListener listener;
    private com.alibaba.android.vlayout.LayoutHelper delegate;
    /**
     * Set from the constructor's needHeader argument. When true, position 0 holds the first item
     * and no auto-detect cell is shown; when false, the auto-detect cell takes position 0 and
     * every item shifts by one.
     */
    private boolean noHeader = false;
    /**
     * Read by the checkerboard rule in onBindViewHolder and by CarIconViewHolder to pick the text
     * size. It changes only through setColumnCount, independently of the count passed to
     * updateLayout.
     */
    private int columnCount = 6;
    private int layoutColumns = 6;

    /**
     * Built by updateLayout: wrap-content width with the cell height for the auto-detect cell, and
     * square params for item cells. Both stay null until then, and stay null for a
     * GoloFunctionActivity context, in which case binding keeps the inflated layout's params.
     */
    private RelativeLayout.LayoutParams firstRowParams;
    private RelativeLayout.LayoutParams cellParams;

    public CarIconAdapter3(Context context, com.alibaba.android.vlayout.LayoutHelper delegate, List<CarIconInfo> items, boolean needHeader) {
        this.context = context;
        this.delegate = delegate;
        this.items = items;
        // Only the header slot is counted here; list entries are added to the count in setItems.
        itemCount = needHeader ? 0 : 1;
        noHeader = needHeader;
    }

    public void setListener(final CarIconClickListener listener) {
        this.listener = listener;
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return delegate;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * pos indexes the item list directly, without the header offset that onBindViewHolder applies;
     * a pos at or past the list size throws from List.get.
     */
    public Object getItem(int pos) {
        return items == null || pos < 0 ? null : items.get(pos);
    }

    @Override
    public void onBindViewHolder(final CarIconViewHolder holder, final int position) {
        // The header cell reuses the item layout by showing the auto-detect view and hiding the
        // name and the top icon.
        if (position == 0 && !noHeader) {
            if (firstRowParams != null) {
                holder.autoDetectView.setLayoutParams(firstRowParams);
            }
            holder.autoDetectView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.GONE);
            holder.mainView.setBackgroundResource(R.drawable.matco_caricon_bg_heavy_first_selector);
            holder.topIcon.setVisibility(View.GONE);
        } else {
            // With a null list, item positions keep whatever the recycled view last showed.
            if (items != null) {
                // Adapter position to list index: with the header, position 5 reads items.get(4);
                // without it, items.get(5).
                CarIconInfo info = items.get(position - (noHeader ? 0 : 1));
                // The null check comes before the comparison so that a missing flag hides the icon
                // instead of failing on unboxing.
                if (null != info.getTopFlag() && info.getTopFlag() == 1) {
                    holder.topIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.topIcon.setVisibility(View.GONE);
                }
                String name = info.getName().toUpperCase(Locale.getDefault());
                holder.autoDetectView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.VISIBLE);
                if (cellParams != null) {
                    holder.mainView.setLayoutParams(cellParams);
                }
                holder.nameView.setText(name);
                // checkerboard colouring of the icon grid
                if (!noHeader) {
                    // The dark look is the attribute background with white text. Before position
                    // columnCount - 1 it goes to cells where isEven(position) holds. After that
                    // the row is taken as (position + 1) / columnCount, and when isEven holds for
                    // that row and columnCount is odd, the parity test is inverted. With
                    // columnCount 5, position 9 gives row (9 + 1) / 5 = 2, so if isEven(2) holds,
                    // cell 9 is dark exactly when isEven(9) fails.
                    if (position < columnCount - 1 ? AppUtils.isEven(position)
                            : AppUtils.isEven((position + 1) / columnCount) && !AppUtils.isEven(columnCount) ? !AppUtils.isEven(position)
                            : AppUtils.isEven(position)) {
                        holder.nameView.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
                        holder.mainView.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.car_icon_bg));
                    } else {
                        holder.nameView.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
                        holder.mainView.setBackgroundResource(R.drawable.select_car_icon_bg_matco);
                    }
                } else {
                    // Without the header the row is position / columnCount. When isEven holds for
                    // that row and columnCount is odd, cells with isEven(position) get the dark
                    // look; otherwise cells where it fails do.
                    if (AppUtils.isEven(position / columnCount) && !AppUtils.isEven(columnCount) ? AppUtils.isEven(position) : !AppUtils.isEven(position)) {
                        holder.nameView.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
                        holder.mainView.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.car_icon_bg));
                    } else {
                        holder.nameView.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
                        holder.mainView.setBackgroundResource(R.drawable.select_car_icon_bg_matco);
                    }
                }

                // Breaks the label before its first parenthesis, so "ABC(XY)" shows as "ABC" and
                // "(XY)" on two lines. This second setText replaces the text set above.
                if (name.contains("(")) {
                    name = name.substring(0, name.indexOf("(")) + "\r\n" + name.substring(name.indexOf("("), name.length());
                    holder.nameView.setText(name);
                }

                // Runs after the checkerboard pass, so in highlight mode an entry with an empty
                // soft path gets the empty selector with black text, and an entry whose type
                // equals HIGHLIGHT_TYPE gets the attribute background with white text. Other
                // entries keep their checkerboard colours.
                if (highlightMode && TextUtils.isEmpty(info.getSoftPath())) {
                    holder.mainView.setBackgroundResource(R.drawable.matco_caricon_empty_selector);
                    holder.nameView.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
                } else if (highlightMode && SerialConstants.HIGHLIGHT_TYPE.equals(info.getByType())) {
                    holder.mainView.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.car_icon_bg));
                    holder.nameView.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
                }
            }
        }

        if (null != listener) {
            // Listeners are replaced on every bind and read getLayoutPosition at click time, so a
            // recycled holder reports its current position. That position counts the header slot
            // when one is shown.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    listener.onItemClick(CarIconAdapter3.this, holder.itemView, layoutPosition);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    return listener.onItemLongClick(CarIconAdapter3.this, holder.itemView, layoutPosition);
                }
            });
        }
    }

    @Override
    public CarIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself. The text size is
        // fixed in the holder constructor from the columnCount at creation time.
        return new CarIconViewHolder(LayoutInflater.from(context).inflate(R.layout.caricon_heavy_item, parent, false));
    }

    public void setItems(List<CarIconInfo> items, boolean hasHeader) {
        // Recomputes the count from hasHeader; for example, hasHeader false with 12 entries gives
        // 13 positions. noHeader keeps the constructor's value, so this argument does not move the
        // list offset used in binding.
        itemCount = hasHeader ? 0 : 1;
        if (null != items) {
            itemCount += items.size();
        }
        this.items = items;
        notifyDataSetChanged();
    }

    public void setColumnCount(int columnCount) {
        // Takes effect for cells bound afterwards and for text sizes of holders created
        // afterwards; the adapter is not notified.
        this.columnCount = columnCount;
    }

    public void setHighlightMode(boolean highlight) {
        this.highlightMode = highlight;
    }

    public void updateLayout(int columnCount, View headView) {
        this.layoutColumns = columnCount;
        // Returns before any size is computed, so for this context the params stay null and cells
        // keep the inflated sizes.
        if (context instanceof GoloFunctionActivity) {
            return;
        }
        context.getResources().getDimension(R.dimen.dp_5);
        int padding;
        // Gap between cells in pixels: 10dp on full-HD layouts, otherwise the caricon_spacing
        // dimension value converted as dp.
        if (GDApplication.isFullHdLayout()) {
            padding = DensityUtils.dpToPx(10F);
        } else {
            padding = DensityUtils.dpToPx(DimenUtils.getDimenValue(context, R.dimen.caricon_spacing));
        }
        int width = 0;

        // Side margin in pixels, subtracted once per side below; it is 40 only when both the
        // product check and the application setting allow margins.
        int res = NetworkUtils.isMarginProduct() && GDApplication.isMarginEnabled() ? 40 : 0;
        // From Android N on, when BaseActivity.windowPercent is not 100, the activity window width
        // is used; this cast requires the context to be a BaseActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && BaseActivity.windowPercent != 100) {
            width = ((BaseActivity) context).getWindowWidth();
        }
        // Fallback when no window width was taken: a fixed 1920 on full-HD layouts, otherwise the
        // screen width, which requires an Activity context.
        if (width == 0) {
            if (GDApplication.isFullHdLayout()) {
                width = 1920;
            } else {
                width = DensityUtils.getScreenSize((Activity) context)[0];
            }
        }

        // The head view takes 100dp of the row, so that much is removed from the usable width.
        if (null != headView) {
            width -= DensityUtils.dpToPx(DimenUtils.getDimenValue(context, R.dimen.dp_100));
        }
        // padding is reused to hold the cell side: the width minus both margins and the n - 1
        // gaps, divided by n. For width 1920, no margin and 20px gaps with 6 columns, that is
        // (1920 - 100) / 6 = 303 after integer division. Other column counts leave the previous
        // params in place.
        switch (columnCount) {
            case 7:
                padding = (width - (res * 2) - (padding * 6)) / 7;
                cellParams = new RelativeLayout.LayoutParams(padding, padding);
                firstRowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, padding);
                break;
            case 6:
                padding = (width - (res * 2) - (padding * 5)) / 6;
                cellParams = new RelativeLayout.LayoutParams(padding, padding);
                firstRowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, padding);
                break;
            case 5:
                // At a 67 percent window on Android N and later the plain quotient is used.
                // Otherwise one pixel is added, so width 1920 with 20px gaps gives (1920 - 80) / 5
                // + 1 = 369.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && BaseActivity.windowPercent == 67) {
                    padding = (width - (res * 2) - (padding * 4)) / 5;
                } else {
                    padding = (width - (res * 2) - (padding * 4)) / 5 + 1;
                }
                cellParams = new RelativeLayout.LayoutParams(padding, padding);
                firstRowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, padding);
                break;
        }
    }

    /**
     * Inner class, so the constructor can read the adapter's columnCount and context. Text size is
     * set once here from the sp_20, sp_22 or sp_24 dimension value for 7, 6 or 5 columns, and left
     * at the layout default for any other count.
     */
    public class CarIconViewHolder extends RecyclerView.ViewHolder {
        LinearLayout autoDetectView;
        TextView nameView;
        ImageView topIcon;
        RelativeLayout mainView;

        public CarIconViewHolder(View v) {
            super(v);
            autoDetectView = v.findViewById(R.id.view_caricon_auto_detect);
            nameView = v.findViewById(R.id.tv_car_name);
            topIcon = v.findViewById(R.id.isTop);
            mainView = v.findViewById(R.id.view_main_caricon);
            switch (columnCount) {
                case 7:
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DimenUtils.getDimenValue(context, R.dimen.sp_20));
                    break;
                case 6:
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DimenUtils.getDimenValue(context, R.dimen.sp_22));
                    break;
                case 5:
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DimenUtils.getDimenValue(context, R.dimen.sp_24));
                    break;

            }
        }
    }

    /**
     * pos is the holder's layout position, including the header slot when shown. onItemLongClick's
     * result is returned from the view's long-click handler, so true consumes the event.
     */
    public interface CarIconClickListener {
        void onItemClick(CarIconAdapter3 adapter, View v, int pos);

        boolean onItemLongClick(CarIconAdapter3 adapter, View v, int pos);
    }
}
