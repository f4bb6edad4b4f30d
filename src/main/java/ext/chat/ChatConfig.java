package ext.chat;

/**
 * Settings of the chat: the kinds of conversation and the offset of the server's clock from the
 * device's, added to the time of each message sent.
 */
public class ChatConfig {
    public enum ChatType {
        single, group
    }

    public static long timeOffset = 0;
}
