package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.utils.db.SerialNumberDao;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.PagerSlidingTabStripMatco;
import app.core.event.listener.EventListener;
import app.core.pro.ui.upgrade.DataManager;
import app.core.pro.ui.upgrade.adapter.SerialPortAdapter;
import app.core.pro.ui.upgrade.adapter.UpgradeItemButton;
import app.core.pro.ui.upgrade.task.UpgradeChecker;
import app.core.pro.ui.upgrade.task.UpgradeLoader;
import app.core.pro.ui.diagnose.dialog.DiagnosticDialog;
import upgrade.flow.UpgradeManager;
import app.core.pro.data.soft.entity.SoftwareVersionInfo;
import app.core.pro.data.soft.entity.DiagSoftDetail;
import app.core.pro.data.soft.entity.OrderItem;
import app.core.pro.utils.area.AreaCodes;
import app.core.pro.utils.serial.SerialNumberEntity;
import app.ui.dialog.PopupListWindow;
import app.ui.dialog.SpinnerPopup;
import app.ui.dialog.UpgradeDialog;
import app.ui.dialog.AlertDialogHolder;
import reactive.core.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Lint's API-level check is switched off for the whole class, so any call to an API newer than the
 * minimum SDK has to be guarded by a version check by hand, because nothing here will flag it.
 */
@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment
		implements View.OnClickListener, ViewPager.OnPageChangeListener, EventListener {
	/**
	 * Static, so every instance of this fragment shares this one flag, and it keeps its value when
	 * the fragment is recreated in the same process.
	 */
	public static boolean autoUpgradeEnabled;
	public UpgradeItemButton diagnosticAdapter;
	public List<OrderItem> immUpgradableList;
	public UpgradeItemButton cloudAdapter;
	public List<OrderItem> immNonUpgradableList;
	public UpgradeItemButton downloadedAdapter;
	public List<OrderItem> pendingSoftList;
	public UpgradeItemButton cacheAdapter;
	public int lastPosition;
	public UpgradeItemButton searchAdapter;
	public int downloadCount;
	public UpgradeItemButton firstPageAdapter;
	public UpgradeItemButton secondPageAdapter;
	public UpgradeItemButton thirdPageAdapter;
	public AreaCodes areaCodes;
	public UpgradeItemButton fourthPageAdapter;
	public boolean isLoading;
	public UpgradeItemButton fifthPageAdapter;
	public ClearEditText searchEditText;
	public UpgradeItemButton sixthPageAdapter;
	public DiagnosticDialog searchDialog;
	/** 记录已经保存到数据库的序列号升级信息 */
	public List<SerialNumberEntity> serialNumberList;
	public RelativeLayout bottomBarLayout;
	public LinearLayout bottomLayout;
	public UpgradeItemButton expandableAdapter;
	public ExpandableListView expandableListView;
	public boolean connected;
	/**
	 * 数据库操作 软件相关
	 */
	public SerialNumberDao serialNumberDao;
	public TextView upgradeVersionText;
	/** 记录升级分类信息 */
	public List<DiagSoftDetail> divisionList;
	public TextView remarksText;
	public View bottomView;
	public UpgradeChecker upgradeChecker;
	public TextView titleText;
	public boolean diagSelected;
	public TextView emptyHint;
	public ExpandableListView secondPageListView;
	public ExpandableListView cacheListView;
	public ExpandableListView downloadedListView;
	public boolean isCancelled;
	public ExpandableListView packageListView;
	public ExpandableListView firmwareListView;
	public boolean isInitialized;
	public ExpandableListView searchListView;
	public UpgradeDialog upgradeDialog;
	public MyViewPager viewPager;
	public String selectedVersionNo;
	public PagerSlidingTabStrip tabStrip;
	public PagerSlidingTabStripMatco secondaryTabStrip;
	public String cachedSerialNo;
	public ArrayList<View> pageViews;
	public UpgradeLoader upgradeLoader;
	public SerialPortAdapter pagerAdapter;
	public boolean breakpointResumeEnabled;
	public String localeCode;
	public TextView bottomLeftText;
	public String carModelName;
	public TextView bottomRightText;
	public TextView availableTab;
	public String currentVersion;
	public PopupListWindow popupListWindow;
	public String lastUserId;
	public SpinnerPopup spinnerPopup;
	public String userId;
	public Disposable disposable;
	public int selectedIndex;
	public Map<String, SoftwareVersionInfo> licenseMap;
	/** 记录解析云端软件信息的list */
	public List<OrderItem> softwareList;
	/** 记录下载后缓存的软件 */
	public List<OrderItem> cachedSoftList;
	/** 记录已购买的软件 */
	public List<OrderItem> buySoftList;
	public boolean firstTimeShowPopWindow;
	/** 记录已经下载的软件 */
	public List<OrderItem> downloadSoftList;
	/** 记录可下载的软件 */
	public List<OrderItem> allSoftList;
	public List<OrderItem> latestItems;
	public String serialNo;
	public List<OrderItem> allSoftList2;
	public RelativeLayout emptyLayout;
	/** 记录匹配钥匙 */
	public List<OrderItem> immSoftList;
	public UpgradeManager upgradeManager;
	/** 记录诊断软件 */
	public List<OrderItem> carSoftList;
	public UpgradeItemButton upgradeAdapter;
	public List<OrderItem> commonSoftList;
	public UpgradeItemButton immoAdapter;
	/** 云下载软件信息 */
	public List<OrderItem> downloadList;
	/**
	 * getSimpleName() yields "UpgradeFragmentForPro", so the log tag follows any rename of the
	 * class.
	 */
	public final String logTag = UpgradeFragmentForPro.class.getSimpleName();
	/**
	 * None of these request codes or the other final ints below has an initializer, so each
	 * constructor must assign every one of them exactly once or the class will not compile.
	 */
	public final int REQUEST_PAY;
	public final int REQUEST_DOWNLOAD;
	public final int REQUEST_DELETE;
	public final int REQUEST_UNSELECT;
	public final int REQUEST_SELECT;
	public final int REQUEST_REFRESH;
	public final int REQUEST_SEARCH;
	public final int REQUEST_BACK;
	public final int REQUEST_TAB;
	public final int tabIndexUpdate;
	public final int modeTwo;
	public final int refreshCode;
	public final int tabIndexSoftware;
	public final int REQUEST_UPDATE_VIEW;
	public final int REQUEST_LOAD_DONE;
	public final int REQUEST_LOAD_FAILED;
	public Handler handler;
	public AlertDialogHolder alertDialog;
	public boolean isEditMode;
	public boolean isRefreshing;
	public int backStackCount;
	public BroadcastReceiver networkReceiver;
	/**
	 * A CountDownLatch cannot be reset. Once it reaches zero, await() returns at once, so a new
	 * latch has to be stored here before each new wait.
	 */
	public CountDownLatch countDownLatch;
	/** 加锁是为了防止数据错乱 */
	public final Object lock;
	public boolean downloadOp;
	public boolean deleteOp;
	public boolean hasUpdates;
	public boolean hasDownloads;
	public boolean hasExpiredSoft;
	public boolean dataLoaded;
	public boolean allSelected;
	public boolean autoDownload;
	public DataManager dataManager;
	public boolean paused;
	/**
	 * Final like the request codes, so the retry limit cannot change after construction.
	 */
	public final int maxRetries;
	public final int fourthTabIndex;
}
