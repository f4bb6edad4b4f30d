package app.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import e.h.a.g_2;
import e.h.a.n.i.b_2;
import e.x.a.b.d_2;
import java.util.List;
import lib.diag.app.data.device.DeviceUtil;
import lib.diag.app.data.menu.DiagnosePagerBinder;
import lib.diag.app.home.connect.adapter.ConnectedHomeAdapter;
import app.cert.online.ConnectionManager;
import e.i.v.a.speech.SpeechDataListener;
import app.ui.dialog.MessageTip;
import app.ui.dialog.ProgressLoadingDialog;
import lib.diag.app.util.AppUtils;
import lib.diag.app.util.DialogHelper;
import lib.diag.app.util.NetworkUtils;
import lib.diag.app.util.StringUtils;
import lib.diag.base.util.DensityUtils;
import lib.diag.location.model.LocationInfo;
import lib.diag.net.http.callback.NetworkCallback;

public class HomeMenuController implements SpeechDataListener, NetworkCallback {
    public final int columnCount;
    public final int gridSpacing;
    public static boolean currentSerialNo = false;
    public static boolean heavydutySerialNo = false;

    public final BaseActivity activity;
    public DialogHelper dialogHelper;
    public ConnectionManager dataLoader;
    public LocationInfo imageLoader;
    public ConnectedHomeAdapter connectedAdapter;
    public ProgressLoadingDialog adapterHolder;
    public MessageTip bannerHolder;
    public int pageIndex;
    public Handler handler;
    public GridView gridView;
    public static HomeMenuController instance;
    public String title;
    public boolean hasPendingAction;
    public final int colsTablet;
    public String logTag;
    public final int fourthPageId;

    /**
     * Grid adapter for home menu items. Each item is drawn either as a more item or as a regular
     * item, and the column count is passed to every item's layout params.
     */
    public static class HomeGridAdapter extends BaseAdapter {
        public Context context;
        public List<DiagnosePagerBinder> items;
        public RelativeLayout.LayoutParams itemParams;
        public int columns = 5;

        public HomeGridAdapter(Context ctx) {
            this.context = ctx;
            // -1 is MATCH_PARENT, so the background fills the item in both directions.
            itemParams = new RelativeLayout.LayoutParams(-1, -1);
            itemParams.setMargins(0, 0, 0, 0);
        }

        @Override
        public DiagnosePagerBinder getItem(int i) {
            return items.get(i);
        }

        public List<DiagnosePagerBinder> getItems() {
            return items;
        }

