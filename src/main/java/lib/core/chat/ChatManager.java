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

    private app.common.chat.listener.ContactCallback screenListener;

    /** The chat screen's own listener of the contact events, in place of the one it set before (null: none). */
    public void setListener(app.common.chat.listener.ContactCallback listener) {
        if (screenListener != null) {
            removeCallback(screenListener);
        }
        screenListener = listener;
        addCallback(listener);
    }
}
