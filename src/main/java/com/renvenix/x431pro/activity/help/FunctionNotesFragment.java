/*
 * Shows a help list that switches between notes and videos, loaded through a NotesLoader that
 * reports back on a Handler. onActivityCreated runs initViews, then initLoaders, then
 * showDefaultNotes, and this order matters: the adapters and the loader must exist before a list
 * is shown. The loader posts messages whose `what` code picks the action: 2 fills the notes list,
 * 0 fills the video list, and 3 opens a file viewer. Which companion apps are not installed is
 * recorded when the fragment starts, and onResume reloads the notes only when that set has
 * changed.
 */
package com.renvenix.x431pro.activity.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvenix.diagnosemodule.utils.SystemAppTools;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.pro.ui.help.HelpLinkKeys;
import app.core.pro.ui.help.NotesLoader;
import app.core.pro.ui.help.NotesAdapter;
import app.core.pro.ui.help.VideoAdapter;
import app.core.pro.ui.help.NotesPathHelper;

import app.util.StringUtils;
import app.core.common.util.locale.LocaleUtils;

import java.util.ArrayList;

public class FunctionNotesFragment extends BaseFragment {
    public ListView moduleList;
    public FunctionNotesHandler handler;
    public NotesAdapter notesAdapter = null;
    public VideoAdapter videoAdapter = null;
    public View servicePhoneLayout;
    public View rootView;
    public NotesLoader notesLoader;
    /**
     * Names of the companion tools found missing at the last check. The loader is built with this
     * list, and onResume compares against it to decide whether to reload.
     */
    public ArrayList<String> missingApps = new ArrayList<String>();
    /**
     * Path picked by the most recent showNotesForType call, or empty before any call.
     */
    public String currentNotesPath = "";

    /**
     * Acts only on NOTES_TYPE or VIDEO_TYPE, and any other value leaves the list as it is. It
     * needs the adapters created in initLoaders. Only the notes branch registers an item click
     * listener, and the adapter itself is that listener.
     */
    public final void showNotesForType(String notesType) {
        if (notesType.equals(HelpLinkKeys.NOTES_TYPE)) {
            currentNotesPath = getNotesPath(HelpLinkKeys.NOTES_TYPE);
            notesAdapter.setNotesPath(currentNotesPath);
            moduleList.setAdapter(notesAdapter);
            moduleList.setOnItemClickListener(notesAdapter);
        } else if (notesType.equals(HelpLinkKeys.VIDEO_TYPE)) {
            currentNotesPath = getNotesPath(HelpLinkKeys.VIDEO_TYPE);
            videoAdapter.setNotesPath(currentNotesPath);
            moduleList.setAdapter(videoAdapter);
        }
    }

    /**
     * Checks four package names in a fixed order, so the same install state always gives the same
     * list. A missing sensor package adds two entries, "sensor" and "multimeter". For example, if
     * only the oscilloscope app is absent the result is ["oscilloscope"], and if all four are
     * installed the result is empty.
     */
    public final ArrayList<String> getUninstalledApps() {
    	ArrayList<String> apps = new ArrayList<String>();
       if(!SystemAppTools.getAppsIsExist(getActivity(), "com.renvenix.batterytest")){
    	   apps.add("batterytest");
        }
        if(!SystemAppTools.getAppsIsExist(getActivity(), "com.renvenix.sensor")){
     	   apps.add("sensor");
     	   apps.add("multimeter");
        }
        if(!SystemAppTools.getAppsIsExist(getActivity(), "com.renvenix.oscilloscope")){
      	   apps.add("oscilloscope");
         }
        if(!SystemAppTools.getAppsIsExist(getActivity(), "com.renvenix.ignition")){
     	   apps.add("ignition");
        }
    	return apps;
    }
    
    /**
     * Created with the no-argument Handler constructor in initLoaders, so it is bound to that
     * thread's Looper and the adapter updates run there. Unknown `what` codes are ignored.
     */
    public class FunctionNotesHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int count = msg.what;
            if (count == 2) {
                // 根据指定的签名获取指定的ArrayList
                ArrayList<Parcelable> SerializableList = msg.getData().getParcelableArrayList(HelpLinkKeys.NOTES_LIST_KEY);
                setNotesList(SerializableList);
            } else if (count == 0) {
                // 根据指定的签名获取指定的ArrayList
                ArrayList<Parcelable> SerializableList = msg.getData().getParcelableArrayList(HelpLinkKeys.VIDEO_LIST_KEY);
                setVideoList(SerializableList);
            } else if (count == 3) {
            	Bundle bundle = msg.getData();
            	startShowFileActivity(bundle);
            }
        }
    }

    /**
     * Uses rootView, so onCreateFragmentView must already have inflated it.
     */
    public final void initViews() {
        moduleList = (ListView) rootView.findViewById(R.id.help_module_list);
        servicePhoneLayout = (LinearLayout) rootView.findViewById(R.id.layout_service_phone);
        servicePhoneLayout.setVisibility(View.VISIBLE);
        moduleList.setDivider(null);
        setTitle(R.string.help_function_display);
        resetTitleRightMenu(new int[] { 0 });
    }

    /**
     * missingApps is computed first because the loader's constructor takes it. The handler is
     * attached before load() so the results have somewhere to go.
     */
    public final void initLoaders() {
    	missingApps = getUninstalledApps();
        handler = new FunctionNotesHandler();
        notesLoader = new NotesLoader(getActivity().getAssets(), HelpLinkKeys.remoteSelectMode, LocaleUtils.getLanguage(), missingApps);
        notesLoader.setHandler(handler);
        notesAdapter = new NotesAdapter(getActivity());
        notesLoader.load(HelpLinkKeys.remoteSelectMode);
        videoAdapter = new VideoAdapter(getActivity().getApplicationContext(), getActivity().getAssets(),
                getActivity().getLayoutInflater());
        videoAdapter.setHandler(handler);
    }

    public final String getNotesPath(String type) {
        return NotesPathHelper.getPath(type);
    }

    public final void showDefaultNotes() {
        showNotesForType(HelpLinkKeys.NOTES_TYPE);
    }

    /**
     * Swaps in the new data and then notifies the adapter, so the ListView redraws with the new
     * rows.
     */
    public void setNotesList(ArrayList<? extends Parcelable> notesList) {
        notesAdapter.setList(notesList);
        notesAdapter.notifyDataSetChanged();
    }

    public void setVideoList(ArrayList<? extends Parcelable> videoList) {
        videoAdapter.setList(videoList);
        videoAdapter.notifyDataSetChanged();
    }
    
    /**
     * Passes the handler's message bundle through unchanged as the extras for
     * HelpShowFileActivity.
     */
    public void startShowFileActivity(Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
		intent.setClass(getActivity(), HelpShowFileActivity.class);
        startActivity(intent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_faqhelp, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initLoaders();
        showDefaultNotes();
    }

    /**
     * Builds a fresh list and reloads only if it differs from missingApps. On the first resume the
     * two lists usually match, because initLoaders has just computed one, so no second load
     * happens. Installing the oscilloscope app while away shrinks the list and triggers a reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        ArrayList<String> uninstalledApps = getUninstalledApps();
        if (!StringUtils.isSameList(uninstalledApps, missingApps)) {
        	missingApps = uninstalledApps;
        	notesLoader.setMissingApps(uninstalledApps);
        	notesLoader.load(HelpLinkKeys.remoteSelectMode);
        }
    }
}
