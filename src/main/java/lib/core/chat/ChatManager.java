package lib.core.chat;

import android.app.NotificationManager;
import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.base.main.network.data.bean.UserInfo;
import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import base.app.chat.db.FriendDb;
import base.app.diag.api.friend.model.EcuInfo;
import message.model.ChatMessage;

/**
 * The app's chat client: sends messages to the chat server (setting "im_send_message") from the
 * signed-in user, one at a time off the caller's thread, and marks each sent or failed. It also
 * holds the friend list and the count shown on each chat notification.
 */
public class ChatManager extends BaseService {
    public static final String URL_KEY_SEND = "im_send_message";
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();
    private static ChatManager instance;
    private List<EcuInfo> friendList = new ArrayList<>();
    private final Map<Integer, Integer> notificationCounts = new ConcurrentHashMap<>();

    public ChatManager() {
        this(GDApplication.getAppContext());
    }

    public ChatManager(Context context) {
        super(context.getApplicationContext());
    }

    public static synchronized ChatManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ChatManager(context);
        }
        return instance;
    }

    public void sendMessage(final ChatMessage message) {
        message.setSendState(ChatMessage.SendState.sending.name());
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    send(message);
                    message.setSendState(ChatMessage.SendState.success.name());
                } catch (ServiceException e) {
                    message.setSendState(ChatMessage.SendState.fail.name());
                }
            }
        });
    }

    /** Posts the message; the answer's body is returned. */
    public String send(ChatMessage message) throws ServiceException {
        String url = getActionUrl(URL_KEY_SEND);
        if (url.isEmpty()) {
            throw new ServiceException("no chat server set (" + URL_KEY_SEND + ")");
        }
        UserInfo user = PreferenceStore.getInstance(context).getObject(UserInfo.class);
        RequestParams params = new RequestParams();
        params.put("from", user != null && user.getUser_id() != null ? user.getUser_id() : "");
        params.put("to", String.valueOf(message.getRoomId()));
        params.put("chat_type", String.valueOf(message.getChatType()));
        params.put("domain", String.valueOf(message.getDomain()));
        params.put("message_type", String.valueOf(message.getMessageType()));
        params.put("content", String.valueOf(message.getContent()));
        params.put("time", String.valueOf(message.getTime()));
        params.put("extra", message.getExtras().toString());
        if (message.getSenderName() != null) {
            params.put("sender_name", message.getSenderName());
        }
        params.put("source_type", String.valueOf(message.getSourceType()));
        return httpManager.post(url, params);
    }

    public void setFriendList(List<EcuInfo> friends) {
        friendList = friends != null ? friends : new ArrayList<EcuInfo>();
    }

    /** The remark the user gives a friend, in the list and the store. */
    public void updateRemark(String userId, String remark) {
        for (EcuInfo friend : friendList) {
            if (friend.getUser_id() != null && friend.getUser_id().equals(userId)) {
                friend.setRemark(remark);
            }
        }
        FriendDb.getInstance(context).updateRemark(userId, remark);
    }

    public void setNotificationCount(int id, int count) {
        notificationCounts.put(id, count);
        notifyUnreadChanged();
    }

    private final List<app.common.chat.listener.ContactCallback> callbacks =
            new java.util.concurrent.CopyOnWriteArrayList<app.common.chat.listener.ContactCallback>();

    /** The callback hears the contact events (unread count changes) until it is removed. */
    public void addCallback(app.common.chat.listener.ContactCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(app.common.chat.listener.ContactCallback callback) {
        callbacks.remove(callback);
    }

    private void notifyUnreadChanged() {
        int total = getUnreadCount();
        for (app.common.chat.listener.ContactCallback callback : callbacks) {
            callback.onContactEvent(app.common.chat.listener.ContactCallback.EVENT_UNREAD_CHANGED, total);
        }
    }

    /** Takes the notification down and clears its count. */
    public void cancelNotification(int id) {
        notificationCounts.remove(id);
        notifyUnreadChanged();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    /** Takes down every chat notification (the chats page showed their messages). */
    public void cancelAllNotifications() {
        for (Integer id : new ArrayList<Integer>(notificationCounts.keySet())) {
            cancelNotification(id);
        }
    }

    /**
     * The unread counts for the web pages: "total" and, per chat notification, "n<id>".
     */
    public Map<String, Integer> getUnreadData() {
        Map<String, Integer> data = new java.util.LinkedHashMap<String, Integer>();
        data.put("total", getUnreadCount());
        for (Map.Entry<Integer, Integer> entry : notificationCounts.entrySet()) {
            data.put("n" + entry.getKey(), entry.getValue());
        }
        return data;
    }

    /** The user's id at the chat service, which the chat web page tells (kept in the settings). */
    public void setImUserId(String imUserId) {
        app.core.common.prefs.PreferenceStore.getInstance(context).putString("im_user_id", imUserId == null ? "" : imUserId);
    }

    public String getImUserId() {
        return app.core.common.prefs.PreferenceStore.getInstance(context).getString("im_user_id");
    }

    /** The messages not read yet: the counts of all the chat notifications added up. */
    public int getUnreadCount() {
        int total = 0;
        for (Integer count : notificationCounts.values()) {
            total += count == null ? 0 : count;
        }
        return total;
    }

    /** The user's friends, as the friend list gave them. */
    public List<EcuInfo> getFriendList() {
        return new ArrayList<EcuInfo>(friendList);
    }

    /** The chat screen that shows the chat pages (OnlineServiceActivity), while one is open. */
    private static lib.common.im.listener.FragmentNavigator navigator;

    /** The chat screen that shows the chat pages, in place of the one set before (null: none). */
    public void setListener(lib.common.im.listener.FragmentNavigator screen) {
        navigator = screen;
    }

    /** Shows the chat page (fragment class name) in the detail pane of the chat screen. */
    public void showFragment(String fragmentName, android.os.Bundle args) {
        if (navigator != null) {
            navigator.addRightFragment(fragmentName, args);
        }
    }

    /** Shows the chat page in the list pane of the chat screen. */
    public void switchFragment(String fragmentName, android.os.Bundle args) {
        if (navigator != null) {
            navigator.addLeftFragment(fragmentName, args);
        }
    }

    /** Tells the contact screens an event (40021: the friend list changed; 600010: a friend deleted, -1 failed). */
    public void notifyContactEvent(int event, int... args) {
        for (app.common.chat.listener.ContactCallback callback : callbacks) {
            callback.onContactEvent(event, args);
        }
    }

    /**
     * The live connection to the chat server; the chat here goes over single requests, so there
     * is none (null) and the screens read the contacts from the tablet's store.
     */
    public Object getSession() {
        return null;
    }

    public static final String URL_KEY_FRIEND_LIST = "get_friend_list";

    /**
     * The user's contacts from the tablet's store. With refresh, the list is also fetched again
     * from the cloud in the background (the progress view shows meanwhile) and the contact
     * screens hear 40021 when it is stored.
     */
    public List<app.core.pro.network.friend.model.FriendInfo> getFriendList(boolean refresh, final android.view.View progress) {
        if (refresh) {
            if (progress != null) {
                progress.setVisibility(android.view.View.VISIBLE);
            }
            refresh(40021);
        }
        return app.core.im.db.FriendDao.getInstance(context).getAllFriends();
    }

    /** Fetches the friend list from the cloud, stores it, and tells the contact screens the event. */
    public void refresh(final int event) {
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                int result = 0;
                try {
                    FriendListAnswer answer = fromJson(httpManager.post(requireUrl(URL_KEY_FRIEND_LIST), new RequestParams()), FriendListAnswer.class);
                    if (answer != null && answer.code == 0 && answer.data != null) {
                        FriendDb.FriendDao store = FriendDb.getInstance(context).getFriendDao();
                        for (EcuInfo friend : answer.data) {
                            store.insert(friend);
                        }
                        setFriendList(answer.data);
                    } else {
                        result = -1;
                    }
                } catch (ServiceException e) {
                    result = -1;
                }
                final int code = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyContactEvent(event, code);
                    }
                });
            }
        });
    }

    private String requireUrl(String key) throws ServiceException {
        String url = getActionUrl(key);
        if (url.isEmpty()) {
            throw new ServiceException("no chat server set (" + key + ")");
        }
        return url;
    }

    /** The cloud's answer to the friend list: {"code":0,"data":[{user_id, nick_name, face_thumb, remark}]}. */
    public static class FriendListAnswer {
        public int code;
        public List<EcuInfo> data;
    }

    /** Takes the friend off the user's contacts (in the list and the tablet's store). */
    public void removeFriend(String userId) {
        for (EcuInfo friend : new ArrayList<EcuInfo>(friendList)) {
            if (friend.getUser_id() != null && friend.getUser_id().equals(userId)) {
                friendList.remove(friend);
            }
        }
        app.core.im.db.FriendDao.getInstance(context).delete(userId);
    }

    /** Forgets the name the user gave the friend. */
    public void removeRemark(String userId) {
        updateRemark(userId, "");
    }
}
