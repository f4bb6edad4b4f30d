package com.renvenix.x431pro.activity.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvenix.x431pro.activity.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.core.main.activity.diagnose.session.DiagnoseSession;

/**
 * Picks the version of a vehicle software before its diagnosis starts: the installed versions of
 * the bundle's "versionlist" (newest first, comma separated) are listed; the one picked is put in
 * the bundle as "version" and the diagnosis starts with it, in the session that is open or in a
 * new DiagnoseActivity ("select_version").
 */
public class SelectSoftVersionFragment extends BaseFragment {

    /** The versions of the list text, in its order; none for an empty one. */
    public static List<String> parseVersions(String versionList) {
        List<String> versions = new ArrayList<String>();
        if (versionList != null) {
            for (String version : versionList.split(",")) {
                if (!version.trim().isEmpty()) {
                    versions.add(version.trim());
                }
            }
        }
        return versions;
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final List<String> versions = parseVersions(args.getString("versionlist"));
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, versions));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startVersion(args, versions.get(position));
            }
        });
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null && getArguments().getString("carname") != null) {
            setTitle(getArguments().getString("carname"));
        }
    }

    /** Starts the diagnosis of the software in the version picked. */
    public void startVersion(Bundle softInfo, String version) {
        Bundle selection = new Bundle(softInfo);
        selection.putString("version", version);
        DiagnoseSession session = DiagnoseSession.getInstance();
        if (session != null && getActivity() instanceof DiagnoseActivity) {
            session.startDiagnose(selection);
        } else {
            startActivity(new Intent(getActivity(), DiagnoseActivity.class).putExtra("select_version", selection));
        }
    }
}
