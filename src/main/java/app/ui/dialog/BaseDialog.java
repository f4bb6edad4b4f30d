/*
 * Base for the app's dialogs: it inflates a shared layout with a title bar, message area, content
 * frame and up to three bottom buttons, then lets subclasses put their own view into the frame.
 * The constructor picks the layout and binds the views. onCreate then asks the subclass for a
 * custom view, or falls back to a default view, and adds it through the overridden setContentView.
 * show() and dismiss() keep a static count of open dialogs, register and unregister the dialog
 * with the speech model, and attach or clear the host's size listener. Width is recomputed from
 * the host's window percent via computeWidthRatio, and dismiss always ends by reporting 0 to
 * resultCallback.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.widget.ConfigChangeLayout;
import com.iwall.cybersdk.R;

import app.core.BaseListener;
import app.core.SizeChangeListener;
import app.core.common.util.Logger;
import app.core.ui.util.DensityUtils;
import app.util.AppUtils;
import app.diagnose.session.TranslateCallback;
import app.diagnose.session.TranslateTask;
import app.core.diag.feature.ui.callback.ActionCallback;
import e.i.v.a.speech.SpeechDataListener;
import e.i.v.a.speech.SpeechModel;
import e.i.v.a.speech.parse.SpeechCommandMatcher;
import app.core.pro.feature.speech.parse.SpeechData;
import app.core.pro.framework.window.WindowHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseDialog extends Dialog implements View.OnClickListener, SpeechDataListener {

    /**
     * Frame that receives every view passed to setContentView; it is hidden when onCreate finds
     * neither a custom nor a default view.
     */
    public FrameLayout contentFrame;
    public TextView messageView;
    public ImageView warningIcon;
    public Button positiveButton, negativeButton, neutralButton;
    public ImageView translateButton;
    public ImageView helpButton;
    public TextView backButton;
    public View loadingView;
    public TextView titleView;
    public ConfigChangeLayout configChangeLayout;
    /**
     * The Context given to the constructor; the sizing, theming and config-change code checks
     * whether it is an Activity, BaseActivity, MainActivity or BaseListener.
     */
    public Context hostContext;
    
    /**
     * View returned by createCustomView in onCreate, or null; when set, the built-in message panel
     * is hidden and key-focus wiring is skipped.
     */
    public View customView;
    public View contentPanel;

    /**
     * Shared across all instances; raised in show() only when the dialog was not yet showing and
     * lowered in dismiss() only while it is showing and above zero, so repeated show or dismiss
     * calls do not drift the count.
     */
    public static int openDialogCount = 0;

    /**
     * When true, a click on the matching button dismisses the dialog after its listener runs; the
     * setPositive/Negative/NeutralButton methods overwrite these.
     */
    public boolean dismissOnPositive = true;
    public boolean dismissOnNegative = true;
    public boolean dismissOnNeutral = true;

    public ActionCallback resultCallback;

    /**
     * Untranslated title and message texts; resetTranslation shows them directly and the translate
     * button sends them as the keys of its request.
     */
    public String titleKey;
    public String messageKey;
    public boolean translatable;

    public TranslateTask translator;
    /**
     * True after a translation has been applied; the translate button uses it to toggle between
     * translating and restoring the originals.
     */
    public boolean translated;

    public boolean speechEnabled = false;
    public View.OnClickListener positiveListener, negativeListener, neutralListener;

    /**
     * Last percent received from the host's size callback; 100 until one arrives.
     */
    public int windowPercent = 100;

    /**
     * Static accessors let the anonymous click listener in setupTranslateButton read and lazily
     * create the dialog's TranslateTask; setTranslator returns the task so it can be chained.
     */
    public static TranslateTask getTranslator(BaseDialog d) {
        return d.translator;
    }

    public static TranslateTask setTranslator(BaseDialog d, TranslateTask t) {
        d.translator = t;
        return t;
    }

    public static boolean isAnyDialogOpen() {
        return BaseDialog.openDialogCount != 0;
    }

    /**
     * Unlike the int overload, this variant applies no button theme; it only forces white text
     * when the application flag asks for it.
     */
    public void setNegativeButton(String str, boolean close, View.OnClickListener onC) {
        this.negativeButton.setText(str);
        if (GDApplication.useWhiteNegativeText()) {
            this.negativeButton.setTextColor(getContext().getResources().getColor(R.color.white));
        }
        this.dismissOnNegative = close;
        this.negativeButton.setVisibility(View.VISIBLE);
        this.negativeListener = onC;
    }

    /** The first button of the bottom bar (positive, confirm). */
    public Button getFirstButton() {
        return this.positiveButton;
    }

    /** The second button of the bottom bar (negative, cancel). */
    public Button getSecondButton() {
        return this.negativeButton;
    }

    /** The third button of the bottom bar (neutral, confirm of the report forms). */
    public Button getThirdButton() {
        return this.neutralButton;
    }

    /**
     * The row is looked up on each call and not cached, so this needs the base layout to contain
     * the row id.
     */
    public void hideBottomButtons() {
        // View.GONE hides the whole bottom button row.
        findViewById(com.renvenix.x431.MAX3.R.id.linearlayout_bottom_btn).setVisibility(View.GONE);
    }

    public void showBottomButtons() {
        findViewById(com.renvenix.x431.MAX3.R.id.linearlayout_bottom_btn).setVisibility(View.VISIBLE);
    }

    /**
     * Styles one button: 1 positive, 2 negative, 3 neutral; other values change no background. In
     * the shade theme all three text colours are set first, whatever the index. In the
     * custom-drawable branch a drawable is looked up by name; if it is missing nothing changes,
     * and if found only the chosen button gets it plus a blue text colour, returning before the
     * common selector code. Otherwise the chosen button gets a generated selector, and index 2 may
     * then be replaced by the gray background.
     */
    public void applyButtonTheme(int index) {
        StateListDrawable d;
        if (GDApplication.useShadeTheme()) {
            d = AppUtils.createButtonSelector(getContext(), true);
            this.positiveButton.setTextColor(getContext().getResources()
                    .getColor(AppUtils.resolveAttrResourceId(getContext(), com.renvenix.x431.MAX3.R.attr.matco_theme_shade_font_color)));
            this.negativeButton.setTextColor(getContext().getResources().getColor(R.color.white));
            if (AppUtils.useDarkNegativeText(this.hostContext)) {
                this.negativeButton.setTextColor(getContext().getResources().getColor(R.color.black));
            }
            this.neutralButton.setTextColor(getContext().getResources()
                    .getColor(AppUtils.resolveAttrResourceId(getContext(), com.renvenix.x431.MAX3.R.attr.matco_theme_shade_font_color)));
        } else {
            if (AppUtils.useCustomButtonDrawable(getContext())) {
                int resid = getContext().getResources().getIdentifier("dialog_common_btn_beta_audatexnew", "drawable",
                        getContext().getPackageName());
                // getIdentifier returns 0 when no drawable of that name exists in the package, so
                // the method leaves every button as it was.
                if (resid == 0) {
                    return;
                }
                Drawable bg = getContext().getResources().getDrawable(resid);
                if (index == 1) {
                    this.positiveButton.setTextColor(
                            getContext().getResources().getColor(com.renvenix.x431.MAX3.R.color.classic_blue));
                    this.positiveButton.setBackgroundDrawable(bg);
                    return;
                } else if (index == 2) {
                    this.negativeButton.setTextColor(
                            getContext().getResources().getColor(com.renvenix.x431.MAX3.R.color.classic_blue));
                    this.negativeButton.setBackgroundDrawable(bg);
                    return;
                } else if (index == 3) {
                    this.neutralButton.setTextColor(
                            getContext().getResources().getColor(com.renvenix.x431.MAX3.R.color.classic_blue));
                    this.neutralButton.setBackgroundDrawable(bg);
                    return;
                } else {
                    return;
                }
            }
            if (GDApplication.useHdButtonStyle()) {
                d = AppUtils.createButtonSelector(getContext(), true);
            } else {
                if (GDApplication.useTabletLayout()) {
                    this.positiveButton.setTextColor(getContext().getResources().getColor(R.color.white));
                    this.negativeButton.setTextColor(getContext().getResources().getColor(R.color.white));
                    this.neutralButton.setTextColor(getContext().getResources().getColor(R.color.white));
                }
                d = AppUtils.createButtonSelector(getContext(), Boolean.TRUE);
            }
        }
        // Reached only by the shade and non-custom paths, where d holds the selector built above.
        if (index == 1) {
            this.positiveButton.setBackgroundDrawable(d);
        } else if (index == 2) {
            this.negativeButton.setBackgroundDrawable(d);
            // Applied after the selector so the gray background and text colour win for the
            // negative button.
            if (GDApplication.useGrayNegativeButton()) {
                this.negativeButton.setBackgroundDrawable(this.hostContext.getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.button_beta_gray_bg_selector));
                this.negativeButton.setTextColor(this.hostContext.getResources().getColor(com.renvenix.x431.MAX3.R.color.color_666666));
            }
        } else if (index == 3) {
            this.neutralButton.setBackgroundDrawable(d);
        }
    }

    public void setButtonTextSize(int sp) {
        // Counts the visible buttons. A null button counts as hidden.
        int n = (this.positiveButton == null || this.positiveButton.getVisibility() != View.VISIBLE) ? 0 : 1;
        if (this.negativeButton != null && this.negativeButton.getVisibility() == View.VISIBLE) {
            n++;
        }
        if (this.neutralButton != null && this.neutralButton.getVisibility() == View.VISIBLE) {
            n++;
        }
        // The text size changes only when at least two buttons are visible.
        if (n > 1) {
            if (this.positiveButton != null) {
                this.positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            }
            if (this.negativeButton != null) {
                this.negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            }
            if (this.neutralButton != null) {
                this.neutralButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            }
        }
    }

    public void setPositiveText(String txt) {
        if (this.positiveButton != null) {
            this.positiveButton.setText(txt);
        }
    }

    /**
     * Style 0 and 1 pick two different title and button backgrounds; any other value, a missing
     * flag, or a missing title view or button leaves the title bar unchanged.
     */
    public void setTitleBarStyle(int n) {
        if (GDApplication.supportsTitleBarStyle()) {
            LinearLayout v = (LinearLayout) findViewById(com.renvenix.x431.MAX3.R.id.view_title);
            Button b = (Button) findViewById(com.renvenix.x431.MAX3.R.id.button1);
            if (v == null || b == null) {
                return;
            }
            switch (n) {
                case 0:
                    v.setBackgroundResource(com.renvenix.x431.MAX3.R.drawable.simulation_title_bg);
                    b.setBackgroundResource(com.renvenix.x431.MAX3.R.drawable.simulation_title_bg);
                    break;
                case 1:
                    v.setBackgroundResource(com.renvenix.x431.MAX3.R.drawable.title_bar_bg);
                    b.setBackgroundResource(com.renvenix.x431.MAX3.R.drawable.title_button_bg_selector);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Routes resource text through setMessageHtml, so string resources may carry HTML markup and
     * links.
     */
    public void setMessageRes(int messageResid) {
        setMessageHtml(getContext().getResources().getString(messageResid));
    }

    /**
     * Uses the mode-taking fromHtml on Android N and newer, the one-argument form before that; the
     * LinkMovementMethod makes anchors in the text clickable.
     */
    @SuppressWarnings("deprecation")
    public void setMessageHtml(String msg) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            this.messageView.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_COMPACT));
        } else {
            this.messageView.setText(Html.fromHtml(msg));
        }
        this.messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Sizes the window as fractions of the display, read as floats from the two dimen resources.
     * When the owner BaseActivity reports 33 or 50 percent, the owner's measured decor view
     * replaces the display and both fractions become 0.9; for example, a 640x1080 decor view gives
     * a 576x972 dialog.
     */
    public void applyPercentSize() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int dw = dm.widthPixels;
        int dh = dm.heightPixels;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        float wp, hp;
        TypedValue outValue = new TypedValue();
        getContext().getResources().getValue(com.renvenix.x431.MAX3.R.dimen.dialog_width_percent, outValue, true);
        wp = outValue.getFloat();
        getContext().getResources().getValue(com.renvenix.x431.MAX3.R.dimen.dialog_height_percent, outValue, true);
        hp = outValue.getFloat();
        if (getOwnerActivity() != null && getOwnerActivity() instanceof BaseActivity) {
            int per = ((BaseActivity) getOwnerActivity()).getWindowPercent();
            if (per == 33 || per == 50) {
                dw = getOwnerActivity().getWindow().getDecorView().getMeasuredWidth();
                dh = getOwnerActivity().getWindow().getDecorView().getMeasuredHeight();
                wp = 0.9f;
                hp = 0.9f;
            }
        }
        lp.width = (int) (dw * wp);
        lp.height = (int) (dh * hp);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Called for every host size change and from show(). A percent of 67 or more, or a ratio of 0,
     * makes the width WRAP_CONTENT; otherwise width is ratio times screen width, e.g. 50 percent
     * on a 1920 px screen gives 0.45 * 1920 = 864 px. The screen width comes from DensityUtils
     * when the host is an Activity, else from display metrics. Height is left untouched, and
     * onPercentChanged is told of any value other than 100.
     */
    public void applySizeByPercent(int percent) {
        if (!shouldApplySize()) {
            return;
        }
        double wp = computeWidthRatio(percent);
        int dialogWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        if (this.hostContext != null && (this.hostContext instanceof Activity)) {
            dialogWidth = DensityUtils.getScreenSize((Activity) this.hostContext)[0];
        }
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // computeWidthRatio runs before this test, so the button text size is updated even when
        // the width ends up as WRAP_CONTENT.
        if (wp == 0.0d || percent >= 67) {
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            lp.width = (int) (wp * dialogWidth);
        }
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        if (percent != 100) {
            onPercentChanged(percent);
        }
    }

    /**
     * Sets an explicit width fraction and WRAP_CONTENT height, bypassing percent logic and the
     * shouldApplySize check; 0.6 on a 1000 px screen gives 600 px.
     */
    public void applyWidthRatio(float ratio) {
        int dialogWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        if (this.hostContext != null && (this.hostContext instanceof Activity)) {
            dialogWidth = DensityUtils.getScreenSize((Activity) this.hostContext)[0];
        }
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (ratio * dialogWidth);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Installed on the host in the constructor and again in show(); it records the new percent
     * before resizing so windowPercent matches the size applied.
     */
    public SizeChangeListener sizeListener = new SizeChangeListener() {
        
        @Override
        public void onSizeChange(int percent, int p2) {
            BaseDialog.this.windowPercent = percent;
            applySizeByPercent(percent);
        }

    };

    /**
     * Hook that lets a subclass refuse percent-based resizing; applySizeByPercent returns at once
     * when it is false.
     */
    public boolean shouldApplySize() {
        return true;
    }

    /**
     * Hook called after a resize to any percent except 100; empty here.
     */
    public void onPercentChanged(int percent) {
    }

    /**
     * When the main activity's default percent is below 100, width comes from computeWidthRatio
     * and the host screen width, which needs hostContext to be an Activity, and height is kept.
     * Otherwise width is half the display in landscape or 0.8 in portrait, and height is 0.8 of
     * the display: a 1280x800 landscape display gives 640x640.
     */
    public void applyDefaultSize(boolean landscape) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int dw = dm.widthPixels;
        int dh = dm.heightPixels;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        if (MainActivity.getDefaultWindowPercent() < 100) {
            double wp = computeWidthRatio(MainActivity.getDefaultWindowPercent());
            lp.width = (int) (wp * DensityUtils.getScreenSize((Activity) this.hostContext)[0]);
        } else {
            double wp;
            if (landscape) {
                wp = 0.5d;
            } else {
                wp = 0.8d;
            }
            lp.width = (int) (dw * wp);
            lp.height = (int) (dh * 0.8d);
        }
        dialogWindow.setAttributes(lp);
    }

    /**
     * Only for key-driven navigation with the built-in message layout: makes the message focusable
     * and sends focus down to the first visible button, checking negative, then positive, then
     * neutral.
     */
    public void updateNextFocus() {
        if (GDApplication.isKeyNavigation() && this.customView == null) {
            if (this.messageView.getVisibility() == View.VISIBLE) {
                this.messageView.setFocusable(true);
                if (this.negativeButton.getVisibility() == View.VISIBLE) {
                    this.messageView.setNextFocusDownId(com.renvenix.x431.MAX3.R.id.button2);
                } else if (this.positiveButton.getVisibility() == View.VISIBLE) {
                    this.messageView.setNextFocusDownId(com.renvenix.x431.MAX3.R.id.button1);
                } else if (this.neutralButton.getVisibility() == View.VISIBLE) {
                    this.messageView.setNextFocusDownId(com.renvenix.x431.MAX3.R.id.button3);
                }
            }
        }
    }

    /**
     * Shows an icon beside the message and centres both the icon and the scroll view; it returns
     * quietly when the layout has no icon view, but expects the scroll view to exist when the icon
     * does.
     */
    public void setContentIcon(int resid) {
        ImageView iconView = (ImageView) findViewById(com.renvenix.x431.MAX3.R.id.linear_contentIconIndicator);
        if (iconView == null) {
            return;
        }
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(resid);
        LinearLayout.LayoutParams iconlp = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        iconlp.gravity = Gravity.CENTER;
        iconView.setLayoutParams(iconlp);
        ScrollView scrollView = (ScrollView) findViewById(com.renvenix.x431.MAX3.R.id.view_scroll);
        LinearLayout.LayoutParams scrollLp = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        scrollLp.gravity = Gravity.CENTER;
        scrollView.setLayoutParams(scrollLp);
    }

    public void setMessage(int resid) {
        this.messageView.setText(resid);
    }

    public void setMessage(CharSequence msg) {
        this.messageView.setText(msg);
    }

    public void setNeutralButton(int textResId, boolean dismiss, View.OnClickListener onC) {
        this.neutralButton.setText(textResId);
        this.dismissOnNeutral = dismiss;
        this.neutralButton.setVisibility(View.VISIBLE);
        this.neutralListener = onC;
    }

    /**
     * Routed through setTitleText so an empty resource string keeps the current title.
     */
    @Override
    public void setTitle(int resid) {
        setTitleText(getContext().getResources().getString(resid));
    }

    /** The icon shown before the title. */
    public void setTitleIcon(int drawableRes) {
        this.titleView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    /**
     * Null or empty text is ignored, leaving the previous title in place.
     */
    public void setTitleText(String txt) {
        if (!TextUtils.isEmpty(txt)) {
            this.titleView.setText(txt);
        }
    }

    /**
     * CENTER_VERTICAL is always kept; the argument only adds the horizontal part, e.g.
     * Gravity.START gives left-aligned, vertically centred text.
     */
    public void setTitleGravity(int gravity) {
        this.titleView.setGravity(Gravity.CENTER_VERTICAL | gravity);
    }

    public void setTitleVisible(boolean visable) {
        findViewById(com.renvenix.x431.MAX3.R.id.view_title).setVisibility(visable ? View.VISIBLE : View.GONE);
    }

    /**
     * The title container's height is switched to WRAP_CONTENT so that, when singleLine is false,
     * the bar can grow with a wrapped title.
     */
    public void setTitleSingleLine(boolean singleLine) {
        this.titleView.setSingleLine(singleLine);
        LinearLayout layout = (LinearLayout) findViewById(com.renvenix.x431.MAX3.R.id.view_title);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layout.setLayoutParams(params);
    }

    /**
     * Looks each stored key up in the translation map. A missing title entry is null and
     * setTitleText ignores it, while a missing message entry is passed to setText and so empties
     * the message. Marks the dialog translated and re-enables the button disabled when the request
     * started.
     */
    public void applyTranslation(Map<String, String> map) {
        if (!TextUtils.isEmpty(this.titleKey)) {
            setTitleText(map.get(this.titleKey));
        }
        if (!TextUtils.isEmpty(this.messageKey)) {
            setMessage(map.get(this.messageKey));
        }
        this.translated = true;
        this.translateButton.setEnabled(true);
    }

    public void setResultCallback(ActionCallback cb) {
        this.resultCallback = cb;
    }

    /**
     * backButton is bound only in the tablet layout, hence the null check.
     */
    public void setBackVisible(boolean visable) {
        if (this.backButton == null) {
            return;
        }
        this.backButton.setVisibility(visable ? View.VISIBLE : View.GONE);
    }

    public void showWarningIcon() {
        warningIcon.setVisibility(View.VISIBLE);
    }

    public void setLoadingVisible(boolean isLoading) {
        if (loadingView != null) {
            loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Makes the translate button visible and toggles on each click. When translated, the original
     * key texts come back. Otherwise the non-empty keys are collected, a TranslateTask is created
     * on first use and reused afterwards, and the button stays disabled until the success or
     * failure callback re-enables it through applyTranslation or resetTranslation, so a second
     * request cannot start while one is pending.
     */
    public void setupTranslateButton() {
        this.translateButton.setVisibility(View.VISIBLE);
        this.translateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (translated) {
                    resetTranslation();
                } else {
                    List<String> keys = new ArrayList<>();
                    if (!TextUtils.isEmpty(titleKey)) {
                        keys.add(titleKey);
                    }
                    if (!TextUtils.isEmpty(messageKey)) {
                        keys.add(messageKey);
                    }
                    if (getTranslator(BaseDialog.this) == null) {
                        setTranslator(BaseDialog.this, new TranslateTask(getContext()));
                    }
                    translateButton.setEnabled(false);
                    getTranslator(BaseDialog.this).translate(keys, new TranslateCallback() {

                        @Override
                        public void onTranslateSuccess(Map<String, String> map) {
                            applyTranslation(map);
                        }

                        @Override
                        public void onTranslateFailure() {
                            resetTranslation();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows titleKey and messageKey themselves as the visible texts; it is used both to undo a
     * translation and after a failed one.
     */
    public void resetTranslation() {
        setTitleText(titleKey);
        setMessage(messageKey);
        translated = false;
        this.translateButton.setEnabled(true);
    }

    /**
     * Index 1 is positive, 2 negative, 3 neutral; any other index does nothing.
     */
    public void setButtonBackground(int index, int resid) {
        if (index == 1) {
            this.positiveButton.setBackgroundResource(resid);
        } else if (index == 2) {
            this.negativeButton.setBackgroundResource(resid);
        } else if (index == 3) {
            this.neutralButton.setBackgroundResource(resid);
        }
    }

    public void setButtonTextColor(int index, int color) {
        if (index == 1) {
            this.positiveButton.setTextColor(color);
        } else if (index == 2) {
            this.negativeButton.setTextColor(color);
        } else if (index == 3) {
            this.neutralButton.setTextColor(color);
        }
    }

    /**
     * Subclasses return their content view here; a non-null view hides the built-in message panel.
     */
    public abstract View createCustomView();

    /**
     * Fallback used by onCreate only when createCustomView returns null; returning null here hides
     * the content frame entirely.
     */
    public View createDefaultView() {
        return null;
    }

    /**
     * Runs during the first show(). The speech flag is read here, so show() checks it only after
     * super.show(). The chosen view goes into contentFrame through the overridden setContentView,
     * not into the window.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.speechEnabled = AppUtils.isSpeechEnabled(GDApplication.getAppContext());
        View v = createCustomView();
        this.customView = v;
        if (v != null) {
            this.contentPanel.setVisibility(View.GONE);
        } else {
            v = createDefaultView();
            if (v == null) {
                this.contentFrame.setVisibility(View.GONE);
                return;
            }
            this.contentFrame.setVisibility(View.VISIBLE);
        }
        setContentView(v);
    }

    /**
     * The host becomes the owner activity when it is one, which applyPercentSize relies on. All
     * base views are bound before the constructor returns, so setters may be called before show().
     */
    public BaseDialog(Context context) {
        super(context);
        this.hostContext = context;
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        initBaseViews();
        if (AppUtils.supportsMultiSize(this.hostContext) && (this.hostContext instanceof BaseListener)) {
            ((BaseListener) this.hostContext).setOnMutiSizeChangeListener(this.sizeListener);
        }
    }

    /**
     * Sets the dialog theme before inflating. One layout is chosen, with the lite layout first,
     * then the title-button layout, then the tablet layout, else the default. It is inflated
     * through super.setContentView, because the override in this class adds into contentFrame,
     * which is not yet bound here.
     */
    private void initBaseViews() {
        getContext().setTheme(android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        int resId = com.renvenix.x431.MAX3.R.layout.layout_dialog_base;
        if (GDApplication.useLiteLayout()) {
            resId = com.renvenix.x431.MAX3.R.layout.layout_dialog_base_maxlite;
        } else if (GDApplication.useTitleButtonLayout()) {
            resId = com.renvenix.x431.MAX3.R.layout.layout_dialog_base_ourauto;
        } else if (GDApplication.useTabletLayout()) {
            resId = com.renvenix.x431.MAX3.R.layout.layout_dialog_base_padx;
        }
        super.setContentView(resId);
        this.loadingView = findViewById(com.chad.library.R.id.loading_progress);
        this.titleView = (TextView) findViewById(com.renvenix.x431.MAX3.R.id.tv_title);
        this.contentFrame = (FrameLayout) findViewById(com.renvenix.x431.MAX3.R.id.fl_content);
        this.messageView = (TextView) findViewById(com.renvenix.x431.MAX3.R.id.dialog_message);
        this.contentPanel = findViewById(com.renvenix.x431.MAX3.R.id.linear_contentPanel);
        this.warningIcon = (ImageView) findViewById(com.renvenix.x431.MAX3.R.id.dialog_warnning);
        this.positiveButton = (Button) findViewById(com.renvenix.x431.MAX3.R.id.button1);
        this.negativeButton = (Button) findViewById(com.renvenix.x431.MAX3.R.id.button2);
        this.neutralButton = (Button) findViewById(com.renvenix.x431.MAX3.R.id.button3);
        // The HD style is applied after the title-button background, so when both flags are set
        // the HD backgrounds win for the positive button.
        if (GDApplication.useTitleButtonLayout()) {
            this.positiveButton.setBackgroundResource(com.renvenix.x431.MAX3.R.drawable.selector_title_btn_bg);
        }
        if (GDApplication.useHdButtonStyle()) {
            this.positiveButton.setBackgroundResource(com.renvenix.x431.MAX3.R.drawable.selector_title_btn_bg_hd);
            this.negativeButton.setBackgroundResource(com.renvenix.x431.MAX3.R.drawable.selector_title_btn_bg_hd);
            this.neutralButton.setBackgroundResource(com.renvenix.x431.MAX3.R.drawable.selector_title_btn_bg_hd);
        }
        if (GDApplication.useGrayNegativeButton()) {
            this.negativeButton.setBackgroundDrawable(this.hostContext.getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.button_beta_gray_bg_selector));
            this.negativeButton.setTextColor(this.hostContext.getResources().getColor(com.renvenix.x431.MAX3.R.color.color_666666));
            Logger.debug("dialogdev", "isPhoenixProject");
        }
        // All three buttons report to this dialog's onClick, which maps their ids to the positive,
        // negative and neutral handlers.
        this.positiveButton.setOnClickListener(this);
        this.negativeButton.setOnClickListener(this);
        this.neutralButton.setOnClickListener(this);
        if (GDApplication.isKeyNavigation()) {
            this.positiveButton.setSelected(true);
            this.negativeButton.setSelected(true);
            this.neutralButton.setSelected(true);
        }
        if (GDApplication.useTabletLayout()) {
            this.backButton = (TextView) findViewById(com.renvenix.x431.MAX3.R.id.tv_back);
            this.backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        this.translateButton = (ImageView) findViewById(com.renvenix.x431.MAX3.R.id.btn_translate);
        this.helpButton = (ImageView) findViewById(com.renvenix.x431.MAX3.R.id.image_btn_help);
        this.configChangeLayout = (ConfigChangeLayout) findViewById(com.renvenix.x431.MAX3.R.id.layout_configchange);
        if (this.configChangeLayout != null) {
            this.configChangeLayout.setListener(new ConfigChangeLayout.OnConfigChangeListener() {

                @Override
                public void onConfigChange(Configuration newConfig) {
                    onConfigChanged(newConfig);
                }
            });
        }
        // else-if, so at most one of the two host registrations is made; both forward to the
        // onConfigChanged hook, as does the layout's own listener.
        if (this.hostContext instanceof BaseActivity) {
            ((BaseActivity) this.hostContext).setConfigChangeListener(new ConfigChangeLayout.OnConfigChangeListener() {

                @Override
                public void onConfigChange(Configuration newConfig) {
                    Logger.debug("dialogdev", "BaseActivity.onconfigchange enter.");
                    onConfigChanged(newConfig);
                }
            });
        } else if (this.hostContext instanceof MainActivity) {
            ((MainActivity) this.hostContext).registerConfigChangeListener(new ConfigChangeLayout.OnConfigChangeListener() {

                @Override
                public void onConfigChange(Configuration newConfig) {
                    onConfigChanged(newConfig);
                }
            });
        }
        // Makes the window's own background drawable fully transparent so only the inflated
        // layout's background shows.
        getWindow().getDecorView().getBackground().setAlpha(0);
    }

    /**
     * Hook for configuration changes forwarded from the layout or host activity; empty here.
     */
    public void onConfigChanged(Configuration newConfig) {
    }

    /**
     * The back id dismisses at once; button1, button2 and button3 go to the positive, negative and
     * neutral handlers with 1, 2 and 3 as the which value, and other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == com.renvenix.x431.MAX3.R.id.tv_back) {
            dismiss();
            return;
        }
        if (viewId == com.renvenix.x431.MAX3.R.id.button1) {
            onPositiveClicked(v, 1);
        } else if (viewId == com.renvenix.x431.MAX3.R.id.button2) {
            onNegativeClicked(v, 2);
        } else if (viewId == com.renvenix.x431.MAX3.R.id.button3) {
            onNeutralClicked(v, 3);
        }
    }

    /**
     * The listener runs first, while the dialog is still showing; dismissal follows only when
     * dismissOnPositive is set, so a false flag keeps the dialog open after the click. The
     * negative and neutral handlers below follow the same order.
     */
    public void onPositiveClicked(View v, int which) {
        if (this.positiveListener != null) {
            this.positiveListener.onClick(v);
        }
        if (this.dismissOnPositive) {
            dismiss();
        }
    }

    public void onNegativeClicked(View v, int which) {
        if (this.negativeListener != null) {
            this.negativeListener.onClick(v);
        }
        if (this.dismissOnNegative) {
            dismiss();
        }
    }

    public void onNeutralClicked(View v, int which) {
        if (this.neutralListener != null) {
            this.neutralListener.onClick(v);
        }
        if (this.dismissOnNeutral) {
            dismiss();
        }
    }

    /**
     * Handles only tag -5 and only while showing, reading the order word of the first command
     * attribute. A confirm or cancel word clicks the positive or negative button, so the normal
     * listener and dismiss rules apply, and returns true; any other word, data type or missing
     * button returns false.
     */
    @Override
    public boolean onSpeechDataSuccess(int dataTag, Object data) {
        if (dataTag != -5) {
            return false;
        }
        if (!isShowing()) {
            return false;
        }
        if (data instanceof SpeechData.SpeechResult) {
            SpeechData.SpeechResult result = (SpeechData.SpeechResult) data;
            String orderWord = ((SpeechData.CommandAttribute) result.getArrCmdAtt().get(0)).getOrderWord();
            // -1 clicks the positive button, -2 the negative one
            int speechType = -3;
            if (SpeechCommandMatcher.isConfirmCommand(orderWord)) {
                speechType = -1;
            } else if (SpeechCommandMatcher.isCancelCommand(orderWord)) {
                speechType = -2;
            }
            if (speechType == -1) {
                if (this.positiveButton != null) {
                    this.positiveButton.performClick();
                    return true;
                }
            } else if (speechType == -2 && this.negativeButton != null) {
                this.negativeButton.performClick();
                return true;
            }
        }
        return false;
    }

    public void closeDialog() {
        dismiss();
    }

    /**
     * Overrides Dialog.setContentView so content goes into the base layout's frame instead of
     * replacing the whole window.
     */
    @Override
    public void setContentView(View view) {
        // Every content view fills the frame, MATCH_PARENT in width and height. Views are added,
        // not swapped, so a second call leaves both views in the frame.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        this.contentFrame.addView(view);
    }

    public Button getPositiveButton() {
        return this.positiveButton;
    }

    public Button getNegativeButton() {
        return this.negativeButton;
    }

    public Button getNeutralButton() {
        return this.neutralButton;
    }

    /**
     * Returns an empty string when there is no positive button.
     */
    public String getPositiveText() {
        return this.positiveButton != null ? this.positiveButton.getText().toString() : "";
    }

    /**
     * Maps a window percent to a width fraction and, as a side effect, sets the button text size
     * through setButtonTextSize: 33 gives 0.33 and 12 sp, 50 gives 0.45 and 14 sp, 67 and 100 give
     * 0.5 and 16 sp. Any other percent returns 0.5 and leaves text size alone.
     */
    public double computeWidthRatio(int percent) {
        switch (percent) {
            case 33:
                setButtonTextSize(12);
                return 0.33d;
            case 50:
                setButtonTextSize(14);
                return 0.45d;
            case 67:
                setButtonTextSize(16);
                return 0.5d;
            case 100:
                setButtonTextSize(16);
                return 0.5d;
                
            default:
                return 0.5d;
        }
    }

    public TextView getMessageView() {
        return this.messageView;
    }

    /**
     * Focus is wired before showing. The open count rises only on the first show of a visible
     * period, speech registration follows the flag set in onCreate, and the host's current percent
     * is applied at once so the dialog opens at the right width.
     */
    @Override
    public void show() {
        updateNextFocus();
        if (!isShowing()) {
            openDialogCount++;
        }
        super.show();
        if (this.speechEnabled) {
            SpeechModel.getInstance().addListener(this);
            SpeechModel.getInstance().addObject(this);
        }
        if (WindowHelper.isEnabled()) {
            WindowHelper.applyToDialog(this, true);
        }
        if (AppUtils.supportsMultiSize(this.hostContext) && (this.hostContext instanceof BaseListener)) {
            ((BaseListener) this.hostContext).setOnMutiSizeChangeListener(this.sizeListener);
            applySizeByPercent(((BaseListener) this.hostContext).getWindowPercent());
        }
    }

    /**
     * Lowers the open count only if it was showing. It then unregisters from speech, sets the
     * host's size listener to null, and reports 0 to resultCallback on every call, including
     * button-driven and repeated dismissals.
     */
    @Override
    public void dismiss() {
        if (openDialogCount > 0 && isShowing()) {
            --openDialogCount;
        }
        super.dismiss();
        if (this.speechEnabled) {
            SpeechModel.getInstance().removeListener(this);
            SpeechModel.getInstance().removeObject(this);
        }
        if (AppUtils.supportsMultiSize(this.hostContext) && (this.hostContext instanceof BaseListener)) {
            ((BaseListener) this.hostContext).setOnMutiSizeChangeListener(null);
        }
        if (this.resultCallback != null) {
            this.resultCallback.onResult(0);
        }
    }

    /**
     * Shows the positive button with the given text, click listener and dismiss rule; no button
     * theme is applied.
     */
    public void setPositiveButton(int textResId, boolean dismiss, View.OnClickListener onC) {
        this.positiveButton.setText(textResId);
        this.positiveButton.setVisibility(View.VISIBLE);
        this.dismissOnPositive = dismiss;
        this.positiveListener = onC;
    }

    public void setPositiveButton(String str, boolean close, View.OnClickListener onC) {
        this.positiveButton.setText(str);
        this.positiveButton.setVisibility(View.VISIBLE);
        this.dismissOnPositive = close;
        this.positiveListener = onC;
    }

    public void setDismissOnNegative(boolean enabled) {
        this.dismissOnNegative = enabled;
    }

    /**
     * Unlike the String overload, this one also applies the negative button theme through
     * applyButtonTheme(2).
     */
    public void setNegativeButton(int textResId, boolean dismiss, View.OnClickListener onC) {
        this.negativeButton.setText(textResId);
        this.dismissOnNegative = dismiss;
        this.negativeButton.setVisibility(View.VISIBLE);
        this.negativeListener = onC;
        applyButtonTheme(2);
    }
}
