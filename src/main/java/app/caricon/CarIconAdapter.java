/*
 * Binds a list of CarIconInfo entries to grid cells that show each software package's logo, name,
 * labels, checkbox and price, with many device and edition styles chosen through AppUtils,
 * GDApplication, LayoutUtils and NetworkUtils flags. Callers give the data through setItems,
 * setItemsAndRefresh, updateItems or filterItems, and size the cells with updateItemLayout or
 * updateFixedItemSize, which store one shared itemParams for every cell. bindCarIconView builds or
 * recycles a cell through the shared holder field and then runs one long pass in which later
 * blocks often overwrite what earlier blocks set, with several early returns for special entries
 * and device styles. Keyword filtering runs on a worker thread and posts its result to uiHandler,
 * which drops results from superseded calls and syncs the select-all button of a hosting
 * BaseActivity. setIdle pauses and resumes the Glide and ImageLoader loads while the grid is
 * dragged.
 */
package app.caricon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForBms;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForMoto;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForReset;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForResetServer;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.data.DataActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnosticSoftwareClearFragment;
import com.renvenix.x431pro.activity.golo.function.GoloFunctionActivity;
import com.renvenix.x431pro.activity.setting.FeedbackActivity;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.locale.LocaleUtils;
import app.diagnose.obdpin.AreaChecker;
import app.core.pro.activity.diagnose.callback.CarIconCallback;
import app.core.client.ui.diagnose.support.AppSyncHelper;
import app.cert.online.SoftwarePurchaseHelper;
import app.util.NetworkUtils;
import lib.common.app.backup.SerialConstants;
import app.data.pay.model.PriceInfo;
import app.util.AppUtils;
import app.core.pro.utils.CarIconTextHelper;
import app.core.pro.utils.LayoutUtils;
import app.core.pro.utils.PinyinHelper;
import app.core.main.util.SerialCheckHelper;
import app.util.StringUtils;
import app.core.main.util.caricon.CarIconInfo;
import app.core.text.util.KeyUtils;
import app.core.ui.util.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Grid adapter for vehicle software entries. Most layout params, the current item and the current
 * view holder live in fields shared by all cells, so a value set while binding one cell can still
 * be in place when the next cell is bound.
 */
@SuppressLint("DefaultLocale")
public class CarIconAdapter extends BaseItemAdapter implements CarIconDataSource, CarIconCallback {
    /**
     * Created empty by initLayoutDefaults only when purchasing is enabled and stays null
     * otherwise. bindCarIconView shows the cart icon for an entry whose soft key maps to the
     * string "1" here, and checks for null before reading.
     */
    public Map<String, String> flagMap;
    /**
     * Used for resources, preferences and instanceof checks on the host. updateItemLayout and
     * updateFixedItemSize cast it to Activity on some paths, so a context that is not an Activity
     * must not reach those paths.
     */
    public Context context;
    public int columns = 5;
    /**
     * Item of the cell being bound. getItemViewType stores it as a side effect, and
     * bindCarIconView reads it before reloading it from its own position, so this one slot is
     * shared by both methods.
     */
    public CarIconInfo currentItem;
    /**
     * Hosting fragment, possibly null. Its concrete class selects styles (reset, moto, BMS,
     * software clear), and when set it is the lifecycle owner passed to Glide.
     */
    public Fragment fragment;
    /**
     * Scratch slot for the last file URI built while loading a logo. Each logo path rebuilds it
     * before use, so it carries no meaning between cells.
     */
    public String iconUri;
    public boolean isHidden = false;
    /**
     * Read together with AppUtils.isRedHomeStyle: when both are true, red-icon devices draw the
     * "red_icon_" drawable of the package instead of the "icon_" one.
     */
    public boolean isRedIconMode = false;
    /**
     * The list the grid shows. setItems stores the caller's list object itself after reordering
     * it, so later changes made by the caller show up here. It may be null, which getCount reports
     * as zero rows.
     */
    public List<CarIconInfo> items;
    /**
     * Built from the context in the first constructor and used only to inflate itemLayoutId when
     * no recycled cell is given.
     */
    public LayoutInflater inflater;
    /**
     * Holder of the cell currently being bound, replaced on every bindCarIconView call.
     * resetLineSpacing works on this field, so it is only meaningful during a bind.
     */
    public CarIconViewHolder holder;
    public GridView gridView;
    /**
     * Cell size shared by every cell, built by updateItemLayout or updateFixedItemSize. It stays
     * null until one of them runs, and bindCarIconView then leaves the inflated size untouched.
     */
    public RelativeLayout.LayoutParams itemParams;
    public RelativeLayout.LayoutParams iconParams;
    /**
     * Checkbox params pinned to the parent's right edge. The heavy-duty constructor builds them on
     * selectable devices; the throttle layout zeroes their margins on large screens, which changes
     * them for every cell that shares them.
     */
    public RelativeLayout.LayoutParams rightIconParams;
    /**
     * Params of the hide icon, built by initHideParams from the window split and screen flags;
     * null until that runs.
     */
    public RelativeLayout.LayoutParams hideParams;
    /**
     * Right-aligned wrap-content params for the checkbox in the throttle layout, rebuilt by each
     * initLayoutDefaults call on such devices.
     */
    public RelativeLayout.LayoutParams throttleParams;
    /**
     * Layout inflated for new cells. The first constructor picks it from device flags, and the
     * other constructors overwrite it with the resource id they are given.
     */
    public int itemLayoutId;
    public CarIconClickListener listener;
    /**
     * Read only in the software-clear fragment branch of the heavy-duty code: when false, entries
     * whose soft path does not contain their package id lose the checkbox.
     */
    public boolean isSelectable = true;
    public float density;
    public String serialNo;
    public String customTitle = "2";
    public boolean isEditMode = false; // 是否处编辑模式
    public boolean isPlaceholderMode = false; // 是否显示placeholder
    /**
     * Page kind given by the four-argument constructor. The value 2 forces a 210 px row height in
     * the red-name style and turns the gradient-name style off.
     */
    public int pageType = 0;
    /**
     * Whether English names and logos are shown instead of the local-name view. It is recomputed
     * by the first constructor, setItemsAndRefresh and updateItems from device, edition and
     * language; when useSimpleLayout is on, bindCarIconView overwrites it with the current item's
     * download state, and that value carries into later cells until it is recomputed.
     */
    public boolean showCarNames = false;
    /**
     * Copy of showCarNames taken at each recompute. It does not change per cell, which is why it,
     * and not showCarNames, gates the per-cell overwrite in bindCarIconView.
     */
    public boolean useSimpleLayout = false;
    /**
     * Compact mode set by setCompact. It takes effect at the next updateItemLayout or bind, since
     * the setter does not refresh the grid.
     */
    public boolean isCompact;
    /**
     * Logos for the gradient-name style, indexed by position % 12. It starts empty, so it must
     * hold at least 12 entries before a cell in that style is bound.
     */
    public int[] iconResIds = new int[0];
    /**
     * Red-style logo edge passed to LayoutParams. initLayoutDefaults recomputes it as the
     * dimension in pixels divided by density, e.g. 80 px at density 2.0 gives 40.
     */
    public int iconSizeDp = 40;
    /**
     * Sequence number of the latest filterItems call, bumped on the calling thread and compared in
     * uiHandler. A worker thread carries the number it started with, so the handler can tell
     * whether that worker's result is still current.
     */
    private int filterSeq = 0;
    /**
     * Handler made with the no-argument constructor, so it binds to the Looper of the thread that
     * builds the adapter. That thread must therefore have a Looper, and filter results are
     * delivered on it.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled, and its obj must be a List<CarIconInfo> (unchecked cast).
            // Any other message, or a filter result from a call that a newer one replaced, is ignored.
            if (msg.what == 1 && (msg.arg1 == 0 || msg.arg1 == filterSeq)) {
                // When the serif font is enabled the typeface is loaded from assets again on every
                // accepted message and stored globally. New cells pick up
                // GDApplication.carTypeface when they are created.
                if (LayoutUtils.isSerifFontEnabled()) {
                    GDApplication.carTypeface = Typeface.createFromAsset(context.getAssets(),
                            "fonts/SOURCEHANSERIFSC-HEAVY.OTF");
                }
                List<CarIconInfo> mList = (List<CarIconInfo>) msg.obj;
                // gridView is set only by the heavy-duty constructor; there an empty filter result
                // hides the whole grid and any other result shows it again.
                if (gridView != null) {
                    if (mList.size() == 0) {
                        gridView.setVisibility(View.GONE);
                    } else {
                        gridView.setVisibility(View.VISIBLE);
                    }
                }
                // Stores the filtered list as the items and recomputes the name flags, without
                // reloading local names as setItemsAndRefresh does.
                updateItems(mList, GDApplication.carTypeface);
                // The select-all title button is synced only for CarIconFragmentForBms inside a
                // BaseActivity, and only in edit mode or for heavy-duty serials.
                if ((isEditMode || heavydutySerialNo) && fragment
                        != null && fragment instanceof CarIconFragmentForBms
                        && context instanceof BaseActivity) {
                    // size counts the entries that can be selected and i counts the checked ones;
                    // the button reads "unselect" only when every selectable entry is checked.
                    int size = mList.size();
                    int i = 0;
                    for (int j = 0; j < mList.size(); j++) {
                        if (mList.get(j).isChecked()) {
                            i++;
                        }
                        // Inside CarIconActivity the DEMO and ECUAID entries cannot be selected,
                        // so each one is taken off size.
                        if (context instanceof CarIconActivity) {
                            if ("DEMO".equals(mList.get(j).getSoftPackageId().toUpperCase())
                                    || "ECUAID".equalsIgnoreCase(mList.get(j).getSoftPackageId())) {
                                size -= 1;
                            }
                        }
                    }
                    // In edit mode the fragment's selection state is updated and two more entries
                    // are taken off size. Example: 10 entries with one DEMO on CarIconActivity in
                    // edit mode give size 10 - 1 - 2 = 7, and 7 checked entries switch the button
                    // to "unselect".
                    if (isEditMode) {
                        ((CarIconFragmentForBms) fragment).updateSelectionState(mList);
                        size -= 2;
                    }
                    // With no selectable entries left the button is reset to "select" and
                    // disabled, so select-all cannot act on an empty set.
                    if (size > 0) {
                        if (i > 0 && size == i) {
                            // 所有的型号都被选中
                            ((BaseActivity) context).setButtonTextRes(0,
                                    R.string.common_unselect);
                            ((BaseActivity) context).setButtonState(0, true);
                        } else {
                            ((BaseActivity) context).setButtonTextRes(0,
                                    R.string.common_select);
                            ((BaseActivity) context).setButtonState(0, false);
                        }
                        ((BaseActivity) context).setButtonEnabledState(0,
                                true);
                    } else {
                        ((BaseActivity) context).setButtonTextRes(0,
                                R.string.common_select);
                        ((BaseActivity) context).setButtonState(0, false);
                        ((BaseActivity) context).setButtonEnabledState(0,
                                false);
                    }
                }
            }
        }
    };
    /**
     * Read only by updateItemLayout: for 2 columns it takes 500 px and for 3 columns in the large
     * layout 360 px off the width before dividing.
     */
    public boolean isWide = false;
    public final int modeNone = 0;
    public final int modeSingle = 1, modeDouble = 2;
    public boolean isFixedGrid = false; // 车系界面是否使用固定格子的样式展示
    /**
     * Keyed by KeyUtils.toKey of the package id; bindCarIconView hides the price when the map is
     * null or has no entry for that key.
     */
    public Map<String, PriceInfo> priceMap; // 价格
    /** Set by the heavy-duty constructor: the grid shows heavy-duty software, which widens the cells. */
    public boolean heavydutySerialNo;
    /**
     * Computed once from the serial number in the first constructor. When true, bindCarIconView
     * hides the vendor labels and, outside the reset and fixed-grid styles, swaps the name for a
     * "_icon_dr" drawable when one exists.
     */
    public boolean isSpecialSerial;
    /**
     * Computed once in the first constructor and read by initHideParams and the checkbox and
     * text-size code. It is in place before the heavy-duty constructor calls initHideParams, since
     * that constructor runs this(ctx) first.
     */
    public boolean isLargeScreen;
    /**
     * Static, so it is read from preferences once for the whole process; a later change to the
     * stored value is not seen. Compared with a fixed prefix to pick bold names and the Hong Kong
     * logo margin.
     */
    public static String serialNoPrefix = PreferenceStore.getInstance(GDApplication.getAppContext()).getString("serialNo_Prefix");
    /**
     * Vertical gradient over 20 px, mirrored past that range, painted on carNameEn in the gradient
     * and large-logo styles. The two ints are packed ARGB start and end colors.
     */
    public LinearGradient mLinerGradient = new LinearGradient(0, 0, 0, 20, -1118482, -6250336, Shader.TileMode.MIRROR);

    /**
     * ImageLoader options: the unknown-logo drawable for empty or failed URIs, with memory and
     * disk caching off, so each display reads the file again.
     */
    public DisplayImageOptions imageOptions;

