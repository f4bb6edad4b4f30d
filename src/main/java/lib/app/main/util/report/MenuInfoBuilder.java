package lib.app.main.util.report;

import android.content.Context;

import com.renvenix.diagnosemodule.bean.BasicMenuBean;

import java.util.List;

/** The text of a menu screen for reports and feedback: one numbered line per item. */
public class MenuInfoBuilder {

    public static String build(Context context, List<? extends BasicMenuBean> menuList) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < menuList.size(); i++) {
            sb.append(i + 1).append(". ").append(menuList.get(i).getTitle()).append('\n');
        }
        return sb.toString();
    }
}
