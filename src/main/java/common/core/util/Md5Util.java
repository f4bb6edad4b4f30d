package common.core.util;

import java.nio.charset.Charset;

import common.lib.util.DigestUtil;

public class Md5Util {
    /** Lower-case hex MD5 of the UTF-8 text; null counts as "". */
    public static String md5(String text) {
        return DigestUtil.digestHex("MD5", (text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
    }
}
