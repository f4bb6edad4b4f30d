/*
 * Fills the remote assist page after its layout is inflated. It picks the web address and reads
 * the stored serial number, then either shows the steps with a QR code of the address, or shows a
 * no-address text and hides the code.
 */
package com.renvenix.im.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.client.util.qrcode.QrCodeUtils;
import app.core.common.prefs.PreferenceStore;
import app.diag.webremote.RemoteAssistHelper;

/**
 * How a technician helps this tablet from a computer: the page tells the web address the
 * technician opens (argument remote_tech_web_url, or the configured one) and the serial number to
 * connect to, and shows the address as a QR code.
 */
public class RemoteAssistantOnWebFragment extends BaseFragment {
    public static final String ARG_URL = "remote_tech_web_url";
    /**
     * Side length of the square QR image requested from the generator.
     */
    private static final int QR_SIZE = 360;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_remote_assistant_on_web, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String url = getArguments() == null ? null : getArguments().getString(ARG_URL);
        // An argument that is missing or empty falls back to the configured address.
        if (TextUtils.isEmpty(url)) {
            url = RemoteAssistHelper.getWebTechUrl(mContext);
        }
        String serialNo = PreferenceStore.getInstance(mContext).getString("serialNo");
        TextView steps = (TextView) mContentView.findViewById(R.id.tv_remote_web_steps);
        ImageView qrCode = (ImageView) mContentView.findViewById(R.id.iv_remote_web_qr);
        // Without any address there is nothing to open or encode, so the page stops here.
        if (TextUtils.isEmpty(url)) {
            steps.setText(R.string.remote_web_assist_no_url);
            qrCode.setVisibility(View.GONE);
            return;
        }
        // The address fills the first placeholder of the step text and the serial number fills the
        // second.
        steps.setText(getString(R.string.remote_web_assist_steps, url, serialNo));
        Bitmap bitmap = QrCodeUtils.createQrBitmap(QR_SIZE, QR_SIZE, url);
        if (bitmap != null) {
            qrCode.setImageBitmap(bitmap);
            qrCode.setVisibility(View.VISIBLE);
        } else {
            // A failed QR generation leaves the steps on screen but hides the image.
            qrCode.setVisibility(View.GONE);
        }
    }
}
