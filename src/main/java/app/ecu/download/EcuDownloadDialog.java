/*
 * Runs a modal dialog through numbered states for two flows: downloading an ECU programming file,
 * and fetching ECU configuration from an online service. showState updates the views and, for
 * fetch states, posts a what-code to the main-thread handler. The handler starts the matching
 * EcuOnlineTasks request, and that object is handed this dialog as its listener. The on…Result
 * methods turn each return code into a new state, or send a "106" command on the session and
 * close. A download runs in DownloadTask on the AsyncTask pool, writes into files/down/ and is
 * checked by MD5; a zip is then extracted by UnzipTask on a one-thread executor into files/unzip/.
 * The fields state, targetFile, fileInfo, cancelled and cleanupOnFailure are shared between the UI
 * thread and these worker threads.
 */
package app.ecu.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicChangChengECUCfgBean;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.widget.progress.ProgressBarCircularIndeterminate;

import app.core.common.prefs.PreferenceStore;
import app.core.common.data.json.JsonParser;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.Logger;
import app.core.common.util.SignUtil;
import app.core.common.util.ToastUtils;
import app.core.diag.module.remote.download.listener.ClickCallback;
import app.core.main.activity.diagnose.ecu.listener.ResponseListener;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.util.NetworkUtils;
import ecu.remote.api.DiagnosticApiClient;
import ecu.remote.api.HttpClientFactory;
import app.core.diag.data.online.bean.CarInfo;
import app.core.main.network.online.bean.ConfigInfo;
import app.core.main.network.online.bean.ConfigResponse;
import app.core.main.network.online.bean.DirVersionResponse;
import app.core.main.network.online.bean.EcuFileInfo;
import app.core.main.network.online.bean.FileInfoResponse;
import app.core.main.network.online.bean.FlashRecordResult;
import app.core.main.network.online.bean.GuardConfigInfoResult;
import app.core.main.network.online.bean.PzzConfigInfoResult;
import app.core.main.network.online.bean.TreeResponse;
import app.core.diag.util.DebugLog;
import app.diagnose.session.DiagnoseController;
import app.core.main.util.FileUtils;
import app.core.main.helper.tools.UnzipListener;
import app.ui.dialog.BaseDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Button clicks branch on the current state field, and every visible change goes through
 * showState. Server results and login outcomes arrive through the two implemented interfaces.
 */
public class EcuDownloadDialog extends BaseDialog implements ResponseListener, ClickCallback {
    /**
     * Prefix for Logger calls, so log lines from this dialog can be filtered together.
     */
    public static final String TAG = "DLG" + EcuDownloadDialog.class.getSimpleName();
    public DiagnoseSession session;

    /**
     * Views are bound in initViews, which both constructors call, so they are null only while a
     * constructor is still running.
     */
    public Button buttonA, buttonB;
    public RelativeLayout circleProgressLayout;
    public TextView messageView4;
    public ImageView iconView;
    public ProgressBarCircularIndeterminate loadingIndicator;
    public LinearLayout horizontalProgressLayout;
    public ProgressBar horizontalProgressBar;
    public TextView horizontalProgressText;


    // Extra button click listeners
    public View.OnClickListener buttonAListener, buttonBListener;

    /**
     * Type codes sent by handler messages 4, 5 and 6 to requestTypeFile, together with the file id
     * and car type.
     */
    public String typeCodeOne = "1";
    public String typeCodeTwo = "2";
    public String typeCodeThree = "3";

    /**
     * When true, pressing a button dismisses the dialog before its state action runs; showState
     * sets dismissOnA false in states 4, 6 and 8 so a retry or download keeps the dialog open.
     */
    public boolean dismissOnA = true;
    public boolean dismissOnB = true;

    /**
     * Same object as this; kept so the anonymous Handler can pass the dialog to EcuOnlineTasks,
     * since inside it this is the Handler.
     */
    public EcuDownloadDialog self;
    public Context context;
    /**
     * Created by initHandler; Handler() binds to the looper of the thread that runs the
     * constructor, so messages are handled there, normally the main thread.
     */
    public Handler handler = null;

    // 1: ready to login
    // 2: checking file version
    // 3: getting the configuration tree file
    // 4: tree file failed
    // 5: getting the file info
    // 6: downloading ready
    // 7: downloading
    // 8: downloading failed
    // 9: downloading done
    // 10: unzipping
    // 11: unzipping failed
    // 12: downloading failed, because of wrong checksum
    // 13: token invalid
    // 18: network failed
    // 19: server error
    // 20: service station error
    // 21: check code error
    // 22: permission denied
    // 23, 28: getting configuration info
    // 24: get configinfo by VIN (message 11)
    // 25: get configinfo by VIN (message 12)
    // 26：get ECU programming confiinfo error
    // 27: show the login dialog again

    public int state;
    public CarInfo carInfo = null;// 车型信息
    public EcuFileInfo fileInfo = null;// 下载文件相关信息

    /**
     * Read from a stored simulate preference; when true, the state-5 constructor uses fixed car
     * data instead of parsing jsonData.
     */
    public boolean simulateMode = false;
    /**
     * Runs UnzipTask jobs one at a time; the single core thread may time out after 60 s idle, so
     * no thread stays alive between unzips.
     */
    public ThreadPoolExecutor executor;
    public File targetFile = null; // 目标文件，下载目标
    /**
     * Taken from the parameter map; the shown code only stores it.
     */
    public String factoryType;
	/**
	 * JSON text parsed into CarInfo when the dialog starts in state 5 outside simulate mode.
	 */
	public String jsonData;
	/**
	 * In onAuthorized, only the value 10 starts the authorized config request.
	 */
	public int requestMode;
	public boolean needsAuth;
	/**
	 * True for the download constructor and false for the config constructor; onAuthorized uses it
	 * to pick which flow continues after login.
	 */
	public boolean fileDownloadMode;
	/**
	 * Supplies the VIN and ECU code used by handler messages 10, 11 and 12 and by the authorized
	 * request.
	 */
	public BasicChangChengECUCfgBean ecuConfig;

    /**
     * Polled by the download loop after each written chunk. cancelDownloadTask sets it, and
     * startDownload clears it before a new task starts.
     */
    public boolean cancelled = false;
    /**
     * False when the file info from the server has an empty size; progress is then shown with the
     * spinner instead of a percentage bar.
     */
    public boolean sizeKnown = true;
	/**
	 * Last task started by startDownload; cancelDownloadTask reads its status to decide whether a
	 * cancel happened.
	 */
	public DownloadTask downloadTask;
	/**
	 * Set to true by UnzipTask.run and to false by UnzipCallback.onError; onComplete reads it to
	 * report success (message 8) or failure (message 9).
	 */
	public boolean cleanupOnFailure = true;

