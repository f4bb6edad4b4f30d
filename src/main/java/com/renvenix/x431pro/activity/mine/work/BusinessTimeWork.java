/*
 * Runs a daily background check that, for each valid serial number stored in the local database,
 * gathers dated business items from three server lookups and finds the one that expires first.
 * schedule registers the periodic work; WorkManager then constructs the worker and calls doWork on
 * a background thread, which uses the fetcher created in the constructor. For each serial with a
 * positive earliest date and a non-empty name, the date and name are saved through
 * ExpirationHelper and a "show_expiration_dialog" broadcast is sent. An exception for one serial
 * marks the whole run as failed, but the remaining serials are still checked.
 */
package com.renvenix.x431pro.activity.mine.work;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.renvenix.x431.MAX3.R;

import app.core.common.util.Logger;
import app.config.PermissionUtils;
import core.app.main.feature.business.model.BusinessItem;
import e.i.v.a.server.ServerConfigFetcher;
import app.base.main.feature.device.model.ActivationInfo;
import app.base.main.feature.device.model.ConfInfo;
import app.base.main.feature.device.model.DbInfoList;
import core.app.main.helper.ExpirationHelper;
import app.core.util.helper.TextHelper;
import app.core.pro.utils.db.SerialNumberEntity;
import app.core.pro.utils.db.manager.DaoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BusinessTimeWork extends Worker {

    /**
     * Fetcher for the configuration, database-list and activation lookups, built for each worker
     * instance from the application context.
     */
    public ServerConfigFetcher businessHelper;

    public BusinessTimeWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        businessHelper = new ServerConfigFetcher(getApplicationContext());
    }

    /** Name of the daily check's unique work. */
    public static final String WORK_NAME = "business_time";

    /** Schedules the daily check once (a check already scheduled is kept). */
    public static void schedule(Context context) {
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(BusinessTimeWork.class, 1, TimeUnit.DAYS).build());
    }

    @Override
    public ListenableWorker.Result doWork() {
        Logger.error("BusinessTimeWork", "doWork()");
        // Starts as success and stays so when permission is missing, when no rows are loaded or
        // when every serial completes; only a caught exception turns it to failure, and later
        // serials never reset it.
        ListenableWorker.Result result = ListenableWorker.Result.success();
        if (PermissionUtils.hasPermission(getApplicationContext())) {
            // Loads every stored serial row; rows that are not valid are skipped in the loop
            // below.
            List<SerialNumberEntity> serialNoList = DaoManager.getInstance(getApplicationContext()).getDaoSession().getSerialNumberDao().loadAll();

            if (serialNoList != null) {
                List<BusinessItem> businessList = new ArrayList<>();
                long isExpiration = 0;
                String showName = "";
                for (SerialNumberEntity serialNumberEntity : serialNoList) {
                    if (!serialNumberEntity.isValid())
                        continue;
                    // Each serial looks for its own earliest expiration.
                    isExpiration = 0;
                    showName = "";
                    String serialNo = serialNumberEntity.getSerialNo();
                    // The same list is reused for every serial, so clearing it keeps one serial's
                    // items out of the next serial's minimum search.
                    businessList.clear();

                    try {
                        ConfInfo confInfo = businessHelper.fetchConfInfo(serialNo);

                        // The configuration end time becomes one candidate, labelled with the
                        // localized software-configuration string and marked as a configuration
                        // item.
                        if (confInfo != null && confInfo.isSuccess()) {
                            BusinessItem configBusiItem = new BusinessItem();
                            configBusiItem.setMainBusiness(getApplicationContext().getString(R.string.software_configuration));
                            configBusiItem.setExpirationDate(confInfo.getConfEndTime());
                            configBusiItem.setSerialNo(serialNo);
                            configBusiItem.setConfigBusiness(true);
                            businessList.add(configBusiItem);
                        }

                        DbInfoList dbInfoList = businessHelper.fetchDbInfoList(serialNo);
                        if (dbInfoList != null && dbInfoList.isSuccess()) {
                            List<BusinessItem> dbList = dbInfoList.getDbList();
                            if (dbList != null) {

                                // Database entries are dropped if they have no show name or if the
                                // name contains "sgw" in any letter case, since the name is
                                // lower-cased before the check.
                                for (BusinessItem item : dbList) {
                                    if (TextHelper.isEmpty(item.getShowName()))
                                        continue;

                                    if (item.getShowName().toLowerCase().contains("sgw"))
                                        continue;
                                    businessList.add(item);
                                }
                            }
                        }

                        ActivationInfo dealerActivationInfo = businessHelper.fetchActivation(serialNo);
                        if (dealerActivationInfo != null && dealerActivationInfo.getResult() != null &&
                                dealerActivationInfo.getResult().getData() != null && dealerActivationInfo.getResult().getData().getActivation() != null) {
                            List<BusinessItem> dealerList = dealerActivationInfo.getResult().getData().getActivation();
                            if (dealerList != null) {
                                for (BusinessItem dealerBean : dealerList) {
                                    if (TextUtils.isEmpty(dealerBean.getShowName())) continue;
                                    // Dealer dates are multiplied by 1000 before joining the list,
                                    // e.g. 1500 becomes 1500000, and the minimum search below
                                    // compares the scaled value; the fetched item is changed in
                                    // place.
                                    dealerBean.setExpirationDate(dealerBean.getExpirationDate() * 1000L);
                                    dealerBean.setActivationDate(dealerBean.getActivationDate() * 1000L);
                                    businessList.add(dealerBean);
                                }
                            }
                        }

                        if (!businessList.isEmpty()) {
                            for (BusinessItem businessItem : businessList) {
                                if (TextUtils.isEmpty(businessItem.getShowName()))
                                    continue;

                                // Zero means no candidate yet, so the first named item is taken as
                                // it is and later ones replace it only if they are strictly
                                // earlier; dates 500, 300, 800 give 300, and on a tie the earlier
                                // item's name is kept.
                                if (isExpiration == 0) {
                                    isExpiration = businessItem.getExpirationDate();
                                    showName = businessItem.getShowName();
                                } else {
                                    if (businessItem.getExpirationDate() < isExpiration) {
                                        isExpiration = businessItem.getExpirationDate();
                                        showName = businessItem.getShowName();
                                    }
                                }

                            }
                        }

                        Logger.error("BusinessTimeWork", "isExpirationTime:" + isExpiration + "  name" + showName);
                        // Nothing is saved or broadcast when no named candidate had a positive
                        // date; otherwise each qualifying serial saves its own record and sends
                        // its own broadcast.
                        if (isExpiration > 0 && !TextUtils.isEmpty(showName)) {
                            ExpirationHelper.save(serialNo, isExpiration, showName);
                            Intent intent = new Intent("show_expiration_dialog");
                            getApplicationContext().sendBroadcast(intent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // The failure is remembered, but the loop goes on with the next serial.
                        result = ListenableWorker.Result.failure();
                    }

                }
            }
        }
        return result;
    }

}
