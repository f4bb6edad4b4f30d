/*
 * Records a two-option answer for each of fourteen vehicle appearance items and hands the result
 * on as JSON. onActivityCreated builds the item titles and a CheckItemAdapter over them. Each
 * row's radio group writes "0" or "1" into the shared AppearanceResult through setStatus, keyed by
 * the row's position. The Next button then adds the license plate and serial number from
 * PreferenceStore plus a fixed type and message, serializes the object with Gson, stores the
 * string in the FcaTokenResult singleton and replaces this screen with ManualInspectionFragment.
 * The order of the title list and the cases in setStatus must stay aligned.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.widget.NoScrollerListView;
import com.google.gson.Gson;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import e.i.t.e.FcaTokenResult;
import e.i.v.a.u.w.AppearanceResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 外观检查
 */
public class AppearanceCheckFragment extends BaseFragment {
    /**
     * These views come from the inflated layout and are assigned in onCreateFragmentView, so they
     * are null until the view has been created.
     */
    public NoScrollerListView listView;
    public Button nextButton;
    /**
     * Accumulates the answers: row listeners write into it and the Next handler completes and
     * serializes it. A new instance is created in every onActivityCreated, so a recreated view
     * starts with an empty result.
     */
    public AppearanceResult result;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appearance_check, null);
        listView = (NoScrollerListView) view.findViewById(R.id.listview);
        nextButton = (Button) view.findViewById(R.id.btn_next);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.appearance_check);

        // Each title's index is the position setStatus switches on. Index 0 reaches
        // setMechanicsStatus and index 13 reaches setIsInterrupted, so adding or reordering
        // entries here needs the same change in setStatus.
        List<String> checkItems = new ArrayList<String>();
        checkItems.add(getString(R.string.mechanicsStatus));
        checkItems.add(getString(R.string.epcdStatus));
        checkItems.add(getString(R.string.burnOilOrSmokeStatus));
        checkItems.add(getString(R.string.cvsStatus));
        checkItems.add(getString(R.string.fscsStatus));
        checkItems.add(getString(R.string.vehiclesInstrumentStatus));
        checkItems.add(getString(R.string.mechanicalFaults));
        checkItems.add(getString(R.string.VIAndESstatus));
        checkItems.add(getString(R.string.liquidLeakageStatus));
        checkItems.add(getString(R.string.hasOBDSystem));
        checkItems.add(getString(R.string.tirePressureStatus));
        checkItems.add(getString(R.string.tireStatus));
        checkItems.add(getString(R.string.accessoryStatus));
        checkItems.add(getString(R.string.isInterrupted));

        CheckItemAdapter adapter = new CheckItemAdapter(mContext, checkItems);
        listView.setAdapter(adapter);

        result = new AppearanceResult();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plate and serial are read when Next is clicked rather than at screen creation,
                // so values saved to the preferences while the screen is open are the ones sent.
                result.setLicensePlate(PreferenceStore.getInstance(mContext).getString("vehicle_license_plate"));
                result.setType(14);
                result.setMessage("uploadAppearanceResult");
                result.setSerial_num(PreferenceStore.getInstance(mContext).getString("serialNo"));
                Gson gson = new Gson();
                // The JSON holds whatever setStatus has written. setStatus never writes to items
                // whose selection the user did not change, so those fields keep the default
                // AppearanceResult gives them.
                String appearanceCheckJson = gson.toJson(result);
                Logger.info("jdoe","appearanceCheckJson="+appearanceCheckJson);
                // replaceFragment receives only a class name here, so the JSON reaches the next
                // step only through this singleton and must be stored before the replacement.
                FcaTokenResult.getInstance().setJson(appearanceCheckJson);
                replaceFragment(ManualInspectionFragment.class.getName());
            }
        });
    }

    /**
     * Adapter over the title list. Each row shows a title and a two-button radio group, and the
     * row's selection is pushed into the outer fragment's result.
     */
    public class CheckItemAdapter extends BaseAdapter {
        public List<String> items = null;

        public Context context;

        public CheckItemAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new view has its subviews looked up once and cached as a
            // ViewHolder tag, and a reused view takes them back from that tag.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.appearance_listitem, null);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.check_title);
                viewHolder.statusGroup = (RadioGroup) convertView.findViewById(R.id.radiogroup);
                viewHolder.optionOne = (RadioButton) convertView.findViewById(R.id.rb1);
                viewHolder.optionTwo = (RadioButton) convertView.findViewById(R.id.rb2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String title = items.get(position);
            viewHolder.titleView.setText(title);
            // The listener is cleared before the row is reset to the first option, so this
            // programmatic check does not call setStatus and overwrite the result. The new
            // listener then captures this row's position, replacing the one left from the view's
            // previous use.
            viewHolder.statusGroup.setOnCheckedChangeListener(null);
            viewHolder.statusGroup.check(R.id.rb1);
            viewHolder.statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The first button records "0" and the second records "1"; any other id is
                    // ignored.
                    switch (checkedId) {
                        case R.id.rb1:
                            setStatus(position, "0");
                            break;
                        case R.id.rb2:
                            setStatus(position, "1");
                            break;
                        default:
                            break;
                    }
                }
            });


            return convertView;
        }

        /**
         * Maps a row index to the matching AppearanceResult setter; for example, position 3 calls
         * setCvsStatus with the given status. Indices outside 0 to 13 match no case and change
         * nothing.
         */
        public final void setStatus(int position,String status) {
            switch (position) {
                case 0:
                    result.setMechanicsStatus(status);
                    break;
                case 1:
                    result.setEpcdStatus(status);
                    break;
                case 2:
                    result.setBurnOilOrSmokeStatus(status);
                    break;
                case 3:
                    result.setCvsStatus(status);
                    break;
                case 4:
                    result.setFscsStatus(status);
                    break;
                case 5:
                    result.setVehiclesInstrumentStatus(status);
                    break;
                case 6:
                    result.setMechanicalFaults(status);
                    break;
                case 7:
                    result.setVIAndESstatus(status);
                    break;
                case 8:
                    result.setLiquidLeakageStatus(status);
                    break;
                case 9:
                    result.setHasOBDSystem(status);
                    break;
                case 10:
                    result.setTirePressureStatus(status);
                    break;
                case 11:
                    result.setTireStatus(status);
                    break;
                case 12:
                    result.setAccessoryStatus(status);
                    break;
                case 13:
                    result.setIsInterrupted(status);
                    break;
            }

        }

        /**
         * Caches a row's subviews so that recycled rows skip the findViewById lookups.
         */
        public final class ViewHolder {
            public TextView titleView;
            public RadioGroup statusGroup;
            public RadioButton optionOne;
            public RadioButton optionTwo;
        }
    }
}
