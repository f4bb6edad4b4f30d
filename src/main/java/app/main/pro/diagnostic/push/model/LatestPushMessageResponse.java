package app.main.pro.diagnostic.push.model;

/** Answer of the latest-messages query: the newest messages, in the list answer's form. */
public class LatestPushMessageResponse extends PushMessageListResponse {
}
