/*
 * Backs an AdapterView of diagnostic menu entries; each row shows an uppercased title, an optional
 * help button and an icon area sized by updateItemLayout. getView recycles rows through a
 * MenuViewHolder kept as the view tag and applies typeface, text size and layout params from
 * adapter state. A help click either hands the entry to CompressorTestUtl or sends a command with
 * the row and menu indices through the DiagnoseSession, chosen by menuId, so setMenuId,
 * setMenuIndex and setSender have to be called before a help button is tapped. filterMenus matches
 * titles by substring, or also by pinyin, on a worker thread and posts the result back through the
 * Handler, where a generation counter drops superseded searches.
 */
package app.caricon;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicMenuBean;
import com.renvenix.diagnosemodule.bean.BasicMenuWithLabelBean;
import com.renvenix.diagnosemodule.bean.CompressorTest.CompressorTestUtl;
import com.renvenix.diagnosemodule.utils.ByteHexHelper;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.NetworkUtils;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.report.IconSelectCallback;
import app.util.AppUtils;
import app.utils.DimenUtils;
import app.core.pro.utils.PinyinHelper;
import app.core.ui.util.DensityUtils;
import app.core.common.util.locale.LocaleUtils;
import app.core.common.prefs.PreferenceStore;

public class MenuAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    public IconSelectCallback callback;

    /**
     * Applied to titles in getView only while non-null and when the device is not set to the
     * system typeface.
     */
    public Typeface typeface;
    /**
     * Icon area params from updateItemLayout: null until it runs with a supported column count,
     * and left at the last supported count otherwise.
     */
    private RelativeLayout.LayoutParams itemParams;
    /**
     * Sent as the last byte of the menu 350 help command. Nothing in this class assigns it after
     * this initialiser, because updateItemLayout uses its own local of the same name.
     */
    private int padding = 0;
    private int columnCount = 5;
    private ArrayList<BasicMenuBean> menus;
    private DiagnoseSession sender;
    /**
     * Encoded into help commands after the row position.
     */
    private int menuIndex;
    /**
     * Selects the help-click action among 149, 330, 340 and 350. It is dereferenced with equals on
     * every help click, so it must be set before one.
     */
    private String menuId;

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setMenuIndex(int menuIndex) {
        this.menuIndex = menuIndex;
    }


    /**
     * Read once when the class is loaded, so a later change to the stored prefix is not seen by
     * this adapter.
     */
    private static String serialNoPrefix = PreferenceStore.getInstance(GDApplication.getAppContext()).getString("serialNo_Prefix");

    /**
     * A field rather than a local: each getView call overwrites it with the holder of the row
     * being bound.
     */
    private MenuViewHolder holder=null;

    /**
     * Handler() binds to the looper of the thread that creates the adapter. Filter results posted
     * with what = 1 therefore reach updateMenus on that thread, which must be the UI thread, unless
     * a newer filter request has been made since.
     */
    private int filterGeneration = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // arg1 is the generation that filterMenus captured for this search; comparing
                    // it with the current counter is how a superseded result is recognised.
                    if (msg.arg1 != filterGeneration) {
                        break;
                    }
                    // The cast matches the ArrayList the worker posted as obj; the worker does not
                    // touch that list after posting it.
                    updateMenus((ArrayList<BasicMenuBean>) msg.obj);
                    break;
            }
        }

    };

    public MenuAdapter(ArrayList<BasicMenuBean> menus, Context context) {
        this.context = context;
        this.menus = menus;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list, which filterMenus stores for empty input, shows no rows.
        return menus == null ? 0 : menus.size();
    }

    @Override
    public Object getItem(int pos) {
        // No null check, so this throws if called while menus is null.
        return menus.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The views hidden here and the title colour depend only on theme and device checks, not
        // on the row, so setting them once per inflated view holds for every reuse.
        if (convertView == null) {
            holder = new MenuViewHolder();
            convertView = inflater.inflate(R.layout.item_sytevex_menu, parent, false);
            holder.titleView = convertView.findViewById(androidx.work.R.id.title);
            holder.helpButton = convertView.findViewById(R.id.helpbt);
            holder.iconView = convertView.findViewById(R.id.caricon);
            if (GDApplication.isBrandlessTheme()||AppUtils.isUnbrandedDevice(context)||AppUtils.isUnbrandedSeries(context)) {
                convertView.findViewById(R.id.diagnostic_for).setVisibility(View.GONE);
                convertView.findViewById(R.id.by_launch).setVisibility(View.GONE);
            }
            if (GDApplication.isBrandlessTheme() || AppUtils.isWhiteTitleDevice(context) || AppUtils.isLargeTitleDevice(context)) {
                holder.titleView.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
            }
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }
        // Checked on every bind because the typeface can be set after views were inflated. Fake
        // bold is added only for the one serial prefix compared here.
        if (typeface != null && !AppUtils.isSystemTypeface(context)) {
            holder.titleView.setTypeface(typeface);
            if ("98569".equals(serialNoPrefix)) {
                holder.titleView.getPaint().setFakeBoldText(true);
            }
        }
        // Compared as the string "1"; any other value, null included, takes the hide branch.
        if ("1".equals(menus.get(position).getHasHelp())) {
            holder.helpButton.setVisibility(View.VISIBLE);
            // The listener captures this row's position but reads menuId, menuIndex, sender and
            // padding when clicked, so their values at click time are sent.
            holder.helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Menu 149 passes only this entry, cast to BasicMenuWithLabelBean, so an entry
                    // of another type throws here.
                    if (menuId.equals("149")) {
                        ArrayList<BasicMenuWithLabelBean> menuWithLabelBeans = new ArrayList<>();
                        menuWithLabelBeans.add((BasicMenuWithLabelBean) menus.get(position));
                        CompressorTestUtl.getInstance().retForMenuWithLabelClick(menuWithLabelBeans, true);
                    } else {
                        // The payload is "1" plus the row position and menuIndex as two hex digits
                        // each, so position 2 with menuIndex 1 gives "10201". The command code
                        // depends on menuId, and ids other than 330, 340 and 350 send nothing.
                        String str = "1" + ByteHexHelper.intToTwoHexString(position) + ByteHexHelper.intToTwoHexString(menuIndex);
                        switch (menuId) {
                            case "330":
                                sender.sendCommand("78", str, 3);
                                break;
                            case "340":
                                sender.sendCommand("77", str, 3);
                                break;
                            case "350":
                                // Menu 350 uses a "01" prefix and appends padding as a third pair,
                                // so the same row gives "01020100".
                                str = "01" + ByteHexHelper.intToTwoHexString(position) + ByteHexHelper.intToTwoHexString(menuIndex) + ByteHexHelper.intToTwoHexString(padding);
                                sender.sendCommand("85", str, 3);
                                break;
                        }
                    }
                }
            });
        } else if (holder.helpButton != null) {
            // Needed because a recycled view may have shown the button for an earlier row.
            holder.helpButton.setVisibility(View.GONE);
        }

        // The icon params are applied only from Android 4.3 on, and only after updateItemLayout
        // has built them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && itemParams != null) {
            holder.iconView.setLayoutParams(itemParams);
        }

        // Size rules below use the raw title length, while the uppercased text is what is
        // displayed.
        String title = menus.get(position).getTitle();
        holder.titleView.setText(title.toUpperCase(Locale.getDefault()));
        // setTextSize(float) takes sp. Titles over 14 characters get 18, those of 10 to 14 get 20,
        // and shorter ones get 22.
        if (NetworkUtils.isAdaptiveTitleSize()) {
            if (title.length() > 14) {
                holder.titleView.setTextSize(18);
            } else if (title.length() > 9) {
                holder.titleView.setTextSize(20);
            } else {
                holder.titleView.setTextSize(22);
            }
        }

        // Checked after the adaptive rule, so where both apply this size wins: a 12-character
        // title ends at 24, not 20.
        if (AppUtils.isLargeTitleDevice(context)) {
            if (title.length() > 15) {
                holder.titleView.setTextSize(20);
            } else {
                holder.titleView.setTextSize(24);
            }
        }
        return convertView;
    }

    public void updateMenus(ArrayList<BasicMenuBean> menus) {
        // Stores the given reference without copying it; null is accepted and shows no rows.
        this.menus = menus;
        notifyDataSetChanged();
    }

    public void updateMenusWithTypeface(ArrayList<BasicMenuBean> menus, Typeface typeface) {
        this.typeface = typeface;
        this.menus = menus;
        this.notifyDataSetChanged();

    }

    public void filterMenus(final ArrayList<BasicMenuBean> menus, final String keyword) {
        // Incremented before any branch, so a pending worker result from an earlier search is
        // dropped even when this call finishes synchronously.
        final int generation = ++filterGeneration;
        // Null or empty input clears the adapter by storing null.
        if (menus == null || menus.isEmpty()) {
            updateMenus(null);
            return;
        }
        // With no keyword the full list is shown at once, without a worker thread.
        if (TextUtils.isEmpty(keyword)) {
            updateMenus(menus);
        } else {
            // Filled only by the worker thread and handed to the Handler once the scan completes.
            final ArrayList<BasicMenuBean> matches = new ArrayList<BasicMenuBean>();
            // A new thread is started for each search. Earlier threads still run to the end, and
            // their results are then dropped by the generation check.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (BasicMenuBean menuBean : menus) {
                        // Chinese titles are also matched by their pinyin and pinyin initials
                        if (LocaleUtils.getLanguage().equalsIgnoreCase("zh") || AppUtils.isPinyinSearch(context)) {
                            String title = menuBean.getTitle();
                            if (!TextUtils.isEmpty(title)) {
                                // Every character listed in this class, newline and space
                                // included, is removed before conversion, so pinyin is built from
                                // the remaining characters.
                                String regEx = "[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c \u3001\uff1f]";
                                Pattern p = Pattern.compile(regEx);
                                Matcher m = p.matcher(title);
                                title = m.replaceAll("").trim();
                                String pinYin = PinyinHelper.toPinyin(title);
                                String shortPinYin = PinyinHelper.toPinyinInitials(title);
                                // In this branch a title is matched only if it yields a non-empty
                                // pinyin or initials string. The pinyin forms are compared
                                // case-insensitively, the stripped title case-sensitively, and the
                                // raw title case-insensitively only when matchesRawTitle holds.
                                if (!TextUtils.isEmpty(pinYin) || !TextUtils.isEmpty(shortPinYin)) {
                                    if (pinYin.toLowerCase().contains(keyword.toLowerCase())
                                            || shortPinYin.toLowerCase().contains(keyword.toLowerCase())
                                            || title.contains(keyword) ||
                                            (NetworkUtils.matchesRawTitle() && (menuBean.getTitle().toLowerCase().contains(keyword.toLowerCase())))) {
                                        matches.add(menuBean);
                                    }
                                }
                            }
                        } else {
                            // Outside pinyin mode a case-insensitive substring test is used, so
                            // keyword "abs" matches a title "ABS System".
                            if (menuBean.getTitle().toLowerCase().contains(keyword.toLowerCase())) {
                                matches.add(menuBean);
                            }
                        }
                    }
                    // arg1 carries this search's generation; the message is handled on the
                    // Handler's looper thread.
                    handler.obtainMessage(1, generation, 0, matches).sendToTarget();

                }
            }).start();
        }
    }


    public void setSender(DiagnoseSession sender) {
        this.sender = sender;
    }

    public void updateItemLayout(int columnCount, View headView) {
        // Stored even when the count is unsupported and the method returns early below.
        this.columnCount = columnCount;
        Resources resources = context.getResources();
        // Pixel value of dp_5, used as the gap only for six columns on narrow-spacing devices.
        int marginLeft = (int) resources.getDimension(R.dimen.dp_5);

        // Gap in pixels: 10dp, or the dp_5 dimension when compact spacing is on.
        int padding = DensityUtils.dpToPx(10F);
        if (GDApplication.isCompactSpacing()) {
            padding = (int) resources.getDimension(R.dimen.dp_5);
        }
        int width = DensityUtils.getScreenSize((Activity) context)[0];

        // When isPadXPro holds, the main padding resource is removed from both sides and one gap
        // is added back.
        if (GDApplication.isPadXPro()) {
            int leftAndRight = resources.getInteger(R.integer.padxpro_main_padding_left_right);
            width = (width - (2 * leftAndRight)) + padding;
        }
        if (headView != null) {
            width -= DensityUtils.dpToPx(DimenUtils.getDimenValue(context, R.dimen.dp_100));
        }
        RelativeLayout.LayoutParams layoutParams;
        int size;
        int height;
        // Icon width is the width minus two outer paddings and n - 1 gaps, divided by n; for
        // example, 6 columns, width 1200 and padding 20 give (1200 - 40 - 100) / 6 = 176.
        // isShortIcon lowers only the height, so the icon area becomes wider than tall.
        switch (columnCount) {
            case 8:
                size = (width - (padding * 2) - (padding * 7)) / 8;
                height = size;
                if (AppUtils.isShortIcon()) {
                    height = size - 30;
                }
                layoutParams = new RelativeLayout.LayoutParams(size, height);
                break;
            case 7:
                size = (width - (padding * 2) - (padding * 6)) / 7;
                height = size;
                if (AppUtils.isShortIcon()) {
                    height = size - 30;
                }
                layoutParams = new RelativeLayout.LayoutParams(size, height);
                break;
            case 6:
                if (AppUtils.isNarrowSpacing(context)) {
                    size = (width - (padding * 2) - (marginLeft * 5)) / 6;
                } else {
                    size = (width - (padding * 2) - (padding * 5)) / 6;
                }
                height = size;
                if (AppUtils.isShortIcon()) {
                    height = size - 60;
                }
                layoutParams = new RelativeLayout.LayoutParams(size, height);
                break;
            case 5:
                size = (width - (padding * 2) - (padding * 4)) / 5;
                height = size;
                if (AppUtils.isShortIcon()) {
                    // With five columns the height loses 60 when isPadXPro holds and 120
                    // otherwise.
                    height = size - (GDApplication.isPadXPro() ? 60 : 120);
                }
                layoutParams = new RelativeLayout.LayoutParams(size, height);
                break;
            case 4:
                size = (width - (padding * 2) - (padding * 3)) / 4;
                height = size;
                if (AppUtils.isShortIcon()) {
                    height = size - 30;
                }
                layoutParams = new RelativeLayout.LayoutParams(size, height);
                break;
            case 3:
                size = (width - (padding * 2) - (padding * 2)) / 3;
                height = size;
                if (AppUtils.isShortIcon()) {
                    height = size - 30;
                }
                layoutParams = new RelativeLayout.LayoutParams(size, height);
                break;
            // Unsupported counts leave the previous itemParams in place.
            default:
                return;
        }
        itemParams = layoutParams;
    }

    public void setCallback(IconSelectCallback callback) {
        this.callback = callback;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }


    public class MenuViewHolder {
        public TextView titleView;
        public ImageView helpButton;
        public RelativeLayout iconView;
    }
}
