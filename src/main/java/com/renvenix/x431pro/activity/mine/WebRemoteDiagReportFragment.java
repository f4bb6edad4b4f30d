package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;

import com.renvenix.x431pro.activity.NormalWebFragment;

/**
 * A report kept in the cloud (remote or cloud diagnosis), shown as its web page: the address in
 * the arguments under "urlkey".
 */
public class WebRemoteDiagReportFragment extends NormalWebFragment {

    @Override
    public String getUrl() {
        String url = super.getUrl();
        if (TextUtils.isEmpty(url)) {
            Bundle args = getArguments() != null ? getArguments() : getBundle();
            url = args == null ? null : args.getString("urlkey");
            currentUrl = url;
        }
        return url;
    }
}
