/*
 * Shows a diagnosis in three tabs (basic values with lamp states, readiness entries and fault
 * codes) and keeps them updated from the diagnose session. onAttach takes the DiagnoseInfo and
 * LampStatus from the arguments. initViews fills the views, builds both list adapters, registers
 * the fragment as the session's data listener and sends the first "82" command. Each
 * onDiagnoseInfoUpdated call refreshes the screen while the fragment is resumed and then sends the
 * next command, so requests and replies form a continuous cycle. The first bottom button only sets
 * pendingRefresh, which switches the payload of the next command and closes the progress dialog.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.diagnose.fragment.BaseDiagnoseFragment;

import app.caricon.FaultCodeAdapter;
import app.caricon.ReadinessAdapter;
import e.i.v.f.v.h.DiagnoseInfo;
import e.i.v.f.v.h.LampStatus;
import app.ui.dialog.DialogUtils;

@SuppressLint("HandlerLeak")
public class AustraDeatilFragment extends BaseDiagnoseFragment {
    public static final String TAG = AustraDeatilFragment.class.getSimpleName();
    public Context context;

    public TextView baseTab;
    public TextView readinessTab;
    public TextView faultCodeTab;
    public LinearLayout basicLayout;
    public LinearLayout readinessLayout;
    public LinearLayout faultCodeLayout;

    public TextView vinView;//VIN码
    public TextView protocolView;//协议
    public TextView speedView;//速度
    public TextView stateView;

    public TextView ignitionActualView;
    public TextView ignitionReadView;
    public TextView stillActualView;
    public TextView stillReadView;
    public LinearLayout lampStatusLayout;

    public ListView readinessList;
    public ListView faultCodeList;

    public ReadinessAdapter readinessAdapter;
    public FaultCodeAdapter faultCodeAdapter;

    public DiagnoseInfo diagnoseInfo;
    public LampStatus lampStatus;
    /**
     * Set by the first bottom button, then read and cleared in the next onDiagnoseInfoUpdated,
     * which sends the variant ending in 0x01 instead of 0x02.
     */
    public boolean pendingRefresh = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Arguments set through setArguments take priority and getBundle is the fallback. With
        // neither, both fields stay null and initViews leaves the data views empty.
        Bundle args = getArguments();
        if (args == null) {
            args = getBundle();
        }

        if (args != null) {
            diagnoseInfo = (DiagnoseInfo) args.getSerializable("diagnoseInfo");
            lampStatus = (LampStatus) args.getSerializable("lampStatus");
        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_austria_diagnose, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        setTitle(R.string.str_obd_diagnostic);
        initViews();
    }

    /**
     * Views are looked up through the host activity rather than the fragment's own view, so this
     * must run once the fragment's layout is in the activity's hierarchy, as it is by
     * onActivityCreated.
     */
    public final void initViews() {
        Activity activity = getActivity();
        baseTab = (TextView) activity.findViewById(R.id.dg_base);
        baseTab.setOnClickListener(tabClickListener);
        // The basic tab starts highlighted; the other two tabs keep the background the layout
        // gives them until a tab is clicked.
        baseTab.setBackgroundColor(getActivity().getResources().getColor(R.color.select_text_color));

        readinessTab = (TextView) activity.findViewById(R.id.dg_readness);
        readinessTab.setOnClickListener(tabClickListener);

        faultCodeTab = (TextView) activity.findViewById(R.id.dg_faultcode);
        faultCodeTab.setOnClickListener(tabClickListener);

        basicLayout = (LinearLayout) activity.findViewById(R.id.layout_basic_value);
        readinessLayout = (LinearLayout) activity.findViewById(R.id.layout_readness);
        faultCodeLayout = (LinearLayout) activity.findViewById(R.id.layout_fault_code);

        readinessList = (ListView) activity.findViewById(R.id.lv_readness);
        faultCodeList = (ListView) activity.findViewById(R.id.lv_fault_code);

        initBottomView(new String[]{}, R.string.str_report);

        // Without data, an empty DiagnoseInfo is stored and the method returns before the
        // summaries, adapters, listener registration and first command, so no updates are
        // requested from here.
        if (diagnoseInfo == null) {
            diagnoseInfo = new DiagnoseInfo();
            return;
        } else {
            vinView = (TextView) activity.findViewById(R.id.dg_base_vin_value);
            vinView.setText(diagnoseInfo.getVin());
            protocolView = (TextView) activity.findViewById(R.id.dg_base_veh_value);
            protocolView.setText(diagnoseInfo.getProtocalType());
            speedView = (TextView) activity.findViewById(R.id.dg_base_speed_value);
            speedView.setText(diagnoseInfo.getSpeed());
            stateView = (TextView) activity.findViewById(R.id.dg_base_state_value);

            lampStatusLayout = (LinearLayout) activity.findViewById(R.id.lamp_status);
            // The lamp rows are hidden when no LampStatus was passed. For each of the four
            // readings, 0 shows the off text and any other value shows the on text, so 1 and 2
            // both read as on.
            if (lampStatus == null) {
                lampStatusLayout.setVisibility(View.GONE);
            } else {
                lampStatusLayout.setVisibility(View.VISIBLE);
                ignitionActualView = (TextView) activity.findViewById(R.id.engine_on_actual_mil);
                ignitionActualView.setText(lampStatus.getIgnitionActualStatus() == 0 ? getString(R.string
                        .lamp_off) : getString(R.string.lamp_on));
                ignitionReadView = (TextView) activity.findViewById(R.id.engin_on_mil_value);
                ignitionReadView.setText(lampStatus.getIgnitionReadStatus() == 0 ? getString(R.string.lamp_off) : getString(R.string.lamp_on));
                stillActualView = (TextView) activity.findViewById(R.id.engine_close_actual_mil);
                stillActualView.setText(lampStatus.getStillActualStatus() == 0 ? getString(R.string.lamp_off) : getString(R.string.lamp_on));
                stillReadView = (TextView) activity.findViewById(R.id.engine_close_mil_value);
                stillReadView.setText(lampStatus.getStillReadStatus() == 0 ? getString(R.string.lamp_off) : getString(R.string.lamp_on));
            }
        }
        // Summaries, adapters and listener registration all happen before the first command, so a
        // reply handled by onDiagnoseInfoUpdated finds speedView and both adapters already set.
        updateSummary();
        readinessAdapter = new ReadinessAdapter(context);
        readinessAdapter.setData(diagnoseInfo.getAbbreviationList());
        readinessList.setAdapter(readinessAdapter);
        faultCodeAdapter = new FaultCodeAdapter(context);
        faultCodeAdapter.setData(diagnoseInfo.getFaultCodeInfoList());
        faultCodeList.setAdapter(faultCodeAdapter);
        getDiagnoseSession().setDataListener(this);
        // Starts the request cycle; later commands are sent from onDiagnoseInfoUpdated. This
        // payload ends in 0x02, the same as the normal cycle; the 0x01 ending is sent only after a
        // refresh request.
        getDiagnoseSession().sendCommand("82",new byte[]{0x00,0x00,0x01,0x02});
    }

    /**
     * Shows the chosen tab's layout, hides the other two and highlights the chosen tab. The basic
     * and readiness cases break to the shared step below, which whitens the fault-code tab. The
     * fault-code case highlights that tab and returns so the step is skipped. Unknown ids return
     * with nothing changed.
     */
    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Resources resources = getActivity().getResources();
            switch (v.getId()) {
                case R.id.dg_base:
                    basicLayout.setVisibility(View.VISIBLE);
                    readinessLayout.setVisibility(View.GONE);
                    faultCodeLayout.setVisibility(View.GONE);
                    baseTab.setBackgroundColor(resources.getColor(R.color.select_text_color));
                    readinessTab.setBackgroundColor(Color.WHITE);
                    break;
                case R.id.dg_readness:
                    basicLayout.setVisibility(View.GONE);
                    readinessLayout.setVisibility(View.VISIBLE);
                    faultCodeLayout.setVisibility(View.GONE);
                    baseTab.setBackgroundColor(Color.WHITE);
                    readinessTab.setBackgroundColor(resources.getColor(R.color.select_text_color));
                    break;
                case R.id.dg_faultcode:
                    basicLayout.setVisibility(View.GONE);
                    readinessLayout.setVisibility(View.GONE);
                    faultCodeLayout.setVisibility(View.VISIBLE);
                    baseTab.setBackgroundColor(Color.WHITE);
                    readinessTab.setBackgroundColor(Color.WHITE);
                    faultCodeTab.setBackgroundColor(resources.getColor(R.color.select_text_color));
                    return;
                default:
                    return;
            }
            faultCodeTab.setBackgroundColor(Color.WHITE);
        }
    };

    /**
     * Writes the list sizes into the tab captions. For example, three readiness entries and no
     * fault codes give the readiness label followed by "(3)" and the fault-code label followed by
     * "(0)". Both lists are dereferenced, so neither may be null.
     */
    public final void updateSummary() {
        TextView readnessTab = (TextView) getActivity().findViewById(R.id.dg_readmess_sum);
        readnessTab.setText(context.getResources().getString(R.string.str_im_readness) + "("
                + diagnoseInfo.getAbbreviationList().size() + ")");
        TextView faultTab = (TextView) getActivity().findViewById(R.id.dg_faultcode_sum);
        faultTab.setText(context.getResources().getString(R.string.str_falut_code) + "("
                + diagnoseInfo.getFaultCodeInfoList().size() + ")");

    }

    public boolean hasPrintInfo() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and handed to the session's navigateBack with 0; the default key
        // handling is not reached.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getDiagnoseSession().navigateBack(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True between onResume and onPause. Updates that arrive while paused leave the old data on
     * screen but still continue the command cycle.
     */
    public boolean resumed;

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onDiagnoseInfoUpdated(DiagnoseInfo updatedInfo) {
        // The null check and the resumed flag guard only the view updates. A command is sent below
        // in every case, so the cycle keeps running while the fragment is paused.
        if (updatedInfo != null && resumed) {
            diagnoseInfo = updatedInfo;
            speedView.setText(updatedInfo.getSpeed());
            updateSummary();
            faultCodeAdapter.setData(diagnoseInfo.getFaultCodeInfoList());
            faultCodeAdapter.notifyDataSetChanged();

            readinessAdapter.setData(diagnoseInfo.getAbbreviationList());
            readinessAdapter.notifyDataSetChanged();
        }
        // A pending refresh is answered once: the progress dialog is closed, the flag is cleared
        // and the 0x01 variant is sent. Later updates go back to the 0x02 variant.
        if (pendingRefresh) {
            DialogUtils.dismissProgressDialog(context);
            pendingRefresh = false;
            getDiagnoseSession().sendCommand("82",new byte[]{0x00,0x00,0x01,0x01});
        }else {
            getDiagnoseSession().sendCommand("82",new byte[]{0x00,0x00,0x01,0x02});
        }
    }

    @Override
    public void rightBottomClickEvent(int position, View view) {
        super.rightBottomClickEvent(position, view);
        switch (position) {
            case 0:
                pendingRefresh = true;
                break;
            default:
                break;
        }
    }
}
