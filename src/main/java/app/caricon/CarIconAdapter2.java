/*
 * Feeds car-brand grid cells to a vlayout DelegateAdapter, where position 0 can be an auto-detect
 * cell and each later position shows items[position - 1]. Lists arrive through setItemsAndRefresh,
 * setItemsWithTypeface or filterItems, which set itemCount to size + 1 and refresh the grid;
 * setItemsOnly stores a list without recounting or refreshing. updateItemLayoutParams computes a
 * cell size that onBindViewHolder applies on later binds. While binding, edition and theme checks
 * decide which labels, name text, backgrounds and colours a cell gets, with later blocks
 * overriding earlier ones. Clicks and long presses go to the CarIconClickListener together with
 * the cell's layout position.
 */
package app.caricon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.data.DataActivity;

import app.diagnose.obdpin.AreaChecker;
import app.core.pro.activity.diagnose.callback.CarIconCallback;
import app.core.common.util.locale.LocaleUtils;
import app.core.common.prefs.PreferenceStore;
import app.util.AppUtils;
import helper.LongPressUtils;
import app.util.NetworkUtils;
import app.core.pro.utils.PinyinHelper;
import app.util.StringUtils;
import app.core.main.util.caricon.CarIconInfo;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.DelegateAdapter;
import app.modules.main.common.DeviceConfig;
import app.core.ui.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter to display the car icons in a list
 */
public class CarIconAdapter2 extends DelegateAdapter.Adapter<CarIconAdapter2.CarIconViewHolder> implements CarIconCallback {

    /**
     * Receives clicks and long presses; while it is null, onBindViewHolder attaches no listeners
     * at all.
     */
    public CarIconClickListener clickListener;
    /**
     * Number of cells reported to the RecyclerView. The list setters make it items.size() + 1, or
     * 1 for a null list, while setItemsOnly leaves it unchanged.
     */
    public int itemCount = 0;

    public Context context;
    public List<CarIconInfo> items;

    /**
     * Cell size computed by updateItemLayoutParams; while it is null, bound cells keep the
     * inflated layout's own size.
     */
    public RelativeLayout.LayoutParams itemLayoutParams;
    public boolean isEnglish = false;
    /**
     * When true, the MT_ label stays hidden, and under the throttle theme cell backgrounds and
     * name colours take the heavy-duty branch.
     */
    public boolean hideMtLabel = false;
    public Typeface typeface;
    /**
     * Item bound by the most recent onBindViewHolder call, shared by all cells; while position 0
     * is bound it still holds whichever item was bound before it.
     */
    public CarIconInfo selectedItem;
    public boolean highlighted = false;

    /**
     * Layout helper returned to vlayout from onCreateLayoutHelper.
     */
    public LayoutHelper host;

    /**
     * Read once at construction; updateItemLayoutParams uses it to pick a smaller height reduction
     * for 5 and 6 columns.
     */
    public boolean isPad;

