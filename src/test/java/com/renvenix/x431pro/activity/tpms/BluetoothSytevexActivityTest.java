package com.renvenix.x431pro.activity.tpms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.renvenix.x431.MAX3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import app.core.common.prefs.PreferenceStore;

/**
 * J13: the TPMS screens ask BluetoothSytevexActivity for the TPMS tool to use. Only tools of the
 * TPMS maker are listed; the one tapped is saved and announced.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSytevexActivityTest {

    @Test
    public void pickTpmsTool() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice tool = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(tool).setName("96078001234");
        BluetoothDevice headset = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(headset).setName("Headset");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(tool, headset)));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BluetoothSytevexActivity.class)
                .putExtra("isSytevexConnect", true)
                .putExtra("isGetSytevexSerial", true);
        BluetoothSytevexActivity activity = Robolectric.buildActivity(BluetoothSytevexActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.listview_show);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);

        assertEquals("96078001234", PreferenceStore.getInstance(activity).getString("SyteVexSerialNo", ""));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "GetSytevexSerialNo".equals(i.getAction())));
        assertTrue(activity.isFinishing());
    }
}
