/*
 * Turns a flat list of timestamp strings into month groups and renders them in an
 * ExpandableListView. Each group holds the distinct days found under it and a count of all entries
 * in that month. buildGroups sorts the source list newest-first and rebuilds groups; the
 * constructor and updateData both call it before redrawing. The selection pair selectedGroup and
 * selectedChild is shared state: setSelection stores it and redraws, while getGroupView and
 * getChildView read it to style rows and, when a list is bound, to expand or collapse groups.
 */
package app.history.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

import app.history.model.DtcGroup;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DateExpandableAdapter extends BaseExpandableListAdapter {

	public Context context;
	public LayoutInflater inflater;
	public List<String> sourceList;
	/**
	 * Rebuilt in place by buildGroups, so getGroupCount and every position-based lookup see the
	 * new groups right after a rebuild.
	 */
	public List<DtcGroup> groups = new ArrayList<DtcGroup>();
	public GroupViewHolder groupHolder = null;
	public ChildViewHolder childHolder = null;
	/**
	 * -1 means nothing is selected. A valid group with selectedChild at -1 means the whole month
	 * is selected rather than one day.
	 */
	public int selectedGroup = -1;
	public int selectedChild = -1;
	public ExpandableListView expandableList;
	public Handler refreshHandler;
	public List<String> currentSublist;
	public boolean throttleMode = false;
	public boolean classicMode = false;
	public boolean brandTheme;
	public int brandTextColor;

	public DateExpandableAdapter(Context context, List<String> dates) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.sourceList = dates;
		buildGroups();
		// Made with the no-argument Handler constructor, so it uses the looper of the thread
		// running this constructor; updateData posts here so the redraw runs on that thread.
		refreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				notifyDataSetChanged();
				super.handleMessage(msg);
			}
		};
		// These theme flags are read once, so a style change only shows in a new adapter.
		throttleMode = GDApplication.isThrottleModel()||GDApplication.isThrottleVariant();
		classicMode = GDApplication.isClassicStyle();
		if(  (brandTheme = GDApplication.isBrandTheme())  ){
			brandTextColor = AppUtils.resolveAttrColor(context,R.attr.matco_text_color);
		}
	}
	
	public void clearSelection() {
		selectedGroup = -1;
		selectedChild = -1;
	}
	
	/**
	 * Returns the selected day if the child index is valid, otherwise the month title. An empty
	 * list, no selection or a group index outside groups clears the selection through
	 * setSelection, which also redraws, and returns "".
	 */
	public String getSelectedTitle() {
		if (groups == null || groups.isEmpty() || selectedGroup == -1) {
			setSelection(-1, -1);
			return "";
		}
		if (selectedChild == -1) {
			if (selectedGroup < 0 || selectedGroup >= groups.size()) {
				setSelection(-1, -1);
				return "";
			}
			return groups.get(selectedGroup).getTitle();
		}
		if (selectedGroup < 0 || selectedGroup >= groups.size()) {
			setSelection(-1, -1);
			return "";
		}
		if (groups.get(selectedGroup).getSublist() != null && (selectedChild >= 0 && selectedChild < groups.get(selectedGroup).getSublist().size())) {
			return groups.get(selectedGroup).getSublist().get(selectedChild);
		} 
		// A selected child index outside the group's day list falls back to the month title.
		return groups.get(selectedGroup).getTitle();
	}
	
	/**
	 * Rewrites dash-separated text to slash form only on devices using month-first order: three
	 * parts A-B-C become B/C/A and two parts A-B become B/A. Other part counts, text without a
	 * dash and day-first devices get the input back unchanged.
	 */
	public final String formatDate(String dateString) {
		if ( !TextUtils.isEmpty(dateString) && dateString.contains("-")) {
			try {
				if (AppUtils.isMonthFirstDateFormat(context)) {
					String[] dateArray = dateString.split("-");
					if (dateArray.length == 3) {
						dateString = dateArray[1] + "/" + dateArray[2] + "/" + dateArray[0];
					} else if (dateArray.length == 2) {
						dateString = dateArray[1] + "/" + dateArray[0];
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dateString;
	}
	
	/**
	 * Precondition: every entry needs a dash and a space, since otherwise a substring call below
	 * gets index -1 and throws.
	 */
	public final void buildGroups() {
		groups.clear();
		if(sourceList!=null){
			// Sorts the caller's own list in place, descending by plain string order. For entries
			// shaped like yyyy-MM-dd HH:mm:ss this puts the newest first and keeps equal months
			// and days adjacent.
			Collections.sort(sourceList,new Comparator<String>() {
				@Override
				public int compare(String object1, String object2) {
					return -object1.compareTo(object2);
				}
			});
		}
		if(sourceList == null || sourceList.size()<=0){
			return;
		}else{
			String key = "";
			for (String date : sourceList) {				
				// Cuts at the last dash, so an entry shaped like yyyy-MM-dd HH:mm:ss gives the
				// title yyyy-MM.
				String title = date.substring(0, date.lastIndexOf("-"));
				// Only the previous title is compared, which still yields one group per month
				// because sorting made equal titles adjacent.
				if(!title.equals(key)){
					DtcGroup group = new DtcGroup();
					group.setTitle(title);
					groups.add(group);
					key = title;
				}
			}
			// Scans the whole source list once per group, so the work grows with groups times
			// entries.
			for (DtcGroup group : groups) {
				ArrayList<String> sublist = new ArrayList<String>();
				int number = 0;
				String lastDay = "";
				for (String date: sourceList) {
					// Keeps only the text before the first space, the day part.
					date = date.substring(0, date.indexOf(" "));
					if (date.startsWith(group.getTitle())) {
						// number counts every entry in the month, while sublist gets each day
						// once. Three entries on two days give number 3 and two sublist items.
						number++;
						if (!lastDay.equals(date)) {							
							sublist.add(date);
							lastDay = date;
						}
					}
				}
				group.setSublist(sublist);
				group.setNumbers(number);
			}
		}
	}
	
	/**
	 * buildGroups runs at once on the calling thread; only the notifyDataSetChanged call is posted
	 * through the handler.
	 */
	public void updateData(List<String> dates){
		sourceList = dates;
		buildGroups();
		refreshHandler.sendMessage(new Message());
	}

	public void setSelection(int group, int child) {
		selectedGroup = group;
		selectedChild = child;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getSublist().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, matching hasStableIds returning false, since a rebuild can move
		// any day.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Recycled views carry their holder in the tag. childHolder is a shared field that ends up
		// pointing at the last bound row.
		if (convertView == null) {
			childHolder = new ChildViewHolder();
			convertView = classicMode?inflater.inflate(R.layout.item_history_data_sub_padx23, null):(throttleMode?inflater.inflate(R.layout.item_history_data_sub_throttle, null):inflater.inflate(R.layout.item_history_date_sub, null));
			childHolder.dateText = (TextView) convertView.findViewById(R.id.tv_day);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildViewHolder) convertView.getTag();
		}
		
		// Guards against a position from a stale list after groups shrank; the recycled view is
		// returned without rebinding.
		if(groups.size() <= groupPosition) {
			return convertView;
		}
		
		currentSublist = groups.get(groupPosition).getSublist();
		if (currentSublist != null && currentSublist.size() > 0) {
			childHolder.dateText.setText(formatDate(currentSublist.get(childPosition)));
		}
		boolean isSelectedChild = false;
		if (selectedGroup == groupPosition && selectedChild == childPosition) {
			isSelectedChild = true;
			// In throttle mode colors come only from the layout, and only the activated state
			// below marks the selection.
			if(!throttleMode){
				if(classicMode){
					childHolder.dateText.setTextColor(context.getResources().getColor(R.color.classic_blue));
				}else{
					childHolder.dateText.setTextColor(context.getResources().getColor(AppUtils.resolveAttrResourceId(context,R.attr.matco_theme_shade_font_color)));
					childHolder.dateText.setBackgroundResource(AppUtils.resolveAttrResourceId(context,R.attr.im_item_bg_pressed));
				}
			}
		}else{
			if(!throttleMode){
				if(classicMode){
					childHolder.dateText.setTextColor(context.getResources().getColor(R.color.color_999999));
				}else{
					childHolder.dateText.setBackgroundResource(AppUtils.resolveAttrResourceId(context,R.attr.im_item_bg));
					childHolder.dateText.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
				}
			}
		}
		// Set in every mode so state-based drawables in the layout can show the selection.
		convertView.setActivated(isSelectedChild);	
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with a null or empty day list reports no children.
		if (groups.get(groupPosition).getSublist() != null && groups.get(groupPosition).getSublist().size() > 0) {
			return groups.get(groupPosition).getSublist().size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups != null ? groups.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			groupHolder = new GroupViewHolder();
			convertView = classicMode?inflater.inflate(R.layout.item_history_data_padx23, null):(throttleMode?inflater.inflate(R.layout.item_history_data_throttle, null):inflater.inflate(R.layout.item_history_date, null));
			groupHolder.titleText = (TextView) convertView.findViewById(R.id.tv_date);
			groupHolder.expandIcon = (ImageView) convertView.findViewById(R.id.ic_expand);
			groupHolder.expandButton = (RelativeLayout) convertView.findViewById(R.id.ic_expand_btn);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		
		if(groups.size() <= groupPosition) {
			return convertView;
		}
		
		// Shows the formatted month, then the entry count on a second line in parentheses; 5
		// entries give "( 5 )".
		final String title = formatDate(groups.get(groupPosition).getTitle()) + "\n( " + groups.get(groupPosition).getNumbers() + " )";
		groupHolder.titleText.setText(title);
		groupHolder.expandIcon.setActivated(isExpanded);
		
		// With no bound list, expansion is left to the user. With one, having no selection
		// collapses each group as it is drawn, and a selected month with no day expands it; a
		// selected day leaves expansion unchanged.
		if (expandableList != null) {
			if (selectedGroup == -1 && selectedChild == -1) {
				expandableList.collapseGroup(groupPosition);
				groupHolder.expandIcon.setActivated(false);
				convertView.setActivated(false);
			} else if (selectedGroup == groupPosition && selectedChild == -1) {
				expandableList.expandGroup(groupPosition);
				groupHolder.expandIcon.setActivated(true);
				convertView.setActivated(true);
			}else{
				convertView.setActivated(false);
			}
		}
		if(classicMode){
			if(selectedGroup == groupPosition){
				groupHolder.titleText.setTextColor(context.getResources().getColor(R.color.classic_blue));
			}else{
				groupHolder.titleText.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
			}
		}else if(brandTheme){
			if(selectedGroup == groupPosition){
				groupHolder.titleText.setTextColor(brandTextColor);
			}else{
				groupHolder.titleText.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
			}
		}else{
			// Throttle mode returns before any text color is set, keeping the layout's colors.
			if(throttleMode)return convertView;
			if(selectedGroup == groupPosition){
				groupHolder.titleText.setTextColor(context.getResources().getColor(R.color.yellow_orange));
			}else{
				groupHolder.titleText.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
			}
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions that change whenever buildGroups reorders the data.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public class GroupViewHolder {
		public TextView titleText;
		public ImageView expandIcon;
		public RelativeLayout expandButton;
	}
	
	public class ChildViewHolder {
		public TextView dateText;
	}
	
	/**
	 * Has the same effect as bindListView; until either is called, getGroupView never expands or
	 * collapses groups.
	 */
	public void setExpandableList(ExpandableListView expandableList) {
		this.expandableList = expandableList;
	}

	/** The list this adapter fills; its groups are expanded and collapsed through it. */
	public void bindListView(ExpandableListView listView) {
		this.expandableList = listView;
	}
}
