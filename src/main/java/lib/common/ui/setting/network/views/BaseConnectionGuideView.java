package lib.common.ui.setting.network.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the network connection guides: a vertical panel whose steps the layout supplies.
 */
public class BaseConnectionGuideView extends LinearLayout {

    public Context context;

    public BaseConnectionGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setOrientation(VERTICAL);
    }
}
