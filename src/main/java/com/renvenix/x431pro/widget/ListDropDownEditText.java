/*
 * Shows a ListPopupWindow of strings under an anchor view (or the field itself) when the field is
 * clicked, and copies the picked string into the field. setList replaces the strings and clears
 * the selection, while updateList replaces them and refreshes the list only if it is open. The
 * selected index is kept in selectedPosition, where -1 means none. A pick sets that index, closes
 * the popup and then tells the listener the index and text.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

import app.ui.DropDownView;

/**
 * A text field with a drop-down of texts to pick from: a tap opens the list under the anchor view,
 * a pick shows its text in the field. While editing is off (the default) the field takes no
 * typing; with editing on, the list only offers texts and anything may be typed.
 */
public class ListDropDownEditText extends EditText implements DropDownView {
    private List<String> items = new ArrayList<String>();
    private View anchor;
    private ListPopupWindow popup;
    private ArrayAdapter<String> adapter;
    /**
     * Stays -1 until a pick or a valid setSelectItemPostion call; setList puts it back to -1.
     */
    private int selectedPosition = -1;
    private boolean editable;
    private OnItemSelectListener listener;

    public ListDropDownEditText(Context context) {
        super(context);
        init();
    }

    public ListDropDownEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListDropDownEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Runs before the click listener is set, so a new field starts read-only: it is not
        // focusable and shows no cursor, and TYPE_NULL keeps the soft keyboard from opening on a
        // tap.
        setEnableEdit(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With editing on, the field is focusable in touch mode, so a first tap on it
                // while unfocused gives it focus instead of firing this click.
                showList();
            }
        });
    }

    /** Lets the field take typing (true) or only picks from the list (false). */
    public void setEnableEdit(boolean editable) {
        this.editable = editable;
        setFocusable(editable);
        setFocusableInTouchMode(editable);
        setCursorVisible(editable);
        setInputType(editable ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
    }

    @Override
    public void setView(View anchor) {
        this.anchor = anchor;
    }

    @Override
    public void setList(List<String> items) {
        // A null list becomes an empty one, so items is never null and showList's isEmpty check
        // can run.
        this.items = items == null ? new ArrayList<String>() : items;
        selectedPosition = -1;
        if (adapter != null) {
            // Dropping the adapter and the popup makes the next showList build a new popup over
            // the new list.
            adapter = null;
            popup = null;
        }
    }

    @Override
    public void updateList(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        // A closed popup is left alone, because showList makes a new adapter the next time it
        // opens.
        if (popup != null && popup.isShowing()) {
            adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, this.items);
            popup.setAdapter(adapter);
            popup.show();
        }
    }

    public List<String> getList() {
        return items;
    }

    @Override
    public int getSelectItemPostion() {
        return selectedPosition;
    }

    @Override
    public void setSelectItemPostion(int position) {
        // An index out of range, e.g. 3 with three items, only clears the selection and leaves the
        // field's text unchanged.
        if (position >= 0 && position < items.size()) {
            selectedPosition = position;
            setText(items.get(position));
        } else {
            selectedPosition = -1;
        }
    }

    @Override
    public void setSelectItemCallBack(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /** Opens the drop-down (nothing while the field is disabled or the list is empty). */
    public void showList() {
        if (!isEnabled() || items.isEmpty()) {
            return;
        }
        if (popup == null) {
            popup = new ListPopupWindow(getContext());
            popup.setModal(true);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The index and text are set before the listener is told, so the listener can
                    // read them back from the field.
                    setSelectItemPostion(position);
                    popup.dismiss();
                    if (listener != null) {
                        listener.onItemSelected(position, items.get(position));
                    }
                }
            });
        }
        // A new adapter on each show picks up whatever items holds now.
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items);
        popup.setAdapter(adapter);
        View under = anchor != null ? anchor : this;
        popup.setAnchorView(under);
        // Before the anchor has been laid out its width is 0, so the popup falls back to the width
        // of its content.
        popup.setWidth(under.getWidth() > 0 ? under.getWidth() : ListPopupWindow.WRAP_CONTENT);
        popup.show();
    }
}
