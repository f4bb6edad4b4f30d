/*
 * Dialog for choosing who tested a report: it lists saved tester names plus a trailing row for
 * typing a new one, and stores every change through CustomerNameHistory. Picking a name records it
 * as the last tester, closes the dialog and continues the report flow. The flow continues through
 * the report callback when that callback is a PrintEditInfoFragment, otherwise by asking
 * pdfFileNamer for page 1; the confirm and back buttons continue the same way without a pick. The
 * list is rebuilt from the store each time the dialog starts, and outside the JP country setting
 * typed names pass through TextFilter.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.setting.PrintEditInfoFragment;

import app.diagnose.obdpin.PdfFileNamer;
import app.util.StringUtils;
import app.core.common.util.ToastUtils;
import app.core.pro.activity.customer.history.CustomerNameHistory;
import app.core.diag.feature.ui.callback.ActionCallback;
import app.util.AppUtils;
import app.core.common.util.locale.LocaleUtils;
import app.core.pro.utils.TextFilter;

import java.util.List;

/**
 *
 * @Desc 报告测试人员选项
 */
public class TesterInfoDialog extends BaseReportDialog {
    public Context context;
    public ListView testerList;
    public List<String> testers;
    public TesterAdapter adapter;
    public View contentView;
    public CustomerNameHistory store;
    public ActionCallback listener;

    public boolean inputLocked = false;
    public boolean numericEnabled = false;

    /**
     * The neutral button serves as confirm and the negative as back; both are handled in onClick.
     * Touches outside do not cancel the dialog. numericEnabled is decided once here from the
     * country at construction time.
     */
    public TesterInfoDialog(Context context, PdfFileNamer.ReportFormatCallback callback, PdfFileNamer pdf, int type) {
        super(context, callback, pdf, type);

        this.context = context;

        setTitle(R.string.add);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_input_tester_info, null);
        store = new CustomerNameHistory(context);

        getNeutralButton().setVisibility(View.VISIBLE);
        getNegativeButton().setVisibility(View.VISIBLE);
        getNegativeButton().setText(R.string.back);
        getNeutralButton().setText(R.string.common_confirm);
        applyButtonTheme(2);
        this.setCanceledOnTouchOutside(false);

