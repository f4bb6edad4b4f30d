/*
 * Builds the icon list for the repair-information home grid and picks the grid dimensions for it.
 * createIcons returns one of two item sets. When both immo checks pass, it returns an immobilizer
 * pair. Otherwise it returns build-dependent order entries, edition-dependent numbered buttons,
 * several flag-gated buttons and, if the feature gate is open, a highlighted final entry.
 * getGridSizes reads inherited state (isMultiWindow, windowPercent, icons), so its answer depends
 * on the icon list the base class holds.
 */
package com.renvenix.x431pro.activity.info;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseIconsFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.NormalWebActivity;

import app.core.common.util.ToastUtils;
import app.analytics.EventTracker;
import app.home.HomeMenuController;
import app.listener.UserManager;
import modules.app.pro.logic.config.feature.FeatureGate;
import modules.app.pro.service.flag.FlagChecker;
import modules.app.pro.service.order.renewal.CyOrderHelper;
import modules.app.pro.service.support.SupportChecker;
import app.util.AppUtils;
import app.main.core.widget.ButtonBuilder;
import app.core.pro.widget.HomeItemBuilder;

import java.util.ArrayList;
import java.util.List;

public class RepairInfoNewActivityFragment extends BaseIconsFragment {

    @Override
    public void initViews() {
        super.initViews();
        setTitle(R.string.home_maintance_text);
    }

