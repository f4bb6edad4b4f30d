package com.renvenix.x431pro.activity;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host adaptation for Robolectric (SDK 35): the tab host's pages start through LocalActivityManager,
 * and Android 15 first asks the package manager for the SDK-sandbox package, which Robolectric's
 * package manager doesn't answer. No page of this program is an SDK-sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class SandboxAuthorityShadow {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
