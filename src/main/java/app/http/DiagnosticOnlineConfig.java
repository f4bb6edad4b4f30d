/*
 * Reads a properties resource once and serves its values as cached settings: a server address, a
 * log level name, two log-to-file switches, and two static methods found by reflection, one for
 * recording diagnostic logs and one for the debug check. Every lazy getter uses the same
 * double-checked pattern and locks on the TAG string, so the getters and the first properties load
 * all wait on one monitor. Values pass through getProperty, which trims, then through normalize,
 * which turns a missing value or "null" into an empty string, before any default applies. Each
 * getter keeps its first result, so later edits to the loaded properties are not seen. It also
 * offers AES/CBC/PKCS5Padding encrypt and decrypt helpers over byte arrays.
 */
package app.http;

import android.util.Log;

import core.runtime.debug.flags.DebugFlags;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Objects;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 云诊断配置<br>
 * DiagnosticOnlineConfig 线上诊断配置<br>
 * 加密解密<br>
 *
 */
public class DiagnosticOnlineConfig {
    /**
     * Also the shared lock object for every lazy initializer below; as a string literal it is
     * interned, so other code synchronizing on an equal literal would wait on the same monitor.
     */
    public static final String TAG = "f.a.h.c";
    /**
     * Filled on first use by getPropertyOrDefault and never reloaded; it stays null until then and
     * becomes an empty Properties if the resource is absent or unreadable.
     */
    public static Properties properties;
    /**
     * Joining the two literals gives the compile-time constant "1.00.005".
     */
    public static final String VERSION = "1.00."+"005";
    /**
     * Evaluates to "DosAgent-V1.00.005".
     */
    public static final String USER_AGENT = "DosAgent-V"+VERSION;
    public static final String PRODUCT_ID = "1005";
    /** Length code (1000..9999) written into generated device ids. */
    public static final String DEVICE_ID_SEED = PRODUCT_ID;
    public static final Charset UTF_8_CHARSET = Charset.forName("UTF-8");
    /**
     * An alias of the same Charset instance as UTF_8_CHARSET.
     */
    public static final Charset UTF_8 = UTF_8_CHARSET;
    // placeholder, replace with the real AES key
    public static final byte[] KEY_BYTES = new byte[16];
    // placeholder, replace with the real IV
    public static final byte[] IV_BYTES = new byte[16];
    /**
     * Built once at class initialization from KEY_BYTES; SecretKeySpec copies the array, so
     * writing into KEY_BYTES afterwards does not change this key.
     */
    public static final Key SECRET_KEY = new SecretKeySpec(KEY_BYTES, "AES");

    /**
     * 协议域名端口
     */
    public static String protocolDomainPort = null;
    /**
     * 日志级别名称
     */
    public static String logLevelName = null;
    /**
     * 日志写入文件功能开关
     */
    public static Boolean logWriteToFileEnable = null;
    /**
     * 日志写入诊断日志文件功能开关
     */
    public static Boolean logWriteToDiagnosticLogFileEnable = null;
    /**
     * 诊断日志记录方法的全类名.方法名
     */
    public static volatile String diagnoseClassAndMethodName = null;
    /**
     * 诊断日志记录方法
     */
    public static Method diagnoseLogRecordMethod = null;
    /**
     * 全类名和是否调试方法名
     */
    public static volatile String isDebugClassAndMethodName = null;
    /**
     * 是否调试方法
     */
    public static Method isDebugMethod = null;

