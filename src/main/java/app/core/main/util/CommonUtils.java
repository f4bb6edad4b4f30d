package app.core.main.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvenix.x431pro.activity.GDApplication;

import java.util.regex.Pattern;

import app.core.common.util.ToastUtils;

/**
 * Small helpers of the home and report screens: screen checks, dimensions, images by URL, file
 * names and the opening of a screen by its class name.
 */
public class CommonUtils {
    /** Characters a file name may not hold. */
    private static final Pattern BAD_NAME = Pattern.compile("[\\\\/:*?\"<>|]");

    /** The edition hides the version title of the home page. */
    public static boolean isTitleHidden(Context context) {
        return GDApplication.hasFeature("isTitleHidden");
    }

    /** The home tiles take their pictures from the cloud (hot pictures) in editions that have them. */
    public static boolean isHotPictureEnabled(Context context) {
        return GDApplication.hasFeature("isHotPictureEnabled");
    }

    /** The dimension in pixels. */
    public static float getDimension(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A name that can be a file name: not empty, no path or reserved characters. */
    public static boolean isValidName(String name) {
        return name != null && !name.trim().isEmpty() && !BAD_NAME.matcher(name).find();
    }

    public static void clearImage(ImageView view) {
        ImageLoader.getInstance().cancelDisplayTask(view);
        view.setImageDrawable(null);
    }

    /** Shows the picture at the URL in the view (cached by the image loader under its URL). */
    public static void loadImage(String title, String url, ImageView view) {
        view.setContentDescription(title);
        ImageLoader.getInstance().displayImage(url, view);
    }

    /** Opens the training screen of this class name (package com.renvenix.x431pro.activity.eed). */
    public static void openActivity(Context context, String className) {
        String name = className.contains(".") ? className : "com.renvenix.x431pro.activity.eed." + className;
        Intent intent = new Intent().setClassName(context, name);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, com.renvenix.x431.MAX3.R.string.feature_nonsupport);
        }
    }
}
