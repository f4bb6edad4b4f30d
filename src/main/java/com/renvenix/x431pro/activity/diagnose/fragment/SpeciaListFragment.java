/*
 * Shows diagnose list data as a grid of headers and cells, and reports the user's choices back
 * through the diagnose session as "82" commands. onAttach reads the BasicListFrmData argument and
 * its layout flags. onActivityCreated then builds the header row and cell grid, sets up the
 * buttons, registers with the session and sends an initial empty reply. Click and selection
 * listeners only record state in the shared fields selectionIndexes, checkedStates, pendingCommand
 * and backPressed. Nothing is sent until sendPendingSelections runs, which happens each time
 * updateFragmentData accepts new data, and each such run sends exactly one reply.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicButtonBean;
import com.renvenix.diagnosemodule.bean.BasicListFrmData;
import com.renvenix.diagnosemodule.bean.BasicListFrmData.BasicListDataBean;
import com.renvenix.diagnosemodule.bean.BasicListFrmData.BasicListItemBean;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.widget.InputDropdownEditText;
import com.renvenix.x431pro.widget.button.DynamicButtonGroup;
import com.launch.core.R;

import app.core.common.util.Logger;

import java.lang.reflect.Array;
import java.util.ArrayList;

@SuppressLint({"DefaultLocale"})
public class SpeciaListFragment extends BaseDiagnoseFragment {
    // Screen content, replaced by updateFragmentData. It is non-null from onAttach on, because
    // onAttach substitutes an empty BasicListFrmData when no argument is given.
    public BasicListFrmData data;
    public DynamicButtonGroup buttonGroup;
    public Activity activity;
    public LinearLayout bodyLayout;
    public LinearLayout titleBarLayout;
    // Cell views indexed [list entry][item index], filled by addItemViews; slots for cells that
    // were never built stay null.
    public View[][] itemViews;
    // horizontal is cleared by list flag 2 and showBorder by list flag 4 in onAttach; weighted
    // (list flag 1) and checkable (list flag 8) are set in buildTitleViews.
    public boolean horizontal = true;
    public boolean showBorder = true;
    public boolean weighted = false;
    public boolean checkable = false;
    // Per-cell pending value: -1 means nothing to report, a dropdown cell holds the chosen
    // position, and a toggle cell holds 1 for on or 0 for off. sendPendingSelections resets a
    // reported cell to -1.
    public int[][] selectionIndexes;
    // One flag per list entry, flipped by tapping that entry's header when the list is checkable.
    public boolean[] checkedStates;
    // columnCount is the largest item count of any entry and rowCount is the number of entries;
    // together they size the per-cell arrays.
    public int columnCount = 0;
    public int rowCount = 0;
    // 1 when a button carries flag 2 and has been placed at index 0 of the button list, else 0; it
    // is passed to setButtons along with that list.
    public int hasPrimaryButton = 0;
    // Both this and pendingCommand are consumed only by the next sendPendingSelections, which then
    // sends an empty reply instead of any cell selection.
    public boolean backPressed;
    // -1 means no button tap is pending; the tapped index is stored but is not itself sent.
    public byte pendingCommand = -1;
    // Header tap handler: the tag holds the entry index set in buildTitleViews. Taps do nothing
    // unless the list is checkable; otherwise the entry's checked flag flips and the check box
    // drawable is swapped to match.
    public View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkable && (v instanceof TextView)) {
                int idx;
                int res = R.drawable.checkbox_gray_normal;
                TextView tv = (TextView) v;
                idx = ((Integer) tv.getTag()).intValue();
                if (checkedStates[idx]) {
                    checkedStates[idx] = false;
                } else {
                    res = com.renvenix.x431.MAX3.R.drawable.checkbox_gray_checked;
                    checkedStates[idx] = true;
                }
                tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(res), null, null, null);
            }
        }
    };
    // Dropdown handler: the Point tag is (entry, item), so choosing position 3 in the cell at
    // entry 2, item 1 stores 3 in selectionIndexes[2][1]. Views without the tag are ignored.
    public AdapterView.OnItemClickListener itemSelectListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
            Point p = (Point) view.getTag(com.renvenix.x431.MAX3.R.id.tag_key);
            if (p != null) {
                selectionIndexes[p.x][p.y] = position;
            }
        }
    };
    // Toggle handler for text cells with item flag 2. isActivated gives the state before the tap,
    // so an inactive cell becomes active and records 1, while an active one becomes inactive and
    // records 0. It reads the tag without a null check; addItemViews sets the tag on every view it
    // gives this listener.
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            boolean state = tv.isActivated();
            tv.setActivated(!state);
            Point p = (Point) tv.getTag(com.renvenix.x431.MAX3.R.id.tag_key);
            if (state) {
                selectionIndexes[p.x][p.y] = 0;
            } else {
                selectionIndexes[p.x][p.y] = 1;
            }
        }
    };
    // A button tap only remembers the index; sendPendingSelections answers any pending tap with an
    // empty payload.
    public DynamicButtonGroup.OnItemClickListener buttonClickListener = new DynamicButtonGroup.OnItemClickListener() {
        @Override
        public void onItemClick(int idx) {
            pendingCommand = (byte) idx;
        }
    };

    // Builds a text form of the data: each entry's title, then for each item its title and, when
    // the default index lies inside the item's list, the default value, all separated by spaces. A
    // newline follows only entries that have items. Example: entry "A" with item "x" listing
    // ["on","off"] and default 1 gives "A x off \n". An empty or missing list yields a single
    // space.
    public String getDataSummary() {
        ArrayList<BasicListDataBean> listDatas = this.data.getListListData();
        if (listDatas == null || listDatas.size() == 0) {
            return " ";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < listDatas.size(); i++) {
            BasicListDataBean bean = listDatas.get(i);
            sb.append(bean.getTitle()).append(" ");
            ArrayList<BasicListItemBean> listItems = bean.getListItemData();
            if (listItems != null && listItems.size() != 0) {
                for (int j = 0; j < listItems.size(); j++) {
                    BasicListItemBean itemBean = listItems.get(j);
                    sb.append(itemBean.getTitleItem()).append(" ");
                    ArrayList<String> strList = itemBean.getListItemData();
                    int idx = itemBean.getDefaultItem();
                    if (!(strList == null || idx >= strList.size() || idx < 0)) {
                        sb.append(strList.get(itemBean.getDefaultItem())).append(" ");
                    }
                }
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    // Applies new data to the existing views. A null argument, or data with fewer entries than
    // were built, is rejected with an error log and no reply. Otherwise the pending user action is
    // sent first, while selectionIndexes still matches the old grid, and only then are titles or
    // dropdown lists refreshed. The grid is never rebuilt, so only the first rowCount entries and
    // columnCount items are updated.
    public void updateFragmentData(BasicListFrmData info) {
        if (info == null) {
            Logger.error("SpeciaListFragment", "updateSpeciaListsFragmentData info==NULL");
            return;
        }
        ArrayList<BasicListDataBean> listDatas = info.getListListData();
        if (listDatas == null || listDatas.size() < this.rowCount) {
            Logger.error("SpeciaListFragment", "updateSpeciaListsFragmentData data invalid");
            return;
        }
        sendPendingSelections();
        this.data = info;
        for (int i = 0; i < this.rowCount; i++) {
            ArrayList<BasicListItemBean> listItems = listDatas.get(i).getListItemData();
            for (int j = 0; j < this.columnCount && j < listItems.size(); j++) {
                BasicListItemBean itemBean = listItems.get(j);
                // Dropdown cells (item flag 4) get a new value list and other cells get the new
                // title. The instanceof checks also skip null slots for cells that addItemViews
                // did not build.
                if ((itemBean.getItemAtt() & 4) == 4) {
                    if (this.itemViews[i][j] instanceof InputDropdownEditText) {
                        ((InputDropdownEditText) this.itemViews[i][j]).setList(itemBean.getListItemData());
                    }
                } else if (this.itemViews[i][j] instanceof TextView) {
                    ((TextView) this.itemViews[i][j]).setText(itemBean.getTitleItem());
                }
            }
        }
    }

    // Sends one "82" reply per call, in this priority: back key, button tap, the first reported
    // cell found scanning entries and items in order, the list of checked entries, and otherwise
    // an empty payload.
    public final void sendPendingSelections() {
        // Back key or a button press is answered with an empty reply
        if (this.backPressed) {
            this.backPressed = false;
            getDiagnoseSession().sendCommand("82", new byte[0]);
        } else if (this.pendingCommand != -1) {
            getDiagnoseSession().sendCommand("82", new byte[0]);
            this.pendingCommand = -1;
        } else {
            int i;
            int j;
            ArrayList<Byte> checks = new ArrayList();
            // Checked entries are collected, and their cells are not scanned at all.
            for (i = 0; i < this.rowCount; i++) {
                if (this.checkedStates[i]) {
                    checks.add(Byte.valueOf((byte) i));
                } else {
                    for (j = 0; j < this.columnCount; j++) {
                        // A dropdown cell reports whatever position was stored; a toggle cell
                        // reports only when switched on. A toggle left at 0 is neither sent nor
                        // reset, so the scan passes over it.
                        if (this.selectionIndexes[i][j] != -1) {
                            byte[] array;
                            if (this.itemViews[i][j] instanceof InputDropdownEditText) {
                                // Example: position 3 chosen in entry 2, item 1 gives
                                // {0,0,5,4,2,1,0,3}. Returning after one send leaves later pending
                                // cells for the following calls.
                                array = new byte[8];
                                array[0] = (byte) 0;
                                array[1] = (byte) 0;
                                array[2] = (byte) 5;
                                array[3] = (byte) 4;
                                array[4] = (byte) i;
                                array[5] = (byte) j;
                                array[6] = (byte) 0;
                                array[7] = (byte) this.selectionIndexes[i][j];
                                getDiagnoseSession().sendCommand("82", array);
                                this.selectionIndexes[i][j] = -1;
                                return;
                            } else if (this.selectionIndexes[i][j] == 1) {
                                // Same layout as the dropdown reply, with byte 3 set to 1 and a
                                // zero value byte.
                                array = new byte[]{(byte) 0, (byte) 0, (byte) 5, (byte) 1, (byte) i, (byte) j, (byte) 0, (byte) 0};
                                getDiagnoseSession().sendCommand("82", array);
                                this.selectionIndexes[i][j] = -1;
                                return;
                            }
                        }
                    }
                }
            }
            byte[] results;
            if (checks.size() > 0) {
                // 8 header bytes, one count byte, then the checked row indexes
                results = new byte[(checks.size() + 8 + 1)];
                // Example: entries 0 and 2 checked give an 11-byte payload
                // {0,0,5,3,-1,0,0,0,2,0,2}.
                results[0] = (byte) 0;
                results[1] = (byte) 0;
                results[2] = (byte) 5;
                results[3] = (byte) 3;
                results[4] = (byte) -1;
                results[5] = (byte) 0;
                results[6] = (byte) 0;
                results[7] = (byte) 0;
                results[8] = (byte) checks.size();
                i = 9;
                j = 0;
                // Copies the indexes into bytes 9 onward in the order they were collected, which
                // is ascending entry order.
                while (j < checks.size()) {
                    int nextIndex = i + 1;
                    results[i] = checks.get(j).byteValue();
                    j++;
                    i = nextIndex;
                }
                getDiagnoseSession().sendCommand("82", results);
                return;
            }
            // Reached when nothing is pending and no entry is checked.
            results = new byte[0];
            getDiagnoseSession().sendCommand("82", results);
        }
    }

    // Picks the side-by-side layout or the vertical one from the horizontal flag, and keeps the
    // three containers that later steps fill; buildTitleViews and addItemViews need bodyLayout and
    // titleBarLayout to be set here first.
    public final View inflateLayout(LayoutInflater inflater) {
        View parentView = inflater.inflate(this.horizontal ? com.renvenix.x431.MAX3.R.layout.specia_list_fragment : com.renvenix.x431.MAX3.R.layout.specia_list_left_fragment, null);
        this.bodyLayout = (LinearLayout) parentView.findViewById(com.renvenix.x431.MAX3.R.id.body_layout);
        this.titleBarLayout = (LinearLayout) parentView.findViewById(com.renvenix.x431.MAX3.R.id.title_bar_layout);
        this.buttonGroup = (DynamicButtonGroup) parentView.findViewById(com.renvenix.x431.MAX3.R.id.btn_group);
        return parentView;
    }

    // Builds the body one line per item index: line i holds item i of each entry in turn. The line
    // stops at the first entry whose item list is null or too short, so a gap in one entry also
    // hides that item for every later entry. Each cell's weight is 1, or the entry's scale when
    // weighted, matching the weights given to the headers.
    public final void addItemViews() {
        int i;
        LayoutInflater layoutInflater = LayoutInflater.from(this.activity);
        ArrayList<BasicListDataBean> listDatas = this.data.getListListData();
        int dropdownWidth = (int) this.activity.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.dp_150);
        int dropdownHeight = (int) this.activity.getResources().getDimension(com.renvenix.x431.MAX3.R.dimen.dp_60);
        for (i = 0; i < this.columnCount; i++) {
            LinearLayout itemLayout = new LinearLayout(this.activity);
            if (this.horizontal) {
                itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                itemLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            } else {
                itemLayout.setOrientation(LinearLayout.VERTICAL);
                itemLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            for (int j = 0; j < listDatas.size(); j++) {
                BasicListItemBean itemBean;
                BasicListDataBean listDataBean = listDatas.get(j);
                ArrayList<BasicListItemBean> listItems = listDataBean.getListItemData();
                if (listItems != null) {
                    if (i >= listItems.size()) {
                        break;
                    }
                    boolean isBase = true;
                    int w = 1;
                    itemBean = listItems.get(i);
                    if (this.weighted) {
                        w = listDataBean.getScale();
                    }
                    int att = itemBean.getItemAtt();
                    // Flag 8: merge with the following cells of this column that also carry flag 8
                    if ((att & 8) == 8) {
                        // A merged cell is not a base cell, so a text cell here is never made a
                        // toggle. Each following entry whose item i also has flag 8 adds its
                        // weight and is skipped by moving j forward. Example, weighted with scales
                        // 2 and 3: w = 2 + 3 = 5; unweighted: 1 + 1 = 2. The view and its tag are
                        // then stored under the last merged entry index.
                        isBase = false;
                        w += 0;
                        int k = j + 1;
                        while (k < listDatas.size()) {
                            listDataBean = listDatas.get(k);
                            listItems = listDataBean.getListItemData();
                            if (listItems != null) {
                                if (i >= listItems.size()) {
                                    break;
                                }
                                if ((listItems.get(i).getItemAtt() & 8) != 8) {
                                    break;
                                }
                                if (this.weighted) {
                                    w += listDataBean.getScale();
                                } else {
                                    w++;
                                }
                                j = k;
                                k++;
                            } else {
                                break;
                            }
                        }
                    }
                    // The weight goes on the width in horizontal mode and on the height otherwise.
                    LayoutParams itemParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, (float) w);
                    if (!this.horizontal) {
                        itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, (float) w);
                    }
                    // Item flag 4 makes a dropdown cell showing the item title beside an input
                    // field holding the item's value list; the default item's text is shown only
                    // when its index is valid.
                    if ((att & 4) == 4) {
                        View dropdownView = layoutInflater.inflate(com.renvenix.x431.MAX3.R.layout.specia_list_dropdown, itemLayout, false);
                        InputDropdownEditText dropdownEditText = (InputDropdownEditText) dropdownView.findViewById(com.renvenix.x431.MAX3.R.id.dropdown_editText);
                        ((TextView) dropdownView.findViewById(com.renvenix.x431.MAX3.R.id.dropdown_left_title)).setText(itemBean.getTitleItem());
                        dropdownEditText.setList(itemBean.getListItemData());
                        this.itemViews[j][i] = dropdownEditText;
                        RelativeLayout dropdownLayout = (RelativeLayout) dropdownView.findViewById(com.renvenix.x431.MAX3.R.id.dropdown_layout);
                        if (!this.showBorder) {
                            dropdownView.setBackgroundColor(this.activity.getResources().getColor(com.renvenix.x431.MAX3.R.color.light_gray));
                        }
                        ((RelativeLayout.LayoutParams) ((LinearLayout) dropdownView.findViewById(com.renvenix.x431.MAX3.R.id.dropdown_linear_layout)).getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
                        if (this.horizontal) {
                            dropdownLayout.setMinimumHeight(dropdownHeight);
                        } else {
                            dropdownLayout.setMinimumWidth(dropdownWidth);
                        }
                        dropdownLayout.setLayoutParams(itemParams);
                        itemLayout.addView(dropdownView);
                        if ((att & 1) == 1) {
                            dropdownEditText.setTextColor(Color.RED);
                        }
                        ArrayList<String> strList = itemBean.getListItemData();
                        if (strList != null && strList.size() > itemBean.getDefaultItem() && itemBean.getDefaultItem() >= 0) {
                            dropdownEditText.setText(strList.get(itemBean.getDefaultItem()));
                        }
                        // The (entry, item) tag lets itemSelectListener find this cell's slot in
                        // selectionIndexes.
                        dropdownEditText.setTag(com.renvenix.x431.MAX3.R.id.tag_key, new Point(j, i));
                        dropdownEditText.setItemSelectOnListener(this.itemSelectListener);
                    } else {
                        View dropdownTitleView = layoutInflater.inflate(com.renvenix.x431.MAX3.R.layout.specia_list_textview, itemLayout, false);
                        TextView dropdownTitle = (TextView) dropdownTitleView.findViewById(com.renvenix.x431.MAX3.R.id.item_text_view);
                        dropdownTitle.setText(itemBean.getTitleItem());
                        if (!this.showBorder) {
                            dropdownTitle.setBackground(this.activity.getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.item_bg_selector_no_borderline));
                        }
                        if (this.horizontal) {
                            dropdownTitle.setMinimumHeight(dropdownHeight);
                        } else {
                            dropdownTitle.setMinimumWidth(dropdownWidth);
                        }
                        dropdownTitle.setLayoutParams(itemParams);
                        // Only unmerged cells with item flag 2 become toggles; every other text
                        // cell is greyed and disabled.
                        if ((att & 2) == 2 && isBase) {
                            dropdownTitle.setOnClickListener(this.itemClickListener);
                            dropdownTitle.setTag(com.renvenix.x431.MAX3.R.id.tag_key, new Point(j, i));
                        } else {
                            dropdownTitle.setTextColor(this.activity.getResources().getColor(com.renvenix.x431.MAX3.R.color.hint_text_color));
                            dropdownTitle.setEnabled(false);
                        }
                        // Flag 1 is applied after the grey colour, so a red cell stays red even
                        // when it is disabled.
                        if ((att & 1) == 1) {
                            dropdownTitle.setTextColor(Color.RED);
                        }
                        this.itemViews[j][i] = dropdownTitle;
                        itemLayout.addView(dropdownTitleView);
                    }
                } else {
                    break;
                }
            }
            this.bodyLayout.addView(itemLayout);
        }
    }

    // Lays out the buttons within the activity's window width, but only when some button remains
    // beyond the primary one counted by hasPrimaryButton. The activity is cast to BaseActivity to
    // get that width.
    public final void fillButtonGroup() {
        if (this.buttonGroup != null) {
            ArrayList<BasicButtonBean> listBtnData = this.data.getListBtnData();
            if (listBtnData != null && listBtnData.size() > this.hasPrimaryButton) {
                int w = ((BaseActivity) this.activity).getWindowWidth();
                this.buttonGroup.setWidthLimit(w);
                this.buttonGroup.setButtons(this.hasPrimaryButton, listBtnData);
            }
        }
    }

    // Sizes everything from the data: rowCount from the entry count and columnCount from the
    // longest item list. It then clears all pending state and adds one header per entry, weighted
    // by scale when list flag 1 is set. Example: entries with 3, 5 and 2 items give a 3 by 5 grid.
    // It must run after onAttach has set horizontal, and it calls addItemViews last, once
    // itemViews exists.
    public final void buildTitleViews() {
        int i;
        ArrayList<BasicListDataBean> listDatas = this.data.getListListData();
        this.rowCount = listDatas.size();
        for (i = 0; i < this.rowCount; i++) {
            BasicListDataBean listDataBean = listDatas.get(i);
            if (listDataBean != null) {
                ArrayList<BasicListItemBean> listItems = listDataBean.getListItemData();
                if (listItems != null && listItems.size() > this.columnCount) {
                    this.columnCount = listItems.size();
                }
            }
        }
        this.selectionIndexes = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.rowCount, this.columnCount});
        LayoutInflater layoutInflater = LayoutInflater.from(this.activity);
        int att = this.data.getListDataAtt();
        if ((att & 8) == 8) {
            this.checkable = true;
        }
        if ((att & 1) == 1) {
            this.weighted = true;
        }
        this.checkedStates = new boolean[this.rowCount];
        int factor = 1;
        for (i = 0; i < this.rowCount; i++) {
            this.checkedStates[i] = false;
            for (int j = 0; j < this.columnCount; j++) {
                this.selectionIndexes[i][j] = -1;
            }
            BasicListDataBean column = listDatas.get(i);
            if (this.weighted) {
                factor = column.getScale();
            }
            View titleview = layoutInflater.inflate(com.renvenix.x431.MAX3.R.layout.specia_list_title, null);
            TextView tv = (TextView) titleview.findViewById(com.renvenix.x431.MAX3.R.id.tv_head_title);
            tv.setText(column.getTitle());
            // The tag carries the entry index for titleClickListener. Every header gets the
            // listener, which ignores taps unless the list is checkable.
            tv.setTag(Integer.valueOf(i));
            tv.setOnClickListener(this.titleClickListener);
            if (this.checkable) {
                tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checkbox_gray_normal), null, null, null);
            }
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout info = new RelativeLayout(this.activity);
            p.addRule(RelativeLayout.CENTER_IN_PARENT);
            info.addView(titleview, p);
            LayoutParams titleParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, (float) factor);
            // In vertical mode the headers stack, with the weight on the height and 10-pixel side
            // margins.
            if (!this.horizontal) {
                titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 0, (float) factor);
                titleParams.leftMargin = 10;
                titleParams.rightMargin = 10;
            }
            this.titleBarLayout.addView(info, titleParams);
        }
        this.itemViews = (View[][]) Array.newInstance(View.class, new int[]{this.rowCount, this.columnCount});
        addItemViews();
    }

    // Releases the button group and clears the field, so later calls to fillButtonGroup and
    // onConfigurationChanged skip it.
    public final void releaseButtonGroup() {
        if (this.buttonGroup != null) {
            this.buttonGroup.release();
            this.buttonGroup = null;
        }
    }

    // Applies button flags: flag 1 disables a button and flag 2 marks the primary one, whose title
    // is shown on the separate first_button view. When several buttons carry flag 2, the last one
    // wins. With no buttons the whole button area is hidden and the group gets no listener.
    public final void setupFirstButton() {
        ArrayList<BasicButtonBean> listBtnData = this.data.getListBtnData();
        int firstIdx = -1;
        BasicButtonBean bean2Move = null;
        if (listBtnData == null || listBtnData.size() <= 0) {
            getActivity().findViewById(com.renvenix.x431.MAX3.R.id.at_btn_wrap).setVisibility(View.GONE);
        } else {
            this.buttonGroup.setOnItemClickListener(this.buttonClickListener);
            for (int i = 0; i < listBtnData.size(); i++) {
                BasicButtonBean btnData = listBtnData.get(i);
                int att = btnData.getBtnAtt();
                if ((att & 1) == 1) {
                    btnData.setEnable(false);
                }
                if ((att & 2) == 2) {
                    firstIdx = i;
                    bean2Move = btnData;
                    Button btn = (Button) this.activity.findViewById(com.renvenix.x431.MAX3.R.id.first_button);
                    btn.setText(btnData.getTitle());
                    btn.setVisibility(View.VISIBLE);
                }
            }
        }
        // The primary button is moved to the front of the list
        if (firstIdx != -1) {
            // Set whether or not a move was needed, so fillButtonGroup always counts the primary
            // button.
            this.hasPrimaryButton = 1;
            if (firstIdx != 0) {
                listBtnData.remove(bean2Move);
                listBtnData.add(0, bean2Move);
            }
        }
    }

    // Order matters here. activity must be stored before the views are built, and setupFirstButton
    // must reorder the buttons and set hasPrimaryButton before fillButtonGroup lays them out.
    // Registration comes before the first empty "82" reply.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = getActivity();
        buildTitleViews();
        setupFirstButton();
        fillButtonGroup();
        getDiagnoseSession().registerFragment(this);
        getDiagnoseSession().sendCommand("82", new byte[0]);
    }

    // Reads the data and its list flags, where flag 2 selects the vertical layout and flag 4 drops
    // borders. inflateLayout and buildTitleViews depend on these flags.
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        Bundle argu = getArguments();
        if (argu != null) {
            this.data = (BasicListFrmData) argu.getSerializable("data");
        }
        if (this.data == null) {
            this.data = new BasicListFrmData();
        }
        int att = this.data.getListDataAtt();
        if ((att & 2) == 2) {
            this.horizontal = false;
        }
        if ((att & 4) == 4) {
            this.showBorder = false;
        }
    }

    // On a configuration change the button group is re-laid out, and refilled when the display
    // width differs from its stored width limit.
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (this.buttonGroup != null) {
            int w = getResources().getDisplayMetrics().widthPixels;
            this.buttonGroup.resetLayout();
            if (this.buttonGroup.getWidthLimit() != w) {
                fillButtonGroup();
            }
        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateLayout(inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseButtonGroup();
    }

    // The back key is consumed and only recorded; the session learns of it on the next
    // sendPendingSelections. Other keys go to the base class.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        this.backPressed = true;
        return true;
    }
}