    /**
     * AES解密
     *
     * @param ciphertext 密文字节数组
     * @param secretKey  密钥
     * @param ivBytes    偏移量
     * @return 解密后字节数组
     * @throws NoSuchAlgorithmException           NoSuchAlgorithmException
     * @throws NoSuchProviderException            NoSuchProviderException
     * @throws NoSuchPaddingException             NoSuchPaddingException
     * @throws InvalidKeyException                InvalidKeyException
     * @throws InvalidAlgorithmParameterException InvalidAlgorithmParameterException
     * @throws IllegalBlockSizeException          IllegalBlockSizeException
     * @throws BadPaddingException                BadPaddingException
     * @throws IOException                        IOException
     */
    public static byte[] decrypt(byte[] ciphertext, Key secretKey, byte[] ivBytes) throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, IOException {
        // The key is checked first, so a null key fails before the input check; null or empty
        // ciphertext is rejected with NullPointerException rather than passed to the cipher.
        Objects.requireNonNull(secretKey, "secretKey == null");
        if (ciphertext == null || ciphertext.length < 1) {
            throw new NullPointerException("ciphertextByteArr == null || ciphertextByteArr.length < 1");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // A non-empty IV must be 16 bytes for AES, or init throws
        // InvalidAlgorithmParameterException; a null or empty IV takes the branch that calls init
        // without parameters.
        if (ivBytes != null && ivBytes.length > 0) {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
        } else {
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
        }
        // PKCS5 padding is checked and removed here; a wrong key or IV usually shows up as
        // BadPaddingException, and ciphertext whose length is not a multiple of 16 as
        // IllegalBlockSizeException.
        return cipher.doFinal(ciphertext);
    }

    /**
     * AES加密
     *
     * @param plaintext 明文字节数组
     * @param secretKey 密钥
     * @param ivBytes   偏移量
     * @return 加密后字节数组
     * @throws NoSuchAlgorithmException           NoSuchAlgorithmException
     * @throws NoSuchProviderException            NoSuchProviderException
     * @throws NoSuchPaddingException             NoSuchPaddingException
     * @throws InvalidKeyException                InvalidKeyException
     * @throws InvalidAlgorithmParameterException InvalidAlgorithmParameterException
     * @throws IllegalBlockSizeException          IllegalBlockSizeException
     * @throws BadPaddingException                BadPaddingException
     * @throws IOException                        IOException
     */
    public static byte[] encrypt(byte[] plaintext, Key secretKey, byte[] ivBytes) throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, IOException {
        // Same argument checks as decrypt, in the same order.
        Objects.requireNonNull(secretKey, "secretKey == null");
        if (plaintext == null || plaintext.length < 1) {
            throw new NullPointerException("plaintextByteArr == null || plaintextByteArr.length < 1");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        if (ivBytes != null && ivBytes.length > 0) {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        }
        // Output is padded up to the next multiple of 16 and always grows by at least one byte: 20
        // bytes of plaintext give 32, and exactly 16 bytes also give 32.
        return cipher.doFinal(plaintext);
    }

    /**
     * 获取诊断日志记录方法 (参数: byte[], int, int)
     *
     * @return 诊断日志记录方法
     */
    public static Method getDiagnoseLogRecordMethod() {
        // The configured name, not the Method, marks the work as done: the finally block writes it
        // whether lookup succeeds, fails or returns early, so the lookup runs at most once and a
        // failure is not retried.
        if (diagnoseClassAndMethodName == null) {
            synchronized (TAG) {
                if (diagnoseClassAndMethodName == null) {
                    String name = null;
                    try {
                        // Expects a fully qualified class name and a method name joined at the
                        // last dot, e.g. "a.b.Logger.record" splits into class "a.b.Logger" and
                        // method "record".
                        name = normalize(getProperty("diagnoseLogRecordForDiagnosticOnlineMethod"));
                        if (isBlankOrNull(name)) {
                            // Returning inside try still runs finally, which stores the empty
                            // string, so a missing setting is remembered and every later call
                            // returns null without looking again.
                            return null;
                        }
                        Log.d(TAG, "getDiagnoseLogRecordForDiagnosticOnlineMethod: classNameAndMethodName=" + name);
                        // With no dot, lastIndexOf gives -1 and substring(0, -1) throws; the
                        // exception is logged and the method field stays null.
                        int indexOf = name.lastIndexOf('.');
                        String className = name.substring(0, indexOf);
                        String methodName = name.substring(indexOf + 1);
                        Class<?> clazz = Class.forName(className);
                        // getMethod only finds public methods, inherited ones included, whose
                        // parameters are exactly (byte[], int, int).
                        diagnoseLogRecordMethod = clazz.getMethod(methodName, byte[].class, int.class, int.class);
                        Log.d(TAG, "getDiagnoseLogRecordForDiagnosticOnlineMethod: diagnoseLogRecordForDiagnosticOnlineMethod=" + diagnoseLogRecordMethod);
                    } catch (Exception e) {
                        Log.e(TAG, "getDiagnoseLogRecordForDiagnosticOnlineMethod: classNameAndMethodName=" + name, e);
                    } finally {
                        diagnoseClassAndMethodName = name;
                    }
                }
            }
        }
        return diagnoseLogRecordMethod;
    }

    /**
     * 获取是否调试方法
     *
     * @return 是否调试方法 {@link Boolean} {@link #isDebug()}
     * @see Boolean
     */
    public static Method getIsDebugMethod() {
        // Same once-only lookup as getDiagnoseLogRecordMethod, driven by the isDebugMethod
        // setting.
        if (isDebugClassAndMethodName == null) {
            synchronized (TAG) {
                if (isDebugClassAndMethodName == null) {
                    String name = null;
                    try {
                        name = normalize(getProperty("isDebugMethod"));
                        if (isBlankOrNull(name)) {
                            return null;
                        }
                        Log.d(TAG, "isDebugMethod: classNameAndMethodName=" + name);
                        int indexOf = name.lastIndexOf('.');
                        String className = name.substring(0, indexOf);
                        String methodName = name.substring(indexOf + 1);
                        Class<?> clazz = Class.forName(className);
                        // Must be a public method with no parameters; isDebug invokes it with a
                        // null receiver, so only a static method can return a value.
                        isDebugMethod = clazz.getMethod(methodName);
                        Log.d(TAG, "isDebugMethod: isDebugMethod=" + isDebugMethod);
                    } catch (Exception e) {
                        Log.e(TAG, "isDebugMethod: classNameAndMethodName=" + name, e);
                    } finally {
                        isDebugClassAndMethodName = name;
                    }
                }
            }
        }
        return isDebugMethod;
    }

    /**
     * 获取日志级别名称
     *
     * @return 日志级别名称
     */
    public static String getLogLevelName() {
        if (logLevelName == null) {
            synchronized (TAG) {
                if (logLevelName == null) {
                    // A missing, blank or "null" setting becomes "ERROR"; any other text is kept
                    // as written, with no check that it names a real level.
                    logLevelName = normalize(getProperty("logLevelName"));
                    if (isBlankOrNull(logLevelName)) {
                        logLevelName = "ERROR";
                    }
                    Log.d(TAG, "getLogLevelName: logLevelName=" + logLevelName);
                }
            }
        }
        return logLevelName;
    }

    /**
     * 根据 propertiesPath 加载配置
     *
     * @param propertiesPath 配置文件名称
     * @return 配置
     */
    public static Properties loadProperties(String propertiesPath) {
        // Never returns null: a missing resource or a read failure gives an empty Properties, or
        // one partly filled if load failed midway.
        Properties props = new Properties();
        InputStream is = null;
        try {
            is = DiagnosticOnlineConfig.class.getResourceAsStream(propertiesPath);
            // getResourceAsStream returns null for a missing resource, and a path starting with
            // "/" is resolved from the classpath root, not from this class's package.
            if (is != null) {
                InputStreamReader reader = new InputStreamReader(is, "UTF-8");
                props.load(reader);
                reader.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "getProperties: propertiesPath=" + propertiesPath, e);
        } finally {
            // Closing the reader already closes the stream; this second close covers the paths
            // where the reader was never created or load threw.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return props;
    }

    /**
     * 获取配置值, 没有配置或读取失败时返回 null
     *
     * @param key 配置Key
     * @return 配置Value
     */
    public static String getProperty(String key) {
        // Passing a null default means a missing key and a failed read both give null.
        return getPropertyOrDefault(key, null);
    }

    /**
     * 获取配置值, 没有配置时返回 null, 读取失败时返回默认值 defaultValue
     *
     * @param key          配置Key
     * @param defaultValue 默认值
     * @return 配置Value, 读取失败时返回默认值 defaultValue
     */
    public static String getPropertyOrDefault(String key, String defaultValue) {
        try {
            if (properties == null) {
                synchronized (TAG) {
                    if (properties == null) {
                        // Because loadProperties never returns null, even an absent file ends
                        // loading for good and later lookups simply miss.
                        properties = loadProperties("/assets/DiagnosticOnline.properties");
                    }
                }
            }
            // The String cast means a non-string value put into the public properties object
            // raises ClassCastException, which the catch turns into defaultValue.
            String value = (String) properties.get(key);
            // A missing key returns null, not defaultValue; only exceptions reach the default.
            if (value == null) {
                return null;
            }
            value = value.trim();
            return value;
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * Returns the trimmed protocolDomainPort setting, kept after the first call; a missing or
     * "null" setting is kept and returned as the empty string, never null.
     */
    public static String getProtocolDomainPort() {
        if (protocolDomainPort == null) {
            synchronized (TAG) {
                if (protocolDomainPort == null) {
                    protocolDomainPort = normalize(getProperty("protocolDomainPort"));
                    Log.d(TAG, "getProtocolDomainPort: protocolDomainPort=" + protocolDomainPort);
                }
            }
        }
        return protocolDomainPort;
    }

    /**
     * <p>检查是否为所有空白字符。
     *
     * <pre>
     * isBlank(null) = true
     * isBlank("") = true
     * isBlank(" ") = true
     * isBlank("bob") = false
     * </pre>
     *
     * @param cs 待判断字符串。
     * @return true: cs 为空字符串或所有字符都是空白字符；false: 否则。
     */
    public static boolean isBlank(final String cs) {
        int strLen;
        // The assignment inside the condition stores the length only when cs is not null.
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            // Character.isWhitespace does not count the no-break space U+00A0, so a string made of
            // those is not blank.
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * <p>检查是否为所有空白字符或者为"null"。
     *
     * @param string String
     * @return true: 是所有空白字符或者为"null"；false: 否则。
     */
    public static boolean isBlankOrNull(String string) {
        // Short-circuiting keeps trim from running on null; the "null" match is case-sensitive, so
        // " null " gives true but "NULL" gives false.
        return isBlank(string) || "null".equals(string.trim());
    }

    /**
     * 获取是否调试: 配置了 isDebugMethod 时调用该方法, 否则使用 {@link DebugFlags} 的设置
     *
     * @return 是否调试, 出错时返回 false
     */
    public static boolean isDebug() {
        boolean isDebug = false;
        try {
            // With no configured method, DebugFlags decides; with one, its result is used instead.
            Method method = getIsDebugMethod();
            if (method == null) {
                isDebug = DebugFlags.getInstance().isDebug();
            } else {
                // A thrown exception, an instance method or a non-Boolean result ends in the catch
                // and yields false; a null result also leaves false.
                Boolean obj = (Boolean) method.invoke(null);
                if (obj != null) {
                    isDebug = obj;
                }
            }
        } catch (Throwable ex) {
            // Catches Throwable, so errors as well as exceptions are logged here and the method
            // answers false instead of throwing.
            Log.e(TAG, "isDebug", ex);
        }
        return isDebug;
    }

    /**
     * 是否写入诊断日志文件，未配置时默认true
     *
     * @return 是否写入诊断日志文件
     */
    public static boolean isLogWriteToDiagnosticLogFileEnable() {
        if (logWriteToDiagnosticLogFileEnable == null) {
            synchronized (TAG) {
                if (logWriteToDiagnosticLogFileEnable == null) {
                    String str = normalize(getProperty("logWriteToDiagnosticLogFileEnable"));
                    // Defaults to true: a blank value turns it on, as do "true", "yes" and "y" in
                    // any case and "1"; anything else, such as "false", "0" or "on", gives false.
                    logWriteToDiagnosticLogFileEnable = isBlank(str)
                            || "true".equalsIgnoreCase(str)
                            || "yes".equalsIgnoreCase(str)
                            || "y".equalsIgnoreCase(str)
                            || "1".equals(str)
                            ? true : false;
                    Log.d(TAG, "isLogWriteToDiagnosticLogFileEnable: logWriteToDiagnosticLogFileEnable=" + logWriteToDiagnosticLogFileEnable);
                }
            }
        }
        return logWriteToDiagnosticLogFileEnable;
    }

    /**
     * 是否写入文件，默认false
     *
     * @return 是否写入文件
     */
    public static boolean isLogWriteToFileEnable() {
        if (logWriteToFileEnable == null) {
            synchronized (TAG) {
                if (logWriteToFileEnable == null) {
                    String str = normalize(getProperty("logWriteToFileEnable"));
                    // Unlike the diagnostic-log switch, a blank value gives false here; the same
                    // words turn it on.
                    logWriteToFileEnable = "true".equalsIgnoreCase(str)
                            || "yes".equalsIgnoreCase(str)
                            || "y".equalsIgnoreCase(str)
                            || "1".equals(str)
                            ? true : false;
                    Log.d(TAG, "isLogWriteToFileEnable: logWriteToFileEnable=" + logWriteToFileEnable);
                }
            }
        }
        return logWriteToFileEnable;
    }

    /**
     * 将“null”等处理为空字符串。
     *
     * @param str 输入字符串
     * @return 输出字符串
     */
    public static String normalize(String str) {
        // Null becomes the empty string, so callers can compare the result without checking for
        // null.
        if (str == null) {
            return "";
        }
        str = str.trim();
        // Checked after trimming and ignoring case, so " NULL " also becomes "".
        if ("null".equalsIgnoreCase(str)) {
            return "";
        }
        return str;
    }
}
