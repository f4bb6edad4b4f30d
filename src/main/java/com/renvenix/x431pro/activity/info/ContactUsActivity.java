/*
 * Shows the contact page: a breadcrumb title, a button that launches one of two registered tools
 * depending on whether a mail package is installed, and a tip text whose copy link puts a support
 * address on the clipboard. The title, the tip text and the copied address each depend on the
 * Australia region and EC version checks, which are evaluated separately in onCreate and in the
 * link's click handler.
 */
package com.renvenix.x431pro.activity.info;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

import app.tool.home.ToolRegistry;
import app.util.AppUtils;

/**
 * 联系我们界面
 */
public class ContactUsActivity extends BaseActivity {

    public TextView titleView;//界面标题
    public Button emailButton;//邮件
    public TextView tipsView; //提示语

    /**
     * Draws the link text in classic blue without an underline; the ClickableSpan below applies
     * the same styling over the same range.
     */
    public UnderlineSpan underlineSpan = new UnderlineSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(
                    R.color.classic_blue));
            ds.setUnderlineText(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us_layout);

        // The window title depends on region, while titleView below always shows the fixed
        // info-center > general-info > contact-us path.
        int titleId = R.string.home_info_center_text;
        if (AppUtils.isAustraliaRegion(context)) {
            titleId = R.string.home_item_name_repairinfo;
        }
        setTitle(titleId);

        titleView = (TextView) findViewById(androidx.work.R.id.title);
        titleView.setText(getString(R.string.home_info_center_text) + ">" + getString(R.string.general_info) + ">" + getString(R.string.home_contact_us));

        emailButton = (Button) findViewById(R.id.write_email);
        emailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Which tool id is launched depends only on whether that package is installed; the
                // ids are passed to ToolRegistry as they stand.
                if (!AppUtils.isAppInstalled(context, "com.google.android.gm")) {
                    ToolRegistry.getInstance().launchTool(context, 128);
                } else {
                    ToolRegistry.getInstance().launchTool(context, 48);
                }
            }
        });
        tipsView = (TextView) findViewById(R.id.contact_us_tips);
        int id = R.string.contact_us_tips;
        if (AppUtils.isAustraliaRegion(context)) {
            id = R.string.contact_us_tips_au;
        }
        String fullText = getString(id);
        // The EC check runs after the region check, so EC text replaces the regional text whenever
        // either EC flag is set.
        if (AppUtils.isEcVersion(context) || AppUtils.isEcSubVersion(context)){
            id = R.string.contact_us_tips_ec;
            fullText = getString(id);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(fullText);
        // The chosen tips string must contain the click_copy text; if it does not, indexOf returns
        // -1 and setSpan rejects the negative range.
        int start = fullText.indexOf(getString(R.string.click_copy));
        ssb.setSpan(underlineSpan, start, start + getString(R.string.click_copy).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod delivers taps to the ClickableSpan; without it the span would be
        // drawn but never fire.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                String contactMail = "";
                // The Australia region takes precedence here; outside it, EC versions get their
                // own address and all others the overseas one.
                if (AppUtils.isAustraliaRegion(context)) {
                    contactMail = "info@contact-au.example";
                } else {
                	if(AppUtils.isEcVersion(context) || AppUtils.isEcSubVersion(context)) {
                		contactMail = "dod@contact.example";
                	} else {
                		contactMail = "overseas.service@contact.example";
                	}
                }
                // The clip label is fixed and only the address text is copied; a short toast then
                // confirms the copy.
                cmb.setPrimaryClip(ClipData.newPlainText("Label", contactMail));
                Toast.makeText(ContactUsActivity.this, R.string.copy_file_end, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(
                        R.color.classic_blue));
                ds.setUnderlineText(false);
            }
        }, start, start + getString(R.string.click_copy).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsView.setText(ssb);
    }

}
