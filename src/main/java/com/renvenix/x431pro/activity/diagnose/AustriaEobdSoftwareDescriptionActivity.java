/*
 * Shows a fixed three-paragraph software description and decides whether to offer a buy button
 * from the launch intent and from a background query of the software's state. onCreate sets the
 * texts, hides the remaining text fields and the detail area, chooses one or two bottom buttons
 * from the "need_buy" extra and starts checkSoftwareState with the serial number from
 * PreferenceStore. The query runs on an I/O thread and its answer is applied on the main thread,
 * where it can add the buy button. A bottom-button click either closes the screen or, for buy,
 * posts an event and closes.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import app.core.event.type.ActivityEvent;
import app.core.event.bus.EventBus;
import app.listener.UserManager;
import app.cert.online.SoftwarePurchaseHelper;
import velrevo.service.FuncStatusApi;
import app.core.main.model.soft.response.SoftInfo;
import app.ui.dialog.DialogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 软件描述界面
 */
public class AustriaEobdSoftwareDescriptionActivity extends BaseActivity {
    /**
     * True only when the intent carried a non-null "need_buy" string, whatever its value.
     */
    public boolean needBuy;
    public TextView infoText1;
    public TextView infoText2;
    public TextView infoText3;
    public TextView infoText4;
    public TextView infoText5;
    public TextView infoText6;
    public TextView infoText7;
    public TextView infoText8;
    public TextView infoText9;
    public LinearLayout detailAreaLayout;
    public LinearLayout moreAreaLayout;
    public TextView detailAreaText;
    public ImageView detailAreaIcon;
    // 软件状态管理器
    public FuncStatusApi softwareManager;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initContentView(R.string.software_description, 0, R.layout.software_description_activity);
        softwareManager = new FuncStatusApi(this);
        // With the extra, the buy button is shown from the start. Without it only the back button
        // is shown, and checkSoftwareState may add the buy button later.
        if (getIntent().getStringExtra("need_buy") != null) {
            needBuy = true;
            initBottomView(new String[] {}, R.string.back_big,
                    R.string.buy);
        } else {
            initBottomView(new String[] {}, R.string.back_big);
        }
        infoText1 = (TextView) findViewById(R.id.text1);
        infoText2 = (TextView) findViewById(R.id.text2);
        infoText3 = (TextView) findViewById(R.id.text3);
        infoText4 = (TextView) findViewById(R.id.text4);
        infoText5 = (TextView) findViewById(R.id.text5);
        infoText6 = (TextView) findViewById(R.id.text6);
        infoText7 = (TextView) findViewById(R.id.text7);
        infoText8 = (TextView) findViewById(R.id.text8);
        infoText9 = (TextView) findViewById(R.id.text9);
        infoText1.setText(R.string.austria_info1);
        infoText2.setText(R.string.austria_info2);
        infoText3.setText(R.string.austria_info3);
        infoText4.setVisibility(View.GONE);
        infoText5.setVisibility(View.GONE);
        infoText6.setVisibility(View.GONE);
        infoText7.setVisibility(View.GONE);
        infoText8.setVisibility(View.GONE);
        infoText9.setVisibility(View.GONE);
        detailAreaLayout = (LinearLayout) findViewById(R.id.detail_area);
        detailAreaLayout.setVisibility(View.GONE);
        moreAreaLayout = (LinearLayout) findViewById(R.id.more_area);
        moreAreaLayout.setVisibility(View.VISIBLE);
        detailAreaText = (TextView) findViewById(R.id.detail_area_text);
        detailAreaIcon = (ImageView) findViewById(R.id.detail_area_icon);
        // The serial number is read here on the main thread and passed in, so the background work
        // only performs the query.
        String sn = PreferenceStore.getInstance(context).getString("serialNo");
        checkSoftwareState(sn);
    }

    @Override
    public void onBottomButtonClick(int position, View view) {
        super.onBottomButtonClick(position, view);
        // Position 0 is back and falls through to finish. Position 1 is buy: main users get a
        // toast and the screen stays open, while others post the event and the screen closes.
        // Other positions return without closing.
        switch (position) {
            case 0:
                break;
            case 1:
                if (UserManager
                        .getInstance().isMainUser(context)) {
                    ToastUtils.showToast(context, R.string.unsuppport_authority);
                    return;
                } else {
                    EventBus.getInstance(ActivityEvent.class).post(629143);
                }
                break;
            default:
                return;
        }
        finish();
    }

    /**
     * 查询软件状态，未购买时显示购买按钮
     */
    public void checkSoftwareState(final String serialNumber) {
        // querySoftInfo runs on an I/O scheduler and its result is delivered on the main thread,
        // where views may be changed. Only onNext is emitted, never onComplete. An exception
        // thrown inside subscribe reaches onError through RxJava's create operator.
        Observable.create(new ObservableOnSubscribe<SoftInfo>() {
            @Override
            public void subscribe(ObservableEmitter<SoftInfo> observableEmitter) {
                observableEmitter.onNext(softwareManager.querySoftInfo(serialNumber,
                        SoftwarePurchaseHelper.EOBDEVI_SOFT));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SoftInfo>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(SoftInfo softInfo) {
                        DialogUtils.dismissProgressDialog(context);
                        // With code 0, any state other than 0 and 3 switches the bar to back plus
                        // buy. For example, state 1 adds buy, while state 0 or 3 leaves the bar as
                        // onCreate set it.
                        if (softInfo != null && softInfo.getCode() == 0) {// 返回可用标识
                            if (softInfo.getSoftState() != 0 && softInfo.getSoftState() != 3) {
                                updateBottomView(R.string.back_big, R.string
                                        .buy);
                            }
                        } else if (softInfo != null && !(softInfo.getMessage() == null)) {
                            DialogUtils.dismissProgressDialog(context);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        DialogUtils.dismissProgressDialog(context);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
