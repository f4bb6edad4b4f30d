package com.renvenix.x431pro.activity.diagnose.fragment;

import android.content.Context;
import android.os.Bundle;

import core.base.pro.module.adas.model.AdasData;
import shared.platform.diagnose.device.adas.AdasManager;

/**
 * Base of the ADAS calibration and pre-flight screens. They share the ADAS device of the session
 * (deviceId, from the "deviceID" argument) and its data (AdasData), shown in the angle unit picked.
 */
public class V3DADASBaseFragment extends BaseDiagnoseFragment implements AdasManager.DataScreen {
    /** The buttons of the ADAS screens' bottom bar; the screen that holds the steps takes them. */
    public interface BottomButtonListener {
        void confirm();

        void cancel();

        void exit();
    }

    /** Angle units: 1 decimal degrees, 0 degrees and minutes. */
    public static final int UNIT_DECIMAL = 1;
    public static final int UNIT_DEG_MIN = 0;

    /** The ADAS device of the session; shared by every ADAS screen. */
    public static int deviceId;
    /** The angle unit picked on the report screen, shared by the steps. */
    public static int angleMode = UNIT_DECIMAL;
    /** The target distance the calibration step measures against. */
    public double standardDistance;
    /** The link to the ADAS unit the screens command (preview, steps, stop) and read data from. */
    public AdasManager adasManager = AdasManager.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            V3DADASBaseFragment.deviceId = bundle.getInt("deviceID", 0);
        }
        AdasManager.getInstance().setDeviceId(deviceId);
    }

    /** While on screen, the screen takes the unit's data (onDataUpdated). */
    @Override
    public void onResume() {
        super.onResume();
        AdasManager.getInstance().addDataScreen(this);
    }

    @Override
    public void onPause() {
        AdasManager.getInstance().removeDataScreen(this);
        super.onPause();
    }

    /** The ADAS device sent new data; the screens that show it override this. */
    @Override
    public void onDataUpdated(AdasData data) {
    }

    /** The unit's latest data, as the calibration screen follows it; the screens that show it override this. */
    public void updateAdasData(AdasData data) {
    }

    /** A JPEG frame of the unit's left / right / front / rear camera; the screens that draw them override these. */
    public void onLeftFrame(byte[] jpeg) {
    }

    public void onRightFrame(byte[] jpeg) {
    }

    public void onFrontFrameData(byte[] jpeg) {
    }

    public void onRearFrameData(byte[] jpeg) {
    }

    /** Asks the unit to go to the step of that number (4 the measurement, 100 back to the first step). */
    public void goToStep(int step) {
        adasManager.gotoStep(step);
    }

    /** The angle unit picked (UNIT_DECIMAL, or another value for degrees and minutes), shared by the steps. */
    public void setAngleUnit(int mode) {
        angleMode = mode;
    }

    public int getAngleMode() {
        return angleMode;
    }

    public int currentUnit() {
        return angleMode;
    }

    /** An angle as the unit picked shows it: "12.34°" or "12°20′". */
    public String formatAngle(double value) {
        if (currentUnit() == UNIT_DECIMAL) {
            return String.format(java.util.Locale.US, "%.2f°", value);
        }
        double abs = Math.abs(value);
        int degrees = (int) abs;
        int minutes = (int) Math.round((abs - degrees) * 60);
        if (minutes == 60) {
            degrees++;
            minutes = 0;
        }
        return (value < 0 ? "-" : "") + String.format(java.util.Locale.US, "%02d°%02d′", degrees, minutes);
    }

    /** A measured value (camber, toe, thrust angle) in the unit picked. */
    public String formatValue(double value) {
        return formatAngle(value);
    }

    public static float dpToPx(int dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** The screen holding the steps (the parent fragment or the host) when it takes the bottom buttons. */
    public BottomButtonListener getBottomListener() {
        if (getParentFragment() instanceof BottomButtonListener) {
            return (BottomButtonListener) getParentFragment();
        }
        return getActivity() instanceof BottomButtonListener ? (BottomButtonListener) getActivity() : null;
    }
}
