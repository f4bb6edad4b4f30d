/*
 * Builds the icon list and grid sizing for the repair-information page that RepairInfoActivity
 * uses for classic, series, enterprise, team, immobilizer and Red setups. createIcons returns
 * either two immobilizer-only entries or a list assembled in stages. Those stages are order and
 * renewal entries for full editions, then edition-specific buttons, then support,
 * version-management and flag buttons appended when their checks pass. getGridSizes picks a size
 * array from the region, multi-window state, icon count and window percentage, and initViews sets
 * the page title.
 */
package com.renvenix.x431pro.activity.info;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseIconsFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.NormalWebActivity;

import app.core.common.util.ToastUtils;
import app.home.HomeMenuController;
import app.listener.UserManager;
import modules.app.pro.service.support.SupportChecker;
import modules.app.pro.service.flag.FlagChecker;
import shared.modules.pro.feature.order.core.CyOrderDialog;
import modules.app.pro.service.order.renewal.CyOrderHelper;
import app.base.config.device.info.FeatureFlags;
import app.main.core.widget.ButtonBuilder;
import app.core.pro.widget.HomeItemBuilder;
import app.analytics.EventTracker;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class RepairInfoActivityFragment extends BaseIconsFragment {
    @Override
    public List<HomeItemBuilder> createIcons() {
        List<HomeItemBuilder> builders = new ArrayList<>();
        // The immobilizer build running the immobilizer app gets only these two entries; none of
        // the edition buttons below are added.
        if (AppUtils.isImmoBuild() && GDApplication.isImmoApp()) {
            builders.add(new HomeItemBuilder(getActivity()).setIcon(R.drawable.immo_skills).setTitle(R.string.immo_skill).setOnItemClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeMenuController.getInstance().openAntiTheftHelp(mContext.getString(R.string.immo_skill));
                }
            }));
            builders.add(new HomeItemBuilder(getActivity()).setIcon(R.drawable.immo_vedio).setTitle(R.string.immo_vedio).setOnItemClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NormalWebActivity.launchWithHome((Activity) mContext, "http://v.video-portal.example?forward=antiTheft&app=antiTheft", mContext.getString(R.string.immo_vedio), false);
                    // Each tap on the video entry also logs an event under the tracking ID from
                    // AppUtils.
                    EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "防盗视频");
                }
            }));
        } else {
            // Lite, Basic and Red editions skip all three order entries; the repair-info entry is
            // also left out in simple-menu mode.
            if(!AppUtils.isLiteEdition(mContext)&&!AppUtils.isBasicEdition(mContext)&&!AppUtils.isRedEdition(mContext)) {
                if (!GDApplication.isSimpleMenu()) {
                    builders.add(new HomeItemBuilder(getActivity()).setIcon(R.drawable.cy_info_selector).setTitle(R.string.launch_repair_infomation).setOnItemClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CyOrderHelper.with(getActivity()).open(true, 1, 1);
                        }
                    }));
                }
                //大众8848数据库
                builders.add(new HomeItemBuilder(getActivity()).setIcon(com.launch.core.R.drawable.vw8848_icon).setTitle(R.string.s_8848_database).setOnItemClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CyOrderHelper.with(getActivity()).open(true, 1, 2);
                    }
                }));
                builders.add(new HomeItemBuilder(getActivity()).setIcon(R.drawable.cy_query_and_renew).setTitle(R.string.cy_query_and_renew).setOnItemClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Main users only get a toast. In simple-menu mode the helper opens
                        // directly with (2, 2); otherwise a CyOrderDialog asks for a type, where
                        // type 1 opens with (2, 1) and any other type uses (2, 2).
                        if (UserManager.getInstance().isMainUser(mContext)) {
                            ToastUtils.showToast(mContext, R.string.unsuppport_authority);
                        } else if (GDApplication.isSimpleMenu()) {
                            CyOrderHelper.with(getActivity()).open(true, 2, 2);
                        } else {
                            new CyOrderDialog(mContext) {
                                @Override
                                public void onTypeSelected(int data) {
                                    if (data == 1) {
                                        CyOrderHelper.with(RepairInfoActivityFragment.this.getActivity()).open(true, 2, 1);
                                    } else {
                                        CyOrderHelper.with(RepairInfoActivityFragment.this.getActivity()).open(true, 2, 2);
                                    }
                                }
                            }.show();
                        }
                    }
                }));
            }
            // 按钮类型编号
            if (AppUtils.isEnterpriseEdition(mContext)) {
                // Only the first matching edition adds its buttons, so an enterprise device gets
                // just this set even if a later edition check would also pass. The default branch
                // adds nothing in simple-menu mode.
                builders.add(ButtonBuilder.create(getActivity(), 40));
                builders.add(ButtonBuilder.create(getActivity(), 41));
                builders.add(ButtonBuilder.create(getActivity(), 48));
            }else if(AppUtils.isSelfServiceEdition(mContext)){
                builders.add(ButtonBuilder.create(getActivity(), 35));
            } else if (AppUtils.isHelpEdition(mContext)) {
                builders.add(ButtonBuilder.create(getActivity(), 35));
                builders.add(ButtonBuilder.create(getActivity(), 50));
                builders.add(ButtonBuilder.create(getActivity(), 48));
            } else if (AppUtils.isTeamEdition(mContext)) {
                builders.add(ButtonBuilder.create(getActivity(), 49));
                builders.add(ButtonBuilder.create(getActivity(), 41));
                builders.add(ButtonBuilder.create(getActivity(), 48));
                builders.add(ButtonBuilder.create(getActivity(), 35));
            } else if (AppUtils.isWorkshopEdition(mContext)) {
                builders.add(ButtonBuilder.create(getActivity(), 35));
                builders.add(ButtonBuilder.create(getActivity(), 48));
                builders.add(ButtonBuilder.create(getActivity(), 41));
            } else {
                if(!GDApplication.isSimpleMenu()){
                    builders.add(ButtonBuilder.create(getActivity(), 35));
                }
            }
            // These three checks run after the edition chain and add their buttons independently
            // of it and of each other.
            if (SupportChecker.isSupported(mContext)) {
                builders.add(ButtonBuilder.create(getActivity(), 36));
            }
            // Version management needs support from AppUtils, and is left out for the lite and
            // kiosk apps and whenever AppUtils asks to hide it.
            if (AppUtils.supportsVersionManage(mContext) && !GDApplication.isLiteApp() && !GDApplication.isKioskApp() && !AppUtils.hidesVersionManage(mContext)) {
                builders.add(ButtonBuilder.create(getActivity(), 5));
            }
            if (FlagChecker.isEnabled()) {
                builders.add(ButtonBuilder.create(getActivity(), 37));
                builders.add(ButtonBuilder.create(getActivity(), 71));
            }
        }
        return builders;
    }

    @Override
    public int[] getGridSizes() {
        // sizes is assigned on every non-overseas branch, so the method never returns null.
        int [] sizes = null;
        // Overseas builds always use this one array, whatever the window state or icon count.
        if(GDApplication.isOverseas()){
            return new int[]{5, 2, 3,2};
        }
        // Multi-window sizing branches on the size of the inherited icons list and on
        // windowPercent. For example, 8 icons give {3, 3, 5, 4} at any percentage, while 11 icons
        // at 50 percent give {3, 4, 5, 4}. Any percentage other than 33, 50 or 67 falls through to
        // {3, 5, 5, 4}.
        if (isMultiWindow&&icons!=null) {
            if (icons.size() < 7) {
                if (windowPercent == 33) {
                    sizes = new int[]{3, 2, 5, 4};
                } else if (windowPercent == 50) {
                    sizes = new int[]{3, 3, 5, 4};
                } else if (windowPercent == 67) {
                    sizes = new int[]{3, 4, 5, 4};
                } else {
                    sizes = new int[]{3, 5, 5, 4};
                }
            } else if (icons.size() < 10) {
                sizes = new int[]{3, 3, 5, 4};
            } else if (icons.size() < 13) {
                if (windowPercent == 33) {
                    sizes = new int[]{4, 3, 5, 4};
                } else if (windowPercent == 50) {
                    sizes = new int[]{3, 4, 5, 4};
                } else if (windowPercent == 67) {
                    sizes = new int[]{3, 5, 5, 4};
                } else {
                    sizes = new int[]{3, 5, 5, 4};
                }
            } else {
                if (windowPercent == 33) {
                    sizes = new int[]{4, 4, 5, 4};
                } else {
                    sizes = new int[]{3, 5, 5, 4};
                }
            }
        }else{
            // Outside multi-window, or while icons is still null, the default array is used.
            sizes = new int[]{3, 5, 5, 4};
        }

        return sizes;
    }

    @Override
    public void initViews() {
        super.initViews();
        // The title is set after the base setup and uses the same string as the Euro grid page.
        setTitle(R.string.home_maintance_text);
    }
}
