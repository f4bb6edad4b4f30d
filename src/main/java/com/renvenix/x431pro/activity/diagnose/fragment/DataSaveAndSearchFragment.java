/*
 * Hosts a diagnostic data screen that works in one of two modes, chosen by
 * dataFileManager.isSaveMode(subType). In save mode a single page collects condition values, a
 * hidden file name and a remark, then copies the diagnosed file or string into a local record and
 * uploads it. In search mode a ViewPager shows a local tab, an online tab and, when ECU data is
 * enabled, a third tab of the user's own records. Each tab's condition inputs are gathered into
 * the shared conditionList by collectAndQuery, which runs the matching local, online or ECU query;
 * the results land in a per-tab list and adapter. A shared Handler ends pull-to-refresh
 * animations, and the bottom buttons describe, open or upload the selected record.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicSaveAndQueryWithConditionBean;
import com.renvenix.im.fragment.WebViewFragment;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MineModelActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.ListDropDownEditText;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.core.diag.feature.ui.callback.ActionCallback;
import common.base.app.activity.diagnose.callback.ActivityCallback;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.core.pro.activity.upgrade.adapter.SerialPortAdapter;
import app.ui.dialog.VinInputDialog;
import app.data.transfer.DataFileManager;
import app.data.transfer.DataListAdapter;
import app.data.transfer.DataStoreManager;
import app.data.transfer.DiagnoseDataItem;
import app.data.transfer.EcuDataItem;
import app.data.transfer.EcuDataService;
import app.data.transfer.OnlineDataRepository;
import app.data.transfer.ResultBean;
import app.config.PermissionUtils;
import app.ui.dialog.DialogUtils;
import app.core.pro.widget.refresh.PullToRefreshView;
import app.util.AppUtils;
import core.base.app.util.LengthInputFilter;
import app.core.diag.common.MessageDialog;
import app.util.NetworkUtils;
import app.diagnose.session.DiagnoseController;
import app.core.main.util.FileUtils;
import app.core.base.util.OnResultCallback;
import app.util.StringUtils;
import app.core.data.model.VehicleInfo2;
import app.core.ui.util.DensityUtils;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Lifecycle order matters: onAttach unpacks the ConditionData bean, onCreateFragmentView inflates
 * the pager and tab strip, and onActivityCreated creates the managers and then calls setupViews.
 * setupViews needs inflater, dataFileManager, viewPager and tabStrip from those earlier steps, so
 * it must not be moved ahead of them.
 */
