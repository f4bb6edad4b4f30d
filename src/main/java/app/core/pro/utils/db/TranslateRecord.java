/*
 * Holds one cached translation as a plain bean whose public fields can also be reached through
 * getters and setters. DaoSession registers it as the entity of TranslateDao, and toString prints
 * every field in one line.
 */
package app.core.pro.utils.db;

/**
 * One cached translation: source text, target language, the translation and when it was saved.
 */
public class TranslateRecord {

    /**
     * id is a boxed Long, so it stays null until a value is set; time is a primitive long and
     * starts at 0.
     */
    public Long id;
    public String res;
    public String targetLang;
    public String translateText;
    public long time;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getTargetLang() {
        return targetLang;
    }

    public void setTargetLang(String targetLang) {
        this.targetLang = targetLang;
    }

    public String getTranslateText() {
        return translateText;
    }

    public void setTranslateText(String translateText) {
        this.translateText = translateText;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "TranslateRecord{id=" + id + ", res='" + res + "', targetLang='" + targetLang
                + "', translateText='" + translateText + "', time=" + time + "}";
    }
}
