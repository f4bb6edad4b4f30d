/*
 * Provides a dialog for typing a VIN, or free text in long-text mode, with an on-screen keyboard
 * helper, a drop-down of earlier entries and an optional scan entry. The full constructor stores
 * the mode flags and calls setupViews, which loads the history from preferences and wires the
 * views. showWithButtons then adds the buttons and shows the dialog. A confirmed VIN is passed to
 * onVinConfirmed, moved to the front of the saved history and stored as the last input, while
 * subclasses supply the close, scan and confirm callbacks.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.VinDropdownEditText;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

import app.util.AppUtils;
import app.util.StringUtils;
import app.core.pro.utils.ClickThrottle;
import app.core.pro.activity.keyboard.KeyboardHelper;
import app.base.diagnose.feature.auto.DeviceUtil;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;

/**
 * 输入VIN码内容显示的对话框
 */
public abstract class VinInputDialog2 extends BaseDialog {
    /**
     * MODE_LIST and MODE_LONG_TEXT hide the clear icon; MODE_LONG_TEXT also allows up to 500
     * characters and skips both the VIN check and the history.
     */
    public static int MODE_DEFAULT = 0;
    public static int MODE_LIST = 1;
    public static int MODE_LONG_TEXT = 2;
    public String message;
    public ArrayList<String> vinHistory = new ArrayList<>();
    public View contentView = null;
    public VinDropdownEditText vinInput;
    public KeyboardHelper keyboard;
    public TextView messageView;
    public ImageView scanIcon;
    public String initialVin;
    public boolean showSkipButton = true;
    public boolean showScanEntry = true;
    public int mode = MODE_DEFAULT;
    public boolean rebuildOnConfigChange = false;
    public boolean limitLength = false;
    public LinearLayout keyboardContainer;

    public VinInputDialog2(Context context) {
        super(context);
        this.hostContext = context;
        contentView = LayoutInflater.from(context).inflate(
                R.layout.layout_dialog_input_vin, null);
    }

    public VinInputDialog2(Context context, String initialVin) {
        // The second argument becomes the title text through initialVin; the message is empty, so
        // no message line is shown.
        this(context, initialVin, "", MODE_DEFAULT, false, false);
    }

    /**
     * message must not be null, since setupViews calls isEmpty() on it; the one-argument
     * constructor skips setupViews and leaves the views unbound.
     */
    public VinInputDialog2(Context context, String title, String message,
                           int mode, boolean rebuild, boolean limitLength) {
        this(context);
        this.hostContext = context;
        this.initialVin = title;
        this.message = message;
        this.mode = mode;
        this.rebuildOnConfigChange = rebuild;
        this.limitLength = limitLength;
        if (rebuild) {
            applyPercentSize();
        }
        setupViews();
    }

    @Override
    public void applyPercentSize() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        TypedValue v = new TypedValue();
        getContext().getResources().getValue(R.dimen.dialog_width_percent, v, true);
        // Width is the screen width times the float dialog_width_percent resource, so 1080 px at
        // 0.8 gives 864 px, and the height follows the content.
        lp.width = (int) (screenWidth * v.getFloat());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Override
    public void onPercentChanged(int newPercent) {
        super.onPercentChanged(newPercent);
        Logger.info("dialog_trace", "---KeyboardUtil---");
        // Builds a new keyboard helper for the current views once the base class has handled the
        // size change.
        keyboard = new KeyboardHelper(vinInput, contentView, mode == MODE_LONG_TEXT);
    }

    @Override
    public View createCustomView() {
        return contentView;
    }

    public void dismissWindow() {
        super.dismiss();
    }

    /**
     * Reports onDialogClosed only while the dialog is showing, so a second call does not report
     * twice. Confirm and skip close through dismissWindow instead: skip calls onDialogClosed
     * itself, and confirm does not call it at all.
     */
    @Override
    public void dismiss() {
        if (isShowing()) {
            onDialogClosed();
        }
        super.dismiss();
    }

