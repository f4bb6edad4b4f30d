package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.MyViewPager;

import app.core.base.log.Logger;
import app.core.base.prefs.PreferenceStore;
import app.core.device.link.status.EnvironmentCheck;
import app.core.event.listener.EventListener;
import app.core.pro.model.order.bean.OrderItem;
import app.core.pro.ui.upgrade.adapter.UpgradeItemButton;
import upgrade.flow.UpgradeRepository;
import app.core.pro.util.AppUtils;
import app.core.pro.util.NetworkUtils;
import app.core.pro.util.StringUtils;
import app.core.pro.widget.dialog.AlertDialog2;
import app.ui.dialog.UpgradeDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线升级模块的Fragment,通过pager显示出每个分组，接收消息，更新显示
 * */
@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment implements
        View.OnClickListener, ViewPager.OnPageChangeListener, EventListener {

    public UpgradeItemButton waitForUpdataSoftAdapter;

    public List<OrderItem> carSoftList;

    public List<OrderItem> carPendingSoftList;

    public UpgradeItemButton freeSoftAdapter;

    public List<OrderItem> mImmUpgradableList;

    public UpgradeItemButton immSoftAdapter;

    public UpgradeItemButton immLatestSoftAdapter;

    public UpgradeItemButton paySoftAdapter;

    public UpgradeItemButton velreVoAdapter;

    public UpgradeItemButton upgradedSoftAdapter;

    public LinearLayout tab_layout;

    public UpgradeItemButton latestSoftAdapter;

    public TextView tv_title;

    public TextView tv_subtitle;

    public View bottom_view;

    public UpgradeRepository downloadPacker;

    public UpgradeDialog upgradeDialog;

    public MyViewPager pager;

    public String oldUserId;

    // 当前选择的序列号
    public String serialNo;

    public TextView bottomLeftText;

    public TextView bottomRightText;

    public String oldToken;

    public List<OrderItem> latestItems;

    public List<OrderItem> allSoftList; // 所有的软件

    public List<OrderItem> allSoftList2;

    public boolean isClearSerach;

    public List<OrderItem> downloadSoftList; // 等待下载的软件

    public List<OrderItem> buySoftList;

    public List<OrderItem> mPinCardList;

    public List<OrderItem> softwareList;

    public String currentVersionSoft;

    public List<OrderItem> downloadList;

    public List<OrderItem> immSoftList;

    public List<OrderItem> immLatestSoftList;

    public UpgradeItemButton downloadedSoftAdapter;

    public List<OrderItem> immPendingSoftList;

    public final String TAG = UpgradeFragmentForPro.class.getSimpleName();

    public Handler handler;

    public boolean isAllSeleSoft;

    public int free_new;

    public boolean isPause;

    public boolean expiredFlag;

    // 为true时把IMM软件和诊断软件分开归类
    public boolean separateImmSoft;

    public boolean isAutoDownload;

    /**
     * 检查用户id和token是否有效，无效时发送重新登录的消息
     */
    public final boolean checkLoginStatus() {
        String userId = PreferenceStore.getInstance(mContext).getString("user_id");
        String token = PreferenceStore.getInstance(mContext).getString("token");
        String loginState = PreferenceStore.getInstance(mContext).getStringWithDefault("login_state", "0");
        boolean isLogin;
        // User ID and token must both be non-empty and not the literal text "null".
        if (userId != null && token != null && !token.isEmpty() && !token.equals("null") && !userId.isEmpty()
                && !userId.equals("null")) {
            isLogin = true;
        } else {
            isLogin = false;
        }
        // A login_state of "0", also the default when unset, overrides valid credentials.
        if (loginState != null && loginState.equals("0")) {
            isLogin = false;
        }
        if (!isLogin && !GDApplication.isLoginExempt()) {
            int what;
            // A conflict already handled returns false without a message; otherwise message 5 is
            // sent for a conflict and 6 for a relogin.
            if (PreferenceStore.getInstance(mContext).getBoolean("isconflict", false)) {
                if (AppUtils.isConflictHandled()) {
                    return isLogin;
                }
                what = 5;
            } else {
                Logger.d(TAG, "checkUserAndToken:MSG_RELOGINEX");
                what = 6;
            }
            Message message = handler.obtainMessage(what, 0, 0);
            handler.sendMessage(message);
        }
        return isLogin;
    }

    public final void showExpiredPrompt() {
        final AlertDialog2 dialog = new AlertDialog2(mContext);
        dialog.showPrompt(mContext.getString(com.renvenix.x431.MAX3.R.string.expired_prompt_title),
                mContext.getString(com.launch.core.R.string.expired_prompt),
                mContext.getString(com.renvenix.location.R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 将获取到的软件列表按已下载、等待下载、IMM等分组归类
     */
    public final void classifySoftList() {
        // Does nothing until a raw list is set; clearSoftList nulls it, so passes after clearing
        // are no-ops until new data arrives.
        if (allSoftList == null) {
            return;
        }
        // Lists are created on demand, so after clearSoftList nulls them the next pass starts from
        // empty lists.
        if (mImmUpgradableList == null) {
            mImmUpgradableList = new ArrayList<>();
        }
        if (allSoftList2 == null) {
            allSoftList2 = new ArrayList<>();
        }
        if (downloadSoftList == null) {
            downloadSoftList = new ArrayList<>();
        }
        if (buySoftList == null) {
            buySoftList = new ArrayList<>();
        }
        if (mPinCardList == null) {
            mPinCardList = new ArrayList<>();
        }
        if (immSoftList == null) {
            immSoftList = new ArrayList<>();
        }
        if (carSoftList == null) {
            carSoftList = new ArrayList<>();
        }
        if (immLatestSoftList == null) {
            immLatestSoftList = new ArrayList<>();
        }
        if (carPendingSoftList == null) {
            carPendingSoftList = new ArrayList<>();
        }
        if (immPendingSoftList == null) {
            immPendingSoftList = new ArrayList<>();
        }
        // 已归类的软件，按软件包id索引
        Map<String, OrderItem> classifiedMap = new HashMap<>();
        for (int i = 0; i < allSoftList2.size(); i++) {
            OrderItem item = allSoftList2.get(i);
            classifiedMap.put(item.getSoftPackageID(), item);
        }
        // Reset each pass; set only by items that still need a download and are expired or
        // expiring.
        expiredFlag = false;
        // Locks on the list object, so other code locking the same list cannot change it during
        // the pass.
        synchronized (allSoftList) {
            for (OrderItem item : allSoftList) {
                // Type 1 items are marked mandatory when their package ID is a must-upgrade one or
                // the licence plate recognition app.
                if (item.getType() == 1 && (NetworkUtils.isMustUpgradeSoft(item.getSoftPackageID())
                        || "LICENSEPLATE_RECOGNITION_APP".equals(item.getSoftPackageID()))) {
                    item.setMust(true);
                }
                if (separateImmSoft) {
                    // IDs starting with "IMM_" and RESETPROG in any case go to the IMM lists; all
                    // others go to the car lists.
                    if (!item.getSoftPackageID().startsWith("IMM_")
                            && !item.getSoftPackageID().equalsIgnoreCase("RESETPROG")) {
                        mPinCardList.add(item);
                        if (StringUtils.isVersionUpToDate(item.getVersionNo(), item.getMaxOldVersion())) {
                            carSoftList.add(item);
                        } else {
                            carPendingSoftList.add(item);
                        }
                    } else {
                        immSoftList.add(item);
                        if (StringUtils.isVersionUpToDate(item.getVersionNo(), item.getMaxOldVersion())) {
                            immLatestSoftList.add(item);
                        } else {
                            immPendingSoftList.add(item);
                        }
                    }
                    // Items already in allSoftList2 before this pass are filed only in the group
                    // lists above, not again in the download or up-to-date lists.
                    if (classifiedMap.get(item.getSoftPackageID()) != null) {
                        continue;
                    }
                    if (!StringUtils.isVersionUpToDate(item.getVersionNo(), item.getMaxOldVersion())) {
                        // contains keeps an outdated item from being listed twice across repeated
                        // passes.
                        if (!downloadSoftList.contains(item)) {
                            downloadSoftList.add(item);
                        }
                        if (item.getExpired() || item.isExpiring()) {
                            expiredFlag = true;
                        }
                        continue;
                    }
                    if (!allSoftList2.contains(item)) {
                        allSoftList2.add(item);
                    }
                } else {
                    // Here an already classified item skips only the up-to-date or download split;
                    // the purchase list below is still filled on every pass.
                    if (classifiedMap.get(item.getSoftPackageID()) == null) {
                        if (StringUtils.isVersionUpToDate(item.getVersionNo(), item.getMaxOldVersion())) {
                            allSoftList2.add(item);
                        } else {
                            downloadSoftList.add(item);
                            if (item.getExpired() || item.isExpiring()) {
                                expiredFlag = true;
                            }
                        }
                    }
                    if (GDApplication.isPurchaseEnabled() && item.isVelreVo()
                            && !StringUtils.isEmpty(item.getOrderSn())) {
                        // Stores a clone rather than the item itself.
                        buySoftList.add(item.clone());
                    }
                }
            }
        }
    }

    /**
     * 所有软件列表排序
     */
    public final void sortUpgradeList() {
        if (softwareList == null) {
            return;
        }
        Comparator<OrderItem> comparator = new Comparator<OrderItem>() {
            @Override
            public int compare(OrderItem first, OrderItem second) {
                // Reversed arguments give descending order. Versions compare as text ignoring
                // case, so "V9.00" comes before "V10.00".
                return second.getVersionNo().compareToIgnoreCase(first.getVersionNo());
            }
        };

        Collections.sort(softwareList, comparator);
    }

    /**
     * 清除在线升级软件列表
     */
    public void clearSoftList() {
        //清除首次进入列表
        allSoftList = null;
        // Unlike the other lists, downloadList is reset to an empty list, not null.
        downloadList = new ArrayList<OrderItem>();
        //清除所有处理后的软件列表
        allSoftList2 = null;
        if (null != downloadedSoftAdapter) {
            downloadedSoftAdapter.setData(null);
            downloadedSoftAdapter.notifyDataSetChanged();
        }
        //清除等待下载列表
        downloadSoftList = null;
        if (null != waitForUpdataSoftAdapter) {
            waitForUpdataSoftAdapter.setData(null);
            waitForUpdataSoftAdapter.notifyDataSetChanged();
        }
        buySoftList = null;
        if (null != freeSoftAdapter) {
            freeSoftAdapter.setData(null);
            freeSoftAdapter.notifyDataSetChanged();
        }
        latestItems = null;
        if (null != latestSoftAdapter) {
            latestSoftAdapter.setData(null);
            latestSoftAdapter.notifyDataSetChanged();
        }
        mPinCardList = null;
        if (null != paySoftAdapter) {
            paySoftAdapter.setData(null);
            paySoftAdapter.notifyDataSetChanged();
        }
        immSoftList = null;
        if (null != immSoftAdapter) {
            immSoftAdapter.setData(null);
            immSoftAdapter.notifyDataSetChanged();
        }
        mImmUpgradableList = null;
        if (null != upgradedSoftAdapter) {
            upgradedSoftAdapter.setData(null);
            upgradedSoftAdapter.notifyDataSetChanged();
        }
        carSoftList = null;
        if (null != velreVoAdapter) {
            velreVoAdapter.setData(null);
            velreVoAdapter.notifyDataSetChanged();
        }
        immLatestSoftList = null;
        if (null != immLatestSoftAdapter) {
            immLatestSoftAdapter.setData(null);
            immLatestSoftAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理跟车型名称匹配的软件列表
     *
     * @param carName 车型名称
     * @param oi      OrderItem
     * @param type    1：选中并下载，2：只选中
     * @return true：匹配，false：不匹配
     */
    public final boolean handleSoftNameMatch(String carName, OrderItem oi, int type) {
        // Only names split into parts by "/" are checked: "A/B" matches a carName of "b", while a
        // name without "/" never matches.
        if (oi.getSoftName().contains("/")) {
            String[] names = oi.getSoftName().split("/");
            for (String name : names) {
                if (name.equalsIgnoreCase(carName)) {
                    if (1 == type) {
                        downloadSoft(oi);
                    } else if (2 == type) {
                        checkAndSelectSoft(oi);
                    }
                    // A type other than 1 or 2 still returns true without selecting anything.
                    return true;
                }
            }
        }
        return false;
    }

    public void markRefreshNeeded() {
        isClearSerach = true;
    }

    public final void checkAndSelectSoft(OrderItem oi) {
        // The bottom-right index is 1 normally and 0 when buttons are swapped.
        resetBottomRightViewText(!GDApplication.isSwapButtons() ? 1 : 0,
                getString(com.renvenix.x431.MAX3.R.string.common_unselect));
        setBottomRightCheck(!GDApplication.isSwapButtons() ? 1 : 0, true);
        selectAll(true);
        oi.setChecked(true);
    }

    /**
     * 刷新已下载完毕的软件
     */
    public final void refreshCurrentTab() {
        // Acts only while page 2 of the pager is shown.
        if (pager.getCurrentItem() == 2) {
            StringBuffer sb = new StringBuffer();
            // Walks backwards so removing by index does not skip the next entry. Checked entries
            // are dropped, unchecked ones stay.
            for (int i = downloadSoftList.size() - 1; i >= 0; i--) {
                if (downloadSoftList.get(i).isChecked()) {
                    downloadSoftList.remove(i);
                } else {
                    // The opening comma is added only before the first ID, so unchecked A then B
                    // give ",B,A,": reverse order, commas at both ends.
                    if (StringUtils.isEmpty(sb.toString())) {
                        sb.append(",");
                    }
                    sb.append(downloadSoftList.get(i).getSoftPackageID())
                            .append(",");
                }
            }
            waitForUpdataSoftAdapter.notifyDataSetChanged();
            // With nothing left, select-all is unchecked and buttons 2 and 3 are disabled.
            if (downloadSoftList.size() == 0) {
                setBottomRightCheck(!GDApplication.isSwapButtons() ? 1 : 0, false);
                getBottomRightView(!GDApplication.isSwapButtons() ? 1 : 0).setBackgroundDrawable(
                        AppUtils.getBackgroundDrawable(mContext));
                resetBottomRightEnable(!GDApplication.isSwapButtons() ? 1 : 0, false);
                resetBottomRightEnable(3, false);
                resetBottomRightViewText(!GDApplication.isSwapButtons()?1:0,
                        getString(com.renvenix.x431.MAX3.R.string.common_select));
                resetBottomRightEnable(2, false);
            } else {
                updateCheckedState();
                if (isAllSeleSoft) {
                    resetBottomRightEnable(2, true);
                    resetBottomRightViewText(!GDApplication.isSwapButtons() ? 1 : 0,
                            getString(com.renvenix.x431.MAX3.R.string.common_unselect));
                    setBottomRightCheck(!GDApplication.isSwapButtons() ? 1 : 0, true);
                } else {
                    resetBottomRightEnable(2, false);
                    resetBottomRightViewText(!GDApplication.isSwapButtons() ? 1 : 0,
                            getString(com.renvenix.x431.MAX3.R.string.common_select));
                    setBottomRightCheck(!GDApplication.isSwapButtons() ? 1 : 0, false);
                }
            }
            currentVersionSoft = sb.toString();
            // The remaining IDs are saved as the selection for the current serial number.
            downloadPacker.saveSelection(sb.toString(), serialNo);
        }
    }

    /**
     * Selects every item, checks this one, then starts the download.
     */
    public final void downloadSoft(OrderItem oi) {
        resetBottomRightViewText(!GDApplication.isSwapButtons() ? 1 : 0,
                getString(com.renvenix.x431.MAX3.R.string.common_unselect));
        setBottomRightCheck(!GDApplication.isSwapButtons() ? 1 : 0, true);
        selectAll(true);
        oi.setChecked(true);

        startDownload(true, false);
    }


    @SuppressLint("SimpleDateFormat")
    public final synchronized void checkFreeTimeRemind() {
        // Skips the check when the environment check is on but the network is down, or when the
        // app is locked.
        if ((EnvironmentCheck.isEnabled() && !AppUtils.isNetworkConnected(mContext)) || GDApplication.isLocked()) {
        	return;
        }
		boolean reQuestRemind = PreferenceStore.getInstance(mContext).getBoolean(
                "expired_remind", true);
        SimpleDateFormat sdfPar = new SimpleDateFormat("yyyy-MM-dd");
        long freeTime = PreferenceStore.getInstance(mContext).getLong("free_time", 0L);
        long freeEndTime = 0;
        int status = 0;// 0：未到提示时间 1、在一个月前提示 2、在一个星期前提示 3、已过期提醒
        // Local alias of the raw list allSoftList, not the allSoftList2 field.
        List<OrderItem> allSoftList2 = allSoftList;
        if (allSoftList2 == null) {
            return;

        }
        // 2592000000L：30天，604800000L：7天，86400000L：1天（毫秒）
        for (OrderItem emItem : allSoftList2) {
            // Only type 3 items carry free-use dates; a trial item already marked expired ends the
            // scan with status 3.
            if (3 == emItem.getType()) {
                if (GDApplication.isTrialVersion() && emItem.getExpired()) {
                    status = 3;
                    break;
                }
                try {
                    if (!StringUtils.isEmpty(emItem.getFreeUseEndTime()) && !StringUtils.isEmpty(emItem.getServerCurrentTime())) {
                        // Both dates are parsed to whole days, so the difference is a day count in
                        // milliseconds: an end date 10 days after the server date gives 864000000.
                        Date futureTime = sdfPar.parse(emItem.getFreeUseEndTime());
                        Date nowTime = sdfPar.parse(emItem.getServerCurrentTime());
                        long freeTemp = futureTime.getTime() - nowTime.getTime();
                        freeEndTime = freeTemp;
                        // Status 1 covers more than 7 and at most 30 days left. From 0 to 7 days
                        // gives 2 on a trial version and 1 otherwise. Below zero gives 3, but only
                        // on a trial version. The loop stops at the first item that sets a status.
                        if (freeTemp <= 2592000000L
                                && freeTemp > 604800000L) {
                            status = 1;
                            break;
                        } else if (freeTemp <= 604800000L && freeTemp >= 0) {
                            if (GDApplication.isTrialVersion()) {
                                status = 2;
                                break;
                            } else {
                                status = 1;
                                break;
                            }
                        } else if (freeTemp < 0 && GDApplication.isTrialVersion()) {
                            status = 3;
                            break;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // Whole days left, truncated; 864000000 ms gives 10. This uses the difference of the last
        // parsed item, or 0 when no type 3 item parsed.
        free_new = (int) (freeEndTime / 86400000L);
        Logger.d(TAG, "freeTime: "+freeTime+", freeNew: "+freeEndTime+", state: "+status);
        Logger.d(TAG, "DAY30: "+2592000000L+", DAY7: "+604800000L+", DAY1: "+86400000L);
        Logger.d(TAG, "freeDay: "+free_new+", freeTime - freeNew: "+(freeTime - freeEndTime));
        // True when the stored remaining time exceeds the current one by a day or more, or is
        // smaller than it. With the default free_time of 0 and 10 days left, 0 - 864000000 is
        // negative, so the first check counts as over a day.
        boolean isMoreThanOneDay = (freeTime - freeEndTime >= 86400000L || freeTime - freeEndTime < 0) ? true : false;
        Logger.d(TAG, "overOneDay: "+isMoreThanOneDay+", remind: "+reQuestRemind);
        switch (status) {
            case 0:
                break;
            case 1:
                // The reminder is sent only when offline, reminders are enabled and the remaining
                // time changed by at least a day.
                if (!isMoreThanOneDay || !reQuestRemind || AppUtils.isNetworkConnected(mContext)) {
                    return;
                }
                Message remindMessage = handler.obtainMessage(3, 0, 0);
                handler.sendMessage(remindMessage);
                break;
            case 2:
                if (AppUtils.isNetworkConnected(mContext)) {
                    return;
                }
                if (isMoreThanOneDay && reQuestRemind) {
                    Message message = handler.obtainMessage(3, 0, 0);
                    handler.sendMessage(message);
                } else {
                    // Without the one-day condition, a reminder is still sent when the remaining
                    // time is within 7 days while the stored value was above 7 days, that is, on
                    // crossing into the last week.
                    if (freeEndTime > 604800000L) {
                        return;
                    }
                    if (freeTime <= 604800000L) {
                        return;
                    }
                    Message message = handler.obtainMessage(3, 0, 0);
                    handler.sendMessage(message);
                }
                break;
            case 3:
                // Trial versions get message 4; this case returns before free_time is stored.
                if (GDApplication.isTrialVersion()) {
                    Message message = handler.obtainMessage(4, 0, 0);
                    handler.sendMessage(message);
                }
                return;
            default:
                return;
        }
        // free_time is stored only for status 0 or after message 3 was sent. Every early return
        // above keeps the previous value for the next one-day comparison.
        PreferenceStore.getInstance(mContext).putLong("free_time", freeEndTime);
    }
}
