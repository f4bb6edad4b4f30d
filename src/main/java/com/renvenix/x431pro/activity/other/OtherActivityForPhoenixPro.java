/*
 * Builds the "other" home screen. onCreate inflates the layout and creates the HomeMenuController,
 * then runs initDimensions, initViews and setupToolItems in that order. initViews finds five
 * container layouts and prepares five item builders, whose clicks go to the controller, to
 * HelpLauncher PDFs, or to whatever ButtonBuilder.create wires up. setupToolItems builds those
 * items into the left and middle containers and fills three tool rows of three items each. Tool
 * clicks are dispatched by position, either to ToolRegistry with a numeric tool module ID or to
 * the controller.
 */
package com.renvenix.x431pro.activity.other;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

import app.home.HomeMenuController;
import app.help.pdf.HelpLauncher;
import app.core.pro.ui.help.HelpLinkKeys;
import app.tool.home.ToolRegistry;
import app.main.core.widget.ButtonBuilder;
import app.core.pro.widget.HomeItemBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 其它界面
 *
 */
public class OtherActivityForPhoenixPro extends BaseActivity {


    /**
     * Found by ID in initViews. containerLeft and containerMiddle receive the single items, and
     * each of the three tools rows receives three tool items.
     */
    public LinearLayout containerLeft;
    public LinearLayout toolsTop;
    public LinearLayout toolsMiddle;
    public LinearLayout toolsBottom;
    public LinearLayout containerMiddle;
    /**
     * Created in initViews and turned into views only in setupToolItems, so they are null until
     * initViews has run.
     */
    public HomeItemBuilder personalCenterItem;
    public HomeItemBuilder remoteDiagItem;
    public HomeItemBuilder dataItem;
    public HomeItemBuilder productManualItem;
    public HomeItemBuilder faqItem;
    public int topMargin;
    public int marginTop;
    public int iconMargin;
    public int textGravity;
    public Typeface typeface;
    public int textSize;
    public int itemPaddingX;
    public int itemPaddingY;
    /**
     * Each list holds the builders of one tool row, in the order whose positions the matching
     * click switch relies on.
     */
    public List<HomeItemBuilder> toolsTopItems;
    public List<HomeItemBuilder> toolsMiddleItems;
    public List<HomeItemBuilder> toolsBottomItems;
    /**
     * Created in onCreate before initViews, because the personal center, remote diagnosis and tire
     * pressure clicks all call it.
     */
    public HomeMenuController controller;

    /**
     * Two values come from dimension resources, which return pixels as a float that the cast
     * truncates to int; the rest are fixed values.
     */
    public final void initDimensions() {
        topMargin = 0;
        marginTop = (int) context.getResources().getDimension(R.dimen.home_page_margin_top);
        iconMargin = (int) context.getResources().getDimension(R.dimen.dp_20);
        textGravity = Gravity.CENTER;
        typeface = Typeface.DEFAULT;
        textSize = 26;
        itemPaddingX = 15;
        itemPaddingY = 15;

    }

