/*
 * Records the call's state in public fields and answers with 0 for success. joinChannel calls
 * onJoinChannelSuccess on the caller's thread before it returns, whereas the Agora engine reports
 * it later on its own thread. destroy only drops the static reference.
 */
package io.agora.rtc2;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

/**
 * Stand-in for the Agora RTC engine, whose native media libraries don't load here. It keeps the
 * call's state (channel, video and audio switches, views) and reports joining and leaving to the
 * event handler as the engine does; no sound or picture is sent or received.
 */
public class RtcEngine {
    private static RtcEngine instance;

    public final RtcEngineConfig config;
    public String channelName;
    public int uid;
    public boolean videoEnabled;
    public boolean previewing;
    public boolean localAudioMuted;
    public boolean frontCamera = true;
    public VideoCanvas localCanvas;
    public VideoCanvas remoteCanvas;
    public VideoEncoderConfiguration encoderConfiguration;

    private RtcEngine(RtcEngineConfig config) {
        this.config = config;
    }

    public static synchronized RtcEngine create(RtcEngineConfig config) {
        if (config == null || config.mContext == null || config.mAppId == null || config.mAppId.isEmpty()) {
            throw new IllegalArgumentException("RtcEngineConfig needs a context and an app id");
        }
        instance = new RtcEngine(config);
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int joinChannel(String token, String channelName, int uid, ChannelMediaOptions options) {
        if (channelName == null || channelName.isEmpty()) {
            // For an empty or null channel name, -2 is returned and no event fires.
            return -2;
        }
        this.channelName = channelName;
        this.uid = uid;
        if (config.mEventHandler != null) {
            config.mEventHandler.onJoinChannelSuccess(channelName, uid, 0);
        }
        return 0;
    }

    public int leaveChannel() {
        if (channelName == null) {
            return 0;
        }
        channelName = null;
        if (config.mEventHandler != null) {
            config.mEventHandler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        }
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvas = canvas;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        encoderConfiguration = configuration;
        return 0;
    }
}
