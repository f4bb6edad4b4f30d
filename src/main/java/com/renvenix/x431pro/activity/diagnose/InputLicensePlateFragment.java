/*
 * Collects a license plate number through an on-screen keyboard view, saves it with an examination
 * choice in PreferenceStore, and then replaces itself with one of two inspection fragments.
 * onCreateFragmentView binds the views, connects KeyboardHelper2 to the edit text and keyboard
 * view, and gets the InputMethodManager. onActivityCreated runs later and attaches the listeners,
 * so those fields must already be set. The radio group writes "examination" as 0 or 1. The next
 * button needs non-empty text, saves "vehicle_license_plate", and then reads "appearance_switch"
 * to choose the next fragment.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LcEditText;
import android.widget.RadioGroup;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.pro.activity.keyboard.KeyboardHelper2;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;

/**
 * 输入车牌页面
 */
public class InputLicensePlateFragment extends BaseFragment {
	public Button nextButton;
	public LcEditText plateInput;
	public RadioGroup checkGroup;
	public InputMethodManager inputMethodManager;
	public KeyboardHelper2 keyboardHelper;

	@Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.input_license_plate, null);
		checkGroup = (RadioGroup) view.findViewById(R.id.radiogroup_check);
		plateInput = (LcEditText) view.findViewById(R.id.input_plate);
		nextButton = (Button) view.findViewById(R.id.btn_next);
		
		KeyboardView keyboardView = (KeyboardView) view.findViewById(R.id.keyboard_view);
		keyboardHelper = new KeyboardHelper2(plateInput, keyboardView, false);
		plateInput.setFocusable(true);
		plateInput.setFocusableInTouchMode(true);
		// Focus is requested here, before the focus listener is attached in onActivityCreated, so
		// this first focus does not run the toggleSoftInput call below.
		plateInput.requestFocus();

		inputMethodManager = (InputMethodManager) plateInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(R.string.input_plate);
		checkGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.pre_examination:
					PreferenceStore.getInstance(mContext).putInt("examination", 0);
					break;
				case R.id.re_examination:
					PreferenceStore.getInstance(mContext).putInt("examination", 1);
					break;

				default:
					break;
				}
			}
		});
		// The listener is attached first so that this check runs through it. If the check changes
		// the selection, "examination" is written as 0, so each new screen starts as
		// pre-examination.
		checkGroup.check(R.id.pre_examination);

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String plateNo = plateInput.getText().toString();
				// An empty plate only shows a toast; nothing is stored and the fragment stays in
				// place.
				if (TextUtils.isEmpty(plateNo)) {
					ToastUtils.showToast(mContext, R.string.tip_input_plateno);
				} else {
					PreferenceStore.getInstance(mContext).putString("vehicle_license_plate", plateNo);
					Class<?> ck = null;
					// A missing key defaults to 1. Only a stored 0 leads to
					// AppearanceCheckFragment; any other value, such as 1 or 2, leads to
					// ManualInspectionFragment.
					int switchTag = PreferenceStore.getInstance(mContext).getInt("appearance_switch", 1);
					if(switchTag==0){
						ck = AppearanceCheckFragment.class;
					}else {
						ck = ManualInspectionFragment.class;
					}
					replaceFragment(ck.getName());
				}

			}

		});
		
		plateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					 // This runs on every focus gain after setup. Each call toggles the system
					 // soft keyboard, so its result depends on whether the keyboard is already
					 // showing.
					 inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});	

	}
}
