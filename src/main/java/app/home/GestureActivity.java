/*
 * Base activity that watches every touch event for a rightward edge swipe and opens the
 * multitasking screen when one completes, while still passing each event on unchanged.
 * dispatchTouchEvent records the down point and the latest move point in shared fields and feeds a
 * lazily obtained VelocityTracker. On release it checks the swipe against distance limits loaded
 * from resources in onCreate, then recycles the tracker. The class of the previous screen travels
 * as an intent extra: putLastActivityExtra writes it, onCreate and onNewIntent read it, and the
 * back key uses it to choose where to return. Mouse wheel scrolls become onScrollUp and
 * onScrollDown hooks, and the page show and hide hooks fire only when a parent activity hosts this
 * one.
 */
package app.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Toast;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.home.MultitaskingActivity;
import com.renvenix.x431pro.activity.tpms.fragment.SytevexBindFragment;

import app.framework.ActivityStack;
import app.core.common.prefs.PreferenceStore;
import app.util.AppUtils;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;

/**
 * Activity包含手势处理
 */
public class GestureActivity extends FragmentActivity {

	/**
	 * 计算速度时使用的单位（像素/秒）
	 */
	public final int maxVelocity = 1000;
	/**
	 * 判断有效距离，手指水平方向滑动的最小距离，大于该值触发滑动
	 */
	public int touchEnableDistance = 200;

	public  final int defaultTouchDistance = 100;

	/****
	 * 判断有效距离，触发点至屏幕左侧的最大距离，同时也是垂直方向允许的最大偏移
	 */
	public int touchEnableCacheDistance = 200;

	/**
	 * Obtained on the first trackVelocity call and recycled and set to null on every ACTION_UP, so
	 * each gesture starts with a fresh tracker.
	 */
	public VelocityTracker velocityTracker;
	/**
	 * Swipe detection in dispatchTouchEvent runs only while this is true; setSwipeEnabled changes
	 * it only when the application supports swipe gestures.
	 */
	public boolean swipeEnabled;
	/**
	 * Raw screen coordinates of the latest ACTION_MOVE. ACTION_DOWN resets them to the down point,
	 * so a tap with no movement gives a distance of zero.
	 */
	public float moveX;
	public float moveY;
	/**
	 * Raw screen coordinates of ACTION_DOWN, which stay fixed for the rest of the gesture.
	 */
	public float downX;
	public float downY;
	/**
	 * Class of the screen that opened this one; when it is set, the back key returns to it.
	 */
	public Class<? extends BaseActivity> lastActivityClass;
	public IMqttDeliveryToken pendingCallback = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every instance registers itself in ActivityStack, which closeActivities and
		// getCurrentActivity rely on.
		ActivityStack.getInstance().addActivity(this);

