/*
 * Shows the FAQ help tab: onCreateFragmentView inflates the layout, onActivityCreated makes this
 * fragment the FAQ entry's click listener, and a click on that entry opens the common questions
 * through HelpLauncher.
 */
package com.renvenix.x431pro.activity.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.help.pdf.HelpLauncher;

/** The help tab of the frequently asked questions: its entry opens the FAQ document. */
public class FAQHelpFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faq_help, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContentView.findViewById(R.id.layout_faq_document).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the FAQ entry is registered, but the id check keeps clicks from any other view from
        // opening the document.
        if (v.getId() == R.id.layout_faq_document) {
            HelpLauncher.openCommonQuestions(getActivity());
        }
    }
}
