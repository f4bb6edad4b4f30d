/*
 * Presents an OBD pin selection screen where pins are picked through four popup spinners instead
 * of by tapping pins: K for a single pin, CH and CL for a paired pin and its partner, and R for
 * the resistance option. bindSelectBean fills the K, CH and CL option lists from the bean's pin
 * data on the UI thread. Each spinner tap opens a PopupListWindow, and the choice goes to a
 * per-spinner listener that updates the shared pinItems selection. The spinner texts hold the
 * chosen state, so the start button reads them back, turns the numeric ones into pin numbers and
 * passes them with the resistance flag to startDiagnose.
 */
package app.diagnose.obdpin;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicPinData;
import com.renvenix.diagnosemodule.bean.BasicSelectPINBean;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import app.ui.dialog.PopupListWindow;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;

import java.util.ArrayList;

public class ExPinSelectFragment extends BasePinSelectFragment implements View.OnClickListener {
    /**
     * Shared instance handed out by getInstance; onDestroy clears it, so the next getInstance call
     * builds a fresh fragment.
     */
    public static ExPinSelectFragment instance;
    public TextView spinnerK;
    public TextView spinnerCh;
    public TextView spinnerCl;
    public TextView spinnerR;
    public PopupListWindow popupWindow;
    /**
     * Popup choices for each spinner. The K, CH and CL lists are rebuilt by every bindSelectBean,
     * while R keeps the fixed open/close pair added in the constructor.
     */
    public ArrayList<String> optionsK = new ArrayList<>();
    public ArrayList<String> optionsCh = new ArrayList<>();
    public ArrayList<String> optionsCl = new ArrayList<>();
    public ArrayList<String> optionsR = new ArrayList<>();
    /**
     * Text shown when a spinner has no pin. It is compared by equals against spinner text
     * throughout, so a spinner showing it counts as empty, and every other K, CH or CL text must
     * parse as a pin number.
     */
    public final String unselectedTip = GDApplication.getAppContext().getString(R.string.unselected_tip);
    public final String selectOpen = GDApplication.getAppContext().getString(R.string.select_open);
    public final String selectClose = GDApplication.getAppContext().getString(R.string.select_close);

    public ExPinSelectFragment() {
        // This order makes open the first popup entry and close the second.
        optionsR.add(selectOpen);
        optionsR.add(selectClose);
    }

    public static ExPinSelectFragment getInstance() {
        if (instance == null) {
            instance = new ExPinSelectFragment();
        }
        return instance;
    }

    @Override
    public void initView() {
        rootView = activity.getLayoutInflater().inflate(R.layout.fragment_obd_pin_select_scan_ex, null);
        // 主题背景
        if (GDApplication.hasThemedBackground() || GDApplication.hasCustomBackground()) {
        } else {
            // Without a themed or custom background the root gets a plain grey fill; otherwise the
            // background is left as it is.
            rootView.findViewById(R.id.obd_pin_root_view).setBackgroundColor(context.getResources().getColor(R.color.grey_300));
        }

        // containerView is assigned ahead of super.initView; moving it after the call would leave
        // it unset while the inherited setup runs.
        containerView = (LinearLayout) rootView.findViewById(R.id.view_container);
        super.initView();

        spinnerK = (TextView) rootView.findViewById(R.id.tv_spinner_k);
        spinnerCh = (TextView) rootView.findViewById(R.id.tv_spinner_ch);
        spinnerCl = (TextView) rootView.findViewById(R.id.tv_spinner_cl);
        spinnerR = (TextView) rootView.findViewById(R.id.tv_spinner_r);

        // The pin spinners start empty and R starts at close, so start reads resistance as false
        // until R is set to open.
        spinnerK.setText(unselectedTip);
        spinnerCh.setText(unselectedTip);
        spinnerCl.setText(unselectedTip);
        spinnerR.setText(selectClose);

        spinnerK.setOnClickListener(this);
        spinnerCh.setOnClickListener(this);
        spinnerCl.setOnClickListener(this);
        spinnerR.setOnClickListener(this);

        pinInfoText = ((TextView) rootView.findViewById(R.id.tv_pin_info));
        // 支持滚动
        pinInfoText.setMovementMethod(ScrollingMovementMethod.getInstance());

        startDiagnoseButton = (Button) rootView.findViewById(R.id.btn_start_diagnose);
        startDiagnoseButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        startDiagnoseButton.setOnClickListener(this);

        // A bean bound before the views existed is applied now, so the spinners and pins reflect
        // it once the layout is ready.
        if (pinSelectBean != null) {
            bindSelectBean(pinSelectBean);
        }
    }

