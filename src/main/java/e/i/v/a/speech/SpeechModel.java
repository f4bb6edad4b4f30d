/*
 * Holds the process-wide speech state and passes recognized commands to registered listeners. A
 * caller runs init once with a Context: it sets up the speech utility with the app id resource,
 * then initializes the config, recognizer and manager singletons in that order. After that,
 * startSpeech and stopSpeech switch the recognizer through its listening flag. Screens register
 * through addListener and addObject, and dispatchSpeechData walks the listener list so each
 * eligible listener sees the command. The lists are plain ArrayLists with no locking.
 */
package e.i.v.a.speech;

import android.content.Context;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.iflytek.cloud.SpeechUtility;

import e.i.v.a.speech.parse.SpeechConfig;
import e.i.v.a.speech.parse.SpeechManager;
import e.i.v.a.speech.parse.SpeechRecognizer;

import java.util.ArrayList;

/**
 * 语音接口管理类
 */
public class SpeechModel {
	public String tag = "SpeechModel:" + SpeechModel.class.getSimpleName();
    /**
     * Created lazily by getInstance; volatile so that the double-checked lock hands other threads
     * a fully built instance.
     */
    public volatile static SpeechModel instance;
    
    public int state = 1;													// 记录当前运行状态
    public boolean active = false;											// 记录当前活动状态
    public ArrayList<Object> registeredObjects = new ArrayList<Object>();	// 记录注册的Acitivity或者自定义类实例
    public ArrayList<SpeechDataListener> listeners = new ArrayList<SpeechDataListener>();	// 记录数据监听回调事件
    
    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static SpeechModel getInstance() {
        if (instance == null) {
            synchronized (SpeechModel.class) {
                if (instance == null) {
                    instance = new SpeechModel();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化语音接口服务
     */
    public void init(Context context) {
    	// The parameter string is "appid=<app_id resource>,engine_mode=msc", set up before the
    	// other three singletons are initialized.
    	SpeechUtility.createUtility(context, new StringBuffer()
		.append("appid=" + context.getString(R.string.app_id))
		.append(",").append("engine_mode=msc").toString());

    	SpeechConfig.getInstance().init(context);
    	SpeechRecognizer.getInstance().init(context);
    	SpeechManager.getInstance().init(context);
    }

    /**
     * 将注册的activity或者自定义类的实例添加到列表中
     * @param object activity或者自定义类的实例
     */
    public void addObject(Object object) {
    	// Duplicates by equals are ignored, so registering the same object twice still needs only
    	// one removeObject.
    	if (!registeredObjects.contains(object)) {
    		registeredObjects.add(object);
    	}
    }
    
    /**
     * 将注册的activity或者自定义类的实例从列表中移除
     * @param object activity或者自定义类的实例
     */
    public void removeObject(Object object) {
    	if (registeredObjects.contains(object)) {
    		registeredObjects.remove(object);
    	}
    }

    /**
     * 将数据回调监听添加到列表中	
     * @param listener
     */
    public void addListener(SpeechDataListener listener) {
    	if (!listeners.contains(listener)) {
    		listeners.add(listener);
    	}
    }
    
    /**
     * 将数据回调监听从列表中移除
     * @param listener
     */
    public void removeListener(SpeechDataListener listener) {
    	if (listeners.contains(listener)) {
    		listeners.remove(listener);
    	}
    }
    
    /**
     * 获取当前运行状态
     * @return
     */
    public int getState() {
    	return state;
    }
    
    /**
     * 设置当前运行状态
     * @param state
     */
    public void setState(int state) {
    	this.state = state;
    }

    /**
     * 启动语音识别功能
     */
    public void startSpeech(){
    	// The listening flag is set before start, so a second call while listening does nothing;
    	// stopSpeech clears the flag without checking it.
    	if (!SpeechRecognizer.getInstance().isListening()) {
    		SpeechRecognizer.getInstance().setListening(true);
    		SpeechRecognizer.getInstance().start();
    	}
    }
    
    /**
     * 关闭语音识别功能
     */
    public void stopSpeech() {
    	SpeechRecognizer.getInstance().setListening(false);
    	SpeechRecognizer.getInstance().stop();
    }
    
    /**
     * 数据回调分发，不可见的Fragment不参与处理
     * @param coreInfo 命令类型
     * @param businessCmd 命令数据
     * @return 是否被正常消费，true为处理，false为未处理
     */
    public boolean dispatchSpeechData(int coreInfo, Object businessCmd) {
    	boolean result = false;
    	SpeechDataListener listener;

    	// Every listener is called even after one consumes the command; result is true if at least
    	// one returned true, and false for an empty list. Fragment listeners that are not visible
    	// are skipped and cannot consume it.
    	for (int i = 0; i < listeners.size(); i++) {
			listener = listeners.get(i);

			if (listener != null) {
				if (listener instanceof BaseFragment) {
					if (((BaseFragment) listener).isVisible()) {
						if (listener.onSpeechDataSuccess(coreInfo, businessCmd)) result = true;
					}
				} else if (listener.onSpeechDataSuccess(coreInfo, businessCmd)) {
					result = true;
				}
			}
    	}
    	return result;
    }
    
    /**
     * 判断是否存在注册的Activity或者自定义命令处理类
     * @return
     */
    public boolean hasRegisteredObjects() {
    	return !registeredObjects.isEmpty();
    }
}
