package vendorcloud;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the vendor-cloud stand-in ({@link VendorCloud}): the vendor's web pages the app shows,
 * each made from what its request sends (serial number, user, language): the golo business
 * pages, the password reset (a form that sets a new password with the verify code sent to the
 * account), the web remote diagnosis and SmartLink pages (a request for remote help made there is
 * a remote session of the device; the remote count answers from them), the remote technician's page
 * (the devices that asked for help) and the social-media pages.
 */
public class WebPages {
    /** The remote sessions asked for: serial number, "common" (web remote) or "smartlink", user id. */
    public final List<String[]> remoteSessions = new CopyOnWriteArrayList<>();

    WebPages(VendorCloud cloud, Accounts accounts) {
        cloud.route("golo_business_url", "/golo/business?sn={sn}&user_id={user_id}&lan={lan}", call ->
                page("golo business", call, accounts, "<p>Shops and orders of this workshop</p>"));
        cloud.route("find_password_url", "/user/password/find", call -> {
            if ("POST".equals(call.method)) {
                Accounts.Account account = accounts.byName(call.get("account"));
                if (account == null || call.get("password").isEmpty() || !call.get("verify_code").equals(accounts.verifyCode(call.get("account")))) {
                    return VendorCloud.json("code", Accounts.WRONG_VERIFY_CODE, "msg", "wrong account or verify code");
                }
                account.password = call.get("password");
                return VendorCloud.json("code", 0);
            }
            return page("Reset password", call, accounts, "<form method=\"post\" action=\"/user/verifycode/send\"><input name=\"account\"/>"
                    + "<button>Send verify code</button></form><form method=\"post\"><input name=\"account\"/>"
                    + "<input name=\"verify_code\"/><input name=\"password\" type=\"password\"/><button>OK</button></form>");
        });
        cloud.route("web_remote", "/remote/web?sn={sn}&user_id={user_id}&token={token}&lan={lan}", call -> remotePage("common", call, accounts));
        cloud.route("smart_link_v2", "/remote/smartlink?sn={sn}&user_id={user_id}&token={token}&lan={lan}", call -> remotePage("smartlink", call, accounts));
        // the technician's page (remote_tech_web): the devices that asked for help on a remote page, or the one whose serial number is sent
        cloud.route("remote_tech_web", "/remote/tech", call -> {
            StringBuilder asked = new StringBuilder("<p>Devices asking for help:</p><ul>");
            for (String[] session : remoteSessions) {
                if (call.get("sn").isEmpty() || session[0].equals(call.get("sn"))) {
                    asked.append("<li>").append(session[0]).append(" (").append(session[1]).append(")</li>");
                }
            }
            return page("Remote technician", call, accounts, asked + "</ul><form><input name=\"sn\"/><button>Find</button></form>");
        });
        cloud.route("remote_count", "/v2/remote/count", call -> VendorCloud.json("code", 0, "data", VendorCloud.json(
                "common_remote_count", String.valueOf(count(call.get("serial_no"), "common")),
                "smartlink_remote_count", String.valueOf(count(call.get("serial_no"), "smartlink")))));
        for (String key : new String[]{"facebook", "facebook_fr", "facebook_it", "instagram", "linkedin", "twitter", "website",
                "website_fr", "website_it", "youtube", "youtube_fr"}) {
            String site = key.split("_")[0];
            cloud.route(key, "/social/" + site + (key.contains("_") ? "?lan=" + key.substring(site.length() + 1) : ""),
                    call -> page("The vendor on " + site, call, accounts, ""));
        }
    }

    /** The page of the web remote diagnosis or SmartLink; asked with "help" it records a remote session of the serial. */
    private Object remotePage(String kind, Call call, Accounts accounts) {
        if (call.get("sn").isEmpty()) {
            return new VendorCloud.Reply(400, "No serial number");
        }
        if (!call.get("help").isEmpty()) {
            remoteSessions.add(new String[]{call.get("sn"), kind, call.get("user_id")});
        }
        return page("common".equals(kind) ? "Remote diagnosis" : "SmartLink remote diagnosis", call, accounts,
                "<p>Remote sessions of this device: " + count(call.get("sn"), kind) + "</p><a href=\"?" + call.rawQuery + "&help=1\">Ask for help</a>");
    }

    private int count(String serialNo, String kind) {
        int count = 0;
        for (String[] session : remoteSessions) {
            count += session[0].equals(serialNo) && session[1].equals(kind) ? 1 : 0;
        }
        return count;
    }

    /** A page under the title for the serial number, user and language the request names (the language also from its header). */
    private static String page(String title, Call call, Accounts accounts, String body) {
        Accounts.Account user = accounts.byId(call.get("user_id"));
        String lan = !call.get("lan").isEmpty() ? call.get("lan") : call.header("accept-language") == null ? "" : call.header("accept-language");
        return "<html lang=\"" + lan + "\"><body><h1>" + title + "</h1><p>"
                + (call.get("sn").isEmpty() ? "" : "Serial number " + call.get("sn") + " ")
                + (user == null ? "Guest" : "User " + user.nickName()) + ", "
                + (lan.isEmpty() ? "" : new Locale(lan.split("[-_,;]")[0]).getDisplayLanguage(Locale.ENGLISH))
                + "</p>" + body + "</body></html>";
    }
}
