/*
 * A web fragment for SmartLink that also tracks the device location for the page's script. When
 * the host activity is created, a Baidu LocationClient starts and delivers fixes every few seconds
 * to locationListener. The listener publishes each usable fix as a new LocationInfo in a volatile
 * field. The page reads that field through the getLocation JavaScript bridge, and onDestroy stops
 * the client. The back key walks the web history before going to the host, and the two right title
 * buttons go home or exit, with rapid repeat clicks dropped.
 */
package com.renvenix.x431pro.activity.smartLink.fragment;

import app.util.StringUtils;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.NormalWebFragment;

import app.core.common.data.json.JsonParser;
import app.core.common.util.Logger;
import app.core.common.net.exception.ServiceException;
import app.home.BackHandlerHost;
import app.flash.ecuupdate.ActivityResultHandler;
import app.util.AppUtils;
import app.core.location.AccountManager;
import app.core.location.model.LocationInfo;

/**
 * smartlink
 *
 */

public class SmartLinkFragment extends NormalWebFragment implements ActivityResultHandler {

    public LocationClient locationClient;
    /**
     * Written from the location callback and read from WebView's JavaScript bridge thread. It is
     * only ever replaced with a fully built object, never changed in place.
     */
    public volatile LocationInfo locationInfo;

    @Override
    public void setupWebView(View view) {
        hideTitleRightPlus();
        resetRightTitleMenuVisible(false);
        super.setupWebView(view);
    }

    @Override
    public void onPageLoaded() {
        super.onPageLoaded();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLocation();
        // The two right-hand buttons are created with these drawable ids, and rightTitleClickEvent
        // tells them apart by that id.
        resetTitleRightMenu(R.drawable.select_right_top_btn_home, R.drawable.select_right_top_btn_exit_diag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client may be null if initLocation failed before creating it. Clearing the field
        // stops a later call from reaching a stopped client.
        if(null!=locationClient){
            locationClient.stop();
            locationClient=null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only when the host implements BackHandlerHost: the web history is walked back first, and
        // only at its start is the host asked to handle back. Both branches return true so the
        // activity does not also act on the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Activity act = getActivity();
            if (act instanceof BackHandlerHost) {
                BackHandlerHost bha = (BackHandlerHost) act;
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    bha.handleBackPressed();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void rightTitleClickEvent(int id, View v) {
        // Clicks that StringUtils.isFastClick rejects within its 2000 ms window are dropped.
        if (StringUtils.isFastClick(2000L)) {
            return;
        }
        try {
            if (v != null) {
                // The tag holds the resource id the button was created with. Home matches either
                // the drawable id or the home_btn attribute id.
                Object tag = v.getTag(R.id.view_tag_menu);
                if(tag instanceof Integer){
                    int resId = (Integer) tag;
                    switch (resId){
                        case R.drawable.select_right_top_btn_home:
                        case R.attr.home_btn:
                            gotoHomePage();
                            break;
                        case R.drawable.select_right_top_btn_exit_diag:
                            exit();
                            break;
                        default:
                    }
                }
            }
        } catch (Exception E) {
            E.printStackTrace();
            Logger.error("msp", E.getMessage());
        }

    }


    /**
     * Returns the last received location as JSON to the page's script, or an empty string.
     */
    @JavascriptInterface
    public String getLocation() {
        logMessage("getLocation");
        // The page gets an empty string both before the first fix arrives and when serialization
        // fails.
        if (null != locationInfo) {
            String temp = "";
            try {
                temp = JsonParser.getInstance().toJson(locationInfo);
                logMessage(temp);
            } catch (ServiceException e) {
                e.printStackTrace();
            }
            return temp;
        }
        return "";
    }

    @Override
    public String getUrl() {
        return super.getUrl();
    }

    public BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Callbacks that arrive after the fragment has been detached are ignored.
            if ((null == bdLocation) || (!isAdded())) return;
            int locationType = bdLocation.getLocType();
            // Only GPS, network and offline fixes are accepted. Any other result type leaves the
            // previous locationInfo in place.
            if ((locationType == BDLocation.TypeGpsLocation) || (locationType == BDLocation.TypeNetWorkLocation) || (locationType == BDLocation.TypeOffLineLocation)
            )
            {
                // The object is filled in completely before the single volatile write below, so a
                // reader never sees a half-filled location.
                LocationInfo info = new LocationInfo();
                info.setLocationType("BD");
                info.setLat(bdLocation.getLatitude());
                info.setLon(bdLocation.getLongitude());

                info.setLocationAddress(bdLocation.getAddrStr());
                info.setCity(bdLocation.getCity());
                info.setCountry(bdLocation.getCountry());
                info.setProvince(bdLocation.getProvince());
                info.setDistrict(bdLocation.getDistrict());
                info.setStreet(bdLocation.getStreet());
                info.setStreetNumber((bdLocation.getStreetNumber()));
                locationInfo = info;
            }
        }
    };

    /**
     * Logs at error level, tagged with the runtime class name.
     */
    public final void logMessage (String message) {
        Logger.error(this.getClass().getName(), message);
    }

    public final void initLocation () {
        try {
            // The privacy agreement is set before the LocationClient is constructed.
            AccountManager.initialize(mContext);
            LocationClient.setAgreePrivacy(true);
            locationClient = new LocationClient(mContext.getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // A scan span of 3000 ms makes the client deliver a fix about every three seconds, so
            // locationInfo keeps refreshing while the fragment lives.
            option.setScanSpan(3000);
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(false);
            option.setNeedDeviceDirect(false);
            option.setLocationNotify(false);

            option.setIgnoreKillProcess(true);

            option.setIsNeedLocationDescribe(false);

            option.setIsNeedLocationPoiList(false);

            option.SetIgnoreCacheException(false);
            option.setIsNeedAltitude(false);
            // Coordinates come back in Baidu's bd09ll latitude and longitude system, and are
            // passed to the page in that system.
            option.setCoorType("bd09ll");
            locationClient.setLocOption(option);

            locationClient.registerLocationListener(locationListener);
            locationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
