package app.core.pro.activity.search.watcher;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches a search box: a screen overrides afterTextChanged to filter its lists by the text
 * typed; the other two callbacks do nothing.
 */
public abstract class DiagnosticDialog implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
