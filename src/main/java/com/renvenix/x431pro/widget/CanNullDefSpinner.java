package com.renvenix.x431pro.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

@SuppressLint("AppCompatCustomView")
public class CanNullDefSpinner extends Spinner{

	public int lastSelectedPosition = 0;
	public CanNullDefSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Notifies the listener on every call, including reselecting the current item, which Spinner
	 * alone does not report.
	 */
	@Override
	public void setSelection(int position) {
		super.setSelection(position);
		if(getOnItemSelectedListener()!=null){
			getOnItemSelectedListener().onItemSelected(this, getChildAt(0), position, 0);
		}
		lastSelectedPosition=position;
	}

	@Override
	public void setSelection(int position, boolean animate) {
		super.setSelection(position, animate);
		// Only a repeat of the last position is forwarded here; a changed position is reported by
		// Spinner itself.
		if(position == lastSelectedPosition) {
			if(getOnItemSelectedListener()!=null){
				getOnItemSelectedListener().onItemSelected(this, getChildAt(0), position, 0);
			}
		}
		lastSelectedPosition=position;
	}
	
}
