package vendorcloud;

/**
 * The licence, token, authorisation and certificate services of the vendor-cloud stand-in
 * ({@link VendorCloud}): each one always refuses. The request is kept in the cloud's calls.
 */
public class Licences {
    /** Status and code 401 (unauthorised): no client reads it as granted (they take 0, or "1"). */
    static Object refusal() {
        return VendorCloud.json("code", 401, "status", 401, "msg", "refused", "message", "refused");
    }

    Licences(VendorCloud cloud) {
        VendorCloud.Route refuse = call -> refusal();
        cloud.route("bind_auth_code_action", "/v2/device/auth/code/bind", refuse);
        cloud.route("hard_certificate_action", "/v2/device/auth/pcert/issued", refuse);
        cloud.route("softwore_certificate_action", "/v2/device/auth/pscert/issued", refuse);
        cloud.route("get_conf_info_time", "/rest/syscode/getConfInfoTime.json", refuse);
        cloud.route("get_db_info_list", "/rest/syscode/getDBInfoList.json", refuse);
        cloud.route("remote_diag_license", "/v2/remote/license", refuse);
        cloud.route("europe_web_get_active_time", "/v1/fca/get_activation", refuse);
        // the MOTOR repair-information card activation (and its query, flag 0)
        cloud.route("motorCardReg", "/rest/syscode/motorCardReg.json?", refuse);
        // the European workshop data's trial and user registration
        cloud.route("haynes_trial", "/haynes/trial", refuse);
        cloud.route("haynes_register", "/haynes/register", refuse);
        // the public-platform licence service, at PublicUrls.baseUrl
        cloud.route(null, "/public/license/", refuse);
    }
}
