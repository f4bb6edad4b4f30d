/*
 * Shows a tip and the password-reset address from PermissionUtils, both as a QR code and as text.
 * When no address is configured, only the tip appears.
 */
package com.renvenix.x431pro.activity.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.config.PermissionUtils;
import app.listener.QrCodeGenerator;

/**
 * The "forgot password" page where the tablet shows no web page: the password-reset page's
 * address (setting find_password_url) as a QR code, to be opened on a phone, with the address
 * under it.
 */
public class ResetPasswordQrCodeFragment extends BaseFragment {

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp in pixels, truncated by the cast, the same rule the payment page uses.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView tip = new TextView(mContext);
        tip.setText(R.string.reset_password_qr_code);
        root.addView(tip);
        String url = PermissionUtils.getFindPasswordUrl(mContext);
        // An empty or null address adds neither the code nor the text.
        if (!TextUtils.isEmpty(url)) {
            int size = getResources().getDimensionPixelSize(R.dimen.dp_200);
            // The code is drawn at 200 dp in pixels.
            Bitmap code = new QrCodeGenerator(mContext).createQrCode(url, size);
            // If no bitmap comes back, the image is skipped, but the address text below is still
            // shown.
            if (code != null) {
                ImageView image = new ImageView(mContext);
                image.setId(R.id.iv_qr_code);
                image.setImageBitmap(code);
                root.addView(image);
            }
            TextView address = new TextView(mContext);
            address.setText(url);
            root.addView(address);
        }
        return root;
    }
}
