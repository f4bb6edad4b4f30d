package app.core.main.module.repair;

import android.content.Context;
import android.content.Intent;

import com.renvenix.x431pro.activity.info.RepairInfoActivity;

/** Opens the repair information page for a fault code of the vehicle (its software and VIN). */
public final class RepairInfoLauncher {
    private RepairInfoLauncher() {
    }

    public static void open(Context context, String softName, String vin, String dtc) {
        context.startActivity(new Intent(context, RepairInfoActivity.class).putExtra("softName", softName)
                .putExtra("vin", vin).putExtra("dtc", dtc).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
