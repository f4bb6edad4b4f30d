/*
 * Shows the IM area's default page, with a logo and default text, and switches to web
 * remote-assistance tips when "SHOW_WEB_TIP" or "SHOW_WEB_USER_TECH_BUTTON_TIP" broadcasts arrive.
 * Under a custom skin, a Handler shows the default text and logo 50 ms after creation or resume,
 * and onPause cancels that message and hides them. The receiver is registered on mContext in
 * onActivityCreated and unregistered in onDestroyView. The help button opens MineModelActivity
 * hosting RemoteAssistantOnWebFragment, passing it the web tech URL.
 */
package com.renvenix.im.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MineModelActivity;

import app.core.common.prefs.PreferenceStore;
import app.diag.webremote.RemoteAssistHelper;
import app.util.NetworkUtils;
import app.util.AppUtils;

/**
 * 默认页
 */
public class DefaultFragment extends BaseFragment {
    private ImageView logoView, messageImage;
    private TextView loginInfoText, messageTip, techDescText, helpDescText;
    private TextView defaultText;
    private LinearLayout defaultArea;
    private ScrollView tipScroll;
    private Handler handler;
    /**
     * A compile-time constant, so it can be used as the case label in the Handler.
     */
    private final int messageWhat = 40994;
    /**
     * Becomes true only when web remote assist is enabled and not restricted. It decides whether
     * the help button can appear.
     */
    private boolean isWebTechAllowed = false;
    private Button helpButton;
    private View userIconTip;
    /**
     * Left empty when the URL is hidden for a user without web tech access. The help button
     * fetches it on demand in that case.
     */
    private String remoteTechUrl;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_default_fragment, container, false);

        userIconTip = view.findViewById(R.id.view_web_remote_tech_user_icon_tip);

        helpDescText = view.findViewById(R.id.tv_web_help_description);
        techDescText = view.findViewById(R.id.tv_web_tech_description);

        tipScroll = view.findViewById(R.id.view_web_remote_default_tip);
        defaultArea = view.findViewById(R.id.view_default);
        helpButton = view.findViewById(R.id.btn_matco_help_tip);
        loginInfoText = view.findViewById(R.id.tv_web_tech_login_info);
        // Adds 15 px of extra spacing with multiplier 1. The scrolling movement method lets long
        // login text scroll inside the TextView.
        loginInfoText.setLineSpacing(15, 1);
        loginInfoText.setMovementMethod(ScrollingMovementMethod.getInstance());
        messageTip = view.findViewById(R.id.tv_web_message_tip);
        messageTip.setLineSpacing(15, 1);
        messageImage = view.findViewById(R.id.tv_web_message_img);
        logoView = view.findViewById(R.id.default_logo);

        // Must run before the delayed send below and before onResume, since both use handler.
        initHandler();
        if (GDApplication.isCustomSkin()) {
            if (NetworkUtils.useTransparentBackground(getActivity())) {
                view.findViewById(R.id.default_main).setBackgroundResource(0);
            }
            logoView.setBackgroundResource(AppUtils.resolveAttrResourceId(getActivity(), R.attr.matco_im_default_bg));
            // defaultText is found only in the custom-skin branch. In other skins it stays null,
            // so the Handler and onPause never touch it.
            defaultText = view.findViewById(R.id.default_text);
            messageTip.setTextColor(AppUtils.resolveAttrColor(getActivity(),
                    R.attr.setting_normal_text_color));
            handler.sendEmptyMessageDelayed(messageWhat, 50);
            if (NetworkUtils.hidesMessageImage() || GDApplication.hidesWebMessageImage()) {
                messageImage.setVisibility(View.GONE);
            }
        } else {
            // Without a custom skin the logo is shown at once instead of waiting for the delayed
            // message.
            logoView.setVisibility(View.VISIBLE);
            if (GDApplication.isDarkStyle()) {
                logoView.setBackgroundResource(AppUtils.resolveAttrResourceId(getActivity(), R.attr.matco_im_default_bg));
            }
        }
        return view;
    }

    /**
     * 初始化handler
     */
    private void initHandler() {
        // The no-argument Handler binds to the looper of the creating thread, here the main
        // thread, so handleMessage may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case messageWhat:
                        // Both views must exist, which holds only under a custom skin.
                        if (defaultText != null && logoView != null) {
                            defaultText.setVisibility(View.VISIBLE);
                            logoView.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (GDApplication.isWebRemoteAssistEnabled() && !GDApplication.isWebRemoteRestricted()) {
            isWebTechAllowed = true;
        }
        // When the URL is hidden and web tech is not allowed, neither tip is filled in and the
        // login info keeps its layout visibility.
        if (AppUtils.hidesRemoteTechUrl(mContext) && !isWebTechAllowed) {
            remoteTechUrl = "";
        } else {
            remoteTechUrl = RemoteAssistHelper.getWebTechUrl(getActivity());
            // Fills the message tip with the URL and the stored "serialNo", and makes the login
            // tip visible.
            messageTip.setText(mContext.getResources().getString(R.string.web_remote_info_message_tip, remoteTechUrl, PreferenceStore.getInstance(mContext).getString("serialNo")));
            loginInfoText.setText(mContext.getResources().getString(R.string.remote_web_tech_login_tip, remoteTechUrl));
            loginInfoText.setVisibility(View.VISIBLE);
        }

        IntentFilter intetfilter = new IntentFilter();
        intetfilter.addAction("SHOW_WEB_TIP");
        intetfilter.addAction("SHOW_WEB_USER_TECH_BUTTON_TIP");
        // Registered on mContext with both actions. onDestroyView must unregister it, or the
        // context keeps the receiver and its views.
        mContext.registerReceiver(tipReceiver, intetfilter);

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Covers the case where the URL was left empty in onActivityCreated.
                if (TextUtils.isEmpty(remoteTechUrl)) {
                    remoteTechUrl = RemoteAssistHelper.getWebTechUrl(getActivity());
                }
                Bundle args = new Bundle();
                args.putString("fragmentName", RemoteAssistantOnWebFragment.class.getName());
                args.putString("title", mContext.getString(R.string.provide_remote_assistant_on_web));
                args.putString("remote_tech_web_url", remoteTechUrl);
                Intent intent = new Intent(mContext, MineModelActivity.class);
                // NEW_TASK together with SINGLE_TOP reuses an existing MineModelActivity if one is
                // already on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtras(args);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContext.unregisterReceiver(tipReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (GDApplication.isCustomSkin()) {
            // Pending show messages are removed before hiding, so a delayed message cannot make
            // the views visible again while paused.
            handler.removeMessages(messageWhat);
            if (defaultText != null && logoView != null) {
                defaultText.setVisibility(View.GONE);
                logoView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted under every skin, but it has an effect only when defaultText was found.
        handler.sendEmptyMessageDelayed(messageWhat, 50);
    }

    //显示远程技术服务
    private final BroadcastReceiver tipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("SHOW_WEB_TIP")) {
                // A missing IS_SHOW extra counts as false and restores the default area.
                if (intent.getBooleanExtra("IS_SHOW", false)) {
                    tipScroll.setVisibility(View.VISIBLE);
                    userIconTip.setVisibility(View.GONE);
                    if (isWebTechAllowed) {
                        // Without web tech access, the button keeps whatever visibility it already
                        // had.
                        helpButton.setVisibility(View.VISIBLE);
                    }
                    defaultArea.setVisibility(View.GONE);
                    // A "SOFT_SN" extra takes priority over the stored "serialNo". For example, an
                    // intent carrying "SOFT_SN" shows that number next to the URL.
                    if (intent.hasExtra("SOFT_SN")) {
                        messageTip.setText(mContext.getResources().getString(R.string.web_remote_info_message_tip, remoteTechUrl, intent.getStringExtra("SOFT_SN")));
                    } else {
                        messageTip.setText(mContext.getResources().getString(R.string.web_remote_info_message_tip, remoteTechUrl, PreferenceStore.getInstance(mContext).getString("serialNo")));
                    }
                } else {
                    helpButton.setVisibility(View.GONE);
                    tipScroll.setVisibility(View.GONE);
                    defaultArea.setVisibility(View.VISIBLE);
                    userIconTip.setVisibility(View.GONE);
                }
            } else if (action.equals("SHOW_WEB_USER_TECH_BUTTON_TIP")) {
                // Shows only the user icon tip and hides both the tip scroll and the default area.
                userIconTip.setVisibility(View.VISIBLE);
                tipScroll.setVisibility(View.GONE);
                defaultArea.setVisibility(View.GONE);

                // Each label is built as a bracketed title, a space, the fault-value text and a
                // trailing colon.
                String help = "【" + mContext.getString(R.string.request_remote_help) + "】 " + mContext.getString(R.string.tv_fault_value) + ":";
                String tech = "【" + mContext.getString(R.string.help_for_remote) + "】 " + mContext.getString(R.string.tv_fault_value) + ":";
                helpDescText.setText(help);
                techDescText.setText(tech);
            }
        }
    };
}
