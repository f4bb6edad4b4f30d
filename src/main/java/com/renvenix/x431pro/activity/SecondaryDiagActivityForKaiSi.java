/*
 * Builds a home page of large menu tiles in three rows: one tile on top, four in the middle and
 * four at the bottom, each running its own action when clicked. onCreate reads dimensions, creates
 * the tile builders with their click handlers and creates the menu controller that most handlers
 * call. The tiles are placed into rows only in onResume, which first empties the container and
 * rows and then lays everything out again, so the page is rebuilt on every return to the
 * foreground. Three of the tiles also record this page's class name in preferences before opening
 * their feature.
 */
package com.renvenix.x431pro.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.renvenix.x431pro.activity.tools.ToolsSecondActivity;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.locale.LocaleUtils;
import app.core.event.type.ActivityEvent;
import app.core.event.bus.EventBus;
import app.home.HomeMenuController;
import app.tool.home.ToolRegistry;
import app.core.pro.widget.HomeItemBuilder;

public class SecondaryDiagActivityForKaiSi extends BaseActivity {
    /**
     * textSize, typeface, textStyleFlag and verticalPadding are passed unchanged to each tile's
     * setTextStyle in layoutItems; loadDimensions sets them.
     */
    public int textSize;
    public Typeface typeface;
    public int textStyleFlag;
    public int verticalPadding;
    public int horizontalPadding;
    /**
     * These margins and paddings are read from dimension resources in loadDimensions.
     */
    public int itemMargin;
    public int topMargin;
    public int sidePadding;
    /**
     * Tile builders created in initButtons; layoutItems calls build on each tile it places, on
     * every resume.
     */
    public HomeItemBuilder adasButton;
    public HomeItemBuilder diagButton;
    public HomeItemBuilder recordButton;
    public HomeItemBuilder tpmsButton;
    public HomeItemBuilder resetButton;
    public HomeItemBuilder remoteDiagButton;
    public HomeItemBuilder feedbackButton;
    public HomeItemBuilder maintenanceButton;
    public HomeItemBuilder personalButton;
    public HomeItemBuilder otherButton;
    public HomeItemBuilder serviceButton;
    public HomeItemBuilder programmingButton;
    public HomeItemBuilder oscilloscopeButton;
    public HomeItemBuilder batteryButton;
    public HomeItemBuilder sensorButton;
    public HomeItemBuilder endoscopeButton;
    /**
     * The three rows are added to container in order and kept across resumes; clearViews empties
     * them before they are filled again.
     */
    public LinearLayout topRow;
    public LinearLayout container;
    public LinearLayout middleRow;
    /**
     * Click handlers read this field when clicked, not when built, so it may be created after
     * initButtons as long as it exists before the first click.
     */
    public HomeMenuController presenter;
    public LinearLayout bottomRow;
    /**
     * The three rows share this one set of parameters.
     */
    public LinearLayout.LayoutParams fullWeightParams;
    public LinearLayout.LayoutParams twoThirdsParams;
    public LinearLayout.LayoutParams oneThirdParams;

