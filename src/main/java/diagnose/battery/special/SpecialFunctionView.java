/*
 * Renders a battery-test special-function screen inside a host container. bindData casts the
 * incoming bean, copies its command number, redraw flag, buttons, column titles and value rows
 * into fields, then showSpecialFunctions posts the UI work to the activity's UI thread. That work
 * either refreshes the existing SpecialRowAdapter, or, when the fragment is not on page 4 or a
 * redraw is asked for, rebuilds the layout, column headers, list and row-click listener. In both
 * cases the control buttons are rebuilt last. Button taps and row taps both report back through
 * FuncMultiProgressUtil.
 */
package diagnose.battery.special;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicButtonBean;
import com.renvenix.diagnosemodule.bean.BasicSpeciaFunctionBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunSpecialFunInfoBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FuncMultiProgressUtil;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBasicBean;
import com.renvenix.x431pro.activity.diagnose.fragment.BaseFuncMultiProgressFragment;
import com.iwall.cybersdk.R;

import app.util.StringUtils;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 电瓶检测特殊功能界面
 */
public class SpecialFunctionView {
    /**
     * Cast to Activity in showSpecialFunctions, so it must be an Activity instance.
     */
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout container;
    private BaseFuncMultiProgressFragment fragment;
    /**
     * Taken from each bound bean; when true it forces a full rebuild even if page 4 is already
     * showing.
     */
    private boolean redraw;

    /**
     * Command number from the last bound bean, sent back with every row click.
     */
    private int specialCode = 0;   //命令号
    /**
     * One params object set on every button row; its bottom margin of 20 is set again before each
     * use.
     */
    private final LinearLayout.LayoutParams wholeLayoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Set on every button, visible or invisible, with 10 px of margin left and right.
     */
    private final LinearLayout.LayoutParams wrapLayoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * These three lists are replaced wholesale by bindData; the adapter keeps the references it
     * was last given until updateData runs.
     */
    private ArrayList<BasicButtonBean> buttonList = new ArrayList<>();  //按键列表
    private ArrayList<BasicSpeciaFunctionBean> titleList = new ArrayList<>();    //标题列表
    private ArrayList<ArrayList<BasicSpeciaFunctionBean>> valueList = new ArrayList<>();   //数据列表

    /**
     * Created only on the rebuild path; the refresh path relies on an earlier rebuild having set
     * it.
     */
    private SpecialRowAdapter adapter;   //数据适配器
    /**
     * Found in the inflated layout on the rebuild path and reused by later refreshes.
     */
    private LinearLayout buttonContainer;  //控制按键布局容器

    private final int buttonsPerRow = 5;  //控制按键每行个数

    /**
     * Only stores references; nothing is drawn until bindData is called.
     */
    public SpecialFunctionView(Context context, LayoutInflater inflater,
                               BaseFuncMultiProgressFragment fragment, LinearLayout container) {
        this.context = context;
        this.inflater = inflater;
        this.fragment = fragment;
        this.container = container;

    }

