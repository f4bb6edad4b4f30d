/*
 * An auto-complete text field that suggests entries from a string list by case-insensitive
 * substring match, and shows the whole list when the user taps the right-hand compound drawable.
 * setArrData fills the source list. The inner adapter's filter copies matches into filterResults
 * and filteredData. The adapter reads either those lists or the full list, depending on
 * showingAllItems. The touch handler sets that flag before opening the popup and dismissDropDown
 * clears it. Item clicks look up the chosen text in the same list the adapter used and pass it to
 * the optional callback.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MulitInputFilterTextView extends AppCompatAutoCompleteTextView {
	/**List Adapter**/
	public FilterListAdapter adapter;

	/**Context**/
	public Context context;

	/**The Array Data**/
	public ArrayList<String> arrData = new ArrayList<>();

	/**Filter Results**/
	public ArrayList<String> filterResults = new ArrayList<>();

	/**filteredData**/
	public ArrayList<String> filteredData = new ArrayList<>();

	/**
	 * When true, getCount, getItem, getView and the click handler use every entry of arrData
	 * instead of the filtered matches.
	 */
	public boolean showingAllItems = false;

	//Item点击回调
	public ItemClickCallback itemClickCallback;

	public interface ItemClickCallback {
		public void onItemClicked(String text);
	}

	public MulitInputFilterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Set the Array
	 * 
	 * @param arr
	 */
	public void setArrData(List<String> arr) {
		// Entries are copied one by one into the existing list, so later changes to the caller's
		// list do not reach the suggestions, and a null list throws. The filtered lists stay as
		// they were until the next filter pass.
		arrData.clear();
		for (int i = 0; i < arr.size(); i++) {
			arrData.add(arr.get(i));
		}
	}

	public void setItemClickCallBack(ItemClickCallback callback) {
		itemClickCallback = callback;
	}

	public final void initView(Context context) {
		this.context = context;
		adapter = new FilterListAdapter(context);

		setAdapter(adapter);

		// A threshold of 1 starts filtering as soon as one character has been typed.
		setThreshold(1);



		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (itemClickCallback != null) {
					// position indexes the list chosen by the same flag as getCount; for example,
					// with the full list of five entries open, position 3 yields arrData.get(3).
					itemClickCallback.onItemClicked(showingAllItems ? arrData.get(position) : filterResults.get(position));
				}
			}
		});

	}

	public void tuneDropDownScrollBar() {
		try {
			// Reads the framework's private mPopup field by reflection to reach the popup's
			// ListView. If the field is missing or the list has not been built, the exception is
			// printed and the scrollbar keeps its defaults.
			Field popupField = AutoCompleteTextView.class.getDeclaredField("mPopup");
			popupField.setAccessible(true);
			ListPopupWindow popupWindow = (ListPopupWindow) popupField.get(this);
			ListView mListView = popupWindow.getListView();
			// A zero fade duration with fading disabled keeps the scrollbar visible all the time;
			// 15 is its thickness in pixels.
			mListView.setScrollBarFadeDuration(0);
			mListView.setScrollbarFadingEnabled(false);
			mListView.setScrollBarSize(15);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showDropDown() {
		super.showDropDown();
		// Runs after super.showDropDown because the popup builds its list view when it is shown.
		tuneDropDownScrollBar();
	}

	@Override
	public void dismissDropDown() {
		super.dismissDropDown();
		if (showingAllItems) {
			showingAllItems = false;
		}
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Back pressed while suggestions are open first tries to hide the soft keyboard. The event
		// is consumed only if the keyboard was actually hidden; otherwise the default handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && isPopupShowing()) {
			InputMethodManager im = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (im.hideSoftInputFromWindow(findFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS)) {
				return true;
			}
		}

		return super.onKeyPreIme(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 is the right-hand drawable; without one, every touch goes to the normal handler.
		if (getCompoundDrawables()[2] != null) {
			// A release counts as a tap on the drawable when x lies between the drawable's left
			// edge, widened by 20 px, and the view's right edge; for example, width 400, right
			// padding 10 and drawable width 24 give x between 346 and 400.
			boolean isClicked = event.getAction() == MotionEvent.ACTION_UP && (event.getX() > (getWidth() - getPaddingRight() -
					getCompoundDrawables()[2].getIntrinsicWidth() - 20) && (event.getX() < getWidth()));
			if(isClicked){
				showingAllItems = true;
				// The adapter is notified before showDropDown so the popup is laid out with the
				// full list. Returning true stops the text view's own touch handling for this tap.
				adapter.notifyDataSetChanged();
				showDropDown();
				return true;
			} else {
				return super.onTouchEvent(event);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 下拉列表的数据Adapter
	 * 
	 *
	 */
	public class FilterListAdapter extends BaseAdapter implements Filterable {
		public Context c;
		public ItemFilter filter;

		public FilterListAdapter(Context c) {
			this.c = c;
		}


		@Override
		public int getCount() {
			return showingAllItems ? arrData.size() : filterResults.size();
		}

		@Override
		public Filter getFilter() {
			if (filter == null) {
				filter = new ItemFilter();
			}

			return filter;
		}

		@Override
		public Object getItem(int arg0) {
			// Out-of-range positions return null instead of throwing.
			if (MulitInputFilterTextView.this.showingAllItems && arrData.size() > arg0) {
				return arrData.get(arg0);
			} else if(filterResults.size() > arg0) {
				return filterResults.get(arg0);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			View itemView = convertView;
			if (itemView == null) {
				holder = new ItemViewHolder();

				itemView = LayoutInflater.from(c).inflate(R.layout.input_filter_simple_spinner_item, null, false);

				holder.textView = (TextView) itemView.findViewById(android.R.id.text1);

				itemView.setTag(holder);
			} else {
				holder = (ItemViewHolder) itemView.getTag();
			}
			// In full-list mode the entry is shown as plain text. In filtered mode filteredData is
			// rendered through Html.fromHtml, so markup in entries is interpreted.
			if(showingAllItems && getItem(position) != null) {
				holder.textView.setText((String)getItem(position));
			} else if(filteredData.size() > position) {
				holder.textView.setText(Html.fromHtml(filteredData.get(position)));
			}

			return itemView;
		}

		public class ItemViewHolder {
			public TextView textView;
		}

		/**
		 * 自定义过滤器
		 * 
		 *
		 */
		public class ItemFilter extends Filter {

			@Override
			public Filter.FilterResults performFiltering(
					CharSequence constraint) {

				Filter.FilterResults results = new Filter.FilterResults();
				ArrayList<String> values = new ArrayList<String>();
				// values is rebuilt on every pass; filteredData is replaced in publishResults.

				String word = constraint.toString();
				// An empty query keeps every entry. Otherwise an entry matches when its lowercase
				// form contains the lowercase query; for example, "ab" matches both "Cab" and
				// "ABS".
				if (TextUtils.isEmpty(word)) {

					for (int i = 0; i < arrData.size(); i++) {
						values.add(arrData.get(i));
					}

				} else {

					for (int i = 0; i < arrData.size(); i++) {
						if (!arrData.get(i).toLowerCase()
								.contains(word.toLowerCase())) {
							continue;
						}
						values.add(arrData.get(i));
					}

				}

				results.values = values;
				results.count = values.size();

				return results;
			}

			@Override
			public void publishResults(CharSequence constraint,
					Filter.FilterResults results) {

				// publishResults runs on the UI thread, so the lists the adapter reads are swapped
				// there. filterResults backs counts and clicks, while the copy in filteredData
				// supplies the display text.
				filterResults = (ArrayList<String>) results.values;
				filteredData = new ArrayList<String>(filterResults);
				if (results.count > 0) {
					FilterListAdapter.this.notifyDataSetChanged();

				} else {
					// An empty result invalidates the adapter rather than only refreshing it.
					FilterListAdapter.this.notifyDataSetInvalidated();
				}
			}

		}
	}

}
