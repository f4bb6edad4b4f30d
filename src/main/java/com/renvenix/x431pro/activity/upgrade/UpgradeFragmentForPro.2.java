package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.MyViewPager;
import shared.core.app.adapter.upgrade.ItemListener;
import shared.core.app.adapter.upgrade.page.UpgradeItemButton;
import shared.core.app.config.AppInitializer;
import shared.core.app.model.upgrade.bean.OrderItem;
import shared.core.app.model.upgrade.bean.SoftListResult;
import shared.core.app.model.upgrade.bean.SoftResponse;
import shared.core.app.util.AppUtils;
import shared.core.app.util.StringUtils;
import shared.core.app.util.ViewUtils;
import shared.core.app.util.region.AreaCodes;
import app.ui.dialog.AlertDialogHolder;
import app.ui.dialog.PopupListWindow;
import app.ui.dialog.ProgressLoadingDialog;
import app.ui.dialog.UpgradeDialog;
import shared.core.base.net.error.ServiceException;
import shared.core.base.ui.ToastUtils;
import shared.core.event.listener.EventListener;

import i.b.g_2;
import i.b.i_2;
import i.b.m.b_2;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Upgrade screen that lists software on pager tabs, fetches detail for a tapped item and lets the
 * user switch versions through a popup anchored to a bottom view.
 */
