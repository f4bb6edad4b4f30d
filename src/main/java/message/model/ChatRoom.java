package message.model;

import ext.chat.ChatConfig;
import im.chat.ChatConstants;

/**
 * A conversation: with one user (room id = their user id) or a group. Messages are made in it.
 */
public class ChatRoom {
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
}