    /**
     * Must run after setContentView, since each findViewById searches the inflated layout. The
     * builders are only configured here; their views are built later in setupToolItems.
     */
    public final void initViews() {
        containerLeft = (LinearLayout) findViewById(R.id.container_left);
        containerMiddle = (LinearLayout) findViewById(R.id.container_middle);
        toolsTop = (LinearLayout) findViewById(R.id.tools_top);
        toolsMiddle = (LinearLayout) findViewById(R.id.tools_middle);
        toolsBottom = (LinearLayout) findViewById(R.id.tools_bottom);

        // Uses the same setup arguments as every other builder on this screen. The click listener
        // is stored now and fires only once the built view is on screen.
        personalCenterItem = new HomeItemBuilder(this).setup(this,2,false).setIcon(R.drawable.home_page_personal).setTitle(com.launch.core.R.string.personal_center).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.openPersonalCenter();
            }
        });
        personalCenterItem.attach(context);

        remoteDiagItem = new HomeItemBuilder(this).setup(this,2,false).setIcon(R.drawable.home_page_remote_diag).setTitle(com.launch.core.R.string.dialog_remotediag_handler_title).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.openRemoteDiagnose();
            }
        });

        // Unlike the other items, this one comes ready-made from ButtonBuilder.create, so its
        // icon, title and click handling are set there rather than here.
        dataItem = ButtonBuilder.create(this,5);

        productManualItem = new HomeItemBuilder(this).setup(this,2,false).setIcon(R.drawable.home_page_product_manual).setTitle(R.string.product_manual).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The manual is looked up by the key "product_manual_" and shown under the
                // localized title; the FAQ item below does the same with HelpLinkKeys.FAQ.
                HelpLauncher.openPdf(OtherActivityForPhoenixPro.this, "product_manual_", getString(R.string.product_manual));
            }
        });
        faqItem = new HomeItemBuilder(this).setup(this,2,false).setIcon(R.drawable.home_page_frequently_asked_questions).setTitle(R.string.help_common_question_answer).setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelpLauncher.openPdf(OtherActivityForPhoenixPro.this, HelpLinkKeys.FAQ, getString(R.string.help_common_question_answer));
            }
        });
    }

    /**
     * 动态添加到LinearLayout
     */
    public void setupToolItems() {


        // Precondition: initViews has run, otherwise these builders and containers are null. Views
        // appear in the order added: personal center then remote diagnosis on the left, and the
        // data item, product manual and FAQ in the middle.
        containerLeft.addView(personalCenterItem.setWeightAndMargin(1.f, 0).build());
        containerLeft.addView(remoteDiagItem.setWeightAndMargin(1.f, 0).build());
        containerMiddle.addView(dataItem.setWeightAndMargin(1.f, 0).build());
        containerMiddle.addView(productManualItem.setWeightAndMargin(1.f, 0).build());
        containerMiddle.addView(faqItem.setWeightAndMargin(1.f, 0).build());

        LinearLayout.LayoutParams layoutParams;
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);//线性布局参数

        //顶部三个
        toolsTopItems = new ArrayList<HomeItemBuilder>();
        // Order matters: the switch below maps position 0 to this oscilloscope item, 1 to sensor
        // and 2 to tire pressure, so reordering these lines needs the cases reordered too.
        toolsTopItems.add(new HomeItemBuilder(this).setup(this,2,false).setIcon(R.drawable.tools_oscilloscope_normal).setTitle(R.string.tool_item_name_oscillograph).setWeightAndMargin(1.f, 0));
        toolsTopItems.add(new HomeItemBuilder(this).setup(this,2,false).setIcon(R.drawable.tools_sensor_normal).setTitle(R.string.tool_item_name_sensor).setWeightAndMargin(1.f, 0));
        toolsTopItems.add(new HomeItemBuilder(this).setup(this,2,false).setIcon(R.drawable.home_page_tpms_white).setTitle(R.string.tire_pressure_diag).setWeightAndMargin(1.f, 0));
        // One listener serves the whole row and tells items apart only by position, so any
        // position other than 0 to 2 matches no case and does nothing.
        ButtonBuilder.addItems(this, toolsTopItems, toolsTop, new ButtonBuilder.ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // 第二个参数为工具模块ID
                switch (position) {
                    case 0:
                        // This ID alone selects the tool, so it must stay paired with the builder
                        // at the same position in toolsTopItems.
                        ToolRegistry.getInstance().launchTool(context, 262144);
                        break;
                    case 1:
                        ToolRegistry.getInstance().launchTool(context, 2097152);
                        break;
                    case 2:
                        // Tire pressure is opened through the controller, like the personal center
                        // item, rather than through ToolRegistry.
                        controller.openTpmsToolFirst();
                        break;
                }
            }
        });

        //中部三个

        toolsMiddleItems = new ArrayList<HomeItemBuilder>();
        // Positions 0, 1 and 2 here are the multimeter, battery detection and endoscope items,
        // matched in that order by the switch below.
        toolsMiddleItems.add(new HomeItemBuilder(this).setup(this,2,false).setIcon(R.drawable.tools_multimeter_normal).setTitle(R.string.tool_item_name_multimeter).setWeightAndMargin(1.f, 0));
        toolsMiddleItems.add(new HomeItemBuilder(this).setup(this,2,false).setIcon(R.drawable.tools_batterycheck_normal).setTitle(R.string.tool_item_name_battery_detection).setWeightAndMargin(1.f, 0));
        toolsMiddleItems.add(new HomeItemBuilder(this).setup(this,2,false).setIcon(R.drawable.tools_endoscopy_normal).setTitle(R.string.tool_item_name_endoscope).setWeightAndMargin(1.f, 0));
        ButtonBuilder.addItems(this, toolsMiddleItems, toolsMiddle, new ButtonBuilder.ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                switch (position) {
                    case 0:
                        ToolRegistry.getInstance().launchTool(context, 4194304);
                        break;
                    case 1:
                        ToolRegistry.getInstance().launchTool(context, 402653184);
                        break;

                    case 2:
                        ToolRegistry.getInstance().launchTool(context, 524288);
                        break;


                }
            }
        });

        //底部三个

        toolsBottomItems = new ArrayList<HomeItemBuilder>();
        // Same pattern for the bottom row: ignition analysis, photograph and browser at positions
        // 0, 1 and 2, each mapped to one tool module ID.
        toolsBottomItems.add(new HomeItemBuilder(this).setup(this,2,false).setIcon(R.drawable.tools_ignition_normal).setTitle(R.string.tool_item_name_ignitionanalysis).setWeightAndMargin(1.f, 0));
        toolsBottomItems.add(new HomeItemBuilder(this).setup(this,2,false).setIcon(R.drawable.tools_photograph_normal).setTitle(R.string.tool_item_name_photograph).setWeightAndMargin(1.f, 0));
        toolsBottomItems.add(new HomeItemBuilder(this).setup(this,2,false).setIcon(R.drawable.tools_browser_normal).setTitle(R.string.tool_item_name_browser).setWeightAndMargin(1.f, 0));
        ButtonBuilder.addItems(this, toolsBottomItems, toolsBottom, new ButtonBuilder.ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                switch (position) {
                    case 0:
                        ToolRegistry.getInstance().launchTool(context, 16777216);
                        break;
                    case 1:
                        ToolRegistry.getInstance().launchTool(context, 1048576);
                        break;
                    case 2:
                        ToolRegistry.getInstance().launchTool(context, 8192);
                        break;
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.other_activity_phoenixpro);

        controller = new HomeMenuController(this);

         setTitle(com.launch.core.R.string.other);
        initDimensions();
        // If setupToolItems ran before initViews it would dereference null builders and
        // containers.
        initViews();
        setupToolItems();
    }

}
