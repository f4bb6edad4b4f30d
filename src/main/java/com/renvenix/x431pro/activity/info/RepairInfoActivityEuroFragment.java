/*
 * Shows the repair-information entries of Euro setups as a grid. loadItems builds a list of
 * RepairItem entries from the diagnose mode and feature checks, and setupGrid binds that list to
 * the grid and dispatches clicks. onResume and onConfigurationChanged recompute the column count
 * from the same list. Clicks branch on each item's type code rather than its position, so the list
 * order can change without breaking the dispatch.
 */
package com.renvenix.x431pro.activity.info;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import shared.modules.pro.activity.info.adapter.RepairItemAdapter;
import shared.modules.pro.activity.info.euro.EuroDataUtils;
import app.techdata.TechDataUtils;
import app.config.PermissionUtils;
import shared.modules.pro.feature.repair.RepairItem;
import app.util.AppUtils;
import app.core.pro.utils.db.SerialNumberEntity;
import app.core.pro.utils.db.manager.DaoManager;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RepairInfoActivityEuroFragment extends BaseFragment {
    public GridView gridView;
    /**
     * Filled by loadItems before setupGrid runs; the adapter, the click dispatch and both
     * column-count updates read it.
     */
    public List<RepairItem> items;
    public RepairItemAdapter adapter;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_repair_info_euro, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Items must exist before setupGrid runs, since the adapter and click handling read them.
        loadItems();
        setupGrid();
    }

    /**
     * In the Euro diagnose app the list holds golo business, tech data if allowed, call center,
     * repair help, technical video and instant help, so four or five items. Otherwise it holds
     * Euro data if enabled, tech data if allowed, and repair help, so one to three items.
     */
    public final void loadItems() {
        items = new ArrayList<>();
        RepairItem item;
        if (GDApplication.isEuroDiag()) {//欧版诊断专用
            item = new RepairItem(0, com.launch.core.R.string.home_golobusiness_text, R.drawable.golo_seller_large);
            items.add(item);
        } else {
            if (EuroDataUtils.isEuroDataEnabled(mContext)) {
                item = new RepairItem(6, R.string.data_euro, R.drawable.euro_workshop_selector);
                items.add(item);
            }
        }
		if (TechDataUtils.isTechDataAllowed(mContext)) {
            item = new RepairItem(5, R.string.tech_data, com.launch.core.R.drawable.icon_tech_data_euro);
            items.add(item);
        }
        if (GDApplication.isEuroDiag()) {
            item = new RepairItem(1, R.string.call_center, R.drawable.icono_call_center);
            items.add(item);
        }
        // Repair help is added in every mode; only its icon differs.
        if (GDApplication.isEuroDiag()) {
            item = new RepairItem(2, R.string.repair_help, R.drawable.euro_info_selector_es);
        } else {
            item = new RepairItem(2, R.string.repair_help, R.drawable.euro_info_selector);
        }
        items.add(item);
        if (GDApplication.isEuroDiag()) {//欧版诊断专用
            item = new RepairItem(3, R.string.technical_video, R.drawable.videos_icon);
            items.add(item);

            item = new RepairItem(4, R.string.instant_help, R.drawable.instant_help);
            items.add(item);
        }
    }

    public final void setupGrid() {
        setTitle(R.string.home_maintance_text);
        // The tip view stays visible only when neither the Euro diagnose app nor Euro data is
        // enabled.
        if (GDApplication.isEuroDiag() || EuroDataUtils.isEuroDataEnabled(mContext)) {
            mContentView.findViewById(R.id.tv_tip).setVisibility(View.GONE);
        }
        resetTitleRightMenu(new int[]{R.drawable.select_right_top_btn_home});
        gridView = (GridView) mContentView.findViewById(R.id.gd_repair);
        adapter = new RepairItemAdapter(mContext, items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type codes match those set in loadItems; any other code does nothing.
                switch (items.get(position).getType()) {
                    case 0: //golo
                        // Permission checks gate golo business and instant help; without
                        // permission nothing further happens in this listener.
                        if (PermissionUtils.hasPermission(mContext, 1)) {
                            // Casts the hosting activity's parent to MainActivity, so this entry
                            // assumes the fragment sits in an activity nested inside MainActivity.
                            MainActivity mainActivity = (MainActivity) getActivity().getParent();
                            mainActivity.openGoloBusiness();
                        }
                        break;
                    case 1: //producto official
                        NormalWebActivity.launch(getActivity(), "http://www.partner-portal.example/techinfo", getString(R.string.producto_oficial));
                        break;
                    case 2:
                        InfoActivity.start(getActivity(), true);
                        break;
                    case 3:
                        NormalWebActivity.launch(getActivity(), "https://www.youtube.com/user/partnerchannel/playlists", getString(R.string.technical_video));
                        break;
                    case 4:
                        if (PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                            startSosFragment();
                        }
                        break;
                    case 5:
                        TechDataUtils.openTechData(getActivity(), AppUtils.getTechDataKey(mContext));
                        break;
                    case 6:
                        InfoHaynesActivity.startRepairInfo(getActivity(), null);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Three columns only on a wide screen with more than two items. For example, the
        // non-Euro-diagnose list with Euro data, tech data and repair help gets three columns,
        // while repair help alone gets two.
        gridView.setNumColumns(StringUtils.isWideScreen(mContext) && items.size() > 2 ? 3 : 2);
    }

    /**
     * Uses the stored serial number or, when that is empty, the first database entry flagged as
     * selected. If neither yields a serial number, it shows a toast instead of opening
     * SOSFragment.
     */
    public final void startSosFragment() {
        String serialNo = PreferenceStore.getInstance(mContext).getString("serialNo", "");
        if (TextUtils.isEmpty(serialNo)) {
            List<SerialNumberEntity> list = DaoManager.getInstance(mContext).getDaoSession().getSerialNumberDao().loadAll();
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelected()) {
                        serialNo = list.get(i).getSerialNo();
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(serialNo)) {
            ToastUtils.showToast(mContext, R.string.sos_serial_empty);
        } else {
            Bundle extra = new Bundle();
            extra.putString("serialNo", serialNo);
            replaceFragment(SOSFragment.class.getName(), extra);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same column rule as onConfigurationChanged, so the grid is sized on every resume as well
        // as after configuration changes.
        gridView.setNumColumns(StringUtils.isWideScreen(mContext) && items.size() > 2 ? 3 : 2);
    }


}
