/*
 * Shows a grid of device software entries supplied by the home page activity. onCreate finds that
 * activity through the parent MainActivity's local activity manager, lets it fill softList, and
 * gives the list to SoftItemAdapter. A tap passes the item's title resource to the home menu
 * controller. The adapter styles each cell by theme and icon-style flags and sizes it with
 * computeItemLayoutParams, which shares the available width evenly among spanCount columns.
 */
package com.renvenix.x431pro.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;

import app.util.NetworkUtils;
import app.core.main.feature.item.DiagnosePagerBinder;
import app.home.HomeMenuController;
import app.util.AppUtils;
import lib.shared.app.util.DimensionUtils;
import app.util.StringUtils;
import app.core.ui.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceSoftActivity extends BaseActivity {
	/**
	 * The adapter and the click listener read this same list instance, so their positions always
	 * line up.
	 */
	public List<DiagnosePagerBinder> softList;
	public GridView gridView;
	public SoftItemAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleAndLayout(R.string.device_soft, 0,
				R.layout.other_activity_for_padiii_plus);
		gridView = (GridView) findViewById(R.id.gridView);
		softList = new ArrayList<>();
		adapter = new SoftItemAdapter();
		gridView.setAdapter(adapter);
		// Requires the parent to be a MainActivity for the cast. If the home page activity isn't
		// running, the list stays empty and the grid shows nothing.
		HomePageActivityNew activityNew = (HomePageActivityNew) (((MainActivity) getParent())
				.getLocalActivityManager().getActivity(HomePageActivityNew.class
				.getSimpleName()));
		if (activityNew != null) {
			activityNew.loadDeviceSoftList(softList);
			adapter.setItems(softList);
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes softList directly; this holds because the adapter's items are
				// this same list.
				HomeMenuController.getInstance().onHomeItemClick(softList.get(position).getTitleResId());
			}
		});
	}

	public class SoftItemAdapter extends BaseAdapter {
		public LinearLayout.LayoutParams itemLayoutParams;
		/**
		 * Number of columns that the cell width is divided by in computeItemLayoutParams; it is
		 * fixed at 5.
		 */
		public int spanCount;
		public List<DiagnosePagerBinder> items;

		public SoftItemAdapter() {
			spanCount = 5;
			itemLayoutParams = new LinearLayout.LayoutParams(
					DimensionUtils.getDimension(context,R.dimen.other_new_item_with),
					DimensionUtils.getDimension(context,R.dimen.other_new_item_height));
		}

		public void setItems(List<DiagnosePagerBinder> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Before setItems runs, items is null and the grid shows no cells.
			if (items != null) {
				return items.size();
			}
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public DiagnosePagerBinder getItem(int position) {
			return items.get(position);
		}

		@Override
		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			final DiagnosePagerBinder item = getItem(position);

			// Items with a gif icon always get a fresh view
			if (convertView == null
					|| ((item.getIconSource() == 1) && !StringUtils.isEmpty(item.getImageUrl())
					&& item.getImageUrl().toLowerCase().endsWith(".gif"))) {
				convertView = (LayoutInflater.from(context).inflate(
						R.layout.home_page_item_other, null));
			}
			RelativeLayout containerLayout = (RelativeLayout) convertView
					.findViewById(abbi.io.abbisdk.R.id.container);

			RelativeLayout onlyIconArea = (RelativeLayout) convertView
					.findViewById(R.id.only_icon_area);
			RelativeLayout iconArea = (RelativeLayout) convertView
					.findViewById(R.id.icon_area);
			TextView textView = (TextView) convertView.findViewById(androidx.work.R.id.text);
			TextView text_new = (TextView) convertView.findViewById(R.id
					.tip_num);
			ImageView imageView = (ImageView) convertView
					.findViewById(androidx.work.R.id.icon);
			ImageView imageView_new = (ImageView) convertView
					.findViewById(R.id.new_icon);
			ImageView only_image = (ImageView) convertView
					.findViewById(R.id.only_icon);
			TextView item_tip_bg = (TextView) convertView
					.findViewById(R.id.tip_num);
			ImageView otherBg = (ImageView) convertView
					.findViewById(R.id.other_bg);
			// Keeps the extra line spacing but applies a 0.8 multiplier, which tightens multi-line
			// titles.
			textView.setLineSpacing(textView.getLineSpacingExtra(), 0.8f);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0,0,0,0);
            if (AppUtils.isDarkTheme(context)) {
				textView.setTextColor(Color.WHITE);
			}
			imageView_new.setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
			// Cell size is recomputed on every bind, so a change in window width takes effect once
			// views are rebound.
			containerLayout.setLayoutParams(computeItemLayoutParams(spanCount));

			otherBg.setBackgroundResource(AppUtils.resolveAttrResourceId(context,R.attr.backgroud_homepage_item));
			if (text_new != null) {
				if (item.isShowTip()) {
					// A 20-by-20 pixel badge pinned to the top-right corner with 10-pixel top and
					// right margins.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							20, 20);
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
							RelativeLayout.TRUE);
					lp.setMargins(0, 10, 10, 0);
					text_new.setBackgroundResource(R.drawable.rec);
					text_new.setLayoutParams(lp);
					text_new.setVisibility(View.VISIBLE);
				} else {
					text_new.setVisibility(View.GONE);
				}
			}
			// This uses the same tip_num view as the show-tip branch above and runs after it, so a
			// non-zero tip resource decides the final visibility and background.
			if (item.getTipResId() != 0) {
				item_tip_bg.setVisibility(View.VISIBLE);
				item_tip_bg.setBackgroundResource(item.getTipResId());
			} else {
				item_tip_bg.setVisibility(View.GONE);
			}
			// A zero title resource means an icon-only cell: the large icon area is shown and no
			// title text is set further down.
			if (item.getTitleResId() == 0) {
				only_image.setImageResource(item.getIconResId());
				onlyIconArea.setVisibility(View.VISIBLE);
				iconArea.setVisibility(View.GONE);
			} else {
				onlyIconArea.setVisibility(View.GONE);
				iconArea.setVisibility(View.VISIBLE);
			}

				// The personal icon is never tinted. In grey or dark icon styles, or in light or
				// white themes, the report icon stays untinted and every other icon gets a fixed
				// dark tint; in a dark theme, other icons get a fixed light tint.
				if (item.getIconResId()!=R.drawable.home_page_personal_euro) {
					if (GDApplication.isGreyIconStyle() ||GDApplication.isDarkIconStyle()||(AppUtils.isLightTheme(context)|| AppUtils.isWhiteTheme(context))) {
						if (item.getIconResId()==R.drawable.home_page_report_euro){
							imageView.clearColorFilter();
						}else {
							imageView.setColorFilter(Color.parseColor("#3a3b3d"));
						}
					} else if ((AppUtils.isDarkTheme(context)) ) {
						imageView.setColorFilter(Color.parseColor("#FFFFFF"));
					}
				}else {
					imageView.clearColorFilter();
				}

			if (GDApplication.isLargeTextStyle()) {
				textView.setTextSize(18);
			}
			imageView.setImageResource(item.getIconResId());
			if (item.getTitleResId() != 0) {
				if (GDApplication.isUpperCaseStyle()) {
					// Upper-case style also resets the typeface to the default one.
					textView.setText(context.getString(item.getTitleResId()).toUpperCase());
					textView.setTypeface(Typeface.DEFAULT);
				} else {
					textView.setText(context.getString(item.getTitleResId()));
				}
			}
			return convertView;
		}
	}

	public RelativeLayout.LayoutParams computeItemLayoutParams(int spanCount) {
       int minPadding = DensityUtils.toScaledSize(DimensionUtils.getDimension(context,R.dimen.home_page_item_margin));
		// Upper-case style uses 30 for both the edge padding and the gaps between cells; a wide
		// screen in pad mode overrides the edge padding to 40.
		int horizontalPadding = GDApplication.isUpperCaseStyle() ? 30 : 10;
		int min_horizontal_spacing = GDApplication.isUpperCaseStyle() ? 30 : minPadding;
		horizontalPadding=NetworkUtils.isWideScreen()&&GDApplication.isPadMode()?40:horizontalPadding;

		int web_width = 0;
		// Window width is used only on N and later, and only when the window isn't full (percent
		// not 100). Otherwise the full screen width is used, which requires context to be an
		// Activity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context instanceof BaseActivity) {
			if (((BaseActivity) context).getWindowPercent() != 100) {
				web_width = ((BaseActivity) context).getWindowWidth();
			}
		}

		// Falls back to the screen width when no window width was taken; this cast requires
		// context to be an Activity.
		web_width = web_width == 0 ? DensityUtils.getScreenSize((Activity) context)[0] : web_width;

		// Example: a 1280-wide screen with edge padding 10, gap 16 and five columns gives 1280 −
		// 20 − 64 = 1196, so each cell is 239 wide and 219 high (20 less than the width).
		web_width = web_width - horizontalPadding * 2 - min_horizontal_spacing
				* (spanCount - 1);
		int width = web_width / spanCount;
		int height;
		height = width - 20;
		return new RelativeLayout.LayoutParams(width, height);
	}
}
