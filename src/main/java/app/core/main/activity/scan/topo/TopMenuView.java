/*
 * Draws the systems as circles spaced evenly on a ring around a central node. Each circle is
 * joined to the centre by a line and filled with the colour mapped to its scan status.
 * setUpdateData flattens the grouped systems into one list, and onDraw lays them out in that order
 * and stores each centre. onTouchEvent tests a press against those stored centres, so it only
 * finds nodes as last drawn. Showing the choice marks, the side list of names or the scanning
 * label just sets a flag or text and redraws.
 */
package app.core.main.activity.scan.topo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.renvenix.diagnosemodule.bean.SysListTopViewData.BasicSysListTopSystemInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The topology of the ADAS systems: the ADAS node in the middle, each system on a ring around it
 * (grouped by system type), filled with the colour of its scan status. A touch selects the node
 * under it (getSelectedBean) and tells the listener.
 */
public class TopMenuView extends View {
    public interface OnDownActionListener {
        void onDown(float x, float y);
    }

    private final BasicSysListTopSystemInfoBean adasBean;
    /**
     * Maps scan status to colour; a status with no entry is drawn light grey.
     */
    private final Map<Integer, Integer> stateColors;
    private final List<BasicSysListTopSystemInfoBean> nodes = new ArrayList<BasicSysListTopSystemInfoBean>();
    /**
     * Filled by onDraw with one centre per node, in the order of nodes; empty before the first
     * draw.
     */
    private final List<float[]> nodeCenters = new ArrayList<float[]>();
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDownActionListener listener;
    private BasicSysListTopSystemInfoBean selectedBean;
    private boolean showChoice;
    private boolean adasMenuShown;
    private String stateLabel = "";

    public TopMenuView(Context context, BasicSysListTopSystemInfoBean adasBean,
                       HashMap<String, ArrayList<BasicSysListTopSystemInfoBean>> groups, HashMap<Integer, Integer> stateColors) {
        super(context);
        this.adasBean = adasBean;
        this.stateColors = stateColors;
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        setUpdateData(groups);
    }

    /** The systems by type, as the last scan left them. */
    public void setUpdateData(Map<String, ArrayList<BasicSysListTopSystemInfoBean>> groups) {
        nodes.clear();
        // The order follows the map's values, so with a HashMap the layout order isn't the order
        // the groups were put in.
        for (ArrayList<BasicSysListTopSystemInfoBean> group : groups.values()) {
            nodes.addAll(group);
        }
        invalidate();
    }

    /** Whether the nodes show the user's choice (a ring on the chosen systems). */
    public void setShowChoice(boolean showChoice) {
        this.showChoice = showChoice;
        invalidate();
    }

    public void setonDownActionListener(OnDownActionListener listener) {
        this.listener = listener;
    }

    public BasicSysListTopSystemInfoBean getSelectedBean() {
        return selectedBean;
    }

    /** The ADAS node shows its systems' names (the function menu beside is hidden). */
    public void showAdasMenu() {
        adasMenuShown = true;
        invalidate();
    }

    public void hideAdasMenu() {
        adasMenuShown = false;
        invalidate();
    }

    public void showScanningState() {
        stateLabel = "...";
        invalidate();
    }

    public void showScanEndState() {
        stateLabel = "";
        invalidate();
    }

    /**
     * A twelfth of the shorter side, at least 8 px: a 600x400 view gives 400/12 ≈ 33.3, and a 60
     * px one gives 8.
     */
    private float radius() {
        return Math.max(8f, Math.min(getWidth(), getHeight()) / 12f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        // Leaves one and a half node radii between the ring and the edge: a shorter side of 400
        // with r 33.3 gives 200 - 50 = 150.
        float ring = Math.min(getWidth(), getHeight()) / 2f - r * 1.5f;
        nodeCenters.clear();
        fill.setStyle(Paint.Style.FILL);
        for (int i = 0; i < nodes.size(); i++) {
            // Starts at -π/2 so the first node sits at the top, then runs clockwise in screen
            // coordinates: 4 nodes go top, right, bottom, left.
            double angle = 2 * Math.PI * i / nodes.size() - Math.PI / 2;
            float x = cx + (float) (ring * Math.cos(angle));
            float y = cy + (float) (ring * Math.sin(angle));
            nodeCenters.add(new float[]{x, y});
            BasicSysListTopSystemInfoBean node = nodes.get(i);
            Integer color = stateColors.get(node.getScanStatus());
            // OR-ing with 0xFF000000 forces full opacity, so a colour stored without alpha, such
            // as 0x00FF00, still draws as solid green.
            fill.setColor(color == null ? Color.LTGRAY : color | 0xFF000000);
            canvas.drawLine(cx, cy, x, y, text);
            canvas.drawCircle(x, y, r, fill);
            // a system not scanned yet is filled white: its outline shows it on the white page
            fill.setStyle(Paint.Style.STROKE);
            fill.setColor(Color.GRAY);
            canvas.drawCircle(x, y, r, fill);
            // && binds tighter than ||, so the blue ring shows on a chosen node only while
            // showChoice is on, and on the touched node always.
            if (showChoice && node.isbChoice() || node == selectedBean) {
                fill.setColor(Color.BLUE);
                canvas.drawCircle(x, y, r + 4, fill);
            }
            fill.setStyle(Paint.Style.FILL);
            canvas.drawText(node.getSystemName(), x, y + r + text.getTextSize(), text);
        }
        fill.setColor(Color.DKGRAY);
        // Drawn after the nodes, so the central circle covers the inner ends of the spoke lines.
        canvas.drawCircle(cx, cy, r * 1.3f, fill);
        text.setColor(Color.WHITE);
        // Shifting the baseline down a third of the text size centres the label on the node's
        // middle.
        canvas.drawText(adasBean.getSystemName() + stateLabel, cx, cy + text.getTextSize() / 3, text);
        // Reset to black so the next frame's node names and the side list aren't drawn white.
        text.setColor(Color.BLACK);
        if (adasMenuShown) {
            float y = text.getTextSize();
            for (BasicSysListTopSystemInfoBean node : nodes) {
                // Placed 4 radii in from the right edge, one line per node, 1.2 text heights
                // apart.
                canvas.drawText(node.getSystemName(), getWidth() - 4 * r, y, text);
                y += text.getTextSize() * 1.2f;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every other action is consumed too, so the gesture keeps coming to this view, but only a
        // press selects.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        float r = radius();
        // Cleared first, so a press on empty space deselects.
        selectedBean = null;
        // The centre node counts within 1.3 radii, its drawn size.
        if (Math.hypot(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f) <= r * 1.3f) {
            selectedBean = adasBean;
        }
        // Bounded by both lists because setUpdateData can change the nodes before the next draw
        // refreshes the centres.
        for (int i = 0; i < nodeCenters.size() && i < nodes.size(); i++) {
            if (Math.hypot(event.getX() - nodeCenters.get(i)[0], event.getY() - nodeCenters.get(i)[1]) <= r) {
                // There is no break: where circles overlap the later node wins, and any node wins
                // over the centre.
                selectedBean = nodes.get(i);
            }
        }
        invalidate();
        if (listener != null) {
            listener.onDown(event.getX(), event.getY());
        }
        return true;
    }
}
