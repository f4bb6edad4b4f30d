package vendorcloud;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The users of the vendor-cloud stand-in ({@link VendorCloud}): each one the app registered, or
 * that a test put there as another user of the cloud. Sign-in takes only these, with their password.
 */
public class Accounts {
    /** A user of the cloud. */
    public static class Account {
        public final String userId;
        public final String userName;
        public final String password;
        public String nickName;

        Account(String userId, String userName, String password) {
            this.userId = userId;
            this.userName = userName;
            this.password = password;
            this.nickName = userName;
        }
    }

    private final Map<String, Account> byId = new ConcurrentHashMap<>();

    Accounts(VendorCloud cloud) {
    }

    /** A user who registered at the cloud from another device. */
    public Account addUser(String userId, String userName, String password) {
        Account account = new Account(userId, userName, password);
        byId.put(userId, account);
        return account;
    }

    public Account byId(String userId) {
        return userId == null ? null : byId.get(userId);
    }
}
