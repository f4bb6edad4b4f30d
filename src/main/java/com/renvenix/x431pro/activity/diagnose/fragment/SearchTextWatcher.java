package com.renvenix.x431pro.activity.diagnose.fragment;

import android.text.TextWatcher;

/** A text watcher for search boxes that only acts once the text has changed. */
public abstract class SearchTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
