/*
 * Feeds an ExpandableListView from its own copy of the systems; each group is a system and its
 * children are that system's fault codes. codes() substitutes an empty list for a null fault list,
 * so counts and views never touch null. Children exist only after setExpandable(true). A child's
 * click sets the selected pair and refreshData clears it. getSelectedPositions hands out that same
 * array, so a caller holding it sees later taps.
 */
package app.core.main.activity.scan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.x431pro.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.main.activity.topview.callback.TopViewCallback;
import app.core.main.module.info.bean.TranslationResult;

/**
 * The scanned systems with their fault codes: a group per system (its name and code count), a
 * child per fault code (code and text, the translation when one is set). A tapped code is the
 * selected one (getSelectedPositions: system, code) and the listener is asked for its help; a
 * long press asks it for the code's fixes (the fault lookup, openDtcHelp 2).
 */
public class StateCodeAdapter extends BaseExpandableListAdapter {
    public static final int DEFAULT_MODE = 0;

    private final Activity activity;
    private final List<BasicSystemStatusBean> systems = new ArrayList<BasicSystemStatusBean>();
    private TopViewCallback listener;
    private TranslationResult translationResult;
    private boolean expandable;
    private boolean showCheck;
    /**
     * Holds {group, child}; -1 in both means nothing is selected. The array object never changes,
     * only its two slots.
     */
    private final int[] selected = {-1, -1};

    public StateCodeAdapter(Activity activity, List<BasicSystemStatusBean> systems, int mode, boolean showCheck, BaseActivity host) {
        this.activity = activity;
        this.systems.addAll(systems);
        this.showCheck = showCheck;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setListener(TopViewCallback listener) {
        this.listener = listener;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public void setTranslationResult(TranslationResult translationResult) {
        this.translationResult = translationResult;
    }

    /**
     * The selection is cleared because its positions refer to the old list and could point past
     * the end of the new one.
     */
    public void refreshData(List<BasicSystemStatusBean> data) {
        systems.clear();
        systems.addAll(data);
        selected[0] = -1;
        selected[1] = -1;
        notifyDataSetChanged();
    }

    /** The system and the fault code last tapped ({-1, -1}: none). */
    public int[] getSelectedPositions() {
        return selected;
    }

    /**
     * Returns a fresh empty list per call for a system without codes, so nothing written into it
     * is kept.
     */
    private List<BasicFaultCodeBean> codes(int group) {
        List<BasicFaultCodeBean> codes = systems.get(group).getSystemFaultCodeBean();
        return codes == null ? new ArrayList<BasicFaultCodeBean>() : codes;
    }

    @Override
    public int getGroupCount() {
        return systems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With expandable false every group reports no children, so groups can't open to show
        // codes.
        return expandable ? codes(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return systems.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return codes(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which shift when the data changes; hence hasStableIds is false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
        BasicSystemStatusBean system = systems.get(groupPosition);
        ((TextView) row.findViewById(android.R.id.text1)).setText(system.getSystemName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(codes(groupPosition).size() + " DTC");
        return row;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
        BasicFaultCodeBean code = codes(groupPosition).get(childPosition);
        String text = code.getContext();
        // Each check matters: no result, no map or no entry for this exact text leaves the
        // original text in place.
        if (translationResult != null && translationResult.getMap() != null && translationResult.getMap().containsKey(text)) {
            text = translationResult.getMap().get(text);
        }
        ((TextView) row.findViewById(android.R.id.text1)).setText(code.getTitle());
        ((TextView) row.findViewById(android.R.id.text2)).setText(text);
        // The selected mark shows only when showCheck is on; the selection itself is kept either
        // way.
        row.setActivated(showCheck && selected[0] == groupPosition && selected[1] == childPosition);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored before the redraw, so in the same pass the old row loses
                // its activated state and the new one gains it.
                selected[0] = groupPosition;
                selected[1] = childPosition;
                notifyDataSetChanged();
                if (listener != null) {
                    // The child position goes out as ecuIndex, the code's index within its
                    // system's fault list.
                    listener.showDtcHelp(systems.get(groupPosition).getSystemID(), childPosition);
                }
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.openDtcHelp(systems.get(groupPosition).getSystemID(), childPosition, 2);
                }
                // Without a listener this returns false, so the long press isn't consumed and the
                // normal click can follow on release.
                return listener != null;
            }
        });
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