	/**
     * 程控软件下载
     * @param context
	 * @param state
	 * @param parameterMap1
	 * @param diagnoseSession
	 * @throws ServiceException
     */
	public EcuDownloadDialog(Context context, int state,
							 Map<String, String> parameterMap1, DiagnoseSession diagnoseSession) throws ServiceException {
        // Download-flow constructor: the map supplies the car data that state 5 needs.
        super(context);
		this.session = diagnoseSession;
        this.state = state;
        this.context = context;
        self = this;
        // Makes onAuthorized continue with the version check (state 2) instead of the config
        // request.
        fileDownloadMode = true;
		if (parameterMap1 != null) {
			factoryType = parameterMap1.get("factoryType");
			jsonData = parameterMap1.get("jsonData");
			simulateMode = PreferenceStore.getInstance(getContext())
					.getBoolean("gwmecu_simulate", false);
			// 设置车信息
			if (state == 5) {
				// Fixed id, text and car type let the flow be exercised without parsed car JSON.
				if (simulateMode) {
					carInfo = new CarInfo();
					carInfo.setId("277");
					carInfo.setText("4C20/MT92");
					carInfo.setCarType("H8");
				} else {
					carInfo = JsonParser.getInstance().fromJson(jsonData, CarInfo.class);
				}
			}
		}
        // One worker thread, so a second unzip submitted by a retry waits for the first one to
        // finish.
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        executor.setKeepAliveTime(60L, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        // The handler must exist before initViews, because initViews calls showState, and fetch
        // states post a message at once.
        initHandler();
        initViews(state);
    }

    /**
     * ECU configuration request
	 * @param context
	 * @param configInfo
	 * @param state
	 * @param sessionObj
	 * @param authNeeded
	 * @param requestModeParam
	 * @throws ServiceException
     */
    public EcuDownloadDialog(Context context, BasicChangChengECUCfgBean configInfo, int state,
							 DiagnoseSession sessionObj, boolean authNeeded, int requestModeParam)
            throws ServiceException {
        // Config-flow constructor: carInfo stays null here, and the VIN and ECU code come from
        // configInfo.
        super(context);
		this.session = sessionObj;
		ecuConfig = configInfo;
        this.state = state;
        this.context = context;
        self = this;
        // Makes onAuthorized take the config path, which also calls show() itself after login.
        fileDownloadMode = false;
		needsAuth = authNeeded;
		requestMode = requestModeParam;
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        executor.setKeepAliveTime(60L, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        // Same order as the other constructor: handler first, then views, since showState may post
        // a message.
        initHandler();
        initViews(state);
    }

    /**
     * Empties the two working folders under the app files dir; run before each download and when a
     * finished download is discarded.
     */
    public final void clearTempDirs(Context context) {
        deleteDirectoryContents(context, "/down/");
        deleteDirectoryContents(context, "/unzip/");
	}

	/**
	 * path is appended to the files-dir path as-is, so it must start and end with a separator, as
	 * "/down/" does. Only direct entries are deleted, and File.delete returns false for a
	 * subfolder that still has contents.
	 */
	public final void deleteDirectoryContents(Context context, String path){
		String dir = context.getFilesDir().getPath() + path;
		File downDir = new File(dir);
		if(downDir.isDirectory()) {
			File[] files = downDir.listFiles();
			for(File file:files){
				file.delete();
			}
		}

	}

    /**
     * Uses the download layout and binds every view that showState touches.
     */
    public final void initViews(int state) {
        setContentView(R.layout.layout_dialog_download_ecu);
		// Together with setCancelable(false), back and outside taps cannot close the dialog, so it
		// closes only through the buttons or the code.
		setCanceledOnTouchOutside(false);
        buttonA = (Button) findViewById(R.id.buttona);
        buttonB = (Button) findViewById(R.id.buttonb);
        circleProgressLayout = (RelativeLayout) findViewById(R.id.layout_circle_progress);
        messageView4 = (TextView) findViewById(abbi.io.abbisdk.R.id.message);
        iconView = (ImageView) findViewById(R.id.iv);
        loadingIndicator = (ProgressBarCircularIndeterminate) findViewById(com.chad.library.R.id.loading_progress);
        horizontalProgressLayout = (LinearLayout) findViewById(R.id.layout_horizontal_progress);
        horizontalProgressBar = (ProgressBar) findViewById(R.id.progress_loading_horizontal);
        horizontalProgressText = (TextView) findViewById(R.id.tv_loading_horizontal);
        setCancelable(false);
        buttonA.setOnClickListener(this);
        buttonB.setOnClickListener(this);

        // Called last, because showState writes to all the views bound above.
        showState(state);
    }

    /**
     * Handles the request messages sent by showState and the unzip task.
     */
    public final void initHandler() {
        // Runs on the thread that created it, so worker threads post codes 7 to 9 here to change
        // views through showState.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
				// A new EcuOnlineTasks per message, given this dialog, so results come back to the
				// on…Result methods.
				EcuOnlineTasks onlineTasks = new EcuOnlineTasks(
						EcuDownloadDialog.this.context, self);
                switch (msg.what) {
                    // Posted by showState(2). Without a network, reportNetworkUnavailable sends
                    // failure code "1" and closes.
                    case 1: {// 检查文件版本
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            onlineTasks.checkFile();
                        } else {
                            reportNetworkUnavailable();
                        }
                        break;
                    }
                    case 2: {// 获取配置树文件
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            // An empty string is passed when no service language is stored.
                            String mLanguage = PreferenceStore.getInstance(getContext()).getString(
                                    "GWMECU_SERVICE_LANGUAGE", "");
                            onlineTasks.requestTree(mLanguage);
                        } else {
                            reportNetworkUnavailable();
						}
					}
					break;
                    case 3: {
                        //获取文件信息
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            // Posted by showState(5); carInfo was filled in by the download
                            // constructor.
                            onlineTasks.requestFileInfo(carInfo.getId());
                        } else {
                            reportNetworkUnavailable();
						}
					}
					break;
                    // Codes 4 to 6 differ only in the type code passed, and they skip the network
                    // check the others make.
                    case 4: {
                        onlineTasks.requestTypeFile(typeCodeOne, fileInfo.getId(), carInfo.getCarType());
					}
					break;
                    case 5: {
                        onlineTasks.requestTypeFile(typeCodeTwo, fileInfo.getId(), carInfo.getCarType());
					}
					break;
                    case 6: {
                        onlineTasks.requestTypeFile(typeCodeThree, fileInfo.getId(), carInfo.getCarType());
					}
					break;
                    // Posted by UnzipTask (7) and UnzipCallback.onComplete (8 success, 9 failure),
                    // which map to states 10, 9 and 11.
                    case 7: {
                        applyState(EcuDownloadDialog.this, 10);
					}
					break;
                    case 8: {
                        applyState(EcuDownloadDialog.this, 9);
					}
					break;
                    case 9: {
                        applyState(EcuDownloadDialog.this, 11);
					}
					break;

                    // Posted by onAuthorized when no login is needed; requests config for the VIN
                    // and ECU code.
                    case 10: {
						if (NetworkUtils.isNetworkAvailable(context)) {
							onlineTasks.requestEcuConfig(ecuConfig.getVin(), ecuConfig.getECUCode());
                        } else {
                            reportNetworkUnavailable();
						}
                    }
					break;
                    // Codes 11 and 12 come from states 24 and 25 and request config by VIN through
                    // two different task methods.
                    case 11: {//服务断获取配置文件
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            onlineTasks.requestConfigByVin(ecuConfig.getVin());
                        } else {
                            reportNetworkUnavailable();
						}
					}
					break;