    /**
     * 点击按键监听器
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the bean the button was built from in layoutButtons, so the click sends
            // that bean's cnts and task id.
            BasicButtonBean bean = (BasicButtonBean) view.getTag();
            FuncMultiProgressUtil.getInstance().feedBackSpecilFunctionJson("0x0500", bean.getCnts(), bean.getTask_id());
        }
    };

    /**
     * 根据控制按键列表生成按键
     */
    private void layoutButtons(LinearLayout container, ArrayList<BasicButtonBean> buttonList) {
        // Clearing first makes repeated calls replace the buttons instead of appending to them.
        container.removeAllViews();
        if (buttonList.size() > 0) {
            final List<LinearLayout> layouts = new ArrayList<>();
            // Placeholder only; it is replaced at i = 0 because 0 % buttonsPerRow is 0.
            LinearLayout layout = new LinearLayout(context);
            for (int i = 0; i < buttonList.size(); i++) {
                // Opens a new centred row every buttonsPerRow buttons: with 7 buttons, indices 0
                // and 5 open rows, giving rows of 5 and 2.
                if (i % buttonsPerRow == 0) {
                    layout = new LinearLayout(context);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    wholeLayoutParams.setMargins(0, 0, 0, 20);
                    layout.setLayoutParams(wholeLayoutParams);
                    layout.setGravity(Gravity.CENTER);
                    layouts.add(layout);
                }
                // Inflated without a parent, so the layout params are set explicitly below.
                Button button = (Button) inflater.inflate(com.renvenix.x431.MAX3.R.layout.button_view_item, null);
                button.setTag(buttonList.get(i));
                button.setText(buttonList.get(i).getTitle());
                button.setOnClickListener(buttonClickListener);

                wrapLayoutParams.setMargins(10, 0, 10, 0);
                button.setLayoutParams(wrapLayoutParams);
                layout.addView(button);
            }
            // Padding applies only when there is more than one row; a single short row just stays
            // centred. With 7 buttons, diff = 5 - 2 = 3 invisible buttons are added so the last
            // row's visible buttons line up with the slots of the row above; with exactly 10, diff
            // is 0 and nothing is added.
            if (buttonList.size() > buttonsPerRow) {
                LinearLayout lastRow = layouts.get(layouts.size() - 1);
                int diff = buttonsPerRow - lastRow.getChildCount();
                if (diff != 0) {
                    for (int i = 0; i < diff; i++) {
                        Button button = (Button) inflater.inflate(com.renvenix.x431.MAX3.R.layout.button_view_item, null);
                        // INVISIBLE keeps the slot's space while showing nothing; these fillers
                        // get no tag or listener.
                        button.setVisibility(View.INVISIBLE);
                        wrapLayoutParams.setMargins(10, 0, 10, 0);
                        button.setLayoutParams(wrapLayoutParams);
                        lastRow.addView(button);
                    }
                }
            }
            // Rows are attached only after all of them are filled.
            for (LinearLayout row: layouts) {
                container.addView(row);
            }
        }
    }

