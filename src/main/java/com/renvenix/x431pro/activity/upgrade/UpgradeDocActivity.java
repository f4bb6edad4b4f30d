/*
 * Shows a document screen that hosts PDFReportFragment in a common fragment layout. The title
 * comes from the "docType" extra (0 to 3) or, when present, the "title" extra. The intent's extras
 * are handed on unchanged as the fragment's arguments.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.mine.PDFReportFragment;

public class UpgradeDocActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_common_fragment);
		if(GDApplication.isSimpleUiMode()){
			setHomeButtonEnabled(false);
		}
		UpgradeFragment.state.setActive(false);

		Intent intent=getIntent();
		Bundle bundle=null;
		if(intent!=null){
			bundle=intent.getExtras();
			// A missing docType reads as -1, which matches no branch and leaves the default title.
			int doctype=bundle.getInt("docType", -1);
			if(doctype == 0) {
				setTitle(R.string.text_updateinstruction);
			} else if(doctype == 1) {
				setTitle(R.string.text_softwareintroduction);
			} else if(doctype == 2) {
				setTitle(R.string.text_attentions);
			}else if (doctype ==3){
				setTitle(R.string.car_diagnose_report);
			}

			// Runs after the docType branch, so an explicit "title" extra overrides the docType
			// title.
			if(bundle.getString("title") != null) {
				setTitleString(bundle.getString("title"));
			}
		}

		if (GDApplication.isSmallScreen()) {
			adjustForSmallScreen();
		}

		// Adds the fragment only on first creation; on recreation the restored fragment is reused,
		// so it is never added twice.
		if(savedInstanceState==null){
			addFragment(PDFReportFragment.class.getName(), bundle);
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}	

}
