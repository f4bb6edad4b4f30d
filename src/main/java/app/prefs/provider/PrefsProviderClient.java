/*
 * Reads and writes typed preference values through a content provider, addressing each value by a
 * content URI built from the provider authority, the preference name with a type suffix, and the
 * key. Each getter queries that URI and reads column 0 of the first row. On no row, a null column
 * or any Throwable it returns the caller's default, logging errors both locally and through
 * OnlineLogger. put derives the type suffix from the value's type name and issues an update;
 * remove issues a delete. A shared static ReadWriteLock lets getters run concurrently within this
 * process, while put and remove each run alone.
 */
package app.prefs.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import diagnostic.online.content.SharedPreferencesContentProvider;

import app.log.core.Logger;
import base.core.log.DiagnosticConfig;
import app.logutil.LogFormatter;
import base.core.util.StringUtil;

import online.sdk.request.OnlineLogger;

import app.http.AppContextHelper;
import app.http.PreferenceUtil;

import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * SharedPreferencesContentProvider的数据访问工具类，
 * 就像Android原生的SharedPreferences一样使用。
 */
public class PrefsProviderClient {
    /**
     * The prefix is empty, so every log message begins with the method name, as in ".getInt:
     * sharedPreferencesName=…".
     */
    public static final String logPrefix = "";
    public static final Logger log = DiagnosticConfig.getLogger(PrefsProviderClient.class.getSimpleName());
    /**
     * A JVM lock that orders access only among threads of this process. Readers share it, and
     * put/remove take the exclusive write side.
     */
    public static final ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Missing keys read as false.
     */
    public static boolean getBoolean(String preferenceName,String prefsKey){
        return getBoolean(preferenceName,prefsKey,false);
    }

    /**
     * Values are read back as text and converted by StringUtil.toBoolean, which is also given the
     * default.
     */
    public static boolean getBoolean(String preferenceName, String prefsKey, boolean defaultValue) {
        Cursor cursor = null;
        try {
            // The finally block closes the cursor and then releases the read lock on every exit,
            // including the early returns and the catch.
            lock.readLock().lock();
            String string = null;
            Uri uri = Uri.parse("content://" + providerAuthority() + "/" + preferenceName + "_Boolean/" + prefsKey);
            cursor =  AppContextHelper.getGlobalApplicationContext().getContentResolver().query(uri
                    , null, null, null, null);
            // The checks run in order: null cursor, then no rows, then a null column. Each of
            // these yields the default, so only a real value is converted.
            if (cursor != null && cursor.moveToNext() && !cursor.isNull(0)) {

                string = cursor.getString(0);
                if(log.isDebugEnabled()){
                    log.logDebug("getBoolean: uri="+uri+" valueStr="+string+" defaultValue="+defaultValue);
                }
                return StringUtil.toBoolean(string, defaultValue);
            }else{
                return defaultValue;
            }
        } catch (Throwable e) {
            log.logError(logPrefix + ".getBoolean: sharedPreferencesName=" + preferenceName+ " key=" + prefsKey + " defaultValue=" + defaultValue, e);
            OnlineLogger.logError(logPrefix + ".getBoolean: sharedPreferencesName=" + preferenceName+ " key=" + prefsKey + " defaultValue=" + defaultValue+" Throwable: "+ LogFormatter.throwableToString(e));
            return defaultValue;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            lock.readLock().unlock();
        }
    }

    /**
     * Missing keys read as 0.0f.
     */
    public static float getFloat(String preferenceName,String prefsKey){
        return getFloat(preferenceName,prefsKey,0f);
    }

    public static float getFloat(String preferenceName, String prefsKey, float defaultValue) {
        Cursor cursor = null;
        try {
            lock.readLock().lock();
            Uri uri = Uri.parse("content://" + providerAuthority() + "/" + preferenceName + "_Float/" + prefsKey);
            cursor =  AppContextHelper.getGlobalApplicationContext().getContentResolver().query(uri
                    , null, null, null, null);
            if (cursor != null && cursor.moveToNext() && !cursor.isNull(0)) {
                // Unlike getBoolean, the column is read directly as a float with no text
                // conversion.
                return cursor.getFloat(0);
            }else{
                return defaultValue;
            }
        } catch (Throwable e) {
            log.logError(logPrefix + ".getFloat: sharedPreferencesName=" + preferenceName+ " key=" + prefsKey + " defaultValue=" + defaultValue, e);
            OnlineLogger.logError(logPrefix + ".getFloat: sharedPreferencesName=" + preferenceName+ " key=" + prefsKey + " defaultValue=" + defaultValue+" Throwable: "+ LogFormatter.throwableToString(e));
            return defaultValue;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            lock.readLock().unlock();
        }
    }