    /**
     * Builds a centred cell used for header cells (titleBeacked true adds the background and bold)
     * and for list row cells (false). Width 0 with a weight makes cells share the row width in
     * proportion to each title's getIntScale(): weights 1 and 2 give one third and two thirds.
     */
    private TextView createTitleView(String title,int weight,boolean titleBeacked) {
        int textColor = context.getResources().getColor(R.color.black);
        int padding = (int)context.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.dp_15);
        TextView tv = new TextView(context);
        tv.setText(title);
        tv.setGravity(Gravity.CENTER);
        if(titleBeacked) {
            tv.setBackgroundResource(com.renvenix.x431.MAX3.R.drawable.title_background);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        tv.setPadding(padding, padding, padding, padding);

        // Size is read in pixels from a dimension resource and applied as pixels, so it is not
        // scaled a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(com.renvenix.x431.MAX3.R.dimen.sp_20));
        tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight));

        tv.setTextColor(textColor);
        return tv;
    }

    /**
     * 显示特殊功能信息
     */
    private void showSpecialFunctions() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Refresh in place only when page 4 is already showing and no redraw was
                // requested; any other case rebuilds the whole view.
                if (fragment.getSelectedIndex() == 4 && !redraw) {
                    adapter.updateData(titleList, valueList);
                } else {
                    // Marking page 4 as current lets the next bindData take the cheaper refresh
                    // path.
                    fragment.setSelectedIndex(4);
                    container.removeAllViews();
                    View view = inflater.inflate(com.renvenix.x431.MAX3.R.layout.battery_special_function_view, null);
                    container.addView(view);
                    LinearLayout titleContainer = (LinearLayout) view.findViewById(com.renvenix.x431.MAX3.R.id.view_colums_container);
                    ListView listView = (ListView) view.findViewById(com.renvenix.x431.MAX3.R.id.list_view_specail);
                    // The adapter starts with the lists just bound; later refreshes swap them
                    // through updateData.
                    adapter = new SpecialRowAdapter(titleList, valueList);
                    listView.setAdapter(adapter);
                    buttonContainer = (LinearLayout) view.findViewById(com.renvenix.x431.MAX3.R.id.view_button_container);
                    // One header cell per title; getView builds row cells from the same titles and
                    // weights, so the columns line up.
                    for (BasicSpeciaFunctionBean bean:titleList) {
                        titleContainer.addView(createTitleView(bean.getTitle(), bean.getIntScale(), true));
                    }

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Taps that come too soon after the previous one are dropped.
                            if (StringUtils.isFastClick(300, 8737)) {
                                return;
                            }
                            // The row is highlighted before its selection is reported.
                            SpecialFunctionView.this.adapter.setSelected(position);
                            // Row index is offset by 128: the first row sends 128, the third sends
                            // 130, together with the last bound command number.
                            FuncMultiProgressUtil.getInstance().feedBackSpecilFunctionJson("0x0500", specialCode, position + 128);
                        }
                    });
                }
                // 显示特殊功能按键
                layoutButtons(buttonContainer, buttonList);
            }
        });
    }

    public void bindData(FunctionBasicBean bean) {
        // Class.cast throws ClassCastException if the bean is a different FunctionBasicBean
        // subtype.
        FunSpecialFunInfoBean data = FunSpecialFunInfoBean.class.cast(bean);
        specialCode = data.getCnts();
        redraw = data.isRedraw();
        buttonList = data.getButtonList();
        titleList = data.getTitleList();
        valueList = data.getValueList();
        // All fields are set before posting because the runnable reads them only when it runs.
        showSpecialFunctions();
    }

    private class SpecialRowAdapter extends BaseAdapter {
        private ArrayList<BasicSpeciaFunctionBean> rowTitles;
        private ArrayList<ArrayList<BasicSpeciaFunctionBean>> rowValues;
        /**
         * -1 means no row is highlighted; updateData does not reset it.
         */
        private int selectedIndex = -1;

        public SpecialRowAdapter(ArrayList<BasicSpeciaFunctionBean> rowTitles, ArrayList<ArrayList<BasicSpeciaFunctionBean>> rowValues) {
            this.rowTitles = rowTitles;
            this.rowValues = rowValues;
        }

        /**
         * notifyDataSetChanged redraws the visible rows so the highlight moves to the new
         * position.
         */
        public void setSelected(int position) {
            selectedIndex = position;
            notifyDataSetChanged();
        }

        public void updateData(ArrayList<BasicSpeciaFunctionBean> rowTitles, ArrayList<ArrayList<BasicSpeciaFunctionBean>> rowValues) {
            this.rowTitles = rowTitles;
            this.rowValues = rowValues;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // One list row per value row; the titles only define the columns.
            return rowValues.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end return null instead of throwing.
            return position < rowValues.size() ? rowValues.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout container;
            // Cells are created once per new row view, one per title at that moment; recycled
            // views only get their text, colour and background reset.
            if(convertView == null) {
                container = new LinearLayout(context);
                container.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                container.setOrientation(LinearLayout.HORIZONTAL);

                for (BasicSpeciaFunctionBean bean:rowTitles) {
                    TextView tv = createTitleView(bean.getTitle(), bean.getIntScale(), false);
                    container.addView(tv);
                }
                convertView = container;
            }
            ArrayList<BasicSpeciaFunctionBean> list = rowValues.get(position);
            container = (LinearLayout) convertView;
            int backgroundRes = com.renvenix.x431.MAX3.R.color.transparent;
            // Only the selected position gets the highlight drawable; every other row is reset to
            // transparent, which clears a highlight left on a recycled view.
            if (position == selectedIndex) {
                backgroundRes = com.renvenix.x431.MAX3.R.drawable.rectangle_bk_11;
            }
            container.setBackgroundResource(backgroundRes);
            // Text colour comes from a theme attribute, resolved on each call.
            int diagnoseMainTextColor = AppUtils.resolveAttrColor(context, com.renvenix.x431.MAX3.R.attr.diagnoseMainTextColor);
            // Values fill the cells left to right in the row's order.
            for (int i = 0; i < list.size(); i++) {
                    ((TextView)container.getChildAt(i)).setTextColor(diagnoseMainTextColor);
                    ((TextView)container.getChildAt(i)).setText(list.get(i).getTitle());
            }
            // Blanks cells that this row has no value for, so a recycled view doesn't keep text
            // from an earlier row: 4 columns and 3 values clears the fourth cell.
            for (int i = list.size(); i < container.getChildCount(); i++) {
                    ((TextView)container.getChildAt(i)).setText("");
            }
            return convertView;
        }
    }
}
