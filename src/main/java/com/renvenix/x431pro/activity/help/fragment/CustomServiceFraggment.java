/*
 * Shows customer-service contact details and lets the user tap the email address to compose a
 * message to it. The layout depends on the edition, and the dealer edition replaces the texts. A
 * tap goes through sendEmail, which prefers a mail app found by package name and otherwise falls
 * back to a system chooser or a not-supported toast.
 */
package com.renvenix.x431pro.activity.help.fragment;

import app.util.StringUtils;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;

import app.util.AppUtils;
import app.core.common.util.ToastUtils;

import java.util.ArrayList;

public class CustomServiceFraggment extends BaseFragment implements View.OnClickListener {
    public TextView companyNameView;
    public TextView companyTelView1;
    public TextView companyTelView2;
    public TextView emailView;
    public TextView companyEmailView;

    @Override
    public String getFragmentTitle() {
        return getString(R.string.launch_customer_service);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutResId;

        // Partner edition gets its own layout and every other build uses the default one; both
        // must contain the ids looked up in initViews.
        if (GDApplication.isPartnerEdition()) {
            layoutResId = R.layout.fragment_custom_service_as_tech;
        } else {
            layoutResId = R.layout.fragment_custom_service;
        }

        return inflater.inflate(layoutResId, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
    }

    public final void initViews() {
        emailView = mContentView.findViewById(R.id.tv_email);
        companyNameView = mContentView.findViewById(R.id.tv_company_name);
        companyTelView1 = mContentView.findViewById(R.id.tv_company_tel_1);
        companyTelView2 = mContentView.findViewById(R.id.tv_company_tel_2);
        companyEmailView = mContentView.findViewById(R.id.tv_company_email);
        // Dealer edition overwrites the layout's texts and blanks the email line, so a later tap
        // on it hands an empty address to sendEmail.
        if (AppUtils.isDealerEdition(mContext)) {
            companyNameView.setText("Example Dealer Co.");
            companyTelView1.setText("");
            companyTelView2.setText("Tel: 555-0100 option 2");
            companyEmailView.setText("");
            emailView.setText("");
        }
        emailView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Returns early when isFastClick reports a rapid repeat tap.
        if (StringUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.tv_email:
                // The address is read from the view at tap time, so it reflects whatever initViews
                // left there.
                sendEmail(getActivity(), emailView.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * 发送邮件
     */
    public static void sendEmail(Activity activity, String email) {
        // Builds a plain-text send intent with the address as the single EXTRA_EMAIL recipient,
        // then asks the package manager for every activity that can handle it.
        Intent intent = new Intent(Intent.ACTION_SEND);
        String[] emailReciver = new String[]{email};
        intent.putExtra(Intent.EXTRA_EMAIL, emailReciver);
        intent.setType("text/plain");
        ArrayList<ResolveInfo> resolveInfoList = (ArrayList<ResolveInfo>) activity.getPackageManager()
                .queryIntentActivities(intent, 0);
        // Takes the first handler, in the package manager's order, whose package is Gmail or Play
        // services or contains "mail"; for example, a list of a messaging app followed by
        // com.example.mailer launches the mailer directly.
        for (int i = 0; i < resolveInfoList.size(); i++) {
            ResolveInfo resolveInfo = resolveInfoList.get(i);
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo.packageName.equals("com.google.android.gm")
                    || activityInfo.packageName.contains("mail")
                    || activityInfo.packageName.equals("com.google.android.gms")) {
                intent.setPackage(activityInfo.packageName);
                // Starts the matched app in a new, cleared task, and the return skips the chooser
                // below.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                return;
            }
        }
        // With no handler at all a not-supported toast is shown; otherwise the user picks from an
        // untitled chooser.
        if (resolveInfoList.isEmpty()) {
            ToastUtils.showToast(activity, R.string.feature_nonsupport);
        } else {
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }

    @Override
    public int getSelectItem() {
        return 56;
    }
}
