package app.http;

import android.content.SharedPreferences;

import base.core.log.DiagnosticConfig;
import app.log.core.Logger;
import base.core.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * The shared preferences configure util.
 * 
 */
public class PreferenceUtil {
    public static final Logger LOG = DiagnosticConfig.getLogger(PreferenceUtil.class.getName());

    /**
     * Returns the type name for example Long|Integer|String|Boolean|Float|Set.
     * 
     * @param param
     *            the param
     * @return the type name
     */
    public static String getTypeName(Object param) {
        // The names match the value types putValue accepts. Null or any other type returns null.
        if (param instanceof Boolean) {
            return "Boolean";
        } else if (param instanceof Float) {
            return "Float";
        } else if (param instanceof Integer) {
            return "Integer";
        } else if (param instanceof Long) {
            return "Long";
        } else if (param instanceof String) {
            return "String";
        } else if (param instanceof Set) {
            return "Set";
        } else {
            return null;
        }
    }

    /**
     * Returns the string array from string set.
     * 
     * @param stringSet
     *            the string set
     * @return the string array
     */
    public static String[] toStringArray(Set<String> stringSet) {
        // Both null and an empty set return null, not an empty array.
        int tmpSize = stringSet == null ? -1 : stringSet.size();
        if (tmpSize <= 0) {
            return null;
        }
        String[] tmpArray = new String[tmpSize];
        int tmpIndex = -1;
        for (String tmpStr : stringSet) {
            // Pre-increment starts the index at 0 for the first element.
            tmpArray[++tmpIndex] = tmpStr;
        }
        return tmpArray;
    }

    /**
     * Returns the set of strings from string array.
     * 
     * @param stringArray
     *            the string array
     * @return the set of strings
     */
    public static Set<String> toStringSet(String[] stringArray) {
        // Both null and an empty array return null, not an empty set.
        int tmpSize = stringArray == null ? -1 : stringArray.length;
        if (tmpSize <= 0) {
            return null;
        }
        // Capacity is sized so all entries fit under the default 0.75 load factor without
        // rehashing. For example, 3 entries give 300 / 75 + 1 = 5.
        Set<String> tmpSet = new HashSet<String>((tmpSize * 100) / 75 + 1);
        for (String tmpStr : stringArray) {
            tmpSet.add(tmpStr);
        }
        return tmpSet;
    }

    /**
     * Returns the "[v1,v2,...,vN]" from string set.
     * 
     * @param stringSet
     *            the string set
     * @return the "[v1,v2,...,vN]"
     */
    public static String toArrayString(Set<String> stringSet) {
        int tmpSize = stringSet == null ? -1 : stringSet.size();
        if (tmpSize >= 0) {
            StringBuilder tmpSb = new StringBuilder(1000);
            // Null and empty strings are skipped and the rest are escaped. For example, {"a", "b"}
            // gives "[a,b]" in iteration order. A set of only skipped entries returns null.
            for (String tmpStr : stringSet) {
                if (tmpStr != null && !"".equals(tmpStr)) {
                    tmpSb.append(",").append(StringUtil.escape(tmpStr));
                }
            }
            if (tmpSb.length() < 1) {
                return null;
            }
            // delete(0, 1) drops the leading comma.
            return "[" + tmpSb.delete(0, 1).toString() + "]";
        }
        return null;
    }

    /**
     * Parses the string set.
     * 
     * @param arrayString
     *            the array string
     * @return the hash set
     */
    public static Set<String> parseStringSet(String arrayString) {
        // arrayString must not be null. Text without both brackets returns null. Values are split
        // on "," and then unescaped.
        if (arrayString.startsWith("[") && arrayString.endsWith("]")) {
            String tmpStr = arrayString.substring(1, arrayString.length() - 1);
            String[] tmpValueArray = tmpStr.split(",");
            Set<String> tmpSet = new HashSet<String>();
            for (String tmpValue : tmpValueArray) {
                tmpSet.add(StringUtil.unescape(tmpValue));
            }
            return tmpSet;
        } else {
            return null;
        }
    }

    /**
     * Puts the value.
     * 
     * @param editor
     *            the editor
     * @param key
     *            the key
     * @param newValue
     *            the new value
     */
    public static void putValue(SharedPreferences.Editor editor, String key, Object newValue) {
        // A null value removes the key, so storing null clears the preference. Types other than
        // those listed throw IllegalArgumentException. The Set cast is unchecked, so its elements
        // must be strings.
        if (newValue == null) {
            editor.remove(key);
        } else if (newValue instanceof Boolean) {
            editor.putBoolean(key, (Boolean) newValue);
        } else if (newValue instanceof Float) {
            editor.putFloat(key, (Float) newValue);
        } else if (newValue instanceof Integer) {
            editor.putInt(key, (Integer) newValue);
        } else if (newValue instanceof Long) {
            editor.putLong(key, (Long) newValue);
        } else if (newValue instanceof String) {
            editor.putString(key, (String) newValue);
        } else if (newValue instanceof Set) {
            editor.putStringSet(key, (Set<String>) newValue);
        } else {
            throw new IllegalArgumentException("updateSharedPreferences: Unsupported"
                                               + " value newValue.getClass().getName()=" + newValue.getClass().getName()
                                               + " key=" + key);
        }
    }
}
