package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.PagerSlidingTabStripMatco;
import common.core.framework.event.EventListener;
import common.core.pro.config.AppInitializer;
import common.core.pro.config.ThemeConfig;
import common.core.pro.data.cloud.model.OrderItem;
import common.core.pro.data.cloud.model.SoftListResult;
import common.core.pro.data.cloud.model.SoftwareVersionInfo;
import common.core.pro.ui.upgrade.adapter.SerialPortAdapter;
import common.core.pro.ui.upgrade.adapter.UpgradeItemButton;
import common.core.pro.utils.AppUtils;
import common.core.pro.utils.NetworkUtils;
import common.core.pro.utils.StringUtils;
import common.core.pro.utils.region.AreaCodes;
import java.util.ArrayList;
import java.util.List;

/**
 * Upgrade screen. A view pager holds the upgrade lists, with one of several tab-strip styles
 * chosen at setup. This class is also the pager's page-change listener.
 */
@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, EventListener {
    public List<OrderItem> mUpgradableSerialNoList;
    public List<OrderItem> mUpgradedSerialNoList;

    public MyViewPager viewPager;
    public PagerSlidingTabStrip tabStrip;
    public PagerSlidingTabStripMatco matcoTabStrip;
    public TextView titleText;
    public TextView emptyHint;
    public boolean hasDownloadableTabs;
    public SerialPortAdapter pagerAdapter;
    public ArrayList<View> pageViews;
    public ExpandableListView cloudListView;
    public ExpandableListView downloadedListView;
    public AreaCodes mPagerAdapter;
    public TextView bottomLeftText;
    public TextView bottomRightText;
    public UpgradeItemButton downloadController;
    public UpgradeItemButton diagnosticAdapter;
    public UpgradeItemButton deleteButton;
    public UpgradeItemButton confirmButton;
    public boolean hasErrors;
    public LinearLayout bottomLayout;
    public String cachedUserId;
    public String lastUserId;
    public boolean hasExpiredSoft;
    public TextView availableTab;
    public boolean isFromStart;
    public boolean certificateSeparated;
    public final int requestDownloadCode;
    public final int requestPayCode;
    public final int requestDeleteCode;
    public final int fourthTabIndex;


    /**
     * Positions the bottom-left text and refreshes the tip on the tab at index 2. Matco style must
     * return early because setupUpgradeTabs never assigns tabStrip in that style, so the calls
     * below would hit a null field.
     */
    public final void adjustNavigationLayout() {
        if (GDApplication.isMatcoStyle() || AppUtils.isClassicStyle(mContext))
            return;

        int orientation = mContext.getResources().getConfiguration().orientation;
        RelativeLayout.LayoutParams modules = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        modules.setMargins(10, 0, 0, 0);
        modules.addRule(RelativeLayout.CENTER_VERTICAL);

        // Only portrait pins the text left of the serial-number title. In landscape it keeps just
        // the 10px left margin and vertical centring.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            modules.addRule(RelativeLayout.LEFT_OF, R.id.serial_number_title);
        }

        tabStrip.setSameWidth(true);
        // Both branches set the tip, so it is also cleared when the expired flag goes back to
        // false.
        if (hasExpiredSoft) {
            tabStrip.setTabTipVisible(2, true);
        } else {
            tabStrip.setTabTipVisible(2, false);
        }
        bottomLeftText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        bottomLeftText.setLayoutParams(modules);
    }

    /**
     * Shows up to four version/explanation pairs from the pad soft list; entries past index 3 are
     * ignored. result and its list must be non-null, since size() is called unconditionally. Each
     * slot is judged on its own. For example, entry 0 with an empty version number and entry 1
     * with "V2.0" hides slot 1 and shows slot 2.
     */
    public final void fillSoftVersionInfo(SoftListResult result) {
        TextView version1 = (TextView) mContentView.findViewById(R.id.version1);
        TextView content1 = (TextView) mContentView.findViewById(R.id.content1);
        TextView version2 = (TextView) mContentView.findViewById(R.id.version2);
        TextView content2 = (TextView) mContentView.findViewById(R.id.content2);
        TextView version3 = (TextView) mContentView.findViewById(R.id.version3);
        TextView content3 = (TextView) mContentView.findViewById(R.id.content3);
        TextView version4 = (TextView) mContentView.findViewById(R.id.version4);
        TextView content4 = (TextView) mContentView.findViewById(R.id.content4);

        if (result.getX431PadSoftList().size() > 0 && !StringUtils.isEmpty(((SoftwareVersionInfo) result.getX431PadSoftList().get(0)).getVersionNo())) {
            version1.setVisibility(View.VISIBLE);
            version1.setText(((SoftwareVersionInfo) result.getX431PadSoftList().get(0)).getVersionNo());
            content1.setVisibility(View.VISIBLE);
            // An empty explanation falls back to a placeholder string, while the version itself
            // stays visible.
            content1.setText(result.getX431PadSoftList().size() > 0 && !StringUtils.isEmpty(((SoftwareVersionInfo) result.getX431PadSoftList().get(0)).getSoftExplain()) ? ((SoftwareVersionInfo) result.getX431PadSoftList().get(0)).getSoftExplain() : getString(R.string.cloud_no_plate_number_tip));
        } else {
            version1.setVisibility(View.GONE);
            content1.setVisibility(View.GONE);
        }

        if (result.getX431PadSoftList().size() > 1 && !StringUtils.isEmpty(((SoftwareVersionInfo) result.getX431PadSoftList().get(1)).getVersionNo())) {
            version2.setVisibility(View.VISIBLE);
            version2.setText(((SoftwareVersionInfo) result.getX431PadSoftList().get(1)).getVersionNo());
            content2.setVisibility(View.VISIBLE);
            content2.setText(result.getX431PadSoftList().size() > 1 && !StringUtils.isEmpty(((SoftwareVersionInfo) result.getX431PadSoftList().get(1)).getSoftExplain()) ? ((SoftwareVersionInfo) result.getX431PadSoftList().get(1)).getSoftExplain() : getString(R.string.cloud_no_plate_number_tip));
        } else {
            version2.setVisibility(View.GONE);
            content2.setVisibility(View.GONE);
        }

        if (result.getX431PadSoftList().size() > 2 && !StringUtils.isEmpty(((SoftwareVersionInfo) result.getX431PadSoftList().get(2)).getVersionNo())) {
            version3.setVisibility(View.VISIBLE);
            version3.setText(((SoftwareVersionInfo) result.getX431PadSoftList().get(2)).getVersionNo());
            content3.setVisibility(View.VISIBLE);
            content3.setText(result.getX431PadSoftList().size() > 2 && !StringUtils.isEmpty(((SoftwareVersionInfo) result.getX431PadSoftList().get(2)).getSoftExplain()) ? ((SoftwareVersionInfo) result.getX431PadSoftList().get(2)).getSoftExplain() : getString(R.string.cloud_no_plate_number_tip));
        } else {
            version3.setVisibility(View.GONE);
            content3.setVisibility(View.GONE);
        }

        if (result.getX431PadSoftList().size() > 3 && !StringUtils.isEmpty(((SoftwareVersionInfo) result.getX431PadSoftList().get(3)).getVersionNo())) {
            version4.setVisibility(View.VISIBLE);
            version4.setText(((SoftwareVersionInfo) result.getX431PadSoftList().get(3)).getVersionNo());
            content4.setVisibility(View.VISIBLE);
            content4.setText(result.getX431PadSoftList().size() > 3 && !StringUtils.isEmpty(((SoftwareVersionInfo) result.getX431PadSoftList().get(3)).getSoftExplain()) ? ((SoftwareVersionInfo) result.getX431PadSoftList().get(3)).getSoftExplain() : getString(R.string.cloud_no_plate_number_tip));
        } else {
            version4.setVisibility(View.GONE);
            content4.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the pages and their titles, binds a tab strip for the current style, then fills each
     * list. Titles are passed in page order, so they must line up with the order in which
     * pageViews is filled.
     */
    public final void setupUpgradeTabs() {

        LayoutInflater layoutinflater = getActivity().getLayoutInflater();
        pageViews = new ArrayList<>();
        // The first three pages always exist in this order: two downloaded-style lists, then a
        // downloadable list. Optional pages follow in a fixed order: car problem, particle soft,
        // then an extra downloadable list.
        if (GDApplication.isTSeries()) {
            pageViews.add(layoutinflater.inflate(R.layout.t_upgrade_downloaded_list_view, null));
            pageViews.add(layoutinflater.inflate(R.layout.t_upgrade_downloaded_list_view, null));
            pageViews.add(layoutinflater.inflate(R.layout.t_upgrade_downloadable_list_view, null));
        } else {
            pageViews.add(layoutinflater.inflate(R.layout.upgrade_downloaded_list_view, null));
            pageViews.add(layoutinflater.inflate(R.layout.upgrade_downloaded_list_view, null));
            pageViews.add(layoutinflater.inflate(R.layout.upgrade_downloadable_list_view, null));
            if (GDApplication.hasCarProblemTab()) {
                pageViews.add(layoutinflater.inflate(R.layout.upgrade_downloaded_list_view, null));
            }
            if (GDApplication.hasParticleSoftTab()) {
                pageViews.add(layoutinflater.inflate(R.layout.upgrade_downloaded_list_view, null));
            }
            if (hasDownloadableTabs) {
                pageViews.add(layoutinflater.inflate(R.layout.upgrade_downloadable_list_view, null));
            }
        }

        // The car-problem check wins over the other two. When it is set, the downloadable-tab
        // titles are not used even if hasDownloadableTabs is true.
        if (GDApplication.hasCarProblemTab()) {
            pagerAdapter = new SerialPortAdapter(pageViews, getString(R.string.to_upgrade),
                    getString(R.string.matco_upgrade_available), GDApplication.showMainSoftUpdate() ? getString(R.string.update_main_soft) : getString(R.string.downloaded), getString(R.string.carproblem_mine));
        } else if (GDApplication.hasParticleSoftTab()) {
            pagerAdapter = new SerialPortAdapter(pageViews, getString(R.string.to_upgrade),
                    getString(R.string.matco_upgrade_available), GDApplication.showMainSoftUpdate() ? getString(R.string.update_main_soft) : getString(R.string.downloaded), getString(R.string.particle_soft));
        } else {
            // Four titles here, to match the three fixed pages plus the extra downloadable page.
            if (hasDownloadableTabs) {
                pagerAdapter = new SerialPortAdapter(pageViews, getString(R.string.to_upgrade),
                        getString(R.string.upgrade_tab_immo_downloadable), getString(R.string.upgrade_tab_common_downloadable),
                        getString(R.string.downloaded));
            } else {
                pagerAdapter = new SerialPortAdapter(pageViews, getString(R.string.to_upgrade),
                        getString(R.string.matco_upgrade_available), GDApplication.showMainSoftUpdate() ? getString(R.string.update_main_soft) : getString(R.string.downloaded));
            }
        }

        viewPager = (MyViewPager) getActivity().findViewById(R.id.pager);
        // The adapter is set before any strip is bound below, so each strip sees the pager with
        // its pages already in place.
        viewPager.setAdapter(pagerAdapter);
        if (GDApplication.isMatcoStyle()) {
            ViewGroup layout;
            // A Matco 2023 layout has a RelativeLayout root with the tab row nested under
            // R.id.module. The other two layouts are the tab row themselves. All tab lookups below
            // go through bottomLayout, so those ids must sit inside it.
            if (GDApplication.isMaxLite() && !NetworkUtils.isMatco2023()) {
                layout = (LinearLayout) layoutinflater.inflate(R.layout.diag_module_title_swtich_maxlite, null);
                bottomLayout = (LinearLayout) layout;
            } else if (NetworkUtils.isMatco2023()) {
                layout = (RelativeLayout) layoutinflater.inflate(R.layout.diag_module_title_swtich_matco2023_for_upgrade, null);
                bottomLayout = (LinearLayout) layout.findViewById(R.id.module);
            } else {
                layout = (LinearLayout) layoutinflater.inflate(R.layout.diag_module_title_swtich_upgrade, null);
                bottomLayout = (LinearLayout) layout;
            }

            resetTitleMiddleMenu(layout);

            availableTab = (TextView) bottomLayout.findViewById(R.id.new_session);
            // Starts with a count of zero until the lists report their sizes.
            availableTab.setText(getString(R.string.matco_upgrade_available) + "(0)");
            availableTab.setTextColor(getResources().getColor(AppUtils.getAttrResId(mContext, R.attr.matco_theme_shade_font_color)));
            titleText = (TextView) bottomLayout.findViewById(R.id.pervious_sessions);
            GDApplication.isTSeries();
            titleText.setText(getString(R.string.downloaded));

            availableTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getChildAt returns null when the pager has fewer children. The catch lets
                    // the title tabs still refresh after such a failure.
                    try {
                        // This tab opens page 1, titleText opens page 2 and emptyHint opens page
                        // 0.
                        UpgradeFragmentForPro.accessViewPager(UpgradeFragmentForPro.this).getChildAt(1).requestFocus();
                        UpgradeFragmentForPro.accessViewPager(UpgradeFragmentForPro.this).setCurrentItem(1);
                        NetworkUtils.hideSoftKeyboard(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    UpgradeFragmentForPro.onTitleTabClicked(UpgradeFragmentForPro.this);
                    UpgradeFragmentForPro.updateTitleTabs(UpgradeFragmentForPro.this, 0, 0);

                }
            });

            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        UpgradeFragmentForPro.accessViewPager(UpgradeFragmentForPro.this).setCurrentItem(2);
                        UpgradeFragmentForPro.accessViewPager(UpgradeFragmentForPro.this).getChildAt(2).requestFocus();
                        NetworkUtils.hideSoftKeyboard(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    UpgradeFragmentForPro.onTitleTabClicked(UpgradeFragmentForPro.this);
                    UpgradeFragmentForPro.updateTitleTabs(UpgradeFragmentForPro.this, 0, 0);
                }
            });

            emptyHint = (TextView) bottomLayout.findViewById(R.id.expired);
            emptyHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        UpgradeFragmentForPro.accessViewPager(UpgradeFragmentForPro.this).getChildAt(0).requestFocus();
                        UpgradeFragmentForPro.accessViewPager(UpgradeFragmentForPro.this).setCurrentItem(0);
                        NetworkUtils.hideSoftKeyboard(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    UpgradeFragmentForPro.onTitleTabClicked(UpgradeFragmentForPro.this);
                    UpgradeFragmentForPro.updateTitleTabs(UpgradeFragmentForPro.this, 0, 0);
                }
            });

            // In Matco style the strip is still bound to the pager and to this listener, but it is
            // hidden. Navigation goes through the three title views instead.
            matcoTabStrip = (PagerSlidingTabStripMatco) getActivity().findViewById(R.id.table);
            matcoTabStrip.setShouldExpand(false);
            matcoTabStrip.setViewPager(viewPager);
            matcoTabStrip.setOnPageChangeListener(this);
            matcoTabStrip.selectTab(0);
            matcoTabStrip.setIsdividerPaddingShow(false);
            matcoTabStrip.setVisibility(View.GONE);
            // On T-series, titleText starts with the pressed background and white text, and the
            // available tab starts with normal colours.
            if (GDApplication.isTSeries()) {
                availableTab.setBackgroundResource(AppUtils.getAttrResId(mContext, R.attr.diag_module_top_button_left));
                availableTab.setTextColor(AppUtils.getAttrColor(mContext, R.attr.setting_normal_text_color));
                titleText.setBackgroundResource(AppUtils.getAttrResId(mContext, R.attr.diag_module_top_button_right_pressed));
                titleText.setTextColor(mContext.getResources().getColor(com.iwall.cybersdk.R.color.white));
            }

            if (GDApplication.shouldSelectTitleTabs()) {
                availableTab.setSelected(true);
                emptyHint.setSelected(true);
                titleText.setSelected(true);
            }
        } else if (AppUtils.isCompactTabStyle(mContext)) {
            tabStrip = (PagerSlidingTabStrip) getActivity().findViewById(R.id.table);
            // Compact style uses tighter padding (7 top, 5 sides) than classic style (15, 20).
            tabStrip.setTabPaddingTop(7);
            tabStrip.setTabPaddingLeftRight(5);
            tabStrip.setShouldExpand(false);
            tabStrip.setViewPager(viewPager);
            tabStrip.setIsdividerPaddingShow(false);
            tabStrip.setOnPageChangeListener(this);
            tabStrip.setTextColorResource(AppInitializer.getThemeColorRes(getActivity()));
            tabStrip.setIndicatorColorResource(AppInitializer.getThemeColorRes(getActivity()));
            tabStrip.setSameWidth(true);
        } else if (AppUtils.isClassicStyle(mContext)) {
            tabStrip = (PagerSlidingTabStrip) getActivity().findViewById(R.id.table);
            tabStrip.setTabPaddingTop(15);
            tabStrip.setTabPaddingLeftRight(20);
            tabStrip.setShouldExpand(false);
            tabStrip.setViewPager(viewPager);
            tabStrip.setIsdividerPaddingShow(false);
            tabStrip.setOnPageChangeListener(this);
            tabStrip.setTextColorResource(AppInitializer.getThemeColorRes(getActivity()));
            // Classic style uses a fixed blue indicator 8 high instead of the theme colour.
            tabStrip.setIndicatorHeight(8);
            tabStrip.setIndicatorColorResource(R.color.classic_blue);
            tabStrip.setSameWidth(true);
        } else {
            tabStrip = (PagerSlidingTabStrip) getActivity().findViewById(R.id.table);
            // A white normal-tab background is applied only when the app has no tab background of
            // its own and the theme is not dark.
            if (!GDApplication.hasOwnTabBackground() && !ThemeConfig.isDarkTheme(mContext))
                tabStrip.setTabBackgroundNormal(R.drawable.tab_selected_bg_white);
            tabStrip.setTabPaddingTop(7);
            tabStrip.setShouldExpand(false);
            tabStrip.setViewPager(viewPager);
            tabStrip.setIsdividerPaddingShow(false);
            tabStrip.setOnPageChangeListener(this);
            tabStrip.setTextColorResource(AppInitializer.getThemeColorRes(getActivity()));
            tabStrip.setIndicatorColorResource(AppInitializer.getThemeColorRes(getActivity()));
            tabStrip.setSameWidth(true);
            tabStrip.setTabMarginRight((int) GDApplication.getInstance().getResources().getDimension(com.chad.library.R.dimen.dp_10));
            if (GDApplication.useCommonTextSize()) {
                tabStrip.setTextSize(NetworkUtils.getDimenTextSize(getActivity(), R.dimen.common_text_size));
            }

        }

        // The flag is read before initExpiredList runs, so a change made during that call does not
        // switch which lists are set up.
        boolean downloadableTabs = hasDownloadableTabs;
        // The expired list is filled in every configuration, before the others.
        initExpiredList();
        if (downloadableTabs) {
            initPageOneSecondList();
            initExpandableList();
            initPageOneDownloadableList();
        } else {
            initPageOneDownloadedList();
            initPageOneDownloadableList();
            // These conditions match the ones that add the optional car-problem and particle pages
            // above.
            if (GDApplication.hasCarProblemTab()) {
                initPageTwoSecondList();
            }

            if (GDApplication.hasParticleSoftTab()) {
                initPageTwoUpgradedList();
            }
        }

        if (AppUtils.showSoftwareStatus(mContext)) {
            TextView tv_softwore_status = (TextView) mContentView.findViewById(R.id.tv_softwore_status);
            tv_softwore_status.setVisibility(View.VISIBLE);
            tv_softwore_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated taps within 1000 ms are dropped, so one burst sends only one
                    // broadcast.
                    if (AppUtils.isFastClick(1000L)) return;
                    // Receivers must register for this exact action string to show the software
                    // status.
                    Intent intent = new Intent("show_software_status");
                    UpgradeFragmentForPro.accessContext(UpgradeFragmentForPro.this).sendBroadcast(intent);
                }
            });
        }
    }

}
