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
	 * Notifies the listener when the current item is reselected, which Spinner alone does not
	 * report; a changed position is reported by Spinner itself.
	 */
	@Override
	public void setSelection(int position) {
		boolean sameAsCurrent = position == getSelectedItemPosition();
		super.setSelection(position);
		if(sameAsCurrent && getOnItemSelectedListener()!=null){
			getOnItemSelectedListener().onItemSelected(this, getChildAt(0), position, 0);
		}
		lastSelectedPosition=position;
	}

	@Override
	public void setSelection(int position, boolean animate) {
		boolean sameAsCurrent = position == getSelectedItemPosition();
		super.setSelection(position, animate);
		// Only a repeat of the current position is forwarded here; a changed position is reported by
		// Spinner itself.
		if(sameAsCurrent) {
			if(getOnItemSelectedListener()!=null){
				getOnItemSelectedListener().onItemSelected(this, getChildAt(0), position, 0);
			}
		}
		lastSelectedPosition=position;
	}
	
}
