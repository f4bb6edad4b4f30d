/*
 * Shows the signed-in user's user name, nickname, mobile and email, fetched from RegisterApi. The
 * first load starts once the activity is created. onSuccess fills the four text views and keeps
 * the record in user. The button opens CompleteUserInfoDialog with the current mobile and email,
 * and closing the dialog loads the details again.
 */
package com.renvenix.x431pro.activity.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import java.util.Locale;

import app.base.main.network.data.bean.UserInfo;
import app.core.common.net.exception.ServiceException;
import app.core.main.feature.user.api.RegisterApi;
import app.network.account.model.AccountInfo;
import app.userinfo.CompleteUserInfoDialog;
import lib.common.app.network.user.model.UserInfoResponse;

/**
 * The signed-in user's details (personal centre's and settings' row): the user name, name, mobile and
 * email the cloud's user service holds. The button completes the mobile and email (CompleteUserInfoDialog,
 * with the code sent to the new one); the details are read again when it closes.
 */
public class PersonInformationFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The only request code, used for both the first load and each reload.
     */
    private static final int LOAD = 1;

    public TextView userNameText;
    public TextView nickNameText;
    public TextView mobileText;
    public TextView emailText;
    /**
     * Stays null until a load succeeds. onClick checks it before opening the dialog.
     */
    public UserInfo user;

    @Override
    public String getFragmentTitle() {
        return getString(R.string.a9_title_person_information);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_person_information, container, false);
        userNameText = (TextView) view.findViewById(R.id.tv_user_name);
        nickNameText = (TextView) view.findViewById(R.id.tv_nick_name);
        mobileText = (TextView) view.findViewById(R.id.tv_mobile);
        emailText = (TextView) view.findViewById(R.id.tv_email);
        view.findViewById(R.id.btn_complete).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        request(LOAD);
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        // Sends the device language code, such as "en", and a null second argument.
        return new RegisterApi(mContext).getUserInfo(Locale.getDefault().getLanguage(), null);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        UserInfoResponse response = (UserInfoResponse) result;
        // A missing, failed or empty response goes to onFailure as a service error. The text views
        // and user keep their earlier values.
        if (response == null || !response.isSuccess() || response.getData() == null) {
            onFailure(requestCode, ERROR_SERVICE, null);
            return;
        }
        user = response.getData();
        userNameText.setText(getString(R.string.mine_info_user_name, text(user.getUser_name())));
        nickNameText.setText(getString(R.string.mine_info_nick_name, text(user.getNick_name())));
        mobileText.setText(getString(R.string.mine_info_mobile, text(user.getMobile())));
        emailText.setText(getString(R.string.mine_info_email, text(user.getEmail())));
    }

    /**
     * Maps null to "" so the formatted lines show an empty value rather than "null".
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void onClick(View v) {
        // If no details have loaded yet, tapping the button retries the load instead of opening
        // the dialog.
        if (user == null) {
            request(LOAD);
            return;
        }
        CompleteUserInfoDialog dialog = new CompleteUserInfoDialog(mContext, new AccountInfo(text(user.getMobile()), text(user.getEmail())));
        // The reload runs on every dismissal, whether or not anything was changed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                request(LOAD);
            }
        });
        dialog.show();
    }
}