    /**
     * Base constructor that every other constructor calls first. It loads the serial number, which
     * becomes "" when absent so the later startsWith tests never meet null.
     */
    public CarIconAdapter(Context ctx) {
        this.serialNo = PreferenceStore.getInstance(ctx).getString("serialNo");
        if (this.serialNo == null) {
            this.serialNo = "";
        }
        this.context = ctx;
        imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_golo_logo_unknow).showImageOnFail(R.drawable.ic_golo_logo_unknow).cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).build();
        // Names are shown only on devices that are not customized, or whose customized serial
        // starts with the tested prefix, outside the customized edition, and for non-Chinese
        // languages unless the device asks for English names. Example: a plain device in English
        // gives true, and the same device in Chinese gives false unless showsEnglishName is true.
        this.showCarNames = (!AppUtils.isCustomizedDevice(this.context) || AppUtils.isCustomizedSerialDevice(this.context))
                && (!AppUtils.isCustomizedSerialDevice(this.context) || serialNo.startsWith("98519"))
                && !GDApplication.isCustomizedEdition()
                && (!LocaleUtils.getLanguage().equalsIgnoreCase("zh") || AppUtils.showsEnglishName(this.context));
        this.useSimpleLayout = this.showCarNames;
        inflater = LayoutInflater.from(this.context);
        // The customized tests come first, so a customized device uses the customized layout even
        // when it is also an alternate-icon device; otherwise the alternate-icon layout is chosen,
        // and the Glide layout is the default.
        itemLayoutId = (AppUtils.isCustomizedDevice(this.context) && !AppUtils.isCustomizedSerialDevice(this.context))
                || (AppUtils.isCustomizedSerialDevice(this.context) && !serialNo.startsWith("98519"))
                || GDApplication.isCustomizedEdition()
                ? R.layout.diagnose_caricon_item_customized
                : AppUtils.isAltIconDevice(this.context) ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide;
        // Needs context to be set, which is why it runs after the assignment above. The other
        // constructors call it again after changing itemLayoutId.
        initLayoutDefaults();
        // Both flags are set after initLayoutDefaults and before any subclass constructor body, so
        // initHideParams in the heavy-duty constructor already sees isLargeScreen.
        this.isSpecialSerial = SerialCheckHelper.isSpecialSerial(this.serialNo);
        this.isLargeScreen = NetworkUtils.isLargeScreen();
    }

    /**
     * Same as the base constructor but with a given fragment and layout; initLayoutDefaults runs a
     * second time, which replaces flagMap and throttleParams with new objects.
     */
    public CarIconAdapter(Context ctx, Fragment fg, int resId) {
        this(ctx);
        this.fragment = fg;
        this.itemLayoutId = resId;
        initLayoutDefaults();
    }

    /**
     * Like the three-argument constructor, plus pageType, which changes the red-name row height
     * and turns the gradient style off when it is 2.
     */
    public CarIconAdapter(Context ctx, Fragment fg, int resId, int pageType) {
        this(ctx);
        this.fragment = fg;
        this.itemLayoutId = resId;
        this.pageType = pageType;
        initLayoutDefaults();
    }

    /**
     * Heavy-duty constructor. It keeps gridView so filter results can hide an empty grid, and it
     * sets heavydutySerialNo, which widens cell sizes and turns on the checkbox paths.
     */
    public CarIconAdapter(Context ctx, Fragment fg, boolean heavyduty, int resId, GridView gridView) {
        this(ctx);
        this.gridView = gridView;
        this.fragment = fg;
        this.heavydutySerialNo = heavyduty;
        this.itemLayoutId = resId;
        // Checkbox and hide-icon params are built only on selectable devices, so iconParams,
        // rightIconParams and hideParams stay null elsewhere and the bind code skips them.
        if ((AppUtils.isSelectableDevice(ctx))) {
            // On alternate-icon large screens the checkbox is a fixed 30 by 30 px; otherwise it
            // wraps its drawable.
            this.iconParams = new RelativeLayout.LayoutParams(AppUtils.isAltIconDevice(context) && this.isLargeScreen ? 30 : LayoutParams.WRAP_CONTENT, AppUtils.isAltIconDevice(context) && this.isLargeScreen ? 30 : LayoutParams.WRAP_CONTENT);
            this.rightIconParams = new RelativeLayout.LayoutParams(this.isLargeScreen ? 25 : 30, this.isLargeScreen ? 25 : 30);
            this.rightIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if (GDApplication.isMultiSelectEdition()) {
                rightIconParams.setMargins(10, 10, 10, 10);
            } else {
                rightIconParams.setMargins(5, 5, 5, 5);
            }
            // The shared home-page margin is used unless the device has a name area or throttle
            // layout without the default-margin flag, in which case a fixed 20 px margin applies.
            if ((!AppUtils.isNameAreaDevice(ctx) && !AppUtils.isThrottleLayout()) || AppUtils.isDefaultMarginDevice(ctx)) {
                int margin = LayoutUtils.getDimenValue(this.context, R.dimen.home_page_item_margin_value);
                iconParams.setMargins(margin, margin, margin, margin);
            } else {
                iconParams.setMargins(20, 20, 20, 20);
            }
            // The lite layout puts the checkbox at the bottom with 10 px margins and replaces the
            // margins set just above; other layouts put it at the right edge.
            if (LayoutUtils.isLiteLayout()) {
                this.iconParams.setMargins(10, 10, 10, 10);
                this.iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                this.iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            // Must run after isLargeScreen is known, which this(ctx) guarantees.
            initHideParams();
        }
        initLayoutDefaults();
    }

    /**
     * Replaces the view's params entirely with a fixed size and 10 px margins, so any rules it had
     * in its RelativeLayout parent are dropped.
     */
    public final void setIconSize(ImageView view, int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.setMargins(10, 10, 10, 10);
        view.setLayoutParams(params);
    }

    /**
     * Redraws at once because the edit flag changes backgrounds and checkbox visibility in every
     * cell.
     */
    public void setEditMode(boolean is) {
        isEditMode = is;
        notifyDataSetChanged();
    }

    public void setListener(CarIconClickListener l) {
        listener = l;
    }

    /**
     * Only stores the flag; cell sizes change at the next updateItemLayout call and styles at the
     * next bind.
     */
    public void setCompact(boolean compact) {
        this.isCompact = compact;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setSelectable(boolean selectable) {
        this.isSelectable = selectable;
        notifyDataSetChanged();
    }

    /**
     * Stores the red-icon flag read during binding; the title is only stored here.
     */
    public void setCustomTitle(boolean isRedIconMode, String title) {
        this.isRedIconMode = isRedIconMode;
        this.customTitle = title;
    }

    /**
     * Reorders the given list in place before keeping it, so the caller's own list changes order
     * too. A null list is accepted and shows as an empty grid.
     */
    public void setItems(List<CarIconInfo> items) {
        moveSpecialItemsToEnd(items);
        this.items = items;
    }

    public void setHidden(boolean hidden) {
        this.isHidden = hidden;
    }

    public void setPlaceholderMode(boolean placeholderMode) {
        this.isPlaceholderMode = placeholderMode;
    }

    /**
     * Only stores the count. itemParams still holds the old size until updateItemLayout or
     * updateFixedItemSize runs, and bindCarIconView also reads columns to choose styles.
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }

    /**
     * Computes itemParams for the given column count from the usable window width minus edge
     * padding and the gaps between cells. targetView is not bound here; a non-null value only
     * signals that a side panel takes part of the width, and objs[0], when given, is that panel's
     * share as a Float.
     */
    public void updateItemLayout(int columns, View targetView, Object... objs) {
        this.columns = columns;
        // Used only by the name-area case of six columns.
        int dp5 = (int) context.getResources().getDimension(
                R.dimen.dp_5);
        // Gap between cells: 10 dp in the reset edition, otherwise the caricon_spacing dimension
        // converted from dp.
        int spacing;
        if (GDApplication.isResetEdition()) {
            spacing = DensityUtils.dpToPx(10f);
        } else {
            spacing = DensityUtils.dpToPx(
                    LayoutUtils.getDimenValue(context, R.dimen.caricon_spacing));
        }
        // Edge padding starts equal to the gap; wide-padding multi-select builds fix it at 40 px.
        int padding = spacing;
        if (NetworkUtils.isWidePadding() && GDApplication.isMultiSelectEdition()) {
            padding = 40;
        }
        // The compact edition overrides both values: the gap becomes the dp_5 dimension and the
        // padding 40 px.
        if (GDApplication.isCompactEdition()) {
            spacing = (int) context.getResources().getDimension(R.dimen.dp_5);
            padding = 40;
        }

        // 0 means the width is not known yet; the fallback below fills it.
        int screenWidth = 0;

        // In split-window mode on Android N and later the activity's own window width is used,
        // since the display is wider than the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (BaseActivity.windowPercent != 100) {
                if (context instanceof BaseActivity) {
                    screenWidth = ((BaseActivity) context).getWindowWidth();
                }
            }
        }
        // Compact mode always takes the window width. Any other BaseActivity keeps the
        // split-window value, which stays 0 at full screen; other contexts are cast to Activity
        // and use the full screen width.
        if (isCompact && context instanceof BaseActivity) {
            screenWidth = ((BaseActivity) context).getWindowWidth();
        } else if (context instanceof BaseActivity) {
            // keep same with diagnose pad
        } else {
            screenWidth = DensityUtils.getScreenSize((Activity) context)[0];
        }

        // Fallback when nothing above gave a width: the reset edition outside the large layout
        // assumes 1920 px, and everything else reads the screen size.
        if (screenWidth == 0) {
            if (GDApplication.isResetEdition() && !LayoutUtils.isLargeLayout()) {
                screenWidth = 1920;
            } else {
                screenWidth = DensityUtils.getScreenSize((Activity) context)[0];
            }
        }

        // The pad-pro edition removes its left and right page padding and adds one gap back.
        // Example: 1920 - 2 * 40 + 20 = 1860 for 40 px padding and a 20 px gap.
        if (GDApplication.isPadProEdition()) {
            screenWidth = screenWidth
                    - context.getResources().getInteger(R.integer.padxpro_main_padding_left_right) * 2
                    + spacing;
        }

        // With a ratio the panel takes that share of the width, e.g. 0.25 of 1600 leaves 1200;
        // otherwise a 100 dp side toolbar is subtracted.
        if (targetView != null) {
            if ((NetworkUtils.isVersionShown(context) || LayoutUtils.isLargeLayout()) && objs != null && objs.length > 0) {
                float rightViewRatio = (Float) objs[0];
                screenWidth = (int) (screenWidth - rightViewRatio * screenWidth);
            } else {
                screenWidth = screenWidth - DensityUtils.dpToPx(LayoutUtils.getDimenValue(context, R.dimen.dp_100));// 100:侧边工具栏宽度
            }
        }
        // Local flag, distinct from the isResetOrMoto() method. It is true for reset or moto
        // fragments, for the large layout with a fragment, or for the large layout in compact
        // mode, and it makes the cells short and wide.
        boolean isResetOrMoto = (fragment != null && (isResetOrMoto() || LayoutUtils.isLargeLayout()))
                || (LayoutUtils.isLargeLayout() && isCompact);
        // The standard formulas apply unless a title-color device is in compact mode, which uses
        // the simpler gap-only formulas further down.
        if (!AppUtils.isTitleColorDevice(context) || !isCompact) {
            switch (columns) {
                // One column is sized as half the width. Example: with screenWidth 1920,
                // dpToPx(30) = 60 and not heavy duty, width = (1920 - 120 - 40 - 40) / 2 = 860,
                // and a reset or moto cell is 860 / 3 + 20 = 306 high.
                case 1: {
                    int width = (screenWidth - DensityUtils.dpToPx(30f) * 2 - 40 - (heavydutySerialNo ? 0 : 40)) / 2;
                    Logger.debug("tkm", "width=" + width);
                    this.itemParams = new RelativeLayout.LayoutParams(
                            width,
                            isResetOrMoto ? (width / 3 + 20) : width);
                    break;
                }
                // Two columns: the wide, large-layout and reset-or-moto variants each use their
                // own margins, and the last branch uses padding and spacing.
                case 2:
                    if (isWide) {
                        int width = (screenWidth - DensityUtils.dpToPx(30f) * 2 - 500 - (heavydutySerialNo ? 0 : 40)) / 2;
                        Logger.debug("tkm", "width2=" + width);
                        this.itemParams = new RelativeLayout.LayoutParams(
                                width,
                                isResetOrMoto ? (width / 3 + 20) : width);
                    } else if (LayoutUtils.isLargeLayout()) {
                        int width = (screenWidth - DensityUtils.dpToPx(30f) * 2 - 40 - (heavydutySerialNo ? 0 : 40)) / 2;
                        this.itemParams = new RelativeLayout.LayoutParams(
                                width,
                                isResetOrMoto ? (width / 3 + 20) : width);

                    } else if (isResetOrMoto()) {
                        // Reset and moto screens use 5 dp on both edges and between cells instead
                        // of padding and spacing; a short cell is half as high as it is wide.
                        int scaled = DensityUtils.dpToPx(5f);
                        int width = (screenWidth - (isResetOrMoto ? scaled : padding) * 2
                                - (heavydutySerialNo ? 0 : (isResetOrMoto ? scaled : spacing) * 2)) / 2;
                        this.itemParams = new RelativeLayout.LayoutParams(
                                width,
                                isResetOrMoto ? (width / 2) : width);
                    } else {
                        // Column count taken from a dimension resource and truncated to int; it
                        // decides below whether reset-icon cells are shortened.
                        int column = (int) context.getResources().getDimension(
                                R.dimen.caricon_count);
                        // The simple reset edition on the reset fragment divides by 1, so a single
                        // cell fills the row.
                        int width = (screenWidth - padding
                                - (heavydutySerialNo
                                && GDApplication.isMultiSelectEdition() ? 0
                                : spacing))
                                / ((GDApplication.isSimpleResetEdition() && fragment instanceof CarIconFragmentForReset) ? 1 : 2);
                        // Short-item layouts, and reset-icon editions on reset screens whose
                        // resource count is 3 outside Hong Kong, make the cell 30 px shorter than
                        // wide.
                        this.itemParams = new RelativeLayout.LayoutParams(
                                width,
                                AppUtils.isShortItemLayout()
                                        || (GDApplication.isResetIconEdition() && isResetOrMoto && column == 3 && !NetworkUtils.isHongKongRegion())
                                        ? width - 30 : width);
                    }
                    break;
                // Three columns. Example for the last branch: screenWidth 1920 with padding and
                // spacing 20 gives (1920 - 40 - 40) / 3 = 613 px per cell.
                case 3:
                    if (LayoutUtils.isLargeLayout()) {
                        // The large layout takes 360 px off when wide, then 30 dp on each side and
                        // 80 px (plus 80 more unless heavy duty) before dividing by 3.
                        int width = ((isWide) ? (screenWidth - 360) : screenWidth) - DensityUtils.dpToPx(30f) * 2 - 80 - (heavydutySerialNo ? 0 : 80);
                        width /= 3;
                        this.itemParams = new RelativeLayout.LayoutParams(
                                width,
                                isResetOrMoto ? (width / (LayoutUtils.isLiteLayout() ? 2 : 3) + 20) : width);
                    } else if (isResetOrMoto()) {
                        int scaled = DensityUtils.dpToPx(5f);
                        int width = (screenWidth - (isResetOrMoto ? scaled : padding) * 2
                                - (heavydutySerialNo ? 0 : (isResetOrMoto ? scaled : spacing) * 2)) / 3;
                        this.itemParams = new RelativeLayout.LayoutParams(
                                width,
                                isResetOrMoto ? (width / (LayoutUtils.isLargeLayout() ? 3 : 2)) : width);
                    } else {
                        int column = (int) context.getResources().getDimension(
                                R.dimen.caricon_count);
                        int width = (screenWidth - padding * 2 - (heavydutySerialNo && GDApplication.isMultiSelectEdition() ? 0
                                : spacing * 2))
                                / ((GDApplication.isSimpleResetEdition() && fragment instanceof CarIconFragmentForReset) ? 2 : 3);
                        // In a one-third window a short-item layout adds 30 px to the height
                        // instead of taking 30 off.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && BaseActivity.windowPercent == 33) {
                            this.itemParams = new RelativeLayout.LayoutParams(width,
                                    AppUtils.isShortItemLayout() ? width + 30
                                            : ((GDApplication.isResetIconEdition() && isResetOrMoto && column == 4 && !NetworkUtils.isHongKongRegion()) ? width - 30 : width));
                        } else {
                            this.itemParams = new RelativeLayout.LayoutParams(width,
                                    AppUtils.isShortItemLayout()
                                            || (GDApplication.isResetIconEdition() && isResetOrMoto && column == 4 && !NetworkUtils.isHongKongRegion())
                                            ? width - 30 : width);
                        }
                    }
                    break;
                // Four columns. Example: screenWidth 1920, padding 20 and spacing 20 give itemW =
                // 1880 and itemSize = (1880 - 60) / 4 = 455.
                case 4: {
                    int itemW = screenWidth - padding * 2;
                    int itemSize = (itemW - (heavydutySerialNo && GDApplication.isMultiSelectEdition() ? 0 : spacing * 3)) / 4;
                    // Red-icon devices ignore the gaps and split the padded width evenly.
                    if (AppUtils.isRedIconDevice(context)) {
                        itemSize = itemW / 4;
                    }
                    // In a half-screen window cells are always square.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && BaseActivity.windowPercent == 50) {
                        this.itemParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
                    } else {
                        this.itemParams = new RelativeLayout.LayoutParams(itemSize, AppUtils.isShortItemLayout() ? itemSize - 30 : itemSize);
                    }
                    break;
                }
                // Five columns. Example: (1920 - 40 - 80) / 5 + 1 = 361 px outside a two-thirds
                // window; the extra pixel is not added inside one.
                case 5:
                    int itemWidth;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && BaseActivity.windowPercent == 67) {
                        itemWidth = (screenWidth - padding * 2 - (heavydutySerialNo && GDApplication.isMultiSelectEdition() ? 0 : spacing * 4)) / 5;
                        this.itemParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
                    } else {
                        itemWidth = (screenWidth - padding * 2 - (heavydutySerialNo && GDApplication.isMultiSelectEdition() ? 0
                                : spacing * 4)) / 5 + 1;
                        this.itemParams = new RelativeLayout.LayoutParams(
                                itemWidth,
                                AppUtils.isShortItemLayout() ? itemWidth - (GDApplication.isPadProEdition() || isLargeScreen ? 60
                                        : 120) : itemWidth);
                    }
                    break;
                // Six columns: name-area devices use five dp_5 gaps, red-icon devices no gaps, and
                // others five spacing gaps, which heavy-duty multi-select builds drop.
                case 6: {
                    int itemW;
                    if (AppUtils.isNameAreaDevice(context)) {
                        itemW = (screenWidth - padding * 2 - dp5 * 5) / 6;
                    } else if (AppUtils.isRedIconDevice(context)) {
                        itemW = (screenWidth - padding * 2) / 6;
                    } else {
                        itemW = (screenWidth - padding * 2 - (heavydutySerialNo && GDApplication.isMultiSelectEdition() ? 0
                                : spacing * 5)) / 6;
                    }
                    this.itemParams = new RelativeLayout.LayoutParams(itemW, AppUtils.isShortItemLayout() ? itemW - (isLargeScreen ? 30 : 60) : itemW);
                    break;
                }
                // Seven and eight columns follow the same pattern with six and seven gaps.
                case 7: {
                    int itemW = (screenWidth - padding * 2 - (heavydutySerialNo && GDApplication.isMultiSelectEdition() ? 0
                            : spacing * 6)) / 7;
                    this.itemParams = new RelativeLayout.LayoutParams(itemW, AppUtils.isShortItemLayout() ? itemW - 30 : itemW);
                    break;
                }
                case 8: {
                    int itemW = (screenWidth - padding * 2 - (heavydutySerialNo && GDApplication.isMultiSelectEdition() ? 0
                            : spacing * 7)) / 8;
                    this.itemParams = new RelativeLayout.LayoutParams(itemW, AppUtils.isShortItemLayout() ? itemW - 30 : itemW);
                    break;
                }
                // Any other column count leaves itemParams as it was, which may still be null.
                default:
                    break;
            }
        } else {
            // Compact title-color formulas use spacing both as the edge margin and as the gap.
            // Example for 4 columns: (1920 - 40 - 60) / 4 = 455 with spacing 20; counts outside 4
            // to 7 leave itemParams unchanged.
            switch (columns) {
                case 4: {
                    int itemW = (screenWidth - spacing * 2 - spacing * 3) / 4;
                    this.itemParams = new RelativeLayout.LayoutParams(itemW, AppUtils.isShortItemLayout() ? itemW - 60 : itemW);
                    break;
                }
                case 5: {
                    int itemW;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && BaseActivity.windowPercent == 67) {
                        itemW = (screenWidth - spacing * 2 - spacing * 4) / 5;
                        this.itemParams = new RelativeLayout.LayoutParams(itemW, itemW);
                    } else {
                        itemW = (screenWidth - spacing * 2 - spacing * 4) / 5 + 1;
                        this.itemParams = new RelativeLayout.LayoutParams(itemW,
                                AppUtils.isShortItemLayout() ? itemW - (GDApplication.isPadProEdition() || isLargeScreen ? 60 : 120) : itemW);
                    }
                    break;
                }
                case 6: {
                    int itemW = (screenWidth - spacing * 2 - spacing * 5) / 6;
                    this.itemParams = new RelativeLayout.LayoutParams(itemW, AppUtils.isShortItemLayout() ? itemW - (isLargeScreen ? 30 : 60) : itemW);
                    break;
                }
                case 7: {
                    int itemW = (screenWidth - spacing * 2 - spacing * 6) / 7;
                    this.itemParams = new RelativeLayout.LayoutParams(itemW, AppUtils.isShortItemLayout() ? itemW - 30 : itemW);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 支持固定itemSize和个数调用这个方法 item size = (screenWidth - paddingLeftAndRight * 2 - padding * (column - 1)) / column
     *
     * @param column column
     */
    public void updateFixedItemSize(int column) {
        // Stores the count first even when it is not 3 to 5, in which case itemParams keeps its
        // old value. Example: a 1080 px screen with dp_20 = 40 px and dp_10 = 20 px gives (1080 -
        // 80 - 60) / 4 = 235 px square cells for 4 columns.
        this.columns = column;

        int padding = (int) context.getResources().getDimension(
                com.chad.library.R.dimen.dp_10);
        int paddingLeftAndRight = (int) context.getResources().getDimension(
                R.dimen.dp_20);

        switch (column) {
            case 3:
                int screenWidth = DensityUtils.getScreenSize((Activity) context)[0];
                int itemSize = (screenWidth - paddingLeftAndRight * 2 - padding * (column - 1)) / 3;
                itemParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
                break;
            case 4:
                screenWidth = DensityUtils.getScreenSize((Activity) context)[0];
                itemSize = (screenWidth - paddingLeftAndRight * 2 - padding * (column - 1)) / 4;
                itemParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
                break;
            case 5:
                screenWidth = DensityUtils.getScreenSize((Activity) context)[0];
                itemSize = (screenWidth - paddingLeftAndRight * 2 - padding * (column - 1)) / 5;
                itemParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
                break;
            default:
                break;
        }
    }

    /**
     * 设置车系界面是否使用固定格子的样式展示
     *
     * @param isFixedGrid 是否使用固定格子
     */
    public void setFixedGrid(boolean isFixedGrid) {
        // The simple reset edition never uses fixed grids, so the call is ignored there.
        if (!GDApplication.isSimpleResetEdition()) {
            this.isFixedGrid = isFixedGrid;
        }
    }

    /**
     * Moves DEMO and then EOBD2 (matched without case) to the end, so [A, DEMO, B, EOBD2] becomes
     * [A, B, DEMO, EOBD2]. It does nothing when the device does not ask for it, when the order
     * override is on, or for a null or empty list; null entries stay where they are, and the list
     * must allow removal through its iterator.
     */
    public final void moveSpecialItemsToEnd(List<CarIconInfo> list) {
        if (!AppUtils.movesDemoToEnd(context) || (AppUtils.isOrderOverrideEnabled() && AppUtils.isOrderOverrideDevice(context)) || list == null || list.size() <= 0) {
            return;
        }
        CarIconInfo mDemo = null;
        CarIconInfo mEODB2 = null;
        // If several entries match the same id, all are removed but only the last one found is
        // appended.
        for (Iterator<CarIconInfo> iterator = list.iterator(); iterator.hasNext();) {
            CarIconInfo carIconInfo = iterator.next();
            if (carIconInfo == null) {
                continue;
            }
            if ("DEMO".equalsIgnoreCase(carIconInfo.getSoftPackageId())) {
                iterator.remove();
                mDemo = carIconInfo;
            }
            if ("EOBD2".equalsIgnoreCase(carIconInfo.getSoftPackageId())) {
                iterator.remove();
                mEODB2 = carIconInfo;
            }
        }
        if (mDemo != null) {
            list.add(mDemo);
        }
        if (mEODB2 != null) {
            list.add(mEODB2);
        }
    }

    @Override
    public void onCommonlyAdd(int position) {
        // position indexes the shown items, which after filtering may be a filtered list, so the
        // entry handed to AppSyncHelper is the one the user sees.
        CarIconInfo item = this.items.get(position);
        AppSyncHelper.getInstance(context).add(item);
    }

    @Override
    public void removeItem(int position) {
        // Removes the first entry equal to the one at position, redraws, then tells AppSyncHelper,
        // so the grid updates before the sync call.
        CarIconInfo item = this.items.get(position);
        this.items.remove(item);
        notifyDataSetChanged();
        AppSyncHelper.getInstance(context).remove(item);
    }

    @Override
    public void filterItems(final List<CarIconInfo> list, final String keyword) {
        // The number is taken before any branch, so even an empty list or empty keyword supersedes
        // every filter thread still running, and their results are dropped when they arrive.
        final int seq = ++filterSeq;
        // An empty source list clears the grid by storing null items.
        if (list == null || list.isEmpty()) {
            setItemsAndRefresh(null);
            return;
        }
        // An empty keyword shows the full list at once on the calling thread, with no worker.
        if (TextUtils.isEmpty(keyword)) {
            // Edit mode requires the fragment to be a CarIconFragmentForBms; the cast is not
            // checked.
            if (isEditMode) {
                ((CarIconFragmentForBms) fragment).updateSelectionState(list);
            }
            // Shows the grid again in case an earlier empty result hid it.
            if (gridView != null) {
                gridView.setVisibility(View.VISIBLE);
            }
            setItemsAndRefresh(list);
            // BMS fragments reload their car list after the full list is restored.
            if (fragment != null && fragment instanceof CarIconFragmentForBms) {
                ((CarIconFragmentForBms) fragment).refreshCarList();
            }
        } else {
            // 创建一个过滤数据的链表
            final List<CarIconInfo> filterItems = new ArrayList<CarIconInfo>();
            // A new thread starts for each keyword. Only the result of the latest call is shown;
            // results of older calls are dropped.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The add and remove shortcut entries bypass the keyword test and are put back
                    // at the front afterwards; if several of each exist only the last one is kept.
                    CarIconInfo add = null;
                    CarIconInfo remove = null;
                    for (CarIconInfo item : list) {
                        if ("Commonly_used_add".equals(item.getSoftPackageId())) {
                            add = item;
                        } else if ("Commonly_used_remove".equals(item.getSoftPackageId())) {
                            remove = item;
                        } else {
                            // Outside Chinese and the customized device and edition checks,
                            // entries are matched by English name without case; RESET entries use
                            // their reset display name instead of the raw name.
                            if (!LocaleUtils.getLanguage().equalsIgnoreCase("zh")
                                    && !(AppUtils.isCustomizedDevice(context) && !AppUtils.isCustomizedSerialDevice(context))
                                    && !(AppUtils.isCustomizedSerialDevice(context) && !serialNo.startsWith("98519"))
                                    && !GDApplication.isCustomizedEdition()) {
                                // 按车系名匹配
                                if (item.getSoftPackageId().contains("RESET")
                                        && !TextUtils.isEmpty(item.getName())) {
                                    if (!CarIconTextHelper
                                            .getResetName(context,
                                                    item.getSoftPackageId(), item.getName()).toLowerCase()
                                            .contains(keyword.toLowerCase())) {
                                        continue;
                                    }
                                } else {
                                    if (!item.getName().toLowerCase()
                                            .contains(keyword.toLowerCase())) {
                                        continue;
                                    }
                                }
                            } else {
                                // 按显示名及其拼音匹配
                                String content = item.getLocalizedName(context);
                                if (TextUtils.isEmpty(content)) {
                                    continue;
                                }
                                content = Pattern.compile("[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）_——+|{}【】‘；：”“’。， 、？]").matcher(content).replaceAll("").trim();
                                String pinyin = PinyinHelper.toPinyin(content);
                                String pinyinPrefix = PinyinHelper.toPinyinInitials(content);
                                // An entry whose name yields neither pinyin form is skipped.
                                if (TextUtils.isEmpty(pinyin) && TextUtils.isEmpty(pinyinPrefix)) {

                                    continue;
                                }
                                if ((!(pinyin.toLowerCase()
                                        .contains(keyword.toLowerCase())
                                        || pinyinPrefix.toLowerCase().contains(
                                        keyword.toLowerCase()))
                                        && !content.contains(keyword))
                                        && (!NetworkUtils.isHongKongRegion() || !item
                                        .getName()
                                        .toLowerCase().contains(
                                                keyword.toLowerCase()))) {
                                    continue;
                                }
                            }
                            filterItems.add(item);
                        }
                    }
                    // The remove entry goes to index 0 first and the add entry after it, so the
                    // result starts with add, then remove, then the matches in source order.
                    if (remove != null) {
                        filterItems.add(0, remove);
                    }
                    if (add != null) {
                        filterItems.add(0, add);
                    }
                    // what 1 selects the handler branch and arg1 carries this call's sequence
                    // number; the list is handed over only after it is complete.
                    uiHandler.obtainMessage(1, seq, 0, filterItems).sendToTarget();
                }
            }).start();
        }
    }

    @Override
    public int getCount() {
        // A null item list counts as zero rows, so an empty or cleared adapter shows nothing.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onItemSelected(int position) {
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable across reordering or filtering.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        try {

            // Also stores currentItem, which bindCarIconView reads before it reloads the item
            // itself.
            currentItem = (CarIconInfo) getItem(position);
            if (!TextUtils.isEmpty(currentItem.getIconPath())) {
                if (currentItem.getIconPath().contains(currentItem.getSoftPackageId())) {
                    return 2;
                } else {
                    return 1;
                }
            } else
                return 2;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three values getItemViewType returns, 0 to 2.
        return 3;
    }

    @Override
    public void setItemsAndRefresh(List<CarIconInfo> items) {
        setItems(items);
        this.showCarNames = (!AppUtils.isCustomizedDevice(context) || AppUtils.isCustomizedSerialDevice(context))
                && (!AppUtils.isCustomizedSerialDevice(context) || serialNo.startsWith("98519"))
                && !GDApplication.isCustomizedEdition()
                && (!LocaleUtils.getLanguage().equalsIgnoreCase("zh") || AppUtils.showsEnglishName(context));
        this.useSimpleLayout = this.showCarNames;
        this.refreshItemContexts();
        this.notifyDataSetChanged();
    }

    @Override
    public View bindCarIconView(int position, View targetView, ViewGroup parent) {
        // The display name of the cell; set in the name branch and read again by the large-logo layout.
        String name = null;
        // A new cell is inflated and its views are looked up once; ids missing from the chosen
        // layout leave holder fields null, which is why some later steps check for null.
        if (targetView == null) {
            if (fragment != null && !(fragment instanceof CarIconFragmentForBms)) {
                setCustomItemView(true);
            }
            holder = new CarIconViewHolder();
            targetView = inflater.inflate(itemLayoutId, parent, false);
            holder.carLogoEn = (ImageView) targetView.findViewById(R.id.car_logo_en);
            holder.carNameEn = (TextView) targetView.findViewById(R.id.car_name_en);
            holder.carLogo = (ImageView) targetView.findViewById(R.id.car_logo);
            holder.carNameZh = (TextView) targetView.findViewById(R.id.car_name_zh);
            holder.carName = (TextView) targetView.findViewById(R.id.car_name);
            holder.carNameHk = (TextView) targetView.findViewById(R.id.car_name_hk);
            // The red name view is only looked up on red-icon and red-name devices and stays null
            // elsewhere; only those devices' branches use it.
            if (AppUtils.isRedIconDevice(context) || AppUtils.isRedNameDevice(context)) {
                holder.carNameRed = (TextView) targetView.findViewById(R.id.car_name_red);
            }
            holder.carNameHkCustomized = (TextView) targetView.findViewById(R.id.car_name_hk_customized);
            holder.europroCarNameEn = (TextView) targetView.findViewById(R.id.europro_car_name_en);
            holder.byType = (TextView) targetView.findViewById(R.id.by_type);
            holder.diagnosticFor = (TextView) targetView.findViewById(R.id.diagnostic_for);
            holder.downloadIcon = (ImageView) targetView.findViewById(R.id.iv_download);
            holder.byLaunch = (TextView) targetView.findViewById(R.id.by_launch);
            holder.matcoCarNameEn = (TextView) targetView.findViewById(R.id.matco_car_name_en);
            holder.iconLayout = (RelativeLayout) targetView.findViewById(R.id.caricon);
            holder.iconSecondLayout = (RelativeLayout) targetView.findViewById(R.id.caricon_second);
            holder.commonlyUsedLayout = (RelativeLayout) targetView.findViewById(R.id.commonlyUsed);
            holder.topIcon = (ImageView) targetView.findViewById(R.id.isTop);
            holder.checkIcon = (ImageView) targetView.findViewById(R.id.caricon_check);
            holder.hideIcon = (ImageView) targetView.findViewById(R.id.caricon_hide);
            holder.commonlyIcon = (ImageView) targetView.findViewById(R.id.commonly);
            holder.commonlyText = (TextView) targetView.findViewById(R.id.commonly_text);
            holder.europroCarNameArea = (LinearLayout) targetView.findViewById(R.id.europro_car_name_en_area);
            holder.immoLayout = (LinearLayout) targetView.findViewById(R.id.immo);
            holder.hdPreview = (ImageView) targetView.findViewById(R.id.hd_preview);
            // When versions are shown the subview, vendor text and download icon are hidden and
            // the version of currentItem, as set by getItemViewType, is shown.
            if (NetworkUtils.isVersionShown(context)) {
                holder.carSoftVersion = (TextView) targetView.findViewById(R.id.tv_car_soft_version);
                holder.subviewLayout = (LinearLayout) targetView.findViewById(R.id.layout_car_icon_subview);
                holder.diagnosticFor.setVisibility(View.GONE);
                holder.byLaunch.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.subviewLayout.setVisibility(View.GONE);
                holder.carSoftVersion.setVisibility(View.VISIBLE);
                holder.carSoftVersion.setText(currentItem.getVersionNo());
            }
            // In these activities the inner layout fills the whole cell.
            if (context instanceof CarIconActivity || context instanceof DataActivity || context instanceof GoloFunctionActivity
                    || context instanceof DiagnoseActivity || context instanceof FeedbackActivity) {
                RelativeLayout.LayoutParams iconLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                if (holder.iconSecondLayout != null) {
                    holder.iconSecondLayout.setLayoutParams(iconLayoutParams);
                }
            }
            // The price view exists only on price devices; the price code later is guarded by the
            // same check.
            if (AppUtils.isPriceDevice(context)) {
                holder.carPrice = (TextView) targetView.findViewById(R.id.car_price);
                if (AppUtils.isPriceShown(context)) {
                    holder.carPrice.setVisibility(View.VISIBLE);
                } else {
                    holder.carPrice.setVisibility(View.GONE);
                }
            }
            if (AppUtils.isAltIconDevice(context)) {
                holder.cartIcon = (ImageView) targetView.findViewById(R.id.cart);
            }
            if (GDApplication.isResetEdition()) {
                holder.resetIcon = (ImageView) targetView.findViewById(R.id.reset_icon);
            }
            holder.heavyTruckLabel = (TextView) targetView.findViewById(R.id.heavy_truck_label);
            holder.newEnergyLabel = (TextView) targetView.findViewById(R.id.new_energy_label);
            holder.dieselCarLabel = (TextView) targetView.findViewById(R.id.diesel_car_label);
            holder.mtLabel = (TextView) targetView.findViewById(R.id.mt_label);
            holder.bmsCarLabel = (TextView) targetView.findViewById(R.id.bms_car_label);
            holder.softInfoLayout = (RelativeLayout) targetView.findViewById(R.id.soft_info);
            // The typeface is applied only when a cell is created, so a later change of
            // GDApplication.carTypeface reaches newly created cells only.
            if (GDApplication.carTypeface != null && !AppUtils.isGradientNameDevice(context)
                    && !AppUtils.isRedIconDevice(context) && !AppUtils.isCustomizedDevice(context)) {
                holder.carName.setTypeface(GDApplication.carTypeface);
                holder.europroCarNameEn.setTypeface(GDApplication.carTypeface);
                holder.carNameZh.setTypeface(GDApplication.carTypeface);
                holder.carNameHk.setTypeface(GDApplication.carTypeface);
                if ("98569".equals(serialNoPrefix)) {
                    holder.carNameZh.getPaint().setFakeBoldText(true);
                    holder.europroCarNameEn.getPaint().setFakeBoldText(true);
                    holder.carNameHk.getPaint().setFakeBoldText(true);
                    holder.carName.getPaint().setFakeBoldText(true);
                }
            }
            // Stores the holder so a recycled cell skips the lookups.
            targetView.setTag(holder);
        } else {
            // A recycled cell keeps every visibility, text and size of the entry it showed before,
            // so the code below must set each property it depends on.
            holder = (CarIconViewHolder) targetView.getTag();
        }
        // Refreshes the version of a recycled cell, which was only set at creation.
        if (NetworkUtils.isVersionShown(context) && holder.carSoftVersion != null) {
            holder.carSoftVersion.setText(currentItem.getVersionNo());
        }
        // The 2023 lite layout sizes cells through LayoutUtils by position; other layouts get the
        // shared itemParams on API 18 and later, when computed.
        if (LayoutUtils.isLiteLayout() && itemLayoutId == R.layout.diagnose_caricon_item_maxlite2023) {
            LayoutUtils.applyItemLayout(context, itemParams, position, holder.iconLayout);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (itemParams != null) {
                holder.iconLayout.setLayoutParams(itemParams);
            }
        }
        if (isEditMode) {
            // In edit mode the shortcut, DEMO and ECUAID entries cannot be selected: they get the
            // disabled background and icon and no checkbox. Other entries get the selectable
            // background and a visible checkbox.
            if ("Commonly_used_add".equals(currentItem.getSoftPackageId()) || "Commonly_used_remove".equals(currentItem.getSoftPackageId()) || "DEMO".equals(currentItem.getSoftPackageId().toUpperCase()) || "ECUAID".equalsIgnoreCase(currentItem.getSoftPackageId())) {
                holder.iconLayout.setBackgroundResource(R.drawable.caricon_bg_nolearn_pressed);
                if ("Commonly_used_add".equals(currentItem.getSoftPackageId())) {
                    holder.commonlyIcon
                            .setBackgroundResource(R.drawable.soft_commonly_add_disable);
                }
                if ("Commonly_used_remove".equals(currentItem.getSoftPackageId())) {
                    holder.commonlyIcon
                            .setBackgroundResource(R.drawable.soft_commonly_detele_disable);
                }
                holder.checkIcon.setVisibility(View.GONE);
            } else {
                if (AppUtils.isRegionUnset(context)) {
                    holder.iconLayout.setBackgroundResource(R.drawable.select_car_icon_auscan_bg);
                } else {
                    holder.iconLayout.setBackgroundResource(R.drawable.select_car_icon_bg);
                }
                holder.iconLayout.setSelected(false);
                holder.checkIcon.setVisibility(View.VISIBLE);
            }
            // The checked drawable depends on whether checkboxes follow the theme; unchecked ones
            // use the pad-pro, standard or lite drawable.
            if (currentItem.isChecked()) {
                if (!AppUtils.isThemedCheckBox()) {
                    holder.checkIcon
                            .setBackgroundResource(R.drawable.check_box_blue_select_no_theme);
                } else {
                    holder.checkIcon
                            .setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.matco_check_box_checked));
                }
            } else {
                if (GDApplication.isPadProEdition()) {
                    holder.checkIcon.setBackgroundResource(R.drawable.checkbox_padx);
                } else if (!LayoutUtils.isLiteLayout()) {
                    holder.checkIcon
                            .setBackgroundResource(R.drawable.matco_check_box_normal);
                } else {
                    holder.checkIcon
                            .setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.common_checkbox));
                }
            }
        } else {
            // Outside edit mode the shortcut icons are shown enabled, and the checkbox is hidden
            // unless the heavy-duty rule below brings it back.
            if ("Commonly_used_add".equals(currentItem.getSoftPackageId())) {
                if (GDApplication.isAltCommonlyIconEdition()) {
                    holder.commonlyIcon
                            .setBackgroundResource(R.drawable.soft_commonly_add_ourauto);
                } else {
                    holder.commonlyIcon
                            .setBackgroundResource(R.drawable.soft_commonly_add);
                }
            }
            if ("Commonly_used_remove".equals(currentItem.getSoftPackageId())) {
                if (GDApplication.isAltCommonlyIconEdition()) {
                    holder.commonlyIcon
                            .setBackgroundResource(R.drawable.soft_commonly_detele_ourauto);
                } else {
                    holder.commonlyIcon
                            .setBackgroundResource(R.drawable.soft_commonly_detele);
                }
            }
            if (AppUtils.isRegionUnset(context)) {
                holder.iconLayout.setBackgroundResource(R.drawable.select_car_icon_auscan_bg);
                holder.diagnosticFor.setTextSize(16f);
                holder.byLaunch.setTextSize(16f);
                holder.heavyTruckLabel.setTextSize(16f);
            } else {
                holder.iconLayout.setBackgroundResource(R.drawable.select_car_icon_bg);
            }
            holder.iconLayout.setSelected(false);
            holder.checkIcon.setVisibility(View.GONE);
        }
        // Heavy-duty multi-select cells always show the checkbox, even outside edit mode.
        if ((GDApplication.isMultiSelectEdition() || AppUtils.isSelectableDevice(context)) && heavydutySerialNo) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        }
        // The add shortcut shows only its own layout and returns early, so none of the naming or
        // styling below touches it.
        if ("Commonly_used_add".equals(currentItem.getSoftPackageId())) {
            holder.commonlyUsedLayout.setVisibility(View.VISIBLE);
            holder.iconSecondLayout.setVisibility(View.GONE);
            holder.commonlyText.setText(context.getString(R.string.add_status));
            return targetView;
        } else {
            if (holder.commonlyUsedLayout != null) {
                holder.commonlyUsedLayout.setVisibility(View.GONE);
            }
            if (holder.iconSecondLayout != null) {
                holder.iconSecondLayout.setVisibility(View.VISIBLE);
            }
        }
        // Same early return for the remove shortcut; the else branch restores the normal layouts a
        // recycled shortcut cell may have hidden.
        if ("Commonly_used_remove".equals(currentItem.getSoftPackageId())) {
            holder.commonlyUsedLayout.setVisibility(View.VISIBLE);
            holder.iconSecondLayout.setVisibility(View.GONE);
            holder.commonlyText.setText(context.getString(R.string.btn_del));
            return targetView;
        } else {
            if (holder.commonlyUsedLayout != null) {
                holder.commonlyUsedLayout.setVisibility(View.GONE);
            }
            if (holder.iconSecondLayout != null) {
                holder.iconSecondLayout.setVisibility(View.VISIBLE);
            }
            if (holder.immoLayout != null) {
                // Packages whose id starts with IMM_ get the extra layout.
                if (currentItem.getSoftPackageId().startsWith("IMM_")) {
                    holder.immoLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.immoLayout.setVisibility(View.GONE);
                }
            }
            // The labels are handled only when the layout has all five label views.
            if (holder.heavyTruckLabel != null && holder.newEnergyLabel != null && holder.dieselCarLabel != null && holder.mtLabel != null && holder.bmsCarLabel != null) {
                if (GDApplication.isLargeTextEdition()) {
                    holder.heavyTruckLabel.setTextColor(context.getResources().getColor(R.color.black_666666));
                    holder.newEnergyLabel.setTextColor(context.getResources().getColor(R.color.black_666666));
                    holder.dieselCarLabel.setTextColor(context.getResources().getColor(R.color.black_666666));
                    holder.mtLabel.setTextColor(context.getResources().getColor(R.color.black_666666));
                    holder.bmsCarLabel.setTextColor(context.getResources().getColor(R.color.black_666666));
                }
                // The heavy-truck label follows the entry's area, but the multi-select edition
                // shows it only inside DataActivity.
                if (AreaChecker.isHeavyTruck(currentItem.getArea())
                        && (!GDApplication.isMultiSelectEdition() || context instanceof DataActivity)) {
                    holder.heavyTruckLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.heavyTruckLabel.setVisibility(View.GONE);
                }
                if (AppUtils.isTitleColorDevice(context)) {
                    holder.hdPreview.setVisibility(View.GONE);
                }
                if (!GDApplication.isNewEnergyLabelHidden() && !GDApplication.isBlueTextEdition() &&
                        (AreaChecker.isNewEnergy(currentItem.getSoftPackageId()) || CarIconTextHelper.isNewEnergy(currentItem.getSoftPackageId()))) {
                    holder.newEnergyLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.newEnergyLabel.setVisibility(View.GONE);
                }
                // The diesel label is hidden whenever the simple name layout is on.
                if (!useSimpleLayout && AreaChecker.isDiesel(currentItem.getSoftPackageId())) {
                    holder.dieselCarLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.dieselCarLabel.setVisibility(View.GONE);
                }
                // MT_ entries show the label unless no fragment, the moto fragment or function
                // mode hides it; compact mode always shows it.
                if (!StringUtils.isEmpty(currentItem.getSoftPackageId())
                        && currentItem.getSoftPackageId().startsWith("MT_")
                        && !isPlaceholderMode) {
                    if ((fragment == null || fragment instanceof CarIconFragmentForMoto
                            || LayoutUtils.isFunctionMode(context)) && !isCompact) {
                        holder.mtLabel.setVisibility(View.GONE);
                    } else {
                        holder.mtLabel.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.mtLabel.setVisibility(View.GONE);
                }
                // BMS_ entries are labelled only in compact mode or on the software-clear
                // fragment.
                if ((isCompact || fragment instanceof DiagnosticSoftwareClearFragment)
                        && !StringUtils.isEmpty(currentItem.getSoftPackageId())
                        && currentItem.getSoftPackageId().startsWith("BMS_")) {
                    holder.bmsCarLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.bmsCarLabel.setVisibility(View.GONE);
                }

            }

            // Outside the diagnose fragment, names are shown per cell only for downloaded entries:
            // useSimpleLayout true and isDownloaded false turn showCarNames off for this cell and
            // the following ones until it is set again.
            if (useSimpleLayout && (fragment == null || (fragment != null && !fragment.getClass().getName().equals(GDApplication.getDiagFragmentName())))) {
                this.showCarNames = currentItem.isDownloaded();
            }
            // Local names are loaded lazily, once per entry, when they will be shown, with an
            // alternate loader for the packages AppUtils lists.
            if (!this.showCarNames || NetworkUtils.isHongKongRegion()) {
                if (StringUtils.isEmpty(currentItem.localName)) {
                    if (AppUtils.usesAltLocalName(context,
                            currentItem.getSoftPackageId())) {
                        currentItem.loadAltLocalName(context);
                    } else {
                        currentItem.loadLocalName(context);
                    }

                }
            }
            name = null;
            String carSerialZH = null;
            // The display name is the local name in Chinese, the package id for compact heavy-duty
            // entries, and otherwise the upper-cased alternate or regular name. Example: language
            // "en" and name "Ford" give "FORD".
            if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                carSerialZH = currentItem.localName;
            } else {
                if (isCompact && "HEAVYDUTY".equalsIgnoreCase(currentItem.getArea())) {
                    carSerialZH = currentItem.getSoftPackageId();
                } else {
                    carSerialZH = LayoutUtils.useAltName() ? currentItem.getAltName().toUpperCase(
                            Locale.US) : currentItem.getName().toUpperCase(Locale.US);
                }
            }
            // RESET packages map their name through the reset name helper, unless the name is
            // empty.
            if (currentItem.getSoftPackageId().contains("RESET")
                    && !TextUtils.isEmpty(carSerialZH)) { //修复中文车系名问题
                carSerialZH = CarIconTextHelper.getResetName(context,
                        currentItem.getSoftPackageId(), carSerialZH);
            }
            // An empty candidate falls back to the upper-cased alternate or regular name in the
            // default locale, so name is not empty for an entry that has a name.
            name = TextUtils.isEmpty(carSerialZH) ? (LayoutUtils.useAltName() ? currentItem
                    .getAltName().toUpperCase(Locale.getDefault()) : currentItem
                    .getName().toUpperCase(Locale.getDefault())) : carSerialZH;
            name = name.trim();
            // Reloads the item of this position, so from here on currentItem no longer depends on
            // what getItemViewType last stored.
            currentItem = (CarIconInfo) getItem(position);
            // The English logo and name views and the local-name view are exclusive; the styles
            // below may still override this.
            holder.carLogoEn
                    .setVisibility(this.showCarNames ? View.VISIBLE : View.GONE);
            holder.carNameEn
                    .setVisibility(this.showCarNames ? View.VISIBLE : View.GONE);
            holder.carName
                    .setVisibility(this.showCarNames ? View.VISIBLE : View.GONE);
            holder.carNameZh
                    .setVisibility(this.showCarNames ? View.GONE : View.VISIBLE);
            holder.downloadIcon.setVisibility(View.GONE);
            if (AppUtils.isTitleColorDevice(context)) {
                holder.byLaunch.setTextColor(context.getResources().getColor(R.color.car_icon_title_text));
            }
            // The pin icon shows for entries with top flag 1 when a fragment is set, except on the
            // software-clear fragment and the function-mode golo screen.
            if (currentItem.getTopFlag() != null && currentItem.getTopFlag() == 1
                    && fragment != null && !(fragment instanceof DiagnosticSoftwareClearFragment)
                    && !(LayoutUtils.isFunctionMode(context) && (context instanceof GoloFunctionActivity))) {
                holder.topIcon.setVisibility(View.VISIBLE);
                // Theme 15, read from preferences with 18 as default, swaps in a white pin icon.
                if (GDApplication.isThemedEdition() && PreferenceStore.getInstance(context).getInt("theme_type", 18) == 15) {
                    holder.topIcon.setBackgroundResource(R.drawable.matco_top_white);
                }
            } else {
                holder.topIcon.setVisibility(View.GONE);
            }
            // The separate English name shows only on name-area or title-color devices, and only
            // while names are shown.
            if (!(AppUtils.isNameAreaDevice(context) || AppUtils.isTitleColorDevice(context)) || !this.showCarNames) {
                holder.europroCarNameEn.setVisibility(View.GONE);
            } else {
                holder.europroCarNameEn.setVisibility(View.VISIBLE);
            }

            // Heavy-duty selectable cells place the checkbox by the window split: iconParams in
            // most cases, rightIconParams in one-third or half windows.
            if ((GDApplication.isMultiSelectEdition() || AppUtils.isSelectableDevice(context))
                        && heavydutySerialNo) {
                if (!(GDApplication.isMultiSelectEdition())) {
                    holder.carNameZh.setPadding(DensityUtils.dpToPx(5f), 0, DensityUtils.dpToPx(5f), DensityUtils.dpToPx(20f));
                }
                if (iconParams != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !(context instanceof BaseActivity)
                            || (((BaseActivity) context).getWindowPercent() != 33
                            && ((BaseActivity) context).getWindowPercent() != 50)) {
                        holder.checkIcon.setLayoutParams(iconParams);
                    } else if (rightIconParams != null) {
                        holder.checkIcon.setLayoutParams(rightIconParams);
                    }
                    // Runs only when iconParams exists; the heavy-duty constructor builds it
                    // together with hideParams.
                    holder.hideIcon.setLayoutParams(hideParams);
                }
                if (currentItem.isChecked()) {
                    if (!AppUtils.isThemedCheckBox()) {
                        holder.checkIcon
                                .setBackgroundResource(R.drawable.check_box_blue_select_no_theme);
                    } else {
                        holder.checkIcon
                                .setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.matco_check_box_checked));
                    }
                } else {
                    if (GDApplication.isPadProEdition()) {
                        holder.checkIcon.setBackgroundResource(R.drawable.checkbox_padx);
                    } else if (!LayoutUtils.isLiteLayout()) {
                        holder.checkIcon
                                .setBackgroundResource(R.drawable.matco_check_box_normal);
                    } else {
                        holder.checkIcon
                                .setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.common_checkbox));
                    }
                }
                // On the software-clear fragment, entries with hide flag 1 show the hide icon, and
                // the checkbox is hidden when selection is off and the soft path lacks the package
                // id, or on alternate-icon devices when the package id is a substring of "DEMO".
                if (fragment != null && fragment instanceof DiagnosticSoftwareClearFragment) {
                    if (currentItem.getHideFlag() != null && currentItem.getHideFlag() == 1) {
                        holder.hideIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.hideIcon.setVisibility(View.GONE);
                    }
                    if ((!isSelectable && !currentItem.getSoftPath().contains(currentItem.getSoftPackageId()))
                            || (AppUtils.isAltIconDevice(context) && isSelectable && "DEMO".contains(currentItem.getSoftPackageId()))) {
                        holder.checkIcon.setVisibility(View.GONE);
                    } else {
                        holder.checkIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Red-icon devices use their own logo styles and return early, skipping the shared
            // text sizing, colors and logo loading below.
            if (AppUtils.isRedIconDevice(context)) {


                // The red home style looks up "red_icon_" plus the package id lowercased with
                // spaces removed, e.g. "Land Rover" gives "red_icon_landrover", and shows it at
                // iconSizeDp with a white 18 sp name 20 px from the bottom.
                if (AppUtils.isRedHomeStyle(context) && isRedIconMode) {
                    int id = context.getResources().getIdentifier(
                            "red_icon_" + currentItem.getSoftPackageId()
                                    .toLowerCase(Locale.ENGLISH).replace(" ", ""), "drawable",
                            context.getPackageName());
                    holder.iconLayout.setBackgroundResource(R.drawable.red_baseview_item_bg);


                    holder.carLogoEn.setVisibility(View.VISIBLE);
                    holder.carLogoEn.setImageResource(id);
                    RelativeLayout.LayoutParams layoutParams = new LayoutParams(iconSizeDp, iconSizeDp);
                    holder.carLogoEn.setLayoutParams(layoutParams);


                    holder.carNameRed.setVisibility(View.VISIBLE);
                    holder.carNameRed.setText(currentItem.getName().toUpperCase(Locale.getDefault()));

                    holder.carNameRed.setTextColor(Color.WHITE);
                    holder.carNameRed.setTextSize(18);
                    // 设置下边距
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.carNameRed.getLayoutParams();
                    params.setMargins(0, 0, 0, 20);
                    holder.carNameRed.setLayoutParams(params);


                } else if (AppUtils.isRedIconDevice(context)) {
                    // Compact mode gives the cell a white background.
                    if (isCompact) {
                        holder.iconLayout.setBackgroundColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
                    }
                    int id = context.getResources().getIdentifier(
                            "icon_" + currentItem.getSoftPackageId()
                                    .toLowerCase(Locale.ENGLISH).replace(" ", ""), "drawable",
                            context.getPackageName());

                    holder.carLogo.setVisibility(View.VISIBLE);
                    // With an "icon_" drawable the logo and red name are shown; without one the
                    // logo is cleared and the name is shown alone in the large 30 sp English view.
                    if (id != 0) {
                        holder.carLogo.setBackgroundResource(id);


                        holder.carNameRed.setVisibility(View.VISIBLE);
                        holder.carNameRed.setText(currentItem.getName().toUpperCase(Locale.getDefault()));

                    } else {
                        // 没有车标时只显示车系名
                        holder.carLogo.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        holder.carNameRed.setVisibility(View.GONE);

                        holder.europroCarNameEn.setVisibility(View.VISIBLE);
                        holder.europroCarNameEn.setText(name);
                        holder.europroCarNameEn.setTextSize(30);
                    }

                } else {
                    int id = context.getResources().getIdentifier(
                            "icon_" + currentItem.getSoftPackageId()
                                    .toLowerCase(Locale.ENGLISH).replace(" ", ""), "drawable",
                            context.getPackageName());

                    holder.carLogo.setVisibility(View.VISIBLE);
                    if (id != 0) {
                        holder.carLogo.setBackgroundResource(id);
                    } else {
                        holder.carLogo.setBackgroundResource(R.drawable.icon_default);
                    }
                    holder.carNameRed.setVisibility(View.VISIBLE);
                    holder.carNameRed.setText(currentItem.getName().toUpperCase(Locale.getDefault()));
                    holder.carNameRed.setBackgroundResource(R.drawable.icon_text_bg);

                }

                // Hides the vendor texts and the local name before the early return.
                holder.diagnosticFor.setVisibility(View.GONE);
                holder.byLaunch.setVisibility(View.GONE);
                holder.carNameZh.setVisibility(View.GONE);
                return targetView;
            } else if (AppUtils.isRedNameDevice(context)) {
                holder.carNameRed.setVisibility(View.VISIBLE);
                holder.carNameRed.setText(name);
                holder.carNameRed.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
                if (name.length() >= 20) {
                    holder.carNameRed.setTextSize(18);
                } else if (name.length() >= 15) {
                    holder.carNameRed.setTextSize(20);
                } else {
                    holder.carNameRed.setTextSize(24);
                }
                holder.carNameRed.setTypeface(Typeface.DEFAULT);
                holder.carNameRed.setSingleLine(false);
                holder.carNameRed.setMinLines(2);
                holder.carNameRed.setGravity(Gravity.CENTER);
                holder.carLogoEn.setVisibility(View.VISIBLE);
                holder.carLogoEn.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_default_artimni));
                // Reset and TPMS relearn packages replace the default logo with their "icon_"
                // drawable when it exists.
                if (currentItem.getSoftPackageId().toLowerCase().contains("reset")
                        || currentItem.getSoftPackageId().toLowerCase().contains("tpmsrelearn")) {
                    int id = context.getResources().getIdentifier(
                            "icon_" + currentItem.getSoftPackageId()
                                    .toLowerCase(Locale.ENGLISH).replace(" ", ""), "drawable",
                            context.getPackageName());
                    if (id != 0) {
                        holder.carLogoEn.setImageDrawable(context.getResources().getDrawable(id));
                    }
                }
                holder.diagnosticFor.setVisibility(View.GONE);
                holder.byLaunch.setVisibility(View.GONE);
                holder.carNameZh.setVisibility(View.GONE);
                // On page type 2 the row is fixed at 210 px high, replacing itemParams, and the
                // method returns early.
                if (pageType == 2) {
                    RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 210);
                    holder.iconLayout.setLayoutParams(itemParams);
                }
                return targetView;
            } else if (AppUtils.isGradientNameDevice(context) && pageType != 2) {
                holder.diagnosticFor.setVisibility(View.GONE);
                holder.byLaunch.setVisibility(View.GONE);

                holder.carLogoEn.setVisibility(View.VISIBLE);
                holder.carNameEn.setVisibility(View.VISIBLE);
                holder.carName.setVisibility(View.VISIBLE);
                holder.carNameZh.setVisibility(View.GONE);

                holder.carLogoEn.setImageResource(iconResIds[position % 12]);
                holder.carNameEn.setText(name);
                holder.carNameEn.getPaint().setShader(mLinerGradient);
                holder.carName.setText(name);
                holder.carName.setSingleLine(false);

                holder.carName.setTextSize(22);
                holder.carName.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
                // A name without a space is split before "(" when present; otherwise it stays on
                // one line and is sized by length.
                if (!name.contains(" ")) {
                    if (name.contains("(")) {
                        String pre = name.substring(0, name.indexOf("("));
                        String bac = name.substring(name.indexOf("("), name.length());
                        String newName = pre + "\r\n" + bac;
                        holder.carNameEn.setText(newName);
                        holder.carName.setText(newName);
                        // Both parts of at most 9 characters give 20 sp, up to 11 give 19 sp,
                        // longer give 17 sp.
                        if (pre.length() <= 11 && bac.length() <= 11) {
                            if (pre.length() <= 9 && bac.length() <= 9) {
                                holder.carNameEn.setTextSize(20);
                            } else {
                                holder.carNameEn.setTextSize(19);
                            }
                        } else {
                            holder.carNameEn.setTextSize(17);
                        }
                    } else {
                        // Length ladder: over 24 gives 12 sp, 17 to 24 gives 14, 15 to 16 gives
                        // 16, 12 to 14 gives 17, 10 to 11 gives 19 and up to 9 gives 22;
                        // "VOLKSWAGEN" (10) gets 19.
                        if (name.length() > 24) {
                            holder.carNameEn.setTextSize(12);
                        } else if (name.length() > 16) {
                            holder.carNameEn.setTextSize(14);
                        } else if (name.length() > 14) {
                            holder.carNameEn.setTextSize(16);
                        } else {
                            if (name.length() <= 11) {
                                if (name.length() > 9) {
                                    holder.carNameEn.setTextSize(19);
                                } else {
                                    holder.carNameEn.setTextSize(22);
                                }
                            } else {
                                holder.carNameEn.setTextSize(17);
                            }
                        }
                    }
                    return targetView;
                }
                // Names with a space are split at the first space, e.g. "LAND ROVER" into "LAND"
                // and "ROVER", which both fit 11 characters and get 22 sp.
                String pre = name.substring(0, name.indexOf(" "));
                String bac = name.substring(name.indexOf(" ") + 1, name.length());
                String newName = pre + "\r\n" + bac;
                holder.carNameEn.setText(newName);
                holder.carName.setText(newName);
                // The longer part decides: over 22 gives 14 sp, over 19 gives 16, over 14 gives
                // 18, up to 11 on both gives 22, and otherwise 20.
                if (pre.length() > 22 || bac.length() > 22) {
                    holder.carName.setTextSize(14);
                } else if (pre.length() > 19 || bac.length() > 19) {
                    holder.carName.setTextSize(16);
                } else if (pre.length() > 14 || bac.length() > 14) {
                    holder.carName.setTextSize(18);
                } else {
                    if (pre.length() <= 11 && bac.length() <= 11) {
                        holder.carName.setTextSize(22);
                    } else {
                        holder.carName.setTextSize(20);
                    }
                }
                return targetView;

            } else if (AppUtils.isStyledNameDevice(context) && currentItem.isDownloaded()) {

                holder.carLogoEn.setVisibility(View.GONE);
                holder.carNameEn.setVisibility(View.GONE);
                // Non-reset entries show only the name: in Hong Kong the upper-cased English name
                // sits in the local-name view with the display name in its own view, elsewhere the
                // display name uses the English view.
                if (!currentItem.getSoftPackageId().toLowerCase().contains("reset")
                        && !currentItem.getSoftPackageId().toLowerCase().contains("tpmsrelearn")) {
                    holder.carName.setVisibility(View.GONE);
                    TextView nameView;
                    if (NetworkUtils.isHongKongRegion()) {
                        // 香港地区车名展示方式调整,大写在上，中文在下
                        holder.carNameZh.setVisibility(View.VISIBLE);
                        holder.europroCarNameEn.setVisibility(View.GONE);
                        holder.diagnosticFor.setVisibility(View.GONE);
                        holder.byLaunch.setVisibility(View.GONE);
                        holder.carNameHkCustomized.setVisibility(View.VISIBLE);
                        holder.carNameZh.setText(currentItem.getName().toUpperCase(
                                Locale.getDefault()));
                        nameView = holder.carNameHkCustomized;
                    } else {
                        holder.carNameZh.setVisibility(View.GONE);
                        holder.europroCarNameEn.setVisibility(View.VISIBLE);
                        nameView = holder.europroCarNameEn;
                    }
                    nameView.setText(name.toUpperCase(Locale.getDefault()));
                    // Names with "(" are split before it, sizes drop from 24 to 22 when a part
                    // exceeds 10 characters, and hyphenated or plain names use the same
                    // 10-character limit, with RESET packages always at 22.
                    if (name.contains("(")) {
                        String oneLine = name.substring(0, name.indexOf("("));
                        String otherLine = name.substring(name.indexOf("("), name.length());
                        String newName = oneLine + "\r\n" + otherLine;
                        holder.europroCarNameEn.setText(newName);
                        if (oneLine.length() > 10 || otherLine.length() > 10) {
                            holder.europroCarNameEn.setTextSize(22);
                        } else {
                            holder.europroCarNameEn.setTextSize(24);
                        }
                    } else if (name.contains("-") || name.contains("_")) {
                        if (name.length() > 10) {
                            holder.europroCarNameEn.setTextSize(22);
                        } else {
                            holder.europroCarNameEn.setTextSize(24);
                        }
                    } else {
                        if (currentItem.getSoftPackageId().contains("RESET") || name.length() > 10) {
                            holder.europroCarNameEn.setTextSize(22);
                        } else {
                            holder.europroCarNameEn.setTextSize(24);
                        }
                    }
                    return targetView;
                }
                // Reset and TPMS relearn entries show the local or upper-cased name with a logo
                // loaded through Glide, tied to the fragment when there is one so loads follow its
                // lifecycle.
                holder.carNameZh.setVisibility(View.VISIBLE);
                holder.carNameZh.setText(LocaleUtils.getLanguage().equalsIgnoreCase("zh") ? currentItem.localName : currentItem.getName().toUpperCase(
                        Locale.getDefault()));
                holder.carNameZh.setSelected(true);
                // The logo comes from the package's ICONCN.PNG when the icon path is empty, from a
                // drawable of that name when the path lacks the package id, and otherwise from the
                // path as a file.
                if (TextUtils.isEmpty(currentItem.getIconPath())) {
                    iconUri = "file://" + currentItem.getSoftPath() + "/ICONCN.PNG";
                    if (fragment != null) {
                        Glide.with(fragment).asBitmap().load(iconUri).diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate().into(holder.carLogo);
                    } else {
                        Glide.with(context).asBitmap().load(iconUri).diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate().into(holder.carLogo);
                    }
                } else if (!currentItem.getIconPath().contains(currentItem.getSoftPackageId())) {
                    int resIdentifier = context.getResources().getIdentifier(currentItem.getIconPath(), "drawable", context.getPackageName());
                    if (fragment == null) {
                        Glide.with(context).asBitmap().load(resIdentifier).diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate().into(holder.carLogo);
                    } else {
                        Glide.with(fragment).asBitmap().load(resIdentifier).diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate().into(holder.carLogo);
                    }
                } else {
                    iconUri = "file://" + currentItem.getIconPath();
                    if (fragment != null) {
                        Glide.with(fragment).asBitmap().load(iconUri).diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate().into(holder.carLogo);
                    } else {
                        Glide.with(context).asBitmap().load(iconUri).diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate().into(holder.carLogo);
                    }
                }
                return targetView;
            }

            // Prices are shown from priceMap on price devices, except for the AUTOSEARCH, DEMO,
            // EOBD and EOBD2 entries; the text is the price followed by its currency.
            if (AppUtils.isPriceDevice(context)) {
                if (AppUtils.isPriceShown(context)) {
                    String serial = currentItem.getSoftPackageId();
                    PriceInfo priceInfo;
                    if (this.priceMap != null && !("AUTOSEARCH".equalsIgnoreCase(serial) || "DEMO".equalsIgnoreCase(serial)
                            || "EOBD".equalsIgnoreCase(serial) || "EOBD2".equalsIgnoreCase(serial))) { // 辅助功能除外
                        priceInfo = this.priceMap.get(KeyUtils.toKey(serial));
                        if (priceInfo != null) {
                            holder.carPrice.setVisibility(View.VISIBLE);
                            holder.carPrice.setText(priceInfo.getPrice() + priceInfo.getCurrency());
                        } else {
                            holder.carPrice.setVisibility(View.GONE);
                        }
                    } else {
                        holder.carPrice.setVisibility(View.GONE);
                    }
                } else {
                    holder.carPrice.setVisibility(View.GONE);
                }
            }
            // Alternate-icon devices hide the vendor texts and start from a white background,
            // which the column styles below may replace.
            if (AppUtils.isAltIconDevice(context)) {
                holder.byLaunch.setVisibility(View.GONE);
                holder.diagnosticFor.setVisibility(View.GONE);
                holder.iconLayout.setBackgroundResource(R.drawable.select_car_icon_bg_matco_white);
            }
            // With names shown, alternate-icon devices style the name view per column count and
            // others use the English name view; with names hidden the local name is used.
            if (this.showCarNames) {
                if (AppUtils.isAltIconDevice(context)) {
                    // On the reset fragment of the reset edition outside the large layout, the
                    // reset icon is the drawable named from the lowercased package id and a fixed
                    // suffix, when it exists.
                    if (fragment != null && fragment instanceof CarIconFragmentForReset) {
                        if (GDApplication.isResetEdition() && !LayoutUtils.isLargeLayout()) {
                            String imageName = currentItem.getSoftPackageId().toLowerCase() + "_matco";
                            int id = context.getResources().getIdentifier(
                                    imageName, "drawable",
                                    context.getPackageName());
                            if (id != 0) {
                                holder.resetIcon.setImageResource(id);
                            }
                        }
                    }

                    if (fragment instanceof DiagnosticSoftwareClearFragment) {
                        holder.iconLayout.setBackgroundResource(R.drawable.matco_caricon_bg_no_theme_normal);
                    } else {
                        holder.iconLayout.setBackgroundResource(R.drawable.select_car_icon_bg_matco_white);
                    }
                    holder.carName
                            .setVisibility(View.GONE);
                    holder.carNameEn.setVisibility(View.GONE);
                    // The name view shows only for downloaded entries.
                    holder.matcoCarNameEn.setVisibility(currentItem.isDownloaded() ? View.VISIBLE
                            : View.GONE);
                    name = null;
                    // The name is recomputed here without the local name: the package id for
                    // compact heavy-duty entries, otherwise the upper-cased name, and "ETS RESET"
                    // goes through the reset name helper.
                    if (isCompact && "HEAVYDUTY".equalsIgnoreCase(currentItem.getArea())) {
                        name = currentItem.getSoftPackageId();
                    } else {
                        name = currentItem.getName().toUpperCase(
                                Locale.getDefault());
                    }
                    if (currentItem.getSoftPackageId().contains("RESET") && "ETS RESET".equalsIgnoreCase(name)) { //修复中文车系名问题
                        name = CarIconTextHelper.getResetName(context,
                                currentItem.getSoftPackageId(), name);
                    }
                    holder.matcoCarNameEn.setText(name);

                    // Local serialNo shadows the field. The cart icon shows when flagMap marks the
                    // entry's soft key with "1", or when purchasing is enabled, the entry is not
                    // bought and the grid is not compact, except on reset and BMS fragments.
                    String serialNo = null;
                    if (((serialNo = SerialConstants.getSoftKey(currentItem.getSoftPath())) != null)
                            && flagMap != null && flagMap.get(serialNo) != null && "1".equals(flagMap.get(serialNo))) {
                        holder.cartIcon.setVisibility(View.VISIBLE);
                    } else {
                        if (SerialConstants.isPurchaseEnabled() && !SerialConstants.isPurchased(context, currentItem) && !isCompact) {
                            if (fragment instanceof CarIconFragmentForReset
                                    || fragment instanceof CarIconFragmentForBms) {
                                holder.cartIcon.setVisibility(View.GONE);
                            } else {
                                holder.cartIcon.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.cartIcon.setVisibility(View.GONE);
                        }
                    }
                    // The click handler is set on every bind and always opens the cart,
                    // independent of the entry.
                    holder.cartIcon.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SerialConstants.openCart(context);
                        }
                    });
                    // fontColor is a color resource id resolved from the theme, passed to getColor
                    // below.
                    int fontColor = AppUtils.resolveAttrResourceId(context, R.attr.matco_theme_shade_font_color);
                    int bgResource = GDApplication.isCompactEdition() || GDApplication.isCompactPhoneEdition()
                            ? R.drawable.select_car_icon_bg_matco
                            : R.drawable.matco_caricon_bg_reset_selector;
                    // Per column count, AppUtils.isAlternate(position) picks one of two background
                    // and text palettes, and the name size is lowered in split windows on Android
                    // N and later.
                    switch (columns) {
                        case 2:
                            if (!heavydutySerialNo || LayoutUtils.isLargeLayout()) {
                                if (AppUtils.isAlternate(position)) {
                                    holder.matcoCarNameEn.setTextColor(context.getResources()
                                            .getColor(LayoutUtils.isLargeLayout() ? com.iwall.cybersdk.R.color.black : fontColor));
                                    if (isResetOrMoto()) {
                                        holder.iconLayout
                                                .setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.car_icon_bg_reset));
                                    } else {
                                        holder.iconLayout
                                                .setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.car_icon_bg));
                                    }
                                    holder.cartIcon
                                            .setBackgroundResource(R.drawable.car_cart_bg_white_selector);
                                } else {
                                    holder.matcoCarNameEn.setTextColor(context.getResources()
                                            .getColor(com.iwall.cybersdk.R.color.black));
                                    if (isResetOrMoto()) {
                                        if (LayoutUtils.isLargeLayout()) {
                                            holder.iconLayout
                                                    .setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.car_icon_bg_reset));
                                        } else {
                                            holder.iconLayout.setBackgroundResource(bgResource);
                                        }
                                    } else {
                                        holder.iconLayout
                                                .setBackgroundResource(R.drawable.select_car_icon_bg_matco_white);
                                    }
                                    holder.cartIcon
                                            .setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.maxflex_cart));
                                }
                            }
                            float textSize;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && BaseActivity.windowPercent != 100) {
                                textSize = LayoutUtils.getDimenValue(context, R.dimen.sp_15);
                            } else {
                                textSize = LayoutUtils.getDimenValue(context, R.dimen.sp_20);
                            }

                            holder.matcoCarNameEn.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                            break;
                        case 3:
                            // Three columns on reset, moto or large-layout screens use the reset
                            // backgrounds; the lite layout then forces black text, no padding and
                            // a 30 px cart icon.
                            if (fragment != null && (isResetOrMoto() || LayoutUtils.isLargeLayout())) {
                                if (!heavydutySerialNo || LayoutUtils.isLargeLayout()) {
                                    if (AppUtils.isAlternate(position)
                                            && !LayoutUtils.isLargeLayout()) {
                                        holder.matcoCarNameEn.setTextColor(context.getResources()
                                                .getColor(fontColor));
                                        holder.iconLayout
                                                .setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.car_icon_bg_reset));
                                        holder.cartIcon
                                                .setBackgroundResource(R.drawable.car_cart_bg_white_selector);
                                    } else {
                                        holder.matcoCarNameEn.setTextColor(context.getResources()
                                                .getColor(com.iwall.cybersdk.R.color.black));
                                        holder.iconLayout.setBackgroundResource(LayoutUtils.isLargeLayout() ?
                                                AppUtils.resolveAttrResourceId(context, R.attr.car_icon_bg_reset) :
                                                bgResource);
                                        holder.cartIcon
                                                .setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.maxflex_cart));
                                    }
                                }
                                if (LayoutUtils.isLiteLayout()) {
                                    holder.matcoCarNameEn.setTextColor(context.getResources()
                                            .getColor(com.iwall.cybersdk.R.color.black));
                                    holder.iconLayout.setPadding(0, 0, 0, 0);
                                    holder.cartIcon.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.maxflex_cart));
                                    setIconSize(holder.cartIcon, 30, 30);
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && BaseActivity.windowPercent != 100) {
                                    holder.matcoCarNameEn
                                            .setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, R.dimen.sp_16));
                                } else {
                                    holder.matcoCarNameEn
                                            .setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, R.dimen.sp_24));
                                }
                            } else {
                                if (!heavydutySerialNo) {
                                    if (AppUtils.isAlternate(position)) {
                                        holder.matcoCarNameEn.setTextColor(context.getResources()
                                                .getColor(fontColor));
                                        holder.iconLayout
                                                .setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.car_icon_bg));
                                        holder.cartIcon
                                                .setBackgroundResource(R.drawable.car_cart_bg_white_selector);
                                    } else {
                                        holder.matcoCarNameEn.setTextColor(context.getResources()
                                                .getColor(com.iwall.cybersdk.R.color.black));
                                        if (isResetOrMoto()) {
                                            holder.iconLayout.setBackgroundResource(bgResource);
                                        } else {
                                            holder.iconLayout
                                                    .setBackgroundResource(R.drawable.select_car_icon_bg_matco_white);
                                        }
                                        holder.cartIcon
                                                .setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.maxflex_cart));
                                    }
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && BaseActivity.windowPercent != 100) {
                                    holder.matcoCarNameEn
                                            .setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, R.dimen.sp_16));
                                } else {
                                    holder.matcoCarNameEn
                                            .setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, R.dimen.sp_20));
                                }
                            }
                            break;
                        case 4:
                            if (!heavydutySerialNo) {
                                if (AppUtils.isAlternate(position)) {
                                    holder.matcoCarNameEn.setTextColor(context.getResources().getColor(fontColor));
                                    holder.iconLayout.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.car_icon_bg));
                                    holder.cartIcon.setBackgroundResource(R.drawable.car_cart_bg_white_selector);
                                } else {
                                    holder.matcoCarNameEn.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
                                    holder.iconLayout.setBackgroundResource(R.drawable.select_car_icon_bg_matco_white);
                                    holder.cartIcon.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.maxflex_cart));
                                }
                                if (GDApplication.isCompactEdition()) {
                                    setIconSize(holder.cartIcon, 70, 70);
                                }
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && BaseActivity.windowPercent != 100) {
                                holder.matcoCarNameEn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, R.dimen.sp_16));
                            } else {
                                holder.matcoCarNameEn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, R.dimen.sp_24));
                            }
                            break;
                        case 5:
                            if (!heavydutySerialNo) {
                                if (AppUtils.isAlternate(position)) {
                                    holder.matcoCarNameEn.setTextColor(context.getResources().getColor(fontColor));
                                    holder.iconLayout.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.car_icon_bg));
                                    holder.cartIcon.setBackgroundResource(R.drawable.car_cart_bg_white_selector);
                                } else {
                                    holder.matcoCarNameEn.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
                                    holder.iconLayout.setBackgroundResource(R.drawable.select_car_icon_bg_matco_white);
                                    holder.cartIcon.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.maxflex_cart));
                                }
                                if (GDApplication.isCompactEdition()) {
                                    if (LayoutUtils.isLiteLayout()) {
                                        holder.matcoCarNameEn.setTextColor(context.getResources()
                                                .getColor(com.iwall.cybersdk.R.color.black));
                                        holder.iconLayout.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.car_icon_bg));
                                        holder.iconLayout.setPadding(0, 0, 0, 0);
                                        holder.cartIcon.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.maxflex_cart));
                                        setIconSize(holder.cartIcon, 30, 30);
                                    } else {
                                        setIconSize(holder.cartIcon, 70, 70);
                                    }
                                }
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && BaseActivity.windowPercent != 100) {
                                holder.matcoCarNameEn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, R.dimen.sp_18));
                            } else {
                                holder.matcoCarNameEn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, R.dimen.sp_24));
                            }
                            break;
                        case 6:
                            if (!heavydutySerialNo) {
                                // Six columns flip the palette choice between rows by testing
                                // isAlternate on the row index, position / 6, before testing it on
                                // the position.
                                if (AppUtils.isAlternate(position / 6) ?
                                        !AppUtils.isAlternate(position) :
                                        AppUtils.isAlternate(position)) {
                                    holder.matcoCarNameEn.setTextColor(context.getResources().getColor(fontColor));
                                    holder.iconLayout.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.car_icon_bg));
                                    holder.cartIcon.setBackgroundResource(R.drawable.car_cart_bg_white_selector);
                                } else {
                                    holder.matcoCarNameEn.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
                                    holder.iconLayout.setBackgroundResource(R.drawable.select_car_icon_bg_matco_white);
                                    holder.cartIcon.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.maxflex_cart));
                                }
                                if (GDApplication.isCompactEdition()) {
                                    setIconSize(holder.cartIcon, 60, 60);
                                }
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && BaseActivity.windowPercent != 100) {
                                holder.matcoCarNameEn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, R.dimen.sp_18));
                            } else {
                                holder.matcoCarNameEn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, R.dimen.sp_22));
                            }
                            break;
                        case 7:
                            if (!heavydutySerialNo) {
                                if (AppUtils.isAlternate(position)) {
                                    holder.matcoCarNameEn.setTextColor(context.getResources().getColor(fontColor));
                                    holder.iconLayout.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.car_icon_bg));
                                    holder.cartIcon.setBackgroundResource(R.drawable.car_cart_bg_white_selector);
                                } else {
                                    holder.matcoCarNameEn.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
                                    holder.iconLayout.setBackgroundResource(R.drawable.select_car_icon_bg_matco_white);
                                    holder.cartIcon.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.maxflex_cart));
                                }
                            }
                            // Seven columns fall through to the eight-column size, so both use the
                            // sp_22 dimension minus 2.
                            if (GDApplication.isCompactEdition()) {
                                setIconSize(holder.cartIcon, 50, 50);
                            }
                            // fall through: 7 列与 8 列使用同样的字号
                        case 8:
                            holder.matcoCarNameEn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, R.dimen.sp_22) - 2);
                            break;
                        default:
                            break;
                    }

                    // Names with "(" are split before it into two lines.
                    if (name.contains("(")) {
                        String oneLine = name.substring(0, name.indexOf("("));
                        String otherLine = name.substring(name.indexOf("("), name.length());
                        name = oneLine + "\r\n" + otherLine;
                        holder.matcoCarNameEn.setText(name);
                    }

                    // Placeholder mode styles entries with no package id as empty slots and
                    // entries in the special state with the themed background and white text, and
                    // both hide the cart.
                    if (isPlaceholderMode && TextUtils.isEmpty(currentItem.getSoftPackageId())) {
                        holder.iconLayout.setBackgroundResource(R.drawable.matco_caricon_empty_selector);
                        holder.matcoCarNameEn.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
                        holder.cartIcon.setVisibility(View.GONE);
                    } else if (isPlaceholderMode && SerialConstants.SPECIAL_STATE.equals(currentItem.getState())) {
                        holder.iconLayout.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.car_icon_bg));
                        holder.matcoCarNameEn.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
                        holder.cartIcon.setVisibility(View.GONE);
                    }
                } else {
                    // Other devices show only the English name view; in Hong Kong, unless the
                    // compact-text edition, it holds the upper-cased English name while the
                    // display name goes to the Hong Kong view, and it is hidden when the English
                    // name is empty.
                    holder.carLogoEn.setVisibility(View.GONE);
                    holder.carNameEn.setVisibility(View.GONE);
                    holder.carName.setVisibility(View.GONE);
                    holder.carNameZh.setVisibility(View.GONE);
                    holder.europroCarNameEn.setVisibility(View.VISIBLE);
                    if (NetworkUtils.isHongKongRegion() && !GDApplication.isCompactTextEdition()) {
                        // 香港地区车名展示方式调整,大写在上，中文在下
                        holder.carNameHk.setVisibility(View.VISIBLE);
                        if (StringUtils.isEmpty(currentItem.getName())) {
                            holder.europroCarNameEn.setVisibility(View.GONE);
                        }
                        holder.europroCarNameEn.setText(LayoutUtils.useAltName() ? currentItem.getAltName().toUpperCase(Locale.getDefault())
                                : currentItem.getName().toUpperCase(Locale.getDefault()));
                        holder.carNameHk.setText(name.toUpperCase(Locale.getDefault()));
                    } else {
                        holder.europroCarNameEn.setText(name);
                    }
                    if (!AppUtils.isNameAreaDevice(context) && !AppUtils.isTitleColorDevice(context)) {
                        holder.europroCarNameEn.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
                    }
                    // The name is read back from the view, so the sizing below uses the text
                    // actually shown. Example: "ALFA (CN)" becomes two lines of 5 and 4
                    // characters, both within 10, giving 24 sp.
                    name = holder.europroCarNameEn.getText().toString();
                    if (name.contains("(")) {
                        String oneLine = name.substring(0, name.indexOf("("));
                        String otherLine = name.substring(name.indexOf("("), name.length());
                        name = oneLine + "\n" + otherLine;
                        holder.europroCarNameEn.setText(name);
                        if (oneLine.length() <= 10 && otherLine.length() <= 10) {
                            holder.europroCarNameEn.setTextSize(24);
                        } else {
                            holder.europroCarNameEn.setTextSize(22);
                        }
                    } else if (name.contains("-") || name.contains("_")) {
                        if (name.length() > 10) {
                            holder.europroCarNameEn.setTextSize(22);
                        } else {
                            holder.europroCarNameEn.setTextSize(24);
                        }
                    } else {
                        if (name.length() > 10) {
                            holder.europroCarNameEn.setTextSize(22);
                        } else {
                            holder.europroCarNameEn.setTextSize(24);
                        }
                    }
                }
            } else {
                // With names hidden the local name is shown; callers must have loaded it, since it
                // is trimmed without a null check.
                holder.carNameZh.setText(currentItem.localName.trim());
                holder.carNameZh.setSelected(true);
                if (AppUtils.showsByType(context) && currentItem.getByType() != null) {
                    holder.byType.setVisibility(View.VISIBLE);
                    holder.byType.setPadding(15, 0, 0, 15);
                    holder.byType.setText(currentItem.getByType());
                }
                // Entries that are not downloaded replace the local name with the English name
                // view, a download icon and, on alternate-icon devices, the palette of their
                // position.
                if (!currentItem.isDownloaded()) {
                    if (AppUtils.isAltIconDevice(context) && !heavydutySerialNo) {
                        int fontColor = AppUtils.resolveAttrResourceId(context, R.attr.matco_theme_shade_font_color);
                        if (LayoutUtils.isLargeLayout()) {
                            int bgResource = GDApplication.isCompactEdition() || GDApplication.isCompactPhoneEdition()
                                    ? R.drawable.select_car_icon_bg_matco
                                    : R.drawable.matco_caricon_bg_reset_selector;
                            holder.matcoCarNameEn.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
                            holder.iconLayout.setBackgroundResource(LayoutUtils.isLargeLayout()
                                    ? AppUtils.resolveAttrResourceId(context, R.attr.car_icon_bg_reset) : bgResource);
                            holder.cartIcon.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.maxflex_cart));
                            if (LayoutUtils.isLiteLayout()) {
                                setIconSize(holder.cartIcon, 30, 30);
                            }
                        } else if (AppUtils.isAlternate(position)) {
                            holder.matcoCarNameEn.setTextColor(context.getResources().getColor(fontColor));
                            holder.iconLayout.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.car_icon_bg));
                            holder.cartIcon.setBackgroundResource(R.drawable.car_cart_bg_white_selector);
                            holder.europroCarNameEn.setTextColor(context.getResources().getColor(fontColor));
                        } else {
                            holder.matcoCarNameEn.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
                            holder.iconLayout.setBackgroundResource(R.drawable.select_car_icon_bg_matco_white);
                            holder.cartIcon.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.maxflex_cart));
                            holder.europroCarNameEn.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
                        }
                        if (GDApplication.isCompactEdition()) {
                            setIconSize(holder.cartIcon, 70, 70);
                        }
                    }
                    if (AppUtils.isPriceDevice(context)) {
                        holder.carPrice.setVisibility(View.GONE);
                    }
                    holder.carName.setVisibility(View.GONE);
                    holder.matcoCarNameEn.setVisibility(View.GONE);
                    holder.carNameZh.setVisibility(View.GONE);
                    holder.carNameEn.setVisibility(View.GONE);
                    holder.europroCarNameEn.setVisibility(View.VISIBLE);
                    // The download icon is hidden in CarIconActivity unless the large-text edition
                    // is on.
                    if (!(context instanceof CarIconActivity) || GDApplication.isLargeTextEdition()) {
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    }
                    // The simple layout shows the alternate or regular name upper-cased; otherwise
                    // the localized name is shown and falls back to the alternate or regular name
                    // when empty.
                    if (this.useSimpleLayout) {
                        holder.europroCarNameEn.setText((LayoutUtils.useAltName() ? currentItem.getAltName() : currentItem.getName())
                                .toUpperCase(Locale.getDefault()));
                    } else {
                        holder.europroCarNameEn.setText(TextUtils.isEmpty(currentItem.getLocalizedName(context))
                                ? LayoutUtils.useAltName() ? currentItem.getAltName() : currentItem.getName()
                                : currentItem.getLocalizedName(context));
                    }
                    if (!AppUtils.isNameAreaDevice(context) && !AppUtils.isTitleColorDevice(context) && !AppUtils.isAltIconDevice(context)) {
                        holder.europroCarNameEn.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
                    }
                    // Keeps name in step with the text shown, for the Hong Kong view and the
                    // sizing below.
                    name = holder.europroCarNameEn.getText().toString();
                }
                // Hong Kong shows the upper-cased display name in its own view, with top padding
                // of 0 in portrait and 20 px (5 px on the reset-icon reset fragment) in landscape,
                // and the English name above it when there is one.
                if (NetworkUtils.isHongKongRegion() && !GDApplication.isCompactTextEdition()) {
                    holder.carNameZh.setVisibility(View.GONE);
                    holder.carNameHk.setVisibility(View.VISIBLE);
                    if (NetworkUtils.needsBottomPadding()) {
                        holder.carNameHk.setPadding(0, 0, 0, DensityUtils.dpToPx(20.0f));
                    }
                    if (context.getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_PORTRAIT) {
                        holder.carNameHk.setPadding(0, 0, 0, 0);
                    } else {
                        holder.carNameHk.setPadding(0, (GDApplication.isResetIconEdition() && fragment != null && fragment instanceof CarIconFragmentForReset) ? 5 : 20, 0, 0);
                    }
                    if (StringUtils.isEmpty(currentItem.getName())) {
                        holder.europroCarNameEn.setVisibility(View.GONE);
                    } else {
                        holder.europroCarNameEn.setVisibility(View.VISIBLE);
                        holder.europroCarNameEn.setText(LayoutUtils.useAltName() ? currentItem.getAltName().toUpperCase(Locale.getDefault())
                                : currentItem.getName().toUpperCase(Locale.getDefault()));
                    }
                    holder.carNameHk.setText(name.toUpperCase(Locale.getDefault()));

                    // The large-text edition shows only the Hong Kong view at 24 sp.
                    if (GDApplication.isLargeTextEdition()) {
                        holder.europroCarNameEn.setVisibility(View.GONE);
                        holder.carNameZh.setVisibility(View.GONE);
                        holder.carNameHk.setVisibility(View.VISIBLE);
                        holder.carNameHk.setTextSize(24);
                    }
                }
            }
        }

        // 重卡界面 车名太长,字体大小调整处理
        if (AppUtils.isLargeLogoDevice(context)) {
            // On the reset fragment the large-logo style shows a 150 px logo with the name in
            // gradient and plain views and sizes it like the gradient style; a name split at "("
            // is kept in name for the code below.
            holder.diagnosticFor.setVisibility(View.GONE);
            holder.byLaunch.setVisibility(View.GONE);
            if (fragment instanceof CarIconFragmentForReset) {
                holder.carLogoEn.setVisibility(View.VISIBLE);
                holder.carNameEn.setVisibility(View.VISIBLE);
                holder.carName.setVisibility(View.VISIBLE);
                holder.carNameZh.setVisibility(View.GONE);
                holder.europroCarNameEn.setVisibility(View.GONE);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.carLogoEn.getLayoutParams();
                params.width = 150;
                holder.carLogoEn.setAdjustViewBounds(true);
                holder.carLogoEn.setLayoutParams(params);
                holder.carNameEn.setText(name);
                holder.carNameEn.getPaint().setShader(mLinerGradient);
                holder.carName.setText(name);
                holder.carName.setSingleLine(false);
                holder.carName.setTextSize(22);

                if (name.contains("(")) {
                    String pre = name.substring(0, name.indexOf("("));
                    String bac = name.substring(name.indexOf("("), name.length());
                    String newName = pre + "\r\n" + bac;
                    holder.carNameEn.setText(newName);
                    holder.carName.setText(newName);

                    if (pre.length() <= 11 && bac.length() <= 11) {
                        if (pre.length() <= 9 && bac.length() <= 9) {
                            holder.carNameEn.setTextSize(20);
                        } else {
                            holder.carNameEn.setTextSize(19);
                        }
                    } else {
                        holder.carNameEn.setTextSize(17);
                    }
                    name = newName;
                } else if (name.contains("-") || name.contains("_")) {
                    // Hyphenated names of at most 9 characters get 22 sp, 10 to 11 get 19 and
                    // longer get 17; RESET packages without such characters always get 17.
                    if (name.length() <= 11) {
                        if (name.length() > 9) {
                            holder.carNameEn.setTextSize(19);
                        } else {
                            holder.carNameEn.setTextSize(22);
                        }
                    } else {
                        holder.carNameEn.setTextSize(17);
                    }
                } else {
                    if (currentItem.getSoftPackageId().contains("RESET")) {
                        holder.carNameEn.setTextSize(17);
                    } else {
                        if (name.length() > 14) {
                            holder.carNameEn.setTextSize(16);
                        } else {
                            if (name.length() <= 11) {
                                if (name.length() > 9) {
                                    holder.carNameEn.setTextSize(19);
                                } else {
                                    holder.carNameEn.setTextSize(22);
                                }
                            } else {
                                holder.carNameEn.setTextSize(17);
                            }
                        }
                    }

                }
            }
        }
        // Default sizes for the English and local name views, overridden in order by the Hong
        // Kong, large, medium, pad-pro and regular text editions, so the last matching edition
        // wins.
        int oneTextSize = R.dimen.text_size_en_caricon;
        int twoTextSize = R.dimen.text_size_cn_caricon;
        if (NetworkUtils.isHongKongRegion()) {
            oneTextSize = R.dimen.text_size_hk_caricon;
            twoTextSize = R.dimen.text_size_hk_caricon;
            if (GDApplication.isSmallHkTextEdition()) {
                oneTextSize = R.dimen.sp_16;
                twoTextSize = R.dimen.sp_16;
            }
        }
        if (GDApplication.isLargeTextEdition()) {
            oneTextSize = R.dimen.sp_24;
            twoTextSize = R.dimen.sp_24;
        }
        if (GDApplication.isMediumTextEdition()) {
            oneTextSize = R.dimen.sp_22;
            twoTextSize = R.dimen.sp_22;
        }
        if (GDApplication.isPadProEdition()) {
            oneTextSize = R.dimen.common_text_size;
            twoTextSize = R.dimen.common_text_size;
            // The pad-pro edition also turns both name views white.
            holder.europroCarNameEn.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
            holder.carNameZh.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
        }
        if (GDApplication.isRegularTextEdition()) {
            oneTextSize = twoTextSize = R.dimen.sp_20;
        }
        // RESET and DIGITALER_SERVICE entries get their own sizes: compact text uses sp_18, a
        // resource flag uses the reset size, and the adaptive edition shrinks by the length of the
        // English text.
        if (currentItem.getSoftPackageId().contains("RESET") || currentItem.getSoftPackageId().equalsIgnoreCase("DIGITALER_SERVICE")) {
            int size = R.dimen.text_size_caricon_reset;
            if (GDApplication.isCompactTextEdition()) {
                size = R.dimen.sp_18;
                oneTextSize = size;
                twoTextSize = size;
            } else if (context.getResources().getBoolean(com.launch.core.R.bool.is_reset_textSize)) {
                oneTextSize = size;
                twoTextSize = size;
            } else if (GDApplication.isAdaptiveTextEdition()) {
                size = R.dimen.sp_18;
                String enName = holder.europroCarNameEn.getText().toString();
                // In Hong Kong English text over 25 characters gets sp_16 and over 18 gets sp_18,
                // and a local name over 9 characters sets the Hong Kong view to sp_15; elsewhere
                // only text over 36 characters drops to sp_18.
                if (NetworkUtils.isHongKongRegion()) {
                    if (enName.length() > 25) {
                        oneTextSize = R.dimen.sp_16;
                    } else if (enName.length() > 18) {
                        oneTextSize = size;
                    }
                    String carNameZh = holder.carNameZh.getText().toString();
                    if (carNameZh.length() > 9) {
                        holder.carNameHk.setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, R.dimen.sp_15));
                    }
                } else {
                    if (enName.length() > 36) {
                        oneTextSize = size;
                    }
                }
            }
            // Devices flagged for long reset names use sp_20 once the name exceeds 25 characters.
            if (AppUtils.isLongResetNameDevice() && name.length() > 25) {
                oneTextSize = R.dimen.sp_20;
            }

            holder.europroCarNameEn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, oneTextSize));
            holder.carNameZh.setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, twoTextSize));

            // Outside country CN, names longer than 15 characters (in a half window, or a
            // one-third window on N and later) or 29 characters elsewhere get tighter 0.8 line
            // spacing; by operator precedence the half-window test applies on any API level.
            if (!(LocaleUtils.getCountry().equalsIgnoreCase("CN")) && name.length() >
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && BaseActivity.windowPercent == 33 || BaseActivity.windowPercent == 50 ? 15 : 29)) {
                holder.europroCarNameEn.setLineSpacing(holder.europroCarNameEn.getLineSpacingExtra(), 0.8f);
                holder.carNameZh.setLineSpacing(holder.carNameZh.getLineSpacingExtra(), 0.8f);
            } else if (NetworkUtils.isTightLayoutLanguage() || NetworkUtils.isTightLineLanguage()) {
                holder.europroCarNameEn.setLineSpacing(holder.europroCarNameEn.getLineSpacingExtra(), 0.8f);
                holder.carNameZh.setLineSpacing(holder.carNameZh.getLineSpacingExtra(), 0.8f);
            } else {
                // Restores normal spacing, since a recycled cell may still have the tighter
                // spacing.
                resetLineSpacing();
            }
        } else {
            // Other names are split before an ASCII or full-width "(" in the local-name view, and
            // name follows the new text; all three branches set the same sizes and normal spacing.
            if (name.contains("(") || name.contains("（")) {
                String oneLine = name.substring(0, name.contains("(") ? name.indexOf("(") : name.indexOf("（"));
                String otherLine = name.substring(name.indexOf(!name.contains("(") ? "（" : "("), name.length());
                String newName = oneLine + "\n" + otherLine;
                holder.carNameZh.setText(newName);

                name = newName;
                holder.europroCarNameEn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, oneTextSize));
                holder.carNameZh.setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, twoTextSize));
                resetLineSpacing();
            } else if (name.contains("-") || name.contains("_")) {
                holder.europroCarNameEn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, oneTextSize));
                holder.carNameZh.setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, twoTextSize));
                resetLineSpacing();
            } else {
                holder.europroCarNameEn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, oneTextSize));
                holder.carNameZh.setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, twoTextSize));
                resetLineSpacing();
            }

        }

        // Alternate-icon devices shrink the name at system font scales of exactly 1.5 and 1.3, to
        // sp_16 and sp_20, or to raw 9 and 14 sp in the compact edition; other scales keep the
        // sizes above.
        if (AppUtils.isAltIconDevice(context)) {
            float fontScale = context.getResources().getConfiguration().fontScale;
            if (fontScale == 1.5f) {
                if (!GDApplication.isCompactEdition()) {
                    holder.europroCarNameEn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, R.dimen.sp_16));
                    holder.matcoCarNameEn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, R.dimen.sp_16));
                } else {
                    holder.europroCarNameEn.setTextSize(9);
                    holder.matcoCarNameEn.setTextSize(9);
                }
            } else if (fontScale == 1.3f) {
                if (!GDApplication.isCompactEdition()) {
                    holder.europroCarNameEn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, R.dimen.sp_20));
                    holder.matcoCarNameEn.setTextSize(TypedValue.COMPLEX_UNIT_SP, LayoutUtils.getDimenValue(context, R.dimen.sp_20));
                } else {
                    holder.europroCarNameEn.setTextSize(14);
                    holder.matcoCarNameEn.setTextSize(14);
                }
            }
            // Heavy-duty grids with the icon-size preference at 7 (default 6) use the English text
            // dimension minus 3 on large screens and minus 1 elsewhere.
            if (heavydutySerialNo) {
                if (PreferenceStore.getInstance(context).getInt("matco_icon_size", 6) == 7) {
                    int width = LayoutUtils.getDimenValue(context, R.dimen.text_size_en_caricon);
                    holder.europroCarNameEn.setTextSize(width - (isLargeScreen ? 3 : 1));
                    holder.matcoCarNameEn.setTextSize(width - (isLargeScreen ? 3 : 1));
                }
            }
        }
        // The throttle layout uses its own colors and background and places the checkbox at the
        // right edge in one-third windows or on large screens, zeroing the shared rightIconParams
        // margins on large screens; elsewhere it uses throttleParams.
        if (AppUtils.isThrottleLayout()) {
            holder.carNameEn.setTextColor(AppUtils.resolveAttrColor(context, R.attr.setting_normal_text_color));
            holder.europroCarNameEn.setTextColor(AppUtils.resolveAttrColor(context,
                    R.attr.setting_normal_text_color));
            holder.byLaunch.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            holder.iconLayout.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.throttle_caricon_bg_new_one));
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && BaseActivity.windowPercent == 33)
                    || isLargeScreen) {
                if (rightIconParams != null) {
                    if (isLargeScreen) {
                        rightIconParams.setMargins(0, 0, 0, 0);
                    }
                    holder.checkIcon.setLayoutParams(rightIconParams);
                }

            } else {
                holder.checkIcon.setLayoutParams(throttleParams);
            }

            if (hideParams != null) {
                holder.hideIcon.setLayoutParams(hideParams);
            }
            if (!GDApplication.isAltResetIconEdition()) {
                holder.heavyTruckLabel.setTextColor(context.getResources().getColor(R.color.gray_9b9b9b));
                holder.mtLabel.setTextColor(context.getResources().getColor(R.color.gray_9b9b9b));
            }
        }

        // Placeholder mode greys the name (except MT_DEMO) and uses the heavy-duty background for
        // empty or bare "MT_" ids in heavy-duty themed editions; unthemed builds always use that
        // background.
        if (isPlaceholderMode && !GDApplication.isPlainPlaceholderEdition()) {
            if (GDApplication.isThemedEdition()) {
                if (!"MT_DEMO".equals(currentItem.getSoftPackageId())) {
                    holder.europroCarNameEn
                            .setTextColor(context.getResources().getColor(R.color.no_car_color));
                }
                if ((StringUtils.isEmpty(currentItem.getSoftPackageId()) || "MT_".equalsIgnoreCase(currentItem.getSoftPackageId())) && GDApplication.isHeavyDutyEdition()) {
                    holder.iconLayout.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.icon_heavy_duty_bg));
                }
            } else {
                holder.iconLayout.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.icon_heavy_duty_bg));
                holder.europroCarNameEn.setTextColor(AppUtils.resolveAttrColor(context, R.attr.setting_normal_text_color));
            }
        } else {
            // Outside placeholder mode non-alternate-icon devices reset the English name to the
            // theme color, undoing a placeholder color left on a recycled cell.
            if (!AppUtils.isAltIconDevice(context)) {
                holder.europroCarNameEn.setTextColor(AppUtils.resolveAttrColor(context, R.attr.setting_normal_text_color));
            }
        }
        if (GDApplication.isAltCommonlyIconEdition()) {
            holder.byLaunch.setVisibility(View.GONE);
            holder.diagnosticFor.setTextColor(context.getResources().getColor(R.color.menu_line));
        }
        // Customized devices and editions always show the logo and local name, using the English
        // name outside Chinese; downloaded state then decides whether the logo or the text is
        // visible.
        if ((AppUtils.isCustomizedDevice(context) && !AppUtils.isCustomizedSerialDevice(context))
                || (AppUtils.isCustomizedSerialDevice(context) && !serialNo.startsWith("98519"))
                || GDApplication.isCustomizedEdition()) {
            holder.byLaunch.setVisibility(View.GONE);
            holder.diagnosticFor.setVisibility(View.GONE);
            holder.carLogo.setVisibility(View.VISIBLE);
            holder.carNameZh.setVisibility(View.VISIBLE);
            holder.carName.setVisibility(View.GONE);
            holder.carNameEn.setVisibility(View.GONE);
            if (!LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                holder.carNameZh.setText(currentItem.getName());
            }
            if (NetworkUtils.isHongKongRegion()) {
                holder.carNameHk.setVisibility(View.GONE);
                if (currentItem.isDownloaded()) {
                    holder.carLogo.setVisibility(View.VISIBLE);
                    holder.europroCarNameEn.setVisibility(View.GONE);
                } else {
                    holder.carLogo.setVisibility(View.GONE);
                    holder.europroCarNameEn.setVisibility(View.VISIBLE);
                }
            } else {
                if (!currentItem.isDownloaded()) {
                    holder.carLogo.setVisibility(View.GONE);
                    holder.carNameZh.setVisibility(View.GONE);
                } else {
                    holder.carLogo.setVisibility(View.VISIBLE);
                    holder.carNameZh.setVisibility(View.VISIBLE);
                }
            }
            Logger.info("nora", "SoftPackageId:" + currentItem.getSoftPackageId() + "  icon:" + currentItem.getIconPath());
            // id is the drawable resource to show and is used only when loadFromUri stays false.
            int id = 0;
            // 为 true 时通过 iconUri 加载图片，否则使用资源 id
            boolean loadFromUri = false;
            // Logo lookup order: fixed drawables for AUTOSEARCH, TPMS and HD_DEMO; then the
            // entry's icon path; then built-in icons for the demo entries or "icon_" plus the
            // lowercased id; and last the package's ICONCN.PNG or ICON_CN.PNG.
            if ("AUTOSEARCH".equalsIgnoreCase(currentItem.getSoftPackageId())) {
                id = context.getResources().getIdentifier("icon_autosearch", "drawable",
                        context.getPackageName());
            } else if ("TPMS".equalsIgnoreCase(currentItem.getSoftPackageId())
                        || "TPMS_HD_DAYUN".equalsIgnoreCase(currentItem.getSoftPackageId())) {
                id = context.getResources().getIdentifier("icon_tpms", "drawable", context.getPackageName());
            } else if ("HD_DEMO".equalsIgnoreCase(currentItem.getSoftPackageId())) {
                id = context.getResources().getIdentifier("icon_hd_demo", "drawable", context.getPackageName());
            } else if (!TextUtils.isEmpty(currentItem.getIconPath())) { // 如果包内有图标资源，则使用包内的图标
                // An icon path inside the package folder prefers the built-in drawable for DEMO,
                // HD_DEMO and EOBD2, then the file when it exists, then any built-in drawable,
                // then the ICON.PNG variant, and last the path as a drawable name.
                if (currentItem.getIconPath().contains(currentItem.getSoftPackageId())) {
                    iconUri = "file://" + currentItem.getIconPath();
                    // 优先加载车系对应的图标
                    id = context.getResources().getIdentifier("icon_" + currentItem.getSoftPackageId().
                            toLowerCase(Locale.ENGLISH).replace(" ", ""), "drawable", context.getPackageName());
                    if ((currentItem.getSoftPackageId().equals("DEMO") || currentItem.getSoftPackageId().equals("HD_DEMO")
                            || currentItem.getSoftPackageId().equals("EOBD2")) && id > 0) {
                        // 使用内置图标
                    } else if (new File(currentItem.getIconPath()).exists()) {
                        loadFromUri = true;
                    } else if (id > 0) {
                        // 使用内置图标
                    } else if (currentItem.getIconPath().endsWith("ICONCN.PNG")) {
                        if (!new File(iconUri).exists()) {
                            iconUri = "file://" + currentItem.getIconPath().replace("ICONCN.PNG", "ICON.PNG");
                        }
                        loadFromUri = true;
                    } else {
                        id = context.getResources().getIdentifier(currentItem.getIconPath(), "drawable", context.getPackageName());
                    }
                } else {
                    id = context.getResources().getIdentifier(currentItem.getIconPath(), "drawable", context.getPackageName());
                }
            } else if (currentItem.getSoftPackageId().equals("DEMO") || currentItem.getSoftPackageId().equals("HD_DEMO") || currentItem.getSoftPackageId().equals("EOBD2")) {
                id = context.getResources().getIdentifier("icon_" + currentItem.getSoftPackageId().toLowerCase(Locale.ENGLISH).replace(" ", ""), "drawable",
                        context.getPackageName());
            } else if (context.getResources().getIdentifier("icon_" + currentItem.getSoftPackageId().toLowerCase(), "drawable",
                    context.getPackageName()) > 0) {
                id = context.getResources().getIdentifier("icon_" + currentItem.getSoftPackageId().toLowerCase(), "drawable", context.getPackageName());
            } else {
                iconUri = "file://" + currentItem.getSoftPath() + "/ICONCN.PNG";
                if (!new File(currentItem.getSoftPath() + "/ICONCN.PNG").exists()) {
                    iconUri = "file://" + currentItem.getSoftPath() + "/ICON_CN.PNG";
                }
                loadFromUri = true;
            }

            // File URIs go through ImageLoader with the unknown-logo fallback; resource ids are
            // set directly.
            if (loadFromUri) {
                ImageLoader.getInstance().displayImage(iconUri, holder.carLogo, imageOptions, (ImageLoadingListener) null);
            } else {
                holder.carLogo.setImageResource(id);
            }
        }


        // The learn-state edition marks entries not yet learned with their own background, outside
        // compact mode.
        if (GDApplication.isLearnStateEdition() && !isCompact) {
            if (currentItem.isNoLearn()) {
                holder.iconLayout
                        .setBackgroundResource(R.drawable.select_car_icon_nolearn_bg);
            } else {
                if (AppUtils.isRegionUnset(context)) {
                    holder.iconLayout
                            .setBackgroundResource(R.drawable.select_car_icon_auscan_bg);
                } else {
                    holder.iconLayout
                            .setBackgroundResource(R.drawable.select_car_icon_bg);
                }
            }
        }

        // The info button shows on the entry whose name equals the austria_obd string and on the
        // purchase entry; its click passes the position to listener, which must be set by then.
        if (context.getString(R.string.austria_obd).equals(
                LayoutUtils.useAltName() ? currentItem.getAltName() : currentItem.getName())
                || SoftwarePurchaseHelper.PURCHASE_SOFT_ID.equals(currentItem.getSoftPackageId())) {
            if (isCompact) {
                if (holder.softInfoLayout != null) {
                    holder.softInfoLayout.setVisibility(View.GONE);
                }
            } else {
                holder.softInfoLayout.setVisibility(View.VISIBLE);
                holder.softInfoLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCarIconClick(position);
                    }
                });
            }
        } else {
            if (holder.softInfoLayout != null) {
                holder.softInfoLayout.setVisibility(View.GONE);
            }
        }
        // Reset screens and fixed grids of reset-icon editions place the logo above the name and
        // the name at the bottom, outside the multi-select edition unless the alternate reset-icon
        // edition is on.
        if ((!GDApplication.isMultiSelectEdition() || GDApplication.isAltResetIconEdition()) &&
                (fragment instanceof CarIconFragmentForReset || isFixedGrid)) {
            if (GDApplication.isResetIconEdition()) {
                holder.byLaunch.setVisibility(View.GONE);
                holder.diagnosticFor.setVisibility(View.GONE);
                holder.carLogo.setVisibility(View.VISIBLE);
                // The logo width is half the cell when the cell is wider than 100 px, e.g. 300 px
                // gives 150; otherwise the reset_icon_width dimension.
                int width = LayoutUtils.getDimenValue(context, R.dimen.reset_icon_width);
                if (itemParams != null) {
                    if (itemParams.width > 100) {
                        width = itemParams.width / 2;
                    }
                }
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);

                if (AppUtils.isHomeItemStyle(context) || AppUtils.isHomeItemStyleLarge(context) || AppUtils.isHomeItemStyleSmall(context) || AppUtils.isHomeItemStyleWide(context)) {
                    holder.iconLayout.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.backgroud_homepage_item));
                    holder.europroCarNameEn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    holder.carNameHk.setVisibility(View.GONE);
                    params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }

                // The logo sits above the local-name view when only local names show outside Hong
                // Kong, and above the English name area otherwise.
                params.addRule(RelativeLayout.ABOVE, (!this.showCarNames && !NetworkUtils.isHongKongRegion()) ?
                        R.id.car_name_zh : R.id.europro_car_name_en_area);
                if (context.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    // Local columns, read from resources, shadows the field; only 3 columns in
                    // portrait use the portrait margin, and not for tight-layout languages.
                    int columns = (int) context.getResources().getDimension(
                            R.dimen.caricon_count);
                    if (columns == 3) {
                        if (NetworkUtils.isTightLayoutLanguage()) {
                            params.setMargins(0, 0, 0, 0);
                        } else {
                            params.setMargins(0,
                                    DensityUtils.dpToPx(LayoutUtils.getDimenValue(context, R.dimen.caricon_carname_margin_top_portrait)), 0, 0);
                        }
                    } else {
                        params.setMargins(0,
                                DensityUtils.dpToPx(LayoutUtils.getDimenValue(context, R.dimen.caricon_carname_margin_top)), 0, 0);
                    }
                } else {
                    // In landscape the alternate reset-icon edition wraps the logo with a 50 dp
                    // top margin and gives the English name a 70 dp top-aligned box; Hong Kong and
                    // fixed grids then adjust the margins.
                    if (GDApplication.isAltResetIconEdition()) {
                        params = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, DensityUtils.dpToPx((float) 50), 0, 0);
                        ViewGroup.MarginLayoutParams tmpLayoutParams = (ViewGroup.MarginLayoutParams) holder.europroCarNameEn.getLayoutParams();
                        tmpLayoutParams.height = DensityUtils.dpToPx((float) 70);
                        holder.europroCarNameEn.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        holder.europroCarNameEn.setLayoutParams(tmpLayoutParams);
                    } else if (AppUtils.isHomeItemStyle(context) || NetworkUtils.isTightLayoutLanguage()) {
                        params.setMargins(0, 0, 0, 0);
                    } else {
                        params.setMargins(0,
                                DensityUtils.dpToPx(LayoutUtils.getDimenValue(context, R.dimen.caricon_carname_margin_top)), 0, 0);
                    }
                    if (NetworkUtils.isHongKongRegion()) {
                        if ("98569".equals(serialNoPrefix)) {
                            params.setMargins(0,
                                    DensityUtils.dpToPx(LayoutUtils.getDimenValue(context, R.dimen.caricon_carname_margin_top)) - 20, 0, 0);
                        } else {
                            params.setMargins(0, 0, 0, 0);
                        }
                    }
                    if (isFixedGrid) {
                        if (!GDApplication.isAltResetIconEdition()) {
                            params.setMargins(0, 0, 0, 0);
                        }

                    }
                }
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if (!AppUtils.keepsLogoLayout(context)) {
                    holder.carLogo.setLayoutParams(params);
                }

                // The name is anchored to the bottom centre with a margin of 5 px, 0 in the simple
                // reset edition, or 10 dp for the alternate icon edition and home-item style.
                RelativeLayout.LayoutParams dailiParams =
                        new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                dailiParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                dailiParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                int bottomMargin = 5;
                if (GDApplication.isSimpleResetEdition()) {
                    bottomMargin = 0;
                } else if (GDApplication.isAltCommonlyIconEdition() || AppUtils.isHomeItemStyle(context)) {
                    bottomMargin = DensityUtils.dpToPx((float) 10);
                }
                dailiParams.setMargins(0, 0, 0, bottomMargin);
                if (!this.showCarNames) {
                    holder.carNameZh.setLayoutParams(dailiParams);
                    if (holder.europroCarNameArea != null && NetworkUtils.isHongKongRegion()) {
                        holder.europroCarNameArea.setLayoutParams(dailiParams);
                    }
                } else {
                    if (!AppUtils.keepsLogoLayout(context)) {
                        LinearLayout europeanCarlayout =
                                (LinearLayout) holder.europroCarNameEn.getParent();
                        europeanCarlayout.setLayoutParams(dailiParams);
                    }

                }
                // Reset-like entries look up a drawable named from the lowercased package id; the
                // dotless "ı" that lowercasing an "I" gives in a Turkish locale is replaced with
                // "i" so the name matches a resource.
                if (currentItem.getSoftPackageId().toLowerCase().contains("reset")
                        || currentItem.getSoftPackageId().toLowerCase().contains("tpmsrelearn") || currentItem.getSoftPackageId().equalsIgnoreCase("mulodo")
                        || currentItem.getSoftPackageId().equalsIgnoreCase("DIGITALER_SERVICE")) {
                    String imageName = currentItem.getSoftPackageId().toLowerCase();
                    if (imageName.contains("ı")) {
                        imageName = imageName.replaceAll("ı", "i");
                    }
                    // Edition suffixes select Spanish or alternate artwork; without a match the
                    // alternate edition shows the unknown logo and others load the package icon
                    // like the reset branch above.
                    if (GDApplication.isSpanishEdition()) {
                        imageName += "_es";
                    }
                    if (GDApplication.isAltResetIconEdition()) {
                        imageName += "_" + "astech";
                    }
                    int id = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
                    if (id != 0) {
                        holder.carLogo.setImageResource(id);
                    } else {
                        if (GDApplication.isAltResetIconEdition()) {
                            holder.carLogo.setImageResource(R.drawable.caricon_unknow);
                        } else {
                            if (TextUtils.isEmpty(currentItem.getIconPath())) {
                                iconUri = "file://" + currentItem.getSoftPath() + "/ICONCN.PNG";
                                ImageLoader.getInstance().displayImage(iconUri, holder.carLogo, imageOptions, (ImageLoadingListener) null);
                            } else if (!currentItem.getIconPath().contains(currentItem.getSoftPackageId())) {
                                int resIdentifier = context.getResources().getIdentifier(currentItem.getIconPath(), "drawable", context.getPackageName());
                                holder.carLogo.setImageResource(resIdentifier);
                            } else {
                                iconUri = "file://" + currentItem.getIconPath();
                                ImageLoader.getInstance().displayImage(iconUri, holder.carLogo, imageOptions, (ImageLoadingListener) null);
                            }
                        }
                    }
                }
                // Base size from a dimension, minus 2 for Hungarian in the simple reset edition,
                // minus 4 in a one-third or half window, and minus 4 for tight-layout languages
                // with names of 25 or more characters; e.g. 20 in a half window gives 16.
                String language = Locale.getDefault().getLanguage();
                int size = LayoutUtils.getDimenValue(context, R.dimen.home_page_bottom_menu_text20);
                if (GDApplication.isSimpleResetEdition() && "hu".equals(language)) {
                    size -= 2;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (BaseActivity.windowPercent == 33 || BaseActivity.windowPercent == 50) {
                        size -= 4;
                    }
                }
                if (NetworkUtils.isTightLayoutLanguage() && name.length() >= 25) {
                    size -= 4;
                }
                // setTextSize with a plain number uses sp units.
                holder.carName.setTextSize(size);
                holder.europroCarNameEn.setTextSize(size);
                holder.carNameZh.setTextSize(size);
                holder.carNameHk.setTextSize(size);
                // When no region is set the English name size follows length, 18, 20 or 24 sp as
                // in the red-name style, in the default typeface and on several lines.
                if (AppUtils.isRegionUnset(context)) {
                    holder.carNameEn.setVisibility(View.GONE);
                    holder.carNameEn.setText(name);
                    if (name.length() >= 20) {
                        holder.europroCarNameEn.setTextSize(18);
                    } else if (name.length() >= 15) {
                        holder.europroCarNameEn.setTextSize(20);
                    } else {
                        holder.europroCarNameEn.setTextSize(24);
                    }
                    holder.europroCarNameEn.setTypeface(Typeface.DEFAULT);
                    holder.europroCarNameEn.setSingleLine(false);
                }
            }
        }

        // Special serials outside the reset and fixed-grid styles show a "_icon_dr" drawable in
        // place of the name when one exists, and the name view otherwise.
        if (isSpecialSerial && !(fragment instanceof CarIconFragmentForReset) && !isFixedGrid) {
            int id = context.getResources().getIdentifier(currentItem.getSoftPackageId().toLowerCase() + "_icon_dr", "drawable",
                    context.getPackageName());
            if (id > 0) {
                holder.carLogo.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = holder.carLogo.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.carLogo.setImageResource(id);
                holder.europroCarNameEn.setVisibility(View.GONE);
            } else {
                holder.carLogo.setVisibility(View.GONE);
                holder.europroCarNameEn.setVisibility(View.VISIBLE);
            }
        }

        if (GDApplication.isVendorLabelHidden() || isSpecialSerial) {
            holder.byLaunch.setVisibility(View.GONE);
            holder.diagnosticFor.setVisibility(View.GONE);
        }

        // Final colors override everything above: white names on white-text and red-name devices,
        // and a fixed blue in the default typeface in the blue-text edition.
        if (AppUtils.isWhiteTextDevice(context) || AppUtils.isRedNameDevice(context)) {
            holder.carNameHk.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
            holder.europroCarNameEn.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
        } else if (GDApplication.isBlueTextEdition()) {
            holder.carNameHk.setTextColor(context.getResources().getColor(R.color.textcolr_002c77));
            holder.europroCarNameEn.setTextColor(context.getResources().getColor(R.color.textcolr_002c77));
            holder.europroCarNameEn.setTypeface(Typeface.DEFAULT);
        }
        // The reset-server fragment resizes every cell to 780 by 200.
        if (GDApplication.isResetServerEdition()) {
            if (fragment != null && fragment instanceof CarIconFragmentForResetServer) {
                CarIconTextHelper.resizeView(holder.iconLayout, 780, 200);
            }
        }
        return targetView;
    }

    public List<CarIconInfo> getItems() {
        // Returns the stored list itself, possibly null, not a copy.
        return items;
    }

    public final void initLayoutDefaults() {
        // Each call creates a new empty flagMap when purchasing is enabled, and each constructor
        // calls this, so the map is empty once construction ends.
        if (SerialConstants.isPurchaseEnabled()) {
            this.flagMap = new HashMap<String, String>();
        }
        if (AppUtils.isThrottleLayout()) {
            this.throttleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            throttleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // iconSizeDp is the red icon dimension in pixels divided by density and truncated, e.g. 90
        // px at density 2.0 gives 45.
        density = context.getResources().getDisplayMetrics().density;
        iconSizeDp = (int) (context.getResources().getDimensionPixelSize(R.dimen.red_special_function_icon_width) / density);
    }

    public void refreshItemContexts() {
        // Loads the local name of every shown entry, which bindCarIconView then shows without
        // reloading; nothing happens for null or empty items.
        int count = this.getCount();
        if (count <= 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            if (items.size() > i) {
                items.get(i).loadLocalName(context);
            }
        }

    }

    /**
     * 判断是否是Reset或者Moto界面
     *
     * @return boolean
     */
    public final boolean isResetOrMoto() {
        // True only in the reset edition, and there only on the reset or moto fragment or in the
        // large layout.
        if (GDApplication.isResetEdition()) {
            if ((fragment instanceof CarIconFragmentForReset || fragment instanceof CarIconFragmentForMoto || LayoutUtils.isLargeLayout())) {
                return true;
            }
        }
        return false;
    }

    public void updateItems(List<CarIconInfo> items, Typeface font) {
        // Sets the items and recomputes the name flags the same way as the first constructor, then
        // redraws; local names are not reloaded.
        setItems(items);
        showCarNames = (!AppUtils.isCustomizedDevice(context) || AppUtils.isCustomizedSerialDevice(context))
                && (!AppUtils.isCustomizedSerialDevice(context) || serialNo.startsWith("98519"))
                && !GDApplication.isCustomizedEdition()
                && (!LocaleUtils.getLanguage().equalsIgnoreCase("zh") || AppUtils.showsEnglishName(context));
        useSimpleLayout = showCarNames;
        notifyDataSetChanged();
    }

    public void initHideParams() {
        // Hide icon params: in a one-third or half window on Android N and later a 25 px square
        // with a top margin of 10 px in the multi-select edition or 7 px otherwise, else wrap
        // content with 15 px.
        int padding = 15;
        int right = 10;
        int splitPadding;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context instanceof BaseActivity
                && (((BaseActivity) context).getWindowPercent() == 33 || ((BaseActivity) context).getWindowPercent() == 50)) {
            hideParams = new RelativeLayout.LayoutParams(25, 25);
            splitPadding = GDApplication.isMultiSelectEdition() ? 10 : 7;
        } else {
            hideParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            splitPadding = 15;
        }
        // Name-area and throttle devices without the default-margin flag use a 20 px top and right
        // margin (2 px on large screens); the next cases use the home-page margin, 25 px (15 in
        // the compact edition) on the large layout, or the split padding above.
        if ((AppUtils.isNameAreaDevice(context) || AppUtils.isThrottleLayout()) && !AppUtils.isDefaultMarginDevice(context)) {
            hideParams.setMargins(0,
                    isLargeScreen ? 2 : 20, !isLargeScreen ? 20 : 2, 0);
        } else if (isLargeScreen || NetworkUtils.useItemMarginTop()) {
            int margin = LayoutUtils.getDimenValue(context, R.dimen.home_page_item_margin_value);
            hideParams.setMargins(0,
                    margin, 0, 0);
        } else if (LayoutUtils.isLargeLayout()) {
            hideParams.setMargins(0,
                    !GDApplication.isCompactEdition() ? 25 : padding, right, 0);
        } else {
            hideParams.setMargins(0,
                    splitPadding, 0, 0);
        }

        // The lite layout pins the hide icon to the right edge; others place it left of the
        // checkbox, which must then be in the same RelativeLayout.
        if (LayoutUtils.isLiteLayout()) {
            hideParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            hideParams.addRule(RelativeLayout.LEFT_OF, R.id.caricon_check);
        }
    }


    public final void resetLineSpacing() {
        // Sets the multiplier back to 1 while keeping the extra spacing, on the views of the cell
        // currently in holder, so it must only be called during a bind.
        holder.europroCarNameEn.setLineSpacing(holder.europroCarNameEn.getLineSpacingExtra(), 1);
        holder.carNameZh.setLineSpacing(holder.carNameZh.getLineSpacingExtra(), 1);
    }

    public void setPriceMap(Map<String, PriceInfo> priceMap) {
        this.priceMap = priceMap;
        // Redraws so each cell looks up its price in the new map; a null map hides prices.
        notifyDataSetChanged(); // 更新价格后刷新显示
    }

    public interface CarIconClickListener {
        /**
         * Receives the position of the entry whose info button was tapped.
         */
        public void onCarIconClick(int position);
    }

    /**
     * View references of one cell, filled when the cell is inflated and kept in its tag. Fields
     * whose ids the chosen layout lacks, or that are looked up only on some devices, stay null.
     */
    public class CarIconViewHolder {
        public ImageView carLogo;
        public TextView carNameZh;
        public TextView carName;
        public TextView carNameHk;
        public TextView carNameHkCustomized;
        public TextView byLaunch;
        public ImageView carLogoEn;
        public TextView carNameEn;
        public TextView diagnosticFor;
        public TextView carNameRed;
        public LinearLayout europroCarNameArea;
        public TextView europroCarNameEn;
        public TextView matcoCarNameEn;
        public RelativeLayout iconLayout;
        public RelativeLayout iconSecondLayout;
        public RelativeLayout commonlyUsedLayout;
        public RelativeLayout softInfoLayout;
        public ImageView topIcon;
        public ImageView commonlyIcon;
        public ImageView checkIcon;
        public ImageView hideIcon;
        public TextView commonlyText;
        public TextView byType;
        public TextView carPrice;
        public ImageView cartIcon;
        public ImageView resetIcon;
        public LinearLayout immoLayout;
        public ImageView hdPreview;
        public TextView heavyTruckLabel;
        public TextView newEnergyLabel;
        public TextView dieselCarLabel; //柴油车
        public TextView mtLabel;
        public TextView bmsCarLabel;
        public TextView carSoftVersion; // 车辆软件版本
        public LinearLayout subviewLayout;
        public ImageView downloadIcon;
    }

    /**
     * The grid rests (idle true) or is dragged by a finger (false): while it is dragged the icon
     * loads wait, and they go on once it rests.
     */
    public void setIdle(boolean idle) {
        // Nothing happens without a context, since both loaders are reached through it.
        if (context == null) {
            return;
        }
        // Glide requests and the ImageLoader are paused or resumed together, so logos from both
        // sources wait while the grid moves and continue when it rests.
        if (idle) {
            Glide.with(context).resumeRequests();
            ImageLoader.getInstance().resume();
        } else {
            Glide.with(context).pauseRequests();
            ImageLoader.getInstance().pause();
        }
    }
}
