/*
 * An edit field with a clear icon drawn as its right compound drawable; a release over the icon's
 * area empties the text and calls the OnClearListener. Focus and text-change callbacks decide
 * whether the icon shows. The text-change callback can also capitalize the first letter or format
 * ten digits as a phone number, and each of these rewrites the text and moves the cursor to the
 * end.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LcEditText;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

import app.core.pro.utils.TextFilter;
import app.util.NetworkUtils;
import app.core.common.util.locale.LocaleUtils;

public class ClearEditText extends LcEditText implements
		View.OnFocusChangeListener, TextWatcher {
	/**
	 * 删除按钮的引用
	 */
	public Drawable clearDrawable;
	public OnClearListener clearListener;
	public boolean showClearIcon = true;
	public boolean firstLetterCaps =false;
	public boolean naPhoneFormat = false;
	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClearIcon();
	}

	public final void initClearIcon() {
		// A right drawable set in XML takes precedence; otherwise the icon is chosen by device
		// type.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			if (NetworkUtils.isMaxLite2Device()) {
				clearDrawable = getResources().getDrawable(R.drawable.share_img_delete_maxlite2);
			}else if (GDApplication.useShareDeleteIcon()) {
				clearDrawable = getResources().getDrawable(R.drawable.share_img_delete);
			}else {
				clearDrawable = getResources().getDrawable(R.drawable.search_clear);
			}
		}
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
		// here.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
				clearDrawable.getIntrinsicHeight());
		// 默认设置隐藏图标
		setClearIconVisible(false);
		// 设置焦点改变的监听
		setOnFocusChangeListener(this);
		// 设置输入框里面内容发生改变的监听
		addTextChangedListener(this);
	}

	public boolean isShowDel() {
		return showClearIcon;
	}

	public void setShowDel(boolean showDel) {
		showClearIcon = showDel;
	}

	public boolean isFirstLetterCaps() {
		return firstLetterCaps;
	}

	public void setFirstLetterCaps(boolean firstLetterCaps) {
		String language = LocaleUtils.getCountry();
		// With a country of JP the call is ignored and the flag keeps its value.
		if("JP".equalsIgnoreCase(language)){
			return ;
		}
		this.firstLetterCaps = firstLetterCaps;
	}


	public boolean isNaPhoneFormat() {
		return naPhoneFormat;
	}

	public void setNAPhoneFormat(boolean naPhoneFormat) {
		this.naPhoneFormat = naPhoneFormat;
	}

	/**
	 * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	/**
	 * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
	 * 
	 * @param visible
	 */
	public void setClearIconVisible(boolean visible) {
		// A disabled field never shows the icon.
		Drawable right = visible && isEnabled() ? clearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	/**
	 * 当输入框里面内容发生变化的时候回调的方法
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int count,
			int after) {
		
		// With showClearIcon set, the icon depends only on whether there is text; otherwise it
		// also needs focus.
		if(isShowDel()) {
			setClearIconVisible(getText().length() > 0);
		} else {
			if (hasFocus()) {
				setClearIconVisible(getText().length() > 0);
			} else {
				setClearIconVisible(false);
			}
		}
		// 首字符大写
		String contentString = "" + getText().toString();
		if (isFirstLetterCaps()) {
			try {
				String tring = TextFilter.capitalizeFirstLetter(contentString);
				// setText calls this method again; on that pass the text already equals its
				// capitalized form, so no further rewrite happens.
				boolean flag = tring.equals("" + getText().toString());
				if (!flag) {
					setText("" + tring);
					Editable editable = getText();
					int len = editable.length();
					setSelection(len);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(isNaPhoneFormat()) {
			StringBuilder phoneBuffer = new StringBuilder();
			// Example: 5551234567 becomes (555) 123-4567. Digit-only text of any other length is
			// left as typed.
			if (TextUtils.isDigitsOnly(contentString)) {
				if (contentString.length() == 10) {
					phoneBuffer.append("(").append(contentString.substring(0, 3)).append(")");
					phoneBuffer.append(" ").append(contentString.substring(3, 6));
					phoneBuffer.append("-").append(contentString.substring(6, 10));
				} else {
					return;
				}
			} else {
				// Text with other characters is reduced to its digits. Ten digits means it is
				// already formatted and it stays; otherwise the digits alone replace it, so
				// deleting from (555) 123-4567 to (555) 123-456 leaves 555123456.
				for (int i = 0; i < contentString.length(); i++) {
					char temp = contentString.charAt(i);
					if(temp >= '0' && temp <= '9') {
						phoneBuffer.append(temp);
					}
				}
				if(phoneBuffer.toString().length() == 10) {
					return;
				}
			}

			// This setText re-enters the method, which then returns at one of the length checks
			// above, ending the recursion.
			setText(phoneBuffer.toString());
			Editable editable = getText();
			int len = editable.length();
			setSelection(len);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件 当我们按下的位置 在 EditText的宽度
	 * - 图标到控件右边的间距 - 图标的宽度 和 EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向就没有考虑
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCompoundDrawables()[2] != null) {

			// The hit area runs from 20 pixels left of the icon to the right edge, on release
			// only. For a width of 400, right padding of 10 and a 40-pixel icon, x must lie
			// between 330 and 400.
			boolean  touchable = event.getAction() == MotionEvent.ACTION_UP
					&& ((event.getX() > (getWidth() - getPaddingRight()
					- clearDrawable.getIntrinsicWidth() - 20)) && event.getX() < (getWidth()));

			if (touchable) {
				// Clearing fires onTextChanged, which hides the icon for the empty text; the event
				// still goes on to the base class below.
				this.setText("");
				//增加清除的回调
				if(clearListener!=null){
					clearListener.onClear();
				}
			}
		}

		return super.onTouchEvent(event);
	}

	//定义清空当前编辑框内容的回调接口
	public interface OnClearListener{
		public void onClear();
	}
	public void setOnClearLister(OnClearListener clear){
		this.clearListener = clear;
	}
}
