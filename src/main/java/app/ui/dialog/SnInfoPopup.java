/*
 * Shows a device's binding time, binding state and language in a popup dropped below an anchor
 * view. The constructor inflates the layout and sets up the popup once; each showAt call fills the
 * three labels and then shows the popup.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

/**
 * 设备SN信息详情pop
 */
public class SnInfoPopup {
    public Context context;
    public View rootView;
    public PopupWindow popupWindow;
    public TextView bindingTimeView;
    public TextView bindingStateView;
    public TextView languageView;

    public SnInfoPopup(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.mine_ait_sn_info_pop, null);
        // Created focusable with a wrap-content size; showAt later replaces the width with the
        // anchor's width.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bindingTimeView = (TextView) rootView.findViewById(R.id.tv_ait_binding_time);
        bindingStateView = (TextView) rootView.findViewById(R.id.tv_ait_binding_state);
        languageView = (TextView) rootView.findViewById(R.id.tv_ait_binding_language);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable, even one wrapping a null bitmap, is what lets the outside-touch
        // setting dismiss the popup on platform versions that require a background for this.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
    }

    /**
     * Maps status 0 to expired, 1 to expiring soon and 2 to normal; only these three codes have a
     * mapped string.
     */
    public final String getStatusText(int status) {
        int resId = 0;
        switch (status) {
            case 0:
                resId = R.string.ait_expired_status;
                break;
            case 1:
                resId = R.string.ait_expired_soon_status;
                break;
            case 2:
                resId = R.string.state_normal;
                break;
        }
        return context.getString(resId);
    }

    /**
     * 将PopWindow显示在指定view的下方
     * @param anchor 以此view的左下角坐标定位PopWindow位置
     * @param bindingTime 绑定时间
     * @param status 绑定状态
     * @param language 绑定语言
     */
    public void showAt(View anchor, String bindingTime, int status, String language) {
        // Nothing is shown when anchor is null. Each label is its resource prefix followed
        // directly by the value, and the popup appears at the anchor's bottom-left with no offset.
        if (anchor != null) {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec =View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            popupWindow.getContentView().measure(widthMeasureSpec, heightMeasureSpec);  //popupWindow 高宽
            popupWindow.setWidth(anchor.getWidth());    //设置PopView 的宽
            int verticalOffset = 0;
            bindingTimeView.setText(context.getResources().getString(R.string.ait_binding_time) + bindingTime);
            bindingStateView.setText(context.getResources().getString(R.string.ait_binding_state) + getStatusText(status));
            languageView.setText(context.getResources().getString(R.string.ait_binding_language) + language);
            popupWindow.showAsDropDown(anchor, 0, verticalOffset);
        }
    }
}