    public CarIconAdapter2(Context context, LayoutHelper host, int itemCount) {
        this(context, host, itemCount, new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 300));
    }

    public CarIconAdapter2(Context context, LayoutHelper host, int itemCount, RecyclerView.LayoutParams layoutParams) {
        this.context = context;
        this.host = host;
        this.itemCount = itemCount;
        // Read once here, so a language change after construction does not affect the new energy
        // and diesel labels; filterItems() checks the language on every call instead.
        isEnglish = !LocaleUtils.getLanguage().equalsIgnoreCase("zh");
        isPad = DeviceConfig.isPad();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return this.host;
    }

    @Override
    public void filterItems(List<CarIconInfo> itms, String text) {
        if (itms == null || itms.isEmpty()) {
            setItemsAndRefresh(itms);
            return;
        }
        if (TextUtils.isEmpty(text)) {
            setItemsAndRefresh(itms);
            return;
        } else {
            List<CarIconInfo> afterFiterList = new ArrayList<>();
            for (CarIconInfo obj : itms) {
                String pyCharName = "";
                String allPyCharName = "";
                //中文系统且不按英文名过滤时，按拼音首字母、全拼或中文名称匹配
                if (LocaleUtils.getLanguage().equalsIgnoreCase("zh") && !AppUtils.filtersByEnglishName(context)) {
                    // In Chinese mode, items without a localized name are skipped and never match.
                    String carName = obj.getLocalizedName(context);
                    if (TextUtils.isEmpty(carName)) {
                        continue;
                    }
                    pyCharName = PinyinHelper.toPinyinInitials(carName);
                    allPyCharName = PinyinHelper.toPinyin(carName);
                    if (TextUtils.isEmpty(pyCharName) && TextUtils.isEmpty(allPyCharName)) {
                        continue;
                    } else {
                        // Both pinyin forms are compared case-insensitively, while the Chinese
                        // name is compared as a plain substring, so any one of the three matching
                        // keeps the item.
                        if (pyCharName.toLowerCase().contains(text.toLowerCase()) || allPyCharName.toLowerCase().contains(text.toLowerCase()) || carName.contains(text)) {
                            afterFiterList.add(obj);
                        }
                    }
                } else if (obj.getName().toLowerCase().contains(text.toLowerCase())) {
                    afterFiterList.add(obj);
                }
            }
            setItemsAndRefresh(afterFiterList);
        }
    }

    /**
     * Returns the item at the given index, or null when there are no items or the index is negative
     */
    public Object getItem(int index) {
        Object o = null;
        if (null != items && index >= 0) {
            o = items.get(index);
        }
        return o;
    }


    public List<CarIconInfo> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void setItemsAndRefresh(List<CarIconInfo> items) {
        this.items = items;
        // One extra element at position 0 for the auto detect item
        if (null != this.items) {
            itemCount = this.items.size() + 1;
        } else {
            itemCount = 1;
        }
        notifyDataSetChanged();
    }

    public boolean isHideMtLabel() {
        return hideMtLabel;
    }

    @Override
    public void onBindViewHolder(final CarIconViewHolder holder, int position) {
        if (null != clickListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read when the click happens, so the reported position
                    // follows later moves instead of the position at bind time.
                    clickListener.onItemClick(CarIconAdapter2.this, holder.itemView, holder.getLayoutPosition());
                }
            });
            // The long press fires after a 2000 ms hold; both listeners are attached again on
            // every bind because holders are reused for other positions.
            LongPressUtils.setLongClickListener(new Handler(), holder.itemView, 2000L, new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return clickListener.onItemLongClick(CarIconAdapter2.this, holder.itemView, holder.getLayoutPosition());
                }
            });
        }
        // Only the auto-detect caption and the car name receive the custom typeface; a null
        // typeface leaves the layout's fonts.
        if (null != typeface) {
            holder.autoDetect.setTypeface(typeface);
            holder.carNameEn.setTypeface(typeface);
        }

        // All per-item label and name setup sits inside this check, so when it is false none of
        // the text, labels or selectedItem are set here.
        if (AppUtils.showsAutoDetectItem(context)) {
            if (position == 0) {
                holder.autoDetect.setTextSize(NetworkUtils.getDimension(context, com.renvenix.location.R.dimen.diag_title_textsize));
                holder.llAutoDetect.setVisibility(View.VISIBLE);
                holder.carNameEn.setVisibility(View.GONE);
                holder.diagnosticFor.setVisibility(View.GONE);
                holder.byLaunch.setVisibility(View.GONE);
                // The four labels are only touched when all four views were found in the inflated
                // layout.
                if (holder.heavyTruckLabel != null && holder.newEnergyLabel != null && holder.dieselCarLabel != null && holder.mtLabel != null) {
                    holder.newEnergyLabel.setVisibility(View.GONE);
                    holder.heavyTruckLabel.setVisibility(View.GONE);
                    holder.dieselCarLabel.setVisibility(View.GONE);
                    holder.mtLabel.setVisibility(View.GONE);
                }
            } else {
                if (null != items && position > 0) {
                    // The minus one skips the auto-detect cell: position 1 maps to items[0].
                    selectedItem = items.get(position - 1);
                    if (holder.heavyTruckLabel != null && holder.newEnergyLabel != null && holder.dieselCarLabel != null && holder.mtLabel != null) {
                        // The heavy truck label is shown only for a non-empty heavy truck area,
                        // outside the partner edition. In the heavy duty edition it is shown only
                        // inside DataActivity (its software clear tab).
                        if (selectedItem != null && !StringUtils.isEmpty(selectedItem.getAreaId())
                                && AreaChecker.isHeavyTruck(selectedItem.getAreaId())
                                && !GDApplication.isPartnerEdition()
                                && (!GDApplication.isHeavyDutyEdition() || context instanceof DataActivity)) {
                            holder.heavyTruckLabel.setVisibility(View.VISIBLE);
                        } else {
                            holder.heavyTruckLabel.setVisibility(View.GONE);
                        }
                        // The new energy and diesel labels use isEnglish captured at construction,
                        // so they appear only when the language was not Chinese-other at that
                        // time.
                        if (AreaChecker.isNewEnergy(selectedItem.getSoftPackageId()) && !isEnglish) {
                            holder.newEnergyLabel.setVisibility(View.VISIBLE);
                        } else {
                            holder.newEnergyLabel.setVisibility(View.GONE);
                        }
                        if (!isEnglish && AreaChecker.isDiesel(selectedItem.getSoftPackageId())) {
                            holder.dieselCarLabel.setVisibility(View.VISIBLE);
                        } else {
                            holder.dieselCarLabel.setVisibility(View.GONE);
                        }
                        // A package id such as "MT_X" shows the MT label unless hideMtLabel is
                        // set.
                        if (!StringUtils.isEmpty(selectedItem.getSoftPackageId()) && selectedItem.getSoftPackageId().startsWith("MT_") && !hideMtLabel) {
                            holder.mtLabel.setVisibility(View.VISIBLE);
                        } else {
                            holder.mtLabel.setVisibility(View.GONE);
                        }
                    }

                    holder.llAutoDetect.setVisibility(View.GONE);
                    holder.carNameEn.setVisibility(View.VISIBLE);
                    holder.diagnosticFor.setVisibility(View.VISIBLE);
                    holder.byLaunch.setVisibility(View.VISIBLE);
                    holder.carNameEn.setText(selectedItem.getName().toUpperCase(Locale.getDefault()));
                    String carName = selectedItem.getName().toUpperCase(Locale.getDefault());
                    // Names with a bracket are split onto two lines at the first "(":
                    // "BMW(EUROPE)" gives "BMW" and "(EUROPE)", both shorter than 10 characters,
                    // so the cn_caricon size is used; if either part is 10 or longer the
                    // en_caricon size is used.
                    if (carName.contains("(")) {
                        String namePart = carName.substring(0, carName.indexOf("("));
                        String bracketPart = carName.substring(carName.indexOf("("), carName.length());
                        String twoLineName = namePart + "\r\n" + bracketPart;
                        holder.carNameEn.setText(twoLineName);
                        if (namePart.length() < 10 && bracketPart.length() < 10) {
                            holder.carNameEn.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                                    NetworkUtils.getDimension(context, R.dimen.text_size_cn_caricon));
                        } else {
                            holder.carNameEn.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                                    NetworkUtils.getDimension(context, R.dimen.text_size_en_caricon));
                        }
                    } else if (carName.contains("-") || carName.contains("_")) {
                        if (carName.length() < 10) {
                            holder.carNameEn.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                                    NetworkUtils.getDimension(context, R.dimen.text_size_cn_caricon));
                        } else {
                            holder.carNameEn.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                                    NetworkUtils.getDimension(context, R.dimen.text_size_en_caricon));
                        }
                    } else {
                        if (carName.length() < 10) {
                            holder.carNameEn.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                                    NetworkUtils.getDimension(context, R.dimen.text_size_cn_caricon));
                        } else {
                            holder.carNameEn.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                                    NetworkUtils.getDimension(context, R.dimen.text_size_en_caricon));
                        }
                    }
                }
            }
            // The HD preview image is hidden for every position whenever the auto-detect cell is
            // in use.
            if (AppUtils.showsAutoDetectItem(context)) {
                holder.hdPreview.setVisibility(View.GONE);
            }
        }
        if (AppUtils.hidesBrandCaption(context)) {
            holder.diagnosticFor.setVisibility(View.GONE);
            holder.byLaunch.setVisibility(View.GONE);
        }
        if (AppUtils.isDistributorEdition(context)) {
            holder.byLaunch.setText(R.string.dl_by_diesel_laptops);
        }
        // The computed cell size is applied only on API 18 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (itemLayoutParams != null) {
                holder.carIconContainer.setLayoutParams(itemLayoutParams);
            }
        }
        //置顶标记
        if (selectedItem != null && selectedItem.getTopFlag() != null && selectedItem.getTopFlag() == 1 && (position != 0)) {
            holder.topIcon.setVisibility(View.VISIBLE);
            if (GDApplication.isPartnerEdition() && PreferenceStore.getInstance(context).getInt("theme_type", 18) == 15) {
                holder.topIcon.setBackgroundResource(R.drawable.matco_top_white);
            }
        } else {
            holder.topIcon.setVisibility(View.GONE);
        }
        // Throttle-theme overrides run after the general setup, so their layout params,
        // backgrounds and colours replace what was set above.
        if (AppUtils.isThrottleTheme() && !GDApplication.isScanIconEdition()) {
            holder.mtLabel.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
            holder.mtLabel.setPadding(0, 0, 0, DensityUtils.dpToPx(3));
            holder.byLaunch.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p1.setMargins(DensityUtils.dpToPx(10), 0, 0, 0);
            holder.diagnosticFor.setLayoutParams(p1);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.byLaunch.setPadding(0, 0, DensityUtils.dpToPx(5), DensityUtils.dpToPx(5));
            holder.byLaunch.setLayoutParams(p);
            // The auto-detect icon is looked up on each bind because it is not cached in the
            // holder.
            ImageView ivAutoDetect = (ImageView) holder.llAutoDetect.findViewById(R.id.iv_auto_detect);//自动寻车标
            if (NetworkUtils.isTDpuMatch()) {
                holder.carIconContainer.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
                        R.attr.t_auto_enter));
                if (!AppUtils.isDistributorEdition(context)) {
                    ivAutoDetect.setBackgroundResource(R.drawable.t_auto_icon);
                } else {
                    ivAutoDetect.setBackgroundResource(R.drawable.t_auto_icon_black);
                }
            } else {
                ivAutoDetect.setBackgroundResource(R.drawable.throttle_caricon_scan_new);
            }
            // Drops "HD_" from the shown name, so "HD_VOLVO" becomes "VOLVO"; this replaces any
            // two-line text set earlier. At position 0 the name of the previously bound item is
            // written into the hidden carNameEn.
            if (null != this.selectedItem && this.selectedItem.getName() != null) {
                String carName = selectedItem.getName().toUpperCase(Locale.getDefault());
                carName = carName.replace("HD_", "");
                holder.carNameEn.setText(carName);
            }
            // The auto-detect cell and ordinary cells get different throttle backgrounds, and a
            // T-DPU match gives the auto-detect cell its own background.
            if (AppUtils.showsAutoDetectItem(context) && position == 0) {
                if (NetworkUtils.isTDpuMatch()) {
                    holder.carIconContainer.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
                            R.attr.t_auto_enter));
                } else {
                    holder.carIconContainer.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
                            R.attr.throttle_caricon_bg_new_zero));

                }
            } else {
                holder.carIconContainer.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
                        R.attr.throttle_caricon_bg_new_one));
            }
            //白色主题下的自动寻车项
            if (holder.llAutoDetect.getVisibility() == View.VISIBLE && PreferenceStore.getInstance(context).getInt("theme_type", 18) == 15 && position == 0) {
                if (NetworkUtils.isTDpuMatch()) {
                    ivAutoDetect.setBackgroundResource(R.drawable.t_auto_icon);
                    holder.carIconContainer.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
                            R.attr.t_auto_enter));
                } else {
                    holder.carIconContainer.setBackgroundResource(R.drawable.throttle_caricon_bg_transparent);
                    ivAutoDetect.setBackgroundResource(R.drawable.car_icon_auto_detect_throttle);
                }
            }
            // With hideMtLabel set, ordinary cells get the heavy-duty background unless they have
            // a package id in the standard background edition.
            if (hideMtLabel) {
                boolean isT_DPUMatch = NetworkUtils.isTDpuMatch();
                if (position != 0) {
                    if (isT_DPUMatch) {
                        holder.carNameEn.setTextColor(context.getResources().getColor(R.color.no_car_color));
                    } else {
                        if (selectedItem != null && !StringUtils.isEmpty(selectedItem.getSoftPackageId()) && GDApplication.isStandardBackgroundEdition()) {
                            holder.carIconContainer.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.throttle_caricon_bg_new_one));
                        } else {
                            holder.carIconContainer.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.icon_heavy_duty_bg));
                        }
                        holder.carNameEn.setTextColor(AppUtils.resolveAttrColor(context, R.attr.setting_normal_text_color));
                    }
                    // The "HD_DEMO" package always gets the normal text colour, even after the
                    // T-DPU branch gave it no_car_color.
                    if (selectedItem != null && "HD_DEMO".equals(selectedItem.getSoftPackageId())) {
                        holder.carNameEn.setTextColor(AppUtils.resolveAttrColor(context, R.attr.setting_normal_text_color));
                    }
                } else {
                    if (isT_DPUMatch && position == 0) {
                        if (!AppUtils.isDistributorEdition(context)) {
                            holder.autoDetect.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
                        } else {
                            holder.autoDetect.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
                        }
                    } else {
                        holder.autoDetect.setTextColor(AppUtils.resolveAttrColor(context, R.attr.setting_normal_text_color));
                    }
                }
            } else {
                // Without hideMtLabel, a T-DPU match colours only the auto-detect caption, white
                // or black by edition; otherwise both captions take the theme's normal colour.
                if (NetworkUtils.isTDpuMatch() && position == 0) {
                    if (!AppUtils.isDistributorEdition(context)) {
                        holder.autoDetect.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
                    } else {
                        holder.autoDetect.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.black));
                    }
                } else {
                    holder.autoDetect.setTextColor(AppUtils.resolveAttrColor(context, R.attr.setting_normal_text_color));
                    holder.carNameEn.setTextColor(AppUtils.resolveAttrColor(context, R.attr.setting_normal_text_color));
                }
            }
            if (AppUtils.showsAutoDetectItem(context))
                holder.hdPreview.setVisibility(View.GONE);
        }
        // The scan icon edition is applied last, so its backgrounds, white caption and scan icon
        // override every earlier choice, and it hides both captions on every cell.
        if ( GDApplication.isScanIconEdition()) {
            if (AppUtils.showsAutoDetectItem(context) && position == 0) {
                holder.carIconContainer.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
                        R.attr.throttle_caricon_bg_new_zero));
            } else {
                holder.carIconContainer.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
                        R.attr.throttle_caricon_bg_new_one));
            }
            holder.diagnosticFor.setVisibility(View.GONE);
            holder.byLaunch.setVisibility(View.GONE);
            holder.autoDetect.setTextColor(context.getResources().getColor(com.iwall.cybersdk.R.color.white));
            ((ImageView) holder.llAutoDetect.findViewById(R.id.iv_auto_detect)).setBackgroundResource(R.drawable.astech_caricon_scan_new);
        }
    }

    @Override
    public CarIconViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        // The parent is passed only for layout params; attach is false because the RecyclerView
        // adds the view itself.
        return new CarIconViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.diagnose_car_icon_item, arg0, false));
    }

    /**
     * Caches the views of one cell so binding avoids repeated lookups.
     */
    public static class CarIconViewHolder extends RecyclerView.ViewHolder {

        public TextView diagnosticFor;
        public TextView carNameEn;
        public TextView byLaunch;
        public TextView autoDetect;
        public RelativeLayout carIconContainer;
        public LinearLayout llAutoDetect;
        public ImageView topIcon;
        /**
         * onBindViewHolder null-checks these four labels together before using them.
         */
        public TextView heavyTruckLabel;
        public TextView newEnergyLabel;
        public TextView dieselCarLabel;
        public TextView mtLabel;
        public ImageView hdPreview;

        public CarIconViewHolder(View itemView) {
            super(itemView);
            llAutoDetect = (LinearLayout) itemView.findViewById(R.id.ll_car_icon_auto_detect);
            carNameEn = (TextView) itemView.findViewById(R.id.torque_car_name_en);
            diagnosticFor = (TextView) itemView.findViewById(R.id.diagnostic_for);
            byLaunch = (TextView) itemView.findViewById(R.id.by_launch);
            autoDetect = (TextView) itemView.findViewById(R.id.auto_detect);
            carIconContainer = (RelativeLayout) itemView.findViewById(R.id.caricon);
            topIcon = (ImageView) itemView.findViewById(R.id.isTop);
            heavyTruckLabel = (TextView) itemView.findViewById(R.id.heavy_truck_label);
            newEnergyLabel = (TextView) itemView.findViewById(R.id.new_energy_label);
            dieselCarLabel = (TextView) itemView.findViewById(R.id.diesel_car_label);
            mtLabel = (TextView) itemView.findViewById(R.id.mt_label);
            hdPreview = (ImageView) itemView.findViewById(R.id.hd_preview);

        }
    }

    //设置车系数据及字体
    public void setItemsWithTypeface(List<CarIconInfo> items, Typeface typeface) {
        this.typeface = typeface;
        this.items = items;
        // One extra element at position 0 for the auto detect item
        if (null != this.items) {
            itemCount = this.items.size() + 1;
        } else {
            itemCount = 1;
        }
        notifyDataSetChanged();
    }

    /**
     * Both calls receive the adapter, the cell view and the layout position read at event time.
     */
    public interface CarIconClickListener {
        void onItemClick(CarIconAdapter2 adapter, View view, int position);

        boolean onItemLongClick(CarIconAdapter2 adapter, View view, int position);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * 仅仅保存车系数据源，不刷新
     *
     * @param items
     */
    public void setItemsOnly(List<CarIconInfo> items) {
        this.items = items;
    }

    public void setHideMtLabel(boolean hideMtLabel) {
        this.hideMtLabel = hideMtLabel;
    }

    /**
     * Splits the usable width into equal square-ish cells for 4 to 7 columns, with one spacing on
     * each outer edge and between neighbours.
     */
    public void updateItemLayoutParams(int columns) {

        int scalePaddingLength = 0;
        // Compact devices use a fixed 10 dp spacing instead of the caricon_spacing dimension.
        if (GDApplication.isCompactDevice()) {
            scalePaddingLength = DensityUtils.dpToPx(10);
        } else {
            scalePaddingLength = DensityUtils.dpToPx(NetworkUtils.getDimension(context, R.dimen.caricon_spacing));
        }

        int mWidth = 0;
        // On API 24 and above, a BaseActivity whose window is not at 100% supplies its own window
        // width. Otherwise the screen width is used, and that fallback casts context to Activity,
        // so the context must be one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (context instanceof BaseActivity)){
            if (((BaseActivity)context).getWindowPercent()!=100) {//需要判断是否是split或pip窗口
                mWidth = ((BaseActivity) context).getWindowWidth();
            }
        }
        if (mWidth==0){
            mWidth = DensityUtils.getScreenSize((Activity) context)[0];
        }

        switch (columns) {
            case 4:
                // With a 1080 px width and 10 px spacing: (1080 - 20 - 30) / 4 = 257 px wide, and
                // 257 high or 197 when shrinksIconHeight is set.
                int itemLength = (mWidth - scalePaddingLength * 2 - scalePaddingLength * (4 - 1)) / 4;
                itemLayoutParams = new RelativeLayout.LayoutParams(itemLength,
                        AppUtils.shrinksIconHeight() ? itemLength - 60: itemLength);
                break;

            case 5:
                // For product type 67 on API 24 and above, cells stay square with no extra pixel
                // and no height reduction.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && BaseActivity.productType == 67) {
                    itemLength = (mWidth - scalePaddingLength * 2 - scalePaddingLength * (5 - 1)) / 5;
                    itemLayoutParams = new RelativeLayout.LayoutParams(itemLength,
                            itemLength);
                } else {
                    // The extra pixel widens each cell: 1080 px with 10 px spacing gives (1080 -
                    // 20 - 40) / 5 + 1 = 205. Shrunk heights lose 60 px on wide-screen or pad,
                    // else 120.
                    itemLength = (mWidth - scalePaddingLength * 2 - scalePaddingLength * (5 - 1)) / 5 + 1;
                    itemLayoutParams = new RelativeLayout.LayoutParams(itemLength, AppUtils.shrinksIconHeight() ? itemLength - (GDApplication.isWideScreenEdition() || isPad?60: 120): itemLength);
                }
                break;

            case 6:
                itemLength = (mWidth - scalePaddingLength * 2 - scalePaddingLength * (6 - 1)) / 6;
                itemLayoutParams = new RelativeLayout.LayoutParams(itemLength,
                        AppUtils.shrinksIconHeight() ? itemLength - (isPad ? 30: 60): itemLength);
                break;

            case 7:
                itemLength = (mWidth - scalePaddingLength * 2 - scalePaddingLength * (7 - 1)) / 7;
                itemLayoutParams = new RelativeLayout.LayoutParams(
                        itemLength, AppUtils.shrinksIconHeight() ? itemLength - 30: itemLength);
                break;

            // Other column counts keep the previous itemLayoutParams, which may still be null.
            default:
                break;

        }
    }

    public void setClickListener(CarIconClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
