package lib.core.app.module.caricon.pager;

import com.renvenix.x431.MAX3.R;

/** The titles of the vehicle pickers' tabs, by tab key (see AppSyncHelper's TAB_ keys). */
public class TabTitles {

    public static int getTitleRes(int tabKey) {
        switch (tabKey) {
            case 1:
                return R.string.c2_tab_vin;
            case 2:
                return R.string.c2_tab_all;
            case 4:
                return R.string.c2_tab_common;
            case 14:
                return R.string.c2_tab_heavy_duty;
            default:
                return R.string.c2_tab_vehicles;
        }
    }
}
