/*
 * Learning menu. Each tile either replaces this fragment with CarIconFragmentForBms, passing a
 * bundle that selects the mode, or starts an activity. The playback, spec, feedback and
 * maintenance-library tiles first require PermissionUtils.hasPermission(mContext, 4). On every
 * resume, two FuncStatusApi requests run on the io scheduler and deliver their results on the main
 * thread. The feedback status controls the new-area banner, its red dot and the
 * "adas_feedback_red" preference. The bulletin days give a notice count that is either shown or
 * used to hide the banner.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.info.RepairInfoActivity;
import com.renvenix.x431pro.module.upgrade.model.BulletinDay;

import app.config.PermissionUtils;
import velrevo.service.FuncStatusApi;
import lib.core.app.network.bulletin.model.BulletinResponse;
import app.core.diagnose.service.base.BaseResponse;
import app.analytics.EventTracker;
import app.util.AppUtils;
import app.core.common.prefs.PreferenceStore;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LearnModeSelectFragment extends BaseFragment implements View.OnClickListener{
	public LinearLayout simulationLearnArea;
	public LinearLayout playbackLearnArea;
	public LinearLayout playbackSpecArea;
	public LinearLayout feedbackArea;
	public LinearLayout dowithSpecArea;
	public LinearLayout maintenanceLibArea;
	public RelativeLayout newArea;
	public ImageView redDot;
	public ImageView closeButton;
	public TextView notifyText;
	public FuncStatusApi dataService;
	/**
	 * Stays null until a bulletin response with code 10000 arrives. The new-area click passes
	 * whatever this field holds at that moment.
	 */
	public ArrayList<BulletinDay> bulletinDays;
	/**
	 * clear() disposes the current subscriptions but keeps the container usable. That lets the
	 * next onResume add new ones; dispose() would dispose any later additions immediately.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.learn_mode_select,  container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(R.string.home_learn);
		// initViews needs mContentView and must run before onResume, because onResume's requests
		// use dataService and the views created here.
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		checkFeedbackRed();
		loadBulletinCount();
	}

	@Override
	public void onPause() {
		// Cancels both requests, so their callbacks cannot touch the views or preferences after
		// the fragment leaves the foreground.
		disposables.clear();
		super.onPause();
	}
	
	
	public final void initViews(){
		dataService = new FuncStatusApi(mContext);
		newArea = (RelativeLayout) mContentView.findViewById(R.id.new_area);
		newArea.setOnClickListener(this);
		redDot = (ImageView) mContentView.findViewById(R.id.red);
		closeButton = (ImageView) mContentView.findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		simulationLearnArea = (LinearLayout) mContentView.findViewById(R.id.simulation_diagnosis_learning);
		simulationLearnArea.setOnClickListener(this);
		playbackLearnArea = (LinearLayout) mContentView.findViewById(R.id.operation_playback_learning);
		playbackLearnArea.setOnClickListener(this);
		playbackSpecArea = (LinearLayout) mContentView.findViewById(R.id.operation_playback_spec);
		playbackSpecArea.setOnClickListener(this);
		feedbackArea = (LinearLayout) mContentView.findViewById(R.id.learning_feedback);
		feedbackArea.setOnClickListener(this);
		dowithSpecArea = (LinearLayout) mContentView.findViewById(R.id.operation_dowith_spec);
		dowithSpecArea.setOnClickListener(this);
		maintenanceLibArea = (LinearLayout) mContentView.findViewById(R.id.maintance_lib);
		maintenanceLibArea.setOnClickListener(this);
		notifyText = (TextView) mContentView.findViewById(R.id.notify);
	}

	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.close:
			newArea.setVisibility(View.GONE);
			break;
		case R.id.simulation_diagnosis_learning:
			bundle = new Bundle();
			bundle.putString("learn", "learn");
			replaceFragment(CarIconFragmentForBms.class.getName(), bundle);
			break;
		case R.id.operation_playback_learning:
			if(PermissionUtils.hasPermission(mContext, 4)) {
				bundle = new Bundle();
				bundle.putString("playback", "playback");
				// The playback tiles share the "playback" key and differ only in "type": 0 here, 1
				// for the spec tile and 3 for the handling-spec tile.
				bundle.putInt("type", 0);
				replaceFragment(CarIconFragmentForBms.class.getName(), bundle);
			}
			break;
		case R.id.operation_playback_spec:
			if(PermissionUtils.hasPermission(mContext, 4)) {
				bundle = new Bundle();
				bundle.putString("playback", "playback");
				bundle.putInt("type", 1);
				replaceFragment(CarIconFragmentForBms.class.getName(), bundle);
			}
			break;
		case R.id.learning_feedback:
			if(PermissionUtils.hasPermission(mContext, 4)) {
				intent = new Intent();
				intent.setClass(mContext, LearnFeedBackActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.operation_dowith_spec:
			if(PermissionUtils.hasPermission(mContext, 4)) {
				bundle = new Bundle();
				bundle.putString("playback", "playback");
				bundle.putInt("type", 3);
				replaceFragment(CarIconFragmentForBms.class.getName(), bundle);
			}
			break;
		case R.id.maintance_lib:
			if(PermissionUtils.hasPermission(mContext, 4)) {
				RepairInfoActivity.startRepairInfo(getActivity());
				// The event is logged only when the permission check passes and the repair info
				// screen is started.
				EventTracker.getInstance().onEvent(AppUtils.getSerialNo(mContext), "维修资料");
			}
			break;
		case R.id.new_area:
			intent = new Intent();
			intent.setClass(mContext, BulletinBoardActivity.class);
			intent.putParcelableArrayListExtra("list", bulletinDays);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Both requests change newArea, so the response that arrives later decides its final
	 * visibility. For example, a feedback result of 10000 shows the banner, and a bulletin count
	 * of 0 arriving afterwards hides it again.
	 */
	public final void checkFeedbackRed(){
		dataService.getFeedbackStatus().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResponse>() {

			@Override
			public void onSubscribe(Disposable d) {
				disposables.add(d);
			}

			@Override
			public void onNext(BaseResponse value) {
				// A response with code 10000 shows the banner and dot and saves true. A null
				// response, any other code, or an error only saves false; none of them hides the
				// banner or dot.
				if(value != null && value.getCode()==10000 ){
					newArea.setVisibility(View.VISIBLE);
					redDot.setVisibility(View.VISIBLE);
					PreferenceStore.getInstance(mContext).putBoolean("adas_feedback_red", true);
				}else{
					PreferenceStore.getInstance(mContext).putBoolean("adas_feedback_red", false);
				}
			}

			@Override
			public void onError(Throwable e) {
				PreferenceStore.getInstance(mContext).putBoolean("adas_feedback_red", false);
			}

			@Override
			public void onComplete() {
			}
		});
	}

	public final void loadBulletinCount(){

		dataService.getBulletinDays().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BulletinResponse>() {

			@Override
			public void onSubscribe(Disposable d) {
				disposables.add(d);
			}

			@Override
			public void onNext(BulletinResponse response) {
				if(response != null && response.getCode()==10000 ){
					bulletinDays = response.getBulletinDayList();
					int bulletinNoticeCount = 0;
					// The nested loop adds up the sizes of every day's notice list. For example,
					// two days with 2 and 3 notices give 5, shown as "5".
					for(int i=0; i<bulletinDays.size(); i++){
						for(int j=0; j<bulletinDays.get(i).getNoticeList().size(); j++){
							bulletinNoticeCount++;
						}
					}
					// A zero count, such as an empty day list, hides the banner even if the
					// feedback request showed it.
					if(bulletinNoticeCount>0){
						newArea.setVisibility(View.VISIBLE);
						notifyText.setText(String.valueOf(bulletinNoticeCount));
					}else{
						newArea.setVisibility(View.GONE);
					}
				}else {
					newArea.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(Throwable e) {
				newArea.setVisibility(View.GONE);
			}

			@Override
			public void onComplete() {
			}
		});
	}
}
