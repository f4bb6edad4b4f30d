/*
 * Shows diagnostic records as list rows with system and trouble-code counts, vehicle
 * identification, the record time and a button that opens that row's report. Theme and font
 * choices are read once in the constructor and applied when a row is inflated. Per-row values, the
 * striped icon background and the day header are set on every bind. A day header appears on the
 * first row and wherever the day differs from the previous row's, so same-day records must be
 * adjacent to share one header. Taps go to controller when it is set, otherwise to clickListener.
 */
package app.history.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;

import app.history.ui.HistoryBaseFragment;
import app.model.record.bean.DiagRecord;
import app.util.AppUtils;
import app.core.pro.utils.date.DateFormatter;

import java.util.List;

public class RecordListAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public List<DiagRecord> records;
	public RecordViewHolder holder;
	public Context context;
	/**
	 * Used only when controller is null.
	 */
	public OnRecordClickListener clickListener;
	public boolean largeFont = false;
	public boolean brandTheme = false;
	public boolean throttleMode = false;
	public int carIconBg;
	public LinearLayout.LayoutParams iconLayoutParams;
	public int itemWidth;
	public int fontColor;
	/**
	 * Takes precedence over clickListener for the view button.
	 */
	public HistoryBaseFragment controller;
	public boolean multiMode = false;
	/**
	 * Stays 100, and multiMode stays false, unless the context is a BaseActivity.
	 */
	public int windowPercent = 100;
	/**
	 * Black; used for the package id on odd rows in the brand theme.
	 */
	public int textColor;
	
	public RecordListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		largeFont = AppUtils.isLargeFont(context);
		brandTheme = AppUtils.isBrandThemeEnabled(context);
		throttleMode = GDApplication.isThrottleModel()||GDApplication.isThrottleVariant();
		textColor = context.getResources().getColor(com.iwall.cybersdk.R.color.black);
		// getDimension already returns pixels, and applyDimension with COMPLEX_UNIT_PX returns its
		// value unchanged, so itemWidth ends as the dp_120 dimension in whole pixels, used for a
		// square icon box.
		itemWidth = (int) context.getResources()
				.getDimension(R.dimen.dp_120);
		DisplayMetrics dm = context.getResources()
				.getDisplayMetrics();
		itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
				itemWidth, dm);
	    iconLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
		carIconBg = AppUtils.resolveAttrResourceId(context,R.attr.car_icon_bg_common);
	    // Throttle mode replaces the common icon background.
	    if(throttleMode)carIconBg = AppUtils.resolveAttrResourceId(context,R.attr.throttle_caricon_bg_new_one);
		fontColor = context.getResources().getColor(com.iwall.cybersdk.R.color.white);
		if(GDApplication.isBrandTheme()){
			// The brand theme swaps the default white for a themed color, used on even rows.
			fontColor = AppUtils.resolveAttrColor(context, R.attr.matco_theme_shade_font_color);
		}
		if (context instanceof BaseActivity) {
			BaseActivity activity = (BaseActivity)context;
			multiMode = activity.isMultiWindow();
			windowPercent = activity.getWindowPercent();
		}
	}
	
	public void setRecords(List<DiagRecord> records) {
		this.records = records;
		// Redraws right after replacing the list.
		this.notifyDataSetChanged();
	}
	
	public void setClickListener(OnRecordClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public interface OnRecordClickListener {
		public void onRecordClick(int position);
	}
	
	@Override
	public int getCount() {
		if (records == null) {
			return 0;
		}
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		if (records == null) {
			// Null only when no records are set, and getCount is 0 then.
			return null;
		}
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// a window percent of 67 keeps the single-column layout in multi-window mode
			convertView = multiMode&&windowPercent!= 67 ? inflater.inflate(R.layout.item_ait_records_multi, null) : inflater.inflate(R.layout.item_ait_records, null);
			holder = new RecordViewHolder();
			holder.yearView = (TextView) convertView.findViewById(R.id.tv_time_year);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_time_data);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.sysNumberView = (TextView) convertView.findViewById(R.id.tv_sys_number);
			holder.codeNumberView = (TextView) convertView.findViewById(R.id.tv_code_number);
			holder.viewRecordButton = (TextView) convertView.findViewById(R.id.btn_view_record);
			holder.packageIdView = (TextView) convertView.findViewById(R.id.tv_package_id);
			holder.vinView = (TextView) convertView.findViewById(R.id.tv_vin);
			holder.carNameView = (TextView) convertView.findViewById(R.id.tv_car_name);
			holder.bottomTipView = (TextView)convertView.findViewById(R.id.tv_icon_bottom_tip);
			holder.titleTipView = (TextView)convertView.findViewById(R.id.tv_icon_title_tip);
			holder.nullView = (LinearLayout) convertView.findViewById(R.id.view_null);
			holder.itemBgView = (LinearLayout) convertView.findViewById(R.id.view_item_bg);
			holder.carIconBgView = (RelativeLayout) convertView.findViewById(R.id.view_car_icon_bg);
			// Styling in this block runs only on inflation and recycled rows keep it. This holds
			// because the flags it reads are set in the constructor.
			if(brandTheme){
				holder.itemBgView.setBackgroundResource(R.drawable.setting_item_background_matco);
				holder.viewRecordButton.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
				holder.viewRecordButton.setBackground(AppUtils.createButtonSelector(context, true));
				holder.carIconBgView.setBackgroundResource(carIconBg);
				holder.packageIdView.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
				holder.bottomTipView.setVisibility(View.GONE);
				holder.titleTipView.setVisibility(View.GONE);
				holder.carIconBgView.setLayoutParams(iconLayoutParams);
			}else if(GDApplication.isSettingStyleItems()){
				// actionLayout is looked up only in this branch and stays null for rows styled any
				// other way.
				holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_ait_records);
				holder.actionLayout.setBackground(context.getResources().getDrawable(AppUtils.resolveAttrResourceId(context, R.attr.setting_normal_item_background)));
				holder.viewRecordButton.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
				holder.viewRecordButton.setBackground(AppUtils.createButtonSelector(context, true));
			}else if(GDApplication.isClassicStyle()){
				holder.bottomTipView.setTextColor(context.getResources().getColor(R.color.gray_959595));
			}else{
				holder.itemBgView.setBackgroundResource(R.drawable.bg_item_shadow);
			}
			// Tip hiding, throttle colors and large text apply on top of whichever theme branch
			// ran.
			if(AppUtils.shouldHideIconTips(context)){
				holder.bottomTipView.setVisibility(View.GONE);
				holder.titleTipView.setVisibility(View.GONE);
			}
			if(throttleMode){
				holder.carIconBgView.setBackgroundResource(carIconBg);
				holder.bottomTipView.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
			}
			if(largeFont){
				holder.viewRecordButton.setTextSize(18f);
				holder.vinView.setTextSize(18f);
				holder.carNameView.setTextSize(18f);
				holder.sysNumberView.setTextSize(18f);
				holder.codeNumberView.setTextSize(18f);
				holder.timeView.setTextSize(18f);
			}
			convertView.setTag(holder);
		}else {
			holder = (RecordViewHolder) convertView.getTag();
		}
		final DiagRecord record = records.get(position);
		if(brandTheme){
			// Odd positions get the alternate icon background and black package text, even ones
			// the default background and fontColor, giving a striped list.
			if(position%2!=0){
				holder.carIconBgView.setBackgroundResource(R.drawable.select_car_icon_bg_matco);
				holder.packageIdView.setTextColor(textColor);
			}else{
				holder.carIconBgView.setBackgroundResource(carIconBg);
				holder.packageIdView.setTextColor(fontColor);
			}
		}
		holder.codeNumberView.setText(context.getString(R.string.diag_fault_code_number) + record.getDtcnumber());
		// Any nonzero count turns the text red; zero uses the theme's normal text color.
		if(record.getDtcnumber() > 0){
			holder.codeNumberView.setTextColor(context.getResources().getColor(R.color.red_500));
		}else{
			holder.codeNumberView.setTextColor(AppUtils.resolveAttrColor(context, R.attr.setting_normal_text_color));
		}
		holder.sysNumberView.setText(context.getString(R.string.diag_sys_number) + record.getSysnumber());
		// Converted through Integer.valueOf, so the stored value must fit an int; it is then
		// widened to long for DateFormatter.
		long date = Integer.valueOf(record.getRec_date());
		// The first row always shows the day header with no spacer above it.
		if (position == 0) {
			holder.nullView.setVisibility(View.GONE);
			holder.yearView.setVisibility(View.VISIBLE);
			holder.dateView.setVisibility(View.VISIBLE);
		}else {
			long preTime = Integer.valueOf(records.get(position-1).getRec_date());
			String preTimeStr = DateFormatter.format("yyyy-MM-dd", preTime);
			String curTimeStr = DateFormatter.format("yyyy-MM-dd", date);
			// Days are compared as text formatted with yyyy-MM-dd. A same-day row hides the header
			// with INVISIBLE so its space is kept, while a new day also shows the nullView spacer
			// above it.
			if(preTimeStr.equalsIgnoreCase(curTimeStr)){
				holder.yearView.setVisibility(View.INVISIBLE);
				holder.dateView.setVisibility(View.INVISIBLE);
				holder.nullView.setVisibility(View.GONE);
			}else {
				holder.nullView.setVisibility(View.VISIBLE);
				holder.yearView.setVisibility(View.VISIBLE);
				holder.dateView.setVisibility(View.VISIBLE);
			}
		}
		// The vehicle series wins when non-empty, otherwise the soft package id is used; either is
		// upper-cased.
		holder.packageIdView.setText((TextUtils.isEmpty(record.getVehicle_series())?record.getSoftpackageid():""+record.getVehicle_series()).toUpperCase());
		holder.vinView.setText(record.getVin());
		holder.yearView.setText(DateFormatter.format("yyyy", date));
		holder.dateView.setText(DateFormatter.format("MM/dd", date));
		holder.timeView.setText(DateFormatter.format("yyyy-MM-dd HH:mm:ss", date));
		// A new listener is made on each bind so the captured position matches the row the view
		// now shows.
		holder.viewRecordButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(controller!=null){
					controller.openReport(position);
				}else{
					if (clickListener != null) {
						clickListener.onRecordClick(position);
					}
				}
			}
		});
		// Reset on every bind because a recycled view may still hold the TPMS visibility from an
		// earlier row.
		holder.carNameView.setVisibility(View.GONE);
		holder.sysNumberView.setVisibility(View.VISIBLE);
		holder.codeNumberView.setVisibility(View.VISIBLE);
		// TPMS reports replace the package label, show vehicle info only when present, and hide
		// the system and code counts.
		if ("TP".equals(record.getReport_type())) {
			holder.packageIdView.setText("TPMS");
			if(!TextUtils.isEmpty(record.getVehicle_info())){
				holder.carNameView.setText(record.getVehicle_info());
				holder.carNameView.setVisibility(View.VISIBLE);
			}
			holder.sysNumberView.setVisibility(View.GONE);
			holder.codeNumberView.setVisibility(View.GONE);
			
		}

		return convertView;
	}

	public class RecordViewHolder {
		public TextView yearView;
		public TextView dateView;
		public TextView timeView;
		public TextView sysNumberView;
		public TextView codeNumberView;
		public TextView viewRecordButton;
		public TextView packageIdView;
		public TextView vinView;
		public TextView carNameView;
		public LinearLayout nullView;
		public LinearLayout itemBgView;
		public RelativeLayout carIconBgView;
		public TextView bottomTipView;
		public TextView titleTipView;
		public LinearLayout actionLayout;
	}
}
