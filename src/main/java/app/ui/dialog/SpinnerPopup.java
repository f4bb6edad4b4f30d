/*
 * Shows a list of strings in a `PopupWindow` anchored to a view, as a custom spinner. Callers set
 * listeners, list height, drop-down offset and width, then call `showList` or `showSpinner`, which
 * picks the item layout, sizes the popup from the item height and the list length, and opens it
 * either above the anchor or below it, depending on the room left on screen. Tapping an item
 * forwards the tap to the caller's listener and closes the popup. The caller's dismiss listener
 * runs through the popup's own dismiss listener when the popup is showing, or directly when it is
 * not.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

import app.core.client.config.DeviceUtils;
import app.core.ui.util.DensityUtils;

import java.util.List;

public class SpinnerPopup {
    public Context context;
    public PopupWindow popupWindow;
    /**
     * Recomputed on every show from the item height; the starting 200 remains only when the list
     * has no adapter.
     */
    public int popupHeight = 200;
    public int listHeight = 200;// 列表高度
    /**
     * Added to the y offset only when the popup is opened in dialog mode.
     */
    public int dropDownOffset = 40;
    public ListView listView;
    public ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener = null;
    public AdapterView.OnItemClickListener itemClickListener = null;
    public PopupWindow.OnDismissListener dismissListener = null;

    public SpinnerPopup(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_spinner_for_upgrade, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        listView = (ListView) view.findViewById(R.id.listview);
        if (GDApplication.isCustomBuild()) {
            view.setBackgroundResource(R.drawable.textview_shape_white_corners);
            listView.setDivider(context.getResources().getDrawable(R.drawable.divier_linearlayout_matco));
            listView.setDividerHeight(2);
        }
        // Forwards the tap first, then closes the popup, so the listener runs while the popup is
        // still on screen.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
                dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Any background drawable, even an empty one, lets touches outside the popup and back
        // presses close it on platform versions that need one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
    }

    /**
     * If the popup is showing, closing it fires the listener installed in `showSpinner`; otherwise
     * the caller's listener is called here, so the caller hears about the close either way.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setListHeight(int height) {
        listHeight = height;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        dismissListener = onDismissListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public void setDropDownOffset(int offset) {
        dropDownOffset = offset;
    }

    private static final int TYPE_COMMON = 0;
    private static final int TYPE_DEVICE_MGR = 1;

    public void showList(View anchor, List<String> list, int gravity, boolean... dialog) {
        showSpinner(anchor, list, gravity, TYPE_COMMON, dialog);
    }

    /**
     * Returns without showing anything when the anchor or the list is null; a type other than the
     * two known ones keeps whatever adapter was set before.
     */
    public void showSpinner(View anchor, List<String> list, int gravity, int type, boolean... dialog) {
        if (anchor == null || list == null)
            return;
        if (type == TYPE_COMMON) {
            // In common mode, a non-custom build whose list height was changed from the default
            // 200 uses the upgrade item layout; otherwise the layout is chosen by
            // `DeviceUtils.useAlternateSpinnerItem()`.
            if (!GDApplication.isCustomBuild() && listHeight != 200) {
                listView.setAdapter(
                        new ArrayAdapter<String>(context, R.layout.simple_spinner_item_upgrade, list));
            } else {
                listView.setAdapter(new ArrayAdapter<String>(context,
                        DeviceUtils.useAlternateSpinnerItem() ? R.layout.simple_spinner_item_mm5
                                : R.layout.simple_spinner_item_matco, list));
            }
        } else if (type == TYPE_DEVICE_MGR) {
            listView.setAdapter(new ArrayAdapter<String>(context,
                    R.layout.simple_spinner_item_upgrade, list));
        }

        // Installed on every show so that a close by outside touch also reaches the caller's
        // listener.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        int offsetY = 0;
        int maxWidth = 0;
        int itemHeight = 0;
        ListAdapter thisAdapter = listView.getAdapter();
        if (thisAdapter != null) {
            for (int i = 0; i < thisAdapter.getCount(); i++) {
                View temp = thisAdapter.getView(i, null, listView);
                temp.measure(0, 0);
                if (temp.getMeasuredWidth() > maxWidth) {
                    maxWidth = temp.getMeasuredWidth();
                }
            }
            itemHeight = (int) context.getResources().getDimension(R.dimen.spinner_item_height);
            // Height is capped at three rows plus one pixel for each divider between them; with an
            // item height of 48 px, one item gives 48, two give 97, and three or more give 146,
            // while `offsetY` is 96.
            offsetY = itemHeight * 2;
            popupHeight = offsetY;
            if (itemHeight > 0) {
                if (list.size() < 3 && list.size() > 0) {
                    popupHeight = list.size() * itemHeight + (list.size() - 1);
                } else if (list.size() >= 3) {
                    popupHeight = 3 * itemHeight + 2;
                }
            }
        }
        // Any dialog argument counts, true or false. The 40 is added for this call only, so the
        // list height set stays the same from one call to the next.
        int height = listHeight;
        if (dialog != null && dialog.length > 0) {
            height += 40;
        }

        if (height == 200) {// 如果宽高设置为默认值，则禁止滚动条
            listView.setVerticalScrollBarEnabled(false);
            listView.setFastScrollEnabled(false);
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // An anchor at screen position (0, 0) is taken as not yet laid out, and nothing is shown.
        if (location[0] == 0 && location[1] == 0) {
            return;
        }
        // Room below the anchor's top, less one item; e.g. with a 1920 px screen, an anchor at y
        // 1800 and 48 px items, 72 is less than 146, so the popup opens at the anchor's position
        // raised by `offsetY`.
        int min = context.getResources().getDisplayMetrics().heightPixels - location[1] - itemHeight;
        if (min < popupHeight) {
            popupWindow.showAtLocation(anchor, gravity, location[0], location[1] - offsetY);
        } else {
            if (dialog != null && dialog.length > 0) {
                // In dialog mode the x offset is the anchor's screen x less 20, and the y offset
                // is its screen y less `offsetY`, plus `dropDownOffset`, less 10 dp.
                popupWindow.showAsDropDown(anchor, location[0] - 20,
                        location[1] - offsetY + dropDownOffset - DensityUtils.dpToPx(10.0F));
            } else {
                popupWindow.showAsDropDown(anchor);
            }
        }
    }


    /** The width of the list, as the field it drops from. */
    public void setWidth(int width) {
        // Android applies a new width the next time the popup is shown or updated.
        if (popupWindow != null) {
            popupWindow.setWidth(width);
        }
    }
}
