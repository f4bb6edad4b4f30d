package app.diagnose.obdpin;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicPinData;
import com.renvenix.x431.MAX3.R;

/**
 * One pin of the OBD connector drawing: its number and message, its type from the vehicle
 * software (single K-line pin or one of a CAN pair), and whether the user has selected it. The
 * pin's view carries this item as its tag.
 */
public class PinItem {
    public final int sn;
    public final Context context;
    public final LinearLayout itemView;
    public final TextView numberView;
    public final TextView messageView;
    public int typePin = BasicPinData.TYPE_NONE;
    public boolean enable;
    public int pairSn;
    public int lineType;
    public boolean selected;

    public PinItem(Context context, int sn) {
        this.context = context;
        this.sn = sn;
        itemView = new LinearLayout(context);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setGravity(Gravity.CENTER_HORIZONTAL);
        itemView.setTag(this);
        numberView = new TextView(context);
        numberView.setGravity(Gravity.CENTER);
        numberView.setText(String.valueOf(sn));
        numberView.setTextColor(Color.BLACK);
        itemView.addView(numberView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(10);
        itemView.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        refresh();
    }

    public int getSn() {
        return sn;
    }

    public int getPairSn() {
        return pairSn;
    }

    public void setPairSn(int pairSn) {
        this.pairSn = pairSn;
    }

    public void setTypePin(int typePin) {
        this.typePin = typePin;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public boolean isSingle() {
        return typePin == BasicPinData.TYPE_SINGLE;
    }

    public boolean isPair() {
        return typePin == BasicPinData.TYPE_PAIR;
    }

    public boolean isChecked() {
        return selected;
    }

    /**
     * Only an enabled pin can be selected.
     */
    public void select() {
        selected = enable;
        draw();
    }

    public void deselect() {
        selected = false;
        draw();
    }

    public void toggleSelected() {
        if (selected) {
            deselect();
        } else {
            select();
        }
    }

    /**
     * Lets the user tap the pin; an unusable pin or a null listener makes it untappable.
     */
    public void setClickListener(View.OnClickListener listener) {
        boolean tappable = listener != null && enable;
        itemView.setOnClickListener(tappable ? listener : null);
        itemView.setClickable(tappable);
    }

    /**
     * Back to the state the vehicle software gave: not selected and not tappable.
     */
    public void refresh() {
        selected = false;
        setClickListener(null);
        draw();
    }

    private void draw() {
        int color;
        if (selected) {
            color = R.color.g3_pin_selected;
        } else if (enable && (isSingle() || isPair())) {
            color = R.color.g3_pin_usable;
        } else {
            color = R.color.g3_pin_unusable;
        }
        numberView.setBackgroundColor(context.getResources().getColor(color));
    }
}
