/*
 * Builds the CAN analyser's message-edit view on a bare Robolectric activity, fills its id, data,
 * count and interval fields and clicks its add button, then checks the rows in the adapter. It
 * also checks that encodeMessages followed by parseMessages gives every field of every row back.
 * Both channels get the same CAN 2.0 standard-frame settings, so the extended frame type of the
 * second row can come only from its id.
 */
package com.renvenix.x431pro.activity.diagnose.mainEngineReceiveSend;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.renvenix.diagnosemodule.utils.ByteHexHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.main.core.activity.diagnose.can.CanIdType;
import app.main.core.activity.diagnose.can.CanMessage;
import core.shared.app.model.analyzer.can.AgreementType;
import core.shared.app.model.analyzer.can.CanParamsHelper;
import core.shared.app.model.analyzer.can.ChannelParams;
import core.shared.app.model.analyzer.can.FrameFormat;

/**
 * The CAN analyser's send table: a row added from the fields takes the channel's frame type
 * (an id above 0x7FF is sent extended), data longer than a CAN 2.0 frame is refused, and a saved
 * table reads back row for row (the file format the load button parses).
 */
@RunWith(RobolectricTestRunner.class)
public class CanSendTableTest {

    @Test
    public void addedRowsSaveAndLoadBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CanAnalyzerDditMessageView view = new CanAnalyzerDditMessageView(activity);
        ChannelParams channel = new ChannelParams();
        // Both channel setters get the same object, so the result does not depend on which channel
        // the view reads.
        channel.setAgreementType(AgreementType.CAN_20);
        channel.setFrameFormat(FrameFormat.STANDARD);
        view.setChiSettingParams(channel);
        view.setChiiSettingParams(channel);

        add(view, "7DF", "020100", "3", "100");
        add(view, "18DB33F1", "0210", "1", "500");
        // Nine data bytes is more than the eight a CAN 2.0 frame holds, so this row is refused and
        // the table keeps two rows.
        add(view, "7E0", "112233445566778899", "1", "10");
        List<CanMessage> rows = view.adapter.getItems();
        assertEquals(2, rows.size());
        assertEquals(CanIdType.STANDARD, CanParamsHelper.getIdType(rows.get(0).getFrameType()));
        assertEquals(CanIdType.EXTEND, CanParamsHelper.getIdType(rows.get(1).getFrameType()));

        // encodeMessages gives a hex string; turning it into bytes feeds parseMessages the same
        // kind of input it reads when loading.
        List<CanMessage> loaded = view.parseMessages(ByteHexHelper.hexStringToBytes(view.encodeMessages(rows)));
        assertEquals(2, loaded.size());
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(rows.get(i).getCanId(), loaded.get(i).getCanId());
            assertEquals(rows.get(i).getData(), loaded.get(i).getData());
            assertEquals(rows.get(i).getFrameType(), loaded.get(i).getFrameType());
            assertEquals(rows.get(i).getSendTimes(), loaded.get(i).getSendTimes());
            assertEquals(rows.get(i).getFrameInterval(), loaded.get(i).getFrameInterval());
        }
    }

    /**
     * The view reads the four fields when the add button is clicked, so setting the texts and then
     * clicking does what typing and pressing the button would.
     */
    private static void add(CanAnalyzerDditMessageView view, String id, String data, String times, String interval) {
        view.et_send_id.setText(id);
        view.et_data.setText(data);
        view.et_send_count.setText(times);
        view.et_send_frame.setText(interval);
        view.bt_add_to_table.performClick();
    }
}
