package app.core.main.module.report.builder;

import android.app.Activity;
import android.content.res.Resources;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The relation of special and generic vehicle software packages (res soft_package_relations:
 * "PACKAGE=RELATED1|RELATED2"), and the diagnosing flag of a diagnose screen.
 */
public class ResolveHelper {

    /** The packages related to the package (a new list the caller may change); empty when it has none. */
    public static List<String> queryCarModels(String softPackageId) {
        List<String> related = new ArrayList<>();
        if (softPackageId == null || GDApplication.getAppContext() == null) {
            return related;
        }
        Resources res = GDApplication.getAppContext().getResources();
        for (String relation : res.getStringArray(R.array.soft_package_relations)) {
            int at = relation.indexOf('=');
            if (at > 0 && relation.substring(0, at).equalsIgnoreCase(softPackageId)) {
                for (String id : relation.substring(at + 1).split("\\|")) {
                    if (!id.isEmpty()) {
                        related.add(id.toUpperCase(Locale.ROOT));
                    }
                }
            }
        }
        return related;
    }

    /** The packages of a comma-separated list with their related packages added, upper case. */
    public static String resolveCarModel(String softPackageIds) {
        if (softPackageIds == null || softPackageIds.isEmpty()) {
            return softPackageIds;
        }
        List<String> all = new ArrayList<>();
        for (String id : softPackageIds.toUpperCase(Locale.ROOT).split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            if (!all.contains(id)) {
                all.add(id);
            }
            for (String related : queryCarModels(id)) {
                if (!all.contains(related)) {
                    all.add(related);
                }
            }
        }
        return android.text.TextUtils.join(",", all);
    }

    /** Marks whether the screen is running a diagnosis (the app-wide diagnosing state). */
    public static void setDiagnosing(Activity activity, boolean diagnosing) {
        com.renvenix.x431pro.activity.MainActivity.diagnosing = diagnosing;
    }
}
