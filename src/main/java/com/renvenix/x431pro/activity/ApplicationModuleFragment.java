/*
 * Shows a four-column grid of tool tiles, chosen by which tool packages are installed, and routes
 * a tapped tile to its screen. setupGrid runs from onActivityCreated and creates the adapter and
 * click listener. onResume then rebuilds the tile list, so install states are read again each time
 * the page returns. buildToolItems fills toolInfos and availableTools, and the click handler later
 * reads toolInfos by the same integer keys. A tile is identified by its title string resource,
 * which both the list builder and the click switch use.
 */
package com.renvenix.x431pro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ADAS.ADASActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.login.LoginActivity;
import com.renvenix.x431pro.activity.tools.ToolsSecondFragment;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;
import com.renvenix.x431pro.maxflight.HistoryDataActivity;
import com.renvenix.x431pro.module.tool.model.ToolBaseDataInfo;

import app.core.common.prefs.PreferenceStore;
import app.tool.home.ToolRegistry;
import lib.common.app.backup.SerialConstants;
import app.core.pro.module.tpms.TpmsManager;
import app.util.AppUtils;
import app.core.main.util.caricon.CarIconInfo;
import app.core.pro.utils.db.manager.DaoManager;
import app.diagnose.session.DiagnoseController;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog3;
import app.core.ui.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用模块
 */
public class ApplicationModuleFragment extends BaseFragment {
    /**
     * Created in setupGrid and null before it, which is why onResume checks it.
     */
    public ToolAdapter toolAdapter;
    /**
     * Maps package name to installed flag as returned by AppUtils.getInstallStates; a name can map
     * to null, hence the null checks before unboxing in buildToolItems.
     */
    public Map<String, Boolean> availableTools;
    /**
     * Tool descriptions keyed by integer ids, replaced on every buildToolItems; the click handler
     * reads entries from it, so it depends on buildToolItems having run at least once.
     */
    public SparseArray<ToolBaseDataInfo> toolInfos;

