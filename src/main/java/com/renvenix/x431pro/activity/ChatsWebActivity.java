package com.renvenix.x431pro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.renvenix.x431.MAX3.R;

import app.core.common.net.exception.ServiceException;
import app.core.common.util.Logger;
import lib.core.chat.ChatManager;
import app.home.BackHandlerHost;
import common.base.app.activity.diagnose.callback.ActivityCallback;
import diag.remote.service.RemoteDiagService;
import app.core.pro.host.KeyDownHost;
import lib.core.app.utils.KeepScreenOnHelper;

public class ChatsWebActivity extends BackHandlerHost implements KeyDownHost {

    public KeyDownHost.KeyListener keyListener = null;
    public ActivityCallback menuKeyListener = null;
    public String title = "";

    @Override
    public Object doInBackground(int action) throws ServiceException {
        // 50201: 获取未读消息总数
        if (action == 50201) {
            RemoteDiagService rts = new RemoteDiagService(context);
            rts.getUnreadMsgTotal();
        }
        return super.doInBackground(action);
    }

    @Override
    public void onTitleClick(int action, View key) {
        super.onTitleClick(action, key);

    }

    @Override
    public void setKeyListener(KeyListener listener) {
        keyListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle transBundle = null;
        setContentView(R.layout.layout_common_fragment);
        Logger.debug("ChatsWebActivity","onCreate");
        Intent intent = getIntent();
        if (intent != null) {
            transBundle = intent.getExtras();
        }
        if (savedInstanceState == null) {
            if (transBundle != null) {
                title = transBundle.getString("title");
                setTitleString(title);
                addFragment(NormalWebFragment.class.getName(), transBundle);
            }

        }
    }

    @Override
    public boolean isHomeButtonEnabled() {
        return false;
    }

    @Override
    public void onDestroy() {
        cancelRequest(50201);
        KeepScreenOnHelper.setKeepScreenOn(context, false);
        ChatManager.getInstance(context).cancelAllNotifications();
        Logger.debug("ChatsWebActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyListener != null) {
            if (keyListener.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        if (menuKeyListener != null) {
            if (menuKeyListener.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.chats);
    }

    @Override
    public boolean showBackIcon() {
        return true;
    }

    @Override
    public boolean showLeftTitle() {
        return true;
    }

    @Override
    public boolean showTitleBar() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("ChatsWebActivity", "onResume");
        KeepScreenOnHelper.setKeepScreenOn(context, true);
    }
}
