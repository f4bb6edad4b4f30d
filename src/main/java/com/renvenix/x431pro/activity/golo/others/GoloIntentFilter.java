package com.renvenix.x431pro.activity.golo.others;

import android.content.IntentFilter;

/**
 * The broadcasts the chat screens listen for: the user logged out ("logout").
 */
public class GoloIntentFilter extends IntentFilter {
    public static final String ACTION_LOGOUT = "logout";

    public GoloIntentFilter() {
        addAction(ACTION_LOGOUT);
    }
}
