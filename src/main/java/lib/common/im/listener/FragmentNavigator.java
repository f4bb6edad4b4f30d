package lib.common.im.listener;

import android.os.Bundle;

/**
 * The two-pane screen of the chat (OnlineServiceActivity): the chat pages open a page by its
 * fragment class name in the left (list) or the right (detail) pane. In portrait the right pane
 * is not shown, so a right page opens on the left.
 */
public interface FragmentNavigator {
    void addRightFragment(String fragmentName, Bundle args);

    void addLeftFragment(String fragmentName, Bundle args);
}
