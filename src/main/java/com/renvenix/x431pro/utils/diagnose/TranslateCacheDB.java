/*
 * Stores translated text in a local database table and reads it back by source text and target
 * language. A lookup asks for the one record that matches both values and returns its translated
 * text, or null when there is none. A save builds a record stamped with the current time in
 * milliseconds and inserts it, or replaces an existing one.
 */
package com.renvenix.x431pro.utils.diagnose;

import com.renvenix.translate.TranslateCache;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.utils.db.TranslateDao;

import app.core.common.util.Logger;
import app.core.pro.utils.db.TranslateRecord;
import app.core.pro.utils.db.manager.DaoManager;

public class TranslateCacheDB implements TranslateCache {
    /**
     * The DAO is fetched once per instance from the app-wide DaoManager.
     */
    public TranslateDao translateDao = DaoManager.getInstance(GDApplication.getAppContext()).getDaoSession().getTranslateDao();

    @Override
    public String getTranslateFromCache(String res, String targetLanguage) {
        TranslateRecord record = translateDao.queryBuilder()
                .where(TranslateDao.Properties.res.eq(res),
                        TranslateDao.Properties.targetLang.eq(targetLanguage)).build().unique();
        if (record != null) {
            Logger.error("msp", "getTranslateFromCache:" + record.toString());
            return record.getTranslateText();
        }
        return null;
    }

    @Override
    public void saveTranslateToCache(String res, String  targetLanguage, String translateText) {
        TranslateRecord translate = new TranslateRecord();
        translate.setRes(res);
        translate.setTargetLang(targetLanguage);
        translate.setTranslateText(translateText);
        translate.setTime(System.currentTimeMillis());
        long rowID = translateDao.insertOrReplace(translate);
        Logger.error("msp", "rowID:" + rowID + " saveTranslateToCache:" + translate.toString());
    }
}
