package com.renvenix.x431pro.activity.diagnose;

import android.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import app.cert.online.CarDownloadTask;

/**
 * Taps on the OBD check page of the picker: the tile starts the download of the car system
 * software the check runs on (CarDownloadTask), while the page is still shown.
 */
public class ObdCheckItemClickListener implements AdapterView.OnItemClickListener {
    private final Fragment fragment;
    private final CarDownloadTask task;

    public ObdCheckItemClickListener(Fragment fragment, CarDownloadTask task) {
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.getActivity() != null) {
            task.start();
        }
    }
}
