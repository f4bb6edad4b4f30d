/*
 * Shows the description of the EU OBFCM software and, while the software is not bought, a buy
 * button. onCreate fills the fixed description texts, then asks the software service off the main
 * thread for the state of this device's copy, and the answer can switch on the buy button. A buy
 * tap posts EVENT_BUY_OBFCM on the activity event bus and closes the screen, so the purchase is
 * carried on by whatever listens for that event.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

import app.cert.online.SoftwarePurchaseHelper;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import app.core.event.bus.EventBus;
import app.core.event.type.ActivityEvent;
import app.core.main.model.soft.response.SoftInfo;
import app.listener.UserManager;
import velrevo.service.FuncStatusApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The description of the EU OBFCM software (on-board fuel consumption monitoring), with a buy
 * button while it is not bought. Buying hands over to the car list (event 10066324 on the
 * activity channel), which starts the purchase.
 */
public class EuObfcmSoftwareDescriptionActivity extends BaseActivity {
    /** The car list asks the user to buy the OBFCM software. */
    public static final int EVENT_BUY_OBFCM = 10066324;

    /**
     * Service used by checkSoftwareState to query the software state; it is created in onCreate,
     * so any query before that would fail.
     */
    public FuncStatusApi softwareManager;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initContentView(R.string.software_description, 0, R.layout.software_description_activity);
        softwareManager = new FuncStatusApi(this);
        // The caller decides the first button set: with a "need_buy" extra the buy button is there
        // from the start; without it only back is shown until checkSoftwareState adds buy.
        if (getIntent().getStringExtra("need_buy") != null) {
            initBottomView(new String[]{}, R.string.back_big, R.string.buy);
        } else {
            initBottomView(new String[]{}, R.string.back_big);
        }
        // The three texts fill text1 to text3, and text4 to text9 are hidden, so adding a text
        // here shows one more view, up to nine.
        int[] texts = {R.string.obfcm_info1, R.string.obfcm_info2, R.string.obfcm_info3};
        int[] views = {R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.text6, R.id.text7,
                R.id.text8, R.id.text9};
        for (int i = 0; i < views.length; i++) {
            TextView view = (TextView) findViewById(views[i]);
            if (i < texts.length) {
                view.setText(texts[i]);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        findViewById(R.id.detail_area).setVisibility(View.GONE);
        findViewById(R.id.more_area).setVisibility(View.GONE);
        // The query uses the serial number kept under "serialNo" in the preference store.
        checkSoftwareState(PreferenceStore.getInstance(this).getString("serialNo"));
    }

    /** 0 goes back; 1 (buy) hands the purchase to the car list, unless the user may not buy. */
    @Override
    public void onBottomButtonClick(int position, View view) {
        super.onBottomButtonClick(position, view);
        if (position == 1) {
            // When isMainUser returns true the buy is refused with a toast, and the screen stays
            // open because of the return.
            if (UserManager.getInstance().isMainUser(this)) {
                ToastUtils.showToast(this, R.string.unsuppport_authority);
                return;
            }
            EventBus.getInstance(ActivityEvent.class).post(EVENT_BUY_OBFCM);
        } else if (position != 0) {
            return;
        }
        finish();
    }

    /** Shows the buy button while the software is neither bought nor in its trial. */
    public void checkSoftwareState(final String serialNumber) {
        Observable.create(new ObservableOnSubscribe<SoftInfo>() {
            @Override
            public void subscribe(ObservableEmitter<SoftInfo> emitter) throws Exception {
                // The query runs on an io thread, and a null answer is turned into an error so
                // that onNext only ever sees a real SoftInfo.
                SoftInfo info = softwareManager.querySoftInfo(serialNumber, SoftwarePurchaseHelper.OBFCM_SOFT);
                if (info == null) {
                    throw new IllegalStateException("no answer on the software state");
                }
                emitter.onNext(info);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SoftInfo>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(SoftInfo softInfo) {
                if (softInfo.getCode() == 0 && softInfo.getSoftState() != SoftInfo.STATE_BOUGHT
                        && softInfo.getSoftState() != SoftInfo.STATE_TRIAL) {
                    // Buy is offered only for a successful answer (code 0) whose state is neither
                    // bought nor trial; any other answer leaves the buttons as they are.
                    updateBottomView(R.string.back_big, R.string.buy);
                }
            }

            // Failures, including the null answer above, are dropped silently, and the buttons
            // stay as onCreate set them.
            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
