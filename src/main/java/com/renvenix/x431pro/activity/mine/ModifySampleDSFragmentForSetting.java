package com.renvenix.x431pro.activity.mine;

import android.widget.EditText;

import com.renvenix.x431.MAX3.R;

import java.io.File;

import app.core.common.util.ToastUtils;
import app.core.main.util.FileUtils;
import app.ui.dialog.InputDialog;

/**
 * The sample data streams to edit (from the settings): a tap asks for a new name of the sample
 * and renames its file (an existing name is refused).
 */
public class ModifySampleDSFragmentForSetting extends SampleDSListFragment {

    @Override
    public void onSampleClick(final File sample) {
        new InputDialog(getActivity(), getString(R.string.btn_rename), sample.getName()) {
            @Override
            public void onConfirmInput(String text) {
                String name = text == null ? "" : text.trim();
                if (name.isEmpty() || name.equals(sample.getName())) {
                    return;
                }
                if (FileUtils.renameFile(sample, name, false)) {
                    load();
                } else {
                    ToastUtils.showToast(getActivity(), R.string.rename_fail);
                }
            }

            @Override
            public void onCancelInput(EditText editText) {
            }
        }.showDialog(getActivity(), getString(R.string.btn_rename), sample.getName(), false);
    }
}
