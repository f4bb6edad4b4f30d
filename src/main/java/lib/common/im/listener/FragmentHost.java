package lib.common.im.listener;

/**
 * A screen that hosts the chat pages; a page asks it to show its data again after it changed
 * (a friend added, a remark edited).
 */
public interface FragmentHost {
    void refresh();
}
