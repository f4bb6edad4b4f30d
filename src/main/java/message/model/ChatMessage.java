package message.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chat message: the room (a user's id for one-to-one chats), its type and content, the
 * sender, its send and read states and extra fields (a call's "state", for one).
 */
public class ChatMessage {
    public enum SendState {
        init, sending, success, fail
    }

    public enum ReadState {
        unread, read
    }

    private String roomId;
    private String chatType;
    private String domain;
    private String sendState;
    private String readState;
    private long time;
    private int messageType;
    private String content;
    private int sourceType;
    private String senderName;
    private final JSONObject extras = new JSONObject();

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getSendState() {
        return sendState;
    }

    public void setSendState(String sendState) {
        this.sendState = sendState;
    }

    public String getReadState() {
        return readState;
    }

    public void setReadState(String readState) {
        this.readState = readState;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void putExtra(String key, String value) {
        try {
            extras.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getExtra(String key) {
        return extras.optString(key, null);
    }

    public JSONObject getExtras() {
        return extras;
    }

    /** Replaces all extras of the message with the given object (e.g. a report address and its title). */
    public void setExtra(JSONObject extras) {
        java.util.List<String> old = new java.util.ArrayList<>();
        for (java.util.Iterator<String> keys = this.extras.keys(); keys.hasNext(); ) {
            old.add(keys.next());
        }
        for (String key : old) {
            this.extras.remove(key);
        }
        if (extras == null) {
            return;
        }
        for (java.util.Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                this.extras.put(key, extras.get(key));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /** The state flag of a friend request card (0: a new request), sent with the message's extras. */
    public void setFlag(int flag) {
        putExtra("flag", String.valueOf(flag));
    }

    /** The verification text of a friend request card, sent with the message's extras. */
    public void setRemark(String remark) {
        putExtra("remark", remark == null ? "" : remark);
    }

    /** The sender's nick name. */
    public void setNickName(String nickName) {
        setSenderName(nickName);
    }
}
