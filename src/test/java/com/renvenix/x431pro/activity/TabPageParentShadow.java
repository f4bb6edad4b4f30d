package com.renvenix.x431pro.activity;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host adaptation for Robolectric: its Activity shadow answers getParent() only with a parent set by a
 * test, so a page that the tab host (an ActivityGroup) starts would not see its host. This one answers
 * with the parent Android attached the page to, as Android does.
 */
@Implements(Activity.class)
public class TabPageParentShadow extends ShadowActivity {
    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        return parent != null ? parent : ReflectionHelpers.getField(realActivity, "mParent");
    }
}
