package e.core.pro.module.report;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.core.pro.module.remote.bean.ReportItem;
import im.chat.ChatConstants;
import lib.core.chat.ChatManager;
import message.model.ChatMessage;
import message.model.ChatRoom;

/**
 * Sends the address of an uploaded report, as a chat message, to the other user of the remote
 * diagnosis in progress.
 */
public class RemoteReportSender {

    /** False when there is no address, no remote diagnosis running or no other user to send to. */
    public static boolean sendReportUrl(String url) {
        DiagnoseSession session = DiagnoseSession.getInstance();
        Context context = GDApplication.getAppContext();
        if (TextUtils.isEmpty(url) || session == null || context == null) {
            return false;
        }
        ReportItem remote = session.getRemoteDiagInfo();
        if (remote == null || TextUtils.isEmpty(remote.getOtherUseID())) {
            return false;
        }
        ChatRoom room = new ChatRoom(remote.getOtherUseID(), remote.getOtherUseName(), ChatConstants.RoomType.single);
        ChatMessage message = room.createMessage(1);
        message.setContent(context.getString(R.string.report_tip));
        try {
            JSONObject extra = new JSONObject();
            extra.put("url", url);
            extra.put("title_name", context.getString(R.string.fragment_title_reprot_remote));
            message.setExtra(extra);
        } catch (JSONException e) {
            return false;
        }
        ChatManager.getInstance(context).sendMessage(message);
        return true;
    }
}
