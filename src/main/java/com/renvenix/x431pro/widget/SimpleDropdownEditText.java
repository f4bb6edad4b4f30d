/*
 * Extends an edit field with a dropdown icon as its right compound drawable; lifting a touch over
 * the icon opens a popup list of the strings in items, and picking one copies it into the field.
 * The popup and its adapter are rebuilt from the current items list on each opening, and
 * dismissHandler closes the popup after a pick and moves the cursor to the end of the text. Hiding
 * the right drawable or clearing canPopupWindow stops the icon from opening the list.
 */
package com.renvenix.x431pro.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LcEditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import app.util.StringUtils;

import java.util.ArrayList;

public class SimpleDropdownEditText extends LcEditText {
    public boolean canPopupWindow = true;
    public Context context;
    public Drawable dropdownIcon;
    public ArrayList<String> items = new ArrayList<String>();
    public PopupWindow popupWindow;
    public ListView dropdownList;
    public ListAdapter adapter;

    /**
     * Delegates to the three-argument constructor with the platform edit text style, which already
     * sets context and the icon.
     */
    public SimpleDropdownEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
        this.context = context;
    }

    public SimpleDropdownEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initDropdownIcon();
    }

    /**
     * Takes the right drawable from the layout when present, else the spinner_down resource; its
     * bounds are set to its intrinsic size because setCompoundDrawables, unlike the
     * intrinsic-bounds variant, draws with whatever bounds the drawable already has.
     */
    public final void initDropdownIcon() {
        dropdownIcon = getCompoundDrawables()[2];
        if (dropdownIcon == null) {
            dropdownIcon = getResources().getDrawable(R.drawable.spinner_down);
        }
        dropdownIcon.setBounds(0, 0, dropdownIcon.getIntrinsicWidth(), dropdownIcon.getIntrinsicHeight());
        setClearIconVisible(true);
    }

    public void showDropdown() {
        //直接显示下拉菜单
        View view = LayoutInflater.from(context).inflate(R.layout.layout_diag_input_dropdown_view, null, false);
        dropdownList = (ListView) view.findViewById(R.id.listView1);
        adapter = new DropdownAdapter(items);
        dropdownList.setAdapter(adapter);
        dropdownList.setScrollBarFadeDuration(0);
        dropdownList.setScrollbarFadingEnabled(false);
        dropdownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                setText(items.get(position));
                dismissHandler.sendEmptyMessage(1);
            }
        });
        // The popup matches the field's width and is focusable; showAsDropDown anchors it below
        // this view. A new popup is made on every call.
        popupWindow = new PopupWindow(view, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(this);
    }

    @SuppressLint("HandlerLeak")
    public Handler dismissHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Runs after an item click; setSelection(length()) puts the cursor after the text
                // just set.
                popupWindow.dismiss();
                setSelection(length());
            }
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closing a showing popup here keeps it from staying on screen once its anchor view is
        // gone.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCompoundDrawables()[2] != null && canPopupWindow) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit strip is the icon's width to the left of the right padding, e.g. width
                // 300, padding 10 and icon 24 accept x between 266 and 290, both ends excluded.
                // Other touches, and all touches while items is empty, go to the normal edit text
                // handling.
                boolean touchable = event.getX() > (getWidth() - getPaddingRight() - dropdownIcon.getIntrinsicWidth())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    if (items.size() > 0) {
                        showDropdown();
                        StringUtils.hideSoftInput(this);
                        return true;
                    }
                }
            }
        }

        return super.onTouchEvent(event);
    }

    public void setCanPopupWindow(boolean canPopupWindow) {
        this.canPopupWindow = canPopupWindow;
    }

    /**
     * Puts the icon back or removes it while keeping the other three drawables; onTouchEvent
     * checks the right slot, so hiding it also disables the dropdown.
     */
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? dropdownIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * Stores the caller's list itself, so later changes to that list show on the next opening.
     */
    public void setList(ArrayList<String> items) {
        this.items = items;
    }

    public class DropdownViewHolder {
        public ImageView deleteView;
        public TextView textView;
    }

    public class DropdownAdapter extends BaseAdapter {
        public ArrayList<String> items;

        public DropdownAdapter(ArrayList<String> items) {
            super();
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled: a new row caches its views in a holder stored as its tag, and a
         * reused row reads the holder back. The delete icon in the row layout is always hidden
         * here.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            DropdownViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(context);
            if (view == null) {
                holder = new DropdownViewHolder();
                view = inflater.inflate(R.layout.item_list_login_dropdown, null);
                holder.textView = (TextView) view.findViewById(R.id.username);
                holder.deleteView = (ImageView) view.findViewById(R.id.delete);
                view.setTag(holder);
            } else {
                holder = (DropdownViewHolder) view.getTag();
            }
            holder.textView.setText(items.get(position));
            holder.deleteView.setVisibility(View.GONE);
            return view;
        }

    }
}
