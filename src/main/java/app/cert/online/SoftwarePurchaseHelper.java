/*
 * Drives buying, downloading and starting a paid vehicle software package for a device serial
 * number shown in a fragment. startSoftware opens an already downloaded package; otherwise
 * fetchSoftInfo and then handleSoftState query the software and its price on an IO thread and
 * branch on the soft state on the main thread. The branches open the software or check its limit
 * data and download it, create a new order, or reuse a pending order, then show the pay page or a
 * description activity. Results are kept in the softInfo, softPriceInfo and orderId fields, which
 * openPayPage reads. A download records pendingSoftPackageId so onUnzipSuccess can start that
 * software once its package is unpacked.
 */
package app.cert.online;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.AustriaEobdSoftwareDescriptionActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForBms;
import com.renvenix.x431pro.activity.diagnose.EuObfcmSoftwareDescriptionActivity;
import com.renvenix.x431pro.activity.mine.PayTypeFragment;

import app.core.common.util.ToastUtils;
import app.core.main.feature.diagnose.callback.DiagnoseCallback;
import app.listener.UserManager;
import velrevo.service.FuncStatusApi;
import app.base.pro.module.upgrade.model.OrderItem;
import app.core.main.model.soft.response.OrderResponse;
import app.core.main.model.soft.response.SoftInfo;
import app.core.main.model.soft.response.SoftPriceInfo;
import app.config.PermissionUtils;
import app.ui.dialog.DialogUtils;
import app.util.AppUtils;
import app.core.main.util.FileUtils;
import app.util.NetworkUtils;
import app.core.main.util.caricon.CarIconInfo;
import app.core.pro.utils.db.manager.DaoManager;
import app.diagnose.session.DiagnoseController;
import app.core.pro.utils.area.AreaCodes;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SoftwarePurchaseHelper {

    public Context context;
    /**
     * Its blocking queries are only called inside the Observables below, on the IO scheduler.
     */
    public FuncStatusApi softwareRepository;

    /**
     * Set by a successful fetchSoftInfo and read by handleSoftState and openPayPage. A later
     * failed fetch leaves the previous value in place.
     */
    public SoftInfo softInfo;
    /**
     * Set by a successful price query. Order creation and the pay page read only the first entry
     * of its price list.
     */
    public SoftPriceInfo softPriceInfo;
    /**
     * Several steps read this field rather than their serialNo argument: the order request, the
     * pay page opened from handleSoftState and createOrder, and the vehicle lookup after the
     * library is loaded.
     */
    public String serialNo;
    public Fragment fragment;
    /**
     * openPayPage reads this field, and handleSoftState reads it for soft states 0 and 3. States 1
     * and 2 use the argument passed down from fetchSoftInfo instead.
     */
    public boolean directPurchase;
    /**
     * Holds the order number from createOrder, or from an order already pending in softInfo;
     * openPayPage sends it in the pay bundle.
     */
    public String orderId;

    public static String EOBDEVI_SOFT="EOBDEVI";
    /**
     * The description activity is chosen with an exact match, while the pay page name ignores
     * case; in both places this id replaces the Austria OBD default.
     */
    public static String OBFCM_SOFT="OBFCM";
    /** The package id of the car list's tile that opens the software shop (not a vehicle software). */
    public static String PURCHASE_SOFT_ID = "SOFT_PURCHASE";
    /** The package id of the Austria OBD (EOBD) software. */
    public static final String AUSTRIA_OBD_ID = "AUSTRIA_EOBD";
    public static String EOBD2_SOFT="EOBD2";

    /**
     * Each helper makes its own FuncStatusApi from the given context. The fragment is later cast
     * to BaseFragment on the pay path and to CarIconFragmentForBms when opening a vehicle, so it
     * has to be of that type wherever those paths run.
     */
    public SoftwarePurchaseHelper(Context context, String serialNo, Fragment fragment) {
        this.context = context;
        this.softwareRepository = new FuncStatusApi(context);
        this.serialNo = serialNo;
        this.fragment = fragment;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setDirectPurchase(boolean directPurchase) {
        this.directPurchase = directPurchase;
    }

    /**
     * 下载软件
     */
    public void downloadSoftware(String serialNo, String softwarePackageId) {
        // Recorded before the download check so that onUnzipSuccess knows which software to start
        // when the unpack callback arrives.
        pendingSoftPackageId = softwarePackageId;
        CarIconInfo carIcon = DaoManager.getInstance(context).getDaoSession().getCarIconDao().findCarIcon(serialNo, softwarePackageId, null);
        // A download starts only when no icon is stored or the stored icon is not marked as
        // downloaded; otherwise nothing happens here.
        if (carIcon == null || !carIcon.isDownloaded()) {
            DiagnoseController.getInstance().startSoftDownloadWithCallback(context, serialNo, softwarePackageId,
                    new DiagnoseCallback() {
                        @Override
                        public void onStateChanged(String sNo, int carType) {
                            super.onStateChanged(sNo, carType);
                        }

                        @Override
                        public void onResult(String serialNo_) {
                            super.onResult(serialNo_);
                        }

                        @Override
                        public void onCheckFinished(String sNo, int progress) {
                            // Dismisses the loading dialog only while the fragment is added and
                            // only at progress 0; other progress values leave it showing.
                            if(fragment.isAdded()) {
                                if(progress == 0) {
                                    DialogUtils.dismissProgressDialog(context);
                                }
                            }
                        }
                        @Override
                        public void onDownloadFinished(String sNo, int progress) {
                            super.onDownloadFinished(sNo, progress);
                            // A progress of -200 shows the down_state_8 message. This toast comes
                            // before the isAdded check, so it also shows after the fragment is
                            // detached.
                            if (progress == -200) {
                                Toast.makeText(context, R.string.down_state_8,
                                        Toast.LENGTH_SHORT).show();
                            }
                            if (!fragment.isAdded()) {
                                return;
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (!fragment.isAdded()) {
                                return;
                            }
                        }
                    }, true);
        }
    }

    public void openPayPage(String serialNo, String softPackageId) {
        // The pay page opens at once when directPurchase is set or when an order, a price and soft
        // info are all known. Otherwise the data is fetched with directPurchase true, and soft
        // states 1 and 2 then lead back here.
        if (directPurchase || (orderId != null && softPriceInfo != null && softInfo != null)) {
            // The name defaults to the Austria OBD label; only an OBFCM id, in any letter case,
            // replaces it.
            String softName_eobd = context.getString(R.string.austria_obd);
            if (OBFCM_SOFT.equalsIgnoreCase(softPackageId)) {
                softName_eobd = context.getString(R.string.str_obfcm_diagnostic);
            }
            Bundle bundle = new Bundle();
            bundle.putString("serialNo", serialNo);
            bundle.putString("order_id", orderId);
            // Price and currency come from the first entry of the price list, so that list must
            // not be empty when this runs.
            bundle.putString("price",
                    String.valueOf(softPriceInfo.getVelreVoPriceList().get(0).getPrice()));
            bundle.putInt("currencyId", softPriceInfo.getVelreVoPriceList()
                    .get(0).getCurrencyId());
            bundle.putString("softname", softName_eobd);
            bundle.putString("softId", String.valueOf(softInfo.getSoftId()));
            bundle.putString("title", context.getString(R.string.software_purchase));
            bundle.putString("softPackageId", softPackageId);
            ((BaseFragment) fragment).addFragment(PayTypeFragment.class.getName(),
                    bundle);
        } else {
            fetchSoftInfo(serialNo, softPackageId, true);
        }
    }


    public final void createOrder(List<OrderItem> orderItemList, boolean directPurchase, String softPackageId) {
        // The loading dialog shown here is dismissed in onNext or onError, both of which run on
        // the main thread.
        DialogUtils.showProgressDialog(context, context.getString(R.string.common_loading_tips), true);
        Observable.create(new ObservableOnSubscribe<OrderResponse>() {
            @Override
            public void subscribe(ObservableEmitter<OrderResponse> e) throws Exception {
                // Runs on the IO scheduler. The request sends softPackageId and the helper's
                // serialNo field, and an exception thrown by it goes to onError below, which shows
                // get_data_fail.
                e.onNext(softwareRepository.createOrder(0, softPackageId, serialNo));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer<OrderResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(OrderResponse orderResponse) {
                        DialogUtils.dismissProgressDialog(context);
                        if (orderResponse != null) {
                            if (orderResponse.getCode() == 0) {
                                // Storing the order number first completes the set openPayPage
                                // checks, since softInfo and softPriceInfo were set by the earlier
                                // steps.
                                orderId = orderResponse.getOrdersn();
                                // This is the method argument, not the field. The description
                                // activity is started with need_buy as both the extra's key and
                                // its value.
                                if (directPurchase) {
                                    openPayPage(serialNo, softPackageId);
                                } else {
                                    Intent intent = new Intent(context, AustriaEobdSoftwareDescriptionActivity.class);
                                    if (OBFCM_SOFT.equals(softPackageId)) {
                                        intent = new Intent(context, EuObfcmSoftwareDescriptionActivity.class);
                                    }
                                    intent.putExtra("need_buy", "need_buy");
                                    context.startActivity(intent);
                                }
                            } else {
                                // A non-zero code shows the server message, or nothing when the
                                // message is null.
                                if (orderResponse.getMessage() != null) {
                                    DialogUtils.dismissProgressDialog(context);
                                    Toast.makeText(context, orderResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(context, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
                        DialogUtils.dismissProgressDialog(context);
                    }

                    @Override
                    public void onComplete() {

                    }
                }
        );
    }

    /**
     * 获取软件信息
     */
    public void fetchSoftInfo(String serialNo, String softPackageId, boolean directPurchase) {
        // onNext dismisses this dialog, and handleSoftState then shows its own dialog for the
        // price query.
        DialogUtils.showProgressDialog(context, context.getString(R.string.common_loading_tips), true);
        Observable.create(new ObservableOnSubscribe<SoftInfo>() {
            @Override
            public void subscribe(ObservableEmitter<SoftInfo> e) throws Exception {
                e.onNext(softwareRepository.querySoftInfo(serialNo, softPackageId));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer<SoftInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SoftInfo softInfo) {
                        DialogUtils.dismissProgressDialog(context);
                        if (softInfo != null) {
                            if (softInfo.getCode() == 0) {
                                // Stored on the helper before the price query because
                                // handleSoftState and openPayPage read the field, not this
                                // argument.
                                SoftwarePurchaseHelper.this.softInfo = softInfo;
                                // The directPurchase passed on here is the argument: true from
                                // openPayPage's fallback, false from startSoftware.
                                handleSoftState(String.valueOf(SoftwarePurchaseHelper.this.softInfo.getSoftId()), serialNo, directPurchase, softPackageId);
                            } else {
                                if (softInfo.getMessage() != null) {
                                    DialogUtils.dismissProgressDialog(context);
                                    Toast.makeText(context, softInfo.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(context, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
                        DialogUtils.dismissProgressDialog(context);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 处理软件购买状态
     */
    public void handleSoftState(final String softId, final String serialNo, final boolean directPurchase, final String softPackageId) {
        DialogUtils.showProgressDialog(context, context.getString(R.string.common_loading_tips), true);
        Observable.create(new ObservableOnSubscribe<SoftPriceInfo>() {
            @Override
            public void subscribe(ObservableEmitter<SoftPriceInfo> e) throws Exception {
                e.onNext(softwareRepository.getSoftPrice(serialNo, softId));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer<SoftPriceInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SoftPriceInfo softPriceInfo) {
                        DialogUtils.dismissProgressDialog(context);
                        if (softPriceInfo != null) {
                            if (softPriceInfo.getCode() == 0) {
                                // Kept so that order creation and the pay page can read the price
                                // later.
                                SoftwarePurchaseHelper.this.softPriceInfo = softPriceInfo;
                                if (SoftwarePurchaseHelper.this.softPriceInfo != null) {
                                    // States 0 and 3 take the open-or-pay path, 1 creates a new
                                    // order and 2 resumes the order already in softInfo. Any other
                                    // state does nothing after the dialog is dismissed.
                                    if (softInfo.getSoftState() == 0 || softInfo.getSoftState() == 3) {
                                        // the helper-wide flag decides here, not the parameter
                                        if (SoftwarePurchaseHelper.this.directPurchase) {
                                            // When the user manager reports a main user, only the
                                            // unsupported-authority toast is shown; the same check
                                            // guards states 1 and 2.
                                            if (UserManager.getInstance().isMainUser(context)) {
                                                ToastUtils.showToast(context,
                                                        R.string.unsuppport_authority);
                                            } else {
                                                openPayPage(SoftwarePurchaseHelper.this.serialNo, softPackageId);
                                            }
                                        } else {
                                            // The limit data sits in a folder named after the
                                            // package inside the device's serial-number folder.
                                            String limitfile = FileUtils.getSerialNoPath(
                                                    context, serialNo);
                                            String limitpath =
                                                    FileUtils.joinPath(limitfile, softPackageId);
                                            AreaCodes.getInstance(context);
                                            // An empty key means there is no limit data, so the
                                            // package is downloaded instead.
                                            String hash = AreaCodes.readLimitKey(limitpath, softPackageId);
                                            if (!TextUtils.isEmpty(hash)) {
                                                File file = new File(limitpath);
                                                // When a key exists but the folder does not, the
                                                // flow ends silently: the dialog is already
                                                // dismissed and nothing is downloaded.
                                                if (!file.exists()) {
                                                    return;
                                                }
                                                // The decrypted limit text must contain this
                                                // device's serial number for the software to open;
                                                // otherwise the package is downloaded again.
                                                String code = AppUtils.getSerialNo(GDApplication.getInstance());
                                                String res = AreaCodes.decryptLimitFile(limitpath, hash);
                                                boolean canOpen = false;
                                                if (res.contains(code)) {
                                                    canOpen = true;
                                                }
                                                if (canOpen) {
                                                    // The library file name comes from the limit folder.
                                                    // An empty name stops here, without opening or
                                                    // downloading anything.
                                                    String type = AreaCodes.getInstance(context).getLibraryName(limitpath, softPackageId);
                                                    if (!TextUtils.isEmpty(type)) {
                                                        String so = FileUtils.joinPath(limitpath, type);
                                                        // After the library loads, the vehicle opens only
                                                        // from a CarIconFragmentForBms whose icon is marked
                                                        // downloaded; the icon is looked up with the
                                                        // helper's serialNo field.
                                                        AreaCodes.getInstance(context).loadLibrary(serialNo, softPackageId, so, null);
                                                        if (fragment != null) {
                                                            if (fragment instanceof CarIconFragmentForBms) {
                                                                CarIconInfo carIcon = DaoManager.getInstance(context).getDaoSession().getCarIconDao().findCarIcon(SoftwarePurchaseHelper.this.serialNo, softPackageId, null);
                                                                if (carIcon != null && carIcon.isDownloaded()) {
                                                                    ((CarIconFragmentForBms) fragment).openVehicle(carIcon);
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    downloadSoftware(serialNo, softPackageId);
                                                }
                                            } else {
                                                downloadSoftware(serialNo, softPackageId);
                                            }
                                        }
                                    } else if (softInfo.getSoftState() == 1) {
                                        if (UserManager.getInstance().isMainUser(context)) {
                                            ToastUtils.showToast(context,
                                                    R.string.unsuppport_authority);
                                        } else {
                                            // Builds one order item from the first price entry and
                                            // the soft id, then lets createOrder continue. The
                                            // directPurchase argument decides whether the pay page
                                            // or a description activity follows the order.
                                            List<OrderItem> orderItemList = new ArrayList<OrderItem>();
                                            OrderItem orderItem = new OrderItem();
                                            orderItem.setPrice(SoftwarePurchaseHelper.this.softPriceInfo.getVelreVoPriceList().get(0).getPrice());
                                            orderItem.setVersionNo(SoftwarePurchaseHelper.this.softPriceInfo.getVelreVoPriceList().get(0).getVersionNo());
                                            orderItem.setCurrencyId(SoftwarePurchaseHelper.this.softPriceInfo.getVelreVoPriceList().get(0).getCurrencyId());
                                            orderItem.setSoftId(String.valueOf(SoftwarePurchaseHelper.this.softInfo.getSoftId()));
                                            orderItem.setSoftName(SoftwarePurchaseHelper.this.softPriceInfo.getVelreVoPriceList().get(0).getSoftNameDesc());
                                            orderItemList.add(orderItem);
                                            createOrder(orderItemList, directPurchase, softPackageId);
                                        }
                                    } else if (softInfo.getSoftState() == 2) {
                                        if (UserManager.getInstance().isMainUser(context)) {
                                            ToastUtils.showToast(context,
                                                    R.string.unsuppport_authority);
                                        } else {
                                            // An order already exists, so its number is reused and
                                            // no new order is created.
                                            orderId = softInfo.getOrderSn();
                                            if (directPurchase) {
                                                openPayPage(SoftwarePurchaseHelper.this.serialNo, softPackageId);
                                            } else {
                                                // Same choice of description activity and need_buy
                                                // extra as after createOrder.
                                                Intent intent = new Intent(context, AustriaEobdSoftwareDescriptionActivity.class);
                                                if (OBFCM_SOFT.equals(softPackageId)) {
                                                    intent = new Intent(context, EuObfcmSoftwareDescriptionActivity.class);
                                                }
                                                intent.putExtra("need_buy", "need_buy");
                                                context.startActivity(intent);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A non-zero price code shows the server message when there is
                                // one.
                                if (softPriceInfo.getMessage() != null) {
                                    DialogUtils.dismissProgressDialog(context);
                                    Toast.makeText(context, softPriceInfo.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(context, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
                        DialogUtils.dismissProgressDialog(context);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 启动软件
     */
    public void startSoftware(String serialNo, String softPackageId) {
        // A downloaded package opens at once, which requires the fragment to be a
        // CarIconFragmentForBms.
        CarIconInfo carIcon = DaoManager.getInstance(context).getDaoSession().getCarIconDao().findCarIcon(serialNo, softPackageId, null);
        if (carIcon != null && carIcon.isDownloaded()) {
            ((CarIconFragmentForBms) fragment).openVehicle(carIcon);
        } else {
            // With no network a toast is shown and nothing is fetched; a failed permission check
            // below returns without any message.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, R.string.abnormal_neterror, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!PermissionUtils.hasPermission(context, 1)) {
                return;
            }
            // Starts the flow with directPurchase false, so states 1 and 2 end at a description
            // activity rather than the pay page.
            fetchSoftInfo(serialNo, softPackageId, false);
        }
    }

    /** A bought software came to the device as a package for offline use ("outline"). */
    public static final int TYPE_OUTLINE = 1;
    /** The software the last download was started for; it runs once its package is unpacked. */
    private String pendingSoftPackageId;

    /** The package of the bought software was unpacked: the software starts. */
    public void onUnzipSuccess(String serialNo, int type) {
        // Only the first unzip success after a download starts the software. Clearing the id
        // before startSoftware makes repeated callbacks do nothing.
        if (pendingSoftPackageId != null) {
            String softPackageId = pendingSoftPackageId;
            pendingSoftPackageId = null;
            startSoftware(serialNo, softPackageId);
        }
    }

    /** The package of the bought software could not be unpacked. */
    public void onUnzipFail(String serialNo, int type) {
        // Clears the pending id so that a later unzip success does not start this software.
        pendingSoftPackageId = null;
        Toast.makeText(context, R.string.c2_soft_unzip_failed, Toast.LENGTH_SHORT).show();
    }
}
