package message.model;

import ext.chat.ChatConfig;
import im.chat.ChatConstants;

/**
 * A conversation: with one user (room id = their user id) or a group. Messages are made in it.
 */
public class ChatRoom implements android.os.Parcelable {
    private final String roomId;
    private final String name;
    private final ChatConstants.RoomType type;

    public ChatRoom(String roomId, String name, ChatConstants.RoomType type) {
        this.roomId = roomId;
        this.name = name;
        this.type = type;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getName() {
        return name;
    }

    /** A new, unsent message of the type in this room, timed by the server's clock. */
    public ChatMessage createMessage(int messageType) {
        ChatMessage message = new ChatMessage();
        message.setRoomId(roomId);
        message.setChatType(type.name());
        message.setMessageType(messageType);
        message.setSendState(ChatMessage.SendState.init.name());
        message.setReadState(ChatMessage.ReadState.read.name());
        message.setTime(System.currentTimeMillis() + ChatConfig.timeOffset);
        return message;
    }

    /** A room is handed to the chat page in its arguments ("ChatRoom"). */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        out.writeString(roomId);
        out.writeString(name);
        out.writeString(type.name());
    }

    public static final android.os.Parcelable.Creator<ChatRoom> CREATOR = new android.os.Parcelable.Creator<ChatRoom>() {
        @Override
        public ChatRoom createFromParcel(android.os.Parcel in) {
            return new ChatRoom(in.readString(), in.readString(), ChatConstants.RoomType.valueOf(in.readString()));
        }

        @Override
        public ChatRoom[] newArray(int size) {
            return new ChatRoom[size];
        }
    };
}
