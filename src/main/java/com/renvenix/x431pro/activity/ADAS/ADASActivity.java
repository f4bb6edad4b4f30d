/*
 * Decides whether and how the ADAS feature opens for the current device serial, and picks the
 * first ADAS page. checkAndStartAdas is the guarded entry: it checks the serials and sends demo or
 * trial users to a series dialog. It may also refresh a cached per-serial function status from a
 * service before starting. startAdasActivityOrNew chooses between this screen and AdasActivityNew
 * and launches it, while showBugDialog offers online diagnosis instead when the status is a fault.
 * Once started, onCreate picks the fragment and ADAS type from the product flags and the stored
 * serials.
 */
package com.renvenix.x431pro.activity.ADAS;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ADAS.fragment.ADASFragment;
import com.renvenix.x431pro.activity.ADAS.fragment.ADASSelectTypeFragment;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import app.core.pro.fault.FaultChecker;
import app.home.GestureActivity;
import app.home.HomeMenuController;
import velrevo.service.FuncStatusApi;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import common.lib.pro.utils.VehicleSeriesHelper;
import app.ui.dialog.ConfirmDialog3;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ADASActivity extends BaseActivity {

    public static void launchBugDialog(Activity activity) {
        showBugDialog(activity);
    }

    /**
     * Same as startAdasActivityOrNew; the status callback in checkAndStartAdas uses this name.
     */
    public static void startAdasActivity(Activity activity){
        startAdasActivityOrNew(activity);
    }

    /**
     * When the caller is embedded in MainActivity, any embedded instance of either ADAS screen is
     * finished first, so the launch below starts a fresh one.
     */
    public static void startAdasActivityOrNew(Activity activity) {
        if(null != activity.getParent() && activity.getParent() instanceof MainActivity){
            MainActivity mainActivity = (MainActivity)activity.getParent();
            BaseActivity finishActivitiy = (BaseActivity)mainActivity.getLocalActivityManager().getActivity(ADASActivity.class.getSimpleName());
            if(null!=finishActivitiy)
                AppUtils.finishActivity(finishActivitiy);
            BaseActivity finishAdasActivityNew= (BaseActivity)mainActivity.getLocalActivityManager().getActivity(AdasActivityNew.class.getSimpleName());
            if(null!=finishAdasActivityNew)
                AppUtils.finishActivity(finishAdasActivityNew);
        }
        // pick the old or the new ADAS screen
        Class<?> adas = ADASActivity.class;
        // The new screen is used when either AppUtils.isNewAdasUi or NetworkUtils.isAdasNew holds;
        // otherwise this class is launched.
        if (AppUtils.isNewAdasUi(activity)|| NetworkUtils.isAdasNew()) {
            adas = AdasActivityNew.class;
        }

        Intent intent = new Intent(activity, adas);
        GestureActivity.putLastActivityExtra(activity, intent);
        try {
            // callers from the app's own package get no intent passed on
            if (!StringUtils.isEmpty(GDApplication.getAppPackageName())){
                // Matches on the class string, e.g. "class <package>.SomeScreen", so any class
                // whose name contains the package text qualifies, and the extras added by
                // putLastActivityExtra go with the discarded intent.
                if(activity.getClass().toString().contains(GDApplication.getAppPackageName())){
                    intent=null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.startActivityWithIntent(activity, adas, intent);
    }

    /**
     * Confirming closes the dialog and starts online diagnosis through HomeMenuController, so the
     * activity passed in must be a BaseActivity or the cast fails when the button is clicked.
     */
    public static void showBugDialog(final Activity activity) {
        final ConfirmDialog3 dialog = new ConfirmDialog3(activity, activity.getString(R.string.dialog_title_default),
                activity.getString(R.string.fun_bug_message), true);
        dialog.setPositiveButton(R.string.yes, false, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new HomeMenuController((BaseActivity) activity).startOnlineDiag();
            }
        });
        dialog.show();
    }

    public static void checkAndStartAdas(final Activity activity) {
        final PreferenceStore sp = PreferenceStore.getInstance(activity);
        final String serialNo = AppUtils.getSerialNumber(activity);
        String carSerialNo = sp.getString("carSerialNo"); // 乘用车序列号必须有值
        // With no device serial, a toast is shown and nothing is launched.
        if(TextUtils.isEmpty(serialNo)){
            ToastUtils.showToast(activity,R.string.setting_serialNo_is_null);
            return;
        }
        // Demo or trial mode never launches ADAS directly. A heavy-duty serial without a stored
        // car serial is refused; otherwise the serial is cleared and the series dialog is shown.
        if (AppUtils.isDemo(activity)|| GDApplication.isTrialMode()) {
            if(AppUtils.isHeavyDutySerial(serialNo,activity)) {
                if(TextUtils.isEmpty(carSerialNo)){
                    ToastUtils.showToast(activity,R.string.serial_number_not_support);
                    return;
                }else{
                    AppUtils.clearSerialNo(activity);
                }
            }
            new VehicleSeriesHelper(activity).showSeriesDialog(activity, false);
            return;
        }

        // Outside demo mode the same heavy-duty check applies only to vehicle-series devices. When
        // a car serial exists, the serial is cleared and the flow continues to the status check.
        if(VehicleSeriesHelper.isVehicleSeries(activity)&&AppUtils.isHeavyDutySerial(serialNo,activity)){
            if(TextUtils.isEmpty(carSerialNo)){
                ToastUtils.showToast(activity,R.string.serial_number_not_support);
                return;
            }else{
                AppUtils.clearSerialNo(activity);
            }
        }

        if (AppUtils.isValidSerialNo(serialNo)) {
            // The status is cached per serial under "pdt_all_func_status" plus the serial, and
            // reads as "0" when never stored.
            String status = PreferenceStore.getInstance(activity).getString("pdt_all_func_status" + serialNo, "0");
            // The values "0" and "-1" and any fault status are fetched again; any other cached
            // value starts ADAS with no network call.
            if("0".equals(status) || "-1".equals(status) || FaultChecker.isFaultStatus(status)){
                final FuncStatusApi statusApi = new FuncStatusApi(GDApplication.getAppContext());
                // The request runs on the io scheduler and its result arrives on the main thread,
                // where the toast, dialog and activity start can touch the UI.
                statusApi.getFuncStatus(serialNo,false)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(String s) {
                                // The fresh status is stored before branching, so a later call
                                // that finds a non-fault value skips the request.
                                PreferenceStore.getInstance(GDApplication.getAppContext()).putString("pdt_all_func_status" + serialNo, s);
                                if (FaultChecker.isFaultStatus(s)) {
                                    launchBugDialog(activity);
                                } else {
                                    startAdasActivity(activity);
                                }
                            }
                            @Override
                            public void onError(Throwable e) {
                                // On failure only a toast is shown: ADAS does not start and the
                                // cached status is left unchanged.
                                ToastUtils.showToast(activity, R.string.get_data_fail);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }else{
                startAdasActivityOrNew(activity);
                return;
            }
        }else{
            // Serials that fail isValidSerialNo skip the status check and start ADAS directly.
            startAdasActivityOrNew(activity);
            return;
        }
    }

    @Override
    public boolean isRestoreEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        Class<?> fragmentClass=null;
        PreferenceStore sp = PreferenceStore.getInstance(context);
        String serialNo = AppUtils.getSerialNumber(context) ;
        String carSerialNo = sp.getString("carSerialNo");
        String heavydutySerialNo = sp.getString("heavydutySerialNo");
        // Commercial-only builds use ADAS type 1 with ADASFragment, and passenger-only builds show
        // the type chooser. Mixed builds with both serials use type 0 on vehicle-series devices
        // and the chooser otherwise. With a single serial, a car serial gives type 0 and any other
        // gives type 1.
        if (!GDApplication.isCommercialOnly()) {
            if (GDApplication.isPassengerOnly()){
                //乘用车
                fragmentClass = ADASSelectTypeFragment.class;
            } else {
                // "Both serials" holds when AppUtils says so or when both the stored car and
                // heavy-duty serial strings are non-empty.
                if (AppUtils.isCarAndHeavyDutySerial(serialNo, context)|| (!TextUtils.isEmpty(carSerialNo)&&!TextUtils.isEmpty(heavydutySerialNo))) {
                    //既是乘用车也是商用车
                    if(VehicleSeriesHelper.isVehicleSeries(context)){
                        // The ADAS type is set through VehicleSeriesHelper before the fragment is
                        // shown below.
                        VehicleSeriesHelper.setAdasType(0);
                        fragmentClass = ADASFragment.class;
                    }else{
                        fragmentClass = ADASSelectTypeFragment.class;
                    }
                } else {
                    if (AppUtils.isCarSerial(serialNo, context)) {
                        VehicleSeriesHelper.setAdasType(0);
                    } else {
                        VehicleSeriesHelper.setAdasType(1);
                    }
                    fragmentClass = ADASFragment.class;
                }
            }
        } else {
            VehicleSeriesHelper.setAdasType(1);
            fragmentClass = ADASFragment.class;
        }
        // Every branch above sets fragmentClass, so this is never null. A restored page keeps the
        // screen the system restored.
        if (savedInstanceState == null) {
            showFragment(fragmentClass.getName());
        }

        // The car icon theme replaces the layout background with the theme's home page background
        // attribute.
        if (GDApplication.isCarIconTheme()){
            mainLayout.setBackgroundResource(AppUtils.resolveAttrResourceId(context,R.attr.home_page_bg));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's ACTION_DOWN is intercepted. An ADASFragment on screen gets first
        // refusal, then one fragment back-stack entry is popped; with an empty stack the base
        // class handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Fragment contentFragment = this.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
            if (contentFragment != null && contentFragment instanceof ADASFragment) {
                if (((ADASFragment) contentFragment).onKeyDown(keyCode, event)) {
                    return true;
                }
            }
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