        public void setItems(List<DiagnosePagerBinder> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // An adapter with no list yet reports zero rows, so getView and getItem are never
            // asked for a position before setItems or setItemsSilently.
            return items != null ? items.size() : 0;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        @SuppressLint("NewApi")
        public View getView(int i, View view, ViewGroup viewGroup) {
            DiagnosePagerBinder item = getItem(i);
            // A recycled view is not reused for items that show an animated GIF icon
            RelativeLayout layout = view == null || (item.isMoreItem() && (!StringUtils.isEmpty(item.getIconUrl()) && item.getIconUrl().toLowerCase().endsWith(".gif"))) 
                ? (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.home_page_item_other, null)
                : (RelativeLayout) view;

            // Initialize views
            RelativeLayout container = (RelativeLayout) layout.findViewById(R.id.container);
            RelativeLayout onlyIconArea = (RelativeLayout) layout.findViewById(R.id.only_icon_area);
            RelativeLayout iconArea = (RelativeLayout) layout.findViewById(R.id.icon_area);
            TextView text = (TextView) layout.findViewById(R.id.text);
            TextView tipNum = (TextView) layout.findViewById(R.id.tip_num);
            ImageView icon = (ImageView) layout.findViewById(R.id.icon);
            ImageView newIcon = (ImageView) layout.findViewById(R.id.new_icon);
            ImageView onlyIcon = (ImageView) layout.findViewById(R.id.only_icon);
            // R.id.tip_num is looked up twice, so tipNum2 is the same view as tipNum. The tip
            // resource block below therefore decides the final visibility, and a missing tip
            // resource hides a tip that isShowTip turned on.
            TextView tipNum2 = (TextView) layout.findViewById(R.id.tip_num);
            ImageView otherBg = (ImageView) layout.findViewById(R.id.other_bg);

            // Configure text
            text.setLineSpacing(text.getLineSpacingExtra(), 0.8f);
            // 17 is Gravity.CENTER, which centres the text both horizontally and vertically.
            text.setGravity(17);
            // Padding is reset explicitly in both branches because a recycled layout keeps
            // whatever padding an earlier item set. These values are raw pixels, not dp.
            if (AppUtils.isProductWithTextPadding() || AppUtils.isVariantWithTextPadding()) {
                text.setPadding(0, 10, 0, 10);
            } else {
                text.setPadding(0, 0, 0, 0);
            }
            if (AppUtils.isDarkTheme(context)) {
                text.setTextColor(Color.WHITE);
            }

            // Configure new icon
            newIcon.setVisibility(item.isNew() ? View.VISIBLE : View.GONE);

            // Configure container
            container.setLayoutParams(createItemLayoutParams(context, columns, item.isMoreItem()));

            // Extra container padding for some editions and screens
            if (GDApplication.isPaddedEdition() && (DeviceUtil.isWideScreen() || DeviceUtil.isLargeScreen())) {
                container.setPadding(10, 10, 10, 10);
            }

            if (item.isMoreItem()) {
                // More items replace the padding set above with a top padding of 10dp converted to
                // pixels.
                text.setPadding(0, DensityUtils.dip2px(10.0f), 0, 0);
                // An empty title falls back to the string resource.
                if (StringUtils.isEmpty(item.getTitle())) {
                    text.setText(item.getTextResId());
                } else {
                    text.setText(item.getTitle());
                }

                // Set icon
                if (item.getMoreIconResId() != 0) {
                    icon.setImageResource(item.getMoreIconResId());
                } else if (!StringUtils.isEmpty(item.getIconUrl())) {
                    NetworkUtils.prepareImageView(icon);
                    if (item.getIconUrl().toLowerCase().endsWith(".gif")) {
                        g_2.w(context)
                            .w(item.getIconUrl())
                            .W()
                            .k(b_2.SOURCE)
                            .o(icon);
                    } else {
                        g_2.w(context)
                            .w(item.getIconUrl())
                            .k(b_2.RESULT)
                            .G()
                            .o(icon);
                    }
                } else if (item.getIconResId() != 0) {
                    icon.setImageResource(item.getIconResId());
                }

                otherBg.setBackgroundResource(AppUtils.getAttrResId(context, R.attr.backgroud_homepage_item));
            } else {
                // Regular item layout
                otherBg.setBackgroundResource(AppUtils.getAttrResId(context, R.attr.backgroud_homepage_item));
                otherBg.setLayoutParams(itemParams);

                // Handle tip numbers
                if (tipNum != null) {
                    if (item.isShowTip()) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(20, 20);
                        // Rule 11 is ALIGN_PARENT_RIGHT and -1 is RelativeLayout.TRUE, so the
                        // 20x20 pixel badge sits in the top right corner, 10 pixels in from each
                        // edge.
                        layoutParams.addRule(11, -1);
                        layoutParams.setMargins(0, 10, 10, 0);
                        tipNum.setBackgroundResource(R.drawable.rec);
                        tipNum.setLayoutParams(layoutParams);
                        tipNum.setVisibility(View.VISIBLE);
                    } else {
                        tipNum.setVisibility(View.GONE);
                    }
                }

                if (item.getTipResId() != 0) {
                    tipNum2.setVisibility(View.VISIBLE);
                    tipNum2.setBackgroundResource(item.getTipResId());
                } else {
                    tipNum2.setVisibility(View.GONE);
                }

                // Show only icon or icon with text
                if (item.getTextResId() == 0) {
                    onlyIcon.setImageResource(item.getIconResId());
                    onlyIconArea.setVisibility(View.VISIBLE);
                    iconArea.setVisibility(View.GONE);
                } else {
                    onlyIconArea.setVisibility(View.GONE);
                    iconArea.setVisibility(View.VISIBLE);
                }

                // Icon tint depends on the icon, the edition and the theme
                if (item.getIconResId() == R.drawable.home_page_personal_euro || item.getIconResId() == R.drawable.tools_file_manager_euro) {
                    icon.clearColorFilter();
                } else if (!GDApplication.isDarkIconEdition() && !GDApplication.isDarkIconVariant() && !AppUtils.isLightTheme(context) && !AppUtils.isLightStyle(context)) {
                    if (AppUtils.isDarkTheme(context)) {
                        icon.setColorFilter(android.graphics.Color.parseColor("#FFFFFF"));
                    }
                } else if (item.getIconResId() == R.drawable.home_page_report_euro) {
                    icon.clearColorFilter();
                } else {
                    icon.setColorFilter(android.graphics.Color.parseColor("#3a3b3d"));
                }

                // Larger text for some editions
                if (GDApplication.isLargeTextEdition()) {
                    text.setTextSize(18.0f);
                }

                // Handle remote/online icons
                if (GDApplication.isRemoteIconEdition() && item.getIconSource() == 1) {
                    d_2.m().f(item.getIconUrl(), icon);
                    if (item.getTextResId() != 0) {
                        text.setText(item.getTitle());
                    }
                } else {
                    icon.setImageResource(item.getIconResId());
                    if (item.getTextResId() != 0) {
                        if (GDApplication.isUpperCaseEdition()) {
                            // Uppercasing uses the default locale. The typeface is set each time
                            // so the upper case text has one consistent face.
                            text.setText(context.getString(item.getTextResId()).toUpperCase());
                            text.setTypeface(Typeface.DEFAULT);
                        } else {
                            text.setText(context.getString(item.getTextResId()));
                        }
                    }
                }

                // Smaller text for long labels in some editions
                if (GDApplication.isCompactTextEdition() && text.getText().toString().length() > 25) {
                    text.setTextSize(17.0f);
                }
            }

            return layout;
        }

        /**
         * Unlike setItems this does not call notifyDataSetChanged, so the grid keeps showing the
         * old rows until something else triggers a refresh.
         */
        public void setItemsSilently(List<DiagnosePagerBinder> list) {
            items = list;
        }

        /**
         * Nothing is redrawn here; the new count only reaches items built by later getView calls.
         */
        public void setColumns(int columns) {
            this.columns = columns;
        }
    }
}
