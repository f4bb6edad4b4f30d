/*
 * Runs a registration screen that collects a username, password, password confirmation, email,
 * country and a four-character picture verification code, checks each field as the user types or
 * moves focus, and submits them through RegisterApi. Text watchers, focus callbacks and server
 * replies set per-field valid flags, and the register click checks those flags in a fixed order
 * before it starts the register command. Server calls are issued with startRequest and carried out
 * per command in doInBackground; onSuccess and onFailure pass results to a main-thread Handler
 * that fills the country spinner, draws the captcha bitmap and drives the retry countdown. The
 * chosen country comes either from a server list shown in the spinner or from
 * CountrySelectActivity, and is kept across launches in nation.dat or countryInfo.ini under
 * FileUtils.getDataPath(). The REGIST_SHOWTIPS preference makes a tips dialog appear once after a
 * fresh creation or a new intent.
 */
package com.renvenix.x431pro.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;

import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import lib.core.app.listener.ActivityInitListener;
import lib.common.app.network.response.StatusResponse;
import app.core.main.feature.user.api.RegisterApi;
import lib.common.app.network.user.model.CountryInfo;
import lib.common.app.network.user.model.CountryListResponse;
import lib.common.app.network.user.model.RegisterResponse;
import lib.common.app.network.user.model.VerCodeInfo;
import lib.common.app.network.user.model.VerCodeResponse;
import app.util.AppUtils;
import app.core.pro.util.PathUtils;
import app.util.StringUtils;
import lib.common.app.utils.VerCodeImageCreator;
import app.core.main.util.FileUtils;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DialogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	/** Request codes passed to request() */
	private static final int COMMAND_REGISTER = 200;
	private static final int COMMAND_GETCODE = 201;
	private static final int COMMAND_GETNATION = 202;
	private static final int COMMAND_CHECKCODE = 203;

	private EditText usernameEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private EditText emailEdit;
	private EditText identifyCodeEdit;
	private Button getCodeButton;
	private Button refreshButton;

	private EditText phoneEdit;
	private EditText phoneIdentifyCodeEdit;

	private EditText zipcodeEdit;
	
	private Spinner countrySpinner;

	private ImageView identifyCodeImage;

	/**
	 * Validity flags written by the text watchers, onFocusChange and the server replies, and read
	 * only by the register click, which refuses to submit while any of them is false.
	 */
	boolean usernameValid;
	boolean passwordValid;
	boolean confirmPasswordValid;
	boolean emailValid;
	boolean identifyCodeValid;

	boolean phoneValid;
	boolean phoneIdentifyCodeValid;

	boolean zipcodeValid;

	private String username;
	private String password;
	private String confirmPassword;
	private String email;
	private String identifyCode;

	private String phone;
	private String phoneIdentifyCode;

	private String countryCode;
	private String zipcode;

	private RegisterApi registerService;
	private VerCodeInfo verCodeInfo;
	private Drawable verCodeDrawable;
	
	/**
	 * Countries returned by the server; stays null until a country-list request succeeds, and the
	 * spinner touch handler uses that null to know it must still fetch the list.
	 */
	private ArrayList<CountryInfo> countryList;
	/**
	 * Display names in the order given by R.array.country_list, so a spinner position in
	 * server-list mode indexes straight into this list.
	 */
	private ArrayList<String> countryNames = new ArrayList<String>();
	
	/**
	 * Adapter data for the spinner when the server list is not shown: either the one selected
	 * country's display name or a single "select country" prompt.
	 */
	private ArrayList<String> countryItems = new ArrayList<String>();
	CountryInfo selectedCountry;
	/**
	 * Makes onResume run initViews only once, so listeners are not attached twice.
	 */
	private boolean viewsInited;
	
	/**
	 * The timer and its current task together drive the one-second ticks of the retry countdown;
	 * both are null while no countdown runs.
	 */
	private Timer countdownTimer = null;
	private TimerTask countdownTask;

	/**
	 * Each tick only posts msgCountdownTick, because the timer runs on its own thread and the
	 * button may be changed only from the Handler's thread.
	 */
	private class CountdownTask extends TimerTask {

		@Override
		public void run() {
			handler.sendEmptyMessage(msgCountdownTick);
		}

	}

	/**
	 * Cancels and clears both task and timer; a cancelled java.util.Timer can never schedule
	 * again, so clearing the field is what lets startCountdown build a new one.
	 */
	private void cancelCountdown() {
		if (countdownTimer != null) {
			if (countdownTask != null) {
				countdownTask.cancel();
				countdownTask = null;
			}
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	/**
	 * Reuses a running timer but cancels any old task first, so two tasks never tick together and
	 * the countdown never counts down twice per second; the first tick fires at once (delay 0) and
	 * then every 1000 ms.
	 */
	private void startCountdown() {
		if (countdownTimer != null) {
			if (countdownTask != null) {
				countdownTask.cancel();
				countdownTask = null;
			}
		} else {
			countdownTimer = new Timer();
		}

		countdownTask = new CountdownTask();
		countdownTimer.scheduleAtFixedRate(countdownTask, 0, 1000);
	};

	/** Seconds before the identify code can be requested again */
	private final int countdownSeconds = 3;
	/**
	 * Trace with 3: ticks at 0, 1 and 2 seconds show 3, 2 and 1 and disable the button; the tick
	 * at 3 seconds finds 0, enables the button, restores the text, resets this to 3 and stops the
	 * timer.
	 */
	private int countdownRemaining = countdownSeconds;

	/**
	 * Draws the current captcha straight away; during the first initViews no code has been fetched
	 * yet, so verCodeInfo is null and nothing is shown.
	 */
	private void loadCaptcha() {
		if (verCodeInfo != null) {
			Bitmap bitmap = new VerCodeImageCreator().createBitmap(verCodeInfo
					.getVerCode());
			verCodeDrawable = new BitmapDrawable(getResources(), bitmap);
			identifyCodeImage.setImageDrawable(verCodeDrawable);
		}
	}

	/**
	 * What values for the Handler below; the Timer thread, the captcha worker thread and the
	 * server replies all reach the UI through these.
	 */
	private final int msgLoadCountries = 1;
	private final int msgLoadCaptcha = 2;
	private final int msgShowCaptcha = 3;
	private final int msgSetCountryAdapter = 4;
	private final int msgCountdownTick = 5;

	/**
	 * Created during activity construction, so messages run on the main thread; every view change
	 * that starts on another thread goes through here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgLoadCountries:
				// The resource array gives the ncodes in display order; a server country whose
				// ncode is not in the array is left out, and an ncode with no matching server
				// country is skipped.
				String countryShowOrders[] = getResources().getStringArray(
						R.array.country_list);
				countryNames.clear();
				for (String ncode : countryShowOrders) {
					for (CountryInfo countryInfo : countryList) {
						if (countryInfo.getNcode().equals(ncode)) {
							countryNames.add(countryInfo.getDisplay());
							break;
						}
					}
				}
				// nation.dat holds the display name last picked in the spinner; it is matched
				// without regard to case, and if several names match, the last one is selected.
				if (context != null) {
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							context,
							R.layout.layout_register_spinner_checked_view,
							countryNames);
					countrySpinner.setAdapter(adapter);
					adapter.setDropDownViewResource(R.layout.country_display_item);
					
					// Restore the last selected country name
					String countryNameFileName = FileUtils.getDataPath()
							+ "nation.dat";
					
					File nationFile = new File(countryNameFileName);
					if (nationFile.exists()) {
						BufferedReader countryFileReader;
						try {
							countryFileReader = new BufferedReader(new FileReader(
									countryNameFileName));
							String countryName = countryFileReader.readLine();
							if (countryName != null
									&& countryNames.isEmpty() == false) {
								for (int i = 0; i < countryNames.size(); i++) {
									if (countryNames.get(i).equalsIgnoreCase(
											countryName)) {
										countrySpinner.setSelection(i);
									}
								}
							}
							countryFileReader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case msgLoadCaptcha:
				// The bitmap is built off the main thread and only handed to the ImageView by
				// msgShowCaptcha, which keeps the drawing work from blocking the UI.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Bitmap bitmap = new VerCodeImageCreator()
									.createBitmap(verCodeInfo.getVerCode());
							verCodeDrawable = new BitmapDrawable(getResources(),
									bitmap);
							handler.sendEmptyMessage(msgShowCaptcha);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			case msgShowCaptcha:
				identifyCodeImage.setImageDrawable(verCodeDrawable);
				break;
			case msgSetCountryAdapter:
				// An empty list gets the "select country" prompt; a list that already holds a
				// selected country is shown as it is.
				if(countryItems.size()==0)
				{
					countryItems.clear();
					countryItems.add(getResources().getString(R.string.register_select_contury));
				}
				if(context!=null)
				{
					ArrayAdapter<String> adapter  = new ArrayAdapter<String>(
							context, R.layout.layout_register_spinner_checked_view, countryItems);
				countrySpinner.setAdapter(adapter);
				}
				break;
			case msgCountdownTick:
				// The text shows the value before the post-decrement, so the first tick reads 3,
				// not 2.
				if (countdownRemaining != 0) {
					if (refreshButton.isEnabled()) {
						refreshButton.setEnabled(false);
					}
					refreshButton.setText(
							getString(R.string.retrieve_wait, countdownRemaining--));
				} else {
					if (!refreshButton.isEnabled()) {
						refreshButton.setEnabled(true);
					}
					refreshButton.setText(R.string.register_get_identify_code);
					countdownRemaining = countdownSeconds;

					cancelCountdown();
				}
				break;
			default:
				break;
			}
		}

	};
	
	private TextView tv_block_chain_login;
	private TextView tv_service_agreement;
	private TextView tv_privacy_policy;

	/**
	 * Finds the views, restores any saved country, attaches the watchers, focus and click
	 * listeners, and shows the tips dialog when the flag is set; onResume calls it only once.
	 */
	private void initViews() {
		tv_block_chain_login = (TextView)findViewById(R.id.tv_block_chain_login);
		usernameEdit = (EditText) findViewById(R.id.edit_username);
		passwordEdit = (EditText) findViewById(R.id.edit_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.edit_confirmpass);
		emailEdit = (EditText) findViewById(R.id.edit_email);
		countrySpinner=(Spinner) findViewById(R.id.country);
		selectedCountry = null;
		identifyCodeEdit = (EditText) findViewById(R.id.edit_identifycode);
		identifyCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		identifyCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT);

		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		// The phone and phone-code fields are hidden and their flags start true, so the phone
		// checks in the register click always pass while these fields stay hidden.
		phoneEdit.setVisibility(View.GONE);
		phoneIdentifyCodeEdit = (EditText) findViewById(R.id.edit_phoneidentifycode);
		LinearLayout phoneContentPanel = (LinearLayout) findViewById(R.id.contentPanel_phone);
		LinearLayout phoneIdentifyCodeContentPanel = (LinearLayout) findViewById(R.id.contentPanel_phoneidentifycode);
		phoneContentPanel.setVisibility(View.GONE);
		phoneIdentifyCodeContentPanel.setVisibility(View.GONE);
		phoneValid = true;
		phoneIdentifyCodeValid = true;

		// The zipcode field is hidden and starts valid; checkZipcode may still clear the flag when
		// a spinner country is chosen.
		zipcodeEdit = (EditText) findViewById(R.id.edit_zipcode);
		zipcodeEdit.setVisibility(View.GONE);
		zipcodeValid = true;

		String countryFileName = FileUtils.getDataPath()
				+ "countryInfo.ini";

		// countryInfo.ini is written by onActivityResult and deleted after a successful register
		// or on back in local-list mode, so it holds a country picked earlier in a registration
		// that was not completed.
		File countryInfoFile = new File(countryFileName);
		if (countryInfoFile.exists()) {
			selectedCountry = loadCountryInfo(countryFileName);
			countryItems.clear();
			countryItems.add(selectedCountry.getDisplay());
			countryCode = selectedCountry.getNcode();
		}
		// Posted rather than run at once, so the spinner adapter is set after initViews finishes,
		// whether it shows the saved country or the prompt.
		handler.sendEmptyMessage(msgSetCountryAdapter);
		identifyCodeImage = (ImageView) findViewById(R.id.image_identifycode);
		loadCaptcha();
		refreshButton = (Button) findViewById(R.id.btn_refresh);

		((Button) findViewById(R.id.btn_regist)).setOnClickListener(this);
		getCodeButton = (Button) findViewById(R.id.btn_getcode);
		getCodeButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		identifyCodeImage.setOnClickListener(this);
		identifyCodeEdit.setOnClickListener(this);

		usernameEdit.setOnFocusChangeListener(this);
		passwordEdit.setOnFocusChangeListener(this);
		confirmPasswordEdit.setOnFocusChangeListener(this);
		emailEdit.setOnFocusChangeListener(this);

		identifyCodeEdit.setOnFocusChangeListener(this);

		// Seed the cached strings from the current text before any watcher has fired.
		username = usernameEdit.getText().toString();
		password = passwordEdit.getText().toString();
		confirmPassword = confirmPasswordEdit.getText().toString();
		email = emailEdit.getText().toString();
		zipcode = zipcodeEdit.getText().toString();

		usernameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Only this watcher clears the username error, so a name that becomes valid loses
				// its error marker right away.
				if (!StringUtils
						.isValidUsername(usernameEdit.getText().toString())) {
					usernameEdit
							.setError(getString(R.string.register_username_format));
					usernameValid = false;
				} else {
					usernameValid = true;
					usernameEdit.setError(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				password = passwordEdit.getText().toString();
				confirmPassword = confirmPasswordEdit
						.getText().toString();
				if (!StringUtils.isValidPassword(password)) {
					passwordValid = false;
					passwordEdit
							.setError(getString(R.string.register_password_format));
				} else {
					passwordValid = true;
				}
				// Re-checks the confirmation only when it is already filled, so typing the first
				// password does not flag an untouched confirmation field.
				if (confirmPassword != null
						&& !confirmPassword.equals("")) {
					if (!confirmPassword.equals(password)) {
						confirmPasswordValid = false;
						confirmPasswordEdit
								.setError(getString(R.string.register_password_not_match));
					} else {
						confirmPasswordValid = true;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				password = passwordEdit.getText().toString();
				confirmPassword = confirmPasswordEdit
						.getText().toString();
				// A confirmation shorter than the password is still treated as incomplete: with
				// password "abcdef", "abc" shows the confirm prompt, while "abcdeX" shows the
				// mismatch error.
				if (confirmPassword.length() == 0
						|| confirmPassword.length() < password.length()) {
					confirmPasswordValid = false;
					confirmPasswordEdit
							.setError(getString(R.string.register_confirm_password));
				} else if (!confirmPassword.equals(password)) {
					confirmPasswordValid = false;
					confirmPasswordEdit
							.setError(getString(R.string.register_password_not_match));
				} else {
					confirmPasswordValid = true;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		});
		emailEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				email = emailEdit.getText().toString();
				if (!StringUtils.isEmail(email)) {
					emailValid = false;
					emailEdit
							.setError(getString(R.string.register_email_format));
				} else {
					emailValid = true;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		emailEdit.setFilters(new InputFilter[] { StringUtils.getEmailInputFilter() });
		// Verify the picture code as soon as four characters are entered
		identifyCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String newIdentifyCode = identifyCodeEdit.getText().toString();
				// Returns when the text equals the last code seen, so the same four characters are
				// not checked twice; the comparison is against the field that doInBackground also
				// sends.
				if (identifyCode != null && identifyCode.equals(newIdentifyCode)) {
					return;
				} else {
					identifyCode = newIdentifyCode;
				}
				// Four matches the LengthFilter set above; the check is started only when the
				// username is valid, because a failed check asks for a new code, which also needs
				// a valid username.
				if (identifyCode.length() == 4) {
					username = usernameEdit.getText().toString();
					if (usernameValid) {
						DialogUtils.showProgressDialog(context, context.getString(R.string.register_check_identify_code));
						startRequest(COMMAND_CHECKCODE);
					}
				} else {
					identifyCodeValid = false;
					identifyCodeEdit
							.setError(getString(R.string.register_picture_code));
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		countrySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Links the chosen position to the server country with the same display
						// name, remembers it in nation.dat for msgLoadCountries to restore, and
						// re-validates the zipcode for that country's code.
						if (countryList != null) {
							for (CountryInfo countryInfo : countryList) {
								if (countryNames.isEmpty() == false) {
									if (countryNames.get(position)
											.equalsIgnoreCase(
													countryInfo.getDisplay())) {
										countryCode = countryInfo.getNcode();
										String countryNameFileName = FileUtils
												.getDataPath()
												+ "nation.dat";
										 FileUtils.writeFile(
												countryInfo.getDisplay(),
												countryNameFileName);
										checkZipcode();
									}
								}
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});
		countrySpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// In server-list mode, a touch before the list has loaded fetches it and consumes
				// the ACTION_UP, so an empty spinner does not open; once loaded, the event passes
				// on to the spinner.
				if (AppUtils.useServerCountryList(context))
				{
					if (countryList == null) {
						if (event.getAction() == MotionEvent.ACTION_UP)
						{
							startRequest(COMMAND_GETNATION);
							return true;
						}
					}
				}
				else
				{
					// Otherwise the spinner never opens; ACTION_DOWN starts CountrySelectActivity
					// with request code 1, whose reply is handled in onActivityResult.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Intent intent = new Intent();
		               intent.setClass(context, CountrySelectActivity.class);
		               startActivityForResult(intent, 1);				   			
						return true;
					}

				}
				return false;
			}

		});
		// The flag is cleared right after the dialog shows, so the tips appear only once per fresh
		// creation or new intent.
		if(PreferenceStore.getInstance(context).getBoolean("REGIST_SHOWTIPS",false)){
			ConfirmDialog3 tipsDialog= new ConfirmDialog3(context);
				tipsDialog.showDialog(R.string.common_title_tips,R.string.register_tips);
			PreferenceStore.getInstance(context).putBoolean("REGIST_SHOWTIPS",false);
		}
		tv_service_agreement = (TextView)findViewById(R.id.tv_service_agreement);
		tv_service_agreement.setOnClickListener(this);
		tv_service_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_service_agreement.getPaint().setAntiAlias(true);
		tv_privacy_policy = (TextView)findViewById(R.id.tv_privacy_policy);
		tv_privacy_policy.setOnClickListener(this);
		tv_privacy_policy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_privacy_policy.getPaint().setAntiAlias(true);
		tv_block_chain_login.setOnClickListener(this);
	}
	/**
	 * Fills in a missing space, then validates the zipcode against the rule set for the current
	 * countryCode and sets zipcodeValid, with an error on the field when it fails.
	 */
	private void checkZipcode() {
		zipcode = zipcodeEdit.getText().toString();
		// At six or more characters with no valid spaced form, a space is tried after the third
		// character: "abcdef" becomes "abc def", and the field is rewritten only if
		// StringUtils.isSpacedZipcode accepts the result.
		if (zipcode.length() >= 6) {
			if (!StringUtils.isSpacedZipcode(zipcode)) {
				// Try again with a space after the third character
				String formattedCanadaZipcode = zipcode.substring(
						0, 3) + " " + zipcode.substring(3);
				if (StringUtils
						.isSpacedZipcode(formattedCanadaZipcode)) {
					zipcodeEdit
							.setText(formattedCanadaZipcode);
				}
			}
		}

		zipcode = zipcodeEdit.getText().toString();
		if (zipcode.length() == 0) {
			zipcodeValid = false;
			zipcodeEdit
					.setError(getString(R.string.register_input_zipcode));
		} else {
			// Only three codes have a rule: "137" needs the spaced form, "325" and "235" need the
			// plain form, and any other code or an empty code leaves the zipcode invalid.
			if (!TextUtils.isEmpty(countryCode)) {
				if (countryCode.equalsIgnoreCase("137")) {
					if (StringUtils.isSpacedZipcode(zipcode)) {
						zipcodeValid = true;
					} else {
						zipcodeValid = false;
						zipcodeEdit
								.setError(getString(R.string.register_fail_prompt_300011));
					}
				} else if (countryCode.equalsIgnoreCase("325") || countryCode.equalsIgnoreCase("235")) {
					if (StringUtils.isPlainZipcode(zipcode)) {
						zipcodeValid = true;
					} else
					{
						zipcodeValid = false;
						zipcodeEdit
								.setError(getString(R.string.register_fail_prompt_300011));
					}
				} else {
					zipcodeValid = false;
					zipcodeEdit
							.setError(getString(R.string.register_fail_prompt_300011));
				}
			} else {
				zipcodeValid = false;
				zipcodeEdit
						.setError(getString(R.string.register_fail_prompt_300011));
			}
		}

	}

	/**
	 * Builds RegisterApi on first use and maps each command to one call; the register call sends
	 * the verCodeInfo that the code check filled, and unknown commands are passed to the
	 * superclass.
	 */
	@Override
	public Object doInBackground(int command) throws ServiceException {
		if (registerService == null) {
			registerService = new RegisterApi(context);
		}
		switch (command) {
		case COMMAND_REGISTER:
			return registerService.register(username, password,
					email, verCodeInfo);
		case COMMAND_GETCODE:
			return registerService.getVerCode();
		case COMMAND_GETNATION:
			return registerService.getCountryList(LocaleUtils.getLanguage());
		case COMMAND_CHECKCODE:
			// Copies the typed code into the fetched captcha object before checking it; with no
			// captcha fetched it returns null, and onSuccess then only dismisses the progress
			// dialog.
			if (verCodeInfo != null) {
				verCodeInfo.setVerCode(identifyCode);
				return registerService
						.checkVerCode(verCodeInfo);
			}
			return null;
		}
		return super.doInBackground(command);
	}

	/**
	 * Handles each reply: a successful register ends the screen, a new captcha starts the
	 * countdown and redraws, a country list fills the spinner, and a code check sets
	 * identifyCodeValid.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int command, Object message) {
		switch (command) {
		case COMMAND_REGISTER:
			DialogUtils.dismissProgressDialog(context);
			if (message != null) {
				RegisterResponse registerResponse = (RegisterResponse) message;
				if (isSuccess(registerResponse.getCode()) == true) {
					ToastUtils.showToast(context, R.string.register_ok);
					String countryInfoFileName = FileUtils.getDataPath()
							+ "countryInfo.ini";
					// The pending country file is deleted once registration succeeds, so the next
					// registration does not start with this country.
					FileUtils.deleteFile(countryInfoFileName);
					finish();
				} else {
					showRegisterError(registerResponse.getCode());
				}
			}
			break;
		case COMMAND_GETCODE:
			DialogUtils.dismissProgressDialog(context);
			if (message != null) {
				VerCodeResponse resp = (VerCodeResponse) message;
				if (isSuccess(resp.getCode()) == true) {
					identifyCodeValid = false;
					// Marks the code invalid and starts the countdown before the new captcha is
					// drawn, so a code typed for the old image cannot be submitted.
					this.startCountdown();
					verCodeInfo = resp.getData();
					handler.sendEmptyMessage(msgLoadCaptcha);
				} else {
					showGetCodeError(resp.getCode());
				}
			}
			break;
		case COMMAND_GETNATION:
			// A null reply falls back to the single-item adapter; a reply whose code is not a
			// success changes nothing.
			if (message != null) {
				CountryListResponse listRet = (CountryListResponse) message;
				if (isSuccess(listRet.getCode()) == true) {
					countryList = (ArrayList<CountryInfo>) listRet.getData();
					handler.sendEmptyMessage(msgLoadCountries);
				}
			}
			else
				handler.sendEmptyMessage(msgSetCountryAdapter);
			break;
		case COMMAND_CHECKCODE:
			DialogUtils.dismissProgressDialog(context);
			StatusResponse statusResponse = (StatusResponse) message;
			if (statusResponse == null) {
				break;
			}
			// On success only codes -1 and 1023 produce a toast, since showRequestError ignores
			// any other code.
			if (isSuccess(statusResponse.getCode()) == true) {
				identifyCodeValid = true;
				showRequestError(statusResponse.getCode());
			} else {
				// A wrong code fetches a fresh captcha at once, when the username is valid.
				identifyCodeValid = false;
				identifyCodeEdit.setError(getString(R.string.register_fail_prompt_1025));
				if (usernameValid) {
					startRequest(COMMAND_GETCODE);
				}
			}
			break;
		}
	}

	

	/**
	 * COMMAND_REGISTER has no break, so it also runs the GETCODE branch and dismisses the progress
	 * dialog after setting the cancelled result.
	 */
	@Override
	public void onFailure(int command, int errCode, Object message) {
		super.onFailure(command, errCode, message);
		switch (command) {
		case COMMAND_REGISTER:
			setResult(RESULT_CANCELED);
		case COMMAND_GETCODE:
			DialogUtils.dismissProgressDialog(context);
			break;
		case COMMAND_CHECKCODE:
			DialogUtils.dismissProgressDialog(context);
			identifyCodeValid = false;
			break;
		case COMMAND_GETNATION:
			handler.sendEmptyMessage(msgSetCountryAdapter);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps register error codes to toasts; 100004 shows two toasts in a row, and any code not
	 * listed shows the generic failure text.
	 */
	private void showRegisterError(int errorCode) {
		switch (errorCode) {
		case -1:
			ToastUtils.showToast(context, R.string.server_error);
			break;
		case 1023:
			ToastUtils.showToast(context, R.string.request_missing_parameters);
			break;
		case 1024:
			ToastUtils.showToast(context, R.string.register_fail_prompt_1024);
			break;
		case 1025:
			ToastUtils.showToast(context, R.string.register_fail_prompt_1025);
			break;
		case 100003:
			// username length is short
			ToastUtils.showToast(context, R.string.register_username_short);
			break;
		case 100004:
			ToastUtils.showToast(context, R.string.reset_password_password_error);
			ToastUtils.showToast(context, R.string.register_password_char_error);
			break;
		default:
			ToastUtils.showToast(context, R.string.register_fail);
		}
	}

	/**
	 * Only -1 and 1023 show a toast; every other code is silent.
	 */
	private void showRequestError(int errorCode) {
		switch (errorCode) {
		case -1:
			ToastUtils.showToast(context, R.string.server_error);
			break;
		case 1023:
			// missing required parameter
			ToastUtils.showToast(context, R.string.request_missing_parameters);
			break;
		}

	}

	/**
	 * Codes 10001 and 110001 blame the username: the field is focused and marked invalid, which
	 * blocks refresh and code checks until the username watcher validates it again.
	 */
	private void showGetCodeError(int errorCode) {
		switch (errorCode) {
		case -1:
			ToastUtils.showToast(context, R.string.server_error);
			break;
		case 10001:
			usernameEdit.setFocusableInTouchMode(true);
			usernameEdit.requestFocusFromTouch();
			usernameValid = false;
			usernameEdit
					.setError(getString(R.string.get_identify_code_fail_prompt_10001));
			break;
		case 110001:
			usernameEdit.setFocusableInTouchMode(true);
			usernameEdit.requestFocusFromTouch();
			usernameValid = false;
			usernameEdit
					.setError(getString(R.string.get_identify_code_fail_prompt_110001));
			break;
		case 30040:
			ToastUtils.showToast(context, R.string.more_than_sending_number);
			break;
		case 30031:
			ToastUtils.showToast(context, R.string.retrieve_password_operate_frequently);
			break;
		default:
			if (context != null) {
				ToastUtils.showToast(context, R.string.get_identify_code_fail_prompt);
			}
		}
	}

	/**
	 * Reads pipe-separated lines and keeps the last line with exactly four fields; String.split
	 * drops trailing empty strings, so the "a|b|1|2|" form written by onActivityResult still
	 * yields four parts.
	 */
	@SuppressWarnings("unused")
	private CountryInfo loadCountryInfo(String countryFileName) {
		CountryInfo countryInfo = new CountryInfo();
		String tempStr = null;
		BufferedReader countryInfoFileReader = null;
		try {
			countryInfoFileReader = new BufferedReader(new FileReader(
					countryFileName));
			while ((tempStr = countryInfoFileReader.readLine()) != null) {
				// With no line of four fields, or a non-numeric third or fourth field, the caught
				// exception is only logged and the returned object is empty or partly filled.
				String[] strs = tempStr.split("\\|");
				if (strs.length == 4) {
					countryInfo.setDisplay(strs[0]);
					countryInfo.setNcode(strs[1]);
					countryInfo.setIs_sms(Integer.parseInt(strs[2]));
					countryInfo.setPre_code(Integer.parseInt(strs[3]));
				}
			}

		} catch (FileNotFoundException e) {
			Logger.logException(e);
		} catch (IOException e) {
			Logger.logException(e);
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			if (countryInfoFileReader != null) {
				try {
					countryInfoFileReader.close();
				} catch (IOException e) {
					Logger.logException(e);
				}
			}
		}
		return countryInfo;
	}

	/**
	 * The register click reads every field fresh and checks the flags in a fixed order, focusing
	 * and returning on the first failure; only when all pass does it show progress and start the
	 * register request.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regist:
			// check input
			username = usernameEdit.getText().toString();
			password = passwordEdit.getText().toString();
			confirmPassword = confirmPasswordEdit.getText().toString();
			email = emailEdit.getText().toString();
			phone = phoneEdit.getText().toString();
			// The zipcode counts only in server-list mode; in local mode it is sent empty and its
			// check below is skipped.
			if (AppUtils.useServerCountryList(context))
				zipcode = zipcodeEdit.getText().toString();
			else
				zipcode="";

			identifyCode = identifyCodeEdit.getText().toString();
			phoneIdentifyCode = phoneIdentifyCodeEdit.getText()
					.toString();
			if (!usernameValid) {
				usernameEdit
						.setError(getString(R.string.register_username_format));
				usernameEdit.requestFocus();
				return;
			} else if (!passwordValid) {
				passwordEdit
						.setError(getString(R.string.register_password_format));
				passwordEdit.requestFocus();
				return;
			} else if (!confirmPasswordValid) {
				if (confirmPassword.length() == 0
						|| confirmPassword.length() < password.length()) {
					confirmPasswordEdit
							.setError(getString(R.string.register_confirm_password));
				} else if (!confirmPassword.equals(password)) {
					confirmPasswordEdit
							.setError(getString(R.string.register_password_not_match));
				}
				confirmPasswordEdit.requestFocus();
				return;
			} else if (!emailValid) {
				emailEdit.setError(getString(R.string.register_email_format));
				emailEdit.requestFocus();
				return;
			} else if (TextUtils.isEmpty(countryCode)) {
				ToastUtils.showToast(context, R.string.register_select_contury);
				return;
			} else if ((AppUtils.useServerCountryList(context) && !zipcodeValid)) {
				checkZipcode();
				zipcodeEdit.requestFocus();
				return;
			} 
			else if (!identifyCodeValid) {
				identifyCodeEdit
						.setError(getString(R.string.register_picture_code));
				identifyCodeEdit.requestFocus();
				return;
			} else if (!phoneValid) {
				phoneEdit.setError(getString(R.string.register_phone_format));
				phoneEdit.requestFocus();
				return;
			} else if (!phoneIdentifyCodeValid) {
				phoneEdit.setError(getString(R.string.register_phone_code));
				phoneEdit.requestFocus();
				return;
			} else {
				DialogUtils.showProgressDialog(context);
				startRequest(COMMAND_REGISTER);
				break;
			}
		case R.id.btn_getcode:
			// This button only checks the phone format and shows a toast; it starts no request.
			phone = phoneEdit.getText().toString();
			boolean passPhoneNumberValidity = StringUtils.isPhoneNumber(phone);

			if (!passPhoneNumberValidity) {
				ToastUtils.showToast(context, R.string.complete_user_info_mobile_format_error);
			}
			break;
		case R.id.btn_refresh:
			// Requests a new captcha; an empty name gets its own toast, while a non-empty invalid
			// name gets the format error on the field.
			username = usernameEdit.getText().toString();
			if (TextUtils.isEmpty(username)) {
				ToastUtils.showToast(context, R.string.register_input_null);
				return;
			} else if (usernameValid) {
				startRequest(COMMAND_GETCODE);
			} else {
				usernameEdit
						.setError(getString(R.string.register_username_format));
			}
			break;
		case R.id.tv_privacy_policy:
			AppUtils.openPrivacyPolicy(this);
			break;
		case R.id.tv_service_agreement:
			AppUtils.openServiceAgreement(this);
			break;
		case R.id.tv_block_chain_login:
			finish();
			break;
		}
	}

	/**
	 * Back broadcasts "LoginActivityKeyBack" and, in local-list mode, deletes the pending country
	 * file before finishing, so a cancelled registration leaves no saved country behind.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent("LoginActivityKeyBack");
			sendBroadcast(intent);
			if(!AppUtils.useServerCountryList(context))
			{
				String countryInfoFileName = FileUtils.getDataPath()
						+ "countryInfo.ini";
				FileUtils.deleteFile(countryInfoFileName);
			}
			
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * In every case, gaining focus checks the format and sets the flag, while losing focus flags
	 * only an empty field; a valid field returns early with its flag unchanged or set true.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.edit_confirmpass:
			if (hasFocus) {
				password = passwordEdit.getText().toString();
				confirmPassword = confirmPasswordEdit
						.getText().toString();
				if (confirmPassword.length() == 0
						|| confirmPassword.length() < password.length()) {
					confirmPasswordValid = false;
					confirmPasswordEdit
							.setError(getString(R.string.register_confirm_password));
				} else if (!confirmPassword.equals(password)) {
					confirmPasswordValid = false;
					confirmPasswordEdit
							.setError(getString(R.string.register_password_not_match));
				} else {
					confirmPasswordValid = true;
					return;
				}
			} else {
				// Losing focus does not re-check the match; that is left to the watchers and to
				// the focus check when the field is entered again.
				confirmPassword = confirmPasswordEdit
						.getText().toString();
				if (confirmPassword.length() == 0) {
					confirmPasswordValid = false;
					confirmPasswordEdit
							.setError(getString(R.string.register_input_null));
				} else
					return;
			}
			break;
		case R.id.edit_email:
			email = emailEdit.getText().toString();
			if (hasFocus) {
				if (!StringUtils.isEmail(email)) {
					emailValid = false;
					emailEdit
							.setError(getString(R.string.register_email_format));
				} else {
					emailValid = true;
					return;
				}
			} else {
				if (email.length() == 0) {
					emailValid = false;
					emailEdit
							.setError(getString(R.string.register_input_null));
				} else
					return;
			}
			break;
		case R.id.edit_identifycode:
			int identifyCodelength = identifyCodeEdit.getText()
					.toString().length();
			identifyCode = identifyCodeEdit.getText().toString();

			if (!hasFocus) {
				if (identifyCodelength == 0) {
					identifyCodeValid = false;
					identifyCodeEdit
							.setError(getString(R.string.register_input_null));
				} else
					return;
			} else {
				// Entering the field with four characters starts the same server check as the
				// watcher, again only with a valid username.
				if (identifyCodelength == 4) {
					username = usernameEdit.getText().toString();
					if (usernameValid) {
						DialogUtils.showProgressDialog(context, context.getString(R.string.register_check_identify_code));
						startRequest(COMMAND_CHECKCODE);
					}

					return;
				} else {
					identifyCodeValid = false;
					identifyCodeEdit
							.setError(getString(R.string.register_picture_code));
				}
			}
			break;
		case R.id.edit_password:
			password = passwordEdit.getText().toString();
			if (!hasFocus) {
				if (password.length() == 0) {
					passwordValid = false;
					passwordEdit
							.setError(getString(R.string.register_input_null));
				} else
					return;
			} else {
				if (!StringUtils.isValidPassword(password)) {
					passwordValid = false;
					passwordEdit
							.setError(getString(R.string.register_password_format));
				} else {
					passwordValid = true;
					return;
				}
			}
			break;
		case R.id.edit_phone:
			phone = phoneEdit.getText().toString();
			if (hasFocus) {
				if (!StringUtils.isPhoneNumber(phone)) {
					phoneValid = false;
					phoneEdit.setError(getString(R.string.register_phone_format));
				} else {
					phoneValid = true;
					return;
				}
			} else {
				if (phone.length() == 0) {
					phoneValid = false;
					phoneEdit.setError(getString(R.string.register_input_null));
				} else
					return;
			}
			break;
		case R.id.edit_phoneidentifycode:
			int phoneIdentifyCodelength = phoneIdentifyCodeEdit.getText()
					.toString().length();
			phoneIdentifyCode = phoneIdentifyCodeEdit.getText().toString();
			if (!hasFocus) {
				if (phoneIdentifyCodelength == 0) {
					phoneIdentifyCodeValid = false;
					phoneIdentifyCodeEdit
							.setError(getString(R.string.register_input_null));
				} else
					return;
			} else {
				if (phoneIdentifyCodelength == 4) {
					phone = phoneEdit.getText().toString();
					if (phoneValid) {
						DialogUtils.showProgressDialog(context, context.getString(R.string.register_check_identify_code));
					}
					return;
				} else {
					phoneIdentifyCodeValid = false;
					phoneIdentifyCodeEdit
							.setError(getString(R.string.register_phone_code));
				}

			}
			break;
		case R.id.edit_username:
			// On leaving, a valid name is cached; a non-empty invalid name keeps its flag and
			// error as the watcher left them.
			String oldUserName = usernameEdit.getText().toString();
			if (!hasFocus) {
				if (StringUtils.isValidUsername(oldUserName)) {
					username = oldUserName;
					return;
				}
				if (oldUserName.length() == 0) {
					usernameValid = false;
					usernameEdit
							.setError(getString(R.string.register_input_null));
				}
			} else {
				if (!StringUtils.isValidUsername(oldUserName)) {
					usernameValid = false;
					usernameEdit
							.setError(getString(R.string.register_username_format));
				} else {
					usernameValid = true;
					usernameEdit.setError(null);
					return;
				}
			}
			break;
		}
	}

	/**
	 * Request code 1 is the CountrySelectActivity reply; its extras arrive as strings, and is_sms
	 * and pre_code go through Integer.parseInt.
	 */
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) { 
		// Country chosen in CountrySelectActivity
		case 1:
			if(resultCode == RESULT_OK){	
				selectedCountry = new CountryInfo();
	            Bundle bundle = intent.getExtras();	        
	            if(bundle != null) {
					selectedCountry.setDisplay(bundle.getString("display"));
					selectedCountry.setNcode(bundle.getString("ncode"));
					selectedCountry.setIs_sms(Integer.parseInt(bundle.getString("is_sms")));
					selectedCountry.setPre_code(Integer.parseInt(bundle.getString("pre_code")));
					
					// Written as "display|ncode|is_sms|pre_code|", the layout loadCountryInfo
					// parses, so initViews can restore this choice if the screen is rebuilt.
					String countryInfo;
					countryInfo=selectedCountry.getDisplay()+"|";
					countryInfo+=selectedCountry.getNcode()+"|";
					countryInfo+=selectedCountry.getIs_sms()+"|";
					countryInfo+=selectedCountry.getPre_code()+"|";

					String	countryFileName = FileUtils.getDataPath() + "countryInfo.ini";
					FileUtils.writeFile(countryInfo,countryFileName);
					countryItems.clear();
					countryItems.add(selectedCountry.getDisplay());
					countryCode = selectedCountry.getNcode();
					handler.sendEmptyMessage(msgSetCountryAdapter);
				
				}
				// Any OK result marks the zipcode valid, since the zipcode is checked only in
				// server-list mode.
				zipcodeValid = true;
	        }
			break;
		}
		
	}
	
	/**
	 * In server-list mode the country list is requested on every resume, so the spinner is rebuilt
	 * each time the screen returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The views and their listeners are set up once; a later resume only shows pending tips.
		if (!viewsInited) {
			initViews();
			viewsInited = true;
		} else if (PreferenceStore.getInstance(context).getBoolean("REGIST_SHOWTIPS",false)) {
			ConfirmDialog3 tipsDialog = new ConfirmDialog3(context);
			tipsDialog.showDialog(R.string.common_title_tips,R.string.register_tips);
			PreferenceStore.getInstance(context).putBoolean("REGIST_SHOWTIPS",false);
		}
		if (AppUtils.useServerCountryList(context)) {
			startRequest(COMMAND_GETNATION);
		}
	}

	/**
	 * A new intent raises the tips flag, but onNewIntent does not show the dialog; the next
	 * onResume shows it.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PreferenceStore.getInstance(context).putBoolean("REGIST_SHOWTIPS",true);
		Logger.info("tag", "regist: onNewIntent");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);
		setTitle(R.string.user_guide_register);
		// The flag is raised only on a fresh start, not after a state restore, so the first
		// initViews shows the tips once.
		if (savedInstanceState == null) {
			PreferenceStore.getInstance(context).putBoolean(
					"REGIST_SHOWTIPS", true);
		}
		if (GDApplication.shouldApplyDeviceConfig()) {
			applyEditionSetup();
		}
		countdownRemaining = countdownSeconds;
		setMenuClickListener(new ActivityInitListener() {
			@Override
			public void onMenuItemClick(int index, View v) {
				showTip("??????????????????????");
			}
		});
	}
}
