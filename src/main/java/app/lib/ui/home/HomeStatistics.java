package app.lib.ui.home;

import android.app.Activity;
import android.util.SparseIntArray;

import app.core.pro.widget.HomeItemBuilder;

/**
 * The counts shown on the home tiles: record(kind, count) keeps a count, flush() puts the counts
 * on their tiles. Kinds: 4 the software updates (upgrade tile), 32 the unread chat messages
 * (remote diagnosis tile), 1024 the shop orders (golo seller tile), 64 the settings, 128 the
 * feedback answers.
 */
public class HomeStatistics {
    public static final int KIND_UPGRADE = 4;
    public static final int KIND_CHAT = 32;
    public static final int KIND_SETTING = 64;
    public static final int KIND_FEEDBACK = 128;
    public static final int KIND_SHOP = 1024;

    private final Activity activity;
    private final SparseIntArray counts = new SparseIntArray();
    private HomeItemBuilder remoteDiagItem;
    private HomeItemBuilder upgradeItem;
    private HomeItemBuilder goloSellerItem;
    private HomeItemBuilder settingItem;
    private HomeItemBuilder feedbackItem;

    public HomeStatistics(Activity activity, HomeItemBuilder remoteDiagItem, HomeItemBuilder upgradeItem,
                          HomeItemBuilder goloSellerItem, HomeItemBuilder settingItem, HomeItemBuilder feedbackItem) {
        this.activity = activity;
        this.remoteDiagItem = remoteDiagItem;
        this.upgradeItem = upgradeItem;
        this.goloSellerItem = goloSellerItem;
        this.settingItem = settingItem;
        this.feedbackItem = feedbackItem;
    }

    /** The counts of the remote diagnosis and upgrade tiles (a page without the other tiles). */
    public HomeStatistics(Activity activity, HomeItemBuilder remoteDiagItem, HomeItemBuilder upgradeItem) {
        this(activity, remoteDiagItem, upgradeItem, null, null, null);
    }

    /** The tile that shows the count of the feedback answers. */
    public void addItem(HomeItemBuilder feedbackItem) {
        this.feedbackItem = feedbackItem;
    }

    /** Keeps the count of this kind; the shop's count shows at once, the others on flush(). */
    public void record(int kind, int count) {
        counts.put(kind, count);
        if (kind == KIND_SHOP) {
            show(goloSellerItem, count);
        }
    }

    /** Puts the counts kept on their tiles. */
    public void flush() {
        show(upgradeItem, counts.get(KIND_UPGRADE));
        show(remoteDiagItem, counts.get(KIND_CHAT));
        show(settingItem, counts.get(KIND_SETTING));
        show(feedbackItem, counts.get(KIND_FEEDBACK));
        show(goloSellerItem, counts.get(KIND_SHOP));
    }

    private void show(HomeItemBuilder item, int count) {
        if (item != null && !activity.isFinishing()) {
            item.setBadgeCount(count);
        }
    }

    /** Lets go of the tiles (the home page is destroyed). */
    public void release() {
        remoteDiagItem = null;
        upgradeItem = null;
        goloSellerItem = null;
        settingItem = null;
        feedbackItem = null;
    }
}
