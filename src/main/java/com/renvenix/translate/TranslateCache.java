package com.renvenix.translate;

/**
 * Store of translations already fetched, by source text and target language.
 */
public interface TranslateCache {

    /**
     * The cached translation, or null when there is none.
     */
    String getTranslateFromCache(String res, String targetLanguage);

    void saveTranslateToCache(String res, String targetLanguage, String translateText);
}
