/*
 * Sorts return codes into five numbered categories: 0 success, 1 network error, 2 relogin, 3
 * upgrade and 4 common error. This lets callers ask, for example, whether a code means the user
 * must log in again. The static block fills CATEGORY_NAMES and the four code sets, then registers
 * known ReturnCodes entries. register keeps each code in at most one set, and getCategory looks a
 * code up and falls back to 4 for anything not registered.
 */
package app.http;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ReturnCodeCategory {
    /**
     * Display names keyed by category number; category 4 has a name but no code set, because it is
     * the fallback.
     */
    public static final Map<Integer, String> CATEGORY_NAMES = new ConcurrentHashMap<Integer, String>();
    /**
     * These four sets back categories 0 to 3; they are plain HashSets filled during class
     * initialization and by any later register calls.
     */
    public static final Set<Integer> successCodes;
    public static final Set<Integer> networkErrorCodes;
    public static final Set<Integer> reloginCodes;
    public static final Set<Integer> upgradeCodes;
    // 对返回码进行分类, 以便提供分类判断的方法, 例如是否需要重新登录
    static {
        CATEGORY_NAMES.put(0, "CategorySuccess");
        CATEGORY_NAMES.put(1, "CategoryNetworkError");
        CATEGORY_NAMES.put(2, "CategoryNeedToReloginError");
        CATEGORY_NAMES.put(3, "CategoryNeedToUpgradeError");
        CATEGORY_NAMES.put(4, "CategoryCommonError");
        // The sets must exist before the register calls below, because register reads all of them;
        // if any registration here throws, class initialization fails and the class cannot be
        // used.
        successCodes = new HashSet<Integer>();
        networkErrorCodes = new HashSet<Integer>();
        reloginCodes = new HashSet<Integer>();
        upgradeCodes = new HashSet<Integer>();
        // success
        register(ReturnCodes.CODE_1000200.getReturnCode(), 0);
        register(ReturnCodes.NOT_MODIFIED.getReturnCode(), 0);
        // network error
        register(ReturnCodes.BAD_REQUEST.getReturnCode(), 1);
        register(ReturnCodes.NOT_FOUND.getReturnCode(), 1);
        register(ReturnCodes.REQUEST_TIMEOUT.getReturnCode(), 1);
        register(ReturnCodes.BAD_GATEWAY.getReturnCode(), 1);
        register(ReturnCodes.GATEWAY_TIMEOUT.getReturnCode(), 1);
        register(ReturnCodes.BANDWIDTH_LIMIT_EXCEEDED.getReturnCode(), 1);
        register(ReturnCodes.URL_HOST_NAME_ERROR.getReturnCode(), 1);
        register(ReturnCodes.NETWORK_TIMEOUT_ERROR.getReturnCode(), 1);
        register(ReturnCodes.NETWORK_ERROR.getReturnCode(), 1);
        register(ReturnCodes.PROXY_FORBIDDEN_ERROR.getReturnCode(), 1);
        // relogin Error
        register(ReturnCodes.SIGN_INVALID_ERROR.getReturnCode(), 2);
        register(ReturnCodes.NEED_TO_LOGIN_ERROR.getReturnCode(), 2);
        register(ReturnCodes.CC_ERROR.getReturnCode(), 2);
        register(ReturnCodes.CC_TOKEN_CIPHERTEXT_NOT_FOUND_ERROR.getReturnCode(), 2);
        register(ReturnCodes.CC_TOKEN_CIPHERTEXT_EXPIRED_ERROR.getReturnCode(), 2);
        register(ReturnCodes.ACCESS_ID_ERROR.getReturnCode(), 2);
        register(ReturnCodes.NOT_THE_NEWEST_LOGIN_DEVICE_ERROR.getReturnCode(), 2);
        // upgrade Error
        register(ReturnCodes.METHOD_NOT_ALLOWED.getReturnCode(), 3);
        register(ReturnCodes.LENGTH_REQUIRED.getReturnCode(), 3);
        register(ReturnCodes.PRECONDITION_FAILED.getReturnCode(), 3);
        register(ReturnCodes.UNSUPPORTED_MEDIA_TYPE.getReturnCode(), 3);
        register(ReturnCodes.REQUESTED_RANGE_NOT_SATISFIABLE.getReturnCode(), 3);
        register(ReturnCodes.EXPECTATION_FAILED.getReturnCode(), 3);
        register(ReturnCodes.UNPROCESSABLE_ENTITY.getReturnCode(), 3);
        register(ReturnCodes.UPGRADE_REQUIRED.getReturnCode(), 3);
        register(ReturnCodes.NOT_IMPLEMENTED.getReturnCode(), 3);
        register(ReturnCodes.NO_LONGER_SUPPORTED_ERROR.getReturnCode(), 3);
        register(ReturnCodes.VERSION_NO_LONGER_SUPPORTED_ERROR.getReturnCode(), 3);
        register(ReturnCodes.FUNCTION_NO_LONGER_SUPPORTED_ERROR.getReturnCode(), 3);
        register(ReturnCodes.UPGRADE_REQUIRED_ERROR.getReturnCode(), 3);
        register(ReturnCodes.APK_UPGRADE_REQUIRED_ERROR.getReturnCode(), 3);
        register(ReturnCodes.DIAGNOSITC_SOFT_UPGRADE_REQUIRED_ERROR.getReturnCode(), 3);
        register(ReturnCodes.STD_SOFT_UPGRADE_REQUIRED_ERROR.getReturnCode(), 3);
        register(ReturnCodes.LOWER_COMPUTER_SOFT_UPGRADE_REQUIRED_ERROR.getReturnCode(), 3);
        register(ReturnCodes.PROTOCOL_UNSUPPORTED_ERROR.getReturnCode(), 3);
        register(ReturnCodes.CC_TOKEN_CIPHERTEXT_VERSION_ERROR.getReturnCode(), 3);
        register(ReturnCodes.DOS_VALUE_ADDED_PURCHASE_CIPHERTEXT_VERSION_ERROR.getReturnCode(), 3);
    }

    /**
     * 注册此httpReturnCode, 属于某个categroy.
     *
     * @param httpReturnCode
     * @param category
     *            0 success, 1 network error, 2 relogin error, 3 upgrade error; 其他值忽略.
     */
    public static void register(final int httpReturnCode, final int category) {
        // Each case rejects a code already held by one of the other three sets and then adds it to
        // its own set, so registering the same code twice in the same category changes nothing.
        // Category 4, or any other value, matches no case and is silently ignored, so such codes
        // still resolve to 4.
        switch (category) {
            case 0:
                if (networkErrorCodes.contains(httpReturnCode)
                        || reloginCodes.contains(httpReturnCode)
                        || upgradeCodes.contains(httpReturnCode)) {
                    // For example, registering a code as 1 after it was registered as 0 throws
                    // here, and the sets stay unchanged.
                    throw new IllegalArgumentException("httpReturnCode(" + httpReturnCode + ") exits in other category");
                }
                if (!successCodes.contains(httpReturnCode)) {
                    successCodes.add(httpReturnCode);
                }
                break;
            case 1:
                if (successCodes.contains(httpReturnCode)
                        || reloginCodes.contains(httpReturnCode)
                        || upgradeCodes.contains(httpReturnCode)) {
                    throw new IllegalArgumentException("httpReturnCode(" + httpReturnCode + ") exits in other category");
                }
                if (!networkErrorCodes.contains(httpReturnCode)) {
                    networkErrorCodes.add(httpReturnCode);
                }
                break;
            case 2:
                if (successCodes.contains(httpReturnCode)
                        || networkErrorCodes.contains(httpReturnCode)
                        || upgradeCodes.contains(httpReturnCode)) {
                    throw new IllegalArgumentException("httpReturnCode(" + httpReturnCode + ") exits in other category");
                }
                if (!reloginCodes.contains(httpReturnCode)) {
                    reloginCodes.add(httpReturnCode);
                }
                break;
            case 3:
                if (successCodes.contains(httpReturnCode)
                        || networkErrorCodes.contains(httpReturnCode)
                        || reloginCodes.contains(httpReturnCode)) {
                    throw new IllegalArgumentException("httpReturnCode(" + httpReturnCode + ") exits in other category");
                }
                if (!upgradeCodes.contains(httpReturnCode)) {
                    upgradeCodes.add(httpReturnCode);
                }
                break;
        }
    }

    /**
     * 获取出此httpReturnCode所属的categroy.
     *
     * @param httpReturnCode
     * @return 返回此httpReturnCode所属的categroy的数值. 没有则会返回CategoryCommonError (4).
     */
    public static int getCategory(final int httpReturnCode) {
        // The sets are checked in category order, but register keeps them disjoint, so at most one
        // can match; a code that was never registered returns 4.
        if (successCodes.contains(httpReturnCode)) {
            return 0;
        }
        if (networkErrorCodes.contains(httpReturnCode)) {
            return 1;
        }
        if (reloginCodes.contains(httpReturnCode)) {
            return 2;
        }
        if (upgradeCodes.contains(httpReturnCode)) {
            return 3;
        }
        return 4;
    }
}
