package com.renvenix.x431pro.activity.data.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.data.BackupFolderActivity;

/**
 * The backup page of the settings and of the data manager: what a backup copies, and the button
 * that opens the folder picker (BackupFolderActivity) to copy them to a USB drive.
 */
public class BackupRestoreFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public String getFragmentTitle() {
        return getString(R.string.backup_restore);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_backup_restore, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContentView.findViewById(R.id.btn_backup_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_backup_start && getActivity() != null) {
            getActivity().startActivity(new Intent(getActivity(), BackupFolderActivity.class));
        }
    }
}
