/*
 * Runs a tabbed help screen. A title bar holds six tabs above a pager that cannot be swiped and
 * has four pages: about, a coverage web page, function notes and FAQ. The first four tabs switch
 * pages, highlight themselves through selectTab, and onPageSelected keeps that highlight in step
 * with the pager. Quick start and user manual open documents instead and leave the page unchanged.
 * Pages can register themselves to receive activity results and key presses, which this activity
 * then forwards to them.
 */
package com.renvenix.x431pro.activity.help;

import app.util.StringUtils;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.NormalWebFragment;
import com.renvenix.x431pro.activity.setting.AboutFragmentForMatcoNew;
import com.renvenix.x431pro.activity.testablemodels.TestableModelsActivity;
import com.renvenix.x431pro.widget.MyViewPager;

import app.core.pro.module.result.callback.ActivityResultRegistrar;
import app.flash.ecuupdate.ActivityResultHandler;
import app.core.pro.ui.help.HelpLinkKeys;
import app.help.pdf.HelpLauncher;
import app.util.NetworkUtils;
import app.core.pro.host.KeyDownHost;
import app.util.AppUtils;
import app.core.pro.tools.ProductFlags;
import app.core.pro.tools.stats.PageTracker;
import app.core.pro.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HelpActivityForMatco extends BaseActivity implements View.OnClickListener, ActivityResultRegistrar, ViewPager.OnPageChangeListener,
        KeyDownHost {
    public TextView aboutTab;
    public TextView coverageTab;
    public TextView tutorialTab;
    public TextView faqTab;
    public TextView quickStartTab;
    public TextView userManualTab;

    public MyViewPager helpPager;

    /**
     * Set by a page through setActivityResultHandler. While it is set, it receives every activity
     * result in place of the default handling.
     */
    public ActivityResultHandler activityResultListener = null;
    /**
     * When set, it gets the first chance to handle key-down events.
     */
    public KeyDownHost.KeyListener keyListener = null;

    /**
     * The list order defines the page indexes: 0 about, 1 coverage, 2 function notes, 3 FAQ.
     * onClick and selectTab use the same numbers.
     */
    public List<Fragment> pageFragments = new ArrayList<Fragment>();
    public TabPagerAdapter pagerAdapter;

    /**
     * Picks the title layout: a lite model without a reduced toolset gets the maxlite layout;
     * otherwise ERP documents get the matco2023 layout; otherwise the default layout. Every layout
     * must contain all six tab ids, because each lookup result is used directly.
     */
    public final void initTitleTabs() {
        View titleMiddleLayout =  inflater.inflate(GDApplication.isLiteModel() && !ProductFlags.isReducedToolset() ? R.layout.layout_help_title_maxlite
                : ProductFlags.usesErpDocuments() ? R.layout.layout_help_title_matco2023 : R.layout.layout_help_title, null);
        resetTitleMiddleMenu(titleMiddleLayout);
        setTitleBarVisible(true);
        aboutTab = (TextView) titleMiddleLayout.findViewById(R.id.tv_about);
        aboutTab.setOnClickListener(this);
        coverageTab = (TextView) titleMiddleLayout.findViewById(R.id.tv_coverage);
        coverageTab.setOnClickListener(this);
        tutorialTab = (TextView) titleMiddleLayout.findViewById(R.id.tv_tutorial);
        tutorialTab.setOnClickListener(this);
        if (GDApplication.usesHowToTutorial()) {
            tutorialTab.setText(R.string.how_to);
        }
        faqTab = (TextView) titleMiddleLayout.findViewById(R.id.tv_faq);
        faqTab.setOnClickListener(this);
        quickStartTab = (TextView) titleMiddleLayout.findViewById(R.id.tv_quick_start);
        quickStartTab.setOnClickListener(this);
        userManualTab = (TextView) titleMiddleLayout.findViewById(R.id.tv_user_manual);
        userManualTab.setOnClickListener(this);

        if (GDApplication.usesSelectedTitleTabs()) {
            aboutTab.setSelected(true);
            coverageTab.setSelected(true);
            tutorialTab.setSelected(true);
            faqTab.setSelected(true);
            quickStartTab.setSelected(true);
            userManualTab.setSelected(true);
        }
    }

    /**
     * Adds the four pages in index order. The compact M4 notes fragment is used when any one of
     * the four flags holds, and the list-based FunctionNotesFragment otherwise.
     */
    public final void addPageFragments() {
        Fragment fragment = Fragment.instantiate(context, AboutFragmentForMatcoNew.class.getName());
        pageFragments.add(fragment);

        Fragment webFragment = Fragment.instantiate(context, NormalWebFragment.class.getName(),
                NormalWebFragment.createArgs(AppUtils.getCoverageUrl(context)));
        pageFragments.add(webFragment);

        Fragment notesFragment;
        if (GDApplication.usesHowToTutorial() || GDApplication.usesCompactFunctionNotes() || NetworkUtils.isFlexScope(context)|| ProductFlags.hidesScope()) {
            notesFragment = Fragment.instantiate(context, FunctionNotesFragmentForM4.class.getName());
        } else {
            notesFragment = Fragment.instantiate(context, FunctionNotesFragment.class.getName());
        }
        pageFragments.add(notesFragment);

        Fragment faqFragment = Fragment.instantiate(context, FAQHelpFragment.class.getName());
        pageFragments.add(faqFragment);
    }

    /**
     * pagerAdapter must already be built, which onCreate does first. An offscreen limit of 6 is
     * more than the four pages, so every page is kept alive and keeps its state across tab
     * switches.
     */
    public final void initPager() {
        helpPager.setAdapter(pagerAdapter);
        helpPager.addOnPageChangeListener(this);
        helpPager.setOffscreenPageLimit(6);
    }

    /**
     * First resets all six tabs to their normal background and color and clears their activated
     * state, then highlights the tab for index 0–3. For example, index 2 gives the tutorial tab
     * the pressed middle background and the theme's selected color. Any other index leaves no tab
     * highlighted, and the quick start and user manual tabs are never highlighted here.
     */
    public final void selectTab(int index) {
        // The normal text color depends on ERP mode; otherwise black comes from another library's
        // resources.
        final int normalFontColor = ProductFlags.usesErpDocuments() ? R.color.tabhost_no_check : com.iwall.cybersdk.R.color.black;
        // The selected color is resolved from a theme attribute, so it follows the active theme.
        int selectedFontColor = AppUtils.resolveAttrResourceId(context, R.attr.matco_theme_shade_font_color);
        aboutTab.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_left));
        aboutTab.setTextColor(getResources().getColor(normalFontColor));
        aboutTab.setActivated(false);
        coverageTab.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid));
        coverageTab.setTextColor(getResources().getColor(normalFontColor));
        coverageTab.setActivated(false);
        tutorialTab.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid));
        tutorialTab.setTextColor(getResources().getColor(normalFontColor));
        tutorialTab.setActivated(false);
        faqTab.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid));
        faqTab.setTextColor(getResources().getColor(normalFontColor));
        faqTab.setActivated(false);
        quickStartTab.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid));
        quickStartTab.setTextColor(getResources().getColor(normalFontColor));
        quickStartTab.setActivated(false);
        userManualTab.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_right));
        userManualTab.setTextColor(getResources().getColor(normalFontColor));
        userManualTab.setActivated(false);
        TextView targetTab = null;

        switch (index) {
            case 0:
                aboutTab.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_left_pressed));
                targetTab = aboutTab;
                // With a reduced toolset, the highlighted tab gets 6 px of horizontal padding.
                if (ProductFlags.isReducedToolset()) {
                    targetTab.setPadding(6, 0, 6, 0);
                }
                targetTab.setTextColor(getResources().getColor(selectedFontColor));
                break;
            case 1:
                coverageTab.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid_pressed));
                targetTab = coverageTab;
                if (ProductFlags.isReducedToolset()) {
                    targetTab.setPadding(6, 0, 6, 0);
                }
                targetTab.setTextColor(getResources().getColor(selectedFontColor));
                break;
            case 2:
                tutorialTab.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid_pressed));
                targetTab = tutorialTab;
                if (ProductFlags.isReducedToolset()) {
                    targetTab.setPadding(6, 0, 6, 0);
                }
                targetTab.setTextColor(getResources().getColor(selectedFontColor));
                break;
            case 3:
                faqTab.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.diag_module_top_button_mid_pressed));
                targetTab = faqTab;
                if (ProductFlags.isReducedToolset()) {
                    targetTab.setPadding(6, 0, 6, 0);
                }
                targetTab.setTextColor(getResources().getColor(selectedFontColor));
                break;
        }

        if (null != targetTab) {
            targetTab.setActivated(true);
        }
    }

    @Override
    public void setActivityResultHandler(ActivityResultHandler listener) {
        activityResultListener = listener;
    }

    @Override
    public void setKeyListener(KeyDownHost.KeyListener listener) {
        keyListener = listener;
    }

    public void updateTime(long time) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != activityResultListener) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event counts as consumed only when the listener exists and returns true; otherwise
        // the superclass handles it.
        if (null != keyListener && keyListener.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Page tabs set pageIndex and fall through to selectTab and setCurrentItem. On a lite model
     * the coverage tab instead starts TestableModelsActivity and returns without switching pages.
     * Quick start and user manual are throttled by the 1500 fast-click check, open a document, and
     * return.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int pageIndex = 0;
        switch (v.getId()) {
            case R.id.tv_about:
                pageIndex = 0;
                break;
            case R.id.tv_coverage:
                if (GDApplication.isLiteModel()) {
                    TestableModelsActivity.start(this);
                    return;
                }
                pageIndex = 1;
                break;
            case R.id.tv_tutorial:
                pageIndex = 2;
                break;
            case R.id.tv_faq:
                pageIndex = 3;
                break;
          
            case R.id.tv_quick_start:
                if (StringUtils.isFastClick(1500, v.getId())) {
                    return;
                }
                // ERP mode or a pro model opens the ERP quick start document; any other model
                // opens the PDF under the "quickstart_" name.
                if (ProductFlags.usesErpDocuments() || GDApplication.isProModel()) {
                    HelpLauncher.openErpDocument(this, HelpLinkKeys.QUICK_START_TYPE, getString(R.string.help_quick_start));
                } else {
                    HelpLauncher.openPdf(this, "quickstart_", getString(R.string.help_quick_start));
                }
                return;
            case R.id.tv_user_manual:
                if (StringUtils.isFastClick(1500, v.getId())) {
                    return;
                }

                // The first matching branch wins: ERP document, then lite models whose Build.MODEL
                // contains "MAXLITEA", then pro models with a pro manual, then the generic
                // "user_manual_" PDF.
                if (ProductFlags.usesErpDocuments()) {
                    HelpLauncher.openErpDocument(this, HelpLinkKeys.USER_MANUAL_TYPE, getString(R.string.help_user_manual));
                } else if (GDApplication.isLiteModel() && android.os.Build.MODEL.contains("MAXLITEA")) {
                    HelpLauncher.openPdf(this, "user_manual_a_", getString(R.string.help_user_manual));
                } else if (GDApplication.isProModel() && NetworkUtils.isProManual()) {
                    HelpLauncher.openPdf(this, "user_manual_pro", getString(R.string.help_user_manual));
                } else {
                    HelpLauncher.openPdf(this, "user_manual_", getString(R.string.help_user_manual));
                }
                return;
            
            default:
                return;
        }
        selectTab(pageIndex);
        helpPager.setCurrentItem(pageIndex);
    }

    /**
     * The order matters. The pager is found and made non-scrollable, so only the tabs change
     * pages. The tabs are created before selectTab uses them, the fragments before the adapter,
     * and the adapter before initPager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_2);
        helpPager = (MyViewPager) findViewById(R.id.help_pager);
        helpPager.setScrollable(false);
        initTitleTabs();
        addPageFragments();
        pagerAdapter = new TabPagerAdapter(getFragmentManager(), pageFragments);
        initPager();
        selectTab(0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        selectTab(index);
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.onPageEnd(this, "HelpActivityForMatco");
        setPageActive(false);
    }

    @Override
    public void onResume() {
    	super.onResume();
    	setPageActive(true);
    }


}
