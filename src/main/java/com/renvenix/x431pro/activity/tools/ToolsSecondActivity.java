/*
 * Shows a second-level tools page that lists the installed companion apps of one tool family and
 * launches the one the user taps. onCreate reads the packageName extra, picks the title, sets the
 * item style values and the container, then calls populateTools. populateTools asks which apps of
 * that family are installed, builds one item per installed app in lis, pads them into flistt and
 * puts that row in layout1. An empty layout2 follows, and outside compact-home mode a row of five
 * fillers in layout3. Clicks reach openToolForView, which matches the item's label against string
 * resources to choose the value passed to ToolRegistry.
 */
package com.renvenix.x431pro.activity.tools;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;

import app.tool.home.ToolRegistry;
import app.util.AppUtils;
import app.core.pro.widget.HomeItemBuilder;
import app.main.core.widget.ButtonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ToolsSecondActivity extends BaseActivity {
    /**
     * Style values filled by initItemStyle and handed to each HomeItemBuilder; margin is 0 and
     * goes to setWeightAndMargin for real items, while placeholder items use the
     * home_page_item_margin_value dimension instead.
     */
    public int margin;
    public int marginTop;
    public int margin_value;
    public int gravity;
    public Typeface typeface;
    public int textsize;
    public int paddingdrawable;
    public int paddingValue;
    /**
     * Container from home_page_activity. layout1 gets the tool row, layout2 stays empty and
     * layout3 gets five fillers; populateTools creates layout1 to layout3 anew on each call,
     * replacing any earlier references.
     */
    public LinearLayout layout_main;
    public LinearLayout layout2;
    public LinearLayout layout3;
    public LinearLayout layout1;
    /**
     * lis holds only items for installed apps, at most three for any package value; flistt is lis
     * padded with placeholder items and is the row actually shown.
     */
    public List<HomeItemBuilder> lis;
    public List<HomeItemBuilder> flistt;
    public List<HomeItemBuilder> fillList;

    /**
     * Extra from the launching intent that picks both the title and which apps populateTools
     * checks; null or an unlisted value keeps the management title and yields no items.
     */
    public String packageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default title, replaced below when the package value matches one of the listed tool
        // families.
        int name = R.string.management;
        packageName = this.getIntent().getStringExtra("packageName");
        // Only these packages change the title. "com.renvenix.bst360" and
        // "com.micsig.tbook.tbookscope" still get items in populateTools but keep the management
        // title.
        if ("com.renvenix.sensor".equals(packageName) || "com.renvenix.signal".equals(packageName)) {
            name = R.string.tool_item_name_sensor;
        } else if ("com.renvenix.batterytest".equals(packageName) || "com.renvenix.battery".equals(packageName)) {
            name = R.string.tool_item_name_battery_detection;
        } else if ("com.renvenix.multimeter.MultimeterActivity".equals(packageName)) {
            name = R.string.tool_item_name_multimeter;
        } else if ("com.renvenix.oscilloscope".equals(packageName)) {
            name = R.string.tool_item_name_oscillograph;
        }

        // Must run before populateTools, which reads marginTop, gravity, typeface, textsize and
        // paddingdrawable when it builds themed items.
        initItemStyle();
        setTitleAndLayout(name, 0, R.layout.home_page_activity);
        // The container id must exist in home_page_activity; the background is a theme attribute
        // resolved to a drawable id, so it follows the active theme.
        layout_main = (LinearLayout) findViewById(R.id.container);
        layout_main.setBackground(context.getResources().getDrawable(AppUtils.resolveAttrResourceId(context, R.attr.home_page_bg)));
        // The same themed flag also switches item icons to theme attributes and adds text styling
        // in populateTools.
        if(GDApplication.isThemedUi()){
            setTitleBarVisible(false);
        }
        // Must be created before populateTools, which calls lis.clear() and would throw on a null
        // list.
        lis = new ArrayList<HomeItemBuilder>();

        // On first creation only the container can have children to drop; layout1 to layout3 are
        // still null here, so clearViews skips them.
        clearViews();

        // 加载无界面的按钮；
        populateTools();
    }

    /**
     * Fixed style values; the two dimension lookups convert resource dimensions to pixels,
     * truncated to int by the cast.
     */
    public final void initItemStyle() {
        margin = 0;
        marginTop = (int) context.getResources().getDimension(R.dimen.home_page_margin_top);
        margin_value = (int) context.getResources().getDimension(R.dimen.dp_35);
        gravity = Gravity.CENTER;
        typeface = Typeface.DEFAULT;
        textsize = 22;
        paddingdrawable = 10;
        paddingValue = 25;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 加载无界面的按钮；
     */
    public final void populateTools() {
        // This one params object is shared by layout1, layout2 and layout3, so editing it changes
        // all three.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        // Each row gets weight 1 with MATCH_PARENT, so the rows added to the container share its
        // space by weight.
        layout1 = new LinearLayout(context);
        layout1.setLayoutParams(layoutParams);

        layout2 = new LinearLayout(context);
        layout2.setLayoutParams(layoutParams);

        // Cleared so that a repeat call does not keep items from an earlier call.
        lis.clear();

        // Both sensor package values query the same two install states. Unthemed items use fixed
        // drawables; themed ones resolve icons from theme attributes and add text style and a top
        // margin.
        if ("com.renvenix.sensor".equals(packageName) || "com.renvenix.signal".equals(packageName)) {
            Map<String, Boolean> temp = AppUtils.getInstallStates(context, "com.renvenix.sensor", "com.renvenix.signal");
            if (!GDApplication.isThemedUi()) {
                // get returns null for a package missing from the map; checking first avoids a
                // NullPointerException when the Boolean is unboxed.
                if (temp.get("com.renvenix.sensor") != null && temp.get("com.renvenix.sensor")) {
                    lis.add(new HomeItemBuilder(context).setIcon(R.drawable.tools_sensor_old).setTitle(R.string.sensor_name1).setWeightAndMargin(1.0f, margin));
                }
                if (temp.get("com.renvenix.signal") != null && temp.get("com.renvenix.signal")) {
                    lis.add(new HomeItemBuilder(context).setIcon(R.drawable.tools_sensor_new).setTitle(R.string.sensor_name2).setWeightAndMargin(1.0f, margin));
                }
            } else {
                if (temp.get("com.renvenix.sensor") != null && temp.get("com.renvenix.sensor")) {
                    lis.add(new HomeItemBuilder(context).setIcon(AppUtils.resolveAttrResourceId(context, R.attr.tools_sensor_normal)).setTitle(R.string.sensor_name1).setWeightAndMargin(1.0f, margin).setTextStyle(gravity, typeface, textsize, paddingdrawable).setTopMargin(marginTop));
                }
                if (temp.get("com.renvenix.signal") != null && temp.get("com.renvenix.signal")) {
                    lis.add(new HomeItemBuilder(context).setIcon(AppUtils.resolveAttrResourceId(context, R.attr.tools_sensor_normal_new)).setTitle(R.string.sensor_name2).setWeightAndMargin(1.0f, margin).setTextStyle(gravity, typeface, textsize, paddingdrawable).setTopMargin(marginTop));
                }
            }
        } else if ("com.renvenix.battery".equals(packageName) || "com.renvenix.batterytest".equals(packageName) || "com.renvenix.bst360".equals(packageName)) {
            // Three battery apps are checked, so this branch can yield three items, the most any
            // branch adds.
            Map<String, Boolean> temp = AppUtils.getInstallStates(context, "com.renvenix.batterytest", "com.renvenix.battery", "com.renvenix.bst360");
            // bool only mirrors the themed flag and selects between the two item styles below.
            boolean bool;
            if ( GDApplication.isThemedUi())
                bool = true;
            else
                bool = false;
            if (!bool) {
                if (temp.get("com.renvenix.batterytest") != null && temp.get("com.renvenix.batterytest")) {
                    lis.add(new HomeItemBuilder(context).setIcon(R.drawable.tools_multimeter_old).setTitle(R.string.battery_name1).setWeightAndMargin(1.0f, margin));
                }
                if (temp.get("com.renvenix.battery") != null && temp.get("com.renvenix.battery")) {
                    lis.add(new HomeItemBuilder(context).setIcon(R.drawable.tools_multimeter_new).setTitle(R.string.battery_name2).setWeightAndMargin(1.0f, margin));
                }
                if (temp.get("com.renvenix.bst360") != null && temp.get("com.renvenix.bst360")) {
                    lis.add(new HomeItemBuilder(context).setIcon(R.drawable.tools_bst360).setTitle(R.string.battery_name3).setWeightAndMargin(1.0f, margin));
                }
            } else {
                if (temp.get("com.renvenix.batterytest") != null && temp.get("com.renvenix.batterytest")) {
                    lis.add(new HomeItemBuilder(context).setIcon(AppUtils.resolveAttrResourceId(context, R.attr.tools_batterycheck_normal)).setTitle(R.string.battery_name1).setWeightAndMargin(1.0f, margin).setTextStyle(gravity, typeface, textsize, paddingdrawable).setTopMargin(marginTop));
                }
                if (temp.get("com.renvenix.battery") != null && temp.get("com.renvenix.battery")) {
                    lis.add(new HomeItemBuilder(context).setIcon(AppUtils.resolveAttrResourceId(context, R.attr.tools_batterycheck_normal_new)).setTitle(R.string.battery_name2).setWeightAndMargin(1.0f, margin).setTextStyle(gravity, typeface, textsize, paddingdrawable).setTopMargin(marginTop));
                }
                if (temp.get("com.renvenix.bst360") != null && temp.get("com.renvenix.bst360")) {
                    // This item keeps its fixed drawable in the themed layout, while the other two
                    // battery items resolve theirs from theme attributes.
                    lis.add(new HomeItemBuilder(context).setIcon(R.drawable.tools_bst360).setTitle(R.string.battery_name3).setWeightAndMargin(1.0f, margin).setTextStyle(gravity, typeface, textsize, paddingdrawable).setTopMargin(marginTop));
                }
            }
        } else if ("com.renvenix.multimeter.MultimeterActivity".equals(packageName)) {
            // The multimeter entry checks the sensor and signal apps' install states but titles
            // the items with the multimeter strings, which openToolForView maps to different
            // launch values.
            Map<String, Boolean> temp = AppUtils.getInstallStates(context, "com.renvenix.sensor", "com.renvenix.signal");
            if (!GDApplication.isThemedUi()) {
                if (temp.get("com.renvenix.sensor") != null && temp.get("com.renvenix.sensor")) {
                    lis.add(new HomeItemBuilder(context).setIcon(R.drawable.tools_sensor_old).setTitle(R.string.multimeter_name1).setWeightAndMargin(1.0f, margin));
                }
                if (temp.get("com.renvenix.signal") != null && temp.get("com.renvenix.signal")) {
                    lis.add(new HomeItemBuilder(context).setIcon(R.drawable.tools_sensor_new).setTitle(R.string.multimeter_name2).setWeightAndMargin(1.0f, margin));
                }
            } else {
                if (temp.get("com.renvenix.sensor") != null && temp.get("com.renvenix.sensor")) {
                    // Both themed multimeter items resolve the same icon attribute and differ only
                    // by title.
                    lis.add(new HomeItemBuilder(context).setIcon(AppUtils.resolveAttrResourceId(context, R.attr.tools_multimeter_normal)).setTitle(R.string.multimeter_name1).setWeightAndMargin(1.0f, margin).setTextStyle(gravity, typeface, textsize, paddingdrawable).setTopMargin(marginTop));
                }
                if (temp.get("com.renvenix.signal") != null && temp.get("com.renvenix.signal")) {
                    lis.add(new HomeItemBuilder(context).setIcon(AppUtils.resolveAttrResourceId(context, R.attr.tools_multimeter_normal)).setTitle(R.string.multimeter_name2).setWeightAndMargin(1.0f, margin).setTextStyle(gravity, typeface, textsize, paddingdrawable).setTopMargin(marginTop));
                }
            }
        } else if ("com.renvenix.oscilloscope".equals(packageName)) {
            // Up to three oscilloscope apps are checked; unlike the other families, the same plain
            // builder chain is used in both UI modes, with no text style or top margin.
            Map<String, Boolean> temp = AppUtils.getInstallStates(context, "com.renvenix.oscilloscope", "com.micsig.tbook.tbookscope", "com.renvenix.scope");
            if (temp.get("com.renvenix.oscilloscope") != null && temp.get("com.renvenix.oscilloscope")) {
                lis.add(new HomeItemBuilder(context).setIcon(R.drawable.tools_oscilloscope_old).setTitle(R.string.oscilloscope_name1).setWeightAndMargin(1.0f, margin));
            }
            if (temp.get("com.micsig.tbook.tbookscope") != null && temp.get("com.micsig.tbook.tbookscope")) {
                lis.add(new HomeItemBuilder(context).setIcon(R.drawable.tools_oscilloscope_new).setTitle(R.string.oscilloscope_name2).setWeightAndMargin(1.0f, margin));
            }
            if (temp.get("com.renvenix.scope") != null && temp.get("com.renvenix.scope")) {
                // This icon comes from another library's R class, not this app's.
                lis.add(new HomeItemBuilder(context).setIcon(com.launch.core.R.drawable.tools_oscilloscope_o2_2).setTitle(R.string.oscilloscope_name3).setWeightAndMargin(1.0f, margin));
            }
        } else if ("com.micsig.tbook.tbookscope".equals(packageName)) {
            // Opening the page with this package gives the oscilloscope entry's first two items.
            Map<String, Boolean> temp = AppUtils.getInstallStates(context, "com.renvenix.oscilloscope", "com.micsig.tbook.tbookscope");
            if (temp.get("com.renvenix.oscilloscope") != null && temp.get("com.renvenix.oscilloscope")) {
                lis.add(new HomeItemBuilder(context).setIcon(R.drawable.tools_oscilloscope_old).setTitle(R.string.oscilloscope_name1).setWeightAndMargin(1.0f, margin));
            }
            if (temp.get("com.micsig.tbook.tbookscope") != null && temp.get("com.micsig.tbook.tbookscope")) {
                lis.add(new HomeItemBuilder(context).setIcon(R.drawable.tools_oscilloscope_new).setTitle(R.string.oscilloscope_name2).setWeightAndMargin(1.0f, margin));
            }
        }
        // 占位按钮；
        flistt = new ArrayList<>();
        fillList = new ArrayList<>();
        // Pads lis to four entries. With two installed apps, flistt becomes [app1, app2, filler,
        // filler]; with none, four placeholders are shown and a toast says nothing is installed.
        // Every branch above adds at most three items, so these four cases cover every size lis
        // can have.
        if (lis.size() == 0) {
            flistt.add(new HomeItemBuilder(context, true).setWeightAndMargin(1.0f, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value)));
            flistt.add(new HomeItemBuilder(context, true).setWeightAndMargin(1.0f, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value)));
            flistt.add(new HomeItemBuilder(context, true).setWeightAndMargin(1.0f, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value)));
            flistt.add(new HomeItemBuilder(context, true).setWeightAndMargin(1.0f, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value)));
            Toast.makeText(context, R.string.tips_not_installed_all, Toast.LENGTH_SHORT).show();
        } else if (lis.size() == 1) {
            flistt.add(lis.get(0));
            // Padding for one item passes true to the builder, as the empty case does; the two-
            // and three-item cases below pass false.
            flistt.add(new HomeItemBuilder(context, true).setWeightAndMargin(1.0f, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value)));
            flistt.add(new HomeItemBuilder(context, true).setWeightAndMargin(1.0f, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value)));
            flistt.add(new HomeItemBuilder(context, true).setWeightAndMargin(1.0f, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value)));
        } else if (lis.size() == 2) {
            flistt.add(lis.get(0));
            flistt.add(lis.get(1));
            flistt.add(new HomeItemBuilder(context, false).setWeightAndMargin(1.0f, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value)));
            flistt.add(new HomeItemBuilder(context, false).setWeightAndMargin(1.0f, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value)));
        } else if (lis.size() == 3) {
            flistt.add(lis.get(0));
            flistt.add(lis.get(1));
            flistt.add(lis.get(2));
            flistt.add(new HomeItemBuilder(context, false).setWeightAndMargin(1.0f, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value)));
        }

        //补个位

        if (!GDApplication.isThemedUi()) {
            // The unthemed layout gets a fifth entry: one installed app gives [app, filler,
            // filler, filler, filler] there, against four entries in themed mode.
            flistt.add(new HomeItemBuilder(context, false).setWeightAndMargin(1.0f, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value)));
        }
        //用于显示这些不需要可扩展的自定义工具

        ButtonBuilder.addItems((BaseActivity) context, flistt, layout1, new ButtonBuilder.ItemClickListener() {

            @Override
            public void onItemClick(int position, View view) {
                openToolForView(view);
            }
        });


        layout3 = new LinearLayout(context);
        // A weight sum of 5 with five weight-1 fillers gives each filler one fifth of the row.
        layout3.setWeightSum(5.0f);
        layout3.setLayoutParams(layoutParams);

        // In compact-home mode layout3 stays empty and is not added to the container at all.
        if (!GDApplication.isCompactHome()) {
            layout3.addView(new HomeItemBuilder(context, false).setWeightAndMargin(1.0f, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value)).build());
            layout3.addView(new HomeItemBuilder(context, false).setWeightAndMargin(1.0f, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value)).build());
            layout3.addView(new HomeItemBuilder(context, false).setWeightAndMargin(1.0f, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value)).build());
            layout3.addView(new HomeItemBuilder(context, false).setWeightAndMargin(1.0f, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value)).build());
            layout3.addView(new HomeItemBuilder(context, false).setWeightAndMargin(1.0f, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value)).build());
        }


        // Order sets the rows' positions: the tool row first, then the empty layout2, then the
        // filler row if present.
        layout_main.addView(layout1);
        layout_main.addView(layout2);

        if (!GDApplication.isCompactHome()) {
            layout_main.addView(layout3);
        }
    }

    // Launches the tool whose label matches the clicked item; the numbers are tool flags
    public final void openToolForView(View view) {
    	// Each clicked view must contain a TextView with id text; its label is the only input used
    	// to choose the tool.
    	TextView mTextView = (TextView) view.findViewById(R.id.text);

        // Labels are compared with the localized strings that setTitle used. Branches run in order
        // and the first match wins, so if two of these strings share the same text only the
        // earlier branch can launch; a label matching none launches nothing.
        if (getString(R.string.sensor_name1).equals(mTextView.getText().toString())) {
            ToolRegistry.getInstance().launchTool(context, 2097152);
        } else if (getString(R.string.sensor_name2).equals(mTextView.getText().toString())) {
            ToolRegistry.getInstance().launchTool(context, 6291456);
        } else if (getString(R.string.multimeter_name1).equals(mTextView.getText().toString())) {
            // The multimeter titles are shown for the same installed sensor and signal apps, yet
            // launch values differ from the sensor titles', so changing a title resource changes
            // which value is launched.
            ToolRegistry.getInstance().launchTool(context, 4194304);
        } else if (getString(R.string.multimeter_name2).equals(mTextView.getText().toString())) {
            ToolRegistry.getInstance().launchTool(context, 12582912);
        } else if (getString(R.string.battery_name1).equals(mTextView.getText().toString())) {
            ToolRegistry.getInstance().launchTool(context, 8388608);
        } else if (getString(R.string.battery_name2).equals(mTextView.getText().toString())) {
            ToolRegistry.getInstance().launchTool(context, 3145728);
        } else if (getString(R.string.oscilloscope_name1).equals(mTextView.getText().toString())) {
            ToolRegistry.getInstance().launchTool(context, 262144);
        } else if (getString(R.string.oscilloscope_name2).equals(mTextView.getText().toString())) {
            ToolRegistry.getInstance().launchTool(context, 25165824);
        } else if (getString(R.string.battery_name3).equals(mTextView.getText().toString())) {
            // The third battery title is checked after both oscilloscope titles; the order only
            // matters if strings share text.
            ToolRegistry.getInstance().launchTool(context, 50331648);
        } else if (getString(R.string.current_clamp_name).equals(mTextView.getText().toString())) {
            ToolRegistry.getInstance().launchTool(context, 805306368);
        } else if (getString(R.string.oscilloscope_name3).equals(mTextView.getText().toString())) {
            ToolRegistry.getInstance().launchTool(context, Integer.MIN_VALUE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removes child views so the page can be rebuilt; each layout is skipped while still null,
     * which is the case for layout1 to layout3 before the first populateTools call.
     */
    public void clearViews() {
        LinearLayout mainView = this.layout_main;
        if (mainView != null) {
            // Removing the container's children also detaches layout1 to layout3 from it, so they
            // can be added again by populateTools.
            mainView.removeAllViews();

        }
        if (layout1 != null) {
            layout1.removeAllViews();
        }
        if (layout2 != null) {
            layout2.removeAllViews();
        }
        if (layout3 != null) {
            layout3.removeAllViews();
        }
    }

}
