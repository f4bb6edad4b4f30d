package app.core.chat.send;

/** SKELETON */
public class ChatSender {
}
