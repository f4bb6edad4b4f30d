/*
 * Builds a secondary tools page of launcher tiles for one tool family, chosen by the "packageName"
 * value in the fragment's bundle. The title and style fields are filled before the base
 * onActivityCreated runs, and createIcons reads both. createIcons checks which related apps are
 * installed and adds a tile for each, in a themed or plain look. Tiles without their own listener
 * go to onItemClicked, which matches the clicked label against string resources to pick what to
 * launch. The immobilizer key-matching tile runs a background download check whose result goes to
 * ImmoDownloadObserver.
 */
package com.renvenix.x431pro.activity.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MutiIconFragment;

import app.core.common.prefs.PreferenceStore;
import app.home.HomeMenuController;
import app.help.pdf.HelpLauncher;
import app.core.client.ui.diagnose.support.AppSyncHelper;
import app.tool.home.ToolRegistry;
import app.util.NetworkUtils;
import app.config.PermissionUtils;
import app.util.AppUtils;
import app.core.pro.utils.area.AreaCodes;
import app.diagnose.session.DiagnoseController;
import app.core.pro.widget.HomeItemBuilder;
import app.ui.dialog.DialogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import app.util.StringUtils;

public class ToolsSecondFragment extends MutiIconFragment {
    /**
     * Selects the title in initTitle, the tiles in createIcons and, in the partner edition, which
     * tool the max2cscope tile launches; a null value gets the management title and an empty tile
     * list.
     */
    public String packageName;
    /**
     * typeface, labelSpacing, labelSize and subLabelSize are passed together to setTextStyle, and
     * only on themed-home tiles.
     */
    public Typeface typeface;
    public int labelSpacing;
    public int iconMargin;
    public int iconSize;
    public int labelSize;
    public int subLabelSize;
    /**
     * Margin passed to setWeightAndMargin on most tiles; the manual and immobilizer tiles use the
     * dimension value directly instead.
     */
    public int itemMargin;
    /**
     * Top margin applied only to themed-home tiles.
     */
    public int marginTop;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Both initializers run before the base onActivityCreated, so packageName and the style
        // fields are already set when it runs.
        initTitle();
        initStyleValues();
        super.onActivityCreated(savedInstanceState);
        // setPadding takes pixels, so compact layout gets 20 px on every side; other layouts keep
        // the container's current padding.
        if(GDApplication.isCompactLayout()) {
            container.setPadding(20, 20, 20,20);
        }
        // The background is resolved from the theme attribute home_page_bg, so it follows
        // whichever theme is active.
        container.setBackground(mContext.getResources().getDrawable(AppUtils.resolveAttrResourceId(mContext, R.attr.home_page_bg)));

    }

    public final void initTitle() {
        // A missing "packageName" key gives null, which matches no case below.
        Bundle b = getBundle();
        packageName = b.getString("packageName");
        Log.d("Tools", "packageName= " + packageName);
        // Packages without a case here, such as com.renvenix.scope, also get the management title.
        if ("com.renvenix.sensor".equals(packageName)) {
            setTitle(R.string.tool_item_name_sensor);
        } else if ("com.renvenix.batterytest".equals(packageName)||"com.renvenix.battery".equals(packageName)) {
            // The two battery package names share one title, while com.renvenix.bst360 gets its
            // own.
            setTitle(R.string.tool_item_name_battery_detection);
        } else if ("com.renvenix.multimeter.MultimeterActivity".equals(packageName)) {
            setTitle(R.string.tool_item_name_multimeter);
        } else if ("com.renvenix.oscilloscope".equals(packageName)) {
            setTitle(R.string.tool_item_name_oscillograph);
        }else if ("com.renvenix.signal".equals(packageName)) {
            setTitle(R.string.sensor_name2);
        }else if ("com.renvenix.bst360".equals(packageName)) {
            setTitle(R.string.battery_name3);
        } else if ("name_immo_eurotabiii".equals(packageName)) {
            // This key has no dots and is matched like the package names, but it selects the
            // immobilizer page.
            setTitle(R.string.immo_text);
        }else if("com.micsig.tbook.tbookscope".equals(packageName)){
            setTitle(R.string.oscilloscope_name2);
        }
        else {
            setTitle(R.string.management);
        }
    }

    public final void initStyleValues() {
        // Wide layout, when not compact, keeps the 0 set here.
        itemMargin = 0;
        // Compact is checked first, so a layout that reports both compact and wide gets 15.
        if (GDApplication.isCompactLayout()) {
            itemMargin = 15;
        } else {
            if (!GDApplication.isWideLayout()) {
                // getDimension returns pixels as a float, and the int cast drops the fraction: for
                // example, 24.75 becomes 24.
                itemMargin = (int) getActivity().getResources().getDimension(
                        R.dimen.home_page_item_margin_value);
            }
        }
        marginTop = (int) mContext.getResources().getDimension(R.dimen.home_page_margin_top);
        iconMargin = (int) mContext.getResources().getDimension(R.dimen.dp_35);
        // These values are fixed and are not scaled by layout or by any dimension resource.
        labelSize = 17;
        typeface = Typeface.DEFAULT;
        subLabelSize = 22;
        labelSpacing = 10;
        iconSize = 25;
    }

    @Override
    public int[] getGridSizes() {
        // In multi-window mode the array depends on windowPercent. The second value runs 2, 3, 4,
        // 5 for 33, 50, 67 and 100 percent, and the last value is 4 except at 100, where it is 3.
        if (AppUtils.isMultiWindow(mContext)) {
            if (windowPercent == 33) {
                return new int[]{3, 2, 5, 4};
            } else if (windowPercent == 50) {
                return new int[]{3, 3, 5, 4};
            } else if (windowPercent == 67) {
                return new int[]{3, 4, 5, 4};
            } else if (windowPercent == 100) {
                return new int[]{3, 5, 5, 3};
            }
        }
        // Any other windowPercent, or no multi-window, falls through to here; the partner edition
        // gets 2 instead of 3 as the first value.
        if (AppUtils.isPartnerEdition(mContext)) {
            return new int[]{2, 4, 5, 3};
        } else return new int[]{3, 5, 5, 3};
    }

    @Override
    public List<HomeItemBuilder> createIcons() {
        // Each branch asks getInstallStates for its packages and adds a tile only where the map
        // holds true. The null check comes first because unboxing a missing Boolean key would
        // throw.
        List<HomeItemBuilder> icons = new ArrayList<>();
        // Either sensor key opens the same page, which shows a tile for each installed app of the
        // pair.
        if ("com.renvenix.sensor".equals(packageName)||"com.renvenix.signal".equals(packageName)) {
            final Map<String,Boolean> map = AppUtils.getInstallStates( mContext, "com.renvenix.sensor", "com.renvenix.signal");
            // Plain home uses fixed drawables with no text style or top margin; the themed else
            // branch resolves icons from theme attributes and adds setTextStyle and marginTop.
            if (!GDApplication.isThemedHome()) {
                if (map.get("com.renvenix.sensor")!=null&&map.get("com.renvenix.sensor"))
                    icons.add(new HomeItemBuilder(mContext).setIcon(R.drawable.tools_sensor_old)
                            .setTitle(R.string.sensor_name1).setWeightAndMargin(1.0F, itemMargin));
                if (map.get("com.renvenix.signal")!=null&&map.get("com.renvenix.signal")) {
                    // The partner edition swaps both icon and title. onItemClicked matches with
                    // the same partner check, so the two choices must stay in step or the tap does
                    // nothing.
                    icons.add(new HomeItemBuilder(mContext).setIcon(AppUtils.isPartnerEdition(mContext)?R.drawable.tools_sensor_new_mm3 : R.drawable.tools_sensor_new)
                            .setTitle(AppUtils.isPartnerEdition(mContext)? R.string.tool_item_name_matco_maxsensor : R.string.sensor_name2).setWeightAndMargin(1.0F, itemMargin));
                    // The manual tile appears only after an installed signal tile and only when
                    // product manuals are enabled. It has its own listener, so the final loop
                    // leaves it alone.
                    if(NetworkUtils.isProductManualEnabled()) {
                        // Its margin is always the home_page_item_margin_value dimension, not
                        // itemMargin, so compact layout does not change it.
                        icons.add(new HomeItemBuilder(getActivity()).setIcon(R.drawable.home_page_product_manual)
                                .setTitle(R.string.product_manual).setWeightAndMargin(1.0F,
                                        (int) mContext.getResources().getDimension(
                                                R.dimen.home_page_item_margin_value))
                                .setTextColor("#3a3b3d").setOnItemClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Taps that StringUtils.isFastClick flags are dropped
                                        // before the PDF is opened.
                                        if(StringUtils.isFastClick())return;
                                        HelpLauncher.openPdf(getActivity(), "s2_2_user_manual_",
                                                getString(R.string.product_manual));
                                    }
                                }));

                    }
                }
            } else {
                if (map.get("com.renvenix.sensor")!=null&&map.get("com.renvenix.sensor"))
                    icons.add(new HomeItemBuilder(mContext).setIcon(AppUtils.resolveAttrResourceId(mContext, R.attr.tools_sensor_normal))
                            .setTitle(R.string.sensor_name1).setWeightAndMargin(1.0F, itemMargin).setTextStyle(labelSize, typeface, subLabelSize, labelSpacing).setTopMargin(marginTop));
                if (map.get("com.renvenix.signal")!=null&&map.get("com.renvenix.signal")) {
                    // The themed signal tile gets no manual tile, unlike the plain one.
                    icons.add(new HomeItemBuilder(mContext).setIcon(AppUtils.resolveAttrResourceId(mContext, R.attr.tools_sensor_normal_new))
                            .setTitle(AppUtils.isPartnerEdition(mContext) ? R.string.tool_item_name_matco_maxsensor : R.string.sensor_name2).setWeightAndMargin(1.0F,
                                    itemMargin).setTextStyle(labelSize, typeface, subLabelSize, labelSpacing).setTopMargin(marginTop));
                }
            }
        } else if ("com.renvenix.batterytest".equals(packageName)||"com.renvenix.battery".equals(packageName) || "com.renvenix.bst360".equals(packageName)) {
            // The three battery keys share one page, so opening any of them shows every installed
            // battery app of the three.
            final Map<String,Boolean> map = AppUtils.getInstallStates(mContext,"com.renvenix.batterytest", "com.renvenix.battery", "com.renvenix.bst360");
            if (!GDApplication.isThemedHome()) {
                if (map.get("com.renvenix.batterytest")!=null&&map.get("com.renvenix.batterytest"))
                    icons.add(new HomeItemBuilder(mContext).setIcon(R.drawable.tools_multimeter_old)
                            .setTitle(R.string.battery_name1).setWeightAndMargin(1.0F, itemMargin));
                if (map.get("com.renvenix.battery")!=null&&map.get("com.renvenix.battery"))
                    icons.add(new HomeItemBuilder(mContext).setIcon(R.drawable.tools_multimeter_new)
                            .setTitle(R.string.battery_name2).setWeightAndMargin(1.0F, itemMargin));
                if (map.get("com.renvenix.bst360")!=null&&map.get("com.renvenix.bst360")){
                    // The icon depends on the euro edition and the title on the partner edition;
                    // only the title matters to onItemClicked.
                    icons.add(new HomeItemBuilder(mContext).setIcon(AppUtils.isEuroEdition(mContext)?R.drawable.tools_bst360_euro : R.drawable.tools_bst360)
                            .setTitle(AppUtils.isPartnerEdition(mContext)? R.string.tool_item_name_matco_maxbattery : R.string.battery_name3).setWeightAndMargin(1.0F, itemMargin));
                    // As on the sensor page, the manual tile follows the bst360 tile and opens its
                    // own PDF prefix.
                    if(NetworkUtils.isProductManualEnabled()) {
                        icons.add(new HomeItemBuilder(getActivity()).setIcon(R.drawable.home_page_product_manual)
                                .setTitle(R.string.product_manual).setWeightAndMargin(1.0F,
                                        (int) mContext.getResources().getDimension(
                                                R.dimen.home_page_item_margin_value))
                                .setTextColor("#3a3b3d").setOnItemClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(StringUtils.isFastClick())return;
                                        HelpLauncher.openPdf(getActivity(), "bst360_user_manual_",
                                                getString(R.string.product_manual));
                                    }
                                }));

                    }

                }
            } else {
                if (map.get("com.renvenix.batterytest")!=null&&map.get("com.renvenix.batterytest"))
                    icons.add(new HomeItemBuilder(mContext).setIcon(AppUtils.resolveAttrResourceId(mContext, R.attr.tools_batterycheck_normal))
                            .setTitle(R.string.battery_name1).setWeightAndMargin(1.0F, itemMargin).setTextStyle(labelSize, typeface, subLabelSize, labelSpacing).setTopMargin(marginTop));
                if (map.get("com.renvenix.battery")!=null&&map.get("com.renvenix.battery"))
                    icons.add(new HomeItemBuilder(mContext).setIcon(AppUtils.resolveAttrResourceId(mContext, R.attr.tools_batterycheck_normal_new))
                            .setTitle(R.string.battery_name2).setWeightAndMargin(1.0F, itemMargin).setTextStyle(labelSize, typeface, subLabelSize, labelSpacing).setTopMargin(marginTop));
                // The themed bst360 tile uses the fixed tools_bst360 drawable rather than a theme
                // attribute, and has no euro variant.
                if (map.get("com.renvenix.bst360")!=null&&map.get("com.renvenix.bst360"))
                    icons.add(new HomeItemBuilder(mContext).setIcon(R.drawable.tools_bst360)
                            .setTitle(AppUtils.isPartnerEdition(mContext)? R.string.tool_item_name_matco_maxbattery : R.string.battery_name3).setWeightAndMargin(1.0F,
                                    itemMargin).setTextStyle(labelSize, typeface, subLabelSize, labelSpacing).setTopMargin(marginTop));
            }
        } else if ("com.renvenix.multimeter.MultimeterActivity".equals(packageName)) {
            // This page keys on an activity class name, but it checks the sensor and signal
            // packages under multimeter titles, plus com.renvenix.multimeter.
            final Map<String,Boolean> map = AppUtils.getInstallStates(mContext,"com.renvenix.sensor", "com.renvenix.signal", "com.renvenix.multimeter");
            // Here isThemedHome is tested without negation, so the themed tiles come first; the
            // themed side has no tile for com.renvenix.multimeter.
            if (GDApplication.isThemedHome()) {
                if (map.get("com.renvenix.sensor")!=null&&map.get("com.renvenix.sensor"))
                    icons.add(new HomeItemBuilder(
                            mContext).setIcon(AppUtils.resolveAttrResourceId(mContext, R.attr.tools_multimeter_normal)).setTitle(R.string.multimeter_name1).setWeightAndMargin(1.0F, itemMargin).setTextStyle(labelSize, typeface, subLabelSize, labelSpacing).setTopMargin(marginTop));
                if (map.get("com.renvenix.signal")!=null&&map.get("com.renvenix.signal"))
                    icons.add(new HomeItemBuilder(
                            mContext).setIcon(AppUtils.resolveAttrResourceId(mContext, R.attr.tools_multimeter_normal)).setTitle(R.string.multimeter_name2).setWeightAndMargin(1.0F, itemMargin).setTextStyle(labelSize, typeface, subLabelSize, labelSpacing).setTopMargin(marginTop));
            } else {
                if (map.get("com.renvenix.sensor")!=null&&map.get("com.renvenix.sensor"))
                    icons.add(new HomeItemBuilder(mContext).setIcon(R.drawable.tools_sensor_old)
                            .setTitle(R.string.multimeter_name1).setWeightAndMargin(1.0F, itemMargin));
                if (map.get("com.renvenix.signal")!=null&&map.get("com.renvenix.signal"))
                    icons.add(new HomeItemBuilder(mContext).setIcon(AppUtils.isPartnerEdition(mContext)?R.drawable.tools_sensor_new_mm3 : R.drawable.tools_sensor_new)
                            .setTitle(R.string.multimeter_name2).setWeightAndMargin(1.0F, itemMargin));
                // In the partner edition this tile is titled max2cscope, and onItemClicked
                // launches 1610612736 for it because packageName is the multimeter key. Otherwise
                // the newenery multimeter title leads to the same code.
                if (map.get("com.renvenix.multimeter")!=null&&map.get("com.renvenix.multimeter"))
                    icons.add(new HomeItemBuilder(mContext).setIcon(AppUtils.isPartnerEdition(mContext)? R.drawable.max2cscope_icon : com.launch.core.R.drawable.tools_multimeter_newenery)
                            .setTitle(AppUtils.isPartnerEdition(mContext)? R.string.max2cscope : R.string.tool_item_name_multimeter_newenery).setWeightAndMargin(1.0F, itemMargin));
            }
        } else if ("com.renvenix.oscilloscope".equals(packageName)
                || "com.micsig.tbook.tbookscope".equals(packageName) || "com.renvenix.scope".equals(packageName)) {
            // All four scope packages are checked whichever one opened the page.
            // "com.renvenix.xxoscilloscope" can show a tile here but is never a page key itself.
            final Map<String,Boolean> map = AppUtils.getInstallStates(mContext,"com.renvenix.oscilloscope","com.micsig.tbook.tbookscope", "com.renvenix.scope","com.renvenix.xxoscilloscope");
            Log.d("Tools","map= "+map.toString());
            // This page has no themed-home split: every scope tile uses the plain style.
            if (map.get("com.renvenix.oscilloscope")!=null&&map.get("com.renvenix.oscilloscope"))
                icons.add(new HomeItemBuilder(mContext).setIcon(
                        R.drawable.tools_oscilloscope_old).setTitle(R.string.oscilloscope_name1).setWeightAndMargin(1.0F, itemMargin));
            if (map.get("com.micsig.tbook.tbookscope") !=null && map.get("com.micsig.tbook.tbookscope"))
                icons.add(new HomeItemBuilder(mContext).setIcon(AppUtils.isPartnerEdition(mContext)?R.drawable.tools_oscilloscope_new_mm3 : R.drawable.tools_oscilloscope_new)
                        .setTitle(AppUtils.isPartnerEdition(mContext)? R.string.tool_item_name_matco_max4cscope : R.string.oscilloscope_name2).setWeightAndMargin(1.0F, itemMargin));
            // The icon is chosen by partner edition first, then custom edition, then neutral
            // edition, else the default. The title switches for partner or custom edition, and
            // onItemClicked checks the same condition before launching Integer.MIN_VALUE.
            if (map.get("com.renvenix.scope") !=null && map.get("com.renvenix.scope"))
                icons.add(new HomeItemBuilder(mContext).setIcon(AppUtils.isPartnerEdition(mContext)?R.drawable.tools_oscilloscope_o2_2_mm3:(NetworkUtils.isCustomEdition(mContext)?R.drawable.tools_oscilloscope_o2_2_mm3:(AppUtils.isNeutralEdition(mContext))?R.drawable.tools_oscilloscope_o2_2_no_launch: com.launch.core.R.drawable.tools_oscilloscope_o2_2))
                        .setTitle((AppUtils.isPartnerEdition(mContext) || NetworkUtils.isCustomEdition(mContext))?R.string.tool_item_name_max4cscopea:R.string.oscilloscope_name3).setWeightAndMargin(1.0F, itemMargin));
            // In the partner edition this tile is also titled max2cscope; on this page
            // onItemClicked launches -1073741824 for it in either edition.
            if (map.get("com.renvenix.xxoscilloscope") !=null && map.get("com.renvenix.xxoscilloscope"))
                icons.add(new HomeItemBuilder(mContext).setIcon(AppUtils.isPartnerEdition(mContext)?R.drawable.max2cscope_icon : com.launch.core.R.drawable.tools_oscilloscope_newenery)
                        .setTitle(AppUtils.isPartnerEdition(mContext)?R.string.max2cscope : R.string.oscilloscope_newenery).setWeightAndMargin(1.0F, itemMargin));
            // The manual tile needs the tbookscope tile present, product manuals enabled and
            // isManualHidden false.
            if (map.get("com.micsig.tbook.tbookscope") !=null && map.get("com.micsig.tbook.tbookscope")) {
                if (!AppUtils.isManualHidden(mContext) && NetworkUtils.isProductManualEnabled()) {
                    icons.add(new HomeItemBuilder(getActivity()).setIcon(R.drawable.home_page_product_manual)
                            .setTitle(R.string.product_manual).setWeightAndMargin(1.0F,
                                    (int) mContext.getResources().getDimension(
                                            R.dimen.home_page_item_margin_value))
                            .setTextColor("#3a3b3d").setOnItemClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(StringUtils.isFastClick())return;
                                    HelpLauncher.openPdf(getActivity(), "o2_1_user_manual_",
                                            getString(R.string.product_manual));
                                }
                            }));
                }
            }
        } else if ("com.micsig.tbook.tbookscope".equals(packageName)) {
            final Map<String,Boolean> map = AppUtils.getInstallStates(mContext,"com.renvenix.oscilloscope","com.micsig.tbook.tbookscope");
            if (map.get("com.renvenix.oscilloscope") !=null && map.get("com.renvenix.oscilloscope"))
                icons.add(new HomeItemBuilder(mContext).setIcon(R.drawable.tools_oscilloscope_old).setTitle(R.string.oscilloscope_name1).setWeightAndMargin(1.0F, itemMargin));
            if (map.get("com.micsig.tbook.tbookscope") !=null && map.get("com.micsig.tbook.tbookscope"))
                icons.add(new HomeItemBuilder(mContext).setIcon(AppUtils.isPartnerEdition(mContext)?R.drawable.tools_oscilloscope_new_mm3 : R.drawable.tools_oscilloscope_new)
                        .setTitle(AppUtils.isPartnerEdition(mContext)? R.string.tool_item_name_matco_max4cscope : R.string.oscilloscope_name2).setWeightAndMargin(1.0F, itemMargin));
        }else if ("name_immo_eurotabiii".equals(packageName)) {
            // The three immobilizer tiles are added without any install check, and each uses the
            // home_page_item_margin_value margin.
            icons.add(new HomeItemBuilder(mContext).setIcon(R.drawable.key_generating_euro)
                    .setTitle(R.string.key_program_euro).setWeightAndMargin(1.0F,
                            (int) mContext.getResources().getDimension(
                                    R.dimen.home_page_item_margin_value)));
            icons.add(new HomeItemBuilder(mContext).setIcon(R.drawable.key_matching_euro)
                    .setTitle(R.string.key_matching_euro).setWeightAndMargin(1.0F,
                            (int) mContext.getResources().getDimension(
                                    R.dimen.home_page_item_margin_value)));
            // Only the third immobilizer tile goes through markLast.
            icons.add(new HomeItemBuilder(mContext).setIcon(R.drawable.icon_prog3_euro)
                    .setTitle(R.string.applications_Immobilizer_euro).setWeightAndMargin(1.0F,
                            (int) mContext.getResources().getDimension(
                                    R.dimen.home_page_item_margin_value)).markLast());
        }

        // Every tile from every branch gets initStyle, with the new-icon flag passed as both
        // booleans.
        for (final HomeItemBuilder icon : icons) {
            if (AppUtils.isNewIconStyle(mContext)) {
                icon.initStyle(mContext, true, true);
            } else {
                icon.initStyle(mContext, false, false);
            }
            // Tiles that already carry a listener, such as the manual tiles, keep it; all the
            // others route to onItemClicked.
            if (icon.getOnClickListener() == null) {
                icon.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClicked(v);

                    }
                });
            }
        }

        // An unknown or null packageName returns an empty list.
        return icons;
    }

    public final void onItemClicked(View view) {
        // The label comes from the tile's R.id.text view and is compared case-insensitively with
        // each resource in turn. The first match wins, and a label that matches none does nothing.
        TextView textView = (TextView) view.findViewById(R.id.text);
        String title = textView.getText().toString();
        // The int passed to launch() selects which tool is opened.
        if (getString(R.string.sensor_name1).equalsIgnoreCase(
                textView.getText().toString())) {
            ToolRegistry.getInstance().launchTool(mContext, 2097152);
        } else if (getString(AppUtils.isPartnerEdition(mContext)? R.string.tool_item_name_matco_maxsensor : R.string.sensor_name2).equalsIgnoreCase(
                textView.getText().toString())) {
            ToolRegistry.getInstance().launchTool(mContext, 6291456);
        } else if (getString(R.string.multimeter_name1).equalsIgnoreCase(
                textView.getText().toString())) {
            ToolRegistry.getInstance().launchTool(mContext, 4194304);
        } else if (getString(R.string.multimeter_name2).equalsIgnoreCase(
                textView.getText().toString())) {
            ToolRegistry.getInstance().launchTool(mContext, 12582912);
        } else if (getString(R.string.battery_name1).equalsIgnoreCase(
                textView.getText().toString())) {
            ToolRegistry.getInstance().launchTool(mContext, 8388608);
        } else if (getString(R.string.battery_name2).equalsIgnoreCase(
                textView.getText().toString())) {
            ToolRegistry.getInstance().launchTool(mContext, 3145728);
        } else if (getString(R.string.oscilloscope_name1).equalsIgnoreCase(
                textView.getText().toString())) {
            ToolRegistry.getInstance().launchTool(mContext, 262144);
        } else if (getString(AppUtils.isPartnerEdition(mContext)?R.string.tool_item_name_matco_max4cscope:R.string.oscilloscope_name2).equalsIgnoreCase(
                textView.getText().toString())) {
            ToolRegistry.getInstance().launchTool(mContext, 25165824);
        } else if (getString(AppUtils.isPartnerEdition(mContext)? R.string.tool_item_name_matco_maxbattery : R.string.battery_name3).equalsIgnoreCase(
                textView.getText().toString())) {
            ToolRegistry.getInstance().launchTool(mContext, 50331648);
        } else if (getString((AppUtils.isPartnerEdition(mContext) || NetworkUtils.isCustomEdition(mContext)) ? R.string.tool_item_name_max4cscopea : R.string.oscilloscope_name3).equalsIgnoreCase(
                textView.getText().toString())) {
            ToolRegistry.getInstance().launchTool(mContext, Integer.MIN_VALUE);
        } else if (getString(R.string.key_program_euro).equalsIgnoreCase(title)) {
            new HomeMenuController((BaseActivity) getActivity()).openKeyProgrammer();
        } else if (getString(R.string.key_matching_euro).equalsIgnoreCase(title)) {
            // With local key matching, diag mode 20 is set before the diagnosis flow starts; no
            // download check runs.
            if (AppUtils.isKeyMatchLocal(mContext)) {
                DiagnoseController.getInstance().setDiagMode(20);
                new HomeMenuController((BaseActivity) getActivity()).startDiagnosisFlow();
            } else {
                // Without the TIP_LOGIN permission the tap does nothing; with it, a progress
                // dialog is shown and the download check starts.
                if (PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                    DialogUtils.showProgressDialog(mContext);
                    // The serial number is read once on the main thread and captured by both the
                    // background lookup and the observer.
                    final String currentSerialNo = PreferenceStore.getInstance(mContext).getString(
                            "serialNo");
                    // subscribeOn moves the lookup to the io scheduler, and observeOn brings the
                    // result back to the main thread, where the observer dismisses the dialog and
                    // shows the next screen.
                    Observable.create(new ObservableOnSubscribe<Integer>() {
                        @Override
                        public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                            // Emits 0 when the IMMO_PROG icon info for this serial reports
                            // downloaded and 1 otherwise; the observer opens the upgrade screen on
                            // 0 and the download prompt on 1.
                            int rst = AreaCodes.getInstance(getDownloadContext(ToolsSecondFragment.this)).getCarIconInfo(currentSerialNo, "IMMO_PROG").isDownloaded() ? 0 : 1;
                            emitter.onNext(rst);
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ImmoDownloadObserver(this, currentSerialNo));
                }
            }
        } else if (getString(R.string.applications_Immobilizer_euro).equalsIgnoreCase(title)) {
            HomeMenuController controller=new HomeMenuController((BaseActivity)getActivity());
            // An expired serial or discontinued diagnosis stops the tap before either module
            // opens.
            if(controller.isSerialExpired()) return;
            if (controller.checkDiagnoseDiscontinued()){
                return;
            }
            // IMMO_PROG opens when canOpenImmoModule allows it and RESETPROG otherwise, both with
            // 0 as the last argument.
            if (AppUtils.canOpenImmoModule(mainActivity)) {
                DiagnoseController.getInstance().openDiagnoseModule(getActivity(), "IMMO_PROG", 0);
            } else {
                DiagnoseController.getInstance().openDiagnoseModule(getActivity(), "RESETPROG", 0);
            }
        } else if (getString(R.string.tool_item_name_multimeter_newenery).equalsIgnoreCase(title)) {
            ToolRegistry.getInstance().launchTool(mContext, 1610612736);
        } else if (getString(R.string.oscilloscope_newenery).equalsIgnoreCase(title)) {
            ToolRegistry.getInstance().launchTool(mContext, -1073741824);
        } else if (getString(R.string.max2cscope).equalsIgnoreCase(title)) {
            // Outside the partner edition this launches -1073741824. In the partner edition the
            // multimeter page launches 1610612736, and every other page, oscilloscope included,
            // launches -1073741824.
            if (!AppUtils.isPartnerEdition(mContext)) {
                ToolRegistry.getInstance().launchTool(mContext, -1073741824);
            }else {
                if ("com.renvenix.multimeter.MultimeterActivity".equals(packageName)) {
                    ToolRegistry.getInstance().launchTool(mContext, 1610612736);
                } else if ("com.renvenix.oscilloscope".equals(packageName)) {
                    ToolRegistry.getInstance().launchTool(mContext, -1073741824);
                }else {
                    ToolRegistry.getInstance().launchTool(mContext, -1073741824);
                }
            }
        }
    }

    // Context accessors for the immobilizer download observer.
    public static Context getDownloadContext(ToolsSecondFragment fragment) {
        return fragment.mContext;
    }

    /**
     * Returns the same mContext as getDownloadContext; onNext uses it to dismiss the progress
     * dialog.
     */
    public static Context getNextContext(ToolsSecondFragment fragment) {
        return fragment.mContext;
    }

    /**
     * Returns mContext for the confirm dialog that onNext shows when the program is not
     * downloaded.
     */
    public static Context getTipContext(ToolsSecondFragment fragment) {
        return fragment.mContext;
    }

    /**
     * Returns mContext; onError dismisses the progress dialog with it.
     */
    public static Context getErrorContext(ToolsSecondFragment fragment) {
        return fragment.mContext;
    }

    /**
     * Returns mContext; onComplete dismisses the progress dialog with it.
     */
    public static Context getCompleteContext(ToolsSecondFragment fragment) {
        return fragment.mContext;
    }

}