    @Override
    public View onCreateFragmentView(LayoutInflater mInflater, ViewGroup container,
                                        Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        return mInflater.inflate(R.layout.other_activity_for_padiii_plus, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.tab_menu_tools);
        // Rebuilding on every resume makes tiles appear or vanish when tools were installed or
        // removed while the page was hidden.
        if (toolAdapter != null) {
            buildToolItems(toolAdapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupGrid looks the grid up through getActivity(), so it has to wait until the
        // activity's views exist.
        setupGrid();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates; the tile list is not rebuilt on a configuration change here.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void rightTitleClickEvent(int position, View view) {
        // Only the first right-hand title button is handled; other positions do nothing.
        if (position == 0) {
            // The default "0" covers a missing key; any value other than "1", including null,
            // opens the login screen.
            String loginState = PreferenceStore.getInstance(mContext).getString("login_state", "0");
            if (loginState == null || !loginState.equals("1")) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                // With CLEAR_TOP, an existing LoginActivity in the task is brought forward and the
                // activities above it are closed, instead of a new copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }


    public final void setupGrid() {
        GridView gridView = (GridView) getActivity().findViewById(R.id.gridView);
        gridView.setNumColumns(4);
        toolAdapter = new ToolAdapter();
        gridView.setAdapter(toolAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String pkgName;
                Bundle bundle;
                // The position indexes the adapter's current list, so the click resolves to the
                // item drawn at that position and its title resource picks the branch.
                int titleRes = toolAdapter.getItems().get(position).getTitleRes();
                switch (titleRes) {
                    case R.string.applications_tmps:
                        new app.home.HomeMenuController((BaseActivity) getActivity())
                                .openTpmsTool(getActivity(), 0);
                        break;
                    case R.string.tool_item_name_sensor:
                        // The package name of toolInfos entry 2097152 is passed to
                        // ToolsSecondFragment under the key "packageName".
                        pkgName = toolInfos.get(2097152).getPkgeName();
                        bundle = new Bundle();
                        bundle.putString("packageName", pkgName);
                        replaceFragment(ToolsSecondFragment.class.getName(), bundle);
                        break;
                    case R.string.tool_item_name_multimeter:
                        Bundle bundleNormal = new Bundle();
                        // Unlike the other tiles, this one passes a fixed class name string, not a
                        // package read from toolInfos.
                        bundleNormal.putString("packageName", "com.renvenix.multimeter.MultimeterActivity");
                        replaceFragment(ToolsSecondFragment.class.getName(), bundleNormal);
                        break;

                    case R.string.tool_item_name_ignitionanalysis:
                        // Ignition analysis and the oscilloscope tile below both read entry
                        // 262144, so both open ToolsSecondFragment with the same package name.
                        pkgName = toolInfos.get(262144).getPkgeName();
                        bundle = new Bundle();
                        bundle.putString("packageName", pkgName);
                        replaceFragment(ToolsSecondFragment.class.getName(), bundle);
                        break;

                    case R.string.tool_item_name_oscillograph:
                        pkgName = toolInfos.get(262144).getPkgeName();
                        bundle = new Bundle();
                        bundle.putString("packageName", pkgName);
                        replaceFragment(ToolsSecondFragment.class.getName(), bundle);
                        break;

                    case R.string.tool_item_name_endoscope:
                        // The endoscope is started directly by ToolRegistry from its key, without
                        // going through ToolsSecondFragment.
                        ToolRegistry.getInstance().launchTool(mContext, 524288);
                        break;
                    case R.string.tool_item_name_battery_detection:
                        // The tile is shown when any of three packages is installed, but the
                        // package passed on comes from entry 8388608 alone.
                        pkgName = toolInfos.get(8388608).getPkgeName();
                        bundle = new Bundle();
                        bundle.putString("packageName", pkgName);
                        replaceFragment(ToolsSecondFragment.class.getName(), bundle);
                        break;

                    case R.string.applications_Immobilizer:
                        // While a diagnosis is running or the controller is in auto or IM mode,
                        // the existing DiagnoseActivity is reopened instead of a new session being
                        // started.
                        if (MainActivity.isDiagnosing() || DiagnoseController.getInstance().isAutoOrImMode()) {
                            AppUtils.startActivity(mainActivity, DiagnoseActivity.class, null);
                        } else {
                            // Looks up the car icon stored for the saved "carSerialNo" with the
                            // two fixed codes; a null result means no matching software record.
                            CarIconInfo mCarIconInfo = DaoManager.getInstance(mContext).getDaoSession().getCarIconDao().findCarIcon
                                    (PreferenceStore.getInstance(mContext).getString("carSerialNo"), "RESETPROG", "RESET");

                            if (mCarIconInfo != null) {
                                // launchDiagnose still checks whether the found software is
                                // installed before opening it.
                                launchDiagnose(mCarIconInfo);
                            } else {
                                // No matching software installed: offer to open the upgrade page
                                BaseDialog dialog = new ConfirmDialog3(mContext, mContext.getString(R.string.common_title_tips), mContext.getString(R.string.no_caricon_tips), false);
                                dialog.applyButtonTheme(2);
                                dialog.setPositiveButton(R.string.confirm, true, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // When a serial check is required and the serial is not
                                        // valid, confirming does nothing; otherwise the upgrade
                                        // page opens inside the parent MainActivity's panel.
                                        if ((GDApplication.isSerialCheckRequired() && !SerialConstants.isSerialValid(getActivity()))) {
                                            return;
                                        }
                                        ((MainActivity) getActivity().getParent()).startActivityInPanel(UpgradeActivity.class, null);
                                    }
                                });
                                // The cancel handler is empty, so cancelling takes no action of
                                // its own.
                                dialog.setNegativeButton(getResources().getString(R.string.btn_canlce), true, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                                dialog.show();
                            }
                        }
                        break;

                    case R.string.adas:
                        // The ADAS start decision is left to ADASActivity.checkAndStartAdas.
                        ADASActivity.checkAndStartAdas(getActivity());
                        break;

                    case R.string.maxflight:
                        Intent intent = new Intent(getActivity(), HistoryDataActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });

    }


    /**
     * Feeds the grid from a list of ToolItem; until setItems is called the list is null and
     * getCount reports 0, so the grid is empty.
     */
    public class ToolAdapter extends BaseAdapter {
        public RelativeLayout.LayoutParams itemLayoutParams;
        /**
         * One holder field is reused for every getView call and reassigned each time, so it only
         * refers to the row currently being bound.
         */
        public ViewHolder holder;
        public List<ToolItem> items;

        public ToolAdapter() {
            // 80 dp is converted to pixels so the item size stays the same on any screen density.
            itemLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(80.0F),
                    DensityUtils.dpToPx(80.0F));
            itemLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }


        @Override
        public ToolItem getItem(int arg0) {
            // No bounds check; the grid only asks for positions below getCount.
            return items.get(arg0);
        }

        public List<ToolItem> getItems() {
            return items;
        }

        public void setItems(List<ToolItem> items) {
            this.items = items;
            // Notifying makes the grid redraw from the new list.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public long getItemId(int arg0) {
            // The position doubles as the id, so ids do not stay stable when the list is rebuilt.
            return arg0;
        }

        @Override
        @SuppressLint("NewApi")
        public View getView(int position, View convertView, ViewGroup arg2) {
            // First use inflates the item and caches its two views in the tag; recycled views skip
            // the findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent means the layout_ attributes on the item's XML root
                // are not turned into layout params.
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.module_item, null);

                holder.titleView = (TextView) convertView
                        .findViewById(R.id.text);
                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.icon);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ToolItem item = getItem(position);

            holder.titleView.setText(getString(item.getTitleRes()));

            // The icon resource is set as the image view's background, not its image source.
            holder.iconView.setBackgroundResource(item.getIconRes());

            return convertView;
        }

        public class ViewHolder {
            public TextView titleView;
            public ImageView iconView;
        }
    }

    /**
     * For installed software, packs the icon's version list, names, package id, serial and area
     * into one bundle, stores it in DiagnoseController and passes the same bundle to
     * DiagnoseActivity as "select_version". Otherwise it only shows the not-downloaded notice with
     * the car name.
     */
    public final void launchDiagnose(CarIconInfo selectedIcon) {
        if (selectedIcon.isInstalled()) {
            Bundle args = new Bundle();
            args.putString("versionlist", selectedIcon.getVersionList());
            args.putString("carname", selectedIcon.getCarName());
            args.putString("carname_zh", selectedIcon.getCarNameZh(mContext));
            args.putString("softpackageid", selectedIcon.getSoftPackageId());
            args.putString("serialNum", selectedIcon.getSerialNo());
            args.putString("areaId", selectedIcon.getAreaId());
            // The selection is kept in the controller as well as in the intent extra.
            DiagnoseController.getInstance().setSelectVersion(args);

            AppUtils.startActivityWithIntent(getActivity(), DiagnoseActivity.class, new Intent().putExtra("select_version", args));

        } else {
            AppUtils.showNotDownloaded(getActivity(), selectedIcon.getCarName());
        }
    }

    /**
     * Tiles are added in a fixed order: battery, endoscope, ignition analysis, multimeter,
     * oscilloscope, sensor, then ADAS and flight history. For example, with only pakname1
     * installed and the flag below unset, the grid shows ignition analysis, oscilloscope, ADAS and
     * flight history.
     */
    public final void buildToolItems(ToolAdapter toolAdapter) {
        List<ToolItem> items = new ArrayList<>();
        // Fetched again on each call, so the click handler always reads the registry result from
        // the latest rebuild.
        toolInfos = ToolRegistry.getInstance().getTools(mContext);
        String pakname1 = toolInfos.get(262144).getPkgeName();
        String pakname2 = toolInfos.get(25165824).getPkgeName();
        String pakname3 = toolInfos.get(Integer.MIN_VALUE).getPkgeName();
        String pakname4 = toolInfos.get(-1073741824).getPkgeName();
        String pakname5 = toolInfos.get(2097152).getPkgeName();
        String pakname6 = toolInfos.get(6291456).getPkgeName();
        String pakname7 = toolInfos.get(4194304).getPkgeName();
        String pakname8 = toolInfos.get(12582912).getPkgeName();
        String pakname9 = toolInfos.get(1610612736).getPkgeName();
        String pakname10 = toolInfos.get(8388608).getPkgeName();
        String pakname11 = toolInfos.get(3145728).getPkgeName();
        String pakname12 = toolInfos.get(50331648).getPkgeName();
        String pakname13 = toolInfos.get(524288).getPkgeName();

        // All thirteen names are queried in one call; the argument order does not matter because
        // results are read back by name.
        availableTools = AppUtils.getInstallStates(mContext, pakname1, pakname2, pakname3, pakname5, pakname7, pakname10
                , pakname11, pakname12, pakname13, pakname6, pakname8, pakname4, pakname9);

        // Each Boolean is tested for null before unboxing, because unboxing a null Boolean would
        // throw a NullPointerException.
        if ((availableTools.get(pakname10) != null && availableTools.get(pakname10)) || (availableTools.get(pakname11) != null && availableTools.get(pakname11)) || (availableTools.get(pakname12) != null && availableTools.get(pakname12))) {
            items.add(new ToolItem(R.string.tool_item_name_battery_detection,
                    R.drawable.applications_battery_selector));
        }
        if (availableTools.get(pakname13) != null && availableTools.get(pakname13)) {
            items.add(new ToolItem(R.string.tool_item_name_endoscope,
                    R.drawable.applications_borescope_selector));
        }
        if ((availableTools.get(pakname1) != null && availableTools.get(pakname1)) || (availableTools.get(pakname2) != null && availableTools.get(pakname2))) {
            items.add(new ToolItem(R.string.tool_item_name_ignitionanalysis,
                    R.drawable.oscilloscope_ignition_selector));
        }
        if ((availableTools.get(pakname7) != null && availableTools.get(pakname7)) || (availableTools.get(pakname8) != null && availableTools.get(pakname8)) || (availableTools.get(pakname9) != null && availableTools.get(pakname9))) {

            items.add(new ToolItem(R.string.tool_item_name_multimeter,
                    R.drawable.applications_multimeter_selector));
        }

        // This tile accepts a superset of the ignition packages, so whenever the ignition tile is
        // shown the oscilloscope tile is shown too.
        if ((availableTools.get(pakname1) != null && availableTools.get(pakname1)) || (availableTools.get(pakname2) != null && availableTools.get(pakname2)) || (availableTools.get(pakname3) != null && availableTools.get(pakname3)) || (availableTools.get(pakname4) != null && availableTools.get(pakname4))) {

            items.add(new ToolItem(R.string.tool_item_name_oscillograph,
                    R.drawable.applications_oscilloscope_selector));
        }

        if ((availableTools.get(pakname5) != null && availableTools.get(pakname5)) || (availableTools.get(pakname6) != null && availableTools.get(pakname6))) {
            items.add(new ToolItem(R.string.tool_item_name_sensor,
                    R.drawable.applications_sensor_simulating_selector));
        }

        // The stored flag defaults to false, so ADAS and flight history are listed unless the flag
        // is set to true.
        if (!PreferenceStore.getInstance(getActivity()).getBoolean("matco_only_henvy", false)) {
            items.add(new ToolItem(R.string.adas,
                    R.drawable.applications_adas_selector));
            items.add(new ToolItem(R.string.maxflight,
                    R.drawable.applications_maxflight_selector));
        }

        // Replacing the whole list and notifying is what refreshes the visible grid.
        toolAdapter.setItems(items);
    }

    /**
     * Pairs a title and an icon resource; the title also serves as the tile's identity in the
     * click switch.
     */
    public class ToolItem {
        public int titleRes;
        public int iconRes;

        public ToolItem(int titleRes, int iconRes) {
            super();
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public int getIconRes() {
            return iconRes;
        }

    }

}
