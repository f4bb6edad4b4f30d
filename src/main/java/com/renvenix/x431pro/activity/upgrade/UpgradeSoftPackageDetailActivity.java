/*
 * Shows the software contained in one upgrade package and lets the user start buying it. On
 * creation the activity reads the package id, name, price, type and first-visit flag from the
 * launching Intent, and reads the device serial number from preferences. It then fetches the
 * package detail list on an IO thread and shows it on the main thread through the inner list
 * adapter. When the flag is 0 a right title button appears. Pressing it creates an order for the
 * same package and serial and, on success, opens the payment screen with the returned order
 * number. Both requests keep their subscriptions so onDestroy can dispose them.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;

import app.core.common.prefs.PreferenceStore;
import app.core.main.model.soft.response.OrderResponse;
import velrevo.service.FuncStatusApi;
import common.core.diag.api.upgrade.model.ReportResult;
import app.core.client.feature.soft.bean.SoftFileInfo;
import app.ui.dialog.DialogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 升级
 * 软件包详情页面
 */
public class UpgradeSoftPackageDetailActivity extends BaseActivity {
    private TextView carSystemText;
    private TextView  totalSoftwareText;
    private SoftPackageAdapter adapter;
    private FuncStatusApi orderManager;
    private ListView listView;
    /**
     * Read from the Intent with a default of 0, and only 0 shows the next-step button, so a
     * launcher that omits the extra gets the purchase path.
     */
    private int isFirst;
    private String price;
    private String name;
    /**
     * Package type from the Intent, or -1 when absent; it is passed on unchanged to the payment
     * screen.
     */
    private int type;
    private String packageId;
    private String carSerialNo;
    /**
     * Subscription of the detail query; orderDisposable below holds the order request, and each is
     * overwritten when a new request of its kind subscribes.
     */
    private Disposable disposable;
    private Disposable orderDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirst = getIntent().getIntExtra("isFirst", 0);
        price = getIntent().getStringExtra("price");
        name = getIntent().getStringExtra("name");
        type = getIntent().getIntExtra("type", -1);
        packageId = getIntent().getStringExtra("packageId");
        orderManager = new FuncStatusApi(context);
        // The same serial is sent with both the detail query and the order request.
        carSerialNo = PreferenceStore.getInstance(context).getString("carSerialNo");
        setTitleAndLayout(R.string.package_details, 0, R.layout.layout_soft_package_detail);
        if (isFirst == 0) {
            setRightTitleText(R.string.next_step);
        }
        carSystemText = (TextView) findViewById(R.id.car_system);
        carSystemText.setText(name);
        totalSoftwareText = (TextView) findViewById(R.id.total_model_diagnostic_software);
        listView = (ListView) findViewById(R.id.listView);
        // Called only after the views are looked up, because the detail callback writes into
        // totalSoftwareText and listView.
        loadPackageDetails();
    }

    @Override
    public void onRightMenuClick(int btnId, View v) {
        super.onRightMenuClick(btnId, v);
        switch (btnId) {
            // Id 0 starts the order flow; any other id gets only the base handling.
            case 0:
                DialogUtils.showProgressDialog(context, context.getString(R.string.string_loading));
                Observable.create(new ObservableOnSubscribe<OrderResponse>() {
                    @Override
                    public void subscribe(ObservableEmitter<OrderResponse> e) {
                        // This blocking call runs on an IO scheduler thread because of
                        // subscribeOn, while the callbacks below run on the main thread because of
                        // observeOn.
                        OrderResponse orderResponse = orderManager.createOrder(0, packageId, carSerialNo);
                        e.onNext(orderResponse);
                    }
                })
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<OrderResponse>() {

                            @Override
                            public void onSubscribe(Disposable d) {
                                // Kept so onDestroy can cancel an order request that is still
                                // pending.
                                orderDisposable = d;
                            }

                            @Override
                            public void onNext(OrderResponse t) {
                                Log.e("createOrder----------", t.getCode() + "-" + t.getMessage());
                                DialogUtils.dismissProgressDialog(context);
                                // Code 0 means success; any other code only closes the progress
                                // dialog, with no further feedback to the user.
                                if (t.getCode() == 0) {
                                    Intent intent = new Intent(context, PackagePayActivity.class);
                                    intent.putExtra("price", price);
                                    intent.putExtra("name", name);
                                    // The order number from the response ties the payment screen
                                    // to the order just created.
                                    intent.putExtra("orderSn", t.getOrdersn());
                                    intent.putExtra("type", type);
                                    context.startActivity(intent);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // An exception thrown inside createOrder is routed by
                                // Observable.create to this method, so any failure just closes the
                                // dialog.
                                DialogUtils.dismissProgressDialog(context);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Shows a loading dialog and queries the package detail off the main thread. On a code-0
     * result it fills the count line and the list. The dialog is closed on every result and on
     * every error.
     */
    public final void loadPackageDetails() {

        DialogUtils.showProgressDialog(context, context.getString(R.string.string_loading));
        Observable.create(new ObservableOnSubscribe<ReportResult>() {
            @Override
            public void subscribe(ObservableEmitter<ReportResult> e) {
                ReportResult result = orderManager.getSoftPackageDetail(carSerialNo, packageId);
                e.onNext(result);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReportResult>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(ReportResult t) {
                        DialogUtils.dismissProgressDialog(context);
                        Log.e("getSoftPackDeIf--------", t.getCode() + "-" + t.getMessage());
                        if (t.getCode() == 0) {
                            if (context != null) {
                                // The count is the list size, or "0" when the list is null; for
                                // example, a list of 12 entries puts 12 into the format string's
                                // placeholder.
                                totalSoftwareText.setText(String.format(context.getString(R.string.total_model_diagnostic_software),t.getPackageDetailList() == null ? "0" : t.getPackageDetailList().size()));
                                // A null list is accepted because getCount then returns 0.
                                adapter = new SoftPackageAdapter(UpgradeSoftPackageDetailActivity.this, t.getPackageDetailList());
                                listView.setAdapter(adapter);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtils.dismissProgressDialog(context);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Binds each SoftFileInfo to one row showing its 1-based position and its software name.
     */
    public class SoftPackageAdapter extends BaseAdapter {

        private List<SoftFileInfo> packageDetails;
        /**
         * Holder for the row being bound; it is reassigned on each getView call, so it is only
         * meaningful within that call.
         */
        ViewHolder holder;
        Context context;

        public SoftPackageAdapter(Context context, List<SoftFileInfo> packageDetails) {
            this.context = context;
            this.packageDetails = packageDetails;
        }

        public SoftFileInfo getItem(int position) {
            return packageDetails.get(position);
        }

        @Override
        public int getCount() {
            return packageDetails == null ? 0 : packageDetails.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is supplied, and its holder is stored
            // as the view tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.soft_package_detail_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.version = (TextView) convertView.findViewById(R.id.version);
                holder.index = (TextView) convertView.findViewById(R.id.index);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (GDApplication.isDarkTheme()) {
                holder.name.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
                holder.index.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
            }

            SoftFileInfo item = getItem(position);
            holder.name.setText(item.getSoftName());
            // Position 0 shows 1, position 1 shows 2, and so on.
            holder.index.setText(String.valueOf(position + 1));

            return convertView;
        }

        public class ViewHolder {
            TextView name;
            TextView version;
            TextView index;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the detail query and the order request.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (orderDisposable != null && !orderDisposable.isDisposed()) {
            orderDisposable.dispose();
        }
    }
}
