package im.chat;

/**
 * Constants of the chat.
 */
public class ChatConstants {
    public enum RoomType {
        single, group
    }
}
