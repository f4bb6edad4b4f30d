/*
 * Shows the final preflight alignment results and turns them into a PDF report. Each AdasData
 * update reaches onDataUpdated, which keeps it in adasData and writes every camber, toe,
 * total-toe, thrust, turn and axle-distance value as text. Each value is colored by colorFor
 * against the min/max fields, and the indicator images are rotated and resized with camberAngle
 * and toeAngle. The report button needs adasData to be set and creates a PdfFileNamer once.
 * onSelectReportFormatBack then captures middleContainer to a PNG, attaches it to adasData,
 * generates the PDF on an IO thread and opens the report viewer on the main thread. A spinner
 * chooses between two angle units.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ReportShowActivity;

import app.core.common.util.ToastUtils;
import app.report.pdf.ReportApi;
import app.diagnose.obdpin.PdfFileNamer;
import app.vds.cdms.ReportData;
import app.core.main.util.FileUtils;
import core.base.pro.utils.image.ViewCaptureUtils;
import core.base.pro.module.adas.model.AdasData;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

import java.util.Locale;

public class ADASPreflightReportFragment extends V3DADASBaseFragment implements View.OnClickListener{

    public TextView lfCamberText, rfCamberText, lrCamberText, rrCamberText, lfToeText, rfToeText, lrToeText, rrToeText,
            toeTotalFrontText, thrustAngleText, toeTotalRearText, axleDistanceLeftText, axleDistanceRightText, turnAngleText;
    /**
     * Image views rotated in onDataUpdated; the four toe images are also resized there to match
     * their tilt.
     */
    public ImageView lfCamberImage, rfCamberImage, lrCamberImage, rrCamberImage, lfToeImage, rfToeImage, lrToeImage, rrToeImage;
    public Spinner unitSpinner;
    /**
     * Captured to the report PNG in onSelectReportFormatBack; assigned in onViewCreated.
     */
    public ConstraintLayout middleContainer;
    /**
     * Created on the first report press and reused for later reports.
     */
    public PdfFileNamer reportNamer;
    /**
     * Latest non-null update from onDataUpdated; null until one arrives, and the report button
     * refuses to proceed while it is null.
     */
    public AdasData adasData;
    private Disposable reportDisposable;
    /**
     * Per-measurement tolerance triples: Min and Max bound the range colorFor treats as in
     * tolerance, and Std is the midpoint that camberAngle and toeAngle pivot on. Every default is
     * -0.5 / 0 / 0.5, and nothing in this class reassigns them, so any other range has to come
     * from code writing these public fields.
     */
    public double camberLfMin = -0.5,
            camberRfMin = -0.5,
            camberLrMin = -0.5,
            camberRrMin = -0.5,
            toeLfMin = -0.5,
            toeRfMin = -0.5,
            toeLrMin = -0.5,
            toeRrMin = -0.5,

    camberLfStd = 0,
                    camberRfStd = 0,
                    camberLrStd = 0,
                    camberRrStd = 0,
                    toeLfStd = 0,
                    toeRfStd = 0,
                    toeLrStd = 0,
                    toeRrStd = 0,

    camberLfMax = 0.5,
                    camberRfMax = 0.5,
                    camberLrMax = 0.5,
                    camberRrMax = 0.5,
                    toeLfMax = 0.5,
                    toeRfMax = 0.5,
                    toeLrMax = 0.5,
                    toeRrMax = 0.5,

    toeTotalFrontMin = -0.5,
                    thrustAngleMin = -0.5,
                    toeTotalRearMin = -0.5,
                    turnAngleMin = -0.5,

    toeTotalFrontStd = 0,
                    thrustAngleStd = 0,
                    toeTotalRearStd = 0,
                    turnAngleStd = 0,

    toeTotalFrontMax = 0.5,
                    thrustAngleMax = 0.5,
                    toeTotalRearMax = 0.5,
                    turnAngleMax = 0.5;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The label order gives the bottom buttons positions 0, 1 and 2, which
        // rightBottomClickEvent handles as retry, report and exit.
        initBottomView(new String[]{}, R.string.adas_btn_again,
                R.string.btn_report, R.string.btn_exit);
        resetRightEnable(PRINT_BUTTON, false);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adas_preflight_report, container, false);
    }

    @Override
    public void onDestroy() {
        if (reportDisposable != null) {
            reportDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onSelectReportFormatBack() {
        // The container is captured to a PNG first and its path is stored on adasData, so the
        // report built from adasData can include the picture. This dereferences adasData, which
        // the report button checks for null before opening reportNamer.
        String filePath = FileUtils.getSubPath(FileUtils.getRootPath(), "temp") + "adas_prelight.png";
        // A fixed file path is used, so every report writes its capture to the same location.
        ViewCaptureUtils.saveViewImage(middleContainer, filePath);
        ReportData data = ReportApi.createReportData(mContext, null, null,
                13, null);
        data.setReportFileName(reportNamer.getFileName());
        // The angle mode is read at report time, not when the data arrived.
        adasData.setAngleMode(getAngleMode());
        adasData.setPreflightImagePath(filePath);

        data.setV3DData(adasData);
        // Only onNext and onError act. The subscription is kept and disposed in onDestroy, so
        // generation is cancelled if the fragment goes away.
        ReportApi.generatePdf(mContext, data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        reportDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // The report viewer is opened whatever Boolean value generatePdf emits.
                        ReportShowActivity.startReportShow(getActivity());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.showToast(mContext, R.string.diagnose_report_create_pdf_file_err);
                    }

                    @Override
                    public void onComplete() {

                    }
        });
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        lfCamberText = v.findViewById(R.id.adas_lf_camber);
        rfCamberText = v.findViewById(R.id.adas_rf_camber);
        lrCamberText = v.findViewById(R.id.adas_lr_camber);
        rrCamberText = v.findViewById(R.id.adas_rr_camber);
        lfToeText = v.findViewById(R.id.adas_lf_toe);
        rfToeText = v.findViewById(R.id.adas_rf_toe);
        lrToeText = v.findViewById(R.id.adas_lr_toe);
        rrToeText = v.findViewById(R.id.adas_rr_toe);
        toeTotalFrontText = v.findViewById(R.id.adas_toe_total_f);
        thrustAngleText = v.findViewById(R.id.adas_thrust_angle);
        toeTotalRearText = v.findViewById(R.id.adas_toe_total_r);
        axleDistanceLeftText = v.findViewById(R.id.adas_axle_d_fl_rl);
        axleDistanceRightText = v.findViewById(R.id.adas_axle_d_fr_rr);
        turnAngleText = v.findViewById(R.id.adas_turn_angle);

        lfCamberImage = v.findViewById(R.id.iv_adas_lf_camber);
        rfCamberImage = v.findViewById(R.id.iv_adas_rf_camber);
        lrCamberImage = v.findViewById(R.id.iv_adas_lr_camber);
        rrCamberImage = v.findViewById(R.id.iv_adas_rr_camber);
        lfToeImage = v.findViewById(R.id.iv_adas_lf_toe);
        rfToeImage = v.findViewById(R.id.iv_adas_rf_toe);
        lrToeImage = v.findViewById(R.id.iv_adas_lr_toe);
        rrToeImage = v.findViewById(R.id.iv_adas_rr_toe);
        unitSpinner = v.findViewById(R.id.unit_selection);

        // Position 0 holds the degree string and position 1 the degree-points string; the initial
        // selection and the listener below both rely on this order.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(unitSpinner.getContext(),
                R.layout.adas_spinner_item, new String[]{getString(R.string.degree), getString(R.string.degree_points)});
        adapter.setDropDownViewResource(R.layout.adas_spinner_item_dropdown);
        unitSpinner.setAdapter(adapter);
        // Angle mode 1 selects position 0; any other mode selects position 1.
        unitSpinner.setSelection(getAngleMode() == 1 ? 0 : 1);
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions map back to angle units 1 and 2, mirroring the initial selection
                // above; any other position is ignored.
                switch (position) {
                    case 0:
                        setAngleUnit(1);
                        break;
                    case 1:
                        setAngleUnit(2);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Camera preview is turned off on this results screen; the step-1 screen is the one that
        // turns it on.
        adasManager.setPreviewEnabled(false);
        middleContainer = v.findViewById(R.id.adas_preflight_middle_container);
    }

    @Override
    public void rightBottomClickEvent(int position, View view) {
        super.rightBottomClickEvent(position, view);
        switch (position) {
            case 0:    // 重试
                adasManager.gotoStep(100);
                break;
            case 1:    // 报告
                // Until onDataUpdated has delivered data, a toast is shown instead of starting a
                // report.
                if(adasData == null) {
                    ToastUtils.showToast(mContext, R.string.noDataTips);
                    return;
                }
                if(reportNamer == null) {
                    // Built on first use and then kept, so repeated reports share one namer.
                    reportNamer = new PdfFileNamer(getActivity(), this,
                            13);
                }
                reportNamer.startReport(0, null, null, null, null, null);
                break;
            case 2:    // 退出
                getBottomListener().exit();
                break;
        }
    }

    // Maps the value to ±45° around the standard value, clamped to ±90°.
    public float camberAngle(double value, double fullLeft, double right, double fullRight) {
        // Below the standard, the value is scaled from the min-to-standard span onto -45..0; above
        // it, from the standard-to-max span onto 0..45. With the defaults (-0.5, 0, 0.5): -0.25
        // gives 45*0.25/0.5-45 = -22.5, 0.25 gives 22.5, and 1.5 gives 135, which the clamp cuts
        // to 90.
        float rot = (value == right) ? 0
                : (float) ((value < right) ? 45 * (value - fullLeft) / (right - fullLeft) - 45
                : 45 * (value - right) / (fullRight - right));
        return Math.max(Math.min(rot, 90), -90);
    }

    // Maps the value onto the toe indicator's angle, clamped to [0, limit].
    public float toeAngle(double limit, double value, double fullLeft, double right, double fullRight) {
        // Uses the same piecewise scheme as camberAngle, but around a base angle rather than 0. At
        // the standard the result is the middle arctangent angle, at the min it reaches the lower
        // one and at the max the upper one, with straight-line interpolation between them and
        // extrapolation beyond.
        float angle =  value == right ? (float) Math.toDegrees(Math.atan(0.32608695652173914))
                : (value < right
                ? (float) ((Math.toDegrees(Math.atan(0.32608695652173914)) - Math.toDegrees(Math.atan(0.21739130434782608))) * (value - fullLeft)
                / (right - fullLeft) + Math.toDegrees(Math.atan(0.21739130434782608)))
                : (float) ((Math.toDegrees(Math.atan(0.43478260869565216)) - Math.toDegrees(Math.atan(0.32608695652173914))) * (value - right)
                / (fullRight - right) + Math.toDegrees(Math.atan(0.32608695652173914))));
        return Math.max(Math.min(angle, (float) limit), 0);
    }

    @Override
    public void onDataUpdated(AdasData asyData) {
        // Updates that arrive after the fragment is detached, and null updates, are dropped
        // without touching adasData.
        if(!isAdded() || asyData == null) return;
        adasData = asyData;
        lfCamberText.setText(formatValue(asyData.Value_CAMBER_LF));
        rfCamberText.setText(formatValue(asyData.Value_CAMBER_RF));
        lrCamberText.setText(formatValue(asyData.Value_CAMBER_LR));
        rrCamberText.setText(formatValue(asyData.Value_CAMBER_RR));
        lfToeText.setText(formatValue(asyData.Value_TOE_LF));
        rfToeText.setText(formatValue(asyData.Value_TOE_RF));
        lrToeText.setText(formatValue(asyData.Value_TOE_LR));
        rrToeText.setText(formatValue(asyData.Value_TOE_RR));
        toeTotalFrontText.setText(formatValue(asyData.Value_TOE_TOTAL_F));
        thrustAngleText.setText(formatValue(asyData.Value_THRUST_ANGLE));
        toeTotalRearText.setText(formatValue(asyData.Value_TOE_TOTAL_R));
        // Axle distances are cast to int, so 2745.9 is shown as 2745mm rather than rounded.
        axleDistanceLeftText.setText(String.format(Locale.getDefault(), "%dmm", (int)asyData.Value_AXLE_D_FL_RL));
        axleDistanceRightText.setText(String.format(Locale.getDefault(), "%dmm", (int)asyData.Value_AXLE_D_FR_RR));
        turnAngleText.setText(formatValue(asyData.Value_TURN_ANGLE));

        // Colors use inclusive bounds: with the defaults, 0.5 is in tolerance and 0.51 is not.
        lfCamberText.setTextColor(colorFor(asyData.Value_CAMBER_LF, camberLfMin, camberLfStd, camberLfMax));
        rfCamberText.setTextColor(colorFor(asyData.Value_CAMBER_RF, camberRfMin, camberRfStd, camberRfMax));
        lrCamberText.setTextColor(colorFor(asyData.Value_CAMBER_LR, camberLrMin, camberLrStd, camberLrMax));
        rrCamberText.setTextColor(colorFor(asyData.Value_CAMBER_RR, camberRrMin, camberRrStd, camberRrMax));
        lfToeText.setTextColor(colorFor(asyData.Value_TOE_LF, toeLfMin, toeLfStd, toeLfMax));
        rfToeText.setTextColor(colorFor(asyData.Value_TOE_RF, toeRfMin, toeRfStd, toeRfMax));
        lrToeText.setTextColor(colorFor(asyData.Value_TOE_LR, toeLrMin, toeLrStd, toeLrMax));
        rrToeText.setTextColor(colorFor(asyData.Value_TOE_RR, toeRrMin, toeRrStd, toeRrMax));
        toeTotalFrontText.setTextColor(colorFor(asyData.Value_TOE_TOTAL_F, toeTotalFrontMin, toeTotalFrontStd, toeTotalFrontMax));
        thrustAngleText.setTextColor(colorFor(asyData.Value_THRUST_ANGLE, thrustAngleMin, thrustAngleStd, thrustAngleMax));
        toeTotalRearText.setTextColor(colorFor(asyData.Value_TOE_TOTAL_R, toeTotalRearMin, toeTotalRearStd, toeTotalRearMax));
        turnAngleText.setTextColor(colorFor(asyData.Value_TURN_ANGLE, turnAngleMin, turnAngleStd, turnAngleMax));

        lfCamberImage.setRotation(camberAngle(asyData.Value_CAMBER_LF, camberLfMin, camberLfStd, camberLfMax));
        rfCamberImage.setRotation(camberAngle(asyData.Value_CAMBER_RF, camberRfMin, camberRfStd, camberRfMax));
        lrCamberImage.setRotation(camberAngle(asyData.Value_CAMBER_LR, camberLrMin, camberLrStd, camberLrMax));
        rrCamberImage.setRotation(camberAngle(asyData.Value_CAMBER_RR, camberRrMin, camberRrStd, camberRrMax));

        lfToeImage.setRotation(toeAngle(Math.toDegrees(Math.atan(0.6521739130434783)), asyData.Value_TOE_LF, toeLfMin, toeLfStd, toeLfMax));
        // Right-side toe images get the negated angle, so they tilt as mirror images of the left
        // ones.
        rfToeImage.setRotation(-toeAngle(Math.toDegrees(Math.atan(0.6521739130434783)),  asyData.Value_TOE_RF, toeRfMin, toeRfStd, toeRfMax));
        lrToeImage.setRotation(toeAngle(Math.toDegrees(Math.atan(0.656934306569343)), asyData.Value_TOE_LR, toeLrMin, toeLrStd, toeLrMax));
        rrToeImage.setRotation(-toeAngle(Math.toDegrees(Math.atan(0.656934306569343)), asyData.Value_TOE_RR, toeRrMin, toeRrStd, toeRrMax));

        ViewGroup.LayoutParams lp = lfToeImage.getLayoutParams();
        // Dividing the base length (92dp at the front, 137dp at the rear) by the cosine of the
        // applied rotation lengthens a tilted image so its vertical extent stays at the base
        // length. At 0 degrees the height is 92dp and at 60 degrees it is 184dp. The rotation is
        // read back from each view, so this sizing must come after the setRotation calls above.
        double height =  dpToPx(92, lfToeImage.getContext()) / Math.cos(Math.toRadians(Math.abs(lfToeImage.getRotation())));
        ViewGroup.LayoutParams lp_M = rfToeImage.getLayoutParams();
        double height_M =  dpToPx(92, lfToeImage.getContext()) / Math.cos(Math.toRadians(Math.abs(rfToeImage.getRotation())));
        lp.height = (int) Math.abs(height);
        lfToeImage.setLayoutParams(lp);
        lp_M.height = (int) Math.abs(height_M);
        rfToeImage.setLayoutParams(lp_M);
        ViewGroup.LayoutParams lp_N = lrToeImage.getLayoutParams();
        double height_N =  dpToPx(137, lfToeImage.getContext()) / Math.cos(Math.toRadians(Math.abs(lrToeImage.getRotation())));
        ViewGroup.LayoutParams lp_O = rrToeImage.getLayoutParams();
        double height_O =  dpToPx(137, lfToeImage.getContext()) / Math.cos(Math.toRadians(Math.abs(rrToeImage.getRotation())));
        lp_N.height = (int) Math.abs(height_N);
        lrToeImage.setLayoutParams(lp_N);
        lp_O.height = (int) Math.abs(height_O);
        rrToeImage.setLayoutParams(lp_O);
    }

    /**
     * A value outside [fullLeft, fullRight], including NaN since both comparisons then fail, gets
     * adas_bad.
     */
    public int colorFor(double value, double fullLeft, double right, double fullRight) {
        return getResources().getColor(
                ((value >= fullLeft && value <= fullRight) ? R.color.adas_right : R.color.adas_bad));
    }
}
