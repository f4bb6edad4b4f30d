package lib.core.app.ui.task;

import android.content.Context;
import android.os.Bundle;

import app.core.main.util.caricon.CarIconInfo;
import app.core.pro.utils.area.AreaCodes;
import e.diag.app.task.request.ActivateTaskListener;

/**
 * What the vehicle page says of the package's diagnostic software on the device in use: its name
 * ("ini_title") and installed version ("ini_text"). Software not installed is a failure (0), so the
 * page asks for the download.
 */
public class IniDownloadClient {
    private final Context context;

    public IniDownloadClient(Context context) {
        this.context = context;
    }

    public void loadIniInfo(String softPackageId, ActivateTaskListener listener) {
        CarIconInfo info = AreaCodes.getInstance(context).getCarIconInfo(softPackageId);
        if (!info.isDownloaded()) {
            listener.onFailure(0);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("ini_title", info.getLocalizedName(context));
        String version = info.getVersionNo();
        bundle.putString("ini_text", version == null || version.isEmpty() ? "" : " " + version);
        listener.onSuccess(bundle);
    }
}