    /**
     * Missing keys read as 0.
     */
    public static int getInt(String preferenceName,String prefsKey){
        return getInt(preferenceName,prefsKey,0);
    }
    public static int getInt(String preferenceName, String prefsKey, int defaultValue) {
        Cursor cursor = null;
        try {
            lock.readLock().lock();
            // Uses the "_Integer" suffix, matching the type name put writes for Integer values.
            Uri uri = Uri.parse("content://" + providerAuthority() + "/" + preferenceName + "_Integer/" + prefsKey);
            cursor =  AppContextHelper.getGlobalApplicationContext().getContentResolver().query(uri
                    , null, null, null, null);
            if (cursor != null && cursor.moveToNext() && !cursor.isNull(0)) {
                return cursor.getInt(0);
            }else{
                return defaultValue;
            }
        } catch (Throwable e) {
            log.logError(logPrefix + ".getInt: sharedPreferencesName=" + preferenceName+ " key=" + prefsKey + " defaultValue=" + defaultValue, e);
            OnlineLogger.logError(logPrefix + ".getInt: sharedPreferencesName=" + preferenceName+ " key=" + prefsKey + " defaultValue=" + defaultValue+" Throwable: "+ LogFormatter.throwableToString(e));
            return defaultValue;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            lock.readLock().unlock();
        }
    }

    /**
     * Missing keys read as 0L.
     */
    public static long getLong(String preferenceName,String prefsKey){
        return getLong(preferenceName,prefsKey,0L);
    }

    public static long getLong(String preferenceName, String prefsKey, long defaultValue) {
        Cursor cursor = null;
        try {
            lock.readLock().lock();
            // Uses the "_Long" suffix, read back with Cursor.getLong.
            Uri uri = Uri.parse("content://" + providerAuthority() + "/" + preferenceName + "_Long/" + prefsKey);
            cursor =  AppContextHelper.getGlobalApplicationContext().getContentResolver().query(uri
                    , null, null, null, null);
            if (cursor != null && cursor.moveToNext() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }else{
                return defaultValue;
            }
        } catch (Throwable e) {
            log.logError(logPrefix + ".getLong: sharedPreferencesName=" + preferenceName+ " key=" + prefsKey + " defaultValue=" + defaultValue, e);
            OnlineLogger.logError(logPrefix + ".getLong: sharedPreferencesName=" + preferenceName+ " key=" + prefsKey + " defaultValue=" + defaultValue+" Throwable: "+ LogFormatter.throwableToString(e));
            return defaultValue;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            lock.readLock().unlock();
        }
    }

    /**
     * Missing keys read as null, since null is passed as the default.
     */
    public static String getString(String preferenceName,String prefsKey){
        return getString(preferenceName,prefsKey,null);
    }

    public static String getString(String preferenceName, String prefsKey, String defaultValue) {
        Cursor cursor = null;
        try {
            lock.readLock().lock();
            String string = null;
            Uri uri = Uri.parse("content://" + providerAuthority() + "/" + preferenceName + "_String/" + prefsKey);
            cursor =  AppContextHelper.getGlobalApplicationContext().getContentResolver().query(uri
                    , null, null, null, null);
            if (cursor != null && cursor.moveToNext() && !cursor.isNull(0)) {
                string = cursor.getString(0);
            }
            // A null string, whether the row is missing or the column is null, becomes the
            // default. An empty string is returned as is.
            return (string == null ? defaultValue : string);
        } catch (Throwable e) {
            log.logError(logPrefix + ".getString: sharedPreferencesName=" + preferenceName+ " key=" + prefsKey + " defaultValue=" + defaultValue, e);
            OnlineLogger.logError(logPrefix + ".getString: sharedPreferencesName=" + preferenceName+ " key=" + prefsKey + " defaultValue=" + defaultValue+" Throwable: "+ LogFormatter.throwableToString(e));
            return defaultValue;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            lock.readLock().unlock();
        }
    }

    /**
     * Missing keys read as null.
     */
    public static Set<String> getStringSet(String preferenceName,String prefsKey){
        return getStringSet(preferenceName,prefsKey,null);
    }