@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, EventListener {

	/**
	 * This flag is static, so it is shared by every instance of this fragment in the process.
	 */
	public static boolean autoUpgrade;
	public List<OrderItem> padSoftItems;
	public AreaCodes mPagerAdapter;
	public TextView title_name;
	public boolean autoDetect;
	public UpgradeDialog certificateDialog;
	public MyViewPager mViewPager;
	public String cachedSerialNo;
	public String cachedUserId;
	public String curSoftLanId;
	public TextView title_pro;
	public PopupListWindow popupWindow;
	public String lastUserId;
	public List<OrderItem> commonSoftList;
	public List<OrderItem> immSoftList;
	public List<OrderItem> latestItems;
	public List<OrderItem> selectedItems;
	public List<OrderItem> downloadItems;
	public List<OrderItem> failedItems;
	public final String TAG = UpgradeFragmentForPro.class.getSimpleName();
	public final int REQUEST_PAY;
	public final int REQUEST_DELETE;
	public final int REQUEST_CHECK;
	public final int REQUEST_UPDATE;
	public final int REQUEST_REFRESH;
	public final int REQUEST_DOWNLOAD;
	public final int REQUEST_INSTALL;
	public final int REQUEST_SELECT;
	public final int REQUEST_UNSELECT;
	public final int REQUEST_CANCEL;
	public final int REQUEST_SEARCH;
	public final int REQUEST_DETAIL;
	public final int REQUEST_REFRESH_2;
	public final int REQUEST_TAB;
	public final int TAB_INDEX_SOFTWARE;
	public final int REQUEST_BACK;
	public Handler handler;
	public AlertDialogHolder downloadDialog;
	public boolean connecting;
	public boolean isConnected;
	public int backstackCount;
	public BroadcastReceiver upgradeReceiver;
	public CountDownLatch countDownLatch;
	public final Object syncNotify;
	public boolean paused;
	public boolean allSelected;
	public boolean velreVoSelected;
	public boolean atomUpgrade;
	public boolean drawableRefresh;
	public boolean autoCheckUpdate;
	public boolean startBreakpointDownload;
	public boolean autoDownloadUpgrade;
	public ItemListener daoUpgradeItemListener;
	public boolean isActivity;
	public final int MODE_ONE;
	public final int MODE_TWO;

	/**
	 * Request codes run from 1 to 15, except REQUEST_REFRESH_2, which is 100. A new code must not
	 * reuse any of these values.
	 */
	public UpgradeFragmentForPro() {
		REQUEST_PAY = 1;
		REQUEST_DELETE = 2;
		REQUEST_CHECK = 3;
		REQUEST_UPDATE = 4;
		REQUEST_REFRESH = 5;
		REQUEST_DOWNLOAD = 6;
		REQUEST_INSTALL = 7;
		REQUEST_SELECT = 8;
		REQUEST_UNSELECT = 9;
		REQUEST_CANCEL = 10;
		REQUEST_SEARCH = 11;
		REQUEST_DETAIL = 12;
		REQUEST_REFRESH_2 = 100;
		REQUEST_TAB = 13;
		TAB_INDEX_SOFTWARE = 14;
		REQUEST_BACK = 15;
		handler = null;
		downloadDialog = null;
		connecting = false;
		isConnected = false;
		backstackCount = 0;
		upgradeReceiver = null;
		countDownLatch = null;
		// syncNotify is final, so every thread that synchronizes on it shares one lock for this
		// fragment's whole life.
		syncNotify = new Object();
		// The fragment counts as paused until something clears this flag.
		paused = true;
		allSelected = false;
		velreVoSelected = false;
		atomUpgrade = false;
		drawableRefresh = false;
		autoCheckUpdate = false;
		startBreakpointDownload = false;
		autoDownloadUpgrade = false;
		// Handles item callbacks from the upgrade list: version popups, detail loading and
		// bulk-selection state.
		daoUpgradeItemListener = new ItemListener() {

			@Override
			public void onItemBound(OrderItem item, View convertView) {
			}

			@Override
			public void onVersionSelected(View clickView, final String versionNo, final int position) {
				// The chosen version, view and position are stored before the query starts,
				// because the popup click handler below reads the stored index later.
				UpgradeFragmentForPro.setSelectedVersionNo(UpgradeFragmentForPro.this, versionNo);
				UpgradeFragmentForPro.setSelectedView(UpgradeFragmentForPro.this, clickView);
				UpgradeFragmentForPro.setSelectedIndex(UpgradeFragmentForPro.this, position);
				ProgressLoadingDialog.showLoadingDialog(UpgradeFragmentForPro.getLoadingContext(UpgradeFragmentForPro.this),
					UpgradeFragmentForPro.getResourceContext(UpgradeFragmentForPro.this).getString(R.string.refresh_txt));
				i.b.e_2.c(new g_2<Object>() {
					@Override
					public void a(i.b.f_2<Object> emitter) throws ServiceException {
						// lanId falls back to the car serial. It is replaced by the first item
						// whose softId equals the chosen versionNo and whose lanId is non-empty.
						// If several items match, only the first with a lanId counts.
						String lanId = UpgradeFragmentForPro.getCarSerial(UpgradeFragmentForPro.this);
						if (UpgradeFragmentForPro.getCurrentSoftList(UpgradeFragmentForPro.this) != null) {
							for (OrderItem item : (List<OrderItem>) UpgradeFragmentForPro.getCurrentSoftList(UpgradeFragmentForPro.this)) {
								if (item != null) {
									String softId = item.getSoftId();
									// Items with a null or empty softId never match, so they can't
									// supply a lanId.
									if (!TextUtils.isEmpty(softId) && softId.equals(versionNo)) {
										String itemLanId = item.getLanId();
										if (!StringUtils.isEmpty(itemLanId)) {
											lanId = itemLanId;
											break;
										}
									}
								}

							}
						}
						emitter.onNext(UpgradeFragmentForPro.getSoftwareService(UpgradeFragmentForPro.this)
							.queryOnlineSoft(UpgradeFragmentForPro.getAuthToken(UpgradeFragmentForPro.this), versionNo, lanId,
								UpgradeFragmentForPro.getHeavySerial(UpgradeFragmentForPro.this)));
					}
				}).j(i.b.r.a_2.b()).e(i.b.l.b.a_2.a()).a(
					new i_2<Object>() {

						@Override
						public void onSubscribe(b_2 disposable) {

						}

						@Override
						public void onError(Throwable throwable) {
						}

						@Override
						public void onComplete() {

						}

						@Override
						public void onNext(Object obj) {
							// A null response skips all handling but still reaches the conditional
							// progress dismissal at the end.
							if (obj != null) {
								SoftResponse result = (SoftResponse) obj;
								if (UpgradeFragmentForPro.this.isSuccess(result.getCode())) {
									ArrayList<String> menuList = new ArrayList<String>();
									// The pad soft list from this response is applied first, so
									// the version list below reflects the fresh query.
									UpgradeFragmentForPro.applyPadSoftList(UpgradeFragmentForPro.this, result.getX431PadSoftList());
									if (UpgradeFragmentForPro.getAllSoftList(UpgradeFragmentForPro.this) != null) {
										// prepareSoftList must run before the menu is built,
										// because menu rows and the click handler both read the
										// prepared list in the same order.
										UpgradeFragmentForPro.prepareSoftList(UpgradeFragmentForPro.this);
										for (OrderItem item : (List<OrderItem>) UpgradeFragmentForPro.getAllSoftList(UpgradeFragmentForPro.this)) {
											menuList.add(item.getVersionNo());
										}
									}
									// Without the anchor view there is nowhere to show the popup,
									// so nothing more is built.
									if (UpgradeFragmentForPro.getBottomView(UpgradeFragmentForPro.this) == null) {
										return;
									}
									popupWindow = new PopupListWindow(
										UpgradeFragmentForPro.getPopupContext(UpgradeFragmentForPro.this));
									// The popup takes the anchor's current width, so the anchor
									// must already be laid out for the width to be nonzero.
									popupWindow.setWidth(UpgradeFragmentForPro.getBottomView(UpgradeFragmentForPro.this).getWidth());
									popupWindow
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
												// Any failure inside, such as a bad index or a
												// missing tab button, is only printed, and the
												// current version stays selected.
												try {
													// The popup rows were built from this same list in
													// the same order, so position indexes it directly.
													// The list must not be rebuilt between showing the
													// popup and the click.
													OrderItem item = (OrderItem) UpgradeFragmentForPro.getAllSoftList(UpgradeFragmentForPro.this).get(
														position);
													// Soft-list mode maps pager pages 1 to 3 to the
													// series-second, series-third and shared tab
													// buttons. The other mode maps them to the second,
													// shared and fourth buttons. Page 0 uses the default
													// button in both. Changing the page order means
													// changing both branches.
													if (UpgradeFragmentForPro.isSoftListMode(UpgradeFragmentForPro.this)) {
														if (UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this)
															.getCurrentItem() == 0) {

															// The index read here is the one stored by
															// onVersionSelected, so it must still be valid for
															// this tab button's list when the popup is clicked.
															String curVersionNo = ((OrderItem) UpgradeFragmentForPro.getDefaultTabButton(UpgradeFragmentForPro.this)
																.c()
																.get(
																	UpgradeFragmentForPro.getSelectedIndex(UpgradeFragmentForPro.this)))
																.getVersionNo();
															// Versions are compared ignoring case, so picking
															// the version already shown does nothing and skips
															// the switch.
															if (curVersionNo
																.compareToIgnoreCase(item
																	.getVersionNo()) == 0) {
																return;
															}
															UpgradeFragmentForPro.switchVersion(UpgradeFragmentForPro.this,
																UpgradeFragmentForPro.getDefaultTabButton(UpgradeFragmentForPro.this),
																item, position);
														} else if (1 == UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this)
															.getCurrentItem()) {

															String curVersionNo = ((OrderItem) UpgradeFragmentForPro.getSeriesSecondTabButton(UpgradeFragmentForPro.this)
																.c()
																.get(
																	UpgradeFragmentForPro.getSelectedIndex(UpgradeFragmentForPro.this)))
																.getVersionNo();
															if (curVersionNo
																.compareToIgnoreCase(item
																	.getVersionNo()) == 0) {
																return;
															}
															UpgradeFragmentForPro.switchVersion(UpgradeFragmentForPro.this,
																UpgradeFragmentForPro.getSeriesSecondTabButton(UpgradeFragmentForPro.this), item,
																position);
														} else if (2 == UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this)
															.getCurrentItem()) {

															String curVersionNo = ((OrderItem) UpgradeFragmentForPro.getSeriesThirdTabButton(UpgradeFragmentForPro.this)
																.c()
																.get(
																	UpgradeFragmentForPro.getSelectedIndex(UpgradeFragmentForPro.this)))
																.getVersionNo();
															if (curVersionNo
																.compareToIgnoreCase(item
																	.getVersionNo()) == 0) {
																return;
															}
															UpgradeFragmentForPro.switchVersion(UpgradeFragmentForPro.this,
																UpgradeFragmentForPro.getSeriesThirdTabButton(UpgradeFragmentForPro.this), item,
																position);
														} else if (3 == UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this)
															.getCurrentItem()) {

															String curVersionNo = ((OrderItem) UpgradeFragmentForPro.getSharedTabButton(UpgradeFragmentForPro.this)
																.c()
																.get(
																	UpgradeFragmentForPro.getSelectedIndex(UpgradeFragmentForPro.this)))
																.getVersionNo();
															if (curVersionNo
																.compareToIgnoreCase(item
																	.getVersionNo()) == 0) {
																return;
															}
															UpgradeFragmentForPro.switchVersion(UpgradeFragmentForPro.this,
																UpgradeFragmentForPro.getSharedTabButton(UpgradeFragmentForPro.this), item,
																position);
														}
													} else {
														if (UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this)
															.getCurrentItem() == 0) {

															String curVersionNo = ((OrderItem) UpgradeFragmentForPro.getDefaultTabButton(UpgradeFragmentForPro.this)
																.c()
																.get(
																	UpgradeFragmentForPro.getSelectedIndex(UpgradeFragmentForPro.this)))
																.getVersionNo();
															if (curVersionNo
																.compareToIgnoreCase(item
																	.getVersionNo()) == 0) {
																return;
															}
															UpgradeFragmentForPro.switchVersion(UpgradeFragmentForPro.this,
																UpgradeFragmentForPro.getDefaultTabButton(UpgradeFragmentForPro.this),
																item, position);
														} else if (1 == UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this)
															.getCurrentItem()) {

															String curVersionNo = ((OrderItem) UpgradeFragmentForPro.getSecondTabButton(UpgradeFragmentForPro.this)
																.c()
																.get(
																	UpgradeFragmentForPro.getSelectedIndex(UpgradeFragmentForPro.this)))
																.getVersionNo();
															if (curVersionNo
																.compareToIgnoreCase(item
																	.getVersionNo()) == 0) {
																return;
															}
															UpgradeFragmentForPro.switchVersion(UpgradeFragmentForPro.this,
																UpgradeFragmentForPro.getSecondTabButton(UpgradeFragmentForPro.this), item,
																position);
														} else if (2 == UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this)
															.getCurrentItem()) {

															String curVersionNo = ((OrderItem) UpgradeFragmentForPro.getSharedTabButton(UpgradeFragmentForPro.this)
																.c()
																.get(
																	UpgradeFragmentForPro.getSelectedIndex(UpgradeFragmentForPro.this)))
																.getVersionNo();
															if (curVersionNo
																.compareToIgnoreCase(item
																	.getVersionNo()) == 0) {
																return;
															}
															UpgradeFragmentForPro.switchVersion(UpgradeFragmentForPro.this,
																UpgradeFragmentForPro.getSharedTabButton(UpgradeFragmentForPro.this), item,
																position);
														} else if (3 == UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this)
															.getCurrentItem()) {

															String curVersionNo = ((OrderItem) UpgradeFragmentForPro.getFourthTabButton(UpgradeFragmentForPro.this)
																.c()
																.get(
																	UpgradeFragmentForPro.getSelectedIndex(UpgradeFragmentForPro.this)))
																.getVersionNo();
															if (curVersionNo
																.compareToIgnoreCase(item
																	.getVersionNo()) == 0) {
																return;
															}
															UpgradeFragmentForPro.switchVersion(UpgradeFragmentForPro.this,
																UpgradeFragmentForPro.getFourthTabButton(UpgradeFragmentForPro.this), item,
																position);
														}
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
									popupWindow
										.setOnDismissListener(new PopupWindow.OnDismissListener() {
											@Override
											public void onDismiss() {
												// The arrow is reset only when the anchor is a
												// CheckBox, since setCompoundDrawables needs a
												// TextView subclass.
												if (UpgradeFragmentForPro.getBottomView(UpgradeFragmentForPro.this) == null
													|| !(UpgradeFragmentForPro.getBottomView(UpgradeFragmentForPro.this) instanceof CheckBox))
													return;
												// Later assignments win. A non-pad device always
												// ends with the selector, overriding the type-15
												// choice. A pad keeps the earlier choice unless it
												// is PadX.
												int imgId = com.launch.core.R.drawable.matco_arrow_down;
												if (GDApplication
													.isMaxVersion()
													&& AppInitializer.getDeviceType(UpgradeFragmentForPro.getDeviceContext(UpgradeFragmentForPro.this))
													== 15) {
													imgId = R.drawable.matco_arrow_down_redblack;
												}
												Resources resources = UpgradeFragmentForPro.getActivityContext(UpgradeFragmentForPro.this)
													.getResources();
												if (AppUtils.isPadDevice()) {
													if (GDApplication.isPadX()) {
														imgId = R.drawable.padx_upgrade_down;
													}
												} else {
													imgId = R.drawable.upgrade_vesion_down_selector;
												}
												Drawable imgLeft = resources.getDrawable(imgId);
												// setCompoundDrawables draws using the drawable's
												// own bounds, so they must be set first or the arrow
												// has zero size.
												imgLeft.setBounds(0, 0, imgLeft.getMinimumWidth(),
													imgLeft.getMinimumHeight());
												((CheckBox) UpgradeFragmentForPro.getBottomView(UpgradeFragmentForPro.this))
													.setCompoundDrawables(null, null, imgLeft, null);
											}
										});
									// The popup is shown only when the fragment back stack is
									// empty. While another fragment is stacked on top, the list is
									// prepared but never shown.
									if (UpgradeFragmentForPro.this.getFragmentManager().getBackStackEntryCount() == 0) {
										popupWindow.show(UpgradeFragmentForPro.getBottomView(UpgradeFragmentForPro.this), menuList, 0);
									}
								} else if (-1 == result.getCode()) {
									Message msg = UpgradeFragmentForPro.getUiHandler(UpgradeFragmentForPro.this).obtainMessage(
										5, 0, 0);
									UpgradeFragmentForPro.getUiHandler(UpgradeFragmentForPro.this).sendMessage(msg);
								} else {
									ToastUtils.show(UpgradeFragmentForPro.getToastContext(UpgradeFragmentForPro.this),
										result.getMessage());
								}
							}
							if (UpgradeFragmentForPro.shouldDismissProgress(UpgradeFragmentForPro.this)) {
								ProgressLoadingDialog.dismissDialog(UpgradeFragmentForPro.getDialogContext(UpgradeFragmentForPro.this));
							}
						}

					});
			}

			@Override
			public void onAction(int actionId, Object obj, String param) {
				switch (actionId) {
					case 0:
						// The bottom-right text is disabled when it is not visible, so it can't
						// act while hidden.
						if (!ViewUtils.isVisible(UpgradeFragmentForPro.getBottomRightText(UpgradeFragmentForPro.this))) {
							UpgradeFragmentForPro.getBottomRightText(UpgradeFragmentForPro.this).setEnabled(false);
						}
						final OrderItem item = (OrderItem) obj;
						// On pad editions and in direct-upgrade mode the item goes straight to
						// handleSoftSelected. The header, detail view and loading dialog below are
						// never touched.
						if (GDApplication.isPadEdition()) {
							UpgradeFragmentForPro.handleSoftSelected(UpgradeFragmentForPro.this, item, param);
							break;
						}
						if (GDApplication.isDirectUpgrade()) {
							UpgradeFragmentForPro.handleSoftSelected(UpgradeFragmentForPro.this, item, param);
							return;
						}
						((TextView) UpgradeFragmentForPro.getHeaderView(UpgradeFragmentForPro.this).findViewById(R.id.name)).setText(item
							.getSoftName());
						((TextView) UpgradeFragmentForPro.getDetailView(UpgradeFragmentForPro.this).findViewById(R.id.version)).setText(String
							.format(UpgradeFragmentForPro.this.getString(R.string.current_version),
								item.getVersionNo()));
						// Old detail content is cleared before the request, so a slow or failed
						// response never shows another item's details.
						UpgradeFragmentForPro.clearSoftDetail(UpgradeFragmentForPro.this);
						if (UpgradeFragmentForPro.getStatusView(UpgradeFragmentForPro.this) != null)
							UpgradeFragmentForPro.getStatusView(UpgradeFragmentForPro.this).setVisibility(View.VISIBLE);
						UpgradeFragmentForPro.this.setBottomMenuVisibility(false);
						ProgressLoadingDialog.showLoadingDialog(UpgradeFragmentForPro.getDetailContext(UpgradeFragmentForPro.this),
							UpgradeFragmentForPro.getDetailResourceContext(UpgradeFragmentForPro.this).getString(R.string.common_loading_tips));
						// Both serials must be numeric strings. Integer.parseInt throws
						// NumberFormatException for null or non-numeric text, and the
						// ServiceException catch below does not handle it.
						try {
							if (item.isVelreVo()) {
								// The last argument is true only when param is exactly "1"; a null
								// param gives false without throwing.
								UpgradeFragmentForPro.getSoftwareService(UpgradeFragmentForPro.this).fetchVelreVo(
									UpgradeFragmentForPro.getAuthToken(UpgradeFragmentForPro.this),
									item.getSoftPackageID(), Integer.parseInt(UpgradeFragmentForPro.getCarSerial(UpgradeFragmentForPro.this)),
									Integer.parseInt(UpgradeFragmentForPro.getHeavySerial(UpgradeFragmentForPro.this)), "android",
									"v1", "newApk", "newApk", "32", "1"
										.equals(param))
									.j(i.b.r.a_2.b())
									.e(i.b.l.b.a_2.a())
									.a(new i_2<SoftListResult>() {
										@Override
										public void onNext(SoftListResult result) {
											// The loading dialog is dismissed before the result is
											// handled. A null result only dismisses it.
											ProgressLoadingDialog
												.dismissDialog(UpgradeFragmentForPro.getDiagContext(UpgradeFragmentForPro.this));
											if (result != null) {
												UpgradeFragmentForPro.handleSoftResult(UpgradeFragmentForPro.this, result);
											}
										}

										@Override
										public void onError(Throwable e) {
											ProgressLoadingDialog
												.dismissDialog(UpgradeFragmentForPro.getDiagErrorContext(UpgradeFragmentForPro.this));

										}

										@Override
										public void onComplete() {

										}

										@Override
										public void onSubscribe(b_2 disposable) {
											// The disposable is kept so that the running detail
											// request can be tracked through setSubscription.
											UpgradeFragmentForPro.setSubscription(UpgradeFragmentForPro.this, disposable);
										}

									});
							} else if (item.isUniversalTool()) {
								UpgradeFragmentForPro.getSoftwareService(UpgradeFragmentForPro.this).fetchUniversalSoft(
									UpgradeFragmentForPro.getAuthToken(UpgradeFragmentForPro.this),
									item.getSoftPackageID(), Integer.parseInt(UpgradeFragmentForPro.getCarSerial(UpgradeFragmentForPro.this)))
									.j(i.b.r.a_2.b())
									.e(i.b.l.b.a_2.a())
									.a(new i_2<SoftListResult>() {
										@Override
										public void onNext(SoftListResult result) {
											ProgressLoadingDialog
												.dismissDialog(UpgradeFragmentForPro.getUniversalContext(UpgradeFragmentForPro.this));
											if (result != null) {
												UpgradeFragmentForPro.handleSoftResult(UpgradeFragmentForPro.this, result);
											}
										}

										@Override
										public void onError(Throwable e) {
											ProgressLoadingDialog.dismissDialog(
												UpgradeFragmentForPro.getUniversalErrorContext(UpgradeFragmentForPro.this));

										}

										@Override
										public void onComplete() {

										}

										@Override
										public void onSubscribe(b_2 disposable) {
											UpgradeFragmentForPro.setSubscription(UpgradeFragmentForPro.this, disposable);
										}

									});
							} else {
								UpgradeFragmentForPro.getSoftwareService(UpgradeFragmentForPro.this).fetchCommonSoft(
									UpgradeFragmentForPro.getAuthToken(UpgradeFragmentForPro.this),
									item.getSoftPackageID(), Integer.parseInt(UpgradeFragmentForPro.getCarSerial(UpgradeFragmentForPro.this)),
									Integer.parseInt(UpgradeFragmentForPro.getHeavySerial(UpgradeFragmentForPro.this)))
									.j(i.b.r.a_2.b())
									.e(i.b.l.b.a_2.a())
									.a(new i_2<SoftListResult>() {
										@Override
										public void onNext(SoftListResult result) {
											ProgressLoadingDialog
												.dismissDialog(UpgradeFragmentForPro.getCommonContext(UpgradeFragmentForPro.this));
											if (result != null) {
												UpgradeFragmentForPro.handleSoftResult(UpgradeFragmentForPro.this, result);
											}

										}

										@Override
										public void onError(Throwable e) {
											ProgressLoadingDialog.dismissDialog(UpgradeFragmentForPro.getCommonErrorContext(UpgradeFragmentForPro.this));

										}

										@Override
										public void onComplete() {

										}

										@Override
										public void onSubscribe(b_2 disposable) {
											UpgradeFragmentForPro.setSubscription(UpgradeFragmentForPro.this, disposable);
										}

									});
							}
						} catch (ServiceException e) {
							if (item.isVelreVo()) {
								ProgressLoadingDialog.dismissDialog(UpgradeFragmentForPro.getDiagCatchContext(UpgradeFragmentForPro.this));
							} else if (item.isUniversalTool()) {
								ProgressLoadingDialog.dismissDialog(UpgradeFragmentForPro.getUniversalCatchContext(UpgradeFragmentForPro.this));
							} else {
								ProgressLoadingDialog.dismissDialog(UpgradeFragmentForPro.getCommonCatchContext(UpgradeFragmentForPro.this));
							}
							e.printStackTrace();
						}
						break;

					default:
						break;
				}
			}

			// The bottom button index is 1 in the normal layout and 0 in the right-side layout. On
			// page 1 button 2 is also enabled or disabled to follow the selection.
			@Override
			public void onSelectionChanged() {
				// Selection state is recomputed before isAllSelected is read, so the select and
				// unselect toggle matches the current items.
				UpgradeFragmentForPro.resetSelectionState(UpgradeFragmentForPro.this);
				if (UpgradeFragmentForPro.isAllSelected(UpgradeFragmentForPro.this)) {
					UpgradeFragmentForPro.this.resetBottomRightEnable(!GDApplication.isRightSideLayout() ? 1 : 0, true);
					UpgradeFragmentForPro.this.setBottomRightCheck(!GDApplication.isRightSideLayout() ? 1 : 0, true);

					UpgradeFragmentForPro.this.resetBottomRightViewText(!GDApplication.isRightSideLayout() ? 1 : 0,
						UpgradeFragmentForPro.this.getString(R.string.common_unselect));
					if (1 == UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this).getCurrentItem()) {
						UpgradeFragmentForPro.this.resetBottomRightEnable(2, true);
					}
				} else {
					UpgradeFragmentForPro.this.resetBottomRightEnable(!GDApplication.isRightSideLayout() ? 1 : 0, true);
					UpgradeFragmentForPro.this.setBottomRightCheck(!GDApplication.isRightSideLayout() ? 1 : 0, false);

					UpgradeFragmentForPro.this.resetBottomRightViewText(!GDApplication.isRightSideLayout() ? 1 : 0,
						UpgradeFragmentForPro.this.getString(R.string.common_select));
					if (1 == UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this).getCurrentItem()) {
						UpgradeFragmentForPro.this.resetBottomRightEnable(2, false);
					}
				}
			}

		};
		isActivity = true;
		MODE_ONE = 1;
		MODE_TWO = 2;
	}

}
