package e.core.pro.activity.diagnose.reportnode;

/**
 * A section of a report list whose text follows the window's size: the report screens set its
 * scale when the window is split (1 at full window).
 */
public interface ZoomableNode {
    void setScale(float scale);
}