    @Override
    public List<HomeItemBuilder> createIcons() {
        List<HomeItemBuilder> items = new ArrayList<>();
        HomeItemBuilder builder;
        // Both checks must pass for the immo pair; if either fails, the else branch runs instead,
        // so an immo-series build running a non-immo app gets the general menu.
        if (AppUtils.isImmoSeries() && GDApplication.isImmoApp()) {
            items.add(new HomeItemBuilder(getActivity())
                    .setIcon(R.drawable.immo_skills)
                    .setTitle(R.string.immo_skill)
                    .setOnItemClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HomeMenuController.getInstance().onHomeItemClick(R.string.immo_skill);
                        }
                    }));
            items.add(new HomeItemBuilder(getActivity())
                            .setIcon(R.drawable.immo_vedio)
                            .setTitle(R.string.immo_vedio)
                            .setOnItemClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The two string pieces join into one fixed address, opened in
                                    // NormalWebActivity under the same title as the icon; mContext
                                    // is cast to Activity, so the fragment must be hosted by an
                                    // Activity here.
                                    NormalWebActivity.launchWithHome((Activity) mContext, "http" +
                                                    "://video.example?forward=antiTheft&app=antiTheft",
                                            mContext.getString(R.string.immo_vedio), false);
                                    // The tracking event is sent after the launch call, under a
                                    // fixed label and the device tracking id.
                                    EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "防盗视频");
                                }
                            })
            );
        } else {
            // Both order-related entries are left out for OEM, basic and partner builds.
            if (!AppUtils.isOemBuild(mContext) && !AppUtils.isBasicBuild(mContext) && !AppUtils.isPartnerBuild(mContext)) {
                builder = new HomeItemBuilder(getActivity())
                        .setIcon(com.launch.core.R.drawable.vw8848_icon)
                        .setTitle(R.string.s_8848_database)
                        .setOnItemClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "8848资料库(新版)");
                                // Both order entries call open with true as first and 2 as last
                                // argument, differing only in the middle value: 1 here, 2 for
                                // query-and-renew.
                                CyOrderHelper.with(getActivity()).open(true, 1, 2);
                            }
                        });
                items.add(builder);
                items.add(new HomeItemBuilder(getActivity())
                        .setIcon(R.drawable.cy_query_and_renew)
                        .setTitle(R.string.cy_query_and_renew)
                        .setOnItemClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the renew entry checks authority; without it a toast is
                                // shown and the helper is never opened.
                                if (UserManager.getInstance().lacksAuthority(mContext)) {
                                    ToastUtils.showToast(mContext, R.string.unsuppport_authority);
                                    return;
                                }
                                CyOrderHelper.with(getActivity()).open(true, 2, 2);
                            }
                        }));
            }
            // Menu entries are built from their numeric item ids
            if (AppUtils.isEditionWithTechInfo(mContext)) {
                // The edition checks are tried in order and only the first match adds buttons;
                // e.g. a build that is both tech-info and full edition gets 40, 41, 48, never the
                // full-edition set. If none matches, 35 alone is added.
                items.add(ButtonBuilder.create(getActivity(), 40));
                items.add(ButtonBuilder.create(getActivity(), 41));
                items.add(ButtonBuilder.create(getActivity(), 48));

            } else if (AppUtils.isCompactEdition(mContext)) {
                items.add(ButtonBuilder.create(getActivity(), 35));
            } else if (AppUtils.isExtendedEdition(mContext)) {
                items.add(ButtonBuilder.create(getActivity(), 35));
                items.add(ButtonBuilder.create(getActivity(), 50));
                items.add(ButtonBuilder.create(getActivity(), 48));
            } else if (AppUtils.isFullEdition(mContext)) {
                items.add(ButtonBuilder.create(getActivity(), 49));
                items.add(ButtonBuilder.create(getActivity(), 41));
                items.add(ButtonBuilder.create(getActivity(), 48));
                items.add(ButtonBuilder.create(getActivity(), 35));
            } else {
                items.add(ButtonBuilder.create(getActivity(), 35));
            }

            // The checks from here on are independent of each other and append after the edition
            // buttons, in this order.
            if (SupportChecker.isSupported(mContext)) {
                items.add(ButtonBuilder.create(getActivity(), 36));
            }
            // Button 5 needs a tech-data item and is withheld in offline, guest and demo use.
            if (AppUtils.hasTechDataItem(mContext) && !GDApplication.isOfflineMode() && !GDApplication.isGuestMode() && !AppUtils.isDemoEdition(mContext)) {
                items.add(ButtonBuilder.create(getActivity(), 5));
            }
            if (FlagChecker.isEnabled()) {
                items.add(ButtonBuilder.create(getActivity(), 37));
                items.add(ButtonBuilder.create(getActivity(), 71));
            }

            if (!FeatureGate.isEnabled()) {
                // The early return drops only the highlighted entry below; everything added above
                // is kept.
                return items;
            }
            builder = new HomeItemBuilder(getActivity())
                    .setIcon(com.launch.core.R.drawable.newui_euro_workshop)
                    .setTitle(R.string.x431_fix)
                    .setHighlighted(true)
                    .setOnItemClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle args = new Bundle();
                            // The device serial under key "sn" is the only argument handed to the
                            // repair-info screen.
                            args.putString("sn", AppUtils.getSerialNumber(mContext));
                            InfoHaynesActivity.startRepairInfo(getActivity(), args);
                        }
                    });
            items.add(builder);
        }
        return items;
    }

    @Override
    public int[] getGridSizes() {
        // The four ints go to the base grid layout; a wide layout always gets {5, 2, 3, 2}
        // whatever the icon count.
        if (GDApplication.isWideLayout()) {
            return new int[]{5, 2, 3, 2};
        } else if (isMultiWindow) {
            // In multi-window mode the choice depends on the icon-count bucket and the split
            // percent: e.g. 8 icons give {3, 3, 5, 4} at any split, 11 icons at 50% give {3, 4, 5,
            // 4}, and 14 icons differ from the default only at 33%.
            if (icons != null) {
                if (icons.size() < 7) {
                    if (windowPercent == 33) {
                        return new int[]{3, 2, 5, 4};
                    } else if (windowPercent == 50) {
                        return new int[]{3, 3, 5, 4};
                    } else if (windowPercent == 67) {
                        return new int[]{3, 4, 5, 4};
                    }
                } else if (icons.size() < 10) {
                    return new int[]{3, 3, 5, 4};
                } else if (icons.size() < 13) {
                    if (windowPercent == 33) {
                        return new int[]{4, 3, 5, 4};
                    } else if (windowPercent == 50) {
                        return new int[]{3, 4, 5, 4};
                    } else if (windowPercent == 67) {
                        return new int[]{3, 5, 5, 4};
                    }
                } else {
                    if (windowPercent == 33) {
                        return new int[]{4, 4, 5, 4};
                    }
                }
            }
        }
        // Fallback for single-window mode, a null icon list, or a multi-window case not matched
        // above, such as 5 icons at a 40% split.
        return new int[]{3, 5, 5, 4};
    }
}
