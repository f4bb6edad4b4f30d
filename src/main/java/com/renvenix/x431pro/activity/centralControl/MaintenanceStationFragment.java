/*
 * Web fragment for the maintenance-station page that turns on JavaScript and offers gotoGaoDe to
 * the page's scripts. When gotoGaoDe is called, it checks by package name whether a certain app is
 * installed. If the app is present, a confirm dialog opens; its confirm button sends a route-plan
 * view intent with the destination. If the app is missing, a toast is shown instead. Once the
 * activity exists, the fragment also attaches itself to its host's key handling.
 */
package com.renvenix.x431pro.activity.centralControl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.renvenix.diagnosemodule.utils.SystemAppTools;
import com.renvenix.diagnosemodule.wiget.NToast;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.NormalWebFragment;

import app.ui.dialog.ConfirmDialog;
import app.core.common.util.Logger;
import app.core.pro.host.KeyDownHost;

public class MaintenanceStationFragment extends NormalWebFragment implements KeyDownHost.KeyListener{
	
	/**
	 * Set in onActivityCreated, and stays null under any other host activity.
	 */
	public KeyDownHost keyDownHost = null;

	@Override
	public void configureSettings(WebSettings settings) {
		super.configureSettings(settings);
		// Enabled after the base settings, so it holds even if the base class leaves JavaScript
		// off.
		settings.setJavaScriptEnabled(true);
	}

	/**
	 * Kept in a field so the anonymous callbacks can dismiss the very dialog they belong to. Each
	 * gotoGaoDe call replaces it with a new one.
	 */
	public ConfirmDialog confirmDialog;
	@JavascriptInterface
	public void gotoGaoDe(final String dLat, final String dLon, final String dName) {
		Logger.debug("HZS", "js to android gotoGaoDe dLat=" + dLat+ ",dLon=" + dLon+ ",dName=" + dName);
		// Checked on every call, so an install made after the page loaded is seen on the next tap.
		boolean gaoDeIsExist = SystemAppTools.getAppsIsExist(mContext, "com.autonavi.minimap");
		if (gaoDeIsExist) {
			confirmDialog = new ConfirmDialog() {
				@Override
				public void onConfirm() {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					// Each value is URI-encoded, so a name with spaces, "&" or non-ASCII
					// characters stays one query parameter. dev and t are always sent as 0.
					String urlStr = "amapuri://route/plan/?dlat=" + Uri.encode(dLat) + "&dlon=" + Uri.encode(dLon) + "&dname=" + Uri.encode(dName) + "&dev=0&t=0";
					intent.setData(Uri.parse(urlStr));
					startActivity(intent);
					confirmDialog.dismiss();
				}
				@Override
				public void onCancel() {
					confirmDialog.dismiss();
				}
			};
			confirmDialog.show(mContext, R.string.common_title_tips, R.string.viauto_goto_gaode_tips, false);
		} else {
			NToast.shortToast(mContext, R.string.viauto_install_gaode);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment registers as key listener only under MaintenanceStationActivity. If the
		// cast fails, the exception is swallowed and keyDownHost stays null.
		if (getActivity() instanceof MaintenanceStationActivity) {
			try {
				keyDownHost = (KeyDownHost) getActivity();
				keyDownHost.setKeyListener(this);
			} catch (ClassCastException e) {
			}
		}
	}

}
