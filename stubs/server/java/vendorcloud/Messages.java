package vendorcloud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The messaging services of the vendor-cloud stand-in ({@link VendorCloud}): IM (friends, chat
 * messages, calls, the count of messages addressed to a user) and the SOAP service that hands out the messages published for VCIs.
 */
public class Messages {
    static final String PUSH_PATH = "/services/sysAppMessagePushService";

    /** The chat messages the app sent (from, to, message_type, content, extra...). */
    public final List<Call> sent = new CopyOnWriteArrayList<>();
    /** The friends the app added: friend_id and remark. */
    public final List<Call> friends = new CopyOnWriteArrayList<>();
    /** The calls the app took: user_id and channel_name. */
    public final List<Call> acceptedCalls = new CopyOnWriteArrayList<>();
    /** serial number -> the notice the cloud holds for that device (remote_remind). */
    private final java.util.Map<String, String> notices = new java.util.concurrent.ConcurrentHashMap<>();
    /** Published messages: serial number, language, id, title, content. */
    private final List<String[]> published = new CopyOnWriteArrayList<>();

    Messages(VendorCloud cloud, Accounts accounts) {
        cloud.route("get_friend_info", "/im/friend/info", call -> {
            Accounts.Account user = accounts.byId(call.param("user_id"));
            return user == null ? VendorCloud.json("code", 404, "msg", "no such user")
                    : VendorCloud.json("code", 0, "data", VendorCloud.json("user_id", user.userId, "nick_name", user.nickName()));
        });
        cloud.route("add_friend", "/im/friend/add", call -> {
            Accounts.Account friend = accounts.byId(call.param("friend_id"));
            if (friend == null) {
                return VendorCloud.json("code", 404, "msg", "no such user");
            }
            friends.add(call);
            // ecode 1: the friend was added at once (no verification asked)
            return VendorCloud.json("code", 0, "data", VendorCloud.json("ecode", 1, "user_id", friend.userId, "name", friend.nickName()));
        });
        cloud.route("delete_friend", "/im/friend/delete", call -> {
            boolean removed = friends.removeIf(added -> added.get("friend_id").equals(call.get("friend_id")));
            return removed ? VendorCloud.json("code", 0) : VendorCloud.json("code", 404, "msg", "not a friend");
        });
        cloud.route("get_friend_list", "/im/friend/list", call -> {
            List<Object> list = new ArrayList<>();
            for (Call added : friends) {
                Accounts.Account friend = accounts.byId(added.get("friend_id"));
                if (friend != null) {
                    list.add(VendorCloud.json("user_id", friend.userId, "nick_name", friend.nickName(), "face_thumb", "", "remark", added.get("remark")));
                }
            }
            return VendorCloud.json("code", 0, "data", list);
        });
        cloud.route("search_user", "/im/user/search", call -> {
            String keyword = call.get("keyword");
            List<Object> found = new ArrayList<>();
            for (Accounts.Account user : accounts.all()) {
                if (!keyword.isEmpty() && (user.userName.contains(keyword) || user.nickName().contains(keyword))) {
                    boolean friend = false;
                    for (Call added : friends) {
                        friend |= added.get("friend_id").equals(user.userId);
                    }
                    found.add(VendorCloud.json("user_id", user.userId, "user_name", user.userName, "nick_name", user.nickName(),
                            "face_thumb", "", "is_friend", friend ? 1 : 0));
                }
            }
            return VendorCloud.json("code", 0, "data", found);
        });
        cloud.route("search_user_by_serial", "/im/user/serial", call -> {
            for (Accounts.Account user : accounts.all()) {
                if (!call.get("serial_no").isEmpty() && call.get("serial_no").equals(user.fields.get("serial_no"))) {
                    return VendorCloud.json("code", 0, "data", VendorCloud.json("userName", user.userName, "cc", user.userId));
                }
            }
            return VendorCloud.json("code", 0, "data", VendorCloud.json("userName", "", "cc", ""));
        });
        cloud.route("im_send_message", "/im/message/send", call -> {
            sent.add(call);
            return VendorCloud.json("code", 0, "data", VendorCloud.json("id", sent.size()));
        });
        cloud.route("accept_call", "/im/call/accept", call -> {
            acceptedCalls.add(call);
            return VendorCloud.json("code", 0, "data", VendorCloud.json("channel_name", call.get("channel_name")));
        });
        cloud.route("unread_msg_total", "/im/message/unread", call -> {
            int total = 0;
            for (Call message : sent) {
                total += message.get("to").equals(call.get("user_id")) ? 1 : 0;
            }
            return VendorCloud.json("code", 0, "data", VendorCloud.json("total", total));
        });
        cloud.route("remote_remind", "/im/device/notice", call ->
                VendorCloud.json("code", 0, "data", notices.getOrDefault(call.get("serial_no"), "")));
        cloud.route("sysAppMessagePushService", PUSH_PATH, this::pushService);
        cloud.route("online_customer", "/im/customer/online", call -> {
            String[] agent = supportAgent;
            return agent == null ? VendorCloud.json("code", 404, "msg", "no customer service")
                    : VendorCloud.json("code", 0, "data", VendorCloud.json("customer_id", agent[0], "online", "1".equals(agent[1]) ? 1 : 0));
        });
    }

    /** The customer-service agent (user id, "1" when online) the app's users chat with; none at first. */
    private volatile String[] supportAgent;

    /** Puts a registered user on customer service, online or not. */
    public void setSupportAgent(String userId, boolean online) {
        supportAgent = new String[]{userId, online ? "1" : "0"};
    }

    /** Holds a notice for the device of that serial number (such as its being taken over by another account). */
    public void putNotice(String serialNo, String text) {
        notices.put(serialNo, text);
    }

    /** Publishes a message to the VCI of that serial number, in that language. */
    public void publish(String serialNo, String lanId, String title, String content) {
        published.add(new String[]{serialNo, lanId, "m" + (published.size() + 1), title, content});
    }

    /**
     * queryAppMessagePushs: every message published for the serial numbers in the language;
     * getTheNewsAppMsgPush: the newest of them.
     */
    private Object pushService(Call call) {
        List<String> serials = Arrays.asList(call.get("serialNos").split(","));
        List<String[]> found = new ArrayList<>();
        for (String[] message : published) {
            if (serials.contains(message[0]) && message[1].equals(call.param("lanId"))) {
                found.add(message);
            }
        }
        if ("getTheNewsAppMsgPush".equals(call.operation) && found.size() > 1) {
            found = found.subList(found.size() - 1, found.size());
        }
        List<Object> messages = new ArrayList<>();
        for (String[] message : found) {
            messages.add(VendorCloud.json("id", message[2], "title", message[3], "content", message[4], "lanId", message[1]));
        }
        return VendorCloud.soap(call.operation, VendorCloud.json("code", 0, "msg", "", "message", messages));
    }
}
