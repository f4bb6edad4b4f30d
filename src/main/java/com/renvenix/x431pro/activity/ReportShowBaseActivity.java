/*
 * Shows one result screen, chosen from the launch intent's extras. onCreate tests the extras keys
 * in a fixed order, and the first key present decides which fragment goes into the container, so
 * an intent carrying several keys shows only the earliest match. Two of the paths first build
 * report data and render a PDF on an I/O thread, and add the report fragment only once that
 * succeeds; the subscription is kept so onDestroy can cancel a render still running. Key presses
 * and activity results go to whatever listener and handler a fragment has registered, and fall
 * back to the default handling when none is set.
 */
package com.renvenix.x431pro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.x431pro.activity.diagnose.ReportShowFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.BmsCheckResultFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.EmissionCheckResultFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.EmissionCheckResultFragmentForHtt;
import com.renvenix.x431pro.activity.mine.ShareSampleDSFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.SystemStatusCodeCompareSelectFragment;

import app.core.common.util.ToastUtils;
import app.core.data.model.VehicleInfo2;
import app.flash.ecuupdate.ActivityResultHandler;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import app.core.pro.host.KeyDownHost;
import app.vds.cdms.ReportData;
import app.core.main.util.FileUtils;
import app.core.pro.util.PathUtils;
import app.util.AppUtils;
import app.diagnose.session.DiagnoseController;
import app.report.pdf.ReportApi;
import app.core.pro.module.record.ReportFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportShowBaseActivity extends BaseActivity implements KeyDownHost, ActivityResultRegistrar {
    /**
     * The fragment currently shown, set by whichever branch of onCreate runs; it stays null when
     * no branch adds one, or while a PDF render is still running or after it fails.
     */
    public BaseFragment fragment;
    /**
     * While set, this receives every activity result in place of the default handling; a fragment
     * registers itself through setActivityResultHandler.
     */
    public ActivityResultHandler callback = null;
    public KeyDownHost.KeyListener keyHandler = null;
    /**
     * Holds the running PDF render from either render path, so onDestroy can dispose of it.
     */
    private Disposable pdfDisposable;

    @Override
    public void setKeyListener(KeyDownHost.KeyListener keyHandler) {
        this.keyHandler = keyHandler;
    }

    @Override
    public void setActivityResultHandler(ActivityResultHandler paramCallback) {
        this.callback = paramCallback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the registered handler alone; super only sees them when nothing is
        // registered.
        if (this.callback != null) {
            this.callback.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.renvenix.x431.MAX3.R.layout.activity_main_remotediag);
        Bundle extras = getIntent().getExtras();
        // With no extras nothing is added and the container stays empty.
        if (extras != null) {
            // After a recreation the fragment manager has restored the report screen; it is kept,
            // so no second one (nor a second PDF) is made.
            BaseFragment restored = (BaseFragment) getFragmentManager().findFragmentByTag("ReportShow");
            if (restored != null) {
                this.fragment = restored;
                return;
            }
            // Read before the branch chain, but it only decides the screen when none of the
            // earlier keys is present.
            boolean isBatteryTestClient = extras.containsKey("is_batteryReport");
            // This does not depend on the branch chosen below: the task is sent to the background
            // and the chosen screen is still built.
            if (extras.containsKey("is_move_to_back")) {
                moveTaskToBack(true);
            }
            // The branches are tried in this order and each returns after adding its screen; for
            // example, an intent with both "report_new" and "is_batteryReport" shows the report
            // screen, not the battery one.
            if (extras.containsKey("compare_flag")) {
                this.fragment = new SystemStatusCodeCompareSelectFragment();
                ((SystemStatusCodeCompareSelectFragment) this.fragment).setBundle(extras);
                getFragmentManager().beginTransaction().add(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier, this.fragment, "ReportShow").commit();
                return;
            } else if (extras.containsKey("common_url")) {
                // The URL is copied under "urlkey" and passed, along with all other extras, to the
                // fragment named by "fragmentName".
                extras.putString("urlkey", extras.getString("common_url"));
                addFragment(extras.getString("fragmentName"), extras, false);
                if (GDApplication.keepsTitleBar()) {
                    setTitleString("");
                    return;
                } else {
                    setTitleBarVisible(false);
                    return;
                }
            } else if (extras.containsKey("systemJson")) {
                // Vehicle details come from the report and input JSON strings. The PDF is written
                // to the report directory under the remote report name, so a name "ABC" gives
                // ReportDir/ABC.pdf, and the system list is parsed from "systemJson".
                VehicleInfo2 ecuDiagnoseInfo = new VehicleInfo2().getWebTechDiagCarInfo(extras.getString("reportJson"), extras.getString("inputjson"));
                ReportData reportData = ReportApi.createVehicleReportData(this.context, null, null, 1, ecuDiagnoseInfo);
                String filePath = ecuDiagnoseInfo.getRemote_report_name();
                reportData.setPdfFileName(PathUtils.getReportDir() + "/" + filePath + ".pdf");
                reportData.setSystemStateBeanList(parseSystemStatusList(extras.getString("systemJson")));
                reportData.setWebRemote(true);
                // The render runs on an I/O thread and its callbacks come back on the main thread,
                // where the fragment manager may be used.
                ReportApi.generatePdf(this.context, reportData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
                    public void onComplete() {
                    }

                    // On failure only a toast is shown; no fragment is added, so the screen stays
                    // empty.
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.showToast(ReportShowBaseActivity.this.context, com.renvenix.x431.MAX3.R.string.diagnose_report_create_pdf_file_err);
                    }

                    public void onSubscribe(Disposable d) {
                        ReportShowBaseActivity.this.pdfDisposable = d;
                    }

                    // commitAllowingStateLoss is used because the render may finish after the
                    // activity has saved its state, when a plain commit would throw.
                    public void onNext(Boolean aBoolean) {
                        ReportShowBaseActivity.this.fragment = new ReportShowFragment();
                        ReportShowBaseActivity.this.getFragmentManager().beginTransaction().add(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier, ReportShowBaseActivity.this.fragment, "ReportShow").commitAllowingStateLoss();
                    }
                });
                return;
            } else if (extras.containsKey("fromSampleDS")) {
                // The extras are passed on unchanged as the fragment's arguments.
                this.fragment = new ShareSampleDSFragment();
                this.fragment.setArguments(extras);
                getFragmentManager().beginTransaction().add(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier, this.fragment, "SampleDS").commit();
                return;
            } else if (extras.containsKey("CheckDataForEP")) {
                // The emission result screen has a separate variant for devices that AppUtils
                // reports as Htt devices; both variants get the extras as arguments.
                this.fragment = AppUtils.isHttDevice(this.context) ? new EmissionCheckResultFragmentForHtt() : new EmissionCheckResultFragment();
                this.fragment.setArguments(extras);
                getFragmentManager().beginTransaction().add(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier, this.fragment, "ReportShow").commit();
                return;
            } else if (extras.containsKey("common_fragment")) {
                // Unlike the "common_url" path, this path leaves the title bar as it is.
                addFragment(extras.getString("common_fragment"), extras, false);
                return;
            } else if (extras.containsKey("report_new")) {
                // No arguments are passed, and no PDF is rendered on this path.
                this.fragment = new ReportShowFragment();
                getFragmentManager().beginTransaction().add(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier, this.fragment, "ReportShow").commit();
                return;
            } else if (isBatteryTestClient) {
                this.fragment = new BmsCheckResultFragment();
                this.fragment.setArguments(extras);
                getFragmentManager().beginTransaction().add(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier, this.fragment, "batteryReport").commit();
                return;
            } else if (!extras.containsKey("msvin")) {
                return;
            } else {
                // The current diagnosis session supplies the vehicle data; if there is none,
                // nothing is rendered and no screen is added.
                VehicleInfo2 diagnoseInfo = DiagnoseController.getInstance().getOrCreateEcuSession();
                if (diagnoseInfo != null) {
                    // ReportFactory builds the report data from the session and the full extras;
                    // the same render-then-show flow as the "systemJson" path follows.
                    ReportData reportData = ReportFactory.createReportData(this.context, diagnoseInfo, extras);
                    ReportApi.generatePdf(this.context, reportData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
                        public void onComplete() {
                        }

                        public void onError(Throwable e) {
                            e.printStackTrace();
                            ToastUtils.showToast(ReportShowBaseActivity.this.context, com.renvenix.x431.MAX3.R.string.diagnose_report_create_pdf_file_err);
                        }

                        public void onSubscribe(Disposable d) {
                            ReportShowBaseActivity.this.pdfDisposable = d;
                        }

                        public void onNext(Boolean aBoolean) {
                            ReportShowBaseActivity.this.fragment = new ReportShowFragment();
                            ReportShowBaseActivity.this.getFragmentManager().beginTransaction().add(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier, ReportShowBaseActivity.this.fragment, "ReportShow").commitAllowingStateLoss();
                        }
                    });
                    return;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Turns a JSON array of systems, each with a "system" name and a "dtcs" array, into status
     * beans. For each fault the "id", "code", "fault_description", "status" and "help" strings are
     * read, with "code" becoming the title and "fault_description" the context. A missing key or
     * malformed entry raises JSONException, which ends parsing: the systems completed before it
     * are returned and the one being read is dropped. So input whose second system lacks "dtcs"
     * yields a one-element list, and unparseable input yields an empty list, never null.
     */
    public final ArrayList<BasicSystemStatusBean> parseSystemStatusList(String json) {
        ArrayList<BasicSystemStatusBean> systemStatusBeanArrayList = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BasicSystemStatusBean basicSystemStatusBean = new BasicSystemStatusBean();
                basicSystemStatusBean.setSystemName(jsonObject.getString("system"));
                JSONArray jsonArray_sub = jsonObject.getJSONArray("dtcs");
                ArrayList<BasicFaultCodeBean> basicFaultCodeBeanArrayList = new ArrayList();
                for (int i_sub = 0; i_sub < jsonArray_sub.length(); i_sub++) {
                    JSONObject jsonObject_sub = jsonArray_sub.getJSONObject(i_sub);
                    BasicFaultCodeBean basicFaultCodeBean = new BasicFaultCodeBean();
                    basicFaultCodeBean.setId(jsonObject_sub.getString("id"));
                    basicFaultCodeBean.setTitle(jsonObject_sub.getString("code"));
                    basicFaultCodeBean.setContext(jsonObject_sub.getString("fault_description"));
                    basicFaultCodeBean.setStatus(jsonObject_sub.getString("status"));
                    basicFaultCodeBean.setHelp(jsonObject_sub.getString("help"));
                    basicFaultCodeBeanArrayList.add(basicFaultCodeBean);
                    // The list is set inside the loop, so a system with an empty "dtcs" array is
                    // added without a fault list being set on it.
                    basicSystemStatusBean.setSystemFaultCodeBean(basicFaultCodeBeanArrayList);
                }
                systemStatusBeanArrayList.add(basicSystemStatusBean);
            }
            return systemStatusBeanArrayList;
        } catch (JSONException e) {
            e.printStackTrace();
            return systemStatusBeanArrayList;
        }
    }

    @Override
    public void onDestroy() {
        // Disposing stops a render that has not finished from delivering its result, so no
        // fragment is added to a destroyed activity; disposing a finished render has no effect.
        if (this.pdfDisposable != null) {
            this.pdfDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean isRestoreEnabled() {
        return true;
    }

    @Override
    public void onProgress(long progress) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listener is asked first, and the default handling runs only when the listener is
        // absent or returns false; a listener that consumes Back therefore keeps the activity
        // open.
        return (this.keyHandler != null && this.keyHandler.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }
}
