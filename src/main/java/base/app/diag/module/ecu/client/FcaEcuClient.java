package base.app.diag.module.ecu.client;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import base.app.diag.api.friend.model.EcuInfo;

/**
 * The chat contacts known in this run, by user id.
 */
public class FcaEcuClient {
    public static final Map<String, EcuInfo> CONTACTS = new ConcurrentHashMap<>();

    public static void addFriends(List<EcuInfo> friends) {
        for (EcuInfo friend : friends) {
            CONTACTS.put(friend.getUser_id(), friend);
        }
    }
}
