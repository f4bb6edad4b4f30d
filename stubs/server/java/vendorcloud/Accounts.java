package vendorcloud;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The users of the vendor-cloud stand-in ({@link VendorCloud}): each one the app registered, or
 * that a test put there as another user of the cloud. A registration needs the verify code the
 * cloud sent to the address (read by the test with {@link #verifyCode}, as a user reads a mail, an
 * SMS or the captcha picture); sign-in takes only a registered user with the right password.
 */
public class Accounts {
    /** Answer codes: 0 is success. */
    static final int USER_EXISTS = 30001;
    static final int NO_SUCH_USER = 30006;
    static final int WRONG_PASSWORD = 30007;
    static final int WRONG_VERIFY_CODE = 1025;

    /** A user of the cloud. */
    public static class Account {
        public final String userId;
        public final String userName;
        public String password;
        public final String token;
        /** Everything the registration sent (email, mobile, country, company...). */
        public final Map<String, String> fields = new ConcurrentHashMap<>();

        Account(String userId, String userName, String password, String token) {
            this.userId = userId;
            this.userName = userName;
            this.password = password;
            this.token = token;
        }

        public String nickName() {
            String nick = fields.get("nick_name");
            return nick == null || nick.isEmpty() ? userName : nick;
        }
    }

    private final VendorCloud cloud;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byId = new ConcurrentHashMap<>();
    /** Address (user name, mobile or email) -> the verify code sent to it. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> captchas = new ConcurrentHashMap<>();
    /** Serial number -> registration date of the VCIs the vendor made. */
    private final Map<String, String> products = new ConcurrentHashMap<>();
    /** Serial number -> the state of its functions the vendor's side keeps. */
    private final Map<String, String> funcStatus = new ConcurrentHashMap<>();
    /** Where the devices said they were (serial_no, lon, lat, address). */
    public final List<Call> locations = new java.util.concurrent.CopyOnWriteArrayList<>();

    Accounts(VendorCloud cloud) {
        this.cloud = cloud;
        cloud.route(null, "/user/captcha/", call -> captchas.get(call.path.substring("/user/captcha/".length())));
        cloud.route("check_username", "/user/exists", call -> exists(call.get("user_name")));
        cloud.route("send_verify_code", "/user/verifycode/send", call -> sendVerifyCode(call.get("account"), call.get("type")));
        cloud.route("check_verify_code", "/user/verifycode/check", call -> checkVerifyCode(call.get("account"), call.get("verify_code")));
        cloud.route("register", "/user/register", call -> {
            boolean byName = !call.get("user_name").isEmpty();
            String address = byName ? call.get("user_name") : !call.get("mobile_email").isEmpty() ? call.get("mobile_email") : call.get("mobile");
            return register(call, byName ? call.get("user_name") : call.get("mobile_user_name"), address,
                    call.get("verify_code"), call.get("password"));
        });
        cloud.route("login", "/user/login", call -> login(call.get("user_name"), call.get("password")));
        cloud.route("country_list", "/user/country/list", call -> countries(call.get("language")));
        cloud.route("product_reg_date", "/product/regdate", call -> {
            List<Object> dates = new ArrayList<>();
            for (String serialNo : call.get("serial_nos").split(",")) {
                if (products.containsKey(serialNo)) {
                    dates.add(VendorCloud.json("serialNo", serialNo, "regDate", products.get(serialNo)));
                }
            }
            return VendorCloud.json("code", 0, "productsRegDateDTOs", dates);
        });
        // activating a VCI (and dating it) is its licence: refused, 405 for a VCI the vendor did not make
        VendorCloud.Route activation = call -> products.containsKey(call.get("serial_no")) ? Licences.refusal()
                : VendorCloud.json("code", 405, "msg", "no such product");
        cloud.route("activate_connector", "/product/activate", activation);
        cloud.route("activate_time", "/product/activate/time", activation);
        // a user's devices are those activated for the user: as activation is refused, none
        cloud.route("serial_number_list", "/product/serials", call -> signedIn(call) == null
                ? VendorCloud.json("code", 401, "msg", "not signed in") : VendorCloud.json("code", 0, "data", new ArrayList<>()));
        // the state of a device's functions, as the vendor's side keeps it per serial number
        cloud.route("pdt_func_status", "/v2/device/func/status", call -> funcStatus.containsKey(call.get("serial_no"))
                ? VendorCloud.json("code", 0, "data", funcStatus.get(call.get("serial_no"))) : VendorCloud.json("code", 405, "msg", "no such product"));
        cloud.route("upload_location", "/product/location", call -> {
            if (call.get("serial_no").isEmpty() || call.get("lon").isEmpty() || call.get("lat").isEmpty()) {
                return VendorCloud.json("code", 1, "msg", "a serial number and a position are needed");
            }
            locations.add(call);
            return VendorCloud.json("code", 0);
        });
        cloud.route("wallet_create", "/wallet/create", this::createWallet);
        // the signed-in user adds a mobile and an email; the code sent to the new one (mobile first) proves it
        cloud.route("complete_user_info", "/user/info/complete", call -> {
            Account account = signedIn(call);
            if (account == null) {
                return VendorCloud.json("code", 401, "msg", "not signed in");
            }
            String proved = !call.get("mobile").isEmpty() && !call.get("mobile").equals(account.fields.get("mobile"))
                    ? call.get("mobile") : call.get("email");
            if (!call.get("verify_code").equals(codes.get(proved))) {
                return VendorCloud.json("code", WRONG_VERIFY_CODE, "msg", "wrong verify code");
            }
            codes.remove(proved);
            for (String field : new String[]{"mobile", "email"}) {
                if (!call.get(field).isEmpty()) {
                    account.fields.put(field, call.get(field));
                }
            }
            return VendorCloud.json("code", 0);
        });
        // the signed-in user adds a sub user: a new user (type 1) or an existing one with its password (type 0)
        cloud.route("add_sub_user", "/user/sub/add", call -> {
            Account main = signedIn(call);
            if (main == null) {
                return VendorCloud.json("code", 401, "msg", "not signed in");
            }
            Account sub = byName(call.get("user_name"));
            if ("1".equals(call.get("type"))) {
                if (sub != null || call.get("user_name").isEmpty() || call.get("password").isEmpty()) {
                    return VendorCloud.json("code", 602, "msg", "the user exists");
                }
                sub = addUser(String.valueOf(100000 + byId.size() + 1), call.get("user_name"), call.get("password"));
            } else if (sub == null || !sub.password.equals(call.get("password"))) {
                return VendorCloud.json("code", 601, "msg", "wrong user name or password");
            } else if (sub == main || sub.fields.containsKey("main_user_id")) {
                return VendorCloud.json("code", 606, "msg", "the user can't be a sub user");
            }
            sub.fields.put("main_user_id", main.userId);
            sub.fields.put("main_name", call.get("main_name"));
            sub.fields.put("end_time", "0");
            return VendorCloud.json("code", 0, "data", VendorCloud.json("id", sub.userId));
        });
        // the main user changes a sub user's end time and remark (sub_cc is the main user's id)
        cloud.route("update_sub_user", "/user/sub/update", call -> {
            Account main = signedIn(call);
            Account sub = byId(call.get("id"));
            if (main == null || sub == null || !main.userId.equals(sub.fields.get("main_user_id")) || !main.userId.equals(call.get("sub_cc"))) {
                return VendorCloud.json("code", NO_SUCH_USER, "msg", "no such sub user");
            }
            sub.fields.put("end_time", call.get("end_time"));
            sub.fields.put("main_name", call.get("main_name"));
            return VendorCloud.json("code", 0);
        });
        cloud.route("get_user_info", "/user/info", call -> {
            Account account = signedIn(call);
            if (account == null) {
                return VendorCloud.json("code", 401, "msg", "not signed in");
            }
            Account user = call.get("target_id").isEmpty() ? account : byId(call.get("target_id"));
            return user == null ? VendorCloud.json("code", NO_SUCH_USER, "msg", "no such user")
                    : VendorCloud.json("code", 0, "data", user.fields.containsKey("main_user_id") && user.fields.get("main_user_id").equals(account.userId)
                    ? VendorCloud.json("user_id", user.userId, "user_name", user.userName, "nick_name", user.nickName(), "mobile",
                    user.fields.getOrDefault("mobile", ""), "id", user.userId, "sub_name", user.userName, "sub_cc", account.userId,
                    "main_name", user.fields.get("main_name"), "end_time", Long.parseLong(user.fields.get("end_time")))
                    : VendorCloud.json("user_id", user.userId, "user_name", user.userName,
                    "nick_name", user.nickName(), "mobile", user.fields.getOrDefault("mobile", ""), "email", user.fields.getOrDefault("email", "")));
        });
        // the signed-in user changes the password, proved by the present one
        cloud.route("modify_password", "/user/password/modify", call -> {
            Account account = signedIn(call);
            if (account == null) {
                return VendorCloud.json("code", 401, "msg", "not signed in");
            }
            if (!account.password.equals(call.get("old_password"))) {
                return VendorCloud.json("code", WRONG_PASSWORD, "msg", "wrong password");
            }
            if (call.get("new_password").isEmpty()) {
                return VendorCloud.json("code", 1, "msg", "a new password is needed");
            }
            account.password = call.get("new_password");
            return VendorCloud.json("code", 0);
        });
    }

    /** A user who registered at the cloud from another device. */
    public Account addUser(String userId, String userName, String password) {
        Account account = new Account(userId, userName, password, newToken());
        byId.put(userId, account);
        return account;
    }

    /** Every user of the cloud. */
    public java.util.Collection<Account> all() {
        return byId.values();
    }

        public Account byId(String userId) {
        return userId == null ? null : byId.get(userId);
    }

    /** The user of that name, mobile or email, or null. */
    public Account byName(String name) {
        for (Account account : name.isEmpty() ? new ArrayList<Account>() : byId.values()) {
            if (account.userName.equals(name) || name.equals(account.fields.get("mobile")) || name.equals(account.fields.get("email"))) {
                return account;
            }
        }
        return null;
    }

    /** The user the request's user_id and token name, or null when they don't match a sign-in. */
    Account signedIn(Call call) {
        Account account = byId(call.get("user_id"));
        return account != null && account.token.equals(call.get("token")) ? account : null;
    }

    /** The verify code last sent to that user name, mobile or email, or null. */
    public String verifyCode(String address) {
        return codes.get(address);
    }

    /** is_exists 1 when a user has that name (or mobile, or email). */
    Object exists(String name) {
        return VendorCloud.json("code", 0, "data", VendorCloud.json("is_exists", byName(name) == null ? 0 : 1));
    }

    /**
     * Sends a new code to the address. Type "2" is the captcha of a user-name registration: the
     * answer's data names the picture of the code; other types go by SMS or mail.
     */
    Object sendVerifyCode(String address, String type) throws IOException {
        if (address.isEmpty()) {
            return VendorCloud.json("code", WRONG_VERIFY_CODE, "msg", "no address");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(address, code);
        if (!"2".equals(type)) {
            return VendorCloud.json("code", 0, "data", VendorCloud.json("sent_to", address));
        }
        String name = newToken().substring(0, 12) + ".png";
        captchas.put(name, picture(code));
        return VendorCloud.json("code", 0, "data", VendorCloud.json("url", cloud.url("/user/captcha/" + name)));
    }

    Object checkVerifyCode(String address, String code) {
        return VendorCloud.json("code", code.equals(codes.get(address)) ? 0 : WRONG_VERIFY_CODE);
    }

    /**
     * Registers the user when the code sent to the user name (or to the mobile or email it gives)
     * is the one given, and the name is free. The answer carries the new user's id and token.
     */
    Object register(Call call, String userName, String address, String code, String password) {
        if (userName.isEmpty() || password.isEmpty()) {
            return VendorCloud.json("code", NO_SUCH_USER, "msg", "a user name and password are needed");
        }
        if (byName(userName) != null) {
            return VendorCloud.json("code", USER_EXISTS, "msg", "the user exists");
        }
        if (!code.equals(codes.get(address))) {
            return VendorCloud.json("code", WRONG_VERIFY_CODE, "msg", "wrong verify code");
        }
        codes.remove(address);
        Account account = addUser(String.valueOf(100000 + byId.size() + 1), userName, password);
        account.fields.putAll(call.params);
        account.fields.remove("password");
        account.fields.remove("verify_code");
        return VendorCloud.json("code", 0, "user_id", account.userId, "token", account.token);
    }

    /** Signs the user in: a registered name (or mobile, or email) and its password. */
    Object login(String name, String password) {
        Account account = byName(name);
        if (account == null) {
            return VendorCloud.json("code", NO_SUCH_USER, "msg", "no such user");
        }
        if (!account.password.equals(password)) {
            return VendorCloud.json("code", WRONG_PASSWORD, "msg", "wrong password");
        }
        return VendorCloud.json("code", 0, "user_id", account.userId, "token", account.token);
    }

    /**
     * The countries a user may register in (the JDK's list), named in the language asked for, each
     * with a locale of it; codes go to mobiles of every one of them.
     */
    static Object countries(String language) {
        Locale in = Locale.forLanguageTag(language.replace('_', '-'));
        Map<String, String> locales = new java.util.TreeMap<>();
        for (Locale locale : Locale.getAvailableLocales()) {
            if (!locale.getCountry().isEmpty() && locale.getVariant().isEmpty() && locale.getScript().isEmpty()) {
                locales.putIfAbsent(locale.getCountry(), locale.toString());
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            list.add(VendorCloud.json("display", new Locale("", code).getDisplayCountry(in), "ncode", code, "is_sms", 1,
                    "locale", locales.getOrDefault(code, "")));
        }
        return VendorCloud.json("code", 0, "data", list);
    }

    /** Opens the user's wallet (one a user): its address is made from the user and the mobile or email. */
    private Object createWallet(Call call) throws Exception {
        Account account = byId(call.get("user_id"));
        if (account == null) {
            return VendorCloud.json("code", NO_SUCH_USER, "msg", "no such user");
        }
        if (!account.fields.containsKey("purse_addr")) {
            byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(
                    (account.userId + call.get("phone") + call.get("email")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            account.fields.put("purse_addr", "0x" + new java.math.BigInteger(1, digest).toString(16).substring(0, 40));
            account.fields.put("pay_password", call.get("pay_password"));
        }
        return VendorCloud.json("code", 0, "data", VendorCloud.json("purse_addr", account.fields.get("purse_addr")));
    }

    /** A VCI the vendor made, and the date it was registered. */
    public void putProduct(String serialNo, String regDate) {
        products.put(serialNo, regDate);
    }

    /** The state of the functions of the VCI of that serial number, as the vendor's side keeps it ("1" working, "-n" a fault). */
    public void putFuncStatus(String serialNo, String status) {
        funcStatus.put(serialNo, status);
    }

    /** The registration date of a VCI the vendor made; null for another serial number. */
    public String productRegDate(String serialNo) {
        return serialNo == null ? null : products.get(serialNo);
    }

    private String newToken() {
        return new java.math.BigInteger(128, random).toString(16);
    }

    /** The code drawn in seven-segment digits, as a PNG. */
    private static byte[] picture(String code) throws IOException {
        // segments a..g of each digit, as bits 0..6
        int[] digits = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] bars = {{2, 0, 8, 2}, {10, 2, 2, 8}, {10, 12, 2, 8}, {2, 20, 8, 2}, {0, 12, 2, 8}, {0, 2, 2, 8}, {2, 10, 8, 2}};
        BufferedImage image = new BufferedImage(16 * code.length() + 4, 26, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < code.length(); i++) {
            int segments = digits[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((segments >> s & 1) != 0) {
                    g.fillRect(4 + 16 * i + bars[s][0], 2 + bars[s][1], bars[s][2], bars[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
