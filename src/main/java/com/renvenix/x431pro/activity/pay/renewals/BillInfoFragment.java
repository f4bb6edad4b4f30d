/*
 * Collects invoice and delivery details for one order, loads any invoice already issued for it,
 * and sends new details to the server. After setup, a load chain runs through doInBackground,
 * onSuccess and messageHandler: the normal-invoice list comes first, then either the receiver list
 * or the add-value list, with one progress dialog kept open across the chain. Submitting validates
 * the form, asks for confirmation, saves the invoice, and only after that succeeds saves the
 * delivery details. Form values are copied into fields first, because doInBackground reads them
 * from there rather than from the views.
 */
package com.renvenix.x431pro.activity.pay.renewals;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.diagnosemodule.wiget.NToast;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.common.prefs.PreferenceStore;
import app.core.common.net.exception.ServiceException;
import app.base.main.module.activate.ActivateResponse;
import app.base.main.module.bill.action.HttpHelper;
import app.base.main.module.bill.model.AddValueBillInfo;
import app.base.main.module.bill.model.AddValueBillListResponse;
import app.base.main.module.bill.model.AddValueBillRequest;
import app.base.main.module.bill.model.NormalBillInfo;
import app.base.main.module.bill.model.NormalBillListResponse;
import app.base.main.module.bill.model.ReceiverInfo;
import app.base.main.module.bill.model.ReceiverListResponse;
import app.util.AppUtils;
import app.util.StringUtils;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DialogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BillInfoFragment extends BaseFragment implements View.OnClickListener {
    public TextView titleView;
    
    /**
     * Built by submitBillType for the add-value case and read by doInBackground for
     * REQUEST_SAVE_BILL.
     */
    public AddValueBillRequest billRequest;
    public List<NormalBillInfo> normalBills;
    public List<AddValueBillInfo> addValueBills;
    public List<ReceiverInfo> receivers;
    /**
     * Bill id of the first list entry the server returned; it stays 0 when the list is empty or
     * the request fails. refreshBillState and messageHandler treat 0 as "no invoice issued yet".
     */
    public int normalBillId;
    public int addValueBillId;
    public String orderNo;
    public String payTime;
    /**
     * Chooses how the screen closes after a successful submit: pop the back stack when true,
     * finish the activity when false.
     */
    public Boolean fromMyOrder;
    public PreferenceStore configManager;
	
	public RadioButton normalBillRadio;
	public RadioButton addValueBillRadio;
	public RadioGroup normalBillTypeGroup;
	public RadioButton personRadio;
	public RadioButton companyRadio;
	public RelativeLayout billTypeLayout;
	public TextView specialBillTip;
	
	public RelativeLayout companyInfoLayout;
	public RelativeLayout taxNoLayout;
	public RelativeLayout registAddressLayout;
	public RelativeLayout registTelephoneLayout;
	public RelativeLayout bankNameLayout;
	public RelativeLayout accountNumberLayout;
	
	public EditText companyNameEdit;
	public EditText taxNumberEdit;
	public EditText registAddressEdit;
	public EditText registTelephoneEdit;
	public EditText bankNameEdit;
	public EditText bankAccountEdit;
	public EditText receiverEdit;
	public EditText postAddressEdit;
	public EditText zipcodeEdit;
	public EditText telephoneEdit;
	public EditText billContentEdit;
	public Button commitButton;
	
	/**
	 * Kept apart from TYPE_PERSON (0), TYPE_COMPANY (1) and VIEW_ADD_VALUE (2), because all four
	 * share one int in onClick, validateBillInfo and showBillTypeViews.
	 */
	public final int VIEW_RESET = 17;
	/**
	 * Also sent to the server as the bill type of an add-value invoice (see submitBillType), next
	 * to 0 and 1 for normal invoices.
	 */
	public final int VIEW_ADD_VALUE = 2;
	public final int TYPE_PERSON = 0;
	public final int TYPE_COMPANY = 1;
	
	/**
	 * 请求保存发票信息(特殊发票)
	 */
	public final int REQUEST_SAVE_BILL = 80001;

	/**
	 * 请求保存普通发票信息(个人)
	 */
	public final int REQUEST_COMPANY_BILL = 80002;

	/**
	 * 请求保存普通发票信息(公司)
	 */
	public final int REQUEST_COMPANY_BILL_UPDATE = 80003;

	/**
	 * 保存收货信息
	 */
	public final int REQUEST_SUBMIT = 80004;

	/**
	 * 请求特殊发票
	 */
	public final int REQUEST_ADD_VALUE_LIST = 80005;

	/**
	 * 请求普通发票
	 */
	public final int REQUEST_NORMAL_LIST = 80006;
	
	/**
	 * 请求收货人信息
	 */
	public final int REQUEST_RECEIVERS = 80008;
	
	/**
	 * 成功从服务器获取到已经开具的特殊发票
	 */
	public final int MSG_COMPANY_LOADED = 1;
	/**
	 * These message codes are matched only inside messageHandler. They may overlap the VIEW_ and
	 * TYPE_ values because those are never sent as messages.
	 */
	public final int MSG_NORMAL_LOADED = 2;
	public final int MSG_RECEIVER_LOADED = 3;
	
	/**
	 * Set once an issued invoice fills the form. When it is still false after the add-value list
	 * loads, checkPayTime runs.
	 */
	public boolean dataLoaded = false;
	/**
	 * Snapshot of form values, written by submitBillType and read later by doInBackground when the
	 * queued request runs.
	 */
	public String serialNo;
	public int billType;
	public String invoiceTitle;
	public String billContent;
	public String taxNumber;
	public String postAddress;
	public String receiver;
	public String zipcode;
	public String telephone;
	
	@Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bill_info, container, false);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Defaults to false, so a missing bundle or key leads to finish() after submit.
		fromMyOrder = false;
		Bundle bundle = getBundle();
		if (bundle != null) {
			orderNo = bundle.getString("orderNO", "");
			payTime = bundle.getString("payTime", "");
			fromMyOrder = bundle.getBoolean("isFromMyOrder", false);
		} else {
			// Without a bundle only the order number is read, so payTime stays null and
			// checkPayTime returns at once.
			orderNo = getArguments().getString("orderNO", "");
		}
		// initViews starts the first network request, so orderNo must already be set here.
		initViews();
		configManager = PreferenceStore.getInstance(mContext);
	}
	
	@Override
	public Object doInBackground(int what) throws ServiceException {
		HttpHelper httpHelper = new HttpHelper(mContext);
		// Re-read on every request so each call uses the stored serial number. An absent key gives
		// "".
		serialNo = PreferenceStore.getInstance(mContext).getString("serialNo","");
		switch (what) {
		case REQUEST_SAVE_BILL:
			return httpHelper.saveAddValueBill(serialNo, billRequest,
                    orderNo);
		case REQUEST_COMPANY_BILL:
			return httpHelper.saveNormalBill(serialNo, billType, invoiceTitle, billContent,
                    orderNo, "");
		case REQUEST_COMPANY_BILL_UPDATE:
			return httpHelper.saveNormalBill(serialNo, billType, invoiceTitle, billContent,
                    orderNo, taxNumber);
			
		case REQUEST_NORMAL_LIST:
			return httpHelper.getNormalBillList(serialNo, orderNo);
		case REQUEST_ADD_VALUE_LIST:
			return httpHelper.getAddValueBillList(serialNo, orderNo);
			
			
		case REQUEST_SUBMIT:
			return httpHelper.saveReceiverInfo(serialNo, postAddress, receiver, zipcode,
                    telephone, orderNo);
			
		case REQUEST_RECEIVERS:
			return httpHelper.getReceiverList(serialNo, orderNo);
			
		default:
			break;
		}
		// Codes not handled above are passed to the base class.
		return super.doInBackground(what);
	}

	@Override
	public void onSuccess(int what, Object result) {
		// The list loads are steps of the startup chain, so their progress dialog stays open until
		// the chain ends or a load fails.
		if(what != REQUEST_NORMAL_LIST && what != REQUEST_ADD_VALUE_LIST) {
			DialogUtils.dismissProgressDialog(mContext);
		}
		switch (what) {
		case REQUEST_COMPANY_BILL:
		case REQUEST_SAVE_BILL:
		case REQUEST_COMPANY_BILL_UPDATE:
			if (result != null) {
                ActivateResponse response = (ActivateResponse) result;
                if (isSuccess(response.getCode())) {
                    // Delivery details are saved only after the invoice save reports success, and
                    // a fresh progress dialog covers that second request.
                    request(REQUEST_SUBMIT);
                    DialogUtils.showProgressDialog(mContext,
                            mContext.getString(R.string.common_loading_tips), false);
                }else{
                	// A non-success code shows a toast only for the codes known to showErrorTip. A
                	// null result ends silently, with the dialog already dismissed.
                	showErrorTip(response.getCode());
                }
            }
			
			break;
		case REQUEST_RECEIVERS:
			if (result != null) {
                ReceiverListResponse response = (ReceiverListResponse) result;
                if (isSuccess(response.getCode())) {
				// Filling the views is posted to messageHandler rather than done here.
				receivers = response.getList();
				 messageHandler.sendEmptyMessage(MSG_RECEIVER_LOADED);	
				}
            }
			
			break;
		case REQUEST_NORMAL_LIST:
			if (result != null) {
				NormalBillListResponse response = (NormalBillListResponse) result;
				if (isSuccess(response.getCode())) {
					normalBills = response.getList();
					if (normalBills != null && normalBills.size() > 0) {
						// Only the first entry is used. An empty list leaves normalBillId at 0,
						// which messageHandler reads as "no issued normal invoice".
						normalBillId = normalBills.get(0).getBillid();
					}
					messageHandler.sendEmptyMessage(MSG_NORMAL_LOADED);
					// Returning here skips both the dismiss below and super.onSuccess, so the
					// dialog stays open for the next load.
					return;
				}
			}
			// A null or unsuccessful list response ends the chain here, so the dialog is closed.
			DialogUtils.dismissProgressDialog(mContext);
			break;
		case REQUEST_ADD_VALUE_LIST:
			if (result != null) {
				AddValueBillListResponse response = (AddValueBillListResponse) result;
				if (isSuccess(response.getCode())) {
					addValueBills = response.getList();
					if (addValueBills != null && addValueBills.size() > 0) {
						addValueBillId = addValueBills.get(0).getBillid();
					}
					messageHandler.sendEmptyMessage(MSG_COMPANY_LOADED);
					return;
				}
			}
			DialogUtils.dismissProgressDialog(mContext);
            break;
		case REQUEST_SUBMIT:
			if (result != null) {
				ActivateResponse response = (ActivateResponse) result;
				if (isSuccess(response.getCode())) {
					NToast.shortToast(mContext, R.string.bill_submit_success);
					// Reached only after both the invoice save and the delivery save have
					// succeeded.
					if (fromMyOrder) {
                        getActivity().getFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }
				}else{
					showErrorTip(response.getCode());
				}
            }
			break;
		default:
			break;
		}
		// Runs for every code except successful list loads, which return early.
		super.onSuccess(what, result);
	}

	@Override
	public void onFailure(int what, int errorCode, Object result) {
		// Any failed request closes the progress dialog, including mid-chain loads, which then
		// stop the chain.
		DialogUtils.dismissProgressDialog(mContext);
		super.onFailure(what, errorCode, result);
	}

	/**
	 * 提示出错信息
	 */
	public final void showErrorTip(int code) {
		switch (code) {
		// Only code 1004025 has a message, and it uses the bill_time_out text. Other codes show
		// nothing.
		case 1004025:
			NToast.shortToast(mContext, R.string.bill_time_out);
			break;
		default:
			break;
		}
	}
	
	public final void initViews() {
		// Views are looked up through the activity, not the fragment's own view. The title is
		// optional, but the other views are dereferenced without a null check.
		titleView = (TextView) getActivity().findViewById(R.id.tv_bill_title);
		if (titleView != null) {
			titleView.setText(R.string.billinfo);
		}
		normalBillRadio = (RadioButton) getActivity().findViewById(R.id.rb_normal_bill);
		normalBillRadio.setOnClickListener(this);
		addValueBillRadio = (RadioButton) getActivity().findViewById(R.id.rb_add_value_bill);
		addValueBillRadio.setOnClickListener(this);
		companyRadio = (RadioButton) getActivity().findViewById(R.id.rb_company);
		companyRadio.setOnClickListener(this);
		personRadio = (RadioButton) getActivity().findViewById(R.id.rb_person);
		personRadio.setOnClickListener(this);
		normalBillTypeGroup = (RadioGroup) getActivity().findViewById(R.id.rg_normal_bill_type);
		
		billTypeLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_billtype);
		billTypeLayout.setOnClickListener(this);
		specialBillTip = (TextView) getActivity().findViewById(R.id.special_bill_tip);
		specialBillTip.setOnClickListener(this);
		
		companyInfoLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_company_info);
		taxNoLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_taxno);
		registAddressLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_regist_address);
		registTelephoneLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_regist_telephone);
		bankNameLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_bank_name);
		accountNumberLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_account_number);
		
		companyNameEdit = (EditText) getActivity().findViewById(R.id.edit_company_name);
		taxNumberEdit = (EditText) getActivity().findViewById(R.id.edit_tax_number);
		registAddressEdit = (EditText) getActivity().findViewById(R.id.edit_regist_address);
		registTelephoneEdit = (EditText) getActivity().findViewById(R.id.edit_regist_telephone);
		bankNameEdit = (EditText) getActivity().findViewById(R.id.edit_bank_name);
		bankAccountEdit = (EditText) getActivity().findViewById(R.id.edit_bank_account);
		receiverEdit = (EditText) getActivity().findViewById(R.id.edit_receiver);
		postAddressEdit = (EditText) getActivity().findViewById(R.id.edit_post_address);
		zipcodeEdit = (EditText) getActivity().findViewById(R.id.edit_zipcode);
		telephoneEdit = (EditText) getActivity().findViewById(R.id.edit_telephone);
		billContentEdit = (EditText) getActivity().findViewById(R.id.edit_bill_content);
		commitButton = (Button) getActivity().findViewById(R.id.btn_commit_bill_info);
		commitButton.setOnClickListener(this);
        // Bill is sent by e-mail: no zipcode needed
        if (AppUtils.isPostByEmail(mContext)){
        	((TextView)getActivity().findViewById(R.id.tv_8)).setText(R.string.post_email);
        	((TextView)getActivity().findViewById(R.id.edit_post_address)).setHint(R.string.edit_hint_bill);
			getActivity().findViewById(R.id.rl_zipcode).setVisibility(View.GONE);
			// Fills the hidden zipcode field so the delivery request still carries a zipcode
			// value.
			zipcodeEdit.setText("000000");
		}
		// VIEW_RESET does not show the company row, so TYPE_COMPANY is applied afterwards to start
		// in the company layout.
		showBillTypeViews(VIEW_RESET);
		showBillTypeViews(TYPE_COMPANY);
		// Starts the load chain. The dialog shown here is closed by the chain's last step or by a
		// failure.
		request(REQUEST_NORMAL_LIST);
		DialogUtils.showProgressDialog(mContext, mContext.getString(R.string.common_loading_tips), false);
	}

	@Override
	public void onClick(View v) {
		// Radio taps fall through to showBillTypeViews with the value chosen below. The commit
		// button and unknown ids return before that.
		int checkResult = VIEW_RESET;
		switch (v.getId()) {
		case R.id.rb_normal_bill:
			// Resets first so the rows opened by the add-value layout are hidden before the
			// company or person rows are applied.
			showBillTypeViews(VIEW_RESET);
			checkResult = companyRadio.isChecked()?TYPE_COMPANY:TYPE_PERSON;
			break;
		case R.id.rb_add_value_bill:
			checkResult = VIEW_ADD_VALUE;
			break;
		case R.id.rb_company:
			checkResult = TYPE_COMPANY;
			break;
		case R.id.rb_person:
			checkResult = TYPE_PERSON;
			break;
			
        case R.id.btn_commit_bill_info:
        	// Resolves the form type from the radios: add-value checked gives 2; otherwise company
        	// checked gives 1 and person gives 0. Submission goes through validation and then a
        	// confirm dialog.
        	checkResult = addValueBillRadio.isChecked()?VIEW_ADD_VALUE:VIEW_RESET;
        	if (checkResult == VIEW_RESET) {
        		checkResult = companyRadio.isChecked()?TYPE_COMPANY:TYPE_PERSON;
			}
        	if (validateBillInfo(checkResult)) {
        		confirmSubmit(checkResult);
			}
        	
        	return;
        	

		// Other views with this listener, such as the bill type row and the special tip, change
		// nothing.
		default:
			return;
		}
		showBillTypeViews(checkResult);
	}
	
	/**
	 * 校验开票信息
	 */
	public final boolean validateBillInfo(int type) {
		// Stops at the first empty field with a toast, so the user sees one message at a time.
		// Company and add-value forms need a name and tax number; person forms skip both.
		switch (type) {//校验公司信息
		case TYPE_COMPANY:
		case VIEW_ADD_VALUE:
			if (StringUtils.isEmpty(companyNameEdit.getText().toString())) {
				NToast.longToast(mContext, R.string.bill_company_name_null);
				return false;
			}
			if (StringUtils.isEmpty(taxNumberEdit.getText().toString())) {
				NToast.longToast(mContext, R.string.bill_tax_number_null);
				return false;
			}
			break;

		default:
			break;
		}
		switch (type) {//校验特殊发票信息
		// Only add-value invoices need the registration and bank fields.
		case VIEW_ADD_VALUE:
			if (StringUtils.isEmpty(registAddressEdit.getText().toString())) {
				NToast.longToast(mContext, R.string.company_registered_address_null);
				return false;
			}
			if (StringUtils.isEmpty(registTelephoneEdit.getText().toString())) {
				NToast.longToast(mContext, R.string.company_registered_telephone_null);
				return false;
			}
			if (StringUtils.isEmpty(bankNameEdit.getText().toString())) {
				NToast.longToast(mContext, R.string.deposit_bank_null);
				return false;
			}
			if (StringUtils.isEmpty(bankAccountEdit.getText().toString())) {
				NToast.longToast(mContext, R.string.bank_account_null);
				return false;
			}
			break;

		default:
			break;
		}
		
		//校验收货人信息
		if (StringUtils.isEmpty(receiverEdit.getText().toString())) {
			NToast.longToast(mContext, R.string.receiver_null);
			return false;
		}
		//按邮箱或邮寄地址分别校验
		if (AppUtils.isPostByEmail(mContext)){
			// In email mode the field must be non-empty and pass StringUtils.isEmail, and the
			// zipcode is not required.
			if (StringUtils.isEmpty(postAddressEdit.getText().toString())) {
				NToast.longToast(mContext, R.string.post_email_null);
				return false;
			}
			if (!StringUtils.isEmail(postAddressEdit.getText().toString())) {
				NToast.longToast(mContext, R.string.post_email_error);
				return false;
			}
			if (StringUtils.isEmpty(zipcodeEdit.getText().toString())) {
				zipcode = "000000";
			}
		}else{
			// In postal mode both the address and the zipcode are required.
			if (StringUtils.isEmpty(postAddressEdit.getText().toString())) {
				NToast.longToast(mContext, R.string.post_address_null);
				return false;
			}
			if (StringUtils.isEmpty(zipcodeEdit.getText().toString())) {
				NToast.longToast(mContext, R.string.post_address_zipcode_null);
				return false;
			}
		}
		if (StringUtils.isEmpty(telephoneEdit.getText().toString())) {
			NToast.longToast(mContext, R.string.contact_telephone_null);
			return false;
		}
		if (StringUtils.isEmpty(billContentEdit.getText().toString())) {
			NToast.longToast(mContext, R.string.bill_content_null);
			return false;
		}
		return true;
	}
	
	/**
	 * 判断是否是满月末
	 */
	public final boolean isLastDayOfMonth(Date date) {
		Date origin = date;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(origin);
		// Compares the day with the real length of that month. For example, day 28 of a 28-day
		// February gives true, and day 28 of a 29-day February gives false.
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int current = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (day != current) {
			return false;
		}
		return true;
	}
	
	/**
	 * Locks the radios to match an issued invoice. The first entry of normalBills is safe to read
	 * because normalBillId is non-zero only when the list had an entry.
	 */
	public final void refreshBillState() {
		if (normalBillId != 0) {
			showBillTypeViews(VIEW_RESET);
			// Type 0 or 1 of the issued invoice picks the person or company layout. Any other
			// value leaves the layout at its reset state.
			if (normalBills.get(0).getBilltype() == TYPE_PERSON) {
				showBillTypeViews(TYPE_PERSON);
				personRadio.setChecked(true);
				
			}else if (normalBills.get(0).getBilltype() == TYPE_COMPANY) {
				showBillTypeViews(TYPE_COMPANY);
				companyRadio.setChecked(true);
			}
			
			normalBillRadio.setChecked(true);
			companyRadio.setEnabled(false);
			personRadio.setEnabled(false);
			normalBillRadio.setEnabled(false);
			addValueBillRadio.setEnabled(false);
		}
		
		// Runs after the normal branch, so if both ids are set, the add-value layout and radio
		// win.
		if (addValueBillId != 0) {
			showBillTypeViews(VIEW_ADD_VALUE);
			addValueBillRadio.setChecked(true);
			normalBillRadio.setEnabled(false);
			addValueBillRadio.setEnabled(false);
		}
	}
	
	/**
	 * Values other than the four known ones change nothing.
	 */
	public final void showBillTypeViews(int type) {
		switch (type) {
		case TYPE_PERSON:
			companyInfoLayout.setVisibility(View.GONE);
			taxNoLayout.setVisibility(View.GONE);
			break;
		case TYPE_COMPANY:
			companyInfoLayout.setVisibility(View.VISIBLE);
			taxNoLayout.setVisibility(View.VISIBLE);
			break;
		case VIEW_ADD_VALUE:
			billTypeLayout.setVisibility(View.GONE);
			specialBillTip.setVisibility(View.VISIBLE);
			companyInfoLayout.setVisibility(View.VISIBLE);
			taxNoLayout.setVisibility(View.VISIBLE);
			registAddressLayout.setVisibility(View.VISIBLE);
			registTelephoneLayout.setVisibility(View.VISIBLE);
			bankNameLayout.setVisibility(View.VISIBLE);
			accountNumberLayout.setVisibility(View.VISIBLE);
			break;
		// Leaves companyInfoLayout as it was, so callers apply TYPE_PERSON or TYPE_COMPANY after a
		// reset.
		case VIEW_RESET:
			billTypeLayout.setVisibility(View.VISIBLE);
			specialBillTip.setVisibility(View.GONE);
			taxNoLayout.setVisibility(View.GONE);
			registAddressLayout.setVisibility(View.GONE);
			registTelephoneLayout.setVisibility(View.GONE);
			bankNameLayout.setVisibility(View.GONE);
			accountNumberLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Compares the order's pay month with the stored current date and shows the time-out dialog
	 * when the order falls outside the allowed window. It returns early when either date is empty.
	 */
	public final void checkPayTime() {
		if (TextUtils.isEmpty(payTime)) {
			return;
		}
		String currentTime = PreferenceStore.getInstance(mContext).getString("current_time", "");
		if (TextUtils.isEmpty(currentTime)) {
			return;
		}
		// Both strings must start with a yyyy-MM-dd date. A parse failure is only printed, so no
		// dialog is shown.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date payDate = format.parse(payTime);
			Date currentDate = format.parse(currentTime);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(payDate);
			int payYear = calendar.get(Calendar.YEAR);
			int payMonth = calendar.get(Calendar.MONTH)+1;
			calendar.setTime(currentDate);
			int currentYear = calendar.get(Calendar.YEAR);
			int currentMonth = calendar.get(Calendar.MONTH)+1;
			// Same year: same month is allowed; pay month 3 with current month 4 is allowed only
			// if payment was on the last day of month 3; month 3 against month 5, or a current
			// month before the pay month, shows the dialog.
			if (payYear == currentYear) {
				if (payMonth != currentMonth 
						&& (currentMonth - payMonth != 1
						|| !isLastDayOfMonth(payDate))) {
					showTimeOutDialog();
				}
			}else if (currentYear - payYear == 1 
					&& payMonth == 12
					&& currentMonth == 1
					&& isLastDayOfMonth(payDate)) {
				// paid on December 31st, January is still allowed
			}else {
				// Reached for any other year gap, except pay month 12 with current month 1 of the
				// next year after payment on the last day of month 12.
				showTimeOutDialog();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Nothing is sent until the positive button is pressed. Cancel just closes the dialog.
	 */
	public void confirmSubmit(final int type) {
		final BaseDialog confirmDialog;
		confirmDialog = new ConfirmDialog3(mContext, R.string.common_title_tips, R.string.bill_commit_tips, false);
		confirmDialog.setNegativeButton(R.string.cancel, true, null);
		confirmDialog.setPositiveButton(R.string.btn_confirm, true,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						submitBillType(type);
					}
				});
		confirmDialog.show();
	}
	
	/**
	 * Copies the form into the request fields and starts the invoice save that matches the type.
	 * Types other than 0, 1 and 2 send nothing but still copy the delivery fields.
	 */
	public final void submitBillType(int type) {
		int what = REQUEST_COMPANY_BILL;
		switch (type) {
		case TYPE_PERSON://保存普通发票信息(个人)
			serialNo = PreferenceStore.getInstance(mContext).getString("serialNo","");
			billType = type;
			// A personal invoice uses the receiver name as its title and sends an empty tax number
			// through REQUEST_COMPANY_BILL.
			invoiceTitle = receiverEdit.getText().toString();
			billContent = billContentEdit.getText().toString();
			what = REQUEST_COMPANY_BILL;
			request(what);
			DialogUtils.showProgressDialog(mContext, mContext.getString(R.string.common_loading_tips), false);
			break;
		case TYPE_COMPANY://保存普通发票信息(公司)
			serialNo = PreferenceStore.getInstance(mContext).getString("serialNo","");
			billType = type;
			invoiceTitle = companyNameEdit.getText().toString();
			billContent = billContentEdit.getText().toString();
			taxNumber = taxNumberEdit.getText().toString();
			what = REQUEST_COMPANY_BILL_UPDATE;
			request(what);
			DialogUtils.showProgressDialog(mContext, mContext.getString(R.string.common_loading_tips), false);
			break;
		case VIEW_ADD_VALUE://保存特殊发票信息
			try {
				serialNo = PreferenceStore.getInstance(mContext).getString("serialNo","");
				billRequest = new AddValueBillRequest();
				billRequest.setInvoicetitle(companyNameEdit.getText().toString());
				// type is 2 here, the add-value bill type.
				billRequest.setBilltype(type);
				billRequest.setBillcontent(billContentEdit.getText().toString());
				billRequest.setTaxcode(taxNumberEdit.getText().toString());
				billRequest.setRegaddress(registAddressEdit.getText().toString());
				billRequest.setRegtelephone(registTelephoneEdit.getText().toString());
				billRequest.setBankname(bankNameEdit.getText().toString());
				billRequest.setBankaccountnum(bankAccountEdit.getText().toString());
				what = REQUEST_SAVE_BILL;
				request(what);
				DialogUtils.showProgressDialog(mContext,
						mContext.getString(R.string.common_loading_tips), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;

		default:
			break;
		}
		//保存收货信息
		postAddress = postAddressEdit.getText().toString();
		// The delivery fields are read later by REQUEST_SUBMIT, which onSuccess issues only after
		// an invoice save succeeds.
		receiver = receiverEdit.getText().toString();
		zipcode = zipcodeEdit.getText().toString();
		telephone = telephoneEdit.getText().toString();
	}
	
	/**
	 * Offers only a back button, which leaves this screen through popBackStack.
	 */
	public void showTimeOutDialog() {
		final BaseDialog confirmDialog;
		confirmDialog = new ConfirmDialog3(mContext, R.string.common_title_tips, R.string.bill_time_out, false);
		confirmDialog.setPositiveButton(R.string.common_back, true,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popBackStack();
					}
				});
		confirmDialog.show();
	}
	
	/**
	 * Used with false once an issued invoice fills the form, making the shown data read-only.
	 */
	public final void setEditsEnabled(boolean enabled) {
		companyNameEdit.setEnabled(enabled);
		taxNumberEdit.setEnabled(enabled);
		registAddressEdit.setEnabled(enabled);
		registTelephoneEdit.setEnabled(enabled);
		bankNameEdit.setEnabled(enabled);
		bankAccountEdit.setEnabled(enabled);
		receiverEdit.setEnabled(enabled);
		postAddressEdit.setEnabled(enabled);
		zipcodeEdit.setEnabled(enabled);
		telephoneEdit.setEnabled(enabled);
		billContentEdit.setEnabled(enabled);
	}
	
	/**
	 * Created with the no-argument Handler constructor, so messages run on the looper of the
	 * thread that builds the fragment, and the view updates happen there.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RECEIVER_LOADED:
				if (receivers != null && receivers.size() > 0) {
						receiverEdit.setText(receivers.get(0)
								.getReceiver());
						postAddressEdit.setText(receivers.get(0).getPostaddress());
						zipcodeEdit.setText(receivers.get(0).getZipcode());
						telephoneEdit.setText(receivers.get(0).getTelephone());
					}
				break;
			case MSG_NORMAL_LOADED://请求已经开具的一般发票信息
				// An issued normal invoice fills and locks the form and jumps to loading
				// receivers. Otherwise the chain goes on to the add-value list.
				boolean isRequestNormal = true;
				if (normalBills != null && normalBills.size() > 0 && normalBillId != 0) {
					
					billContentEdit.setText(normalBills.get(0).getBillcontent());
					// Type 1 is TYPE_COMPANY, the only normal type with a title and tax number to
					// show.
					if (normalBills.get(0).getBilltype() == 1) {
						companyNameEdit.setText(normalBills.get(0).getInvoicetitle());
						taxNumberEdit
								.setText(normalBills.get(0).getTaxCode());
					} 
					
					setEditsEnabled(false);
					commitButton.setVisibility(View.GONE);
					dataLoaded = true;
					isRequestNormal = false;
				}
				// In the issued-invoice path the dialog stays open until REQUEST_RECEIVERS
				// succeeds or fails, since onSuccess dismisses it for that code.
				int whatId = REQUEST_ADD_VALUE_LIST;
				if (!isRequestNormal) {
					whatId = REQUEST_RECEIVERS;
				}
				
				request(whatId);
				refreshBillState();
				break;
			case MSG_COMPANY_LOADED://请求已经开具的特殊发票信息
				// Non-zero addValueBillId implies the list had an entry, so index 0 exists.
				if (addValueBills != null && addValueBills.size() > 0 && addValueBillId != 0) {
					companyNameEdit.setText(addValueBills.get(0).getInvoicetitle());
					taxNumberEdit.setText(addValueBills.get(0).getTaxcode());
					registAddressEdit.setText(addValueBills.get(0).getRegaddress());
					registTelephoneEdit.setText(addValueBills.get(0).getRegtelephone());
					bankNameEdit.setText(addValueBills.get(0).getBankname());
					bankAccountEdit.setText(addValueBills.get(0).getBankaccountnum());
					billContentEdit.setText(addValueBills.get(0).getBillcontent());
					setEditsEnabled(false);
					commitButton.setVisibility(View.GONE);
					dataLoaded = true;
					request(REQUEST_RECEIVERS);
				}
				// Closes the dialog for the path with no issued invoice. In the issued path the
				// receiver request shows none of its own, and this dismisses the one still open.
				DialogUtils.dismissProgressDialog(mContext); 
				refreshBillState();
				// The pay-time window is checked only when no issued invoice was found, since an
				// issued one cannot be resubmitted.
				if (!dataLoaded) {
					checkPayTime();
				}
				break;

			default:
				break;
			}
			
		}
	};
}
