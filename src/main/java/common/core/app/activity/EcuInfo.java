package common.core.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the small screens shown as a window over another (device lists): no title bar.
 */
public class EcuInfo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
