package core.base.pro.module.adas.model;

import java.io.Serializable;

/**
 * One measurement frame of the V3D ADAS camera unit: chart detection per wheel, alignment values,
 * the push/pull progress of the preflight and the calibration readings. The field names are the
 * unit's own keys; the report screen adds the angle mode and the picture it captured.
 */
public class AdasData implements Serializable {

    /** Which screen of the procedure the unit asks for (100 step 1, 4 step 3, 7 report). */
    public int Show_Dialog_ID;

    public boolean Chart_Target_LF;
    public boolean Chart_Target_RF;
    public boolean Chart_Target_LR;
    public boolean Chart_Target_RR;
    /** Signal stability of each chart, 0..100. */
    public int Chart_Target_Stable_LF;
    public int Chart_Target_Stable_RF;
    public int Chart_Target_Stable_LR;
    public int Chart_Target_Stable_RR;

    public boolean PUSH_Enable_Run;
    /** 0 idle, 1 pull, 2 push, 3 done. */
    public int PUSH_Progress_Step;
    public int PUSH_Work_Progress_Percent;

    public double Value_CAMBER_LF;
    public double Value_CAMBER_RF;
    public double Value_CAMBER_LR;
    public double Value_CAMBER_RR;
    public double Value_TOE_LF;
    public double Value_TOE_RF;
    public double Value_TOE_LR;
    public double Value_TOE_RR;
    public double Value_TOE_TOTAL_F;
    public double Value_TOE_TOTAL_R;
    public double Value_THRUST_ANGLE;
    public double Value_TURN_ANGLE;
    public double Value_AXLE_D_FL_RL;
    public double Value_AXLE_D_FR_RR;

    public int Camera_Image_Width;
    public int Camera_Image_Height;
    public int Camera_Image_Chart_LR_Center_X;
    public int Camera_Image_Chart_LR_Center_Y;
    public int Camera_Image_Chart_RR_Center_X;
    public int Camera_Image_Chart_RR_Center_Y;
    public int Camera_Image_Chart_DL_Center_X;
    public int Camera_Image_Chart_DL_Center_Y;

    public double Value_ADAS_Distance_Targeter;
    public double Value_ADAS_Move_LC;
    public double Value_ADAS_Move_RC;
    public double Value_ADAS_Turn_Angle;

    private int angleMode;
    private String preflightImagePath;

    public int getAngleMode() {
        return angleMode;
    }

    public void setAngleMode(int angleMode) {
        this.angleMode = angleMode;
    }

    public String getPreflightImagePath() {
        return preflightImagePath;
    }

    public void setPreflightImagePath(String preflightImagePath) {
        this.preflightImagePath = preflightImagePath;
    }
}
