package lib.app.main.data.bean.translate;

import java.util.HashMap;
import java.util.Map;

/** The online translation of a menu: each original title with its translated text. */
public class MenuTranslation {
    private Map<String, String> map = new HashMap<>();

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map == null ? new HashMap<String, String>() : map;
    }

    /** The translation of the title, or the title itself when it has none. */
    public String translate(String title) {
        String text = map.get(title);
        return text == null || text.isEmpty() ? title : text;
    }
}
