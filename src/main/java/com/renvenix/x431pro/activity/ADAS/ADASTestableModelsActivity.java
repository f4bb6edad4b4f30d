/*
 * Opens a web page of vehicle models that can be tested with ADAS. getUrl takes a configured base
 * address, or a built-in default when the config value is empty or cannot be read, then appends
 * the language and, on mobile tools, a tool flag.
 */
package com.renvenix.x431pro.activity.ADAS;

import android.app.Activity;
import android.text.TextUtils;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseWebActivity;

import app.core.common.net.exception.ServiceException;
import app.core.base.util.locale.LocaleCodes;
import app.core.common.util.locale.LocaleUtils;
import app.home.GestureActivity;
import app.config.ConfigStore;
import app.util.AppUtils;

public class ADASTestableModelsActivity extends BaseWebActivity {

    @Override
    public String getTitleText(){
        return getString(R.string.adas_test_car_model);
    }

    public static void startTestableModels(Activity activity) {
        AppUtils.startActivity(activity, ADASTestableModelsActivity.class , GestureActivity.createLastActivityIntent(activity));
    }

    @Override
    public String getUrl(){
        String adasTestCarModel = null;
        try {
            ConfigStore configStore = ConfigStore.getInstance(context);
            adasTestCarModel = configStore.getString("adas_test_car_model");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // The default already ends in "?", so "lan=" follows it directly; a configured address
        // gets no separator added. Example: default plus Chinese-CN on a mobile tool gives
        // "...?lan=<formatted code>&tool=mobile".
        String url = TextUtils.isEmpty(adasTestCarModel) ? "https://service.example/inquiry/adas.html?" : adasTestCarModel;
        StringBuilder sbUrl = new StringBuilder(url);
        String lg = LocaleUtils.getLanguage();
        // Only Chinese with country CN is swapped for the ZH_CN code before formatting; other
        // Chinese locales keep plain "zh".
        if (lg.equalsIgnoreCase("zh")&&"CN".equalsIgnoreCase(LocaleUtils.getCountry())) {
            lg = LocaleCodes.ZH_CN;
        }
        lg = LocaleUtils.formatLanguage(lg);
        sbUrl.append("lan=");
        sbUrl.append(lg);
        if (AppUtils.isMobileTool(context)) {
            sbUrl.append("&");
            sbUrl.append("tool=mobile");
        }
        return sbUrl.toString();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
