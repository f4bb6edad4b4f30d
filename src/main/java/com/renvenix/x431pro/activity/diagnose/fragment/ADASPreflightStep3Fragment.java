/*
 * Shows during preflight whether each wheel's target is detected and how stable it is, plus the
 * progress of the push or pull movement. Each onDataUpdated picks a good or bad wheel image per
 * target flag and sets the stability bars and their reverse copies. It then uses
 * PUSH_Work_Progress_Percent to size whichever pull or push indicator PUSH_Progress_Step selects.
 * The views are found in onViewCreated, which also turns camera preview off.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import core.base.pro.module.adas.model.AdasData;

import java.util.Locale;

public class ADASPreflightStep3Fragment extends V3DADASBaseFragment {

    public ImageView lfImage;
    public ImageView rfImage;
    public ImageView lrImage;
    public ImageView rrImage;
    public RatingBar lfSignal;
    public RatingBar rfSignal;
    public RatingBar lrSignal;
    public RatingBar rrSignal;
    public RatingBar lfSignalReverse;
    public RatingBar rfSignalReverse;
    public RatingBar lrSignalReverse;
    public RatingBar rrSignalReverse;

    public ImageView pullStopIcon;
    public ImageView pullStateIcon;
    public ImageView pushStopIcon;
    public ImageView pushStateIcon;
    public TextView progressText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resetRightEnable(PRINT_BUTTON, false);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adas_preflight_step3, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        lfImage = v.findViewById(R.id.adas_lf);
        rfImage = v.findViewById(R.id.adas_rf);
        lrImage = v.findViewById(R.id.adas_lr);
        rrImage = v.findViewById(R.id.adas_rr);
        lfSignal = v.findViewById(R.id.adas_lf_signal);
        rfSignal = v.findViewById(R.id.adas_rf_signal);
        lrSignal = v.findViewById(R.id.adas_lr_signal);
        rrSignal = v.findViewById(R.id.adas_rr_signal);
        lfSignalReverse = v.findViewById(R.id.adas_lf_signal_reverse);
        rfSignalReverse = v.findViewById(R.id.adas_rf_signal_reverse);
        lrSignalReverse = v.findViewById(R.id.adas_lr_signal_reverse);
        rrSignalReverse = v.findViewById(R.id.adas_rr_signal_reverse);
        pullStopIcon = v.findViewById(R.id.adas_pull_stop);
        pullStateIcon = v.findViewById(R.id.adas_pull_state);
        pushStopIcon = v.findViewById(R.id.adas_push_stop);
        pushStateIcon = v.findViewById(R.id.adas_push_state);
        progressText = v.findViewById(R.id.tv_progress);

        adasManager.setPreviewEnabled(false);
    }

    /**
     * Becomes true the first time an update reports step 3 and is never reset in this class.
     */
    public boolean pushDone = false;
    @Override
    public void onDataUpdated(AdasData asyData) {
        // Updates are dropped once the fragment is detached; asyData must be non-null because it
        // is dereferenced right away.
        if(!isAdded()) return;
        lfImage.setImageResource(asyData.Chart_Target_LF ? R.drawable.adas_lf_right : R.drawable.adas_lf_bad);
        rfImage.setImageResource(asyData.Chart_Target_RF ? R.drawable.adas_rf_right : R.drawable.adas_rf_bad);
        lrImage.setImageResource(asyData.Chart_Target_LR ? R.drawable.adas_lr_right : R.drawable.adas_lr_bad);
        rrImage.setImageResource(asyData.Chart_Target_RR ? R.drawable.adas_rr_right : R.drawable.adas_rr_bad);
        // Stability values are clamped to 0..100 before being set as ratings, so -5 shows as 0 and
        // 140 as 100.
        lfSignal.setRating(Math.max(Math.min(asyData.Chart_Target_Stable_LF, 100), 0));
        rfSignal.setRating(Math.max(Math.min(asyData.Chart_Target_Stable_RF, 100), 0));
        lrSignal.setRating(Math.max(Math.min(asyData.Chart_Target_Stable_LR, 100), 0));
        rrSignal.setRating(Math.max(Math.min(asyData.Chart_Target_Stable_RR, 100), 0));

        // The reverse bars copy the rating the forward bar reports back, so each pair shows the
        // same value.
        lfSignalReverse.setRating(lfSignal.getRating());
        rfSignalReverse.setRating(rfSignal.getRating());
        lrSignalReverse.setRating(lrSignal.getRating());
        rrSignalReverse.setRating(rrSignal.getRating());

        // Progress is turned into a fraction and clamped to 0..1.5, so 120% gives 1.2 and 200%
        // gives 1.5; the text below still shows the raw, unclamped percent.
        float v = asyData.PUSH_Work_Progress_Percent / 100f;
        float value = Math.max(Math.min(v, 1.5f), 0);

        progressText.setText(String.format(Locale.getDefault(), "%d%%", asyData.PUSH_Work_Progress_Percent));
        // Cases 0 and 1 leave the switch and hide the push icons at the end. Case 2 returns early
        // to keep them visible. Case 3 and unknown steps return, leaving every icon as it was.
        switch (asyData.PUSH_Progress_Step) {
            case 0:         // 不推车
                pullStopIcon.setVisibility(View.INVISIBLE);
                pullStateIcon.setVisibility(View.INVISIBLE);
                break;
            case 1:         // 拉车
            {
                float height = dpToPx(350, getActivity());
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) pullStateIcon.getLayoutParams();
                // Height plus margin always equals the full 350dp span H: value 1 gives height H
                // and margin 0, 0.5 gives 0.75H and 0.25H, 0 gives H/2 and H/2, and 1.5 gives
                // 1.25H with margin -0.25H.
                lp.height = (int) (height / 2 + (height / 2) * value);
                lp.bottomMargin = (int) ((height / 2) * (1 - value));
                // The highlight drawable is used while the fraction is from 0.86 up to just under
                // 1.14.
                pullStateIcon.setImageResource(value >= 0.86f && value < 1.14f ? R.drawable.adas_pull_right : R.drawable.adas_pull);
                pullStateIcon.setLayoutParams(lp);
                pullStopIcon.setVisibility(View.VISIBLE);
                pullStateIcon.setVisibility(View.VISIBLE);
                break;
            }
            case 2:     // 推车
            {
                float height = dpToPx(350, getActivity());
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) pushStateIcon.getLayoutParams();
                lp.height = (int) (height / 2 + (height / 2) * value);
                // Same sizing as the pull case, but the margin is applied at the top instead of
                // the bottom.
                lp.topMargin = (int) ((height / 2) * (1 - value));
                pushStateIcon.setImageResource(value >= 0.86f && value < 1.14f ? R.drawable.adas_push_right : R.drawable.adas_push);
                pushStateIcon.setLayoutParams(lp);
                pullStopIcon.setVisibility(View.INVISIBLE);
                pullStateIcon.setVisibility(View.INVISIBLE);
                pushStopIcon.setVisibility(View.VISIBLE);
                pushStateIcon.setVisibility(View.VISIBLE);
                return;
            }
            case 3:         // 完成
                if(!pushDone) {
                    pushDone = true;
                }
                return;
            default:
                return;
        }
        pushStopIcon.setVisibility(View.INVISIBLE);
        pushStateIcon.setVisibility(View.INVISIBLE);
    }
}
