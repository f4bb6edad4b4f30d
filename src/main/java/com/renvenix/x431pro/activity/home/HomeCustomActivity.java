/*
 * Lets the user customise home entries in a sticky-header grid backed by CustomGridAdapter. A tap
 * toggles the item at that position, and the edit button turns the adapter's edit mode on and off.
 * Back tears this activity down inside the parent MainActivity and switches to the home page
 * activity, instead of finishing in the normal way.
 */
package com.renvenix.x431pro.activity.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.widget.button.IconRadioButton;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import lib.shared.app.ui.home.CustomGridAdapter;

public class HomeCustomActivity extends BaseActivity {
    public StickyGridHeadersGridView gridView;
    public IconRadioButton editButton;
    public CustomGridAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_coustom);
        setTitle(R.string.btn_custom);
        gridView=(StickyGridHeadersGridView) findViewById(R.id.asset_grid);
        adapter=new CustomGridAdapter(mContext);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only the position is passed; what toggling changes is left to the adapter.
                adapter.toggleItem(position);
            }
        });
        editButton = (IconRadioButton) findViewById(R.id.ib_edit);
        editButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                adapter.setEditMode(isChecked);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is handled. Destroying this activity by its simple-name id
        // before switching means the next visit builds it afresh.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ((MainActivity)getParent()).getLocalActivityManager().destroyActivity(HomeCustomActivity.class.getSimpleName(),true);
            ((MainActivity)getParent()).switchToActivity(HomePageActivityNew.class, null);
            // Returning true stops the default back handling from also running.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
