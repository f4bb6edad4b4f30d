/*
 * Shows the second ADAS calibration step: live camera crops around the chart centres, plus the
 * measured turn angle, target distance and sideways offset, each against its standard. Front and
 * rear frame callbacks feed the three JpegViews, cropping when AdasData is available and showing
 * the whole frame otherwise. updateAdasData repositions and rotates the device icon and recolours
 * texts and arrows through chooseColor and pickDrawable, which share tolerance bounds.
 * onViewCreated must run first, since it loads the drawables and binds every view these callbacks
 * touch; onResume and configuration changes switch the middle container's orientation.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.appDisp.AdasAx200Page;
import com.renvenix.diagnosemodule.bean.appDisp.AppDisplayData;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.module.v3d.JpegView;
import app.util.StringUtils;
import core.base.pro.module.adas.model.AdasData;
import pl.droidsonroids.gif.GifDrawable;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ADASCalibrationStep2Fragment extends V3DADASBaseFragment implements View.OnClickListener {

    public TextView angleText;
    public TextView angleStandardText;
    public TextView distanceText;
    public TextView distanceStandardText;
    public TextView moveText;
    public TextView moveStandardText;

    public ImageView angleImage;
    public ImageView distanceImage;
    public ImageView moveImage;

    public ImageView deviceIcon;

	public ImageView distanceIcon;
	public ImageView angleIcon;
	public ImageView moveIcon1;
	public ImageView moveIcon2;
	public ImageView moveLine1Left;
	public ImageView moveLine1Right;
	public ImageView moveLine2Left;
	public ImageView moveLine2Right;
	public View horizontalAlignView;
    public Drawable okDrawable = null;
    public Drawable angleRightDrawable = null;
    public Drawable angleLeftDrawable = null;
    public Drawable downMoveDrawable = null;
    public Drawable upMoveDrawable = null;
    public Drawable rightMoveDrawable = null;
    public Drawable leftMoveDrawable = null;

    public LinearLayout middleContainer;

	public JpegView jpegLeft;
	public JpegView jpegRight;
	public JpegView jpegDistance;
	
	@Override
	public void onFrontFrameData(byte[] frame) {
	    super.onFrontFrameData(frame);
	    AdasData data = adasManager.getAdasData();
	    if (null != data) {
            // crop a region around each chart centre, clamped to the image bounds
            int offsetW = data.Camera_Image_Width / 6;
            int offsetH = 110 * offsetW / 173;

            int w1 = data.Camera_Image_Chart_LR_Center_X;
            int h1 = data.Camera_Image_Chart_LR_Center_Y;
            
            int startX = Math.max(Math.min(w1 - offsetW / 2, data.Camera_Image_Width - offsetW), 0);
            int startY = Math.max(Math.min(h1 - offsetH / 2, data.Camera_Image_Height - offsetH), 0);
            int endX = Math.max(Math.min(w1 + offsetW / 2, data.Camera_Image_Width), offsetW);
            int endY = Math.max(Math.min(h1 + offsetH / 2, data.Camera_Image_Height), offsetH);

            Rect rect = new Rect(startX, startY, endX, endY);

            jpegLeft.setJpegRegion(frame, rect);


            // The same crop size and clamping is applied around the DL chart centre for the
            // distance view.
            int w2 = data.Camera_Image_Chart_DL_Center_X;
            int h2 = data.Camera_Image_Chart_DL_Center_Y;

            startX = Math.max(Math.min(w2 - offsetW / 2, data.Camera_Image_Width - offsetW), 0);
            startY = Math.max(Math.min(h2 - offsetH / 2, data.Camera_Image_Height - offsetH), 0);
            endX = Math.max(Math.min(w2 + offsetW / 2, data.Camera_Image_Width), offsetW);
            endY = Math.max(Math.min(h2 + offsetH / 2, data.Camera_Image_Height), offsetH);

            rect = new Rect(startX, startY, endX, endY);

            jpegDistance.setJpegRegion(frame, rect);
            
        } else {
            // With no AdasData there is no chart position, so both views get the whole frame.
            jpegLeft.setJpeg(frame);
            jpegDistance.setJpeg(frame);
        }
	}
	
	@Override
	public void onRearFrameData(byte[] frame) {
	    super.onRearFrameData(frame);
	    AdasData data = adasManager.getAdasData();
        if (null != data) {
            int offsetW = data.Camera_Image_Width / 6;
            int offsetH = 110 * offsetW / 173;

            int w1 = data.Camera_Image_Chart_RR_Center_X;
            int h1 = data.Camera_Image_Chart_RR_Center_Y;

            int startX = Math.max(Math.min(w1 - offsetW / 2, data.Camera_Image_Width - offsetW), 0);
            int startY = Math.max(Math.min(h1 - offsetH / 2, data.Camera_Image_Height - offsetH), 0);
            int endX = Math.max(Math.min(w1 + offsetW / 2, data.Camera_Image_Width), offsetW);
            int endY = Math.max(Math.min(h1 + offsetH / 2, data.Camera_Image_Height), offsetH);

            Rect rect = new Rect(startX, startY, endX, endY);


            jpegRight.setJpegRegion(frame, rect);
        } else {
            jpegRight.setJpeg(frame);
        }
	}

    /**
     * Returns drawable[0] only when value lies strictly between lower and higher, drawable[1] at
     * or below lower, and drawable[2] at or above higher. For a distance difference of -5 with
     * bounds -1 and 1, index 1 is chosen. The array must hold at least three entries.
     */
    public Drawable pickDrawable(Drawable[] drawable, double value, double lower, double higher) {
        if(value > lower && value < higher){
            return drawable[0];
        }
        else if (value <= lower){
            return drawable[1];
        }
        else {
            return drawable[2];
        }
    }

	/**
	 * A value strictly inside (min2, max1) gives the right colour, a value inside the inclusive
	 * band [min1, max2] gives the warning colour, and anything else gives the bad colour. With
	 * -50, -1, 1, 50, a difference of 0 is right, 30 is warn and 60 is bad.
	 */
	public int chooseColor(double value, double min1, double min2, double max1, double max2) {
        int color = value > min2 && value < max1 ? R.color.adas_right
                : value >= min1 && value <= max2 ? R.color.adas_warn
                : R.color.adas_bad;
        return getResources().getColor(color);
    }

    @Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_adas_calibration_step2, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initBottomView(new String[]{}, R.string.adas_btn_previous, R.string.adas_btn_next);
		resetRightEnable(PRINT_BUTTON, false);
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields are cleared before loading so a new view never reuses drawables from an
        // earlier one.
        okDrawable = null;
        angleRightDrawable = null;
        angleLeftDrawable = null;
        downMoveDrawable = null;
        upMoveDrawable = null;
        rightMoveDrawable = null;
        leftMoveDrawable = null;

        // If one GIF fails to load, it and every drawable after it stay null, so pickDrawable may
        // hand null to an image view.
        try {
            okDrawable = getResources().getDrawable(R.drawable.adas_ok);
            angleRightDrawable = new GifDrawable(getResources(), R.drawable.adas_angle_right);
            angleLeftDrawable = new GifDrawable(getResources(), R.drawable.adas_angle_left);
            downMoveDrawable = new GifDrawable(getResources(), R.drawable.adas_down_move);
            upMoveDrawable = new GifDrawable(getResources(), R.drawable.adas_up_move);
            rightMoveDrawable = new GifDrawable(getResources(), R.drawable.adas_right_move);
            leftMoveDrawable = new GifDrawable(getResources(), R.drawable.adas_left_move);

        } catch (IOException e) {
            e.printStackTrace();
        }
        jpegLeft = (JpegView)view.findViewById(R.id.adas_jpeg_lr);
        jpegRight = (JpegView)view.findViewById(R.id.adas_jpeg_rr);
        jpegDistance = (JpegView)view.findViewById(R.id.adas_jpeg_dm);
        deviceIcon = (ImageView)view.findViewById(R.id.adas_device);
        angleStandardText = (TextView) view.findViewById(R.id.adas_calibration_angle_standard);
        angleText = (TextView) view.findViewById(R.id.adas_calibration_angle);
        distanceStandardText = (TextView) view.findViewById(R.id.adas_calibration_distance_standard);
        distanceText = (TextView) view.findViewById(R.id.adas_calibration_distance);
        moveStandardText = (TextView) view.findViewById(R.id.adas_calibration_move_standard);
        moveText = (TextView) view.findViewById(R.id.adas_calibration_move);
        
        angleImage = (ImageView) view.findViewById(R.id.img_adas_calibration_angle);
        distanceImage = (ImageView) view.findViewById(R.id.img_adas_calibration_distance);
        moveImage = (ImageView) view.findViewById(R.id.img_adas_calibration_move);
        
        distanceIcon = (ImageView) view.findViewById(R.id.adas_icon_distance);
        angleIcon = (ImageView) view.findViewById(R.id.adas_icon_angle);
        moveIcon1 = (ImageView) view.findViewById(R.id.adas_icon_move1);
        moveIcon2 = (ImageView) view.findViewById(R.id.adas_icon_move2);
        moveLine1Left = (ImageView) view.findViewById(R.id.adas_icon_move1_line_left);
        moveLine1Right = (ImageView) view.findViewById(R.id.adas_icon_move1_line_right);
        moveLine2Left = (ImageView) view.findViewById(R.id.adas_icon_move2_line_left);
        moveLine2Right = (ImageView) view.findViewById(R.id.adas_icon_move2_line_right);
		horizontalAlignView = view.findViewById(R.id.device_horizontal_align);

		// Only the second page (index 1) of the passed display data supplies the title and HTML
		// body, so fewer than two pages leaves both unset.
		Bundle bundle = getArguments();
		if (bundle != null) {
			AppDisplayData data = (AppDisplayData) bundle.getSerializable("appDisplayData");

			if (data != null) {
				List<AdasAx200Page> pages = data.getListPage();
				if (pages != null && pages.size() > 1) {
					setTitle(pages.get(1).getP_tlt());
					WebView webView = (WebView) view.findViewById(R.id.webView);

					webView.loadData(pages.get(1).getP_txt(), "text/html; charset=UTF-8", null);
				}
			}

		}
        adasManager.setBusy(true);

        middleContainer = (LinearLayout) view.findViewById(R.id.adas_calibration_middle_container);
        
        resetRightEnable(PRINT_BUTTON, false);
    }

    @Override
    public void updateAdasData(AdasData data) {
		// Data updates can arrive while the fragment is detached, when the views and resources are
		// unavailable.
		if (!isAdded()) {
			return;
		}
		
		// The device icon's top margin grows by 1 px per 100 distance units on top of a 20 px
		// base, so a distance of 1500 gives 35. Only positive RC and LC offsets become left and
		// right margins; negative ones give 0.
		int topMargin = (int) (data.Value_ADAS_Distance_Targeter / 100) + 20;
		int leftMargin = data.Value_ADAS_Move_RC > 0 ? (int) (data.Value_ADAS_Move_RC / 1) : 0;
		int rightMargin = data.Value_ADAS_Move_LC > 0 ? (int) (data.Value_ADAS_Move_LC / 1) : 0;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) deviceIcon
                .getLayoutParams();
        lp.setMargins(leftMargin, topMargin, rightMargin, 0);
        deviceIcon.setLayoutParams(lp);

        // The device icon and its alignment guide both rotate by the measured turn angle, so they
        // tilt together.
        deviceIcon.setRotation((float) data.Value_ADAS_Turn_Angle);
        horizontalAlignView.setRotation((float) data.Value_ADAS_Turn_Angle);

		angleStandardText.setText(String.format(Locale.getDefault(), "%s %s",
                getString(R.string.adas_calibration_standard),
                currentUnit() == 1 ? "0.00°" : "00°00′"));
		distanceStandardText.setText(String.format(Locale.getDefault(), "%s %d%s",
				getString(R.string.adas_calibration_standard),
				(int)standardDistance,
				"mm"));
		moveStandardText.setText(String.format(Locale.getDefault(), "%s %d%s",
				getString(R.string.adas_calibration_standard),
				0,
				"mm"));

		// Unit mode 1 shows the angle as a decimal, with a tolerance of 1/100; the other mode
		// shows degrees and minutes, with a tolerance of 1/60.
		boolean isPercent = currentUnit() == 1;
        angleText.setText(formatAngle(data.Value_ADAS_Turn_Angle));
        distanceText.setText(String.format(Locale.getDefault(), "%d", (int)data.Value_ADAS_Distance_Targeter));
		moveText.setText(String.format(Locale.getDefault(), "%d", (int) data.Value_ADAS_Move_RC));

        // Angles within the tolerance are right and angles within ±1 are warned. In the minute
        // mode, 0.5 therefore shows the warning colour, the left-angle GIF and a visible angle
        // icon.
        angleText.setTextColor(chooseColor(data.Value_ADAS_Turn_Angle, -1, -1 / (double) (isPercent ? 100 : 60), 1 / (double) (isPercent ? 100 : 60), 1));
		// Distance is judged by its difference from standardDistance: within ±1 is right and
		// within ±50 is warned, matching the bounds used for the distance arrow.
		distanceText.setTextColor(chooseColor(data.Value_ADAS_Distance_Targeter - standardDistance, -50, -1, 1, 50));
		moveText.setTextColor(chooseColor(data.Value_ADAS_Move_RC, -30, -1, 1, 30));

		angleImage.setImageDrawable(pickDrawable(new Drawable[] { okDrawable, angleRightDrawable, angleLeftDrawable }, data.Value_ADAS_Turn_Angle, -1 / (double) (isPercent ? 100 : 60), 1 / (double) (isPercent ? 100 : 60)));
        distanceImage.setImageDrawable(pickDrawable(new Drawable[] { okDrawable, downMoveDrawable, upMoveDrawable }, data.Value_ADAS_Distance_Targeter - standardDistance, -1, 1));
        moveImage.setImageDrawable(pickDrawable(new Drawable[] { okDrawable, rightMoveDrawable, leftMoveDrawable }, data.Value_ADAS_Move_RC, -1, 1));
		
		// The hint icons hide exactly when the value is inside the same tolerance that selects
		// okDrawable, and the second move icon always mirrors the first.
		angleIcon.setVisibility(Math.abs(data.Value_ADAS_Turn_Angle) < (1 / (double) (isPercent ? 100 : 60)) ? View.GONE : View.VISIBLE);
		moveIcon1.setVisibility(Math.abs(data.Value_ADAS_Move_RC) < 1 ? View.GONE : View.VISIBLE);
		moveIcon2.setVisibility(moveIcon1.getVisibility());
		
		// All four guide lines are hidden before one pair is shown, so an earlier state never
		// lingers. RC above 10 shows the first pair, below -10 the second pair, and anything in
		// between shows neither.
		moveLine1Left.setVisibility(View.GONE);
		moveLine1Right.setVisibility(View.GONE);
		moveLine2Left.setVisibility(View.GONE);
		moveLine2Right.setVisibility(View.GONE);
		if (data.Value_ADAS_Move_RC > 10) {
			moveLine1Left.setVisibility(View.VISIBLE);
			moveLine1Right.setVisibility(View.VISIBLE);
		} else if (data.Value_ADAS_Move_RC < - 10) {
			moveLine2Left.setVisibility(View.VISIBLE);
			moveLine2Right.setVisibility(View.VISIBLE);
		}
    }

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation();
    }

	public final void updateOrientation() {
		// middleContainer is bound in onViewCreated, so this relies on the view existing; both
		// callers run after it.
		middleContainer.setOrientation(StringUtils.isLandscape(mContext) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
	}


    @Override
    public void rightBottomClickEvent(int tag, View v) {
        super.rightBottomClickEvent(tag, v);

        // Tag 0 jumps to step 4, and tag 1 hands off to the bottom listener's confirm.
        switch (tag) {
            case 0:
                goToStep(4);
                break;
            case 1:
                getBottomListener().confirm();
                break;
            default:
                break;
        }
    }
	
	@Override
	public void onResume() {
		super.onResume();
		updateOrientation();
	}
}