    /**
     * Creates the rows and every tile builder; nothing is put on screen here. Each handler does
     * one of three things: it calls the menu controller, launches a tool by numeric id through
     * ToolRegistry, or starts ToolsSecondActivity with a "packageName" extra.
     */
    public void initButtons() {
        // With equal weight 1.0 the three rows share the container's space evenly along its
        // orientation.
        this.fullWeightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        this.twoThirdsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.67F);
        this.oneThirdParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.333F);
        this.topRow = new LinearLayout(this.context);
        this.middleRow = new LinearLayout(this.context);
        this.bottomRow = new LinearLayout(this.context);
        this.topRow.setLayoutParams(this.fullWeightParams);
        this.middleRow.setLayoutParams(this.fullWeightParams);
        this.bottomRow.setLayoutParams(this.fullWeightParams);
        this.adasButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_adas_diag).setTitle(com.renvenix.x431.MAX3.R.string.adas).setOnItemClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SecondaryDiagActivityForKaiSi.this.presenter.openAdas();
            }
        });
        this.diagButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_diag).setTitle(com.launch.core.R.string.personal_infomation_local_diagnose).setOnItemClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Records this page's class name under "secondary_homepage_kaisi" before the
                // diagnosis flow starts; the reset and programming tiles store the same value, and
                // the other tiles do not.
                PreferenceStore.getInstance(SecondaryDiagActivityForKaiSi.this.context).putString("secondary_homepage_kaisi", "com.renvenix.x431pro.activity.SecondaryDiagActivityForKaiSi");
                SecondaryDiagActivityForKaiSi.this.presenter.startDiagnosisFlow();
            }
        });
        this.tpmsButton = new HomeItemBuilder(this).setIcon(com.launch.core.R.drawable.icon_tpms_img).setTitle(com.renvenix.x431.MAX3.R.string.tire_pressure_diag).setOnItemClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SecondaryDiagActivityForKaiSi.this.presenter.openTpmsToolFirst();
            }
        });
        this.resetButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_special_function).setTitle(com.launch.core.R.string.diagnose_reset_title).setOnItemClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PreferenceStore.getInstance(SecondaryDiagActivityForKaiSi.this.context).putString("secondary_homepage_kaisi", "com.renvenix.x431pro.activity.SecondaryDiagActivityForKaiSi");
                SecondaryDiagActivityForKaiSi.this.presenter.openReset();
            }
        });
        this.remoteDiagButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_remote_diag).setTitle(com.launch.core.R.string.dialog_remotediag_handler_title).setOnItemClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SecondaryDiagActivityForKaiSi.this.presenter.openRemoteDiagnose();
            }
        });
        this.feedbackButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_diag_feedback).setTitle(com.launch.core.R.string.setting_onekey_feedback_txt).setOnItemClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SecondaryDiagActivityForKaiSi.this.presenter.openFeedback();
            }
        });
        this.recordButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_diag_record).setTitle(com.launch.core.R.string.diagnostic_history).setOnItemClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SecondaryDiagActivityForKaiSi.this.presenter.openDiagnoseRecord();
            }
        });
        this.maintenanceButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_maintenance_information).setTitle(com.renvenix.x431.MAX3.R.string.home_maintance_text).setOnItemClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SecondaryDiagActivityForKaiSi.this.presenter.openRepairInfo();
            }
        });
        this.personalButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_personal).setTitle(com.launch.core.R.string.personal_center).setOnItemClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SecondaryDiagActivityForKaiSi.this.presenter.openPersonalCenter();
            }
        });
        // Attached to the context right after it is built; no other tile is attached this way.
        this.personalButton.attach(this.context);
        this.serviceButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_online_service).setTitle(com.renvenix.x431.MAX3.R.string.mine_customer_service_title).setOnItemClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SecondaryDiagActivityForKaiSi.this.presenter.openOnlineService();
            }
        });
        this.otherButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_other).setTitle(com.launch.core.R.string.other).setOnItemClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SecondaryDiagActivityForKaiSi.this.presenter.openOtherPage();
            }
        });
        this.programmingButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.home_page_online_programming).setTitle(com.launch.core.R.string.home_online_programming_text).setOnItemClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PreferenceStore.getInstance(SecondaryDiagActivityForKaiSi.this.context).putString("secondary_homepage_kaisi", "com.renvenix.x431pro.activity.SecondaryDiagActivityForKaiSi");
                SecondaryDiagActivityForKaiSi.this.presenter.openDiagnoseEntry();
            }
        });
        this.oscilloscopeButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.tools_oscilloscope_normal).setTitle(com.renvenix.x431.MAX3.R.string.tool_item_name_oscillograph).setOnItemClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The tool is chosen by the numeric id passed to launchTool; the endoscope tile
                // makes the same call with its own id.
                ToolRegistry.getInstance().launchTool(SecondaryDiagActivityForKaiSi.this.context, 25165824);
            }
        });
        this.batteryButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.tools_batterycheck_normal).setTitle(com.renvenix.x431.MAX3.R.string.tool_item_name_battery_detection).setOnItemClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The only extra set is "packageName", and its value is what distinguishes the
                // battery tile from the sensor tile, which starts the same activity.
                Intent intent = new Intent(SecondaryDiagActivityForKaiSi.this.context, ToolsSecondActivity.class);
                intent.putExtra("packageName", "com.renvenix.batterytest");
                SecondaryDiagActivityForKaiSi.this.context.startActivity(intent);
            }
        });
        this.sensorButton = new HomeItemBuilder(this).setIcon(com.renvenix.x431.MAX3.R.drawable.tools_sensor_normal).setTitle(com.renvenix.x431.MAX3.R.string.tool_item_name_sensor).setOnItemClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SecondaryDiagActivityForKaiSi.this.context, ToolsSecondActivity.class);
                intent.putExtra("packageName", "com.renvenix.sensor");
                SecondaryDiagActivityForKaiSi.this.context.startActivity(intent);
            }
        });
        this.endoscopeButton = new HomeItemBuilder(this).setIcon(com.launch.core.R.drawable.tools_endoscopy).setTitle(com.renvenix.x431.MAX3.R.string.tool_item_name_endoscope).setOnItemClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ToolRegistry.getInstance().launchTool(SecondaryDiagActivityForKaiSi.this.context, 524288);
            }
        });
    }

    @Override
    public void onTitleClick(int id, View v) {
        super.onTitleClick(id, v);
    }

    /**
     * Must run before layoutItems, which reads every value set here. Resources.getDimension
     * returns pixels as a float and the cast truncates it, so 12.75 becomes 12.
     */
    public final void loadDimensions() {
        this.itemMargin = (int)this.context.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_item_margin_value);
        this.topMargin = (int)this.context.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.home_page_margin_top);
        this.sidePadding = (int)this.context.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.dp_20);
        this.textSize = 80;
        this.typeface = Typeface.DEFAULT_BOLD;
        this.textStyleFlag = 0;
        this.verticalPadding = 15;
        this.horizontalPadding = 15;
    }

    /**
     * Every tile gets weight 1.0 and the same margin, so the tiles split their row evenly: the
     * single top tile fills its row, and each of the four middle and bottom tiles takes a quarter
     * of its row, less margins. The rows are then added to container top, middle, bottom. Calling
     * this twice without clearViews would add the same row views to container again, which Android
     * rejects with an IllegalStateException because a view can have only one parent.
     */
    @SuppressLint("NewApi")
    public void layoutItems() {
        this.topRow.addView(this.diagButton.setWeightAndMargin(1.0F, this.itemMargin).setTextStyle(this.textSize, this.typeface, this.textStyleFlag, this.verticalPadding).setTopMargin(this.topMargin).build());
        this.middleRow.addView(this.resetButton.setWeightAndMargin(1.0F, this.itemMargin).setTextStyle(this.textSize, this.typeface, this.textStyleFlag, this.verticalPadding).setTopMargin(this.topMargin).build());
        this.middleRow.addView(this.adasButton.setWeightAndMargin(1.0F, this.itemMargin).setTextStyle(this.textSize, this.typeface, this.textStyleFlag, this.verticalPadding).setTopMargin(this.topMargin).build());
        this.middleRow.addView(this.tpmsButton.setWeightAndMargin(1.0F, this.itemMargin).setTextStyle(this.textSize, this.typeface, this.textStyleFlag, this.verticalPadding).setTopMargin(this.topMargin).build());
        this.middleRow.addView(this.programmingButton.setWeightAndMargin(1.0F, this.itemMargin).setTextStyle(this.textSize, this.typeface, this.textStyleFlag, this.verticalPadding).setTopMargin(this.topMargin).build());
        this.bottomRow.addView(this.oscilloscopeButton.setWeightAndMargin(1.0F, this.itemMargin).setTextStyle(this.textSize, this.typeface, this.textStyleFlag, this.verticalPadding).setTopMargin(this.topMargin).build());
        this.bottomRow.addView(this.batteryButton.setWeightAndMargin(1.0F, this.itemMargin).setTextStyle(this.textSize, this.typeface, this.textStyleFlag, this.verticalPadding).setTopMargin(this.topMargin).build());
        this.bottomRow.addView(this.sensorButton.setWeightAndMargin(1.0F, this.itemMargin).setTextStyle(this.textSize, this.typeface, this.textStyleFlag, this.verticalPadding).setTopMargin(this.topMargin).build());
        this.bottomRow.addView(this.endoscopeButton.setWeightAndMargin(1.0F, this.itemMargin).setTextStyle(this.textSize, this.typeface, this.textStyleFlag, this.verticalPadding).setTopMargin(this.topMargin).build());
        this.container.addView(this.topRow);
        this.container.addView(this.middleRow);
        this.container.addView(this.bottomRow);
    }

    /**
     * This only lays out and does not clear first, so callers must clear beforehand, as onResume
     * does.
     */
    public final void refreshLayout() {
        this.layoutItems();
    }

    /**
     * Container is emptied first, so the rows lose their parent and can be added again; the rows
     * are then emptied so tiles are not added twice.
     */
    public void clearViews() {
        this.container.removeAllViews();
        this.topRow.removeAllViews();
        this.middleRow.removeAllViews();
        this.bottomRow.removeAllViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @TargetApi(17)
    public void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and before any string resource is read for
        // the title.
        LocaleUtils.applyLocale(this);
        super.onCreate(savedInstanceState);
        // Subscribes this activity to ActivityEvent id 2456; such events reach onEvent, which here
        // only passes them to the base class.
        EventBus.getInstance(ActivityEvent.class).register(this, new int[]{2456});
        // This call is given the page layout along with the title, and container is looked up only
        // after it.
        this.setupTitleString(this.getResources().getString(com.renvenix.x431.MAX3.R.string.personal_infomation_diagnose), 0, com.renvenix.x431.MAX3.R.layout.home_page_activity);
        this.container = (LinearLayout)this.findViewById(com.renvenix.x431.MAX3.R.id.container);
        // Dimensions come first, then the builders, then the controller; layoutItems in onResume
        // needs all three, and onResume always runs after onCreate.
        this.loadDimensions();
        this.initButtons();
        this.presenter = new HomeMenuController(this);
        // Both search keys are cleared each time this page is created.
        PreferenceStore.getInstance(this.context).putString("search_key", "");
        PreferenceStore.getInstance(this.context).putString("search_key_simulation", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before laying out again makes each resume rebuild the page from scratch; on the
        // first resume the rows are still empty and clearing does nothing.
        this.clearViews();
        this.refreshLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onEvent(Object arg0, int argId, Object... argBundle) {
        super.onEvent(arg0, argId, argBundle);
    }
}
