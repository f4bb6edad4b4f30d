/*
 * Shows a fixed guide layout with a single "next step" bottom button; pressing position 0 replaces
 * this fragment with LearnModeSelectFragment. The title and bottom bar are set in onResume, so
 * they are applied again each time the fragment returns to the front.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

public class LearnGuideFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_learn_guide, container, false);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setTitle(R.string.learn_guid);
		initBottomView(new String[]{}, R.string.next_step);
	}
	
	@Override
	public void rightBottomClickEvent(int pos, View v) {
		super.rightBottomClickEvent(pos, v);
		if(pos==0){
			replaceFragment(LearnModeSelectFragment.class.getName());
		}
	}

}