		Intent intent = getIntent();
		if (intent != null) {
			// The value is stored even when the extra is absent, which leaves the field null; the
			// back key then goes home or closes this activity.
			setLastActivityClass((Class<? extends BaseActivity>) intent.getSerializableExtra("intent_extra_key_last_activity_class"));
		}
		// Resource dimensions replace the field defaults of 200 before any touch arrives;
		// getDimension gives pixels for the current density, and the cast drops the fraction.
		touchEnableDistance = (int) getResources().getDimension(R.dimen.touch_enable_distance);
		touchEnableCacheDistance = (int) getResources().getDimension(R.dimen.touch_enable_cache_distance);
	}

	/** Leaves this screen (it finishes; the one before it shows again). */
	public void exit() {
		finish();
	}

	public boolean isRestoreEnabled() {
		return false;
	}

	/**
	 * 在主面板中进行页面跳转
	 *
	 * @param clazz 要跳转的目标
	 * @param data 需要携带的参数
	 */
	public void navigateInMain(Class<?> clazz, Intent data) {
		((MainActivity) getParent()).startActivityInPanel(clazz, data);
	}

	/**
	 * 在主面板中进行页面跳转
	 *
	 * @param clazz 要跳转的目标
	 * @param data 需要携带的参数
	 */
	public void navigateInMainPanel(Class<?> clazz, Intent data) {
		((MainActivity) getParent()).startActivityInPanel(clazz, data);
	}

	/**
	 * 生成携带有上一次的Activity类信息的Extra到Intent对象
	 *
	 * @param context 上一个Activity
	 */
	public static Intent createLastActivityIntent(Activity context) {
		Intent intent = new Intent();
		putLastActivityExtra(context, intent);
		return intent;
	}

	/**
	 * 添加上一次的Activity类信息extra到Intent对象
	 *
	 * @param data 将要添加的Intent对象，为null时会自动新建一个无组件Intent对象
	 */
	public static Intent putLastActivityExtra(Activity context, Intent data) {
		// Only a BaseActivity is recorded; any other context gets data back untouched, so a null
		// data stays null.
		if (!(context instanceof BaseActivity)) {
			return data;
		}
		data = data == null ? new Intent() : data;
		data.putExtra("intent_extra_key_last_activity_class", context.getClass());
		return data;
	}

	public Class<? extends BaseActivity> getLastActivityClass() {
		return lastActivityClass;
	}

	public final void trackVelocity(MotionEvent event) {
		// The tracker is created on demand, so the first event of a gesture also starts tracking.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	/**
	 * 获得当前垂直方向的速度
	 *
	 */
	public final int getVerticalVelocity() {
		// Units of 1000 give pixels per second; the sign is dropped and the fraction truncated, so
		// a Y velocity of -1234.7 returns 1234. trackVelocity must have run during this gesture,
		// or the tracker is null.
		velocityTracker.computeCurrentVelocity(maxVelocity);
		return Math.abs((int) velocityTracker.getYVelocity());
	}

	public void onScrollUp() {
		 //do nothing
	}

	public void onScrollDown() {
		 //do nothing
	}

	public final void releaseVelocityTracker() {
		velocityTracker.recycle();
		velocityTracker = null;
	}

	/**
	 * 关闭指定的activity，未指定时关闭当前activity
	 *
	 * @param clearclass  需要清除的activity
	 */
	public void closeActivities(Class... clearclass) {
		// A null or empty argument list finishes by this activity's own class through
		// ActivityStack.
		if (clearclass != null && clearclass.length > 0) {
			ActivityStack.finishActivities(clearclass);
		} else {
			ActivityStack.finishActivities(this.getClass());
		}
	}

	public void setSwipeEnabled(boolean enabled) {
		// Requests are ignored when the application does not support swipe gestures, so
		// swipeEnabled keeps its old value.
		if (GDApplication.isSwipeGestureSupported()) {
			swipeEnabled = enabled;
		}
	}

	public void setLastActivityClass(Class<? extends BaseActivity> lastActivityClass) {
		this.lastActivityClass = lastActivityClass;
	}

	/**
	 * Launch the activity from an activity
	 *
	 * @param clazz Activity class
	 */
	public void startActivityByClass(Class<?> clazz) {
		// Explicit intent with no extras or flags; openMultitasking goes through this method.
		Intent intent = new Intent();
		intent.setClass(this, clazz);
		startActivity(intent);
	}

	/**
	 * Launch the activity from an activity
	 *
	 * @param clazz Activity class
	 * @param data Bundle including in the intent
	 */
	public void startActivityWithBundle(Class<?> clazz, Bundle data) {
		Intent intent = new Intent();
		intent.putExtras(data);
		intent.setClass(this, clazz);
		startActivity(intent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Detection is skipped when swipe is off, or when gestures are restricted and not
		// overridden; in every case the event still reaches super.
		if (swipeEnabled
				&& (!GDApplication.isGestureRestricted() || GDApplication
				.isGestureOverridden())) {
			int x = 0;
			int y = 0;
			// The event is added before the switch, so the ACTION_UP sample is counted in the
			// velocity read below.
			trackVelocity(ev);
			// getAction is compared whole, so only the plain DOWN, MOVE and UP values reach these
			// cases; other actions leave the position fields unchanged.
			switch (ev.getAction()) {
				case MotionEvent.ACTION_UP:
					// Distances use the last MOVE position, not the coordinates of the UP event.
					x = (int) (moveX - downX);
					y = (int) (moveY - downY);
					y = y < 0 ? -y : y;
					int velocityY = getVerticalVelocity();
					// downX为MotionEvent.DOWN时起始的位置 该值不会改变
					// moveX 为滑动过程中变化的点 ，故该值会改变滑动的距离，
					// moveX-downX>0 保证不管怎样 该值是往右边滑动，防止回弹
					if (downX < touchEnableCacheDistance && moveX - downX > 0 && x > touchEnableDistance
							&& y < touchEnableCacheDistance && !AppUtils.isSwipeDisabled()) {
						// Reached only when every check passes. With the 200 px defaults, a
						// gesture that starts at x=50 and ends 270 px to the right with 40 px of
						// vertical drift opens the screen; one that starts at x=250 does not.
						openMultitasking();
					}
					// The tracker is recycled on each UP, so the next event obtains a new one.
					releaseVelocityTracker();
					break;
				case MotionEvent.ACTION_DOWN:
					downX = ev.getRawX();
					downY = ev.getRawY();
					moveX = downX;
					moveY = downY;
					break;
				case MotionEvent.ACTION_MOVE:
					moveX = ev.getRawX();
					moveY = ev.getRawY();
					break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 打开MultitaskingActivity
	 */
	public void openMultitasking() {
		startActivityByClass(MultitaskingActivity.class);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("TraceTag", "BaseActivity onKeyDown enter.");
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back order: a SytevexBindFragment handles back itself. Next the back stack is
			// popped, then a saved secondary homepage is opened once, then the parent panel
			// navigates, and otherwise this activity closes. Back down always returns true.
			Fragment fragment = getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
			if (fragment != null && fragment instanceof SytevexBindFragment) {
				((SytevexBindFragment) fragment).onBackKeyPressed();
				return true;
			}
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
				return true;
			}else if (getFragmentManager().getBackStackEntryCount() == 0 && !TextUtils.isEmpty(PreferenceStore.getInstance(this).getString("secondary_homepage_kaisi", ""))
					&& getParent() != null) {
				((MainActivity) getParent()).switchActivity(PreferenceStore.getInstance(this).getString("secondary_homepage_kaisi", ""));
				PreferenceStore.getInstance(this).putString("secondary_homepage_kaisi", "");
				return true;
			} else if (getParent() != null) { // Embedded activities
				if (getLastActivityClass() != null) {
					if (isRestoreEnabled()) {
						AppUtils.startActivityWithIntent(this, getLastActivityClass(), null);
					} else {
						AppUtils.startActivityWithIntent(this, getLastActivityClass(), null);
					}
				} else { // return to the default one
					if (isRestoreEnabled()) {
						((MainActivity) getParent()).saveActivityState(getClass());
					}
					((MainActivity) getParent()).backToHome();
				}
			} else {
				// Standalone activity with no parent: it finishes through ActivityStack by its own
				// class.
				closeActivities();
			}
			return true;
		}
		// Other keys, and a back key that is not a down event, go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Unlike onCreate, a missing extra keeps the class stored earlier.
		if (intent.getSerializableExtra("intent_extra_key_last_activity_class") != null) {
			setLastActivityClass((Class<? extends BaseActivity>) intent.getSerializableExtra("intent_extra_key_last_activity_class"));
		}
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取当前栈最上方的activity
	 *
	 * @return activity
	 */
	public BaseActivity getCurrentActivity() {
		// The cast requires the top entry of ActivityStack to be a BaseActivity.
		return (BaseActivity) ActivityStack.getTopActivity();
	}
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		// Only pointer sources such as a mouse are handled here. A negative vertical scroll value
		// calls onScrollUp, a zero or positive value calls onScrollDown, and the event is
		// consumed.
		if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
			if (event.getAction() == MotionEvent.ACTION_SCROLL) {
				if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
					onScrollUp();
				} else {
					onScrollDown();
				}
				return true;
			}
		}
		return super.onGenericMotionEvent(event);
	}

	/**
	 * The page came on screen in the tab host (it is resumed there); BaseActivity tells its
	 * lifecycle listener.
	 */
	public void onPageShow() {
	}

	/** The page left the screen of the tab host. */
	public void onPageHide() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page hooks fire only for activities embedded in a parent; onPageShow runs after
		// super.onResume, and onPageHide runs before super.onPause.
		if (getParent() != null) {
			onPageShow();
		}
	}

	@Override
	protected void onPause() {
		if (getParent() != null) {
			onPageHide();
		}
		super.onPause();
	}
}
