/*
 * Shows a live graphical data-stream screen: a GIF picture with value labels placed over it, a
 * list of condition streams, a button row and an elapsed-time clock. All content comes from the
 * GraphDSUtl singleton; loadData fetches its stream and button lists, and refreshData writes them
 * into the views. initViews runs when the activity is created, on configuration change and on
 * multi-window change. It picks which panels to show, then loads the GIF and places the labels
 * once the scaled image size is known. Button clicks and the back key do not act here; they record
 * the choice in GraphDSUtl. A Timer-driven task ticks the clock, started, paused or cleared by a
 * control value read on each refresh.
 */
package com.renvenix.x431pro.activity.diagnose.fragment.GraphDS;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renvenix.diagnosemodule.bean.BasicButtonBean;
import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;
import com.renvenix.diagnosemodule.bean.GraphDSUtl;
import com.renvenix.diagnosemodule.bean.SDefDSData.BasicDefDataStreamBean;
import com.renvenix.diagnosemodule.bean.SDefDSData.BasicDefGrapDS;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.fragment.BaseDiagnoseFragment;
import com.renvenix.x431pro.widget.button.DynamicButtonGroup;

import app.util.StringUtils;
import app.core.common.prefs.PreferenceStore;
import app.util.AppUtils;
import app.core.pro.utils.date.DateFormatter;
import app.core.ui.util.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GrapDSHDDPFFragment extends BaseDiagnoseFragment {
    /**
     * Holds only the title and enable flag of the buttons last pushed to the button group, so
     * refreshData can skip setButtons when nothing changed.
     */
    public ArrayList<BasicButtonBean> lastButtonBeans = new ArrayList<BasicButtonBean>();

    /**
     * Clears the given list and refills it with a title and enable copy of each current
     * buttonBeans entry. The parameter shadows the field of the same name. Other bean fields, such
     * as the command, are not copied, so the copy serves only for the comparison in
     * isButtonListSame.
     */
    public final void copyButtonBeans(ArrayList<BasicButtonBean> lastButtonBeans) {
        lastButtonBeans.clear();
        for (int i = 0; i < buttonBeans.size(); i++) {
            BasicButtonBean buttonBean = new BasicButtonBean();
            buttonBean.setTitle(buttonBeans.get(i).getTitle());
            buttonBean.setEnable(buttonBeans.get(i).isEnable());
            lastButtonBeans.add(buttonBean);
        }

    }
    /**
     * dataStreams feeds the overlay labels and is cast to BasicDefGrapDS wherever it is read;
     * condDataStreams feeds the list adapter; buttonBeans feeds the button group. loadData
     * replaces all three references on every refresh.
     */
    public ArrayList<BasicDefDataStreamBean> dataStreams;
    public ArrayList<BasicDefDataStreamBean> condDataStreams;
    public ArrayList<BasicButtonBean> buttonBeans;

    public TextView unitEnglishView, unitMetricView;
    public ImageView gifView;
    public RelativeLayout gifLayout;
    public RefreshTask refreshTask;
    public Timer refreshTimer;
    public DataStreamAdapter adapter;
    public TextView infoView, titleView;

    /**
     * Maps a stream's sn to its overlay label. It is built by createValueViews and read by
     * refreshValuePositions and refreshData. If two streams share an sn, both labels are added to
     * the layout but only the last one stays in the map.
     */
    public HashMap<Integer, TextView> valueViews = new HashMap<>();

    /**
     * Intrinsic pixel size of the decoded GIF, zero until onResourceReady runs;
     * refreshValuePositions leaves an axis unscaled while its size is zero.
     */
    public int gifWidth = 0;

    public int gifHeight = 0;

    public TextView timeView;

    /**
     * Stays true until the timer thread records startTime; resetTime sets it back so the next
     * start counts from zero.
     */
    public boolean firstRun = true;

    public TextView condTitleView;

    public TextView condView;

    public ListView dsListView;

    /**
     * Wall-clock milliseconds at which counting began. Pausing does not move it, so a start after
     * a pause without a clear keeps the paused span in the shown time.
     */
    public long startTime = 0;

    /**
     * Width of the condition list, measured after layout; setupButtonGroup subtracts it from the
     * window width.
     */
    public int listWidth;

    public DynamicButtonGroup buttonGroup;

    /**
     * Only swaps references to the singleton's current lists, so later reads in refreshData and
     * the adapter see whatever GraphDSUtl holds now.
     */
    public final void loadData() {

        dataStreams = GraphDSUtl.getInstance().getArrDs();
        buttonBeans = GraphDSUtl.getInstance().getArrBtn();
        condDataStreams = GraphDSUtl.getInstance().getArrCondDs();

    }


    /**
     * loadData must come first because the adapter, the value labels and the buttons all read the
     * lists it sets.
     */
    public final void initViews() {

        loadData();
        gifView = (ImageView) getActivity().findViewById(R.id.graph_ds_gif);
        gifLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_gif);
        timeView = (TextView) getActivity().findViewById(R.id.tv_time);
        infoView = (TextView) getActivity().findViewById(R.id.tv_info);
        titleView = (TextView) getActivity().findViewById(R.id.graph_ds_title);
        condTitleView = (TextView) getActivity().findViewById(R.id.title_cond);
        condView = (TextView) getActivity().findViewById(R.id.txt_cond);

        dsListView = (ListView) getActivity().findViewById(R.id.lv_ds);
        // Posted so it runs after the list has been laid out; before that getWidth returns 0 and
        // the button width limit would be wrong.
        dsListView.post(new Runnable() {
            @Override
            public void run() {
                listWidth = dsListView.getWidth();
                setupButtonGroup();
                updateButtons(buttonBeans);
            }
        });
        adapter = new DataStreamAdapter();
        dsListView.setAdapter(adapter);


        unitEnglishView = (TextView) getActivity().findViewById(R.id.value_grap);
        unitMetricView = (TextView) getActivity().findViewById(R.id.value_grap_m);
        // In these editions, or when text labels are requested, the two unit toggles show words
        // with no padding in place of their default look.
        if (GDApplication.isOverseasEdition() || GDApplication.isExportEdition() || AppUtils.useTextUnitLabels(mContext)) {
            unitEnglishView.setText("English");
            unitMetricView.setText("Metric");
            unitEnglishView.setPadding(0, 0, 0, 0);
            unitMetricView.setPadding(0, 0, 0, 0);
            unitEnglishView.setTextSize(17);
            unitMetricView.setTextSize(17);
        }
        updateUnitColors();
        getActivity().findViewById(R.id.ll_value_grap)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flips the stored value between 1 and 0 and moves the highlight to match.
                        // 1 highlights English, the same mapping updateUnitColors uses.
                        // refreshDisplay then redraws every value, and refreshData converts it
                        // with the unit from AppUtils.getMeasureUnit.
                        if (AppUtils.getMeasureUnit(mContext) == 1) {
                            unitMetricView.setBackgroundResource(AppUtils.resolveAttrResourceId(
                                    getActivity(), R.attr.diag_ds_value_change_unit_bg));
                            unitEnglishView.setBackgroundColor(Color.TRANSPARENT);
                            unitEnglishView.setTextColor(Color.BLACK);
                            unitMetricView.setTextColor(Color.WHITE);
                            PreferenceStore.getInstance(getActivity()).putInt("Measuresion", 0);
                        } else {
                            PreferenceStore.getInstance(getActivity()).putInt("Measuresion", 1);
                            unitEnglishView.setBackgroundResource(AppUtils.resolveAttrResourceId(
                                    getActivity(), R.attr.diag_ds_value_change_unit_bg));
                            unitMetricView.setBackgroundColor(Color.TRANSPARENT);
                            unitMetricView.setTextColor(Color.BLACK);
                            unitEnglishView.setTextColor(Color.WHITE);
                        }
                        refreshDisplay();
                    }
                });
        titleView.setText(GraphDSUtl.getInstance().getGraph_ds_Title());
        String info = GraphDSUtl.getInstance().getStrInfo();
        infoView.setText(info);
        condTitleView.setText(GraphDSUtl.getInstance().getCond_title());

        // Must run before the check below because it sets rightVisible.
        layoutPanels();

        // Labels and the GIF exist only in the right panel. When that panel is hidden, valueViews
        // stays empty and refreshData fills no labels.
        if (rightVisible) {
            createValueViews();
            // The load is posted 50 ms later on the content view, so it runs after this setup pass
            // rather than inside it.
            mContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    File graphImageFile =new File(GraphDSUtl.getInstance().getGif_Path());
                    // Glide decodes the file at the singleton's GIF path as an animated GIF and
                    // keeps its source data in the disk cache.
                    Glide.with(getActivity()).asGif().load(graphImageFile).diskCacheStrategy(DiskCacheStrategy.DATA).listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object file, Target<GifDrawable> target, boolean b) {
                            // Returning false leaves failure handling to Glide's normal path for
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object file, Target<GifDrawable> target, com.bumptech.glide.load.DataSource b, boolean b1) {
                            // FIT_XY stretches the image to the view box, so the view's pixels map
                            // linearly to image pixels, as the position math expects.
                            if (gifView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                gifView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            gifWidth = resource.getIntrinsicWidth();
                            gifHeight = resource.getIntrinsicHeight();
                            ViewGroup.LayoutParams gifLayoutParams = gifView.getLayoutParams();
                            // Sizes the view height to keep the image's aspect ratio at the
                            // current width. Example: 600 px inner width and a 300x200 GIF give a
                            // ratio of 2, so the height is 400 plus the vertical padding.
                            float gifViewWidth = (float) (gifView.getMeasuredWidth()
                                    - gifView.getPaddingLeft() - gifView.getPaddingRight());
                            float widthRatio = gifViewWidth / (float) gifWidth;
                            gifLayoutParams.height = Math.round(gifHeight * widthRatio) + gifView.getPaddingTop() + gifView.getPaddingBottom();
                            gifView.setLayoutParams(gifLayoutParams);
                            // Posted so the label positions use the size after the new height has
                            // been laid out.
                            gifView.post(new Runnable() {
                                @Override
                                public void run() {
                                    int measuredWidth = gifView.getWidth();
                                    int measuredHeight = gifView.getHeight();

                                    refreshValuePositions(measuredWidth, measuredHeight);
                                }
                            });
                            // False lets Glide go on to set the drawable into gifView.
                            return false;
                        }
                    }).into(gifView);


                }
            }, 50);





        }

        refreshData();

    }

    /**
     * Both flags are recomputed by layoutPanels and decide which halves of the screen are shown.
     */
    public boolean leftVisible = true;

    public boolean rightVisible = true;

    /**
     * In multi-window mode, a window share of 60 percent or less shows only the left list, and
     * more shows only the right picture. At full screen, a narrow display shows only the left list
     * and a wide one shows both. When both are shown, the left panel is fixed at 300 dp; otherwise
     * it fills the width.
     */
    public final void layoutPanels() {
        boolean isMultiWindow = isMultiWindow();
        if (isMultiWindow) {
            if (((BaseActivity) mContext).getWindowPercent() <= 60) {
                leftVisible = true;
                rightVisible = false;
            } else {
                leftVisible = false;
                rightVisible = true;
            }
        } else {
            if (!StringUtils.isWideScreen(mContext)) {
                leftVisible = true;
                rightVisible = false;
            } else {
                leftVisible = true;
                rightVisible = true;
            }
        }
        if (leftVisible) {
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mContentView.findViewById(R.id.rl_left).getLayoutParams();
            lParams .width = rightVisible ? DensityUtils.dpToPx(300.0F) : RelativeLayout.LayoutParams.MATCH_PARENT;
            mContentView.findViewById(R.id.rl_left).setLayoutParams(lParams);
        }
        mContentView.findViewById(R.id.rl_left).setVisibility(leftVisible ? View.VISIBLE : View.GONE);
        mContentView.findViewById(R.id.rl_right).setVisibility(rightVisible ? View.VISIBLE : View.GONE);
        // The clock belongs to the picture side, so it is hidden together with the right panel.
        mContentView.findViewById(R.id.layout_time).setVisibility(rightVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The width limit is the window width minus the list width at full screen; for example, 1280
     * minus 400 gives 880. In multi-window mode the whole window width is used. The group is
     * looked up once and stays until releaseButtonGroup. The listener is attached, and the group
     * hidden, only when usesButtonGroup is true; updateButtons decides when it is shown.
     */
    public final void setupButtonGroup(){
        int width = listWidth;
        int btnWidth = ((BaseActivity) mContext).getWindowWidth();
        if (!isMultiWindow()) {
            btnWidth = btnWidth - width;
        }
        if (buttonGroup == null) {
            buttonGroup = (DynamicButtonGroup) getActivity().findViewById(R.id.at_btn);
            if (usesButtonGroup()) {
                buttonGroup.setOnItemClickListener(buttonClickListener);
                buttonGroup.setVisibility(View.GONE);

            }

        }
        buttonGroup.resetLayout();
        buttonGroup.setWidthLimit(btnWidth);
    }

    /**
     * Nulling the field makes the next setupButtonGroup look the view up again, which a new view
     * hierarchy needs.
     */
    public final void releaseButtonGroup() {
        if (buttonGroup != null) {
            buttonGroup.release();
            buttonGroup = null;
        }
    }

    /**
     * Clicks are ignored while the diagnose status is 0. Otherwise the select state is set to 1
     * even if the index is out of range. The chosen button's command is stored as an int in
     * GraphDSUtl, and a non-numeric command throws NumberFormatException.
     */
    public DynamicButtonGroup.OnItemClickListener buttonClickListener = new DynamicButtonGroup.OnItemClickListener() {
        @Override
        public void onItemClick(int index) {
            if (getDiagnoseActivity().getDiagnoseContext().getDiagnoseStatue() == 0) {
                return;
            }
            getDiagnoseActivity().setSelectState(1);
            if(buttonBeans.size()>index)
            {
                GraphDSUtl.getInstance().setSel_btind(Integer.parseInt(buttonBeans.get(index).getCommand()));
            }
        }
    };



    /**
     * Removes only the TextView children so the GIF image view stays. It walks backwards so each
     * removal does not shift indexes it has yet to visit. It then adds one label, 80 dp wide, per
     * stream. addView converts the LinearLayout params into RelativeLayout params, and the cast in
     * refreshValuePositions relies on that.
     */
    public final void createValueViews() {
        valueViews.clear();
        for (int i = gifLayout.getChildCount() - 1; i >= 0; i--) {
            View childView = gifLayout.getChildAt(i);
            if (childView instanceof TextView) {
                gifLayout.removeView(gifLayout.getChildAt(i));
            }
        }


        for (int i = 0; i < dataStreams.size(); i++) {
            BasicDefGrapDS ds = (BasicDefGrapDS) dataStreams.get(i);

            TextView valueTv = new TextView(mContext);
            valueTv.setTextAppearance(mContext, R.style.TextStyle_Graph_ds_item);
            int valueWidth = (int) mContext.getResources().getDimension(R.dimen.dp_80);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(valueWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            valueTv.setLayoutParams(params);

            valueViews.put(ds.getSn(), valueTv);

            gifLayout.addView(valueTv);
        }
    }

    // Scales each value label's position from image pixels to the shown image size
    public final void refreshValuePositions(int gifViewWidth, int gifViewHeight) {

        // Text is cleared here; the next refreshData fills it again.
        Iterator iter = valueViews.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, TextView> entry = (Map.Entry) iter.next();
            int key = entry.getKey();
            TextView val = entry.getValue();
            int posX = 0;
            int posY = 0;
            val.setText("");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) val.getLayoutParams();
            // Integer scaling. Example: pos_hor 150 on a 300 px wide GIF shown 600 px wide gives
            // leftMargin 150*600/300 = 300.
            posX = getPosition(key, true);
            posY = getPosition(key, false);
            if (gifWidth != 0) {
                layoutParams.leftMargin = posX * gifViewWidth / gifWidth;
            }
            if (gifHeight != 0) {
                layoutParams.topMargin = posY * gifViewHeight / gifHeight;
            }
            val.setLayoutParams(layoutParams);
        }


    }

    /**
     * Scans dataStreams in a straight pass and takes the first stream with this sn. It returns
     * that stream's horizontal or vertical image coordinate. An unknown sn yields 0, which pins
     * the label to the left or top edge.
     */
    public final int getPosition(int sn, boolean x) {
        int pos = 0;
        for (int i = 0; i < dataStreams.size(); i++) {
            if (dataStreams.get(i).getSn() == sn) {
                BasicDefGrapDS ds = (BasicDefGrapDS) dataStreams.get(i);
                if (x) {
                    pos = ds.getPos_hor();
                } else {
                    pos = ds.getPos_vtc();
                }
                return pos;
            }
        }
        return 0;
    }


    /**
     * Reloads the lists from the singleton, then redraws everything from them.
     */
    public void refreshDisplay() {
        loadData();
        refreshData();

    }

    /**
     * Does nothing until the posted setup in initViews has created the group. A null or empty list
     * hides the group. In a remote session or demo mode it is also hidden unless usesButtonGroup
     * is true, yet its buttons are still set.
     */
    public final void updateButtons(ArrayList<BasicButtonBean> buttonBeans) {

        if (buttonGroup == null)
            return;
        int size = buttonBeans == null ? 0 : buttonBeans.size();
        if (size == 0) {
            buttonGroup.setVisibility(View.GONE);
        } else {
            buttonGroup.setVisibility(View.VISIBLE);
            if ((MainActivity.isInRemoteSession() ||
                    GDApplication.isDemoMode())
                    && !usesButtonGroup()) {
                buttonGroup.setVisibility(View.GONE);
            }
            if (buttonGroup != null) {

                buttonGroup.setButtons(0, buttonBeans);

            }
        }

    }

    /**
     * Compares the current buttons with the snapshot in order, by title and enable flag only. A
     * size difference returns false at once, and a null title throws.
     */
    public final boolean isButtonListSame(ArrayList<BasicButtonBean> newButtonbeans) {
        if (buttonBeans.size() != newButtonbeans.size()) {
            return false;
        }
        for (int i = 0; i < buttonBeans.size(); i++) {
            if (!buttonBeans.get(i).getTitle().equals(newButtonbeans.get(i).getTitle())) {
                return false;
            }
            if (buttonBeans.get(i).isEnable() != newButtonbeans.get(i).isEnable()) {
                return false;
            }

        }
        return true;
    }

    /**
     * The static conversion type is set before any doConversion call, so every value in this pass
     * uses the current unit.
     */
    public final void refreshData() {
        int unit = AppUtils.getMeasureUnit(mContext);

        BasicDataStreamBean.currconversionType = unit;

        // Buttons are rebuilt only when title or enable changed since the last snapshot, and the
        // snapshot is retaken right after.
        if ( !isButtonListSame(lastButtonBeans)) {
            updateButtons(buttonBeans);
            copyButtonBeans(lastButtonBeans);
        }

        String info = GraphDSUtl.getInstance().getStrInfo();
        if (!info.equals(infoView.getText())) {
            infoView.setText(info);
        }

        String cond_txt = GraphDSUtl.getInstance().getCond_txt();
        if (!cond_txt.equals(condView.getText())) {
            condView.setText(cond_txt);
        }
        // The control value is read and then reset to the default at once, so each start, clear or
        // pause command acts on one refresh only; any other value changes nothing. A clear resets
        // the display and makes the next start record a fresh startTime.
        int timer_ctrl = GraphDSUtl.getInstance().getTimer_ctrl();
        GraphDSUtl.getInstance().setDefTimer_ctrl();
        if (timer_ctrl == GraphDSUtl.TIMER_START) {
            startTimer();
            Drawable drawable = getResources().getDrawable(
                    R.drawable.im_completed);
            // setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
            // icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());

            timeView.setCompoundDrawables(drawable, null, null, null);
        } else if (GraphDSUtl.TIMER_CLEAR == timer_ctrl) {
            resetTime();
        } else if (GraphDSUtl.TIMER_PAUSE == timer_ctrl) {
            cancelTask();
            Drawable drawable = getResources().getDrawable(
                    R.drawable.im_enabled);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());

            timeView.setCompoundDrawables(drawable, null, null, null);
        }

        // Only streams that have a label are filled; with the right panel hidden, the map is empty
        // and this loop writes nothing.
        for (int i = 0; i < dataStreams.size(); i++) {


            BasicDefGrapDS ds = (BasicDefGrapDS) dataStreams.get(i);
            int key = ds.getSn();
            TextView val = null;
            if (valueViews.containsKey(key)) {
                val = valueViews.get(key);
                fillValueView(ds, val);
            }

        }
        // Makes the list redraw the condition streams with the values and unit just loaded.
        adapter.notifyDataSetChanged();
    }

    /**
     * Non-zero disp_type puts the bold value above the title; zero puts the title first. A
     * valuestatus of "1", in any case, colours the value red. Example: value 12.5, unit V, status
     * 1, disp_type 1 gives a red bold "12.5 V" with the title on the next line.
     */
    public final void fillValueView(BasicDefGrapDS ds, TextView valueView) {
        StringBuffer valueStr = new StringBuffer();
        BasicDataStreamBean basicDataStreamBean = ds.toDataStreamBean();
        basicDataStreamBean.doConversion();

        if (ds.getDisp_type() != 0) {
            if (basicDataStreamBean.getValuestatus().equalsIgnoreCase("1")) {
                valueStr.append("<b><font color='red'>").append(basicDataStreamBean.getValue()).append(" ").append(basicDataStreamBean.getUnit()).append("</font></b><br>");
            } else {
                valueStr.append("<b>").append(basicDataStreamBean.getValue()).append(" ").append(basicDataStreamBean.getUnit()).append("</b><br>");
            }
            valueStr.append(basicDataStreamBean.getTitle());
        } else {
            valueStr.append(basicDataStreamBean.getTitle());
            if (basicDataStreamBean.getValuestatus().equalsIgnoreCase("1")) {
                valueStr.append("<br><b><font color='red'>").append(basicDataStreamBean.getValue()).append(" ").append(basicDataStreamBean.getUnit()).append("</font></b>");
            } else {
                valueStr.append("<br><b>").append(basicDataStreamBean.getValue()).append(" ").append(basicDataStreamBean.getUnit()).append("</b>");
            }
        }
        valueView.setText(Html.fromHtml(valueStr.toString()));
    }

    public final void resetTime() {
        firstRun = true;
        timeView.setText("00:00:00");
    }

    /**
     * Reuses one Timer and cancels any running task. A fresh task is created each time because a
     * TimerTask that was scheduled or cancelled cannot be scheduled again. The locals fix this
     * call's timer and task for the thread even if the fields change later.
     */
    public void startTimer() {
        if (refreshTimer != null) {
            if (refreshTask != null) {
                refreshTask.cancel();
            }
        } else {
            refreshTimer = new Timer();
        }

        final RefreshTask task = new RefreshTask();
        final Timer timer = refreshTimer;
        refreshTask = task;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // startTime is recorded only on the first start after creation or a reset, so a
                // start after a pause keeps counting from the original moment.
                if (firstRun) {
                    startTime = System.currentTimeMillis();
                    firstRun = false;
                }
                try {
                    // The first tick comes after one second, then once per second. If onDestroy
                    // cancels the timer before this runs, schedule throws, and the catch drops the
                    // start.
                    timer.schedule(task, 1000, 1000);
                } catch (IllegalStateException e) {
                    // The task or timer was cancelled before it could be scheduled.
                }
            }
        }).start();

    }

    // 用来刷新时间的task
    public class RefreshTask extends TimerTask {

        /**
         * Runs on the Timer's thread, so the view update is sent to the UI thread. Whole seconds
         * are shown: 65,432 ms elapsed gives 65, which formatSeconds turns into the clock text.
         */
        @Override
        public void run() {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long diff = System.currentTimeMillis() - startTime;
                    timeView.setText(DateFormatter.formatSeconds((diff / 1000)));
                    timeView.invalidate();
                }
            });

        }

    }

    /**
     * Stops only the task; the Timer and its thread stay alive for the next start until onDestroy.
     */
    public void cancelTask() {
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }

    }

    /**
     * Rebuilds the screen unless the app ignores this change. The setupButtonGroup call here uses
     * the last measured listWidth, and the runnable posted by initViews repeats it with the new
     * width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(!AppUtils.ignoreConfigChange(mContext))
        {
            initViews();
            setupButtonGroup();
            updateButtons(buttonBeans);
        }

    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_graphds_hddf, container, false);
        return view;
    }


    /**
     * The window split changed, so panel visibility and button width are recomputed, as on a
     * configuration change.
     */
    @Override
    public void onMultiWindowChange(int currentTopWid, int currentBottomWid) {
        initViews();
        setupButtonGroup();
        updateButtons(buttonBeans);
    }

    /**
     * 1 highlights English and any other value highlights Metric, matching the click toggle in
     * initViews.
     */
    public final void updateUnitColors() {
        if (AppUtils.getMeasureUnit(mContext) == 1) {
            unitEnglishView.setBackgroundResource(AppUtils.resolveAttrResourceId(
                    getActivity(), R.attr.diag_ds_value_change_unit_bg));
            unitMetricView.setTextColor(Color.BLACK);
            unitMetricView.setBackgroundColor(Color.TRANSPARENT);
            unitEnglishView.setTextColor(Color.WHITE);
        } else {
            unitMetricView.setBackgroundResource(AppUtils.resolveAttrResourceId(
                    getActivity(), R.attr.diag_ds_value_change_unit_bg));
            unitEnglishView.setBackgroundColor(Color.TRANSPARENT);
            unitEnglishView.setTextColor(Color.BLACK);
            unitMetricView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Registers this fragment with the activity, disables the print button and marks the graph
     * screen as showing in GraphDSUtl before building the views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDiagnoseActivity().setCurrentFragment(this);
        resetRightEnable(PRINT_BUTTON, false);
        GraphDSUtl.getInstance().setShowingGraphDSUI(true);
        initViews();
    }


    @Override
    public void onDestroyView() {
        releaseButtonGroup();
        super.onDestroyView();
    }

    /**
     * Reads condDataStreams on every call, so after loadData replaces the list, the next
     * notifyDataSetChanged shows the new one.
     */
    public class DataStreamAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return condDataStreams.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null past the end where get would throw.
            if (condDataStreams.size() > position) {
                return condDataStreams.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            ViewHolder holder;
            // Reuses the row and its holder when the list recycles a view, avoiding a new inflate
            // and findViewById for each row.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_list_grapds_left, null);
                holder.titleView = (TextView) view.findViewById(R.id.title);
                holder.valueView = (TextView) view.findViewById(R.id.value);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            StringBuffer valueStr = new StringBuffer();
            BasicDefDataStreamBean ds = condDataStreams.get(position);
            BasicDataStreamBean basicDataStreamBean = ds.toDataStreamBean();
            basicDataStreamBean.doConversion();

            // A valuestatus of "1", in any case, shows the value and unit in red; others show them
            // plain.
            if (basicDataStreamBean.getValuestatus().equalsIgnoreCase("1")) {
                valueStr.append("<font color='red'>").append(basicDataStreamBean.getValue()).append(" ").append(basicDataStreamBean.getUnit()).append("</font>");
            } else {
                valueStr.append(basicDataStreamBean.getValue()).append(" ").append(basicDataStreamBean.getUnit());
            }

            holder.valueView.setText(Html.fromHtml(valueStr.toString()));
            holder.titleView.setText(basicDataStreamBean.getTitle());

            return view;
        }

        public class ViewHolder {
            public TextView titleView;
            public TextView valueView;
        }
    }

    /**
     * Back is consumed here; the press is only flagged in GraphDSUtl, so leaving the screen
     * depends on whoever reads that flag.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                GraphDSUtl.getInstance().setbBackBtnClick(true);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Cancelling the Timer ends its background thread; clearing the flag tells GraphDSUtl this
     * screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTask();
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        GraphDSUtl.getInstance().setShowingGraphDSUI(false);
    }
}
