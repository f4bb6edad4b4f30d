package shared.core.pro.config;

import com.launch.adlibrary.nativ.NativeADDataRef;

import java.util.ArrayList;

/**
 * The ads the ad library loaded for the title bar's scrolling tip; empty until it loads some.
 */
public class AdConfig {
    public static ArrayList<NativeADDataRef> adList = new ArrayList<>();
}
