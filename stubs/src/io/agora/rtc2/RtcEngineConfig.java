package io.agora.rtc2;

import android.content.Context;

/**
 * Stand-in for the Agora RTC engine's settings (the engine's native libraries don't load here).
 */
public class RtcEngineConfig {
    public Context mContext;
    public String mAppId;
    public IRtcEngineEventHandler mEventHandler;
    public boolean mDomainLimit;
}
