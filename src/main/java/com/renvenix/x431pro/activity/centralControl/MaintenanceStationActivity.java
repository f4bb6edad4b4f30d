/*
 * Shows a maintenance-station web page inside the base web activity, hosted by a
 * MaintenanceStationFragment. getUrl reads the stored user id and token, the app id, the intent's
 * "source" extra and the current location, and then picks one of two addresses. When any of the
 * three credentials is empty it uses a fixed page. Otherwise it uses a page carrying all six
 * values as query parameters. loadPage hands that address, with the post data and the request
 * type, to the fragment as its arguments.
 */
package com.renvenix.x431pro.activity.centralControl;

import android.content.Intent;
import android.text.TextUtils;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseWebActivity;
import com.renvenix.x431pro.activity.NormalWebFragment;

import app.config.AppConfig;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.client.feature.location.gps.GpsLocator;
import app.util.NetworkUtils;

public class MaintenanceStationActivity extends BaseWebActivity{
	

	@Override
	public String getPageTitle() {
		return getString(R.string.viauto_maintenance_station);
	}

	@Override
	public void loadPage() {
		// getUrl is called again on each load, so the stored values and the location are read
		// fresh every time.
		showFragment(MaintenanceStationFragment.class.getName(), NormalWebFragment.createArgsFull(getUrl(), getPostData(), isPostRequest()));
	
	}

	@Override
	public String getUrl() {
		Intent intent=getIntent();
		String url;
		String user_id = PreferenceStore.getInstance(context).getString("user_id");
		String token = PreferenceStore.getInstance(context).getString("token");
		String app_id = AppConfig.appId;
		String source = intent.getStringExtra("source");
		// element 0 of getLocationInfo is sent as lat and element 1 as lon.
		String lat = GpsLocator.getInstance(context).getLocationInfo()[0];
		String lon = GpsLocator.getInstance(context).getLocationInfo()[1];
		// Only user id, token and app id decide which address is used. The "source" extra and the
		// coordinates are not checked before they are added to the query.
		if(TextUtils.isEmpty(user_id)||TextUtils.isEmpty(token)||TextUtils.isEmpty(app_id)) {
			url="https://diag4.service.example/v1/#/station";
		}else {
			url= NetworkUtils.UrlBuilder.build("https://diag4.service.example/indexapp/sharerepair","user_id",user_id,"token",token,"app_id",app_id,"source",source,"lat",lat,"lon",lon);
		}
		// The token is masked so it does not end up in the log
		Logger.debug("HZS", "MaintenanceStationActivity url="+ (TextUtils.isEmpty(token) ? url : url.replace(token, "***")));
        return url;
	}
}
