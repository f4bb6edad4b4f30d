/*
 * Builds a tools home screen as three rows of tiles inside a container view found on the host
 * activity, and starts a tool through ToolRegistry when one of the first two rows' tiles is
 * tapped. After the activity is created, initData loads the tool catalog, sets the title bar's
 * right menu icon and finds the container, then buildToolRows creates the rows and appends them.
 * onCreateFragmentView only inflates the page layout; the rows are not added to that inflated
 * view. While the fragment is resumed, multitasking is enabled; onPause turns it off and reports
 * the page end to PageTracker.
 */
package com.renvenix.x431pro.activity.tools;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.module.tool.model.ToolBaseDataInfo;

import app.tool.home.ToolRegistry;
import app.tools.ToolCatalog;
import app.core.pro.tools.stats.PageTracker;
import app.core.pro.widget.HomeItemBuilder;
import app.main.core.widget.ButtonBuilder;

import java.util.ArrayList;
import java.util.List;

public class ToolsFragmentNew extends BaseFragment
{
    /**
     * Top row tile builders; their add order is the index the click listener switches on.
     */
    public List<HomeItemBuilder> firstRowTools;
    public LinearLayout          firstRowLayout;
    /**
     * Stays null until initData runs.
     */
    public ToolCatalog           toolDataManager = null;
    /**
     * Snapshot of the catalog's list, taken right after refreshData in initData.
     */
    public ArrayList<ToolBaseDataInfo> toolDataList;
    public LinearLayout          containerLayout;
    public LinearLayout          secondRowLayout;
    public List<HomeItemBuilder> secondRowTools;
    public LinearLayout          thirdRowLayout;
    

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in view creation because initData needs getActivity() and looks up
        // a view on the activity, which must already exist.
        initData();
    }

    public final void initData()
    {
        toolDataManager = new ToolCatalog(getActivity().getBaseContext());
        // Refresh comes before getList so the stored list reflects the freshly loaded data.
        toolDataManager.refreshData(getActivity().getBaseContext());
        toolDataList = toolDataManager.getList();

        int[] img = new int[] { R.drawable.select_right_top_btn_home };
        resetTitleRightMenu(img);
        // The container is looked up on the activity, not on this fragment's inflated view; if the
        // id is absent it is null and the addView calls at the end of buildToolRows throw.
        containerLayout = (LinearLayout) getActivity().findViewById(abbi.io.abbisdk.R.id.container);
        // Rows are appended, not replaced, so calling initData a second time adds a second set of
        // three rows.
        buildToolRows();
    }

    public void buildToolRows()
    {
        // One params object is shared by all three rows: match parent in both directions with
        // weight 1, so the rows split the container's space equally along its orientation.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        firstRowLayout = new LinearLayout(mContext);
        firstRowLayout.setLayoutParams(layoutParams);
        firstRowTools = new ArrayList<>();
        // Every tile gets weight 1 plus the same margin read from resources, so the five tiles in
        // a row share its width equally.
        firstRowTools.add(new HomeItemBuilder((BaseActivity) getActivity())
                .setIcon(R.drawable.tools_oscilloscope_normal)
                .setTitle(R.string.tool_item_name_oscillograph).setWeightAndMargin(1,
                        (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
        firstRowTools.add(new HomeItemBuilder((BaseActivity) getActivity())
                .setIcon(R.drawable.tools_sensor_normal)
                .setTitle(R.string.tool_item_name_sensor).setWeightAndMargin(1,
                        (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
        firstRowTools.add(new HomeItemBuilder((BaseActivity) getActivity())
                .setIcon(R.drawable.tools_multimeter_normal)
                .setTitle(R.string.tool_item_name_multimeter).setWeightAndMargin(1,
                        (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
        firstRowTools.add(new HomeItemBuilder((BaseActivity) getActivity())
                .setIcon(R.drawable.tools_batterycheck_normal)
                .setTitle(R.string.tool_item_name_battery_detection).setWeightAndMargin(1,
                        (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
        firstRowTools.add(new HomeItemBuilder((BaseActivity) getActivity())
                .setIcon(R.drawable.tools_photograph_normal)
                .setTitle(R.string.tool_item_name_photograph).setWeightAndMargin(1,
                        (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));

        // Each tool is launched by its flag value
        ButtonBuilder.addItems((BaseActivity) getActivity(), firstRowTools, firstRowLayout,
                new ButtonBuilder.ItemClickListener() {
                    @Override
                    public void onItemClick(int index, View v) {
                        // Cases 0 to 4 match the five tiles in the order they were added above;
                        // moving a tile means moving its case too, or taps launch the wrong tool.
                        switch (index) {
                            case 0:
                                // Each getXxxContext helper returns the same mContext, so only the
                                // flag differs between launches.
                                ToolRegistry.getInstance().launchTool(getOscilloscopeContext(), 262144);
                                break;
                            case 1:
                                ToolRegistry.getInstance().launchTool(getSensorContext(), 2097152);
                                break;
                            case 2:
                                ToolRegistry.getInstance().launchTool(getMultimeterContext(), 4194304);
                                break;
                            case 3:
                                ToolRegistry.getInstance().launchTool(getBatteryCheckContext(), 8388608);
                                break;
                            case 4:
                                ToolRegistry.getInstance().launchTool(getPhotographContext(), 1048576);
                                break;
                        }
                    }
                });

        // Built the same way as the first row and shares its layout params.
        secondRowLayout = new LinearLayout(mContext);
        secondRowLayout.setLayoutParams(layoutParams);
        secondRowTools = new ArrayList<>();
        secondRowTools.add(new HomeItemBuilder((BaseActivity) getActivity()).setIcon(R.drawable.tools_endoscopy_normal)
                .setTitle(R.string.tool_item_name_endoscope).setWeightAndMargin(1,
                        (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
        secondRowTools.add(new HomeItemBuilder((BaseActivity) getActivity()).setIcon(R.drawable.tools_browser_normal)
                .setTitle(R.string.tool_item_name_browser).setWeightAndMargin(1,
                        (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
        secondRowTools.add(new HomeItemBuilder((BaseActivity) getActivity()).setIcon(R.drawable.tools_ignition_normal)
                .setTitle(R.string.tool_item_name_ignitionanalysis).setWeightAndMargin(1,
                        (int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)));
        // These two entries pad the row to five tiles like the first row; the listener below has
        // no case for indices 3 and 4, so tapping them launches nothing.
        secondRowTools.add(new HomeItemBuilder((BaseActivity) getActivity(),true));
        secondRowTools.add(new HomeItemBuilder((BaseActivity) getActivity(),true));

        ButtonBuilder.addItems((BaseActivity) getActivity(), secondRowTools, secondRowLayout,
                new ButtonBuilder.ItemClickListener() {
                    @Override
                    public void onItemClick(int index, View v) {
                        // Only indices 0 to 2 are handled, matching the first three tiles added
                        // above.
                        switch (index) {
                            case 0:
                                ToolRegistry.getInstance().launchTool(getEndoscopeContext(), 524288);
                                break;
                            case 1:
                                ToolRegistry.getInstance().launchTool(getBrowserContext(), 8192);
                                break;
                            case 2:
                                ToolRegistry.getInstance().launchTool(getIgnitionContext(), 16777216);
                                break;
                        }
                    }
                });

        thirdRowLayout = new LinearLayout(mContext);
        // Five children of weight 1 against a weight sum of 5 give each one fifth. The first two
        // rows set no sum, so LinearLayout uses the total of their children's weights, which is
        // also 5.
        thirdRowLayout.setWeightSum(5.0f);
        thirdRowLayout.setLayoutParams(layoutParams);
        // Third row tiles are built and added directly, with no click listener attached here.
        thirdRowLayout.addView(new HomeItemBuilder((BaseActivity) getActivity(),true).
                setWeightAndMargin(1,(int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)).build());
        thirdRowLayout.addView(new HomeItemBuilder((BaseActivity) getActivity(),true).
                setWeightAndMargin(1,(int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)).build());
        thirdRowLayout.addView(new HomeItemBuilder((BaseActivity) getActivity(),true).
                setWeightAndMargin(1,(int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)).build());
        thirdRowLayout.addView(new HomeItemBuilder((BaseActivity) getActivity(),true).
                setWeightAndMargin(1,(int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)).build());
        thirdRowLayout.addView(new HomeItemBuilder((BaseActivity) getActivity(),true).
                setWeightAndMargin(1,(int) mContext.getResources().getDimension(R.dimen.home_page_item_margin_value)).build());


        // The order of these calls fixes the row order inside the container.
        containerLayout.addView(firstRowLayout);
        containerLayout.addView(secondRowLayout);
        containerLayout.addView(thirdRowLayout);
    }


    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.home_page_activity, container, false);
    }

    /**
     * Returns the fragment's mContext; all eight tool context getters below return that same
     * object.
     */
    private Context getOscilloscopeContext() {
        return mContext;
    }

    private Context getSensorContext() {
        return mContext;
    }

    private Context getMultimeterContext() { return mContext;}

    private Context getBatteryCheckContext(){ return mContext;}

    private Context getPhotographContext() { return mContext; }

    private Context getEndoscopeContext() { return mContext;}

    private Context getBrowserContext() { return mContext;}

    private Context getIgnitionContext() { return mContext;}

    @Override
    public void rightTitleClickEvent(int id, View v)
    {
        // No extra handling; the event goes straight to the base fragment.
        super.rightTitleClickEvent(id, v);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Enabled each time the page becomes active and disabled again in onPause, so the setting
        // only holds while this fragment is resumed.
        setEnableMultitasking(true);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The page end is reported before multitasking is switched off, using the class name as
        // the page key.
        PageTracker.onPageEnd(getActivity(), ToolsFragmentNew.class.getName());
        setEnableMultitasking(false);
    }
}
