package app.core.pro.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renvenix.x431pro.activity.GDApplication;

/** Layout choices of the edition for the car lists, and dimension values as declared. */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    /**
     * The value of a dimension resource in the unit it is declared in (10dp gives 10, 15sp gives
     * 15), for callers that hand it on with that unit.
     */
    public static int getDimenValue(Context context, int dimenRes) {
        TypedValue value = new TypedValue();
        context.getResources().getValue(dimenRes, value, true);
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return Math.round(TypedValue.complexToFloat(value.data));
        }
        return Math.round(context.getResources().getDimension(dimenRes));
    }

    /** The edition lays the car lists out large (big tiles and text, a side tool bar). */
    public static boolean isLargeLayout() {
        return GDApplication.hasFeature("isLargeLayout");
    }

    /** The edition uses the lite car tiles (diagnose_caricon_item_maxlite2023). */
    public static boolean isLiteLayout() {
        return GDApplication.hasFeature("isLiteLayout");
    }

    /** The car tiles show the alternate names of the softwares. */
    public static boolean useAltName() {
        return GDApplication.hasFeature("useAltName");
    }

    /** The car names are drawn in the serif font (fonts/SOURCEHANSERIFSC-HEAVY.OTF). */
    public static boolean isSerifFontEnabled() {
        return GDApplication.hasFeature("isSerifFontEnabled");
    }

    /** The program runs as the function panel of a Golo host, which shows no motorcycle labels. */
    public static boolean isFunctionMode(Context context) {
        return GDApplication.hasFeature("isFunctionMode");
    }

    /**
     * Gives the tile of the lite layout its own copy of the shared cell params, so later changes
     * to one cell do not reach the others.
     */
    public static void applyItemLayout(Context context, RelativeLayout.LayoutParams params, int position, View view) {
        if (params == null || view == null) {
            return;
        }
        ViewGroup.LayoutParams copy = new RelativeLayout.LayoutParams(params);
        view.setLayoutParams(copy);
    }
}
