/*
 * Shows bulletin notices grouped by day, read from a parcelable list in the "list" intent extra.
 * onCreate binds a BulletinDayAdapter to the ListView only when that list is non-empty. Each row
 * shows a day label and then a vertical stack of TextViews, one per notice, which is rebuilt every
 * time the row is bound.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.module.upgrade.model.BulletinDay;

import app.util.NetworkUtils;

import java.util.ArrayList;

/**
 * 公告
 * */
public class BulletinBoardActivity extends BaseActivity {

	/**
	 * Null when the intent has no "list" extra; then no adapter is set and the list stays empty.
	 */
	public ArrayList<BulletinDay> bulletinDays;

	public ListView listView;
	public TextView filterView;

	public BulletinDayAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.LaunchTheme_DarkGray);
		setTitleBackground(R.drawable.simulation_title_bg);
		setContentView(R.layout.bulletin_board_layout);
		setTitle(R.string.bulletin_board);
		bulletinDays = getIntent().<BulletinDay>getParcelableArrayListExtra("list");
		this.listView = (ListView)findViewById(R.id.listView);
		filterView = (TextView)findViewById(R.id.filter);
		filterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		if(bulletinDays != null && bulletinDays.size() > 0) {
			adapter = new BulletinDayAdapter(BulletinBoardActivity.this, bulletinDays);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * uitem adapter
	 * */
	public class BulletinDayAdapter extends BaseAdapter {
		public LayoutInflater inflater;
		public Context context;
		public ArrayList<BulletinDay> days;

		public BulletinDayAdapter(Context context, ArrayList<BulletinDay> days) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.days = days;
		}

		@Override
		public BulletinDay getItem(int position) {
			return days.get(position);
		}

		@Override
		public int getCount() {
			// Reports zero rows for a null list instead of throwing.
			return days == null ? 0 : days.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * One holder field is shared by every getView call, so it is valid only for the row being
		 * bound at that moment.
		 */
		public ViewHolder holder;
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already carries its ViewHolder in its tag, which saves repeating the
			// view lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.bulletin_board_item, null);
				holder.dayView = (TextView)convertView.findViewById(R.id.data);
				holder.noticeContainer = (LinearLayout)convertView.findViewById(R.id.notify_list);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final BulletinDay day = getItem(position);
			// The day text and the localized suffix are joined directly, with no separator added.
			holder.dayView.setText(day.getDay()+context.getString(R.string.update_information));

			// A recycled row still holds the previous day's notice views, so clearing first stops
			// notices from piling up across rebinds.
			holder.noticeContainer.removeAllViews();
			for(int i =0 ; i < day.getNoticeList().size(); i++){
				TextView textView = new TextView(context);
				// Every notice uses the common_text_size dimension, converted through
				// NetworkUtils.getTextSize.
				textView.setTextSize(NetworkUtils.getTextSize(context, R.dimen.common_text_size));
				textView.setText(day.getNoticeList().get(i));
				holder.noticeContainer.addView(textView);
			}
			return convertView;
		}

		public class ViewHolder {
			public TextView  dayView;
			public LinearLayout noticeContainer;
		}
	}
}
