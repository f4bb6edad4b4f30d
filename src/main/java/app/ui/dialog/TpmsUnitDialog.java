/*
 * Lets the user pick a TPMS display category and a unit for it with two spinners, then reports
 * both selected positions to the caller. The three constructors differ only in which listener type
 * they keep, so each instance has exactly one non-null callback. Each stores the starting indices,
 * sets up the buttons, optionally sizes the window and calls setupSpinners. Picking a category in
 * the first spinner refills the second through refreshUnitList, and Confirm passes both positions
 * on before dismissing.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.diagnose.fragment.TpmsFunctionDYHDFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.TpmsFunctionFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.TpmsFunctionSixTireFragment;

import java.util.ArrayList;

public class TpmsUnitDialog extends BaseDialog {
    public Context context;
    public View contentView = null;
    public Spinner titleSpinner;
    public Spinner unitSpinner;
    public ArrayList<String> modeList;
    public ArrayList<String> idFormatList;
    public ArrayList<String> temperatureUnits;
    public ArrayList<String> pressureUnits;
    public TpmsFunctionFragment.TireSelectListener fragmentCallback = null;
    public TpmsFunctionSixTireFragment.ItemChangeListener sixTireCallback = null;
    public TpmsFunctionDYHDFragment.OnSelectListener dyhdCallback = null;

    /**
     * Starting positions from the caller: the category, then the preselected unit for each
     * category. They are reapplied every time the spinners are rebuilt and are never updated from
     * the user's choices.
     */
    public int modeIndex = 0;
    public int idHexIndex = 0;
    public int idDecIndex = 0;
    public int temperatureIndex = 0;
    public int pressureIndex = 0;

    /**
     * Read from a boolean resource. When true, the window is sized by percentage in the
     * constructor and again on each configuration change.
     */
    public boolean resetSizeEnabled = false;

    /**
     * The title and the inflated contentView are set up before setupSpinners, which looks up the
     * spinners inside contentView.
     */
    public TpmsUnitDialog(Context context, int mode, int idHex, int idDec, int temperature, int pressure, TpmsFunctionFragment.TireSelectListener listener) {
        super(context);
        this.context = context;
        this.modeIndex = mode;
        this.idHexIndex = idHex;
        this.idDecIndex = idDec;
        this.temperatureIndex = temperature;
        this.pressureIndex = pressure;
        this.fragmentCallback = listener;
        setTitle(R.string.tpms_switch_unit);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_tpms_switch_unit, null);
        getFirstButton().setVisibility(View.VISIBLE);
        getSecondButton().setVisibility(View.VISIBLE);
        getSecondButton().setText(R.string.common_cancel);
        getFirstButton().setText(R.string.common_confirm);
        applyButtonTheme(2);
        resetSizeEnabled = this.context.getResources().getBoolean(R.bool.is_reset_tpms_dialog_size);
        if (resetSizeEnabled) {
            applyPercentSize();
        }
        setupSpinners();
    }

    public TpmsUnitDialog(Context context, int mode, int idHex, int idDec, int temperature, int pressure, TpmsFunctionSixTireFragment.ItemChangeListener listener) {
        super(context);
        this.context = context;
        this.modeIndex = mode;
        this.idHexIndex = idHex;
        this.idDecIndex = idDec;
        this.temperatureIndex = temperature;
        this.pressureIndex = pressure;
        this.sixTireCallback = listener;
        setTitle(R.string.tpms_switch_unit);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_tpms_switch_unit, null);
        getFirstButton().setVisibility(View.VISIBLE);
        getSecondButton().setVisibility(View.VISIBLE);
        getSecondButton().setText(R.string.common_cancel);
        getFirstButton().setText(R.string.common_confirm);
        applyButtonTheme(2);
        resetSizeEnabled = this.context.getResources().getBoolean(R.bool.is_reset_tpms_dialog_size);
        if (resetSizeEnabled) {
            applyPercentSize();
        }
        setupSpinners();
    }

    public TpmsUnitDialog(Context context, int mode, int idHex, int idDec, int temperature, int pressure, TpmsFunctionDYHDFragment.OnSelectListener listener) {
        super(context);
        this.context = context;
        this.modeIndex = mode;
        this.idHexIndex = idHex;
        this.idDecIndex = idDec;
        this.temperatureIndex = temperature;
        this.pressureIndex = pressure;
        this.dyhdCallback = listener;
        setTitle(R.string.tpms_switch_unit);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_tpms_switch_unit, null);
        getFirstButton().setVisibility(View.VISIBLE);
        getSecondButton().setVisibility(View.VISIBLE);
        getSecondButton().setText(R.string.common_cancel);
        getFirstButton().setText(R.string.common_confirm);
        applyButtonTheme(2);
        resetSizeEnabled = this.context.getResources().getBoolean(R.bool.is_reset_tpms_dialog_size);
        if (resetSizeEnabled) {
            applyPercentSize();
        }
        setupSpinners();
    }

    /**
     * 调整对话框大小
     */
    @Override
    public void applyPercentSize() {
        // The width is the screen width times the float in dialog_width_percent, e.g. 1200 px
        // times 0.8 gives 960 px. The height wraps the content and the window is centred.
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        TypedValue outValue = new TypedValue();
        getContext().getResources().getValue(R.dimen.dialog_width_percent, outValue, true);
        params.width = (int) (width * outValue.getFloat());
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * Each list is built once and reused, so rebuilding the spinners on a configuration change
     * keeps the same items. The order of modeList must match the positions handled in
     * refreshUnitList and reported to the callbacks.
     */
    public final void buildLists() {
        if (modeList == null) {
            modeList = new ArrayList<>();
            modeList.add(context.getString(R.string.tpms_active_id));
            modeList.add(context.getString(R.string.tpms_obd_read));
            modeList.add(context.getString(R.string.tpms_temperature));
            modeList.add(context.getString(R.string.tpms_pressure));
        }
        if (idFormatList == null) {
            idFormatList = new ArrayList<>();
            idFormatList.add(context.getString(R.string.tpms_id_hex));
            idFormatList.add(context.getString(R.string.tpms_id_dec));
        }
        if (pressureUnits == null) {
            pressureUnits = new ArrayList<>();
            pressureUnits.add("kPa");
            pressureUnits.add("Psi"); // 磅
            pressureUnits.add("Bar");
        }
        if (temperatureUnits == null) {
            temperatureUnits = new ArrayList<>();
            // Two temperature unit symbols, in the order that temperatureIndex and the reported
            // unit position refer to.
            temperatureUnits.add("\u2103");
            temperatureUnits.add("\u2109");
        }
    }


    /**
     * 返回对话框的view 设置自定义view用此接口
     */
    @Override
    public View createCustomView() {
        return contentView;
    }

    public final void setupSpinners() {
        buildLists();
        titleSpinner = (Spinner) contentView.findViewById(R.id.switch_unit_title);
        unitSpinner = (Spinner) contentView.findViewById(R.id.switch_unit);
        // The category spinner gets the mode list and the caller's modeIndex. The unit spinner is
        // filled only through the listener below, which a Spinner also calls for its initial
        // selection once it is laid out.
        ArrayAdapter modeAdapter = new ArrayAdapter(context, R.layout.layout_report_spinner_checked_view, modeList);
        titleSpinner.setAdapter(modeAdapter);
        titleSpinner.setSelection(modeIndex);
        modeAdapter.setDropDownViewResource(R.layout.simple_spinner_tpms_item);
        titleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                refreshUnitList(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Positions 0 and 1 both show the ID format list, but 0 preselects idHexIndex and 1 preselects
     * idDecIndex. Position 2 shows temperature units and 3 shows pressure units, and any other
     * position leaves the unit spinner as it was. For example, position 3 with pressureIndex 1
     * shows kPa, Psi, Bar with Psi selected.
     */
    public final void refreshUnitList(int position) {
        ArrayList<String> list = null;
        int index = 0;
        switch (position) {
            case 0:
                list = idFormatList;
                index = idHexIndex;
                break;
            case 1:
                list = idFormatList;
                index = idDecIndex;
                break;
            case 2:
                list = temperatureUnits;
                index = temperatureIndex;
                break;
            case 3:
                list = pressureUnits;
                index = pressureIndex;
                break;
        }
        if (list != null) {
            populateSpinner(list, index);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public final void populateSpinner(ArrayList<String> list, int index) {
        // A new adapter replaces the old one on every category change, so the unit selection
        // resets to the stored index instead of keeping the user's last pick.
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.layout_report_spinner_checked_view, list);
        unitSpinner.setAdapter(adapter);
        unitSpinner.setSelection(index);
        adapter.setDropDownViewResource(R.layout.simple_spinner_tpms_item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                // Positions are reported, not strings: title is the category index and unit is the
                // index within that category's list. Every non-null callback is invoked, and there
                // is one per instance.
                int title = titleSpinner.getSelectedItemPosition();
                int unit = unitSpinner.getSelectedItemPosition();
                if (fragmentCallback != null) {
                    fragmentCallback.onTireSelected(title, unit);
                }
                if (sixTireCallback != null) {
                    sixTireCallback.onItemSelected(title, unit);
                }
                if (dyhdCallback != null) {
                    dyhdCallback.onSelect(title, unit);
                }
                dismiss();
                break;
            case R.id.button2:
                dismiss();
                break;
        }
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
        // Does nothing unless resetSizeEnabled. When it runs, the spinners are rebuilt from the
        // stored indices, so any unconfirmed changes the user made are discarded.
        if (resetSizeEnabled) {
            applyPercentSize();
            setupSpinners();
        }
    }
}