    public static Set<String> getStringSet(String preferenceName, String prefsKey, Set<String> defaultValue) {
        Cursor cursor = null;
        try {
            lock.readLock().lock();
            String string = null;
            Uri uri = Uri.parse("content://" + providerAuthority() + "/" + preferenceName + "_Set/" + prefsKey);
            cursor =  AppContextHelper.getGlobalApplicationContext().getContentResolver().query(uri
                    , null, null, null, null);
            if (cursor != null && cursor.moveToNext() && !cursor.isNull(0)) {
                string = cursor.getString(0);
                // The set is stored as a single string in column 0 and rebuilt by
                // PreferenceUtil.parseStringSet. A null parse result falls back to the default.
                Set<String> set = PreferenceUtil.parseStringSet(string);
                return (set == null ? defaultValue : set);
            }else{
                return defaultValue;
            }
        } catch (Throwable e) {
            log.logError(logPrefix + ".getSet: sharedPreferencesName=" + preferenceName+ " key=" + prefsKey + " defaultValue=" + defaultValue, e);
            OnlineLogger.logError(logPrefix + ".getSet: sharedPreferencesName=" + preferenceName+ " key=" + prefsKey + " defaultValue=" + defaultValue+" Throwable: "+ LogFormatter.throwableToString(e));
            return defaultValue;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            lock.readLock().unlock();
        }
    }

    /**
     * put/update the prefsKey-value pair
     * 返回影响数据行数
     * @param prefsValue can be null
     * @return -1: exceptions or other errors
     */
    public static <T> int put(String preferenceName, String prefsKey, T prefsValue) {
        // Returns the provider's affected-row count, or -1 when anything throws. The write lock
        // keeps getters in this process from reading while the update runs.
        try {
            lock.writeLock().lock();
            Uri uri = null;
            int updatedCount = 0;
            // The type name picks both the ContentValues overload and the URI suffix. It must be
            // one of Boolean, Float, Integer, Long, String or Set to match the getters' suffixes;
            // for a null value the suffix is whatever getTypeName returns for null.
            String valueType = PreferenceUtil.getTypeName(prefsValue);
            ContentValues values = new ContentValues();
            String[] selectionArgs = null;
            if(prefsValue == null){
                // The String cast selects ContentValues.put(String, String), so an explicit null
                // is stored under the key.
                values.put(prefsKey, (String)null);
            }else if ("Boolean".equals(valueType)) {
                values.put(prefsKey, (Boolean)prefsValue);

            } else if ("Float".equals(valueType)) {
                values.put(prefsKey, (Float)prefsValue);

            } else if ("Integer".equals(valueType)) {
                values.put(prefsKey, (Integer)prefsValue);

            } else if ("Long".equals(valueType)) {
                values.put(prefsKey, (Long)prefsValue);

            } else if ("String".equals(valueType)) {
                values.put(prefsKey, (String)prefsValue);

            } else if ("Set".equals(valueType)) {
                // A set is not placed in ContentValues. Its elements travel as the selectionArgs
                // array, and values stays empty.
                selectionArgs = PreferenceUtil.toStringArray((Set<String>)prefsValue);

            }else{
                // Any other type name throws here, and the catch below turns that into a -1
                // return.
                throw new IllegalArgumentException("update: Unsupported valueType="+valueType);
            }
            uri = Uri.parse("content://" + providerAuthority() + "/" + preferenceName + "_" + valueType + "/" + prefsKey);
            updatedCount =  AppContextHelper.getGlobalApplicationContext().getContentResolver().update(uri, values, null, selectionArgs);
            return updatedCount;
        } catch (Throwable e) {
            log.logError(logPrefix + ".put: sharedPreferencesName=" + preferenceName+ " key=" + prefsKey, e);
            OnlineLogger.logError(logPrefix + ".put: sharedPreferencesName=" + preferenceName+ " key=" + prefsKey+" Throwable: "+ LogFormatter.throwableToString(e));
            return -1;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * remove the specified prefsKey-value pair
     */
    public static void remove(String preferenceName, String prefsKey) {
        try {
            lock.writeLock().lock();
            // Removal knows no value type, so the URI uses the "_unknown" suffix. The delete count
            // is discarded, and failures are only logged.
            Uri uri = Uri.parse("content://" + providerAuthority() + "/" + preferenceName + "_unknown/" + prefsKey);
            AppContextHelper.getGlobalApplicationContext().getContentResolver().delete(uri, null, null);
        } catch (Throwable e) {
            log.logError(logPrefix + ".remove: sharedPreferencesName=" + preferenceName+ " key=" + prefsKey, e);
            OnlineLogger.logError(logPrefix + ".remove: sharedPreferencesName=" + preferenceName+ " key=" + prefsKey+" Throwable: "+ LogFormatter.throwableToString(e));
        } finally {
            lock.writeLock().unlock();
        }
    }



    /**
     * The authority is the application id, an underscore, then the provider's fully qualified
     * class name. It must equal the authority the provider declares, or the ContentResolver cannot
     * resolve any of these URIs.
     */
    public static String providerAuthority(){
        return AppContextHelper.getApplicationId()+"_"+SharedPreferencesContentProvider.class.getName();
    }

}