    @Override
    public void onClick(View v) {
        // Each spinner case only picks the anchor, its options and a listener, and the popup opens
        // once after the switch. The start button case leaves all three null, so it opens no
        // popup.
        TextView spinner = null;
        ArrayList<String> options = null;
        SpinnerItemListener listener = null;
        switch (v.getId()) {
            case R.id.tv_spinner_k:
                spinner = spinnerK;
                options = optionsK;
                listener = new SpinnerItemListener() {
                    @Override
                    public void onItemSelected(String item) {
                        spinnerK.setText(item);
                        // Choosing the tip clears every single pin. Choosing a number, e.g. 7,
                        // selects pin 7 and deselects every other single pin, so at most one K pin
                        // stays selected.
                        if (unselectedTip.equals(item)) {
                            for (int i : pinItems.keySet()) {
                                PinItem t = pinItems.get(i);
                                if (t.isSingle()) {
                                    t.deselect();
                                }
                            }
                        } else {
                            pinItems.get(Integer.valueOf(item)).select();
                            for (int i : pinItems.keySet()) {
                                PinItem tag = pinItems.get(i);
                                if (tag.isSingle() && i != Integer.valueOf(item)) {
                                    tag.deselect();
                                }
                            }
                        }
                    }
                };
                break;
            case R.id.tv_spinner_ch:
                spinner = spinnerCh;
                options = optionsCh;
                listener = new SpinnerItemListener() {
                    @Override
                    public void onItemSelected(String item) {
                        // CH and CL share selectOption with their roles swapped, so each one keeps
                        // the other in step.
                        selectOption(spinnerCh, spinnerCl, item);
                    }
                };
                break;
            case R.id.tv_spinner_cl:
                spinner = spinnerCl;
                options = optionsCl;
                listener = new SpinnerItemListener() {
                    @Override
                    public void onItemSelected(String item) {
                        selectOption(spinnerCl, spinnerCh, item);
                    }
                };
                break;
            case R.id.tv_spinner_r:
                spinner = spinnerR;
                options = optionsR;
                listener = new SpinnerItemListener() {
                    @Override
                    public void onItemSelected(String item) {
                        spinnerR.setText(item);
                    }
                };
                break;
            case R.id.btn_start_diagnose:
                // Pins are gathered in K, CH, CL order, and any spinner showing the tip is
                // skipped. For example, K 7, CH 6, CL 14 with R on open gives [7, 6, 14] and
                // resistance true. An all-empty selection is still passed on as an empty list.
                ArrayList<Integer> selectedPins = new ArrayList<>();
                String sK = spinnerK.getText().toString();
                if (!unselectedTip.equals(sK)) {
                    selectedPins.add(Integer.valueOf(sK));
                }
                String sCh = spinnerCh.getText().toString();
                if (!unselectedTip.equals(sCh)) {
                    selectedPins.add(Integer.valueOf(sCh));
                }
                String sCL = spinnerCl.getText().toString();
                if (!unselectedTip.equals(sCL)) {
                    selectedPins.add(Integer.valueOf(sCL));
                }
                boolean isResistance = false;
                if (selectOpen.equals(spinnerR.getText().toString())) {
                    isResistance = true;
                }
                startDiagnose(selectedPins, isResistance);
                break;
            default:
                break;
        }
        // Only the three spinner cases reach here with all three values set.
        if (spinner != null && options != null && listener != null) {
            showSpinnerPopup(spinner, options, listener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void bindSelectBean(final BasicSelectPINBean bean) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because it rewrites views. The option lists are emptied
                // first, so pins from a previous bean never linger in the popups.
                optionsK.clear();
                optionsCh.clear();
                optionsCl.clear();
                pinSelectBean = bean;
                String title = bean.getTitle();
                String message = bean.getContext();
                if (activity instanceof DiagnoseActivity) {
                    ((DiagnoseActivity) activity).setDiagnoseTitle(title);
                }
                resistanceEnabled = bean.isEndableResistance();
                // With resistance disabled, the R spinner loses its click listener, is forced back
                // to close and greyed out, so start always reads resistance as false.
                spinnerR.setOnClickListener(resistanceEnabled ? ExPinSelectFragment.this : null);
                if (!resistanceEnabled) {
                    spinnerR.setText(selectClose);
                }
                spinnerR.setTextColor(activity.getResources().getColor(resistanceEnabled ? com.iwall.cybersdk.R.color.black : R.color.grey_300));
                pinInfoText.setText(message);
                ArrayList<BasicPinData> arrPinData = bean.getArrPinData();
                // The inherited selection list and count are reset for the new bean.
                selectedPins.clear();
                selectedCount = 0;
                if (arrPinData != null) {
                    for (BasicPinData pinData : arrPinData) {
                        // Only pin numbers 1 to 16 are applied, because pinItems is looked up by
                        // these numbers; any other number is logged and skipped.
                        if (pinData.getSnPin() <= 16 && pinData.getSnPin() >= 1) {
                            PinItem tag = pinItems.get(pinData.getSnPin());
                            tag.setTypePin(pinData.getTypePin());
                            tag.setEnable(pinData.isEnable());
                            tag.setPairSn(pinData.getPairSn());
                            tag.setLineType(pinData.getLineType());
                            tag.refresh();
                            tag.getMessageView().setText(pinData.getShowMessage());
                            // Pin views get no click listener here, so pins can be chosen only
                            // through the spinners.
                            tag.setClickListener(null);
                            // Single pins become K choices and paired pins become choices for both
                            // CH and CL; a pin that is neither goes into no list.
                            if (tag.isSingle()) {
                                optionsK.add(tag.getSn() + "");
                            } else if (tag.isPair()) {
                                optionsCl.add(tag.getSn() + "");
                                optionsCh.add(tag.getSn() + "");
                            }
                        } else {
                            Logger.error("PinSelect", "~~`引脚:" + pinData.getSnPin() + " 超出范围");
                        }
                    }
                }
                // The tip is appended last, so it is always the final entry of each popup and lets
                // the user clear a spinner.
                optionsK.add(unselectedTip);
                optionsCl.add(unselectedTip);
                optionsCh.add(unselectedTip);
            }
        });
    }

    /**
     * Handles a CH or CL choice, where one is the spinner chosen in and other is its partner.
     * Picking the number the partner already shows is refused with a toast. Picking the tip clears
     * both spinners and deselects every non-single pin. Picking a number selects that pin and, if
     * the partner is empty, fills the partner with the pin's pairSn and selects that pin too. For
     * example, CH 6 with pairSn 14 sets CL to 14.
     */
    public final void selectOption(TextView one, TextView other, String item) {
        if (!unselectedTip.equals(item) && other.getText().toString().equals(item)) {
            ToastUtils.showToast(context, R.string.can_select_tip);
            return;
        } else {
            one.setText(item);
            if (unselectedTip.equals(item)) {
                other.setText(unselectedTip);
                for (int i : pinItems.keySet()) {
                    PinItem cl = pinItems.get(i);
                    if (!cl.isSingle()) {
                        cl.deselect();
                    }
                }
            } else {
                PinItem pair = pinItems.get(Integer.valueOf(item));
                pair.select();
                if (unselectedTip.equals(other.getText().toString())) {
                    PinItem cl = pinItems.get(pair.getPairSn());
                    other.setText(cl.getSn() + "");
                    cl.select();
                }
                // CH和CL状态更新
                for (int i : pinItems.keySet()) {
                    // The spinner texts are re-read inside the loop, and every non-single pin
                    // other than the two shown is deselected, so a pair from an earlier choice
                    // does not stay selected.
                    PinItem tag = pinItems.get(i);
                    String ch = spinnerCh.getText().toString();
                    String cl = spinnerCl.getText().toString();
                    if ((i + "").equals(ch) || (i + "").equals(cl)) {
                    } else if (!tag.isSingle()) {
                        tag.deselect();
                    }
                }
            }
        }
    }

    /**
     * 控件弹起数据选择
     */
    public final void showSpinnerPopup(final TextView anchor, final ArrayList<String> options, final SpinnerItemListener listener) {
        // A new popup is built each time a spinner opens and is kept in popupWindow, sized to the
        // anchor's width.
        popupWindow = new PopupListWindow(context);
        popupWindow.setPopupWidth(anchor.getWidth());
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView,
                                    View view, int position, long id) {
                try {
                    // position indexes straight into the options list given for this anchor.
                    // Exceptions from the listener are caught and printed, so they do not escape
                    // the item click.
                    if (position >= 0 && listener != null) {
                        listener.onItemSelected(options.get(position));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        popupWindow.showList(anchor, options, 0, true, 0);
    }

    /**
     * Callback that receives the chosen text: a pin number as text, or one of the fixed tip and
     * open/close strings.
     */
    public interface SpinnerItemListener {
        void onItemSelected(String item);
    }
}
