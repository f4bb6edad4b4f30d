/*
 * Holds a fixed id and title resource and a visibility that can change, all made through Builder.
 * A builder left untouched yields id 0, title 0 and VISIBLE. MenuAdapter reads visibility only
 * when binding, so a setVisibility change shows after the adapter is notified.
 */
package app.core.main.activity.menu.model;

import android.view.View;

/** An item of a page's function menu: its id, its title and whether it is shown. */
public class MenuItem {
    private final int itemId;
    private final int titleRes;
    private int visibility;

    private MenuItem(Builder builder) {
        itemId = builder.itemId;
        titleRes = builder.titleRes;
        visibility = builder.visibility;
    }

    public int getItemId() {
        return itemId;
    }

    /** The title's string resource. */
    public int getTitle() {
        return titleRes;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public static class Builder {
        private int itemId;
        private int titleRes;
        /**
         * VISIBLE by default, so only items built with another value start hidden.
         */
        private int visibility = View.VISIBLE;

        public Builder setItemId(int itemId) {
            this.itemId = itemId;
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setVisibility(int visibility) {
            this.visibility = visibility;
            return this;
        }

        public MenuItem build() {
            return new MenuItem(this);
        }
    }
}