                    case 12: {//服务断获取配置文件
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            onlineTasks.requestDataByVin(ecuConfig.getVin());
                        } else {
                            reportNetworkUnavailable();
						}
					}
					break;
                }
            }
        };
    }


    @Override
	public void onClick(final View view) {
        // handleButtonA/BClick runs first (external listener, optional dismiss, and for B a
        // cancel), then the branch for the current state.
        switch (view.getId()) {
            case R.id.buttona:
				handleButtonAClick(view);
				// Button A by state: 1, 13 or 27 opens the login dialog; 4 retries the tree (state
				// 3); 6, 8 or 12 start a download; 9 reports the file path; 11 extracts the kept
				// zip again; any other state schedules the "ff" close.
				int current = state;
				if (current != 1 && current != 13 && current != 27) {
					if (current != 4) {
						if (current != 6 && current != 8) {
							if (current == 9) {
								reportDownloadPath();
								// Main-screen notices are sent only when the session's diagnose
								// status is 0.
								if (session.getDiagnoseInfo().getDiagnoseStatue() == 0) {
									DiagnoseController.getInstance().showMainMessage("remote_download_finished_confirm");
								}
							} else if (current != 12) {
								if (current == 11) {
									// Re-extraction needs the downloaded zip still in place;
									// unzip/ is emptied first so files from the failed attempt are
									// not mixed in.
									if (targetFile != null && targetFile.exists()) {
										deleteDirectoryContents(context, "/unzip/");
										String zipPath = targetFile.getPath();
										executor.submit(new UnzipTask(zipPath));
									}
								} else {
									scheduleDismiss();
								}
							} else {
								startDownload();
							}
						} else {
							startDownload();
						}
					} else {
						showState(3);
					}
				} else {
					// With diagnose status 1 the click does nothing more, so no login dialog
					// appears.
					if (session.getDiagnoseInfo().getDiagnoseStatue() == 1) {
						return;
					}
					new EcuRequestHelper(context, this).showLoginDialog(0);
				}
                break;
            case R.id.buttonb:
				handleButtonBClick(view);
				// During a download (state 7), state 8 and the cancel text are shown only when
				// cancelDownloadTask found an unfinished task.
				if(state == 7) {
					if (cancelDownloadTask()) {
						Logger.error(TAG, "下载中取消--");
						showState(8);
						messageView4.setText(context.getString(R.string.onlineprograming_dowmload_cancel));
						if (session.getDiagnoseInfo().getDiagnoseStatue() == 0) {
							DiagnoseController.getInstance().showMainMessage("remote_download_cancel");
						}
					}
				} else if(state == 9){
					scheduleDismiss();
                    clearTempDirs(context);//清除所有临时路径下载文件
					if (session.getDiagnoseInfo().getDiagnoseStatue() == 0) {
						DiagnoseController.getInstance().showMainMessage("remote_download_cancel");
					}
				} else{
					scheduleDismiss();
				}
				break;
        }
		// BaseDialog gets the click last, after the state handling.
		super.onClick(view);
    }

    public void handleButtonAClick(View view) {
        DebugLog.log("Button A clicked", String.format("state = %s", state+""));
        // Call user's listener if set
        if (buttonAListener != null) {
            buttonAListener.onClick(view);
        }
        // Dismiss dialog if user wants
        if (dismissOnA) {
            dismiss();
        }
    }

    /**
     * 点击按钮B：按需关闭对话框并取消下载任务
     */
    public void handleButtonBClick(View view) {
        DebugLog.log("Button B clicked", String.format("state = %s", state+""));
        // Call user's listener if set
        if (buttonBListener != null) {
            buttonBListener.onClick(view);
        }
        // Dismiss dialog if user wants
        if (dismissOnB) {
            dismiss();
        }
		cancelDownloadTask();
    }

    @Override
	public void onMessageRecord(FlashRecordResult res) {
		if(res != null){
			Logger.error(TAG, "getMessageRecord---message=" + res.getMessage());
		}
	}

    @Override
	public void onDirVersionResult(DirVersionResponse res) {
        if (res != null) {
			int code = res.getReturnCode();
			if (code == 10) {
				if (res.getData() != null) {
					String version = res.getData().getVersion();
					Logger.info("jordan", "getDirVersonResult   version:" + version);
					if (!TextUtils.isEmpty(version)) {
						session.sendCommand("106", "0"
								+ version, 3);
                    } else {
						session.sendCommand("106", "1", 3);
                    }
                    dismiss();
                }
            } else {
                handleErrorCode(code);
            }
        } else {
            // A null response means no usable reply, shown as the network-error state 18.
            showState(18);
        }
    }

	/**
	 * Maps a server return code to an error state, for example 44 to 19 and 70 to 22; codes not
	 * listed map to 18. Code 80 shows a toast and closes, and 90 closes when diagnose status is 1,
	 * otherwise it shows token-invalid state 13.
	 */
	public final void handleErrorCode(int errCode) {
		int stateCode;
		switch (errCode) {
		case -1: {
			stateCode = 26;
		}
			break;
		case 44: {
			stateCode = 19;
		}
			break;
		case 70: {
			stateCode = 22;
		}
			break;
		case 80: {
			ToastUtils.showToast(
					context,
					context.getResources().getString(
							R.string.onlineprogramming_login_error));
			dismiss();
			return;
		}
		case 82: {
			stateCode = 20;
		}
			break;
		case 90: {
			if (session.getDiagnoseInfo().getDiagnoseStatue() == 1) {
				dismiss();
				return;
			} else {
				stateCode = 13;
			}
		}
			break;
		case 99: {
			stateCode = 21;
		}
			break;
		default: {
			stateCode = 18;
		}
			break;
		}
		showState(stateCode);
	}

    @Override
	public void onTreeCheckResult(TreeResponse res) {
        if (res != null) {
            int code = res.getReturnCode();
            if (code == 10) {// 数据返回成功
                checkTreeFile();
            } else {
                handleErrorCode(code);
            }
        } else {
            showState(18);
        }
    }

    @Override
	public void onFileInfoResult(FileInfoResponse res) {
        int stateCode=0;
        if (res != null) {
            int code = res.getReturnCode();
            if (code == 10) {// 获取信息成功
                FileInfoResponse fileInfoResult = res;
                // Success without data returns early, leaving the dialog in its current state.
                if(null==fileInfoResult.getData()) return;
                fileInfo = fileInfoResult.getData();
                stateCode = 6;
                if (TextUtils.isEmpty(fileInfo.getSize())) {
                    sizeKnown = false;
                } else {
                    sizeKnown = true;
                }
            } else {
                handleErrorCode(code);
                return;
            }
        }else {
            stateCode=18;
        }
        showState(stateCode);
    }

    @Override
	public void onConfigResult(ConfigResponse result) {
		int stateCode=18;

		if (result != null) {
			int code = result.getReturnCode();
			if (code == 10) {// 数据返回成功
				if(result.getConfigInfo() != null){
					ConfigInfo GWMECUConfigInfo = result.getConfigInfo();
					if(!TextUtils.isEmpty(GWMECUConfigInfo.getWholeVehicleModelNum())){
						String info = "0" + GWMECUConfigInfo.getWholeVehicleModelNum();
						session.sendCommand("106", info, 3);
					}
				}
				dismiss();
			} else {
				handleErrorCode(code);
			}
		} else {
			showState(stateCode);
		}
	}

    @Override
	public void onPzzConfigResult(PzzConfigInfoResult result) {
		int stateCode=-1;
		if(result != null){
			stateCode = result.getPzzreturnCode();
			if (stateCode == 10) {

				// When authorization is needed, a login with the stored service user name and
				// password is also started.
				if(needsAuth){
					EcuRequestHelper helper = new EcuRequestHelper(context, this);
					helper.loginService(PreferenceStore.getInstance(context).getString("GWMECU_DDM_SERVICE_USERNAME"), PreferenceStore.getInstance(context).getString("GWMECU_DDM_SERVICE_PASSWORD"));
				}

				if(result.getPzzconfigInfo() != null){
					List<?> list = result.getPzzconfigInfo();
					if(list!= null && list.size()>0){
						try {
							String	jsonConfigInfoPzzList=JsonParser.getInstance().toJson(list);
							Logger.debug(TAG, "getPzzConfigInfoResult---jsonconfigInfoPzzList:" + jsonConfigInfoPzzList);
							// Length counted in UTF-8 bytes rather than characters, so multi-byte
							// text gets the right buffer size.
							int len_json = jsonConfigInfoPzzList.getBytes("UTF-8").length;
							//前2字节为0，末尾补0
							byte[] bytes = new byte[len_json+3];
							// Frame layout is two zero bytes, the JSON, then one zero byte: a
							// 5-byte JSON gives an 8-byte array [0,0,j0..j4,0].
							bytes[0] = 0;
							bytes[1] = 0;
							bytes[bytes.length - 1] = 0;
							byte[] buffer_tmp = jsonConfigInfoPzzList.getBytes("UTF-8");
							System.arraycopy(buffer_tmp, 0,bytes, 2, len_json);

							session.sendCommand("106", bytes);
							dismiss();
							// Returns before the trailing showState(26), which handles only the
							// failure paths.
							return;
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (ServiceException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				handleErrorCode(stateCode);
				return;
			}
		}
		showState(26);
	}

	@Override
	public void onSimpleResult(final GuardConfigInfoResult res) {
		if (res == null) {
			showState(18);
			return;
		}
		int code = res.getReturnCode();
		if (code == 10) {
			dismiss();
		} else {
			handleErrorCode(code);
		}
	}


    /**
     * Reports failure "1" to the session, then closes and tells the user the network is down.
     */
    public final void reportNetworkUnavailable() {
        session.sendCommand("106", "1", 3);
        dismiss();
        ToastUtils.showToast(context, R.string.common_network_unavailable);
    }

    @Override
	public View createCustomView() {
        return null;
    }

    @Override
	public void onConfirmResult(boolean confirmed) {
        if (confirmed) {
			EcuRequestHelper helper = new EcuRequestHelper(context, this);
			helper.showLoginDialog(0);
        }
    }

	@Override
	public void onLoginCallback(int code, String username, String password) {
		switch (code) {
		case 0:
			onAuthorized(username, password);
			break;
		case 1:
			EcuRequestHelper helper = new EcuRequestHelper(context, this);
			helper.showLoginRetry();
			break;
		case -1:
			scheduleDismiss();
			break;
		}
	}

	/**
	 * Download flow: state 2 starts the version check. Config flow: with auth and requestMode 10
	 * the authorized request starts directly; without auth, message 10 starts the plain request.
	 * With auth and another requestMode, only show() runs.
	 */
	public final void onAuthorized(String username, String password) {
		if (fileDownloadMode) {
			showState(2);
		} else {
			if (needsAuth) {
				if (requestMode == 10) {
					showState(23);
					if (NetworkUtils.isNetworkAvailable(context)) {
						EcuOnlineTasks tasks = new EcuOnlineTasks(context, self);
						tasks.requestAuthorizedConfig(username,
								password,
								ecuConfig.getVin(), ecuConfig.getECUCode());
					} else {
						reportNetworkUnavailable();
					}
				}
			} else {
				showState(23);
				handler.sendEmptyMessage(10);
			}

			// Config flow only: the dialog is made visible here after login.
			show();
		}
	}

    /**
     * The tree must already be saved at files/tree/tree.txt; its path goes to the session as "0"
     * plus the full path, and a missing file shows retry state 4.
     */
    public final void checkTreeFile() {
        String filePath = context.getFilesDir().getPath() + "/tree/tree.txt";
        File tree = new File(filePath);
        if (tree.exists()) {
			session.sendCommand("106", "0"
					+ filePath, 3);
            dismiss();
        } else {
            showState(4);
        }
    }

	/**
	 * Always raises the cancelled flag, but returns true only when a task exists and has not
	 * finished. cancel(true) may interrupt the worker, while the loop also polls the flag.
	 */
	public final boolean cancelDownloadTask() {
		cancelled = true;
		if(downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
			downloadTask.cancel(true);
			return true;
		}
		return false;
	}

	public final void cancelTaskIfRunning() {
		if(downloadTask != null) {
			downloadTask.cancel(true);
		}
	}

	/**
	 * The flag is cleared first, or the loop would stop after the first chunk. Any earlier target
	 * file is deleted because downloadFile writes only when the file does not exist.
	 */
	public final void startDownload() {
		cancelled = false;
		if (NetworkUtils.isNetworkAvailable(context)) {
			if (targetFile != null && targetFile.exists()) {
				targetFile.delete();
			}
			showState(7);
			downloadTask = new DownloadTask();
			// THREAD_POOL_EXECUTOR runs the task on the shared pool rather than the serial default
			// executor.
			downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileInfo);
		} else {
			// With no network, any task is cancelled and failure "1" is sent, but the dialog stays
			// open.
			cancelTaskIfRunning();
			session.sendCommand("106", "1", 3);
            ToastUtils.showToast(context, R.string.common_network_unavailable);
        }
	}

	/**
     * 下载接口
	 *
     */
	public class DownloadTask extends AsyncTask<EcuFileInfo, Integer, Object> {
        @Override
        public Object doInBackground(EcuFileInfo... params) {
            // Clearing down/ first removes a stale file of the same name, which would otherwise
            // make downloadFile skip writing.
            clearTempDirs(context);
            if (params == null || params[0] == null)
                return null;
			return downloadFile(params[0]);
        }

        @Override
        public void onPostExecute(Object result) {
			// Null comes back only when no EcuFileInfo was passed; nothing in the UI changes.
			if(result == null)
                return;
            int taskResult = (Integer) result;
            switch (taskResult) {
                // Failure posts handler message 6 (a type-file request with typeCodeThree) and
                // shows retry state 8 with the network-or-server text.
                case -1: {
                    handler.sendEmptyMessage(6);
                    applyState(EcuDownloadDialog.this, 8);
                    messageView4.setText(getHostContext(EcuDownloadDialog.this).getResources().getString(R.string.onlineprograming_tip_network_or_server_downfail));
                    if (session.getDiagnoseInfo().getDiagnoseStatue() == 0) {
                        DiagnoseController.getInstance().showMainMessage("remote_download_failed");
                    }
                }
                break;

                // Success waits 500 ms, then on the main thread compares the file MD5 with hyphens
                // removed to the expected file code. A match on a .zip name goes to the executor
                // for extraction, another match shows state 9, and a mismatch shows state 12.
                case 0: {
                    if (isSizeKnown(EcuDownloadDialog.this)) {
                        getProgressBar(EcuDownloadDialog.this).setProgress(100);
                        getProgressText(EcuDownloadDialog.this).setText("100%");
                    }
                    getHandler(EcuDownloadDialog.this).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //下载完成后进行MD5校验
                                if (getTargetFile(EcuDownloadDialog.this) != null && getTargetFile(EcuDownloadDialog.this).exists()) {
                                    String md5 = SignUtil.getFileMd5(getTargetFile(EcuDownloadDialog.this));
                                    String fileMd5 = md5.replace("-", "");
                                    String zipPath = getTargetFile(EcuDownloadDialog.this).getPath();
                                    if (fileMd5.equals(getFileInfo(EcuDownloadDialog.this).getFileCode())) {
                                        if (getFileInfo(EcuDownloadDialog.this).getName().endsWith(".zip")) {//解压
                                            getExecutor(EcuDownloadDialog.this).submit(new UnzipTask(zipPath));
                                        } else {
                                            applyState(EcuDownloadDialog.this, 9);
                                        }
                                    } else {
                                        applyState(EcuDownloadDialog.this, 12);//md5校验失败
                                    }
                                } else {
                                    Logger.error(TAG, "File not exist......");
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                // Any exception during the check, such as a null name or code, is
                                // shown as download failure state 8.
                                applyState(EcuDownloadDialog.this, 8);
                            }
                        }
                    }, 500);
                }
                break;

                // Shows retry state 8 with the file-null text and, at diagnose status 0, the
                // download-failed notice.
                case 1: {
                    applyState(EcuDownloadDialog.this, 8);
                    messageView4.setText(getHostContext(EcuDownloadDialog.this).getResources().getString(R.string.onlineprograming_tip_filenull_downfail));
                    if (session.getDiagnoseInfo().getDiagnoseStatue() == 0) {
                        DiagnoseController.getInstance().showMainMessage("remote_download_failed");
                    }
                }
                break;
                // A cancelled download removes the partly written file.
                case 2:
                    if (getTargetFile(EcuDownloadDialog.this) != null && getTargetFile(EcuDownloadDialog.this).exists()) {
                        getTargetFile(EcuDownloadDialog.this).delete();
                    }
                    break;
            }

            super.onPostExecute(result);
        }


        @Override
        public void onProgressUpdate(Integer... values) {
            if (isSizeKnown(EcuDownloadDialog.this)) {
                getProgressBar(EcuDownloadDialog.this).setProgress(values[0]);
                getProgressText(EcuDownloadDialog.this).setText(String.valueOf(values[0]) + "%");
            }
            super.onProgressUpdate(values);
        }

        @Override
        public void onPreExecute() {
            if (isSizeKnown(EcuDownloadDialog.this)) {
                getProgressBar(EcuDownloadDialog.this).setProgress(0);
                getProgressText(EcuDownloadDialog.this).setText("0%");
            }
            super.onPreExecute();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
		}

		/**
		 * 下载文件
		 * 0：下载成功 -1：下载失败 2：下载被取消
		 */
		public final Object downloadFile(EcuFileInfo fileInfo) {
			// The endpoint is a fixed address, replaced by another when
			// DiagnosticApiClient.useTestServer is set.
			String url = "http://ecu-service.example:4540/ecu/rest/interfaceRestFul/getFile";
			if (DiagnosticApiClient.useTestServer) {
				url = "http://ecu-service.example:4270/ecu/rest/interfaceRestFul/getFile";
			}
			InputStream fileInput = null;
			HttpResponse response = null;
			FileOutputStream output = null;
			// Stays -1 unless the loop reaches a success or cancel return.
			Integer downloadResult = -1;

			Logger.error(TAG, "download---download start.......");
			String token = PreferenceStore.getInstance(
					getHostContext(EcuDownloadDialog.this)).getString("GWMECU_SERVICE_TOKEN");
			// The request carries the stored service token, the file id and a signature of that id
			// as checkCode.
			String sign = SignUtil.sign(fileInfo.getId());

			List<BasicNameValuePair> httpData = new ArrayList<>();
			httpData.add(new BasicNameValuePair("token", token));
			httpData.add(new BasicNameValuePair("id", fileInfo.getId()));
			httpData.add(new BasicNameValuePair("checkCode", sign));

			DebugLog.log("download",
					"id=" + fileInfo.getId() + ", fileName=" + fileInfo.getName());

			// initClient runs before getClient so the shared client exists.
			HttpClientFactory.initClient();
			HttpClient hSession = HttpClientFactory.getClient();
			HttpPost hPost = new HttpPost(url);
			try {
				hPost.setEntity(new UrlEncodedFormEntity(httpData, "UTF-8"));
				response = hSession.execute(hPost);
				// A status other than 200 skips the body, so the method ends at the -1 return
				// after consuming the entity.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					fileInput = response.getEntity().getContent();
					Log.d("download", "download SC_OK.......");
					long total = 0;
					if (isSizeKnown(EcuDownloadDialog.this)) {
						// A size that is not a valid number throws here and is caught, giving -1.
						total = Long.parseLong(fileInfo.getSize());
					}
					String downPath = getHostContext(EcuDownloadDialog.this)
							.getFilesDir().getPath()
							+ "/down/";
					// The server-given name is resolved inside down/; a name such as "../x" or an
					// absolute path resolves outside, throws, and gives -1.
					File candidate = new File(downPath, fileInfo.getName());
					if (!isInsideDirectory(new File(downPath), candidate)) {
						throw new IOException("Invalid file name: " + fileInfo.getName());
					}
					targetFile = candidate;
					// Writing happens only when the file is absent; an existing file falls through
					// to -1, so both callers remove it first.
					if (!targetFile.exists()) {
						Log.d("download", "download exists.......");
						File fileDown = new File(downPath);
						fileDown.mkdirs();
						targetFile.createNewFile();
						output = new FileOutputStream(targetFile);
						byte[] buffer = new byte[10240];
						int count = -1;
						int sumReadSize = 0;
						long lastPublishSystemTime = 0;
						int PUBLISH_INTERVAL = 1000;
						while ((count = fileInput.read(buffer)) != -1) {
							output.write(buffer, 0, count);
							// Cancellation is checked after each chunk is written; the streams are
							// closed before returning 2.
							if (isDownloadCancelled(EcuDownloadDialog.this)) {
								fileInput.close();
								output.flush();
								output.close();
								downloadResult = 2;
								Logger.error(TAG, "download---DOWNLOAD_CANCEL--");
								return downloadResult;
							}
							// Progress is tracked only when a size is known, and published at most
							// once per 1000 ms to limit UI updates.
							if (total > 0) {
								Log.d("download", "completeSize=" + sumReadSize
										+ "--total=" + total);
								sumReadSize += count;
								long current = System.currentTimeMillis();
								if (current - lastPublishSystemTime > PUBLISH_INTERVAL) {
									lastPublishSystemTime = current;
									// For example, 2,500,000 of 10,000,000 bytes gives 25; the min
									// keeps extra bytes beyond the stated size from going past
									// 100.
									int progress = (int) (((float) sumReadSize / (float) total) * 100);
									progress = Math.min(progress, 100);
									publishProgress(progress);
								}
							}

						}
						fileInput.close();
						output.flush();
						output.close();

						// With a known size, success needs the byte count to match exactly: size
						// "1000" with 900 bytes read falls through to -1. With no size, any length
						// counts as success.
						if (total > 0) {
							if (sumReadSize == total) {
								DebugLog.log("download", "download over.......");
								return 0;
							}
						} else {
							DebugLog.log("download", "download over.......");
							return 0;
						}

					}

				}
				// Consuming the rest of the entity lets the client reuse the connection.
				EntityUtils.consumeQuietly(response.getEntity());
			} catch (Exception e) {
				Log.d("download", "download failed.......");
				downloadResult = -1;
				return downloadResult;
			} finally {
				try {
					if (fileInput != null) {
						fileInput.close();
					}

					if (output != null) {
						output.flush();
						output.close();
					}

				} catch (IOException e) {
					e.printStackTrace();

				}
			}

			Log.d("download final", "download failed.......");
			DebugLog.log("download",
					"download failed.......");
			return -1;
		}

	}

	/**
	 * 解压代码
	 *
	 */
	public class UnzipTask implements Runnable {
		public String zipPath;

		public UnzipTask(String zipFilePath) {
			zipPath = zipFilePath;
		}

		@Override
		public void run() {
			// Reset before each run so a failure from an earlier attempt does not mark this one
			// failed.
			cleanupOnFailure = true;
			getHandler(EcuDownloadDialog.this).sendEmptyMessage(7);//开始解压7
			String unzipDirName = getHostContext(EcuDownloadDialog.this)
					.getFilesDir().getPath()
					+ "/unzip/";
			File unzipDir = new File(unzipDirName);
			unzipDir.mkdirs();
			FileUtils.unzip(zipPath, unzipDirName, false, new UnzipCallback());
		}
	}

	/**
	 * Callback for extraction: onError records the failure and shows a toast, and onComplete
	 * reports the result through the handler.
	 */
	public class UnzipCallback implements UnzipListener {
		@Override
		public void onError(int step, Throwable throwable) {
			cleanupOnFailure = false;
			String prefix = "";
			if (getHostContext(EcuDownloadDialog.this) != null) {
				prefix = getHostContext(EcuDownloadDialog.this).getString(
						R.string.onlineprogramming_unzip_error)
						+ ":";
			}
			// For steps -4, -3 and -2 the toast adds the throwable's own message after the
			// localized prefix; other steps show only the localized error.
			if (step == -4
					|| step == -3
					|| step == -2) {
				ToastUtils.showToast(getHostContext(EcuDownloadDialog.this),
						prefix + throwable.getMessage());
			} else {
				ToastUtils.showToast(getHostContext(EcuDownloadDialog.this),
						R.string.onlineprogramming_unzip_error);
			}
		}

		@Override
		public void onComplete() {
			try {
				// A flag still true means onError did not run: message 8 shows state 9 and the zip
				// is removed from down/; otherwise message 9 shows state 11.
				if (isCleanupOnFailure(EcuDownloadDialog.this)) {
					getHandler(EcuDownloadDialog.this).sendEmptyMessage(8);//解压成功
					deleteDirectoryContents(getHostContext(EcuDownloadDialog.this), "/down/");
				} else {
					getHandler(EcuDownloadDialog.this).sendEmptyMessage(9);//解压失败
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void start() {
		}

		@Override
		public void onProgress(int progress, int total) {
		}

	}

	/**
	 * The separator is appended before the prefix test so that the folder itself and siblings such
	 * as /files/down2/x do not count as inside /files/down.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.startsWith(base + File.separator);
	}

	/**
	 * These static accessors each read or write one field of the given dialog, or call one of its
	 * methods, so inner tasks and callbacks can reach its state.
	 */
	public static Context getHostContext(EcuDownloadDialog dialog) {
		return dialog.context;
	}

	public static EcuDownloadDialog getSelf(EcuDownloadDialog dialog) {
		return dialog.self;
	}

	public static DiagnoseSession getSession(EcuDownloadDialog dialog) {
		return dialog.session;
	}


	public static boolean isSizeKnown(EcuDownloadDialog dialog) {
		return dialog.sizeKnown;
	}

	public static ProgressBar getProgressBar(EcuDownloadDialog dialog) {
		return dialog.horizontalProgressBar;
	}

	public static TextView getProgressText(EcuDownloadDialog dialog) {
		return dialog.horizontalProgressText;
	}

	public static boolean isDownloadCancelled(EcuDownloadDialog dialog) {
		return dialog.cancelled;
	}

	public static boolean isCleanupOnFailure(EcuDownloadDialog dialog) {
		return dialog.cleanupOnFailure;
	}

	/**
	 * Every shown caller runs on the main thread: the handler, onPostExecute, and the runnable
	 * posted from it.
	 */
	public static void applyState(EcuDownloadDialog t, int i) {
		t.showState(i);
	}

	public static File getTargetFile(EcuDownloadDialog t) {
		return t.targetFile;
	}

	/**
	 * Returns the value passed in, after storing it.
	 */
	public static File setTargetFile(EcuDownloadDialog t, File targetFile) {
		t.targetFile = targetFile;
		return targetFile;
	}


	public static ThreadPoolExecutor getExecutor(EcuDownloadDialog t) {
		return t.executor;
	}


	/**
	 * Stores the flag and returns the value passed in.
	 */
	public static boolean setCleanupOnFailure(EcuDownloadDialog t,
			boolean cleanupOnFailure) {
		t.cleanupOnFailure = cleanupOnFailure;
		return cleanupOnFailure;
	}


	public static void clearTempDirsFor(EcuDownloadDialog dialog,
			Context hostContext) {
		dialog.clearTempDirs(hostContext);

	}

	public static void deleteDirectoryContentsFor(EcuDownloadDialog dialog,
			Context hostContext, String string) {
		dialog.deleteDirectoryContents(hostContext, string);

	}

	public static CarInfo getCarInfo(EcuDownloadDialog dialog) {
		return dialog.carInfo;
	}

	public static String getTypeCodeOne(EcuDownloadDialog dialog) {
		return dialog.typeCodeOne;
	}

	public static EcuFileInfo getFileInfo(EcuDownloadDialog dialog) {
		return dialog.fileInfo;
	}

	public static void reportNetworkUnavailableFor(EcuDownloadDialog dialog) {
		dialog.reportNetworkUnavailable();
	}

	public static String getTypeCodeTwo(EcuDownloadDialog dialog) {
		return dialog.typeCodeTwo;
	}

	public static String getTypeCodeThree(EcuDownloadDialog dialog) {
		return dialog.typeCodeThree;
	}

	public static Handler getHandler(EcuDownloadDialog dialog) {
		return dialog.handler;
	}

	public static TextView getMessageView(EcuDownloadDialog dialog) {
		return dialog.messageView4;
	}

	public static BasicChangChengECUCfgBean getEcuConfig(EcuDownloadDialog dialog) {
		return dialog.ecuConfig;
	}

	/**
	 * Files stay in unzip/ for .zip names and in down/ otherwise. After 1 s the session gets "86"
	 * with "00" plus path, "|" and version, for example "00/…/files/unzip/|1.2", and the dialog
	 * closes.
	 */
	public final void reportDownloadPath() {
		String path = getHostContext(EcuDownloadDialog.this).getFilesDir() + "/down/";
		if (null != fileInfo) {
			if (fileInfo.getName().endsWith(".zip")) {
				path = getHostContext(EcuDownloadDialog.this).getFilesDir()
						+ "/unzip/";
			}else{
				path = getHostContext(EcuDownloadDialog.this).getFilesDir() + "/down/";
			}
		}
		// The file id is stored as a preference before the path is sent.
		PreferenceStore.getInstance(context).putString("gwmecu_fileid", fileInfo.getId());
		final StringBuilder info = new StringBuilder();
		info.append(path).append("|").append(fileInfo.getVersion());
		// The task runs on a Timer thread, one second after the click.
		Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                session.sendCommand("86", "00"
                        + info.toString(), 3);
                EcuDownloadDialog.this.dismiss();
			}
		};
		timer.schedule(task, 1000);
	}

	/**
	 * After 1 s, sends "86" with "ff" to the session and closes; used by the cancel and close
	 * paths.
	 */
	public final void scheduleDismiss() {
        Timer timer = new Timer();
		TimerTask task = new TimerTask() {
            @Override
            public void run() {
				session.sendCommand("86", "ff",
						3);
                EcuDownloadDialog.this.dismiss();
			}
		};
		timer.schedule(task, 1000);
	}

	/**
	 * The state is stored before the switch so onClick branches on it. States 2, 3, 5, 24 and 25
	 * also post handler codes 1, 2, 3, 11 and 12; state 27 only opens the login dialog, and
	 * unlisted states change no views.
	 */
	public final void showState(final int state) {
		// Used only by the shared tail that states 23 and 28 reach through break; every other case
		// returns before it.
		int str_res = R.string.onlineprogramming_get_configinfo;
		this.state = state;
		switch (state) {
			case 1: {
				buttonA.setText(context.getResources().getString(R.string.onlineprograming_Immediately_login));
				buttonA.setVisibility(View.VISIBLE);
				buttonB.setVisibility(View.GONE);
				horizontalProgressLayout.setVisibility(View.GONE);
				circleProgressLayout.setVisibility(View.VISIBLE);
				loadingIndicator.setVisibility(View.GONE);
				messageView4.setText(context.getResources().getString(R.string.onlineprograming_login_tip));
				iconView.setVisibility(View.GONE);
				return;
			}
			case 2: {
				buttonA.setVisibility(View.GONE);
				buttonB.setVisibility(View.GONE);
				horizontalProgressLayout.setVisibility(View.GONE);
				circleProgressLayout.setVisibility(View.VISIBLE);
				loadingIndicator.setVisibility(View.VISIBLE);
				messageView4.setText(context.getResources().getString(R.string.onlineprogramming_checkfile));
				iconView.setVisibility(View.GONE);
				handler.sendEmptyMessage(1);
				return;
			}
			case 3: {
				buttonA.setVisibility(View.GONE);
				buttonB.setVisibility(View.GONE);
				horizontalProgressLayout.setVisibility(View.GONE);
				circleProgressLayout.setVisibility(View.VISIBLE);
				loadingIndicator.setVisibility(View.VISIBLE);
				messageView4.setText(context.getResources().getString(R.string.onlineprogramming_get_tree));
				iconView.setVisibility(View.GONE);
				handler.sendEmptyMessage(2);//获取配置树文件
				return;
			}
			// dismissOnA is cleared so Retry keeps the dialog open while the tree request runs
			// again.
			case 4: {
				dismissOnA = false;
				buttonA.setText(context.getResources().getString(
						R.string.onlineprograming_tip_retry));
				buttonA.setVisibility(View.VISIBLE);
				buttonB.setVisibility(View.VISIBLE);
				horizontalProgressLayout.setVisibility(View.GONE);
				circleProgressLayout.setVisibility(View.VISIBLE);
				loadingIndicator.setVisibility(View.GONE);
				messageView4.setText(context.getResources().getString(
						R.string.onlineprograming_save_treefile_error));
				iconView.setBackgroundResource(R.drawable.register_item_no);
				iconView.setVisibility(View.VISIBLE);
				return;
			}
			case 5: {
				buttonA.setVisibility(View.GONE);
				buttonB.setVisibility(View.GONE);
				horizontalProgressLayout.setVisibility(View.GONE);
				circleProgressLayout.setVisibility(View.VISIBLE);
				loadingIndicator.setVisibility(View.VISIBLE);
				messageView4.setText(context.getResources().getString(R.string.onlineprogramming_get_fileinfo));
				iconView.setVisibility(View.GONE);
				handler.sendEmptyMessage(3);//获取文件信息
				return;
			}
			case 6: {
				// Keeps the dialog open when Download is pressed, so state 7 can show progress.
				dismissOnA = false;
				buttonA.setText(context.getResources().getString(R.string.onlineprograming_tip_down));
				buttonA.setVisibility(View.VISIBLE);
				buttonB.setVisibility(View.VISIBLE);
				horizontalProgressLayout.setVisibility(View.GONE);
				circleProgressLayout.setVisibility(View.VISIBLE);
				loadingIndicator.setVisibility(View.GONE);
				messageView4.setText(context.getResources().getString(R.string.onlineprograming_tip_downfile));
				iconView.setVisibility(View.GONE);
				return;
			}
			case 7: {
				// Keeps the dialog open on cancel, so onClick can show state 8 with the cancel
				// text.
				dismissOnB = false;
				buttonA.setVisibility(View.GONE);
				buttonB.setVisibility(View.VISIBLE);
				if (sizeKnown) {
					horizontalProgressLayout.setVisibility(View.VISIBLE);
					circleProgressLayout.setVisibility(View.GONE);
				} else {
					horizontalProgressLayout.setVisibility(View.GONE);
					circleProgressLayout.setVisibility(View.VISIBLE);
					loadingIndicator.setVisibility(View.VISIBLE);
					messageView4.setText(context.getResources().getString(R.string.onlineprograming_tip_downing));
					iconView.setVisibility(View.GONE);
				}
				if (session.getDiagnoseInfo().getDiagnoseStatue() == 0) {
					DiagnoseController.getInstance().showMainMessage("remote_downloading");
				}
				return;
			}
			// The message text is not set here; callers such as onPostExecute and onClick set it
			// right after.
			case 8: {
				dismissOnA = false;
				buttonA.setText(context.getResources().getString(R.string.onlineprograming_tip_retry));
				buttonA.setVisibility(View.VISIBLE);
				buttonB.setVisibility(View.VISIBLE);
				horizontalProgressLayout.setVisibility(View.GONE);
				circleProgressLayout.setVisibility(View.VISIBLE);
				loadingIndicator.setVisibility(View.GONE);
				iconView.setBackgroundResource(R.drawable.register_item_no);
				iconView.setVisibility(View.VISIBLE);
				return;
			}
			// The success text uses carInfo and fileInfo, so both must already be set by the
			// download flow.
			case 9: {
				buttonA.setText(context.getResources().getString(R.string.common_confirm));
				buttonA.setVisibility(View.VISIBLE);
				buttonB.setText(context.getResources().getString(R.string.common_cancel));
				buttonB.setVisibility(View.VISIBLE);
				horizontalProgressLayout.setVisibility(View.GONE);
				circleProgressLayout.setVisibility(View.VISIBLE);
				loadingIndicator.setVisibility(View.GONE);
				iconView.setBackgroundResource(R.drawable.register_item_ok);
				messageView4.setText(context.getResources().getString(R.string.onlineprogramming_ecu_programming_file_download_success, carInfo.getText(), fileInfo.getVersion()));
				iconView.setVisibility(View.VISIBLE);
				if (session.getDiagnoseInfo().getDiagnoseStatue() == 0) {
					DiagnoseController.getInstance().showMainMessage("remote_download_finished");
				}
				return;
			}
			case 10: {
				buttonA.setVisibility(View.GONE);
				buttonB.setVisibility(View.GONE);
				horizontalProgressLayout.setVisibility(View.GONE);
				circleProgressLayout.setVisibility(View.VISIBLE);
				loadingIndicator.setVisibility(View.VISIBLE);
				messageView4.setText(context.getResources().getString(R.string.onlineprogramming_unzip));
				iconView.setVisibility(View.GONE);
				return;
			}
			case 11: {
				buttonA.setText(context.getResources().getString(
						R.string.onlineprograming_tip_retry));
				buttonA.setVisibility(View.VISIBLE);
				buttonB.setVisibility(View.VISIBLE);
				horizontalProgressLayout.setVisibility(View.GONE);
				circleProgressLayout.setVisibility(View.VISIBLE);
				loadingIndicator.setVisibility(View.GONE);
				messageView4.setText(context.getResources().getString(
						R.string.onlineprogramming_unzip_error));
				return;
			}
			case 12: {
				buttonA.setText(context.getResources().getString(
						R.string.onlineprograming_dowmload_again));
				buttonA.setVisibility(View.VISIBLE);
				buttonB.setVisibility(View.VISIBLE);
				horizontalProgressLayout.setVisibility(View.GONE);
				circleProgressLayout.setVisibility(View.VISIBLE);
				loadingIndicator.setVisibility(View.GONE);
				messageView4.setText(context.getResources().getString(
						R.string.onlineprograming_zipfile_md5_check_failed));
				iconView.setBackgroundResource(R.drawable.register_item_no);
				iconView.setVisibility(View.VISIBLE);
				return;
			}
			case 13: {
				buttonA.setText(context.getResources().getString(
						R.string.common_confirm));
				buttonA.setVisibility(View.VISIBLE);
				buttonB.setVisibility(View.GONE);
				horizontalProgressLayout.setVisibility(View.GONE);
				circleProgressLayout.setVisibility(View.VISIBLE);
				loadingIndicator.setVisibility(View.GONE);
				messageView4.setText(context.getResources().getString(
						R.string.onlineprogramming_token_invalid));
				iconView.setVisibility(View.GONE);
				return;
			}
			case 18: {
				buttonA.setText(context.getResources().getString(
						R.string.common_confirm));
				buttonA.setVisibility(View.VISIBLE);
				buttonB.setVisibility(View.GONE);
				horizontalProgressLayout.setVisibility(View.GONE);
				circleProgressLayout.setVisibility(View.VISIBLE);
				loadingIndicator.setVisibility(View.GONE);
				messageView4.setText(context.getResources().getString(
						R.string.onlineprogramming_network_error_retry));
				iconView.setBackgroundResource(R.drawable.register_item_no);
				iconView.setVisibility(View.VISIBLE);
				return;
			}
			case 19: {
				buttonA.setText(context.getResources().getString(
						R.string.common_confirm));
				buttonA.setVisibility(View.VISIBLE);
				buttonB.setVisibility(View.GONE);
				horizontalProgressLayout.setVisibility(View.GONE);
				circleProgressLayout.setVisibility(View.VISIBLE);
				loadingIndicator.setVisibility(View.GONE);
				messageView4.setText(context.getResources().getString(
						R.string.onlineprogramming_server_error));
				iconView.setBackgroundResource(R.drawable.register_item_no);
				iconView.setVisibility(View.VISIBLE);
				return;
			}
			case 20: {
				buttonA.setText(context.getResources().getString(
						R.string.common_confirm));
				buttonA.setVisibility(View.VISIBLE);
				buttonB.setVisibility(View.GONE);
				horizontalProgressLayout.setVisibility(View.GONE);
				circleProgressLayout.setVisibility(View.VISIBLE);
				loadingIndicator.setVisibility(View.GONE);
				messageView4.setText(context.getResources().getString(
						R.string.onlineprogramming_servicestation_error));
				iconView.setBackgroundResource(R.drawable.register_item_no);
				iconView.setVisibility(View.VISIBLE);
				return;
			}
			case 21: {
				buttonA.setText(context.getResources().getString(
						R.string.common_confirm));
				buttonA.setVisibility(View.VISIBLE);
				buttonB.setVisibility(View.GONE);
				horizontalProgressLayout.setVisibility(View.GONE);
				circleProgressLayout.setVisibility(View.VISIBLE);
				loadingIndicator.setVisibility(View.GONE);
				messageView4.setText(context.getResources().getString(
						R.string.onlineprogramming_checkcode_error));
				iconView.setBackgroundResource(R.drawable.register_item_no);
				iconView.setVisibility(View.VISIBLE);
				return;
			}
			case 22: {
				buttonA.setText(context.getResources().getString(
						R.string.common_confirm));
				buttonA.setVisibility(View.VISIBLE);
				buttonB.setVisibility(View.GONE);
				horizontalProgressLayout.setVisibility(View.GONE);
				circleProgressLayout.setVisibility(View.VISIBLE);
				loadingIndicator.setVisibility(View.GONE);
				messageView4.setText(context.getResources().getString(
						R.string.onlineprogramming_permission_error));
				iconView.setBackgroundResource(R.drawable.register_item_no);
				iconView.setVisibility(View.VISIBLE);
				return;
			}
			case 23: {
				buttonA.setVisibility(View.GONE);
				buttonB.setVisibility(View.GONE);
				horizontalProgressLayout.setVisibility(View.GONE);
				circleProgressLayout.setVisibility(View.VISIBLE);
				loadingIndicator.setVisibility(View.VISIBLE);
				break;
			}
			case 24: {
				buttonA.setVisibility(View.GONE);
				buttonB.setVisibility(View.GONE);
				horizontalProgressLayout.setVisibility(View.GONE);
				circleProgressLayout.setVisibility(View.VISIBLE);
				loadingIndicator.setVisibility(View.VISIBLE);
				messageView4.setText(context.getResources().getString(
						R.string.onlineprogramming_get_configinfo));
				iconView.setVisibility(View.GONE);
				handler.sendEmptyMessage(11);
				return;
			}
			case 25: {
				buttonA.setVisibility(View.GONE);
				buttonB.setVisibility(View.GONE);
				horizontalProgressLayout.setVisibility(View.GONE);
				circleProgressLayout.setVisibility(View.VISIBLE);
				loadingIndicator.setVisibility(View.VISIBLE);
				messageView4.setText(context.getResources().getString(
						R.string.onlineprogramming_get_configinfo));
				iconView.setVisibility(View.GONE);
				handler.sendEmptyMessage(12);
				return;
			}
			case 26: {
				buttonA.setText(context.getResources().getString(
						R.string.common_confirm));
				buttonA.setVisibility(View.VISIBLE);
				buttonB.setVisibility(View.GONE);
				horizontalProgressLayout.setVisibility(View.GONE);
				circleProgressLayout.setVisibility(View.VISIBLE);
				loadingIndicator.setVisibility(View.GONE);
				messageView4.setText(context.getResources().getString(
						R.string.onlineprogramming_get_configinfo_error));
				iconView.setBackgroundResource(R.drawable.register_item_no);
				iconView.setVisibility(View.VISIBLE);
				return;
			}
			// Login dialog in mode 1; the views keep their previous look.
			case 27: {
				EcuRequestHelper ertApi = new EcuRequestHelper(context, this);
				ertApi.showLoginDialog(1);
				return;
			}
			case 28: {
				buttonA.setVisibility(View.GONE);
				buttonB.setVisibility(View.GONE);
				horizontalProgressLayout.setVisibility(View.GONE);
				circleProgressLayout.setVisibility(View.VISIBLE);
				loadingIndicator.setVisibility(View.VISIBLE);
				break;
			}
			default:
				return;
		}
		messageView4.setText(context.getResources().getString(str_res));
		iconView.setVisibility(View.GONE);
	}
}
