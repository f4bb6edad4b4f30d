package app.core.main.module.info.bean;

import java.util.Map;

/** The translations of a page's texts: each text and its translation. */
public class TranslationResult {
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