    /**
     * Reads the serialized list stored under vin_list. If it is missing, empty or fails to
     * deserialize, vinHistory keeps its current value, which is an empty list on first use.
     */
    public final void loadVinHistory() {
        String vinListString = PreferenceStore.getInstance(hostContext).
                getString("vin_list");
        if (vinListString == null || vinListString.equals("")) return;
        try {
            vinHistory = (ArrayList<String>) StringUtils.stringToObject(vinListString);
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs again on a configuration change when rebuildOnConfigChange is set, which reloads the
     * history and creates a new keyboard helper for the same content view.
     */
    public final void setupViews() {
        loadVinHistory();
        vinInput = contentView.findViewById(R.id.edit_vin_input);
        if (mode != MODE_DEFAULT) {
            vinInput.setClearIconVisible(false);
        }
        messageView = contentView.findViewById(R.id.tv_message);
        if (mode == MODE_LONG_TEXT) {
            vinInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        }
        // setFilters replaces the filters rather than adding to them, so with both long text and
        // limitLength the 8-character limit overrides 500.
        if (limitLength) {
            vinInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        }
        boolean isLogic = GDApplication.isSmallScreen() || DeviceUtil.isCompactScreen();
        // Uses smaller drop-down text, 18 instead of 26, on small or compact screens.
        vinInput.setListTextSize(isLogic ? 18 : 26);
        scanIcon = contentView.
                findViewById(R.id.image_scan_vin);
        keyboardContainer = contentView.findViewById(R.id.view_input_keyboard);
        keyboardContainer.setVisibility(View.VISIBLE);
        keyboard = new KeyboardHelper(vinInput, contentView, mode == MODE_LONG_TEXT);
        scanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScanClicked();
            }
        });
        vinInput.setView(vinInput);
        vinInput.setList(vinHistory);
        if (!message.isEmpty()) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
        setTitleText(initialVin);
    }

    public abstract void onDialogClosed();

    public abstract void onScanClicked();

    /**
     * Ignores null or empty text, and calls made before setupViews has bound the input.
     */
    public void setVin(String text) {
        if (vinInput != null && !TextUtils.isEmpty(text)) {
            vinInput.setText(text);
        }
    }

    /**
     * Both flags are read only in showWithButtons, so they must be set before it is called.
     */
    public void setShowSkipButton(boolean showSkipButton) {
        this.showSkipButton = showSkipButton;
    }

    public void setShowScanEntry(boolean showScanEntry) {
        this.showScanEntry = showScanEntry;
    }

    public void showWithSkip(boolean isCurrentCar) {
        showWithButtons(isCurrentCar, R.string.skip);
    }

    public void showWithButtons(boolean isCurrentCar, int cancel) {
        setPositiveButton(R.string.btn_confirm, isCurrentCar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = vinInput.getText().toString().toUpperCase();
                // The input is upper-cased first. In long-text mode any text is accepted and
                // passed on without saving history or closing the dialog, and an invalid VIN does
                // nothing, leaving the dialog open.
                if (mode == MODE_LONG_TEXT || AppUtils.isValidVin(hostContext, result)) {
                    onVinConfirmed(result);
                    if (mode == MODE_LONG_TEXT) return;
                    // Both branches leave the VIN first in the list and save it: with history [A,
                    // B, C], confirming C gives [C, A, B], and confirming D gives [D, A, B, C].
                    if (!vinHistory.contains(result)) {
                        vinHistory.add(0, result);
                        try {
                            PreferenceStore.getInstance(hostContext).putString("vin_list",
                                    StringUtils.objectToString(vinHistory));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        vinHistory.remove(result);
                        vinHistory.add(0, result);
                        try {
                            PreferenceStore.getInstance(hostContext).putString("vin_list",
                                    StringUtils.objectToString(vinHistory));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    PreferenceStore.getInstance(hostContext).putString("last_vin_in", result);
                    dismissWindow();
                }
            }
        });
        if (showSkipButton) {
            setNegativeButton(cancel, isCurrentCar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDialogClosed();
                    dismissWindow();
                }
            });
        }
        // Scan is hidden whenever ClickThrottle reports it unavailable, even after
        // setShowScanEntry(true). The icon's parent is toggled, so the whole scan entry hides.
        boolean isDeviceActive = ClickThrottle.isScanAvailable();
        if (!isDeviceActive) {
            showScanEntry = false;
        }
        ((View) scanIcon.getParent()).setVisibility(showScanEntry
                ? View.VISIBLE : View.GONE);
        setCanceledOnTouchOutside(false);
        show();
    }

    public abstract void onVinConfirmed(String vin);

    @Override
    public void onConfigChanged(Configuration newConfig) {
        // Without the rebuild flag, configuration changes leave the size and views as they were.
        if (rebuildOnConfigChange) {
            applyPercentSize();
            setupViews();
        }
    }
}
