package com.renvenix.x431pro.activity.mine;

import com.renvenix.x431.MAX3.R;

import java.io.File;

import app.core.main.util.FileUtils;

/**
 * The diagnosis data kept for debugging (the row shows under the "debug_diagnose_data" switch, the same
 * switch under which a finished diagnosis saves its vehicle data, GpsLocator.saveDiagData): the
 * diag_data_*.json files of the data folder, newest first; a tapped one shows its text.
 */
public class DiagnoseDataForDebugFragment extends AppLogCollectManagerFragment {

    @Override
    public String getFragmentTitle() {
        return getString(R.string.a9_title_diagnose_data_for_debug);
    }

    @Override
    public File[] files() {
        return new File(FileUtils.getDataPath()).listFiles((dir, name) -> name.startsWith("diag_data_"));
    }
}