public class DataSaveAndSearchFragment extends BaseDiagnoseFragment implements ViewPager.OnPageChangeListener, ActivityCallback {
    /**
     * Bit values for a condition's conditionAtt. buildConditionViews tests the same values as the
     * literals 1, 2, 4, 8 and 16, so an attribute of 9 means a required read-only drop-down.
     */
    public final int attrDropDown = 1;
    public final int attrInput = 2;
    public final int attrEditable = 4;
    public final int attrRequired = 8;
    public final int attrDisabled = 16;
    /**
     * Input views whose text becomes conditions. In save mode saveViews holds the form fields,
     * including the file-name and remark inputs; in search mode it holds the local tab's condition
     * inputs. onlineViews holds the online tab's inputs.
     */
    public ArrayList<View> saveViews = new ArrayList();
    public ArrayList<View> onlineViews = new ArrayList();
    public ArrayList<View> searchViews = new ArrayList();
    /**
     * Both are copied from the ConditionData bean in onAttach. subType selects save or search mode
     * through dataFileManager.isSaveMode, and dataType selects file or string storage through
     * isFileType.
     */
    public int subType = 1;
    public int dataType = 1;
    /**
     * Sentinel tag ids for the file-name and remark inputs. collectAndQuery keeps both out of
     * conditionList, and saveLocalData handles them apart from ordinary condition fields.
     */
    public final int FILE_NAME_TAG = -10000;
    public final int REMARK_TAG = -20000;
    /**
     * Payload taken from the bean. In file mode it is treated as a path, and its name and
     * extension feed the saved file name. onAttach turns null into an empty string.
     */
    public String dataInfo = "";
    public int functionType;
    public Bundle argBundle;
    public BasicSaveAndQueryWithConditionBean conditionData;
    /**
     * Name part cut from dataInfo in setupViews. It is used only in file mode, as the prefix of
     * the saved file names.
     */
    public String customFileName = "";
    /**
     * Taken from the ECU session in onActivityCreated and, in search mode, replaced by the bean's
     * soft ID when that is present. It keys every local and online query and the save directory.
     */
    public String packageId;
    public PullToRefreshListView localListView;
    public PullToRefreshListView onlineListView;
    public PullToRefreshListView searchListView;
    public DataListAdapter localAdapter;
    public DataListAdapter onlineAdapter;
    public DataListAdapter searchAdapter;
    /**
     * Created in onActivityCreated. They serve online queries, downloads and uploads
     * (onlineRepository) and local file queries, copies and opening (dataFileManager).
     */
    public OnlineDataRepository onlineRepository;
    public DataFileManager dataFileManager;
    public Button localSearchButton;
    public ClearEditText localSearchInput;
    public Button onlineSearchButton;
    public ClearEditText onlineSearchInput;
    public Button searchButton;
    public ClearEditText searchInput;
    /**
     * Created only when canUseOnline is true, so any path that reaches it must sit behind that
     * flag or on the third tab, which is built under the same condition.
     */
    public EcuDataService ecuDataService;
    public LinearLayout localAll;
    public LinearLayout localLeft;
    public LinearLayout localRight;
    public LinearLayout onlineLeft;
    public LinearLayout onlineRight;
    public LinearLayout searchLeft;
    public LinearLayout searchRight;
    /**
     * Template record that saveLocalData completes and stores. Its session fields are filled once
     * in onActivityCreated, so repeated saves on this screen reuse and overwrite the same object.
     */
    public DiagnoseDataItem currentDataItem;
    public PagerSlidingTabStrip tabStrip;
    public MessageDialog messageDialog;
    /**
     * Placeholder text of the form ---Select--- that unselected drop-downs show as a hint;
     * isPlaceholderOrEmpty treats text equal to it as empty.
     */
    public String selectHint;
    public ViewPager viewPager = null;
    public SerialPortAdapter pagerAdapter;
    public LayoutInflater inflater;
    /**
     * Condition definitions for the local or save page and for the online page, taken from the
     * bean; buildConditionViews turns each entry into one input row.
     */
    public ArrayList<BasicSaveAndQueryWithConditionBean.BasicConditionBean> localConditions = new ArrayList();
    public ArrayList<BasicSaveAndQueryWithConditionBean.BasicConditionBean> onlineConditions = new ArrayList();
    /**
     * Shared query conditions, rebuilt by collectAndQuery on every search and read by
     * queryLocalData and queryOnlineData. It is cleared first, so values from another tab never
     * carry over.
     */
    public ArrayList<EcuDataItem> conditionList = new ArrayList();
    /**
     * Index of the visible pager page (0 local, 1 online, 2 ECU records), set in onPageSelected;
     * queries, watchers and bottom-button actions branch on it.
     */
    public int currentTab = 0;
    /**
     * One-based page numbers, for the online tab and for the ECU records tab respectively. After
     * each non-empty result they become size / PAGE_SIZE + 1; 120 accumulated items give page 3
     * for the next pull-up.
     */
    public int onlinePage = 1;
    public int localPage = 1;
    public final int PAGE_SIZE = 50;
    public String helpText = "";
    /**
     * True while a pull-down refresh is running, which tells the result callback to replace the
     * list instead of adding to it. refreshingOnline serves the online tab and refreshingLocal the
     * ECU records tab, and each callback resets its flag to false.
     */
    public boolean refreshingOnline = false;
    public boolean refreshingLocal = false;
    /**
     * Read from GDApplication in onActivityCreated. When true, the right-hand condition columns
     * are hidden and every row is stacked in the left column.
     */
    public boolean isPadLayout = false;
    /**
     * Message codes for refreshHandler. Callers pass the literals: 17 ends the online list's
     * refresh and 18 ends the ECU records list's refresh, whatever the field names say.
     */
    public final int MSG_LOCAL_QUERY = 17;
    public final int MSG_ONLINE_QUERY = 18;
    public final boolean isDemoMode = false;
    /**
     * Only stops pull-to-refresh spinners, on the main thread. The null checks cover a delayed
     * message arriving before that list exists, for example code 18 when ECU data is disabled and
     * the third tab was never built.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                    if (null == DataSaveAndSearchFragment.this.onlineListView) {
                        return;
                    }
                    DataSaveAndSearchFragment.this.onlineListView.onRefreshComplete();
                    break;
                case 18:
                    if (null == DataSaveAndSearchFragment.this.searchListView) {
                        return;
                    }
                    DataSaveAndSearchFragment.this.searchListView.onRefreshComplete();
                    break;
            }
        }
    };
    public LinearLayout.LayoutParams weightOneParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
    public LinearLayout.LayoutParams weightThreeParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3.0f);
    /**
     * Full width and 160 dp tall; setupViews applies it to the remark row in save mode.
     */
    public LinearLayout.LayoutParams fixedHeightParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(160.0f), 1.0f);
    /**
     * One-shot flags that limit the automatic query registered in onPageSelected to the first
     * qualifying callback for tabs 1 and 2.
     */
    public boolean onlineViewsPending = true;
    public boolean searchViewsPending = true;
    /**
     * Latest full result set per tab. filterByInput narrows only the adapter and leaves these
     * lists untouched, so clearing the filter text can restore every row.
     */
    public ArrayList<DiagnoseDataItem> firstTabResults = new ArrayList<>();
    public ArrayList<DiagnoseDataItem> secondTabResults = new ArrayList<>();
    public ArrayList<DiagnoseDataItem> thirdTabResults = new ArrayList<>();
    /**
     * Set from GDApplication.isEcuDataEnabled in onAttach. When false, ecuDataService is never
     * created and the third tab and its title are left out.
     */
    public boolean canUseOnline = false;
    public final int optionId1 = 1;
    public final int optionId2 = 2;
    public final int optionId3 = 3;
    public final int optionId4 = 4;
    public final int optionId5 = 5;
    public final int optionId6 = 6;
    public final int optionId7 = 7;
    public final int optionId8 = 8;
    /**
     * Handles ECU data replies, but only for requestCode 2, which queryEcuDataPage sends. The
     * isAdded check drops replies that arrive after the fragment has left its activity, because
     * the toast and the context would then be invalid.
     */
    public EcuDataService.EcuDataCallback ecuDataCallback = new EcuDataService.EcuDataCallback() {
        @Override
        public void onResult(int requestCode, boolean success, String message) {
            if (!DataSaveAndSearchFragment.this.isAdded()) {
                return;
            }
            if (requestCode == 2) {
                if (success) {
                    try {
                        // Read before parsing, so the filter flag passed to setData and the filter
                        // applied afterwards use the same text.
                        String input = DataSaveAndSearchFragment.this.searchInput.getText().toString().trim();
                        ResultBean<DiagnoseDataItem> result = new Gson().fromJson(message, ResultBean.class);
                        DialogUtils.dismissProgressDialog(DataSaveAndSearchFragment.this.mContext);
                        // Code 800 only triggers a toast; any data in that reply is still
                        // processed below.
                        if (result != null && result.getCode() == 800) {
                            ToastUtils.showToast(DataSaveAndSearchFragment.this.mContext, R.string.onlineprograming_tip_need_buy_no_mall);
                        }
                        // Ends the ECU list's spinner whether or not data came back.
                        DataSaveAndSearchFragment.this.refreshHandler.sendEmptyMessage(18);
                        if (result != null && null != result.getData() && result.getData().size() > 0) {
                            // A pull-down replaces the list; a pull-up or a button search passes
                            // the rows to setData together with a flag that says whether filter
                            // text is present.
                            if (DataSaveAndSearchFragment.this.refreshingLocal) {
                                DataSaveAndSearchFragment.this.searchAdapter.replaceData((ArrayList) result.getData());
                            } else {
                                DataSaveAndSearchFragment.this.searchAdapter.setData((ArrayList) result.getData(), !TextUtils.isEmpty(input));
                            }
                            DataSaveAndSearchFragment.this.thirdTabResults = DataSaveAndSearchFragment.this.searchAdapter.getItems();
                            // Example: 75 accumulated items give 75 / 50 + 1 = 2, so the next
                            // pull-up requests page 2.
                            DataSaveAndSearchFragment.this.localPage = (DataSaveAndSearchFragment.this.thirdTabResults.size() / 50) + 1;
                            Logger.info("datasave", "我的数据在线查询结果个数:" + DataSaveAndSearchFragment.this.thirdTabResults.size());
                            Logger.info("datasave", "我的数据在线查询结果当前页:" + DataSaveAndSearchFragment.this.localPage);
                            // Reapplies the filter text so newly loaded rows obey what the user
                            // already typed.
                            if (!TextUtils.isEmpty(input) && DataSaveAndSearchFragment.this.thirdTabResults.size() > 0) {
                                DataSaveAndSearchFragment.this.filterByInput(input, DataSaveAndSearchFragment.this.thirdTabResults, DataSaveAndSearchFragment.this.searchAdapter);
                            }
                        }
                        // Cleared even for an empty reply, so the next pull-up is treated as an
                        // append.
                        DataSaveAndSearchFragment.this.refreshingLocal = false;
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On failure only the dialog, the spinner and the refresh flag are reset; the
                    // list keeps its old rows.
                    DialogUtils.dismissProgressDialog(DataSaveAndSearchFragment.this.mContext);
                    DataSaveAndSearchFragment.this.refreshHandler.sendEmptyMessage(18);
                    DataSaveAndSearchFragment.this.refreshingLocal = false;
                }
            }
        }
    };

    /**
     * Set as the view tag of each input, so collectAndQuery and saveLocalData can map text back to
     * its condition sn (tagId), its title for error toasts, and whether it is required.
     */
    public class ConditionTag {
        public int tagId;
        public String title = "";
        public boolean required = false;

        public int getTagId() {
            return this.tagId;
        }

        public String getTitle() {
            return this.title;
        }

        public void setTagId(int tagId) {
            this.tagId = tagId;
        }

        public void setRequired(boolean required) {
            this.required = required;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Added only in search mode. On each edit it looks up values that match the typed text for
     * condition sn and offers them in the drop-down list.
     */
    public class ConditionWatcher implements TextWatcher {
        public int sn;
        public ListDropDownEditText editText;

        public ConditionWatcher(int sn, ListDropDownEditText editText) {
            this.sn = sn;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only drop-down inputs get suggestions; the plain input's watcher is built with null
            // and does nothing.
            if (this.editText != null) {
                String input = s.toString().trim();
                // Empty text only removes the arrow icon; no query is made.
                if (TextUtils.isEmpty(input)) {
                    this.editText.setCompoundDrawables(null, null, null, null);
                } else if (DataSaveAndSearchFragment.this.currentTab == 0) {
                    DataSaveAndSearchFragment.this.dataFileManager.queryByField(DataSaveAndSearchFragment.this.packageId, DataSaveAndSearchFragment.this.functionType, this.sn, input, new DataFileManager.DataCallback() {
                        @Override
                        public void onData(Object data) {
                            ArrayList strings = (ArrayList) data;
                            ConditionWatcher.this.editText.updateList(strings);
                            // The down arrow is shown only when there are suggestions. setBounds
                            // is required because setCompoundDrawables draws a drawable at its
                            // bounds, not at its intrinsic size.
                            if (strings.size() > 0) {
                                Drawable drawableRight = DataSaveAndSearchFragment.this.mContext.getResources().getDrawable(com.launch.core.R.drawable.matco_arrow_down);
                                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                                ConditionWatcher.this.editText.setCompoundDrawables(null, null, drawableRight, null);
                            } else {
                                ConditionWatcher.this.editText.setCompoundDrawables(null, null, null, null);
                            }
                            // Reruns the local search without error toasts, so the results follow
                            // the typed value; if a required field is still empty the search just
                            // stops.
                            DataSaveAndSearchFragment.this.collectAndQuery(DataSaveAndSearchFragment.this.saveViews, false);
                        }
                    });
                } else {
                    // On any other tab a one-field condition list is built here, separate from the
                    // shared conditionList, so suggestions depend only on this input.
                    final ArrayList<EcuDataItem> conditionList = new ArrayList<>();
                    EcuDataItem dataItem = new EcuDataItem();
                    dataItem.setLabel(input);
                    dataItem.setIndex(this.sn);
                    conditionList.add(dataItem);
                    // Always requests page 1 with a page size of 50, so suggestions come from at
                    // most the first 50 matching records.
                    DataSaveAndSearchFragment.this.onlineRepository.queryOnline(DataSaveAndSearchFragment.this.getActivity(), DataSaveAndSearchFragment.this.packageId, DataSaveAndSearchFragment.this.functionType, 1, 50, conditionList, new OnlineDataRepository.OnQueryCallback() {
                        @Override
                        public void onQueryResult(ResultBean result) {
                            if (!DataSaveAndSearchFragment.this.isAdded()) {
                                return;
                            }
                            // Unlike the other code-800 toasts, this one adds an N800 prefix to
                            // the message.
                            if (result != null && result.getCode() == 800) {
                                ToastUtils.showToast(DataSaveAndSearchFragment.this.mContext, "N800\n" + DataSaveAndSearchFragment.this.mContext.getString(R.string.onlineprograming_tip_need_buy_no_mall));
                            }
                            // Collects the distinct values of field sn from the returned records
                            // in first-seen order; records with A, B, A yield [A, B].
                            ArrayList<String> filterConditionList = new ArrayList<>();
                            if (null != result && null != result.getData() && result.getData().size() > 0) {
                                Iterator it = result.getData().iterator();
                                while (it.hasNext()) {
                                    DiagnoseDataItem resultItem = (DiagnoseDataItem) it.next();
                                    if (!filterConditionList.contains(resultItem.getConditionInfo(ConditionWatcher.this.sn))) {
                                        filterConditionList.add(resultItem.getConditionInfo(ConditionWatcher.this.sn));
                                    }
                                }
                                ConditionWatcher.this.editText.updateList(filterConditionList);
                                if (filterConditionList.size() > 0) {
                                    Drawable drawableRight = DataSaveAndSearchFragment.this.mContext.getResources().getDrawable(com.launch.core.R.drawable.matco_arrow_down);
                                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                                    ConditionWatcher.this.editText.setCompoundDrawables(null, null, drawableRight, null);
                                    return;
                                }
                                ConditionWatcher.this.editText.setCompoundDrawables(null, null, null, null);
                                return;
                            }
                            // With no data the suggestion list is emptied and the arrow hidden.
                            ConditionWatcher.this.editText.updateList(filterConditionList);
                            ConditionWatcher.this.editText.setCompoundDrawables(null, null, null, null);
                        }
                    });
                }
            }
        }
    }

    public DataSaveAndSearchFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read here, before onActivityCreated, because that method creates ecuDataService
        // depending on this flag.
        this.canUseOnline = GDApplication.isEcuDataEnabled();
        DiagnoseSession.getInstance().bindActivity(getActivity(), false);
        this.selectHint = "---" + getString(R.string.btn_select) + "---";
        this.argBundle = getArguments();
        if (this.argBundle == null) {
            this.argBundle = getBundle();
        }
        this.conditionData = (BasicSaveAndQueryWithConditionBean) this.argBundle.getSerializable("ConditionData");
        this.subType = this.conditionData.getSubType();
        this.dataType = this.conditionData.getDataType();
        this.dataInfo = this.conditionData.getDataInfo();
        this.helpText = this.conditionData.getHelp();
        this.functionType = this.conditionData.getFunctionType();
        // Normalises a missing payload, so later substring and length calls work on a string.
        if (this.dataInfo == null) {
            this.dataInfo = "";
        }
        this.localConditions = this.conditionData.getArrCondition();
        this.onlineConditions = this.conditionData.getArrOnlineCondition();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDiagnoseSession() != null) {
            getDiagnoseSession().registerActivityCallback(this);
        }
        if (this.canUseOnline) {
            // Only with ECU data enabled; every later use of ecuDataService sits on a path
            // reachable only under this flag.
            this.ecuDataService = new EcuDataService(this.mContext, this.ecuDataCallback);
        }
        this.isPadLayout = GDApplication.isPadLayout();
        this.inflater = LayoutInflater.from(this.mContext);
        this.onlineRepository = new OnlineDataRepository(this.mContext);
        this.dataFileManager = new DataFileManager(this.mContext, getDiagnoseSession());
        this.messageDialog = new MessageDialog(getActivity());
        setTitle(this.conditionData.getTitle());
        int titleID = R.string.upload_data;
        Logger.error("datasave", "存储数据信息 类型:" + this.dataType + "   类型1：字符串存储 2：文件存储  信息:" + this.dataInfo);
        VehicleInfo2 ecuSession = DiagnoseController.getInstance().getOrCreateEcuSession();
        this.packageId = ecuSession.getPackageId();
        // Save mode gets upload and confirm buttons. Search mode gets help, add-friend-data and
        // confirm, and prefers the soft ID from the diagnosis as packageId.
        if (this.dataFileManager.isSaveMode(this.subType)) {
            initBottomView(new String[0], R.string.upload_data, R.string.btn_confirm);
        } else {
            titleID = R.string.add_friend_data;
            if (!TextUtils.isEmpty(this.conditionData.getSoftID())) {
                this.packageId = this.conditionData.getSoftID();
                Logger.error("datasave", "从诊断信息获取的软件包ID:" + this.packageId);
            }
            initBottomView(new String[0], R.string.btn_help, titleID, R.string.btn_confirm);
        }
        // Passes false here, as onPageSelected does for tabs 0 and 1; only tab 2 passes true for
        // the add-friend-data button.
        resetBottomRightVisibilityByText(getString(titleID), false);
        // Template filled from the ECU session. saveLocalData later adds the conditions, remark,
        // creation time and final name, then stores and uploads it.
        this.currentDataItem = new DiagnoseDataItem();
        this.currentDataItem.setPackage_id(this.packageId);
        this.currentDataItem.setSerial_number(ecuSession.getSerialNo());
        this.currentDataItem.setVin(ecuSession.getVin());
        this.currentDataItem.setBrand(ecuSession.getCar_series());
        this.currentDataItem.setModel(ecuSession.getModel());
        this.currentDataItem.setYear(ecuSession.getYear());
        this.currentDataItem.setData_type("" + this.dataType);
        this.currentDataItem.setData_info(this.dataInfo);
        this.currentDataItem.setFunction_type("" + this.functionType);
        setupViews();
        resetRightEnable(PRINT_BUTTON, false);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_tab_viewpager, container, false);
        this.viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        this.tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        this.tabStrip.setCustomize(1);
        this.tabStrip.setShouldExpand(false);
        this.tabStrip.setOnPageChangeListener(this);
        this.tabStrip.selectTab(0);
        this.tabStrip.setIndicatorHeight(0);
        this.tabStrip.setIsdividerPaddingShow(false);
        int tabStripTextSizeSp = DensityUtils.pxToSp(getActivity(), getResources().getDimension(R.dimen.textsize_large_M));
        this.tabStrip.setTextSize(tabStripTextSizeSp);
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Inflates one row per condition and tags both of its inputs with a ConditionTag. The
     * conditionAtt bits choose which input is shown and how it behaves. The visible input is
     * appended to views for later reading, and the row views are returned for layout. A null
     * condition list yields no rows.
     */
    public final ArrayList<View> buildConditionViews(ArrayList<View> views, ArrayList<BasicSaveAndQueryWithConditionBean.BasicConditionBean> conditions) {
        ArrayList<View> result = new ArrayList<>();
        if (conditions != null) {
            for (int i = 0; i < conditions.size(); i++) {
                View view = this.inflater.inflate(R.layout.layout_condition_data_item_view, null);
                result.add(view);
                ConditionTag tag = new ConditionTag();
                BasicSaveAndQueryWithConditionBean.BasicConditionBean data = conditions.get(i);
                String title = data.getTitle();
                tag.setTagId(data.getSn());
                tag.setTitle(data.getTitle());
                ListDropDownEditText editText = (ListDropDownEditText) view.findViewById(R.id.drop_down_edit);
                editText.setView(editText);
                editText.setTag(tag);
                ClearEditText clearEditText = (ClearEditText) view.findViewById(R.id.edit_text);
                clearEditText.setTag(tag);
                TextView textView = (TextView) view.findViewById(R.id.tv_condition_title);
                String strDefault = TextUtils.isEmpty(data.getStrDefault()) ? "" : data.getStrDefault();
                // Length limit: the longest of the listed items and the default, raised to at
                // least 30, otherwise increased by 10. Items of up to 12 characters give 30; a
                // 35-character default gives 45.
                int maxLength = 0;
                if (data.getArrItem() != null) {
                    Iterator it = data.getArrItem().iterator();
                    while (it.hasNext()) {
                        String item = (String) it.next();
                        if (item.length() > maxLength) {
                            maxLength = item.length();
                        }
                    }
                }
                if (!TextUtils.isEmpty(strDefault) && strDefault.length() > maxLength) {
                    maxLength = strDefault.length();
                }
                if (maxLength < 30) {
                    maxLength = 30;
                } else {
                    maxLength += 10;
                }
                editText.setFilters(createLengthFilters(maxLength));
                clearEditText.setFilters(createLengthFilters(maxLength));
                int conditionAtt = data.getConditionAtt();
                // Checked in the order 1, 2, 4, so attribute 3 gives a read-only drop-down and the
                // text bit is ignored.
                if ((conditionAtt & 1) == 1) {
                    clearEditText.setVisibility(View.GONE);
                    editText.setVisibility(View.VISIBLE);
                    editText.setEnableEdit(false);
                    // With items, the default is preselected or the select hint is shown; without
                    // items, the default is simply set as text.
                    if (data.getArrItem() != null && data.getArrItem().size() > 0) {
                        editText.setList(data.getArrItem());
                        if (!TextUtils.isEmpty(strDefault)) {
                            editText.setText(strDefault);
                        } else {
                            editText.setHint(this.selectHint);
                        }
                    } else {
                        editText.setText(strDefault);
                    }
                } else if ((conditionAtt & 2) == 2) {
                    editText.setVisibility(View.GONE);
                    clearEditText.setVisibility(View.VISIBLE);
                    clearEditText.setText(strDefault);
                } else if ((conditionAtt & 4) == 4) {
                    clearEditText.setVisibility(View.GONE);
                    editText.setVisibility(View.VISIBLE);
                    editText.setEnableEdit(true);
                    if (data.getArrItem() != null && data.getArrItem().size() > 0) {
                        editText.setList(data.getArrItem());
                        if (!TextUtils.isEmpty(strDefault)) {
                            editText.setText(strDefault);
                        } else {
                            editText.setHint(this.selectHint);
                        }
                    } else {
                        editText.setText(strDefault);
                    }
                }
                // Required bit: the title gets an asterisk and turns red, and the tag is marked,
                // which collectAndQuery and saveLocalData then enforce.
                if ((conditionAtt & 8) == 8) {
                    title = "*" + title;
                    textView.setTextColor(this.mContext.getResources().getColor(R.color.red_500));
                    tag.setRequired(true);
                }
                // Disabled bit: both inputs are locked and the clear icon hidden, so the default
                // value stays fixed.
                if ((conditionAtt & 16) == 16) {
                    clearEditText.setEnabled(false);
                    clearEditText.setClearIconVisible(false);
                    editText.setEnableEdit(false);
                }
                // Evaluated after the attribute steps, so the list holds the input the user
                // actually sees.
                views.add(editText.getVisibility() == View.VISIBLE ? editText : clearEditText);
                textView.setText(title);
                // Suggestion watchers are added only in search mode; save-form inputs get none.
                if (!this.dataFileManager.isSaveMode(this.subType)) {
                    editText.addTextChangedListener(new ConditionWatcher(data.getSn(), editText));
                    clearEditText.addTextChangedListener(new ConditionWatcher(data.getSn(), null));
                }
            }
        }
        return result;
    }

    /**
     * Wraps a single LengthInputFilter with the given limit. Passing this array to setFilters
     * replaces any filters the input already had.
     */
    public final InputFilter[] createLengthFilters(int maxLength) {
        InputFilter[] filters = new InputFilter[1];
        LengthInputFilter inputFilter = new LengthInputFilter(this.mContext, maxLength, "");
        filters[0] = inputFilter;
        return filters;
    }

    /**
     * Queries stored records for packageId and functionType with the current conditionList. The
     * callback replaces the first tab's list, reapplies any filter text, and shows a not-found
     * toast when nothing matched. No page number or spinner is involved.
     */
    public final void queryLocalData() {
        this.dataFileManager.query(this.packageId, this.functionType, this.conditionList, new DataFileManager.DataCallback() {
            @Override
            public void onData(Object data) {
                DataSaveAndSearchFragment.this.firstTabResults = (ArrayList) data;
                DataSaveAndSearchFragment.this.localAdapter.replaceData(DataSaveAndSearchFragment.this.firstTabResults);
                Logger.info("datasave", "查询结果:" + DataSaveAndSearchFragment.this.firstTabResults.size());
                String input = DataSaveAndSearchFragment.this.localSearchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(input) && DataSaveAndSearchFragment.this.firstTabResults.size() > 0) {
                    DataSaveAndSearchFragment.this.filterByInput(input, DataSaveAndSearchFragment.this.firstTabResults, DataSaveAndSearchFragment.this.localAdapter);
                }
                if (DataSaveAndSearchFragment.this.firstTabResults.size() == 0) {
                    ToastUtils.showToast(DataSaveAndSearchFragment.this.mContext, R.string.not_found_condition_value_tip);
                }
            }
        });
    }

    /**
     * Requests one page of 50 ECU records with request code 2, which ecuDataCallback handles. The
     * two empty strings are passed as given, and conditionList is not sent. When offline,
     * checkNetworkAndRetry stops the third tab's spinner and no request is made.
     */
    public final void queryEcuDataPage() {
        if (!checkNetworkAndRetry(18)) {
            return;
        }
        this.ecuDataService.queryEcuData("", "", this.localPage, 50, 2);
    }

    /**
     * Queries online records at page onlinePage with a page size of 50 and the current
     * conditionList. The input is captured now, so the callback filters with the text that was
     * present when the query started.
     */
    public final void queryOnlineData() {
        if (!checkNetworkAndRetry(17)) {
            return;
        }
        final String input = this.onlineSearchInput.getText().toString().trim();
        this.onlineRepository.queryOnline(getActivity(), this.packageId, this.functionType, this.onlinePage, 50, this.conditionList, new OnlineDataRepository.OnQueryCallback() {
            @Override
            public void onQueryResult(ResultBean result) {
                if (!DataSaveAndSearchFragment.this.isAdded()) {
                    return;
                }
                // The progress dialog is dismissed before any other handling, so even an error
                // reply clears it.
                DialogUtils.dismissProgressDialog(DataSaveAndSearchFragment.this.mContext);
                if (result != null && result.getCode() == 800) {
                    ToastUtils.showToast(DataSaveAndSearchFragment.this.mContext, R.string.onlineprograming_tip_need_buy_no_mall);
                }
                // Ends the online list's spinner for every reply.
                DataSaveAndSearchFragment.this.refreshHandler.sendEmptyMessage(17);
                // Empty or failed replies leave the list unchanged; only refreshingOnline is
                // reset.
                if (result != null && null != result.getData() && result.getData().size() > 0) {
                    if (DataSaveAndSearchFragment.this.refreshingOnline) {
                        DataSaveAndSearchFragment.this.onlineAdapter.replaceData(result.getData());
                    } else {
                        DataSaveAndSearchFragment.this.onlineAdapter.setData(result.getData(), !TextUtils.isEmpty(input));
                    }

                    DataSaveAndSearchFragment.this.secondTabResults = DataSaveAndSearchFragment.this.onlineAdapter.getItems();
                    // Page from the accumulated size: 50 items give 2 and 49 give 1, so a short
                    // page is requested again on the next pull-up.
                    DataSaveAndSearchFragment.this.onlinePage = (DataSaveAndSearchFragment.this.secondTabResults.size() / 50) + 1;
                    Logger.info("datasave", "没有输入数据在线查询结果:" + DataSaveAndSearchFragment.this.secondTabResults.size());
                    if (!TextUtils.isEmpty(input) && DataSaveAndSearchFragment.this.secondTabResults.size() > 0) {
                        DataSaveAndSearchFragment.this.filterByInput(input, DataSaveAndSearchFragment.this.secondTabResults, DataSaveAndSearchFragment.this.onlineAdapter);
                    }
                }
                DataSaveAndSearchFragment.this.refreshingOnline = false;
            }
        });
    }

    /**
     * Opens the first checked item in the current tab's adapter. Toasts report an unchecked list
     * or an empty one.
     */
    public final void openSelectedData() {
        DataListAdapter adapter;
        if (this.currentTab == 0) {
            adapter = this.localAdapter;
        } else {
            adapter = this.onlineAdapter;
        }
        adapter.getItems();
        if (this.currentTab == 0) {
            adapter = this.localAdapter;
        } else if (this.currentTab == 1) {
            adapter = this.onlineAdapter;
        } else {
            adapter = this.searchAdapter;
        }
        ArrayList<DiagnoseDataItem> selectedResults = adapter.getItems();
        if (selectedResults != null && selectedResults.size() > 0) {
            Iterator it = selectedResults.iterator();
            DiagnoseDataItem diagnoseDataItem = null;
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                DiagnoseDataItem dataItem = (DiagnoseDataItem) it.next();
                if (dataItem.isCheck()) {
                    diagnoseDataItem = dataItem;
                    break;
                }
            }
            if (diagnoseDataItem != null) {
                // Tab 0 saves the record again before opening it.
                if (this.currentTab == 0) {
                    DataStoreManager.getInstance(this.mContext).save(diagnoseDataItem);
                    // Non-command items hold their content in data_info and open it directly;
                    // command files must already exist at their local copy path.
                    if (!diagnoseDataItem.isCmdFile()) {
                        this.dataFileManager.openFile(diagnoseDataItem.getData_info());
                        return;
                    } else if (new File(diagnoseDataItem.getDataInfoFilePath(true)).exists()) {
                        this.dataFileManager.openFile(diagnoseDataItem.getDataInfoFilePath(true));
                        return;
                    } else {
                        ToastUtils.showToast(this.mContext, R.string.onlineprograming_tip_filenull_downfail);
                        return;
                    }
                } else if (this.currentTab == 1) {
                    // Online command files are downloaded first. When ECU data is enabled the
                    // download is also copied to the ECU record path, so the third tab can later
                    // open it without downloading.
                    if (diagnoseDataItem.isCmdFile()) {
                        final DiagnoseDataItem finalDiItem = diagnoseDataItem;
                        this.onlineRepository.downloadFile(diagnoseDataItem.getDown_load_url(), diagnoseDataItem.getData_info(), new OnlineDataRepository.OnDownloadCallback() {
                            @Override
                            public void onDownloaded(String targetPath) {
                                // An empty target path means the download failed, and only a toast
                                // is shown.
                                if (!TextUtils.isEmpty(targetPath)) {
                                    if (DataSaveAndSearchFragment.this.canUseOnline) {
                                        DataSaveAndSearchFragment.this.dataFileManager.copyFile(targetPath, DataSaveAndSearchFragment.this.ecuDataService.getRecordFilePath(finalDiItem));
                                    }
                                    DataSaveAndSearchFragment.this.dataFileManager.openFile(targetPath);
                                    return;
                                }
                                ToastUtils.showToast(DataSaveAndSearchFragment.this.mContext, R.string.down_state_3);
                            }
                        });
                        return;
                    } else {
                        this.dataFileManager.openFile(diagnoseDataItem.getData_info());
                        return;
                    }
                } else if (diagnoseDataItem.isCmdFile()) {
                    final String id = diagnoseDataItem.getId();
                    if (diagnoseDataItem.isDownLoad()) {
                        this.dataFileManager.openFile(this.ecuDataService.getRecordFilePath(diagnoseDataItem));
                        this.ecuDataService.uploadEcuDataDownloadRecord(id, System.currentTimeMillis() / 1000, 5);
                        return;
                    }
                    this.ecuDataService.download(diagnoseDataItem.getDown_load_url(), this.ecuDataService.getRecordFilePath(diagnoseDataItem), new OnResultCallback() {
                        @Override
                        public void onResult(int resultCode, Object obj) {
                            // resultCode 0 is success, with the saved path in obj; any other code
                            // only shows a toast.
                            if (resultCode == 0) {
                                String recordFilePath = (String) obj;
                                DataSaveAndSearchFragment.this.dataFileManager.openFile(recordFilePath);
                                DataSaveAndSearchFragment.this.ecuDataService.uploadEcuDataDownloadRecord(id, System.currentTimeMillis() / 1000, 5);
                                return;
                            }
                            ToastUtils.showToast(DataSaveAndSearchFragment.this.mContext, R.string.down_state_3);
                        }
                    });
                    return;
                } else {
                    this.dataFileManager.openFile(diagnoseDataItem.getData_info());
                    return;
                }
            }
            ToastUtils.showToast(this.mContext, R.string.common_unselect_any);
            return;
        }
        ToastUtils.showToast(this.mContext, R.string.not_found_condition_value_tip);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Stops unless the user is logged in and the login permission check passes. It then opens
     * MineModelActivity hosting a WebViewFragment at the configured add-friend-data address, or
     * its built-in default, with the login parameters appended.
     */
    public final void openAddFriendData() {
        if (!PermissionUtils.isLoggedIn(this.mContext)) {
            return;
        }
        if (!PermissionUtils.hasPermission(this.mContext, PermissionUtils.TIP_LOGIN)) {
            return;
        }
        String baseUrl = NetworkUtils.getUrl(this.mContext, "hd_ecu_add_friend_data", "https://upload.example/hd_pro_data_upload/#/add_friend_data?");
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", WebViewFragment.class.getName());
        bundle.putString("bundle_key_url", baseUrl + DataListAdapter.getLoginParams(this.mContext));
        bundle.putString("title", this.mContext.getString(R.string.add_friend_data));
        Intent intent = new Intent(this.mContext, MineModelActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        this.mContext.startActivity(intent);
    }

    /**
     * Same flow as openAddFriendData for the upload page; the save-mode upload button reaches it
     * through handleUploadClick.
     */
    public final void openUploadData() {
        if (!PermissionUtils.isLoggedIn(this.mContext)) {
            return;
        }
        if (!PermissionUtils.hasPermission(this.mContext, PermissionUtils.TIP_LOGIN)) {
            return;
        }
        String urlPrefix = NetworkUtils.getUrl(this.mContext, "hd_ecu_data_upload", "https://upload.example/hd_pro_data_upload/#/upload?");
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", WebViewFragment.class.getName());
        bundle.putString("bundle_key_url", urlPrefix + DataListAdapter.getLoginParams(this.mContext));
        bundle.putString("title", this.mContext.getString(R.string.upload_data));
        Intent intent = new Intent(this.mContext, MineModelActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        this.mContext.startActivity(intent);
    }

    /**
     * Builds the ECU records tab and appends it to tabView, so it must run after the local and
     * online pages are added to sit at index 2. Its adapter starts on thirdTabResults and is given
     * ecuDataService, which exists because this tab is only built when canUseOnline is true.
     */
    public final void addSearchView(ArrayList<View> tabView) {
        ScrollView view = (ScrollView) this.inflater.inflate(R.layout.fragment_layout_condition_search_data, null);
        tabView.add(view);
        this.searchButton = (Button) view.findViewById(R.id.btn_condition_search);
        this.searchInput = (ClearEditText) view.findViewById(R.id.edit_condition_input);
        this.searchLeft = (LinearLayout) view.findViewById(R.id.view_container_left);
        this.searchRight = (LinearLayout) view.findViewById(R.id.view_container_right);
        this.searchListView = (PullToRefreshListView) view.findViewById(R.id.list_PullToRefreshListView);
        this.searchListView.setScrollView(view);
        this.searchAdapter = new DataListAdapter(this.mContext, this.thirdTabResults, true);
        this.searchAdapter.setDataService(this.ecuDataService);
        this.searchListView.setAdapter(this.searchAdapter);
        this.searchListView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshView<ListView> refreshView) {
                // Pull-down resets localPage to 1 and sets refreshingLocal, so the reply replaces
                // the list; pull-up keeps the page and adds to the list.
                DialogUtils.showProgressDialog(DataSaveAndSearchFragment.this.getActivity(), DataSaveAndSearchFragment.this.getActivity().getString(R.string.refresh_txt));
                DataSaveAndSearchFragment.this.localPage = 1;
                DataSaveAndSearchFragment.this.refreshingLocal = true;
                DataSaveAndSearchFragment.this.queryWithValidation(DataSaveAndSearchFragment.this.searchViews);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshView<ListView> refreshView) {
                DialogUtils.showProgressDialog(DataSaveAndSearchFragment.this.getActivity(), DataSaveAndSearchFragment.this.getActivity().getString(R.string.refresh_txt));
                DataSaveAndSearchFragment.this.refreshingLocal = false;
                DataSaveAndSearchFragment.this.queryWithValidation(DataSaveAndSearchFragment.this.searchViews);
            }
        });
        this.searchListView.setMode(PullToRefreshView.Mode.BOTH);
        this.searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is lowered by one before it is used as an adapter index, so
                // row 1 maps to item 0.
                position--;
                // Only enabled records can be selected, and tapping the selected row again
                // deselects it; disabled records show an invalid-data message.
                if (((DiagnoseDataItem) DataSaveAndSearchFragment.this.searchAdapter.getItem(position)).isEnable()) {
                    if (DataSaveAndSearchFragment.this.searchAdapter.getSelectedPosition() == position) {
                        DataSaveAndSearchFragment.this.searchAdapter.clearSelection();
                    } else {
                        DataSaveAndSearchFragment.this.searchAdapter.setSelection(position);
                    }
                } else {
                    DataSaveAndSearchFragment.this.messageDialog.showMessage(DataSaveAndSearchFragment.this.mContext.getString(R.string.invalid_data), null);
                }
            }
        });
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("datasave", "我的数据搜索按钮");
                DataSaveAndSearchFragment.this.queryWithValidation(DataSaveAndSearchFragment.this.searchViews);
            }
        });
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters the cached full list, and clearing the text restores it; nothing happens
                // before the first results arrive.
                if (DataSaveAndSearchFragment.this.thirdTabResults.size() > 0) {
                    String input = s.toString().trim();
                    if (!TextUtils.isEmpty(input)) {
                        DataSaveAndSearchFragment.this.filterByInput(input, DataSaveAndSearchFragment.this.thirdTabResults, DataSaveAndSearchFragment.this.searchAdapter);
                    } else {
                        DataSaveAndSearchFragment.this.searchAdapter.replaceData(DataSaveAndSearchFragment.this.thirdTabResults);
                    }
                }
            }
        });
    }

    /**
     * Builds the pages for the current mode, lays out the condition rows, and in search mode runs
     * a first silent local search. Rows alternate between the left and right columns, even indexes
     * on the left, unless the pad layout puts every row on the left.
     */
    public final void setupViews() {
        ArrayList<View> tabViews = new ArrayList<>();
        ConditionTag fileTag;
        ConditionTag remarkTag;
        if (this.dataFileManager.isSaveMode(this.subType)) {
            View dataSaveView = this.inflater.inflate(R.layout.fragment_layout_condition_data_save, null);
            tabViews.add(dataSaveView);
            this.localAll = (LinearLayout) tabViews.get(0).findViewById(R.id.view_container_all);
            this.localLeft = (LinearLayout) tabViews.get(0).findViewById(R.id.view_container_left);
            this.localRight = (LinearLayout) tabViews.get(0).findViewById(R.id.view_container_right);
            this.pagerAdapter = new SerialPortAdapter(tabViews, "");
            this.viewPager.setAdapter(this.pagerAdapter);
            // Save mode shows a single page, so the tab strip is hidden.
            this.tabStrip.setVisibility(View.GONE);
            fileTag = new ConditionTag();
            // In file mode a hidden, required file-name input carries customFileName. That name is
            // the text between the last '/' and the last '.' of dataInfo, so a path ending in
            // /logs/run_1.txt gives run_1.
            if (this.dataFileManager.isFileType(this.dataType)) {
                fileTag.setRequired(true);
                fileTag.setTagId(this.FILE_NAME_TAG);
                View fileNameView = this.inflater.inflate(R.layout.layout_condition_data_item_view, null);
                fileNameView.setVisibility(View.GONE);
                ClearEditText fileNameEditText = (ClearEditText) fileNameView.findViewById(R.id.edit_text);
                fileNameEditText.setVisibility(View.VISIBLE);
                this.customFileName = this.dataInfo.substring(this.dataInfo.lastIndexOf("/") + 1, this.dataInfo.lastIndexOf("."));
                fileNameEditText.setText(this.customFileName);
                // The limit is the whole payload length plus 10, always longer than the extracted
                // name.
                fileNameEditText.setFilters(createLengthFilters(this.dataInfo.length() + 10));
                fileNameEditText.setTag(fileTag);
                fileNameEditText.setVisibility(View.GONE);
                this.saveViews.add(fileNameEditText);
                TextView fileTitle = (TextView) fileNameView.findViewById(R.id.tv_condition_title);
                fileTitle.setText(R.string.custom_file_name);
                fileTag.setTitle(fileTitle.getText().toString());
                this.localAll.addView(fileNameView);
            }
            // Remark row: 160 dp tall, at most 20 characters, tagged REMARK_TAG so saveLocalData
            // stores it as the remark instead of a condition.
            View remark = this.inflater.inflate(R.layout.layout_condition_data_item_view, null);
            remark.setLayoutParams(this.fixedHeightParams);
            ClearEditText remarkEditText = (ClearEditText) remark.findViewById(R.id.edit_text);
            remarkEditText.setVisibility(View.VISIBLE);
            remarkEditText.setFilters(createLengthFilters(20));
            TextView remarkTitle = (TextView) remark.findViewById(R.id.tv_condition_title);
            remarkTitle.setText(R.string.diagloghistory_inputContent);
            remarkTag = new ConditionTag();
            remarkTag.setTitle(remarkTitle.getText().toString());
            remarkTag.setTagId(this.REMARK_TAG);
            remarkEditText.setTag(remarkTag);
            remarkEditText.setHint(R.string.click_and_add_beizhu);
            this.saveViews.add(remarkEditText);
            this.localAll.addView(remark);
        } else {
            ScrollView localScrollView = (ScrollView) this.inflater.inflate(R.layout.fragment_layout_condition_search_data, null);
            tabViews.add(localScrollView);
            this.localSearchButton = (Button) tabViews.get(0).findViewById(R.id.btn_condition_search);
            this.localSearchInput = (ClearEditText) tabViews.get(0).findViewById(R.id.edit_condition_input);
            this.localLeft = (LinearLayout) tabViews.get(0).findViewById(R.id.view_container_left);
            this.localRight = (LinearLayout) tabViews.get(0).findViewById(R.id.view_container_right);
            this.localListView = (PullToRefreshListView) tabViews.get(0).findViewById(R.id.list_PullToRefreshListView);
            this.localListView.setScrollView(localScrollView);
            this.localAdapter = new DataListAdapter(this.mContext, this.firstTabResults, false);
            this.localListView.setAdapter(this.localAdapter);
            this.localListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Same one-row shift as the third tab; the local and online lists allow any
                    // row to be selected.
                    position--;
                    if (DataSaveAndSearchFragment.this.localAdapter.getSelectedPosition() == position) {
                        DataSaveAndSearchFragment.this.localAdapter.clearSelection();
                    } else {
                        DataSaveAndSearchFragment.this.localAdapter.setSelection(position);
                    }
                }
            });
            this.localSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The local tab's search button validates with saveViews, which in search mode
                    // holds the local condition inputs.
                    DataSaveAndSearchFragment.this.queryWithValidation(DataSaveAndSearchFragment.this.saveViews);
                }
            });
            ScrollView onlineScrollView = (ScrollView) this.inflater.inflate(R.layout.fragment_layout_condition_search_data, null);
            tabViews.add(onlineScrollView);
            this.onlineSearchButton = (Button) tabViews.get(1).findViewById(R.id.btn_condition_search);
            this.onlineSearchInput = (ClearEditText) tabViews.get(1).findViewById(R.id.edit_condition_input);
            this.onlineLeft = (LinearLayout) tabViews.get(1).findViewById(R.id.view_container_left);
            this.onlineRight = (LinearLayout) tabViews.get(1).findViewById(R.id.view_container_right);
            this.onlineListView = (PullToRefreshListView) tabViews.get(1).findViewById(R.id.list_PullToRefreshListView);
            this.onlineListView.setScrollView(onlineScrollView);
            this.onlineAdapter = new DataListAdapter(this.mContext, this.secondTabResults, false);
            this.onlineListView.setAdapter(this.onlineAdapter);
            this.onlineListView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshView<ListView> refreshView) {
                    // The same pull-down and pull-up rules as the third tab, applied through
                    // onlinePage and refreshingOnline.
                    DialogUtils.showProgressDialog(DataSaveAndSearchFragment.this.getActivity(), DataSaveAndSearchFragment.this.getActivity().getString(R.string.refresh_txt));
                    DataSaveAndSearchFragment.this.onlinePage = 1;
                    DataSaveAndSearchFragment.this.refreshingOnline = true;
                    DataSaveAndSearchFragment.this.queryWithValidation(DataSaveAndSearchFragment.this.onlineViews);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshView<ListView> refreshView) {
                    DialogUtils.showProgressDialog(DataSaveAndSearchFragment.this.getActivity(), DataSaveAndSearchFragment.this.getActivity().getString(R.string.refresh_txt));
                    DataSaveAndSearchFragment.this.refreshingOnline = false;
                    DataSaveAndSearchFragment.this.queryWithValidation(DataSaveAndSearchFragment.this.onlineViews);
                }
            });
            this.onlineListView.setMode(PullToRefreshView.Mode.BOTH);
            this.onlineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    position--;
                    if (DataSaveAndSearchFragment.this.onlineAdapter.getSelectedPosition() == position) {
                        DataSaveAndSearchFragment.this.onlineAdapter.clearSelection();
                    } else {
                        DataSaveAndSearchFragment.this.onlineAdapter.setSelection(position);
                    }
                }
            });
            this.onlineSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSaveAndSearchFragment.this.queryWithValidation(DataSaveAndSearchFragment.this.onlineViews);
                }
            });
            this.localSearchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Filters the cached local results as the user types; empty text restores the
                    // full list.
                    if (DataSaveAndSearchFragment.this.firstTabResults.size() > 0) {
                        String input = s.toString().trim();
                        if (!TextUtils.isEmpty(input)) {
                            DataSaveAndSearchFragment.this.filterByInput(input, DataSaveAndSearchFragment.this.firstTabResults, DataSaveAndSearchFragment.this.localAdapter);
                        } else {
                            DataSaveAndSearchFragment.this.localAdapter.replaceData(DataSaveAndSearchFragment.this.firstTabResults);
                        }
                    }
                }
            });
            this.onlineSearchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (DataSaveAndSearchFragment.this.secondTabResults.size() > 0) {
                        String input = s.toString().trim();
                        if (!TextUtils.isEmpty(input)) {
                            DataSaveAndSearchFragment.this.filterByInput(input, DataSaveAndSearchFragment.this.secondTabResults, DataSaveAndSearchFragment.this.onlineAdapter);
                        } else {
                            DataSaveAndSearchFragment.this.onlineAdapter.replaceData(DataSaveAndSearchFragment.this.secondTabResults);
                        }
                    }
                }
            });
            // The third tab and its title exist only with ECU data enabled. The titles passed to
            // SerialPortAdapter must follow the page order in tabViews.
            if (this.canUseOnline) {
                addSearchView(tabViews);
                this.pagerAdapter = new SerialPortAdapter(tabViews, getString(R.string.local_data), getString(R.string.online_data), getString(R.string.home_mine_text));
            } else {
                this.pagerAdapter = new SerialPortAdapter(tabViews, getString(R.string.local_data), getString(R.string.online_data));
            }
            this.viewPager.setAdapter(this.pagerAdapter);
            this.tabStrip.setViewPager(this.viewPager);
            this.tabStrip.selectTab(0);
        }
        if (this.isPadLayout) {
            this.localRight.setVisibility(View.GONE);
            // onlineRight is null in save mode, hence the check; localRight exists in both
            // layouts.
            if (null != this.onlineRight) {
                this.onlineRight.setVisibility(View.GONE);
            }
        }
        int i;
        if (this.dataFileManager.isSaveMode(this.subType)) {
            ArrayList<View> views = buildConditionViews(this.saveViews, this.localConditions);
            for (i = 0; i < views.size(); i++) {
                View view = views.get(i);
                // With five rows on a phone, rows 0, 2 and 4 go left and rows 1 and 3 go right.
                if (i % 2 == 0 || this.isPadLayout) {
                    this.localLeft.addView(view);
                } else {
                    this.localRight.addView(view);
                }
            }
            // Save mode stops here without any search.
            return;
        }
        ArrayList<View> localViewsList = buildConditionViews(this.saveViews, this.localConditions);
        for (i = 0; i < localViewsList.size(); i++) {
            View view = localViewsList.get(i);
            if (i % 2 == 0 || this.isPadLayout) {
                this.localLeft.addView(view);
            } else {
                this.localRight.addView(view);
            }
        }
        ArrayList<View> onlineViewsList = buildConditionViews(this.onlineViews, this.onlineConditions);
        for (i = 0; i < onlineViewsList.size(); i++) {
            View view = onlineViewsList.get(i);
            if (i % 2 == 0 || this.isPadLayout) {
                this.onlineLeft.addView(view);
            } else {
                this.onlineRight.addView(view);
            }
        }
        // First local search, without error toasts; if a required condition is unfilled it quietly
        // does nothing.
        collectAndQuery(this.saveViews, false);
    }

    @Override
    public void onPageSelected(int position) {
        this.currentTab = position;
        if (position == 0) {
            resetBottomRightVisibilityByText(getString(R.string.add_friend_data), false);
        } else if (position == 1) {
            resetBottomRightVisibilityByText(getString(R.string.add_friend_data), false);
            VinInputDialog.registerActionCallback((DiagnoseActivity) getActivity(), new ActionCallback() {
                @Override
                public void onResult(int action) {
                    if (action == 0 && DataSaveAndSearchFragment.this.onlineViewsPending) {
                        DataSaveAndSearchFragment.this.collectAndQuery(DataSaveAndSearchFragment.this.onlineViews, false);
                        DataSaveAndSearchFragment.this.onlineViewsPending = false;
                    }
                }
            });
        } else if (position == 2) {
            resetBottomRightVisibilityByText(getString(R.string.add_friend_data), true);
            VinInputDialog.registerActionCallback((DiagnoseActivity) getActivity(), new ActionCallback() {
                @Override
                public void onResult(int action) {
                    if (action == 0 && DataSaveAndSearchFragment.this.searchViewsPending) {
                        DataSaveAndSearchFragment.this.collectAndQuery(DataSaveAndSearchFragment.this.searchViews, false);
                        DataSaveAndSearchFragment.this.searchViewsPending = false;
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back press is consumed and passed to handleAction(0), so the super handler never
        // sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.dataFileManager.handleAction(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True for empty text or the drop-down placeholder, so an untouched drop-down counts as
     * unfilled.
     */
    public final boolean isPlaceholderOrEmpty(String value) {
        return this.selectHint.equals(value) || TextUtils.isEmpty(value);
    }

    /**
     * When offline, this dismisses the progress dialog, posts the given handler code 500 ms later
     * to stop the matching spinner, and returns false. The network toast is skipped whenever
     * StringUtils.isFastClick returns true for the 2000 ms window.
     */
    public final boolean checkNetworkAndRetry(int handlerWhat) {
        if (!NetworkUtils.isNetworkAvailable(this.mContext)) {
            DialogUtils.dismissProgressDialog(this.mContext);
            this.refreshHandler.sendEmptyMessageDelayed(handlerWhat, 500L);
            if (!StringUtils.isFastClick(2000L, 4743)) {
                ToastUtils.showToast(this.mContext, this.mContext.getString(R.string.network));
            }
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when the fragment pauses, so it does not stay over the next
        // screen.
        StringUtils.hideSoftInput(getActivity());
    }

    @Override
    public void rightBottomClickEvent(int id, View view) {
        super.rightBottomClickEvent(id, view);
        if (this.dataFileManager.isSaveMode(this.subType)) {
            handleUploadClick(id);
            return;
        }
        switch (id) {
            case 0:
                int index = -1;
                DiagnoseDataItem item = null;
                // Tabs 0 and 1 show the help text when nothing is selected and help exists,
                // otherwise a no-selection message; tab 2 never falls back to help.
                if (this.currentTab == 0) {
                    index = this.localAdapter.getSelectedPosition();
                    if (index == -1 && !TextUtils.isEmpty(this.helpText)) {
                        this.messageDialog.showMessage(this.helpText, null);
                        return;
                    } else if (index == -1) {
                        this.messageDialog.showMessage(this.mContext.getString(R.string.common_unselect_any), null);
                        return;
                    } else {
                        item = this.localAdapter.getItems().get(index);
                    }
                } else if (this.currentTab == 1) {
                    index = this.onlineAdapter.getSelectedPosition();
                    if (index == -1 && !TextUtils.isEmpty(this.helpText)) {
                        this.messageDialog.showMessage(this.helpText, null);
                        return;
                    } else if (index == -1) {
                        this.messageDialog.showMessage(this.mContext.getString(R.string.common_unselect_any), null);
                        return;
                    } else {
                        item = this.onlineAdapter.getItems().get(index);
                    }
                } else if (this.currentTab == 2) {
                    index = this.searchAdapter.getSelectedPosition();
                    if (index == -1) {
                        this.messageDialog.showMessage(this.mContext.getString(R.string.common_unselect_any), null);
                        return;
                    }
                    item = this.searchAdapter.getItems().get(index);
                } else {
                    return;
                }
                // The details dialog lists the record's name (data_info), date and remark, one per
                // line.
                String message = (this.mContext.getString(R.string.down_name_txt) + ":" + item.getData_info() + "\n") + (this.mContext.getString(R.string.onekeyfeedback_car_date) + ":" + item.getDateFormat() + "\n") + (this.mContext.getString(R.string.diagloghistory_inputContent) + ":" + item.getRemark() + "\n");
                this.messageDialog.showTitledMessage(message, R.string.dialog_title_help, R.string.btn_confirm, true, null);
                return;
            case 1:
                openAddFriendData();
                return;
            case 2:
                openSelectedData();
                return;
            default:
                return;
        }
    }

    /**
     * Id 0 opens the web upload page and id 1 saves locally. For file data, saving stops when
     * FileUtils.getAvailableSpace reports 20 or less. When the network is available the login
     * permission check must also pass; offline that check is skipped.
     */
    public final void handleUploadClick(int id) {
        switch (id) {
            case 0:
                openUploadData();
                return;
            case 1:
                if (this.dataFileManager.isFileType(this.dataType)) {
                    if (FileUtils.getAvailableSpace() <= 20) {
                        ToastUtils.showToast(this.mContext, R.string.txt_less_storage_space);
                        return;
                    }
                    if (NetworkUtils.isNetworkAvailable(this.mContext) && !PermissionUtils.hasPermission(this.mContext, PermissionUtils.TIP_LOGIN)) {
                        return;
                    }
                }
                saveLocalData();
                return;
            default:
                return;
        }
    }

    /**
     * Validates the save form and fills currentDataItem. For file data it copies the payload under
     * a generated name before uploading; string data is uploaded directly. Each upload callback
     * stores the record locally with its upload flag, so a failed upload still leaves a local
     * record.
     */
    public final void saveLocalData() {
        String fileName = "";
        String fileExt = "";
        Iterator it = this.saveViews.iterator();
        while (it.hasNext()) {
            View view = (View) it.next();
            String conditionData = ((EditText) view).getText().toString();
            ConditionTag tag = (ConditionTag) view.getTag();
            // Required inputs must hold real text. A drop-down also fails when it is empty with no
            // selected item, whether or not it is required.
            if (isPlaceholderOrEmpty(conditionData) && tag.required) {
                ToastUtils.showToast(this.mContext, this.mContext.getString(R.string.not_empty, tag.getTitle()));
                return;
            } else if (view instanceof ListDropDownEditText) {
                if (isPlaceholderOrEmpty(conditionData) && ((ListDropDownEditText) view).getSelectItemPostion() == -1) {
                    ToastUtils.showToast(this.mContext, this.mContext.getString(R.string.not_empty, tag.getTitle()));
                    return;
                }
            }
            // The file-name input's text is only logged. The extension is taken from dataInfo,
            // from its last '.' onward, for example .txt.
            if (tag.getTagId() == this.FILE_NAME_TAG) {
                Logger.info("datasave", "诊断给的文件名:" + conditionData);
                fileExt = this.dataInfo.substring(this.dataInfo.lastIndexOf("."));
                continue;
            }
            // A non-empty remark must pass isValidName; an empty remark clears any remark left
            // from an earlier save.
            if (tag.getTagId() == this.REMARK_TAG) {
                if (!TextUtils.isEmpty(conditionData)) {
                    if (!app.core.main.util.CommonUtils.isValidName(conditionData)) {
                        ToastUtils.showToast(this.mContext, this.mContext.getString(R.string.invalid_rename) + " :" + conditionData, 17);
                        return;
                    }
                    this.currentDataItem.setRemark(conditionData);
                } else {
                    this.currentDataItem.setRemark("");
                }
                continue;
            }
            // In file mode each non-empty condition is checked as a name and appended with a
            // leading underscore, so A then B give _A_B; empty ones are still stored as condition
            // info.
            if (this.dataFileManager.isFileType(this.dataType) && !TextUtils.isEmpty(conditionData)) {
                if (!app.core.main.util.CommonUtils.isValidName(conditionData)) {
                    ToastUtils.showToast(this.mContext, this.mContext.getString(R.string.invalid_rename) + " :" + conditionData, 17);
                    return;
                }
                fileName = fileName + "_" + conditionData;
            }
            this.currentDataItem.setConditionInfo(tag.getTagId(), conditionData);
        }
        long createTime = System.currentTimeMillis();
        // The creation time is stored in whole seconds.
        this.currentDataItem.setCreate_time("" + (createTime / 1000));
        if (this.dataFileManager.isFileType(this.dataType)) {
            if (!TextUtils.isEmpty(this.currentDataItem.getRemark())) {
                fileName = fileName + "_" + this.currentDataItem.getRemark();
            }
            // Target name for the ECU copy: packageId, an underscore, customFileName, the
            // condition and remark suffix, and the extension.
            String savedFileNamePrefix = this.packageId + "_" + this.customFileName + fileName + fileExt;
            String timeStamp = app.core.pro.utils.date.DateFormatter.format("yyyyMMddHHmmss", createTime);
            // The local name adds a yyyyMMddHHmmss timestamp. With customFileName run_1,
            // conditions A and B, remark note and .txt, finalName is run_1_A_B_note_ followed by
            // the timestamp and .txt.
            String saveFileNamePrefix = (fileName + "_" + timeStamp) + fileExt;
            File dir = new File(DataStoreManager.getDirPath(this.packageId, true));
            // Creates the package's save directory before any copy is made into it.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String finalName = this.customFileName + saveFileNamePrefix;
            Logger.info("datasave", "最终保存的文件名:" + finalName);
            this.currentDataItem.setData_info(finalName);
            if (this.canUseOnline) {
                this.dataFileManager.copyFile(this.dataInfo, this.ecuDataService.getFilePath(savedFileNamePrefix));
            }
            // Only this local copy decides whether the save continues. On failure a toast names
            // the file and nothing is stored or uploaded.
            if (!this.dataFileManager.copyFile(this.dataInfo, this.currentDataItem.getDataInfoFilePath(true))) {
                Logger.error("datasave", "文件拷贝失败~");
                ToastUtils.showToast(this.mContext, this.mContext.getString(R.string.file_unexists) + " :" + finalName, 17);
                return;
            } else {
                Logger.info("datasave", "文件拷贝成功~");
                // After upload the record is stored with its upload flag, and dataFileManager is
                // notified of the saved file's path.
                this.onlineRepository.uploadData(this.currentDataItem, new OnlineDataRepository.OnUploadCallback() {
                    @Override
                    public void onUploaded(boolean success) {
                        DataSaveAndSearchFragment.this.currentDataItem.setUpload(success);
                        DataStoreManager.getInstance(DataSaveAndSearchFragment.this.mContext).save(DataSaveAndSearchFragment.this.currentDataItem);
                        DataSaveAndSearchFragment.this.dataFileManager.notifyFileSaved(DataSaveAndSearchFragment.this.currentDataItem.getDataInfoFilePath(true));
                    }
                });
                return;
            }
        }
        // String data path: store the record with its upload flag, then call handleAction(1).
        this.onlineRepository.uploadData(this.currentDataItem, new OnlineDataRepository.OnUploadCallback() {
            @Override
            public void onUploaded(boolean success) {
                DataSaveAndSearchFragment.this.currentDataItem.setUpload(success);
                DataStoreManager.getInstance(DataSaveAndSearchFragment.this.mContext).save(DataSaveAndSearchFragment.this.currentDataItem);
                DataSaveAndSearchFragment.this.dataFileManager.handleAction(1);
            }
        });
    }

    /**
     * Entry point for buttons and pull gestures: the same as collectAndQuery, but missing fields
     * are reported.
     */
    public final void queryWithValidation(ArrayList<View> views) {
        collectAndQuery(views, true);
    }

    /**
     * Rebuilds conditionList from views and then dispatches on the current tab. A missing required
     * value, or an empty drop-down with no selection, stops the search. With showError it also
     * dismisses the dialog, stops the online spinner after 500 ms, and names the field in a toast.
     * The file-name and remark inputs never become conditions.
     */
    public final void collectAndQuery(ArrayList<View> views, boolean showError) {
        this.conditionList.clear();
        for (View view : views) {
            String conditionData = ((EditText) view).getText().toString().trim();
            ConditionTag tag = (ConditionTag) view.getTag();
            if (isPlaceholderOrEmpty(conditionData) && tag.required) {
                if (showError) {
                    DialogUtils.dismissProgressDialog(this.mContext);
                    this.refreshHandler.sendEmptyMessageDelayed(17, 500L);
                    ToastUtils.showToast(this.mContext, this.mContext.getString(R.string.not_empty, tag.getTitle()));
                    return;
                }
                return;
            } else if ((view instanceof ListDropDownEditText) && (isPlaceholderOrEmpty(conditionData) && ((ListDropDownEditText) view).getSelectItemPostion() == -1)) {
                if (showError) {
                    DialogUtils.dismissProgressDialog(this.mContext);
                    this.refreshHandler.sendEmptyMessageDelayed(17, 500L);
                    ToastUtils.showToast(this.mContext, this.mContext.getString(R.string.not_empty, tag.getTitle()));
                    return;
                }
                return;
            } else if (tag.getTagId() != this.FILE_NAME_TAG && tag.getTagId() != this.REMARK_TAG) {
                EcuDataItem item = new EcuDataItem();
                item.setIndex(tag.getTagId());
                item.setLabel(conditionData);
                this.conditionList.add(item);
            }
        }
        // With no conditions, existing results are filtered by the tab's search text when both
        // exist; otherwise a full query runs. On tab 2 an empty filter falls through to
        // queryEcuDataPage below.
        if (this.conditionList.size() <= 0) {
            if (this.currentTab == 0) {
                String input = this.localSearchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(input) && this.firstTabResults.size() > 0) {
                    filterByInput(input, this.firstTabResults, this.localAdapter);
                    return;
                } else {
                    queryLocalData();
                    return;
                }
            } else if (this.currentTab == 1) {
                String input = this.onlineSearchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(input) && this.secondTabResults.size() > 0) {
                    this.refreshHandler.sendEmptyMessageDelayed(17, 500L);
                    filterByInput(input, this.secondTabResults, this.onlineAdapter);
                    return;
                } else {
                    queryOnlineData();
                    return;
                }
            } else if (this.currentTab != 2) {
                return;
            } else {
                String input = this.searchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(input) && this.thirdTabResults.size() > 0) {
                    this.refreshHandler.sendEmptyMessageDelayed(18, 500L);
                    filterByInput(input, this.thirdTabResults, this.searchAdapter);
                    return;
                }
            }
        } else if (this.currentTab == 0) {
            queryLocalData();
            return;
        } else if (this.currentTab == 1) {
            queryOnlineData();
            return;
        } else if (this.currentTab != 2) {
            return;
        }
        queryEcuDataPage();
    }

    /**
     * Keeps the items whose isFitInput accepts the text, in their original order, and shows only
     * those without changing fullList. If 10 cached items include 3 matches, 3 rows remain, and
     * clearing the text elsewhere restores all 10.
     */
    public final void filterByInput(String input, ArrayList<DiagnoseDataItem> fullList, DataListAdapter adapter) {
        ArrayList<DiagnoseDataItem> filteredList = new ArrayList<>();
        Iterator it = fullList.iterator();
        while (it.hasNext()) {
            DiagnoseDataItem item = (DiagnoseDataItem) it.next();
            if (item.isFitInput(input)) {
                filteredList.add(item);
            }
        }
        adapter.replaceData(filteredList);
        Logger.info("datasave", "已有数据输入条件:" + input + " 查询到:" + filteredList.size());
    }
}