        if (!"JP".equalsIgnoreCase(LocaleUtils.getCountry())) {
            numericEnabled = true;
        }
    }

    /**
     * Takes effect only when the country is not JP; under JP the flag keeps its current value.
     */
    public void setInputLocked(boolean locked) {
        if (!"JP".equalsIgnoreCase(LocaleUtils.getCountry())) {
            this.inputLocked = locked;
        }
    }

    @Override
    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    /**
     * Called from onStart, so each start re-reads the names from the store and replaces the
     * adapter; names saved during an earlier showing appear on reopen.
     */
    public void initTesterList() {
        testerList = (ListView) contentView.findViewById(R.id.list_tester);

        testers = store.getNames();

        adapter = new TesterAdapter();
        testerList.setAdapter(adapter);

        testerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // cancelOnDismiss is cleared before dismissing, as in onClick, because this close
                // continues the report flow.
                cancelOnDismiss = false;
                dismiss();
                store.setLastTester(testers.get(position));
                if (pdfFileNamer != null) {
                    if (reportFormatCallback != null && (reportFormatCallback instanceof PrintEditInfoFragment)) {
                        reportFormatCallback.onSelectReportFormatBack();
                    } else {
                        pdfFileNamer.showPage(1);
                    }
                }

                // The keyboard is hidden afterwards, since the add row's input may have held
                // focus.
                StringUtils.hideSoftInput(contentView);

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // button2 and button3 are handled alike. Neither saves anything or changes the last
        // tester; both close the dialog and continue the report flow just as a pick does.
        switch (v.getId()) {
            case R.id.button2:
            case R.id.button3:
                cancelOnDismiss = false;
                dismiss();
                if (pdfFileNamer != null) {
                    if (reportFormatCallback != null && (reportFormatCallback instanceof PrintEditInfoFragment)) {
                        reportFormatCallback.onSelectReportFormatBack();
                    } else {
                        pdfFileNamer.showPage(1);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is built before applyPercentSize runs, so the base dialog applies its size with
        // the rows in place.
        initTesterList();
        this.applyPercentSize();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Adapter over testers with one extra row at the end for adding a name. Example: three saved
     * names give four rows, where positions 0 to 2 show names (type 0) and position 3 is the add
     * row (type 1). A null list still yields the single add row.
     */
    public class TesterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return testers != null ? testers.size() + 1 : 1;
        }

        @Override
        public Object getItem(int position) {
            if (testers == null) {
                return null;
            }

            return position < testers.size() ? testers.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            if (testers == null || testers.isEmpty() || position >= testers.size()) {
                return 1;
            }

            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and never reuses convertView, so each row gets
            // its own views and listeners; the holder is tagged onto the row but not read back
            // here.
            ViewHolder holder = new ViewHolder();
            View view = LayoutInflater.from(context).inflate(R.layout.item_tester_normal, null);

            holder.valueText = (TextView) view.findViewById(R.id.tv_tester_normal);
            holder.addLayout = (LinearLayout) view.findViewById(R.id.ll_tester_add);
            holder.addEdit = (EditText) view.findViewById(R.id.et_tester_add);
            holder.addButton = (TextView) view.findViewById(R.id.tv_tester_add);
            holder.valueLayout = (LinearLayout) view.findViewById(R.id.ll_tester_value);
            holder.deleteButton = (ImageView) view.findViewById(R.id.iv_delete);

            view.setTag(holder);


            if (getItemViewType(position) == 0) {
                holder.addLayout.setVisibility(View.GONE);
                holder.valueLayout.setVisibility(View.VISIBLE);
                holder.valueText.setText(testers.get(position));
            } else {
                holder.valueLayout.setVisibility(View.GONE);
                holder.addLayout.setVisibility(View.VISIBLE);

                // Focus goes to the add row's input so it is ready for typing.
                holder.addEdit.requestFocus();
            }

            // The add listener is attached on every row, but its button lives inside addLayout,
            // which only the add row shows.
            holder.addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {



                    if (TextUtils.isEmpty(holder.addEdit.getText())) {
                        ToastUtils.showToast(context,
                                R.string.tester_error);
                    } else {
                        String inputName = holder.addEdit.getText().toString();

                        // Duplicates are matched exactly, case included. A new name is appended,
                        // redrawn and saved as the whole list. Only when a listener is set does it
                        // also become the last tester before onResult(0).
                        if (testers == null || !testers.contains(inputName)) {
                            testers.add(inputName);
                            adapter.notifyDataSetChanged();

                            // Save failures are printed and swallowed; the name stays in the
                            // in-memory list and on screen.
                            try {
                                store.saveNames(testers);

                                if (listener != null) {
                                    store.setLastTester(inputName);
                                    listener.onResult(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showToast(context,
                                    R.string.tester_existed);
                        }
                    }
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // If the removed name is the current last tester, that choice is reset to an
                    // empty string first, so the stored choice never names a deleted entry.
                    if (testers.get(position).equals(store.getLastTester())) {
                        store.setLastTester("");
                    }

                    // position is the row index captured when this row was built.
                    // notifyDataSetChanged rebuilds every row, so later deletes use indexes that
                    // match the shortened list.
                    testers.remove(position);
                    adapter.notifyDataSetChanged();

                    try {
                        store.saveNames(testers);

                        if (listener != null) {
                            listener.onResult(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // The filtering watcher is attached only when numericEnabled is set. The "true" tag
            // marks the EditText so it receives at most one watcher.
            if (holder.addEdit.getTag() == null && numericEnabled) {
                holder.addEdit.setTag("true");

                // 输入内容经过滤后回写到输入框
                holder.addEdit.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            String editable = String.valueOf(s);
                            String str = TextFilter.filter(editable);

                            // When filtering changed the text, the watcher removes itself before
                            // setText so the write does not re-enter onTextChanged. It then moves
                            // the cursor to the end of the filtered text and reattaches itself.
                            if (!str.equals("" + s.toString())) {
                                holder.addEdit.removeTextChangedListener(this);
                                holder.addEdit.setText("" + str);
                                holder.addEdit.setSelection((str.length()));
                                holder.addEdit.addTextChangedListener(this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }

            return view;
        }

        /**
         * Holds one row's looked-up views for use by that row's listeners.
         */
        public class ViewHolder {
            public TextView valueText;
            public LinearLayout addLayout;
            public EditText addEdit;
            public TextView addButton;

            public LinearLayout valueLayout;
            public ImageView deleteButton;
        }
    }
}
