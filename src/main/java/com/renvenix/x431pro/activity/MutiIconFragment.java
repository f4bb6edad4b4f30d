/*
 * Supplies grid sizes to the icon-screen fragments that extend it; in multi-window mode two of the
 * four values follow the window's share of the screen, and the layout is rebuilt whenever that
 * window changes.
 */
package com.renvenix.x431pro.activity;

import app.util.AppUtils;

public abstract class MutiIconFragment extends BaseIconsFragment {
    @Override
    public int[] getGridSizes() {
        if (AppUtils.isMultiWindowMode(mContext)) {
            // At 33, 50 and 67 percent the second value is 2, 3 and 4 and the fourth is 4; 100
            // percent, any other percent, and full-screen mode all give {3, 5, 5, 3}.
            if (windowPercent == 33) {
                return new int[]{3, 2, 5, 4};
            } else if (windowPercent == 50) {
                return new int[]{3, 3, 5, 4};
            } else if (windowPercent == 67) {
                return new int[]{3, 4, 5, 4};
            } else if (windowPercent == 100) {
                return new int[]{3, 5, 5, 3};
            } else {
                return new int[]{3, 5, 5, 3};
            }
        }
        return new int[]{3, 5, 5, 3};
    }

    @Override
    public void onMultiWindowChange(int w, int h) {
        super.onMultiWindowChange(w, h);
        // Rebuilding after the base update lets getGridSizes see the new window percent.
        rebuildLayout();
    }
}
