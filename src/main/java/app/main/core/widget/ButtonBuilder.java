/*
 * Maps preset numbers to a title string and an icon and builds HomeItemBuilder tiles from them. A
 * preset tile's tap passes its title resource to the HomeMenuController singleton. addItems
 * attaches and builds a list of tiles into a LinearLayout row, and can add a listener that reports
 * each tile's position. fillEuroV3Row bolds the labels first and then calls addItems. The two
 * static tables are filled once, when the class loads.
 */
package app.main.core.widget;

import android.app.Activity;
import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.renvenix.x431.MAX3.R;

import java.util.List;

import app.core.pro.widget.HomeItemBuilder;
import app.home.HomeMenuController;

/**
 * The preset tiles of the home, help and data pages, by number: each is a title and an icon, and a
 * tap opens its function through HomeMenuController.onHomeItemClick (which goes by the title).
 * A number without a preset gives an empty tile. Also fills rows of tiles.
 */
public class ButtonBuilder {

    /** A tap on the tile at this position of a row. */
    public interface ItemClickListener extends app.core.main.listener.ItemClickListener {
    }

    /**
     * TITLES and ICONS share the same keys; SparseIntArray.get gives 0 for a missing key, so a
     * title of 0 means no preset.
     */
    private static final SparseIntArray TITLES = new SparseIntArray();
    private static final SparseIntArray ICONS = new SparseIntArray();

    /**
     * Writes both tables together so they stay aligned; calling it again with the same number
     * replaces that entry.
     */
    private static void preset(int number, int titleRes, int iconRes) {
        TITLES.put(number, titleRes);
        ICONS.put(number, iconRes);
    }

    static {
        // Numbers not listed below, such as 6 or 10 to 15, have no preset and give empty tiles.
        preset(1, R.string.remote_dialog_title, R.drawable.home_page_remote_diag);
        preset(2, R.string.homepage_smalleco_order, R.drawable.home_page_order);
        preset(3, R.string.btn_report, R.drawable.home_page_reports_red);
        preset(4, R.string.data_collection, R.drawable.home_page_data_collection);
        // Some titles come from the com.launch.core resources rather than this app's R.
        preset(5, com.launch.core.R.string.home_softupdate_text, R.drawable.home_page_upgrade_center);
        preset(7, R.string.trainingvideos, R.drawable.home_page_training_videos);
        preset(8, R.string.home_newsletter, R.drawable.home_page_newsletter);
        preset(9, R.string.product_news, R.drawable.home_page_product_news);
        preset(16, R.string.operation_tips, R.drawable.home_page_operation_tips);
        preset(17, R.string.dtc_help, R.drawable.home_page_dtc_help);
        preset(18, R.string.product_consultation, R.drawable.home_page_product_consultation);
        preset(19, R.string.test_car_model, R.drawable.home_page_test_car_model);
        preset(20, R.string.online_shop, R.drawable.home_page_online_shop);
        preset(21, com.launch.core.R.string.home_online_programming_text, R.drawable.home_page_online_programming);
        preset(22, R.string.home_info_center_text, R.drawable.home_page_info_center);
        preset(23, com.launch.core.R.string.personal_center, R.drawable.home_page_personal);
        preset(24, R.string.data_manager, R.drawable.home_page_data_manager);
        preset(25, com.launch.core.R.string.personal_infomation_local_diagnose, R.drawable.home_page_diag);
        preset(32, R.string.smartlink, R.drawable.home_page_smarthub_red);
        preset(33, R.string.obd_pin_check, R.drawable.home_page_obd_pin_check);
        preset(34, R.string.find_data, R.drawable.home_page_find_data);
        preset(35, R.string.home_maintance_text, R.drawable.home_page_maintenance_information);
        preset(36, R.string.extension_module, R.drawable.home_page_extension_module);
        preset(37, R.string.flow_information, R.drawable.home_page_flow_information);
        preset(38, R.string.batteryTest, R.drawable.tools_batterycheck_normal);
        preset(39, R.string.x431_fix, R.drawable.home_page_x431_fix);
        preset(40, com.launch.core.R.string.setting_onekey_feedback_txt, R.drawable.home_page_diag_feedback);
        preset(41, R.string.automovite_technology_handbook, R.drawable.home_page_technology_handbook);
        preset(48, R.string.flash_data_management, R.drawable.home_page_flash_data);
        preset(49, com.launch.core.R.string.diagnostic_history, R.drawable.home_page_diag_record);
        preset(50, R.string.eurodiagv3_manuals, R.drawable.home_page_product_manual);
        preset(71, R.string.key_program, R.drawable.home_page_key_program);
        preset(81, R.string.find_business, R.drawable.home_page_find_business);
        preset(82, R.string.database_query_and_renewal, R.drawable.home_page_database_query);
        preset(83, R.string.launch_repair_infomation, R.drawable.home_page_repair_information);
        preset(85, R.string.new_energy_diagnose, R.drawable.home_page_new_energy);
        preset(86, R.string.energy_check, R.drawable.home_page_energy_check);
        preset(87, R.string.mine_vehicle_voltage, R.drawable.home_page_vehicle_voltage);
    }

    /** The preset tile of this number; a tap opens its function. */
    public static HomeItemBuilder create(Context context, int number) {
        // Final so the click listener can capture it; the tap sends this title resource id, not
        // the preset number.
        final int title = TITLES.get(number);
        if (title == 0) {
            // For example, create(context, 6) finds title 0 and returns an empty tile built like
            // createSpacer's.
            return new HomeItemBuilder(context, true);
        }
        return new HomeItemBuilder(context).setIcon(ICONS.get(number)).setTitle(title)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before a HomeMenuController instance exists, a tap does nothing.
                        HomeMenuController controller = HomeMenuController.getInstance();
                        if (controller != null) {
                            controller.onHomeItemClick(title);
                        }
                    }
                });
    }

    /** An empty tile keeping a place in a row of count tiles. */
    public static HomeItemBuilder createSpacer(Context context, int count) {
        // Weight 1 and margin 0.
        return new HomeItemBuilder(context, true).setWeightAndMargin(1f, 0);
    }

    /** Puts the tiles into the row in order; a tap on one reports its position. */
    public static void addItems(Activity activity, List<HomeItemBuilder> items, LinearLayout row,
                                final ItemClickListener listener) {
        // Cleared first, so refilling the row does not add the tiles twice.
        row.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            HomeItemBuilder item = items.get(i);
            // Attached before itemView is read in the check below.
            item.attach(activity);
            // The index in the list, captured for the listener: the third tile reports 2.
            final int position = i;
            // Tiles whose view is not clickable get no row listener.
            if (listener != null && item.itemView.isClickable()) {
                item.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position, v);
                    }
                });
            }
            // Built only after the listener is set, and added in list order.
            row.addView(item.build());
        }
    }

    /** addItems with the EuroV3 look: titles in bold. */
    public static void fillEuroV3Row(Activity activity, List<HomeItemBuilder> items, LinearLayout row,
                                     ItemClickListener listener) {
        for (HomeItemBuilder item : items) {
            // Every label is bolded before addItems attaches and builds the tiles.
            item.getLabelView().setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
        }
        addItems(activity, items, row, listener);
    }
}
