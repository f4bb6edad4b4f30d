package com.renvenix.x431pro.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

/**
 * The operating instructions of data collection, shown (in MineModelActivity, with "title") once
 * the cloud allowed the collection. Start answers the vehicle page RESULT_OK with the "type" it was
 * opened for (0 a diagnosis, 1 a repair record); back answers nothing.
 */
public class DataCollectInstructionFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_collect_instruction, container, false);
        ((TextView) view.findViewById(R.id.tv_data_collect_instruction)).setText(R.string.data_collect_instruction);
        view.findViewById(R.id.btn_data_collect_start).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getBundle();
        if (args != null && args.getString("title") != null) {
            setTitle(args.getString("title"));
        }
    }

    @Override
    public void onClick(View v) {
        Bundle args = getBundle();
        Intent data = new Intent();
        data.putExtra("type", args == null ? 0 : args.getInt("type", 0));
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
