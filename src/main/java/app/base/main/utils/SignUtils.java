package app.base.main.utils;

import app.common.crypto.digest.HashUtils;

import java.util.Map;
import java.util.TreeMap;

/** Signs request parameters with the user's token. */
public class SignUtils {

    /**
     * MD5 of the parameter values in key order, joined, followed by the token. For example
     * {serialNo=123} with token "t" signs "123t".
     */
    public static String getSign(String token, Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (String value : new TreeMap<>(params).values()) {
            text.append(value);
        }
        text.append(token);
        return HashUtils.digest(text.toString());
    }
}
