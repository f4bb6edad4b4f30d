package com.renvenix.x431pro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * The grid of the home-screen customisation. When a touch on it ends, the screen is told (through
 * ActionUpInterface) so it can keep the order the items now have.
 */
public class DragGridViewHome extends GridView {

    public interface ActionUpInterface {
        void onActionUp();
    }

    private ActionUpInterface actionUpInterface;

    public DragGridViewHome(Context context) {
        super(context);
    }

    public DragGridViewHome(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionUpInterface(ActionUpInterface actionUpInterface) {
        this.actionUpInterface = actionUpInterface;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && actionUpInterface != null) {
            actionUpInterface.onActionUp();
        }
        return handled;
    }
}
