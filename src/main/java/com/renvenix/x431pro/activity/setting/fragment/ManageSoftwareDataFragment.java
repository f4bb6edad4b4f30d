package com.renvenix.x431pro.activity.setting.fragment;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.diagnose.DiagnosticSoftwareClearFragment;

/**
 * The management of the vehicle software data on the tablet, the settings' row of the data
 * manager's software page: the installed vehicle software of the device, hidden, shown again or
 * deleted as DiagnosticSoftwareClearFragment does it.
 */
public class ManageSoftwareDataFragment extends DiagnosticSoftwareClearFragment {

    @Override
    public String getFragmentTitle() {
        return getString(R.string.a9_title_manage_software_data);
    }
}
