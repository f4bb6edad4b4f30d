/*
 * Shows a three-step progress display as the only page of a view pager, with step one running from
 * the moment the layout is built. Three callbacks close the steps in order: setVinLoading closes
 * step one, notifyVinChanged closes step two and showLoadingIndicator closes step three. Each
 * shows a check image and success or failure text, and only a success activates the next step. A
 * failure turns the step text red and starts nothing further. All step views are captured in
 * refreshLayout, so every callback needs refreshLayout to have run first.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.widget.ProgressTextView;

import app.caricon.ViewPagerAdapter;

import java.util.ArrayList;

public class AutoDiagnosePhoneixFragment extends AutoDiagnoseFragment {

    /**
     * Each step row has an icon, a check mark that stays hidden until the step has a result, a
     * title and a status text, all assigned in refreshLayout.
     */
    public ImageView stepImage1;
    public ImageView stepImage2;
    public ImageView stepImage3;

    public ImageView checkImage1;
    public ImageView checkImage2;
    public ImageView checkImage3;

    public TextView stepTitle1;
    public TextView stepTitle2;
    public TextView stepTitle3;


    /**
     * A step is started with resumeProgress and closed with setNoProgressText, which gets either
     * the success or the failed string.
     */
    public ProgressTextView progressStep1;
    public ProgressTextView progressStep2;
    public ProgressTextView progressStep3;

    public TextView messageTip;


    @SuppressLint("MissingInflatedId")
    @Override
    public void refreshLayout() {
        // The view is inflated without a parent and then handed to the inherited viewPager as its
        // single page through a new adapter.
        View layoutView = getActivity().getLayoutInflater().inflate(R.layout.fragment_auto_diagnose_phoenix, null);
        ArrayList<View> views = new ArrayList<>(1);
        views.add(layoutView);
        pagerAdapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);

        stepImage1 = layoutView.findViewById(R.id.image_step_1);
        stepImage2 = layoutView.findViewById(R.id.image_step_2);
        stepImage3 = layoutView.findViewById(R.id.image_step_3);

        checkImage1 = layoutView.findViewById(R.id.image_check_step1);
        checkImage2 = layoutView.findViewById(R.id.image_check_step2);
        checkImage3 = layoutView.findViewById(R.id.image_check_step3);
        stepTitle1 = layoutView.findViewById(R.id.tv_step_title_1);
        stepTitle2 = layoutView.findViewById(R.id.tv_step_title_2);
        stepTitle3 = layoutView.findViewById(R.id.tv_step_title_3);


        progressStep1 = layoutView.findViewById(R.id.tv_step1);
        progressStep2 = layoutView.findViewById(R.id.tv_step2);
        progressStep3 = layoutView.findViewById(R.id.tv_step3);

        messageTip = layoutView.findViewById(R.id.tv_message_tip);
        // Backgrounds and icons are looked up by resource name at runtime; getIdentifier returns 0
        // when no drawable of that name exists in the package.
        layoutView.findViewById(R.id.view_step1).setBackgroundResource(mContext.getResources().getIdentifier("ai_step_back_icon_", "drawable", mContext.getPackageName()));
        layoutView.findViewById(R.id.view_step2).setBackgroundResource(mContext.getResources().getIdentifier("ai_step_back_icon_", "drawable", mContext.getPackageName()));
        layoutView.findViewById(R.id.view_step3).setBackgroundResource(mContext.getResources().getIdentifier("ai_step_back_icon_", "drawable", mContext.getPackageName()));

        // Only step one starts with its colored icon, while steps two and three keep the grey
        // versions until the previous step succeeds.
        stepImage1.setImageResource(mContext.getResources().getIdentifier("ai_step1_vci_icon", "drawable", mContext.getPackageName()));
        stepImage2.setImageResource(mContext.getResources().getIdentifier("ai_step2_vin_icon_grey", "drawable", mContext.getPackageName()));
        stepImage3.setImageResource(mContext.getResources().getIdentifier("ai_step3_decode_icon_grey", "drawable", mContext.getPackageName()));

        // Step states are refreshed before step one's progress starts, which is the state the
        // screen shows before any callback arrives.
        refreshStepStates();
        progressStep1.resumeProgress();
    }

    @Override
    public void showLoadingIndicator(boolean isSuccess) {
        // isVinRetrieved is always set true here, and isManualInput takes the step-three outcome.
        isVinRetrieved = true;
        isManualInput = isSuccess;
        checkImage3.setVisibility(View.VISIBLE);
        // Step three is the last step, so a success activates nothing further.
        if (isSuccess) {
            checkImage3.setImageResource(mContext.getResources().getIdentifier("ai_step_check_success", "drawable", mContext.getPackageName()));
            progressStep3.setVisibility(View.VISIBLE);
            progressStep3.setNoProgressText(R.string.success);
        } else {
            checkImage3.setImageResource(mContext.getResources().getIdentifier("ai_step_check_failed", "drawable", mContext.getPackageName()));
            progressStep3.setNoProgressText(R.string.failed);
            progressStep3.setTextColor(mContext.getResources().getColor(R.color.red_500));
        }
    }

    @Override
    public void setVinLoading(boolean isSuccess) {
        checkImage1.setVisibility(View.VISIBLE);
        // A success marks step one done and activates step two: colored icon, black title, and a
        // visible, running status.
        if (isSuccess) {
            progressStep1.setNoProgressText(R.string.success);
            checkImage1.setImageResource(mContext.getResources().getIdentifier("ai_step_check_success", "drawable", mContext.getPackageName()));
            stepImage2.setImageResource(mContext.getResources().getIdentifier("ai_step2_vin_icon", "drawable", mContext.getPackageName()));
            stepTitle2.setTextColor(mContext.getResources().getColor(com.iwall.cybersdk.R.color.black));
            progressStep2.setVisibility(View.VISIBLE);
            progressStep2.resumeProgress();
        } else {
            checkImage1.setImageResource(mContext.getResources().getIdentifier("ai_step_check_failed", "drawable", mContext.getPackageName()));
            progressStep1.setNoProgressText(R.string.failed);
            progressStep1.setTextColor(mContext.getResources().getColor(R.color.red_500));
        }
        // The tip set by showMessageTip is hidden once a step has a result.
        messageTip.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onVinReset() {
        // The flow goes on (the installed software continues to its diagnosis).
        super.onVinReset();
    }

    @Override
    public void notifyVinChanged(boolean isChanged) {
        // isPlateInput is always set true here, and isSoftwareUpdating takes the step-two outcome.
        isPlateInput = true;
        isSoftwareUpdating = isChanged;
        checkImage2.setVisibility(View.VISIBLE);
        // This repeats the step-one pattern: a success activates step three, while a failure
        // leaves step three grey and idle.
        if (isChanged) {
            progressStep2.setNoProgressText(R.string.success);
            checkImage2.setImageResource(mContext.getResources().getIdentifier("ai_step_check_success", "drawable", mContext.getPackageName()));
            stepImage3.setImageResource(mContext.getResources().getIdentifier("ai_step3_decode_icon", "drawable", mContext.getPackageName()));
            stepTitle3.setTextColor(mContext.getResources().getColor(com.iwall.cybersdk.R.color.black));
            progressStep3.setVisibility(View.VISIBLE);
            progressStep3.resumeProgress();
        } else {
            progressStep2.setNoProgressText(R.string.failed);
            progressStep2.setTextColor(mContext.getResources().getColor(R.color.red_500));
            checkImage2.setImageResource(mContext.getResources().getIdentifier("ai_step_check_failed", "drawable", mContext.getPackageName()));
        }
        messageTip.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showMessageTip(String msg) {
        // The tip is written only while the fragment is attached, and only once refreshLayout has
        // assigned messageTip, since it is null before that.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (messageTip != null) {
            messageTip.setVisibility(View.VISIBLE);
            messageTip.setText(msg);
        }
    }
}
