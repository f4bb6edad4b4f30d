/*
 * Shows a battery-test submenu as a list plus rows of control buttons inside a host container.
 * bindData casts the bean, stores its menu items and buttons, and showSubMenu posts to the
 * activity's UI thread. There, if the fragment is not on page 2, it inflates the layout, wires the
 * list, listener and adapter and marks page 2; otherwise it only swaps the adapter's data. Buttons
 * are rebuilt on every call, and both list taps and button taps send the chosen item's task id
 * back through FuncMultiProgressUtil with the same code.
 */
package diagnose.battery.submenu;

import android.app.Activity;
import android.content.Context;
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

import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FuncMultiProgressUtil;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBasicBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionButtonBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionDataBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionSubMenuBean;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.diagnose.fragment.BaseFuncMultiProgressFragment;

import java.util.ArrayList;
import java.util.List;

public class SubMenuView {
    private ListView listView;
    /**
     * Cast to Activity in showSubMenu, so it must be an Activity instance.
     */
    private Context context;
    private LayoutInflater inflater;
    private BaseFuncMultiProgressFragment fragment;
    private LinearLayout container;

    /**
     * Replaced by bindData; the list click listener reads this field at click time, so positions
     * map to the most recently bound items.
     */
    private ArrayList<FunctionDataBean> dataList = new ArrayList<>();   //菜单列表
    /**
     * Null until the first bindData; layoutButtons needs it set.
     */
    private ArrayList<FunctionButtonBean> buttonList;   //按键列表

    /**
     * Found on the rebuild path and reused by later refreshes.
     */
    private LinearLayout buttonContainer;  //控制按键布局容器
    /**
     * Created only on the first display of page 2; the refresh path relies on it.
     */
    private SubMenuAdapter subMenuAdapter; //菜单数据适配器
    private final int buttonsPerRow = 5;  //控制按键每行个数
    /**
     * One params object set on every button row; its bottom margin of 20 is set again before each
     * use.
     */
    private final LinearLayout.LayoutParams wholeLayoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private final LinearLayout.LayoutParams wrapLayoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * Only stores references; nothing is drawn until bindData.
     */
    public SubMenuView(Context context, LayoutInflater inflater,
                       BaseFuncMultiProgressFragment fragment, LinearLayout container) {
        this.context = context;
        this.inflater = inflater;
        this.fragment = fragment;
        this.container = container;

    }

    /**
     * 点击按键监听器
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the bean set in layoutButtons, so the click sends that button's task id.
            FunctionButtonBean bean = (FunctionButtonBean) view.getTag();
            FuncMultiProgressUtil.getInstance().feedBackMenuFunctionJson("0x03", bean.getTask_id());
        }
    };

    /**
     * 根据控制按键列表生成按键
     */
    private void layoutButtons(LinearLayout container, ArrayList<FunctionButtonBean> buttonList) {
        // Clearing first makes each call replace the buttons instead of adding to them.
        container.removeAllViews();
        if (buttonList.size() > 0) {
            final List<LinearLayout> layouts = new ArrayList<>();
            LinearLayout layout = new LinearLayout(context);
            for (int i = 0; i < buttonList.size(); i++) {
                // A new centred row starts every buttonsPerRow buttons: 12 buttons give rows of 5,
                // 5 and 2.
                if (i % buttonsPerRow == 0) {
                    layout = new LinearLayout(context);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    wholeLayoutParams.setMargins(0, 0, 0, 20);
                    layout.setLayoutParams(wholeLayoutParams);
                    layout.setGravity(Gravity.CENTER);
                    layouts.add(layout);
                }
                Button button = (Button) inflater.inflate(R.layout.button_view_item, null);
                button.setTag(buttonList.get(i));
                // Buttons are labelled with getName.
                button.setText(buttonList.get(i).getName());
                button.setOnClickListener(clickListener);

                wrapLayoutParams.setMargins(10, 0, 10, 0);
                button.setLayoutParams(wrapLayoutParams);
                layout.addView(button);
            }
            // Only with more than one row: for 12 buttons, diff = 5 - 2 = 3 invisible buttons fill
            // the last row so its visible buttons align with the rows above.
            if (buttonList.size() > buttonsPerRow) {
                LinearLayout lastRow = layouts.get(layouts.size() - 1);
                int diff = buttonsPerRow - lastRow.getChildCount();
                if (diff != 0) {
                    for (int i = 0; i < diff; i++) {
                        Button button = (Button) inflater.inflate(R.layout.button_view_item, null);
                        // INVISIBLE keeps the slot's space; these fillers have no tag or listener.
                        button.setVisibility(View.INVISIBLE);
                        wrapLayoutParams.setMargins(10, 0, 10, 0);
                        button.setLayoutParams(wrapLayoutParams);
                        lastRow.addView(button);
                    }
                }
            }
            for (LinearLayout row: layouts) {
                container.addView(row);
            }
        }
    }

    /**
     * 显示菜单
     */
    private void showSubMenu() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rebuild only when another page is showing; when page 2 is already current, just
                // replace the adapter's data.
                if(fragment.getSelectedIndex() !=2) {
                    // Marking page 2 as current sends the next bindData down the refresh path.
                    fragment.setSelectedIndex(2);
                    container.removeAllViews();
                    View view = inflater.inflate(R.layout.battery_sub_menu_view, null);
                    container.addView(view);
                    listView = (ListView) view.findViewById(R.id.list_view_submenu);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Reads the outer field, not the adapter's copy, and sends the tapped
                            // item's task id.
                            FuncMultiProgressUtil.getInstance().feedBackMenuFunctionJson("0x03", dataList.get(position).getTask_id());
                        }
                    });
                    buttonContainer = (LinearLayout) view.findViewById(R.id.view_button_container);
                    // The adapter starts with the list just bound.
                    subMenuAdapter = new SubMenuAdapter(dataList);
                    listView.setAdapter(subMenuAdapter);
                }else {
                    // Refresh keeps the existing list view and listener.
                    subMenuAdapter.updateData(dataList);
                }
                // 显示菜单功能按键
                layoutButtons(buttonContainer, buttonList);
            }
        });
    }

    public void bindData(FunctionBasicBean bean) {
        // Class.cast throws ClassCastException if the bean is a different FunctionBasicBean
        // subtype.
        FunctionSubMenuBean data = FunctionSubMenuBean.class.cast(bean);
        dataList = data.getFunctionDataBeanArrayList();
        buttonList = data.getFunctionButtonBeanArrayList();
        // Both fields are set before posting because the runnable reads them when it runs.
        showSubMenu();
    }

    private class SubMenuAdapter extends BaseAdapter {
        private ArrayList<FunctionDataBean> dataList;
        private LayoutInflater inflater;


        public SubMenuAdapter(ArrayList<FunctionDataBean> dataList) {
            // Uses the outer context for its own inflater rather than the one passed to the view.
            this.inflater = LayoutInflater.from(context);
            this.dataList = dataList;
        }

        public void updateData(ArrayList<FunctionDataBean> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return position < dataList.size() ? dataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // New views get their name view looked up once and stored in the tag; recycled views
            // reuse it from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.battery_sub_menu_item, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_menu_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            FunctionDataBean bean = dataList.get(position);
            // Only the name is shown for each menu item.
            viewHolder.nameView.setText(bean.getName());
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
        }
    }
}
