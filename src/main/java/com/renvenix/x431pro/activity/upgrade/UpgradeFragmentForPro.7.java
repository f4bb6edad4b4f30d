package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStripMatco;

import app.base.common.prefs.PreferencesManager;
import app.base.common.toast.ToastHelper;
import app.base.config.device.info.FeatureFlags;
import app.base.network.callback.OnDataListener;
import app.pro.model.soft.bean.DivisionSoftInfo;
import app.pro.model.soft.bean.SoftInfo;
import app.pro.ui.login.LoginHelper;
import app.pro.ui.search.view.SearchDialog;
import app.pro.ui.upgrade.adapter.UpgradeListAdapter;
import upgrade.flow.UpgradeManager;
import upgrade.flow.UpgradeRepository;
import app.pro.util.ProductUtils;
import app.pro.util.pager.PagerHelper;
import app.pro.widget.dialog.ExpiredDialog;
import app.pro.widget.dialog.LoadingDialogUtil;
import app.pro.widget.dialog.MessageDialog;
import app.pro.widget.dialog.TipCheckDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * This suppresses lint's API-level checks for the whole class, so calls above the minimum SDK are
 * not flagged anywhere in it.
 */
@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment implements
        View.OnClickListener, ViewPager.OnPageChangeListener, OnDataListener {

    /**
     * This field is static, so it is shared by every instance of this fragment.
     */
    public static boolean autoUpgradeEnabled;
    public UpgradeListAdapter divisionAdapter;
    public int lastPosition;
    public UpgradeListAdapter velreVoAdapter;
    public PagerHelper mPagerAdapter;
    public boolean isEditMode;
    public ClearEditText searchEditText;
    public UpgradeListAdapter immoSoftAdapter;
    public SearchDialog mSearchDialog;
    public RelativeLayout mBottomBarLayout;
    public boolean isPause;
    public List<DivisionSoftInfo> divisionList;
    public TextView branchCountView;
    public UpgradeManager upgradeController;
    public boolean _isRefreshing;
    public ExpandableListView expandableListView;
    public ExpandableListView diagnosticListView;
    public boolean _isUpdate;
    public ExpiredDialog confirmDialog;
    public MyViewPager viewPager;
    public String userId;
    public PagerSlidingTabStripMatco tabBar;
    public String serialNo;
    public ArrayList<View> pageViews;
    public UpgradeRepository upgradeRepository;
    public boolean autoDownload;
    public TextView updateTitleTextView;
    public TextView textPackageVersion;
    public boolean breakpointDownload;
    public List<SoftInfo> velreVoList;
    public List<SoftInfo> immSoftList;
    public UpgradeListAdapter carSoftAdapter;
    public UpgradeListAdapter expiredAdapter;
    public List<SoftInfo> carSoftList;
    /**
     * These final fields have no initializer here, so every constructor must assign each of them
     * exactly once.
     */
    public final int REQUEST_DOWNLOAD;
    public final int REQUEST_DELETE;
    public final int REQUEST_BACK;
    public final int REQUEST_REFRESH;
    public final int REQUEST_PAY;
    public Handler handler;
    public CountDownLatch countDownLatch;
    public final Object lock;
    public boolean velreVoSelect;
    public boolean immoSoftSelect;
    public boolean carSofSelect;
    public boolean _immoSoftThreading;
    public boolean _carSoftThreading;
    public boolean needUnregisterBroadcast;
    public boolean bitipcover;


    /**
     * The anonymous Handler keeps a reference to this fragment, and queued messages still run
     * after the fragment leaves the screen. That is why many cases check isAdded() or isVisible()
     * before touching views or dialogs.
     */
    @SuppressLint("HandlerLeak")
    public final void initMessageHandler() {
        // The no-argument Handler constructor binds to the Looper of the calling thread, so this
        // method must run on the main thread. On a thread without a Looper it throws.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                final UpgradeFragmentForPro fragment = UpgradeFragmentForPro.this;
                MessageDialog dialog;
                switch (msg.what) {
                    case 1:
                        if (null == getSerialNoTextView(fragment)) {
                            return;
                        }
                        getSerialNoTextView(fragment).setText(getSerialNo(fragment));
                        // The arrow and the click listener appear only when there is more than one
                        // serial number to choose from. With zero or one serial, the listener is
                        // cleared so the view cannot be tapped.
                        if (getSerialNoList(fragment).size() > 1) {
                            Drawable downward = getDrawableContext(fragment)
                                    .getResources()
                                    .getDrawable(GDApplication.isAltTheme() ? com.launch.core.R.drawable.matco_arrow_down
                                            : com.renvenix.x431.MAX3.R.drawable.up_orange_arrow);
                            // setCompoundDrawables draws nothing unless the drawable already has
                            // bounds. Unlike setCompoundDrawablesWithIntrinsicBounds, it does not
                            // set them, so they are set here from the minimum size.
                            downward.setBounds(0, 0,
                                    downward.getMinimumWidth(), downward.getMinimumHeight());
                            getSerialNoTextView(fragment).setCompoundDrawables(null, null, downward, null);
                            getSerialNoTextView(fragment).setOnClickListener(UpgradeFragmentForPro.this);
                        } else {
                            getSerialNoTextView(fragment).setCompoundDrawables(null, null, null, null);
                            getSerialNoTextView(fragment).setOnClickListener(null);
                        }
                        break;
                    case 2:
                        if (getPinCardList(fragment) == null || getVelreVoList(fragment) == null) {
                            return;
                        }
                        // A Fragment that is not attached throws IllegalStateException from
                        // getString() and getResources(), and both are used below. Returning here
                        // drops the whole refresh.
                        if (!UpgradeFragmentForPro.this.isAdded()) {
                            return;
                        }
                        resetFirstPage(fragment);
                        // The layout of the bottom bar depends on the product and mode. Each
                        // initBottomView call lists its button labels in order.
                        if (isShowUpdate(fragment) && (isCarSoftThreading(fragment) || isImmoSoftSelect(fragment))) {
                            // Dedicated series get only refresh, unselect, delete mode and
                            // download, with no pay or buy buttons.
                            if (ProductUtils.isDedicatedSeries(getSeriesForBottomView(fragment))) {
                                initBottomView(new String[]{},
                                        com.renvenix.x431.MAX3.R.string.btn_refresh,
                                        com.renvenix.x431.MAX3.R.string.common_unselect,
                                        com.renvenix.x431.MAX3.R.string.btn_delmode,
                                        com.renvenix.x431.MAX3.R.string.upgrade_download_txt);

                            } else {
                                initBottomView(
                                        new String[]{},
                                        com.renvenix.x431.MAX3.R.string.btn_refresh,
                                        GDApplication.isAltTheme() ? com.renvenix.x431.MAX3.R.string.select_all
                                                : com.renvenix.x431.MAX3.R.string.common_unselect,
                                        com.renvenix.x431.MAX3.R.string.btn_delmode,
                                        com.renvenix.x431.MAX3.R.string.upgrade_download_txt,
                                        com.renvenix.x431.MAX3.R.string.upgrade_pay_txt,
                                        com.renvenix.x431.MAX3.R.string.cy_buy);
                            }
                        } else if (FeatureFlags.isSimpleMode()
                                && !ProductUtils.isPartnerSerial(getSerialForSimpleMode(fragment))
                                && !ProductUtils.isPartnerSeries(getSeriesForSimpleMode(fragment))) {
                            if (ProductUtils.isPinCardEnabled(getSerialForPinCard(fragment))) {
                                // In simple mode, arg2 == 100 skips rebuilding the bottom bar, so
                                // the existing buttons stay as they are.
                                if (100 != msg.arg2) {
                                    initBottomView(
                                            new String[]{},
                                            com.renvenix.x431.MAX3.R.string.btn_refresh,
                                            GDApplication.isAltTheme() ? com.renvenix.x431.MAX3.R.string.select_all
                                                    : com.renvenix.x431.MAX3.R.string.common_unselect,
                                            com.renvenix.x431.MAX3.R.string.btn_delmode,
                                            com.renvenix.x431.MAX3.R.string.upgrade_download_txt,
                                            com.renvenix.x431.MAX3.R.string.cy_buy);
                                }
                            } else {
                                if (100 != msg.arg2) {
                                    initBottomView(
                                            new String[]{},
                                            com.renvenix.x431.MAX3.R.string.btn_refresh,
                                            GDApplication.isAltTheme() ? com.renvenix.x431.MAX3.R.string.select_all
                                                    : com.renvenix.x431.MAX3.R.string.common_unselect,
                                            com.renvenix.x431.MAX3.R.string.btn_delmode,
                                            com.renvenix.x431.MAX3.R.string.upgrade_download_txt,
                                            com.renvenix.x431.MAX3.R.string.cy_buy);
                                }
                            }
                        } else {
                            isCarSoftThreading(fragment);
                            // There is no else branch: when the pin card is not enabled or payment
                            // is disabled, the bottom bar keeps its previous layout.
                            if (ProductUtils.isPinCardEnabled(getSerialForPay(fragment))
                                    && !GDApplication.isPayDisabled()) {
                                initBottomView(
                                        new String[]{},
                                        com.renvenix.x431.MAX3.R.string.btn_refresh,
                                        GDApplication.isAltTheme() ? com.renvenix.x431.MAX3.R.string.select_all
                                                : com.renvenix.x431.MAX3.R.string.common_unselect,
                                        com.renvenix.x431.MAX3.R.string.btn_delmode,
                                        com.renvenix.x431.MAX3.R.string.upgrade_download_txt,
                                        com.renvenix.x431.MAX3.R.string.mine_pay,
                                        com.renvenix.x431.MAX3.R.string.cy_buy);
                            }
                        }

                        // The bottom-right area is made invisible rather than gone, so it still
                        // takes up its layout space.
                        if (GDApplication.isBottomRightHidden()) {
                            resetBottomRightVisibility(View.INVISIBLE, false);
                        }
                        // Only arg1 == 1 creates new adapters and assigns the latest lists. Any
                        // other arg1 only calls notifyDataSetChanged on the adapters already in
                        // place, so it depends on an earlier arg1 == 1 message having created
                        // them.
                        if (1 == msg.arg1) {
                            TextView textView = (TextView) getActivity()
                                    .findViewById(com.renvenix.x431.MAX3.R.id.update_content);
                            // The update_content view is only ever made visible outside portrait.
                            // In portrait it is left as it was.
                            int mOrientation = getResources().getConfiguration().orientation;
                            if (mOrientation != Configuration.ORIENTATION_PORTRAIT && null != textView) {
                                textView.setVisibility(View.VISIBLE);
                            }
                            if (isShowUpdate(fragment)) {
                                if (!isGroupMode(fragment)) {
                                    setVelreVoAdapter(fragment, createVelreVoAdapter(fragment));
                                    getVelreVoListView(fragment).setAdapter(getVelreVoAdapter(fragment));
                                    setUpdateAdapter(fragment, createUpdateAdapter(fragment));
                                    getUpdateListView(fragment).setAdapter(getUpdateAdapter(fragment));
                                    if (GDApplication.hasDownloadedPage()) {
                                        setDownloadedAdapter(fragment, createDownloadedAdapter(fragment));
                                        getDownloadedListView(fragment).setAdapter(getDownloadedAdapter(fragment));
                                    }
                                    if (GDApplication.hasExpiredPage()) {
                                        // The expired adapter is not recreated, only reattached.
                                        // It may be null, which is why later uses check for null.
                                        getExpiredListView(fragment).setAdapter(getExpiredAdapter(fragment));
                                    }
                                } else {
                                    setCarSoftAdapter(fragment, createCarSoftAdapter(fragment));
                                    getCarSoftListView(fragment).setAdapter(getCarSoftAdapter(fragment));
                                    setImmoSoftAdapter(fragment, createImmoSoftAdapter(fragment));
                                    getImmoSoftListView(fragment).setAdapter(getImmoSoftAdapter(fragment));
                                    setUpdateAdapter(fragment, createUpdateAdapter(fragment));
                                    getUpdateListView(fragment).setAdapter(getUpdateAdapter(fragment));
                                }
                            } else if (!FeatureFlags.isSimpleMode()) {
                                if (!isGroupMode(fragment)) {
                                    setVelreVoAdapter(fragment, createVelreVoAdapter(fragment));
                                    getVelreVoListView(fragment).setAdapter(getVelreVoAdapter(fragment));
                                    setUpdateAdapter(fragment, createUpdateAdapter(fragment));
                                    getUpdateListView(fragment).setAdapter(getUpdateAdapter(fragment));
                                    if (GDApplication.hasDownloadedPage()) {
                                        setDownloadedAdapter(fragment, createDownloadedAdapter(fragment));
                                        getDownloadedListView(fragment).setAdapter(getDownloadedAdapter(fragment));
                                    }
                                    if (GDApplication.hasExpiredPage()) {
                                        getExpiredListView(fragment).setAdapter(getExpiredAdapter(fragment));
                                    }
                                } else {
                                    setCarSoftAdapter(fragment, createCarSoftAdapter(fragment));
                                    getCarSoftListView(fragment).setAdapter(getCarSoftAdapter(fragment));
                                    setImmoSoftAdapter(fragment, createImmoSoftAdapter(fragment));
                                    getImmoSoftListView(fragment).setAdapter(getImmoSoftAdapter(fragment));
                                    setUpdateAdapter(fragment, createUpdateAdapter(fragment));
                                    getUpdateListView(fragment).setAdapter(getUpdateAdapter(fragment));
                                }
                            }
                            setUpdated(fragment, true);
                            if (isGroupMode(fragment)) {
                                getRenewalAdapter(fragment).setList(getRenewalList(fragment));
                                getImmoSoftAdapter(fragment).setList(getImmoSoftList(fragment));
                                getCarSoftAdapter(fragment).setList(getCarSoftList(fragment));
                                getUpdateAdapter(fragment).setList(getUpdateSoftList(fragment));
                            } else {
                                getRenewalAdapter(fragment).setList(getRenewalList(fragment));
                                getVelreVoAdapter(fragment).setList(getVelreVoList(fragment));
                                getUpdateAdapter(fragment).setList(getUpdateSoftList(fragment));
                                if (GDApplication.hasDownloadedPage()) {
                                    getDownloadedAdapter(fragment).setList(getDownloadedSoftList(fragment));
                                }
                                if (GDApplication.hasExpiredPage() && getExpiredAdapter(fragment) != null) {
                                    getExpiredHelper(fragment).setExpiredList(getExpiredList(fragment),
                                            isExpiredDownloadEnabled(fragment));
                                    getExpiredAdapter(fragment).setList(getExpiredList(fragment));
                                }
                            }

                            // The current search query is applied again after the lists change, so
                            // new data matches what the user typed. The expired list is not
                            // filtered.
                            if (null != getSearchEditText(fragment)) {
                                if (isGroupMode(fragment)) {
                                    if (getRenewalListView(fragment).getAdapter() instanceof Filterable) {
                                        ((Filterable) getRenewalListView(fragment).getAdapter()).getFilter().filter(getSearchEditText(fragment).getText().toString());
                                    }
                                    if (getCarSoftListView(fragment).getAdapter() instanceof Filterable) {
                                        ((Filterable) getCarSoftListView(fragment).getAdapter()).getFilter().filter(getSearchEditText(fragment).getText().toString());
                                    }
                                    if (getImmoSoftListView(fragment).getAdapter() instanceof Filterable) {
                                        ((Filterable) getImmoSoftListView(fragment).getAdapter()).getFilter().filter(getSearchEditText(fragment).getText().toString());
                                    }
                                    if (getUpdateListView(fragment).getAdapter() instanceof Filterable) {
                                        ((Filterable) getUpdateListView(fragment).getAdapter()).getFilter().filter(getSearchEditText(fragment).getText().toString());
                                    }
                                } else {
                                    if (getRenewalListView(fragment).getAdapter() instanceof Filterable) {
                                        ((Filterable) getRenewalListView(fragment).getAdapter()).getFilter().filter(getSearchEditText(fragment).getText().toString());
                                    }
                                    if (getVelreVoListView(fragment).getAdapter() instanceof Filterable) {
                                        ((Filterable) getVelreVoListView(fragment).getAdapter()).getFilter().filter(getSearchEditText(fragment).getText().toString());
                                    }
                                    if (getUpdateListView(fragment).getAdapter() instanceof Filterable) {
                                        ((Filterable) getUpdateListView(fragment).getAdapter()).getFilter().filter(getSearchEditText(fragment).getText().toString());
                                    }
                                    // The downloaded page exists only when hasDownloadedPage() is
                                    // true. Without it, the list view and adapter are not created
                                    // here.
                                    if (GDApplication.hasDownloadedPage()
                                            && getDownloadedListView(fragment).getAdapter() instanceof Filterable) {
                                        ((Filterable) getDownloadedListView(fragment).getAdapter()).getFilter().filter(getSearchEditText(fragment).getText().toString());
                                    }
                                }
                            }
                        }
                        if (!isGroupMode(fragment)) {
                            getRenewalAdapter(fragment).notifyDataSetChanged();
                            getVelreVoAdapter(fragment).notifyDataSetChanged();
                            getUpdateAdapter(fragment).notifyDataSetChanged();
                            if (GDApplication.hasDownloadedPage()) {
                                getDownloadedAdapter(fragment).notifyDataSetChanged();
                            }
                            if (GDApplication.hasExpiredPage() && getExpiredAdapter(fragment) != null) {
                                getExpiredAdapter(fragment).notifyDataSetChanged();
                            }
                        } else {
                            getRenewalAdapter(fragment).notifyDataSetChanged();
                            getCarSoftAdapter(fragment).notifyDataSetChanged();
                            getImmoSoftAdapter(fragment).notifyDataSetChanged();
                            getUpdateAdapter(fragment).notifyDataSetChanged();
                        }

                        // Delete mode and buy are hidden after every refresh, whichever layout was
                        // chosen above.
                        resetBottomRightVisibilityByText(getString(com.renvenix.x431.MAX3.R.string.btn_delmode), false);
                        resetBottomRightVisibilityByText(getString(com.renvenix.x431.MAX3.R.string.cy_buy), false);

                        refreshBottomView(fragment);
                        if (GDApplication.hasExpiredPage()) {
                            // Page index 2 is the expired page only when hasExpiredPage() is true.
                            // On every other page the left text is cleared.
                            if (2 == getViewPager(fragment).getCurrentItem()) {
                                updataBottomLeftText(new String[]{getString(com.renvenix.x431.MAX3.R.string.granular_expire_tips)});
                            } else {
                                updataBottomLeftText(new String[]{""});
                            }
                        }

                        // A non-empty renewal list on page 0 hides selection, download and the
                        // size view, and shows the renewal note instead. Otherwise these are
                        // restored.
                        if (getRenewalList(fragment) != null && getRenewalList(fragment).size() > 0
                                && getViewPager(fragment).getCurrentItem() == 0) {
                            resetBottomRightVisibilityByText(getString(com.renvenix.x431.MAX3.R.string.common_unselect), false);
                            resetBottomRightVisibilityByText(getString(com.renvenix.x431.MAX3.R.string.select_all), false);
                            resetBottomRightVisibilityByText(getString(com.renvenix.x431.MAX3.R.string.upgrade_download_txt), false);
                            updataBottomLeftText(new String[]{"*" + getString(com.renvenix.x431.MAX3.R.string.renewal_can_download)});
                            getActivity().findViewById(com.renvenix.x431.MAX3.R.id.size).setVisibility(View.GONE);
                        } else {
                            // These toggles come after refreshBottomView, so they are the last to
                            // set these buttons in this pass.
                            resetBottomRightVisibilityByText(getString(com.renvenix.x431.MAX3.R.string.common_unselect), true);
                            resetBottomRightVisibilityByText(getString(com.renvenix.x431.MAX3.R.string.select_all), true);
                            resetBottomRightVisibilityByText(getString(com.renvenix.x431.MAX3.R.string.upgrade_download_txt), true);
                            updataBottomLeftText(new String[]{""});
                            // Size is shown again only for series where it is not hidden.
                            // Otherwise it keeps its current visibility.
                            if (!ProductUtils.isSizeHidden(getSeriesForSize(fragment))) {
                                getActivity().findViewById(com.renvenix.x431.MAX3.R.id.size).setVisibility(View.VISIBLE);
                            }
                        }

                        // isAutoSelected makes the automatic selection run at most once for this
                        // fragment.
                        if (ProductUtils.isAutoSelectRegion(getSeriesForAutoSelect(fragment))
                                && !isAutoSelected(fragment) && isCarSoftThreading(fragment)) {
                            setAutoSelected(fragment, true);
                            autoSelectSoft(fragment);
                        }
                        break;
                    case 3:
                        // An expiry count of 0 is shown as 1, so the prompt never reads "0 days".
                        if (getExpireDays(fragment) == 0) {
                            setExpireDays(fragment, 1);
                        }
                        String strExpire;
                        if (GDApplication.isAltTheme() || GDApplication.isDayCountPrompt()) {
                            strExpire = getString(com.renvenix.x431.MAX3.R.string.will_expired_prompt, getExpireDays(fragment));
                            // The singular form is applied only when the formatted text contains
                            // the literal "days". Translations without that word are left
                            // unchanged.
                            if (getExpireDays(fragment) == 1 && strExpire.contains("days")) {
                                strExpire = strExpire.replace("days", "day");
                            }
                        } else if (ProductUtils.isPartnerProduct(getSeriesForExpirePrompt(fragment))
                                || ProductUtils.isPartnerSeries(getSeriesForPartnerPrompt(fragment))
                                || ProductUtils.isPartnerSerial(getSerialForPartnerPrompt(fragment))
                                || GDApplication.isPartnerEdition()) {
                            // The partner prompt is looked up by name at runtime. If no string
                            // with that name exists, getIdentifier returns 0 and getString(0)
                            // throws Resources.NotFoundException.
                            strExpire = getStringContext(fragment).getResources().getString(
                                    getIdentifierContext(fragment).getResources().getIdentifier(
                                            "will_expired_prompt_topdon", "string",
                                            getPackageContext(fragment).getPackageName()));
                        } else {
                            strExpire = getString(com.launch.core.R.string.will_expired_prompt_new);
                        }

                        TipCheckDialog dialog1 = new TipCheckDialog(getExpireDialogContext(fragment),
                                getString(com.renvenix.x431.MAX3.R.string.expired_prompt_title), strExpire) {

                            @Override
                            public void onTipChanged(int optionId, boolean isChecked) {
                                // Only option 1 stores its checked state under "expired_remind".
                                // Other options have no effect here.
                                if (optionId == 1) {
                                    PreferencesManager.getInstance(hostContext).putBoolean("expired_remind", isChecked);
                                }
                            }
                        };
                        dialog1.setPositiveButton(com.renvenix.x431.MAX3.R.string.btn_confirm, true, null);
                        if (GDApplication.isHighlightEnabled()) {
                            // The highlighted text is always built from will_expired_prompt. When
                            // highlighting is on, this replaces whichever strExpire was chosen
                            // above.
                            String commonStr = getString(com.renvenix.x431.MAX3.R.string.will_expired_prompt, getExpireDays(fragment));
                            SpannableStringBuilder builder = new SpannableStringBuilder(commonStr);
                            int index = commonStr.indexOf(getString(com.renvenix.x431.MAX3.R.string.mine_pin_card_tip_ourauto_target));
                            // When the target phrase is absent (index -1), no span is added. The
                            // plain builder still replaces the content text.
                            if (index != -1) {
                                builder.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(getResources().getColor(com.renvenix.x431.MAX3.R.color.ourauto_call));
                                        ds.setUnderlineText(false);
                                        ds.setFakeBoldText(true);
                                    }
                                }, index, index + getString(com.renvenix.x431.MAX3.R.string.mine_pin_card_tip_ourauto_target).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            dialog1.setContentText(builder);
                        }
                        // The dialog is always built but only shown while the fragment is visible.
                        // Otherwise it is dropped.
                        if (isVisible()) {
                            dialog1.show();
                        }
                        break;
                    case 4:
                        if (isVisible()) {
                            int textResId;
                            if (ProductUtils.isDedicatedSeries(getSeriesForExpiredPrompt(fragment))
                                    && !ProductUtils.isDedicatedExempt(getSerialForExpiredPrompt(fragment))) {
                                textResId = com.renvenix.x431.MAX3.R.string.expired_prompt_for_zuanyong;
                            } else if (ProductUtils.isPinCardEnabled(getSerialForPinCardPrompt(fragment))) {
                                textResId = com.launch.core.R.string.expired_prompt_for_enable_paypal_pincard;
                            } else {
                                textResId = com.launch.core.R.string.expired_prompt;
                            }
                            // The expired dialog is created once and then reused. textResId takes
                            // effect only on that first creation, so a later message with a
                            // different text keeps the old text unless the highlight branch
                            // replaces it.
                            if (getExpiredDialog(fragment) == null) {
                                setExpiredDialog(fragment, new ExpiredDialog(getExpiredDialogContext(fragment),
                                        com.renvenix.x431.MAX3.R.string.expired_prompt_title, textResId));
                            }
                            if (GDApplication.isHighlightEnabled()
                                    && com.launch.core.R.string.expired_prompt_for_enable_paypal_pincard == textResId) {
                                String commonStr = getString(textResId);
                                SpannableStringBuilder builder = new SpannableStringBuilder(commonStr);
                                int index = commonStr.indexOf(getString(com.renvenix.x431.MAX3.R.string.mine_pin_card_tip_ourauto_target));
                                if (index != -1) {
                                    builder.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            super.updateDrawState(ds);
                                            ds.setColor(getResources().getColor(com.renvenix.x431.MAX3.R.color.ourauto_call));
                                            ds.setUnderlineText(false);
                                            ds.setFakeBoldText(true);
                                        }
                                    }, index, index + getString(com.renvenix.x431.MAX3.R.string.mine_pin_card_tip_ourauto_target).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }

                                getExpiredDialog(fragment).setContentText(builder);
                            }
                            // This check keeps a second show() from stacking on a dialog that is
                            // already open.
                            if (getExpiredDialog(fragment) != null && !getExpiredDialog(fragment).isShowing()) {
                                getExpiredDialog(fragment).show();
                            }
                        }
                        // "expired_remind" is set to true even when the fragment is not visible
                        // and no dialog was shown.
                        PreferencesManager.getInstance(getPreferenceContext(fragment)).putBoolean("expired_remind", true);
                        break;
                    case 5:
                        // Lists, selection count and download count are reset before the first
                        // page is reset, so the page shows an empty state.
                        clearSoftLists();
                        getSerialNoTextView(fragment).setText(getSerialNo(fragment));
                        setSelectedCount(fragment, 0);
                        setDownloadCount(fragment, 0);
                        resetFirstPage(fragment);
                        // The logout broadcast and the cleared session preferences are gated on
                        // this context being non-null. The conflict dialog below is built either
                        // way.
                        if (getLogoutContext(fragment) != null) {
                            getBroadcastContext(fragment).sendBroadcast(new Intent("logout"));
                            // An empty token, login_state "0" and if_auto_login "0" together mark
                            // the session as logged out. isconflict records that the logout came
                            // from a login conflict.
                            PreferencesManager.getInstance(getTokenContext(fragment)).putString("token", "");
                            PreferencesManager.getInstance(getConflictContext(fragment)).putBoolean("isconflict", true);
                            PreferencesManager.getInstance(getLoginStateContext(fragment)).putString("login_state", "0");
                            PreferencesManager.getInstance(getAutoLoginContext(fragment)).putString("if_auto_login", "0");
                        }
                        dialog = new MessageDialog(getConflictDialogContext(fragment),
                                com.renvenix.x431.MAX3.R.string.login_conflict_dialog_title,
                                com.renvenix.x431.MAX3.R.string.login_conflict_dialog_content);
                        dialog.setType(2);
                        dialog.setPositiveButton(com.renvenix.x431.MAX3.R.string.btn_confirm, true,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        // Confirming posts message 6, which clears the lists again
                                        // and opens the login dialog. Cancel only closes this
                                        // dialog.
                                        Message message = UpgradeFragmentForPro.getHandler(fragment)
                                                .obtainMessage(6, 0, 0);
                                        UpgradeFragmentForPro.getHandler(fragment).sendMessage(message);
                                    }
                                });
                        dialog.setNegativeButton(com.renvenix.x431.MAX3.R.string.btn_canlce, true, null);
                        if (isVisible()) {
                            dialog.show();
                        }
                        break;
                    case 6:
                        clearSoftLists();
                        getSerialNoTextView(fragment).setText(getSerialNo(fragment));
                        setSelectedCount(fragment, 0);
                        setDownloadCount(fragment, 0);
                        resetFirstPage(fragment);
                        // A new login dialog is opened only when none is showing, so repeated
                        // messages do not stack dialogs.
                        if (isVisible() && (null == getLoginDialog(fragment) || !getLoginDialog(fragment).isShowing())) {
                            setLoginDialog(fragment, new LoginHelper(getLoginContext(fragment)).showLoginDialog());
                        }
                        break;
                    // Case 7 performs the same reset as 5 and 6 but shows no dialog.
                    case 7:
                        clearSoftLists();
                        getSerialNoTextView(fragment).setText(getSerialNo(fragment));
                        setSelectedCount(fragment, 0);
                        setDownloadCount(fragment, 0);
                        resetFirstPage(fragment);
                        break;
                    case 8:
                        // msg.obj must be a non-null Boolean, because unboxing null throws a
                        // NullPointerException. true means the delete succeeded and the list is
                        // reloaded; false only closes the loading dialog and reports that nothing
                        // could be deleted.
                        if ((Boolean) msg.obj) {
                            if (null != getSearchEditText(fragment)) {
                                // The search text is cleared before reloading, so the new list is
                                // not filtered by the old query.
                                getSearchEditText(fragment).setText("");
                            }
                            LoadingDialogUtil.showLoading(getRefreshContext(fragment),
                                    getTextContext(fragment).getString(com.renvenix.x431.MAX3.R.string.refresh_txt));
                            getUpgradeController(fragment).requestSoftList(getSerialNo(fragment),
                                    getProductSeries(fragment), isGroupMode(fragment));
                            ToastHelper.show(getToastContext(fragment), com.renvenix.x431.MAX3.R.string.delete_sucess);
                        } else {
                            LoadingDialogUtil.dismissLoading(getProgressContext(fragment));
                            ToastHelper.show(getFailToastContext(fragment), com.renvenix.x431.MAX3.R.string.toast_no_soft_version_can_be_delete);
                        }

                        break;
                    case 9:
                        // The loading dialog is dismissed even when the fragment is hidden, so it
                        // is not left on screen. The toast is shown only while the fragment is
                        // visible.
                        LoadingDialogUtil.dismissLoading(getNetworkProgressContext(fragment));
                        if (isVisible()) {
                            ToastHelper.show(getNetworkToastContext(fragment),
                                    com.renvenix.x431.MAX3.R.string.common_network_error);
                        }
                        break;
                    case 11:
                        // When the fragment is hidden, a toast replaces the dialog, so the notice
                        // still reaches the user.
                        if (!isVisible()) {
                            ToastHelper.show(getSuspendToastContext(fragment), com.renvenix.x431.MAX3.R.string.connector_suspend_tip);
                        } else {
                            MessageDialog reFlash = new MessageDialog(
                                    getSuspendDialogContext(fragment)) {
                                @Override
                                public void dismiss() {
                                    super.dismiss();
                                }
                            };
                            reFlash.showDialog(com.launch.core.R.string.home_softupdate_text, com.renvenix.x431.MAX3.R.string.connector_suspend_tip);
                        }
                        break;
                    case 12:
                        refreshBottomView(fragment);
                        break;
                    case 13:
                        dialog = new MessageDialog(getDealerDialogContext(fragment)) {
                            @Override
                            public void dismiss() {
                                super.dismiss();
                                // Dismissing the dealer-area notice closes the upgrade activity
                                // and returns home, but only when the main activity is present.
                                if (null != UpgradeFragmentForPro.getMainActivity(fragment)) {
                                    UpgradeFragmentForPro.getActivityGroup(fragment).getLocalActivityManager()
                                            .destroyActivity(UpgradeActivity.class.getSimpleName(), true);
                                    UpgradeFragmentForPro.getHostActivity(fragment).backToHome();
                                }
                            }
                        };
                        dialog.showDialog(com.renvenix.x431.MAX3.R.string.tab_menu_upgrade, com.renvenix.x431.MAX3.R.string.out_dealer_area);
                        break;
                    case 14:
                        dialog = new MessageDialog(getDeleteDialogContext(fragment),
                                getTitleResources(fragment).getString(com.renvenix.x431.MAX3.R.string.common_title_tips),
                                getContentResources(fragment).getString(com.renvenix.x431.MAX3.R.string.delete_soft_tips), false);
                        dialog.setType(2);
                        // This dialog cannot be cancelled, so it closes only through the confirm
                        // button.
                        dialog.setCancelable(false);
                        dialog.setPositiveButton(com.renvenix.location.R.string.confirm, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Visibility is checked again on click, because the fragment may
                                // have been hidden while the dialog was open.
                                if (isVisible()) {
                                    LoadingDialogUtil.showLoading(getDeleteProgressContext(fragment),
                                            getDeleteTextContext(fragment).getString(com.renvenix.x431.MAX3.R.string.refresh_txt));
                                    getUpgradeController(fragment).requestSoftList(getSerialNo(fragment),
                                            getProductSeries(fragment), isGroupMode(fragment));
                                }
                            }
                        });
                        dialog.show();
                        break;
                    case 15:
                        // This switches to page index 1.
                        getPageSwitcher(fragment).switchTo(1);
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
