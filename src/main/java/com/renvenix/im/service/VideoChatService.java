/*
 * Runs a one-to-one voice or video call as a floating overlay window owned by a Service.
 * onStartCommand reads the peer, room and mode from the start intent, shows a ringing overlay,
 * starts a ringtone and a one-second timer that gives up after a minute of ringing. Accepting,
 * either by tapping agree or through a bus event, creates the RTC engine, joins a channel and, for
 * video, swaps the overlay for the video layout. RTC callbacks and timer ticks run off the main
 * thread, so they post numbered messages to one main-thread handler that updates the views. Call
 * outcomes go out as chat messages, and onDestroy tears down the engine, the window and the bus
 * registration.
 */
package com.renvenix.im.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

import velrevo.service.FuncStatusApi;
import app.base.main.network.data.bean.UserInfo;
import core.base.app.module.contact.avatar.AvatarHelper;
import core.base.app.module.media.ring.PlayCallback;
import core.base.app.module.media.ring.RingtonePlayer;
import app.util.NetworkUtils;
import app.util.AppUtils;
import app.util.StringUtils;
import app.core.common.prefs.PreferenceStore;
import lib.core.chat.ChatManager;
import chat.events.VideoChatEvent;
import core.base.infra.config.ServerConfig;
import app.core.ui.util.DensityUtils;
import app.core.event.bus.EventBus;
import app.core.event.listener.EventListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ext.chat.ChatConfig;
import ext.util.ServiceUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.Timer;
import java.util.TimerTask;

import message.model.ChatMessage;

/**
 * * ClassName:VideoChatService
 *   - OTO对话
 */
public class VideoChatService extends Service implements EventListener{

    public static final String TAG = VideoChatService.class.getSimpleName();
    public WindowManager windowManager;
    /**
     * Shared window parameters for whichever overlay is on screen; the create*Params methods
     * replace this field, and the drag listener changes its x and y in place before each
     * updateViewLayout.
     */
    public WindowManager.LayoutParams layoutParams;
    //视频容器
    public FrameLayout localVideoContainer;
    public RelativeLayout remoteVideoContainer;
    /**
     * Local preview canvas; addRemoteVideo reads its view to decide where the remote surface goes,
     * so it must be set before any remote video arrives.
     */
    public VideoCanvas localCanvas;
    /**
     * Stays null until the first remote stream is attached; while it is non-null, addRemoteVideo
     * adds no second remote surface.
     */
    public VideoCanvas remoteCanvas;
    /**
     * Only one overlay view is attached at a time; every path that shows a new layout removes this
     * view from the window manager first, because adding it twice or removing a detached one
     * throws.
     */
    public View floatView;
    public SurfaceView surfaceView = null;
    /**
     * Raw screen coordinates from the last drag step and from the touch-down, used by
     * FloatingTouchListener to move the window by deltas and to tell a tap from a drag.
     */
    public int lastRawX, lastRawY,downRawX, downRawY, downLocalX, downLocalY;
    /**
     * Set on touch-up when the finger ended away from where it went down; returning it from
     * onTouch consumes that up event so the root's click listener does not fire after a drag.
     */
    public boolean dragged;
    public RtcEngine rtcEngine;
    /**
     * ringing is true from the start intent until the call is accepted; it decides whether the
     * timer counts a timeout or a call duration, which buttons show, whether the mini view is
     * allowed and whether onDestroy tears down the RTC engine.
     */
    public boolean muted,miniShown,channelLeft,ringing;
    /**
     * Call timer shared by the ringing timeout and the duration display; startCallTimer cancels
     * any previous instance first so that only one runs.
     */
    public Timer timer;
    public TextView timeView,contentView;
    public RelativeLayout floatingRoot;
    //按钮点击事件
    public ImageView switchCameraButton,changeVoiceButton;
    public ImageView switchCallButton,hangUpButton,muteButton,miniButton;
    //界面操作
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Posted when the first remote video frame is decoded; arg1 carries the remote
                // uid, and nothing is attached once the call has switched to voice.
                case 2:

                    if (mode.equals("video"))
                        addRemoteVideo(msg.arg1);
                    break;

                // Posted when the remote user goes offline. With no break, execution continues
                // into case 6, so the remote view is detached, the offline toast shows and the
                // service stops.
                case 3:
                    removeRemoteVideo(msg.arg1);
                case 6:
                    Toast.makeText(GDApplication.getAppContext(), R.string.oto_offline, Toast.LENGTH_SHORT).show();
                    stopSelf();
                    break;
                // Posted once the channel join succeeds. A voice call turns video off here,
                // because startLocalVideo enables it for both modes; the timer then restarts from
                // 00:00 to count call duration.
                case 1:
                    if (mode.equals("voice"))
                    {
                        rtcEngine.disableVideo();
                    }
                    Toast.makeText(GDApplication.getAppContext(), R.string.oto_connected, Toast.LENGTH_SHORT).show();
                    startCallTimer();
                    break;
                case 5:
                    Toast.makeText(GDApplication.getAppContext(), R.string.oto_connected, Toast.LENGTH_SHORT).show();
                    startCallTimer();
                    break;
                case 4:

                    Toast.makeText(getApplicationContext(), String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
                    break;
                // Posted every second by the timer once not ringing. The time is zero-padded:
                // minutes 3 and seconds 7 display as 03:07, minutes 12 and seconds 45 as 12:45.
                case 8:
                    if (timeView != null) {
                        if (timeView.getVisibility() != View.VISIBLE) timeView.setVisibility(View.VISIBLE);
                        timeView.setText(new StringBuilder().append((minutes > 9 ? String.valueOf(minutes) : "0" + String.valueOf(minutes))).append(":").append((seconds > 9 ? String.valueOf(seconds) : "0" + String.valueOf(seconds))));
                    }

                    break;
                case 16:
                    stopSelf();
                    break;
                // Posted by the timer when a full minute passes while still ringing. Sends a
                // no-response notice with state 4, message type 14 for voice or 15 otherwise, and
                // then ends the service.
                case 9:

                    stopRingtone();
                    int res = mode.equals("voice") ? R.string.oto_voice_no_respond : R.string.oto_video_no_respond;

                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setRoomId(roomId);
                    chatMessage.setChatType(ChatConfig.ChatType.single.name());
                    chatMessage.setDomain(ServerConfig.getDomain());
                    chatMessage.setSendState(ChatMessage.SendState.init.name());
                    chatMessage.setReadState(ChatMessage.ReadState.read.name());
                    long sendTimeMillis = System.currentTimeMillis() + ChatConfig.timeOffset;
                    chatMessage.setTime(sendTimeMillis);
                    chatMessage.setMessageType("voice".equals(mode) ? 14 : 15);
                    chatMessage.setContent(getString(res));
                    chatMessage.putExtra("state", "4");
                    new ChatManager().sendMessage(chatMessage);
                    stopSelf();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Avatar display options, built in onCreate before any overlay is shown.
     */
    public DisplayImageOptions imageOptions = null;

    /**
     * Counters advanced on the timer thread and read on the main thread by message 8; seconds
     * wraps to 0 at 60 and bumps minutes.
     */
    public int seconds = 0;
    public int minutes = 0;

    /**
     * Room id from the start intent; it addresses every outgoing chat message except the accept
     * notice, filters incoming bus events and forms part of the channel name.
     */
    public String roomId;
    /**
     * Chooses between the in-IM layout, which has a mini-window button, and the plain audio layout
     * whenever the voice overlay is (re)built.
     */
    public boolean inIm;
    /**
     * Selects the order in which joinChannel concatenates the two ids into the channel name.
     */
    public boolean outgoing;
    public boolean started;
    public RingtonePlayer ringtonePlayer;
    /**
     * Holds the string compared against "voice" and "video"; after the start intent the shown code
     * only ever changes it to "voice", on a switch request from either side.
     */
    public String mode;
    /**
     * The uid extra from the start intent; when it equals the signed-in user's id, the agree
     * button is hidden and refusing while ringing sends the cancel text.
     */
    public String peerUid;
    public String peerName;
    //意图执行
    public String callState;

    @Override
    public void onCreate() {
        super.onCreate();
        // Subscribes to the call events handled in onEvent; the matching unregister is in
        // onDestroy.
        EventBus.getInstance(VideoChatEvent.class).register(this,
                new int[]{4097, 4112, 4098, 4100, 4101, 4104, 4105});
        // Rounded avatar corners use radius 0 when square avatars are configured and 90 otherwise;
        // the default head image covers loading, empty URL and failure.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.square_default_head).showImageForEmptyUri(R.drawable.square_default_head).showImageOnFail(R.drawable.square_default_head).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(AppUtils.isSquareAvatar() ? 0 : 90)).build();
    }

    /**
     * A null intent, or no stored user with a non-empty id, stops the service at once, since later
     * steps parse that id and use it in channel names.
     */
    @Override
    // 每次服务启动的时候调用
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            peerUid = intent.getStringExtra("uid");
            callState = intent.getStringExtra("state");
            mode = intent.getStringExtra("mode");
            roomId = intent.getStringExtra("roomId");
            peerName = intent.getStringExtra("name");
            inIm = intent.getBooleanExtra("isInIm", false);
            outgoing = intent.getBooleanExtra("isOut", false);
            if (PreferenceStore.getInstance(GDApplication.getAppContext()).getObject(UserInfo.class) != null
                    && !StringUtils.isEmpty(PreferenceStore.getInstance(GDApplication.getAppContext()).getObject(UserInfo.class).getUser_id())) {
                started = true;
                // Starts the ringing timeout; with ringing true, its ticks post nothing until the
                // 60th second.
                startCallTimer();
                ringing = true;
                if (inIm) {
                    showInImCallView();
                } else {
                    showAudioCallView();
                }
                // Must follow the show call, because it looks up the root inside the freshly
                // inflated floatView.
                setFloatingTouchListener();
                // Loops the ring until stopRingtone is called on accept, timeout or destroy.
                playRingtone(R.raw.oto_ring,true,null);
            } else {
                stopSelf();
            }

        } else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Collapses the voice overlay into a small square that can be tapped to expand again. It is
     * reached from the in-IM mini button, from a drag near a screen edge and from a bus event.
     */
    public void showMiniView() {

        // No-op when already collapsed, in video mode, still ringing or when the service is no
        // longer registered as running.
        if (!miniShown && "voice".equals(mode) && !ringing && ServiceUtils.isServiceRunning(GDApplication.getAppContext(), VideoChatService.class.getName())) {

            // Width and height are raw pixels, 230 on large screens and 200 otherwise; the current
            // position and window type in layoutParams are kept.
            if (NetworkUtils.isLargeScreen()) {
                layoutParams.width = 230;
                layoutParams.height = 230;
            } else {
                layoutParams.width = 200;
                layoutParams.height = 200;
            }
            // Removal comes first because the window manager cannot hold both the full overlay and
            // the mini view under this single floatView reference.
            windowManager.removeView(floatView);
            floatView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_voice_mini_chat_view, null);
            timeView = (TextView) floatView.findViewById(androidx.work.R.id.time);
            ((TextView) floatView.findViewById(R.id.tv_name)).setText(peerName);
            hangUpButton = (ImageView) floatView.findViewById(R.id.btn_call);
            // Hanging up from the mini view always reports a voice hang-up with state 3, since the
            // mini view only exists in voice mode.
            hangUpButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setRoomId(roomId);
                    chatMessage.setChatType(ChatConfig.ChatType.single.name());
                    chatMessage.setDomain(ServerConfig.getDomain());
                    chatMessage.setSendState(ChatMessage.SendState.init.name());
                    chatMessage.setReadState(ChatMessage.ReadState.read.name());
                    long sendTimeMillis = System.currentTimeMillis() + ChatConfig.timeOffset;
                    chatMessage.setTime(sendTimeMillis);
                    chatMessage.setMessageType(14);
                    chatMessage.setContent(getString(R.string.oto_voice_hang));
                    chatMessage.putExtra("state", "3");
                    new ChatManager().sendMessage(chatMessage);
                    stopSelf();
                }
            });
            // Has to run before the click listener below, because it reassigns floatingRoot to the
            // root of the new mini view.
            setFloatingTouchListener();
            // Tapping the mini view rebuilds the full voice overlay; the show methods create fresh
            // layout params, so the window returns to its default position.
            floatingRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    miniShown = false;
                    windowManager.removeView(floatView);
                    if (inIm) {
                        showInImCallView();
                    } else {
                        showAudioCallView();
                    }
                    setFloatingTouchListener();

                }
            });
            // miniShown is set only after the view is attached, so a repeat call before this point
            // would still pass the guard.
            windowManager.addView(floatView, layoutParams);
            miniShown = true;
        }
    }

    /**
     * Builds the ringing or in-call voice overlay for calls outside IM; the agree handler then
     * moves to a voice call in place or to the video layout.
     */
    public final void showAudioCallView() {

        // The window manager and params are rebuilt on every show, so any earlier drag offset is
        // discarded.
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = createAudioParams();
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.x = DensityUtils.dpToPx(10);
        layoutParams.y = 110;

        floatView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_audio_call_view, null);
        ImageView imageView = (ImageView) floatView.findViewById(androidx.work.R.id.icon);
        changeVoiceButton = (ImageView) floatView.findViewById(R.id.tv_change_voice);
        ((TextView) floatView.findViewById(R.id.tv_name)).setText(peerName);
        timeView = (TextView) floatView.findViewById(androidx.work.R.id.time);
        // The avatar is looked up by roomId rather than peerUid.
        String avatar = AvatarHelper.getAvatarUrl(GDApplication.getAppContext(), roomId);
        ImageLoader.getInstance().displayImage(avatar, imageView, imageOptions);
        contentView = floatView.findViewById(R.id.tv_content);
        // Only a video invite shows the switch-to-voice button; tapping it flips mode locally and
        // notifies the peer with state 7.
        if (mode.equals("voice"))
        {
            contentView.setText(getResources().getString(R.string.oto_invite_voice));
        }
        else
        {
            contentView.setText(getResources().getString(R.string.oto_invite_video));
            changeVoiceButton.setVisibility(View.VISIBLE);
        }
        changeVoiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.setText(getResources().getString(R.string.oto_invite_voice));
                mode = "voice";
                changeVoiceButton.setVisibility(View.GONE);
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setRoomId(roomId);
                chatMessage.setChatType(ChatConfig.ChatType.single.name());
                chatMessage.setDomain(ServerConfig.getDomain());
                chatMessage.setSendState(ChatMessage.SendState.init.name());
                chatMessage.setReadState(ChatMessage.ReadState.read.name());
                long sendTimeMillis = System.currentTimeMillis() + ChatConfig.timeOffset;
                chatMessage.setTime(sendTimeMillis);
                chatMessage.setMessageType(15);
                chatMessage.setContent(getString(R.string.oto_video_change));
                chatMessage.putExtra("state", "7");
                new ChatManager().sendMessage(chatMessage);
            }
        });
        ((ImageView) floatView.findViewById(R.id.tv_refuse)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While ringing on the receiving side this is a refusal with state 0. Otherwise
                // state is 3 and the text is a cancel when the local user placed the call and it
                // is still ringing, or a hang-up after it connected. Example: own outgoing ring
                // gives cancel/3; an incoming ring gives refuse/0.
                int res = mode.equals("voice") ? R.string.oto_voice_refuse : R.string.oto_video_refuse;
                String state = "3";
                if (peerUid.equals(getSelfUserId()) || !ringing) {
                    if (mode.equals("voice")) {
                        res = (peerUid.equals(getSelfUserId()) && ringing) ? R.string.oto_voice_cancel : R.string.oto_voice_hang;
                    } else {
                        res = (peerUid.equals(getSelfUserId()) && ringing) ? R.string.oto_voice_cancel : R.string.oto_video_hang;
                    }
                }
                else
                {
                    state = "0";
                }
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setRoomId(roomId);
                chatMessage.setChatType(ChatConfig.ChatType.single.name());
                chatMessage.setDomain(ServerConfig.getDomain());
                chatMessage.setSendState(ChatMessage.SendState.init.name());
                chatMessage.setReadState(ChatMessage.ReadState.read.name());
                long sendTimeMillis = System.currentTimeMillis() + ChatConfig.timeOffset;
                chatMessage.setTime(sendTimeMillis);
                chatMessage.setMessageType("voice".equals(mode) ? 14 : 15);
                chatMessage.setContent(getString(res));
                chatMessage.putExtra("state", state);
                new ChatManager().sendMessage(chatMessage);
                stopSelf();
            }
        });
        final ImageView agreeButton = (ImageView) floatView.findViewById(R.id.tv_agree);
        // Only the receiving side sees agree, and only while ringing; a caller whose uid matches
        // its own id cannot accept its own call.
        if (peerUid.equals(getSelfUserId()) || !ringing) {
            agreeButton.setVisibility(View.GONE);
        }
        agreeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // On releases newer than Q the app's launch activity is brought forward when
                // accepting; any failure is printed and the accept still proceeds.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    try {
                        Intent focusIntent = GDApplication.getAppContext().getPackageManager().getLaunchIntentForPackage(GDApplication.getAppContext().getPackageName());
                        startActivity(focusIntent);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // Disabled until the network reply comes back, so repeated taps cannot send a
                // second accept request; onError re-enables it.
                agreeButton.setEnabled(false);
                // The audio overlay posts 0 and the in-IM overlay posts 1 with this event.
                EventBus.getInstance(VideoChatEvent.class).post(4113, "0");
                UserInfo userInfo = PreferenceStore.getInstance(GDApplication.getAppContext()).getObject(UserInfo.class);
                FuncStatusApi request_releasing_demand_userApi = new FuncStatusApi(GDApplication.getAppContext());
                String user_id = userInfo.getUser_id();
                // peerUid followed by the own id; for the accepting side this matches the
                // roomId-first order joinChannel uses when not outgoing, if roomId holds the
                // peer's id.
                String channelName = peerUid + user_id;
                request_releasing_demand_userApi.acceptCall(user_id, channelName)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(String response) {
                                // Runs on the main thread via observeOn. Stops the timeout and
                                // ring, sends the accept notice with state 2 addressed to peerUid,
                                // and clears ringing before any media starts, so later timer ticks
                                // count duration.
                                EventBus.getInstance(VideoChatEvent.class).post(4114);
                                cancelTimer();
                                stopRingtone();
                                ChatMessage chatMessage = new ChatMessage();
                                chatMessage.setRoomId(peerUid);
                                chatMessage.setChatType(ChatConfig.ChatType.single.name());
                                chatMessage.setDomain(ServerConfig.getDomain());
                                chatMessage.setSendState(ChatMessage.SendState.init.name());
                                chatMessage.setReadState(ChatMessage.ReadState.read.name());
                                long sendTimeMillis = System.currentTimeMillis() + ChatConfig.timeOffset;
                                chatMessage.setTime(sendTimeMillis);
                                chatMessage.setMessageType("voice".equals(mode) ? 14 : 15);
                                int res = "voice".equals(mode) ? R.string.oto_voice_accept : R.string.oto_video_accept;

                                chatMessage.setContent(getString(res));

                                chatMessage.putExtra("state", "2");
                                new ChatManager().sendMessage(chatMessage);
                                ringing = false;
                                // Voice reuses the current overlay and just starts media; video
                                // must swap to the video layout first, because startVideoCall
                                // attaches the preview to the container that layout creates.
                                if (mode.equals("voice")) {
                                    agreeButton.setVisibility(View.GONE);
                                    startLocalVideo();
                                } else {
                                    windowManager.removeView(floatView);
                                    showVideoCallView();
                                    setFloatingTouchListener();
                                    startVideoCall();
                                }
                            }

                            // Leaves ringing and the timeout running, so the call can still be
                            // accepted again or time out.
                            @Override
                            public void onError(Throwable e) {
                                agreeButton.setEnabled(true);
                                EventBus.getInstance(VideoChatEvent.class).post(4114);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
        // Attached last, after every listener is wired, with params from createAudioParams.
        windowManager.addView(floatView, layoutParams);
    }

    /**
     * Same flow as showAudioCallView with the in-IM layout and params, plus a button that
     * collapses to the mini view once the call is connected.
     */
    public final void showInImCallView() {

        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = createInImParams();
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.x = DensityUtils.dpToPx(10);
        layoutParams.y = 110;

        floatView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_audio_call_view_in_im, null);
        miniButton = floatView.findViewById(R.id.goto_mini);
        // Hidden while ringing because showMiniView refuses to collapse a ringing call anyway;
        // onNext and the bus accept path reveal it.
        if (ringing) {
            miniButton.setVisibility(View.GONE);
        } else {
            miniButton.setVisibility(View.VISIBLE);
        }
        miniButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMiniView();
            }
        });
        ImageView imageView = (ImageView) floatView.findViewById(androidx.work.R.id.icon);
        TextView tvName = floatView.findViewById(R.id.tv_name);
        changeVoiceButton = (ImageView) floatView.findViewById(R.id.tv_change_voice);
        tvName.setText(peerName);
        timeView = (TextView) floatView.findViewById(androidx.work.R.id.time);
        String avatar = AvatarHelper.getAvatarUrl(GDApplication.getAppContext(), roomId);
        ImageLoader.getInstance().displayImage(avatar, imageView, imageOptions);
        contentView = floatView.findViewById(R.id.tv_content);
        if (mode.equals("voice"))
        {
            contentView.setText(getResources().getString(R.string.oto_invite_voice));
        }
        else
        {
            contentView.setText(getResources().getString(R.string.oto_invite_video));
            changeVoiceButton.setVisibility(View.VISIBLE);
        }
        changeVoiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.setText(getResources().getString(R.string.oto_invite_voice));
                mode = "voice";
                changeVoiceButton.setVisibility(View.GONE);
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setRoomId(roomId);
                chatMessage.setChatType(ChatConfig.ChatType.single.name());
                chatMessage.setDomain(ServerConfig.getDomain());
                chatMessage.setSendState(ChatMessage.SendState.init.name());
                chatMessage.setReadState(ChatMessage.ReadState.read.name());
                long sendTimeMillis = System.currentTimeMillis() + ChatConfig.timeOffset;
                chatMessage.setTime(sendTimeMillis);
                chatMessage.setMessageType(15);
                chatMessage.setContent(getString(R.string.oto_video_change));
                chatMessage.putExtra("state", "7");
                new ChatManager().sendMessage(chatMessage);
            }
        });
        ((ImageView) floatView.findViewById(R.id.tv_refuse)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int res = mode.equals("voice") ? R.string.oto_voice_refuse : R.string.oto_video_refuse;
                String state = "3";
                if (peerUid.equals(getSelfUserId()) || !ringing) {
                    if (mode.equals("voice")) {
                        res = (peerUid.equals(getSelfUserId()) && ringing) ? R.string.oto_voice_cancel : R.string.oto_voice_hang;
                    } else {
                        res = (peerUid.equals(getSelfUserId()) && ringing) ? R.string.oto_voice_cancel : R.string.oto_video_hang;
                    }
                }
                else
                {
                    state = "0";
                }
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setRoomId(roomId);
                chatMessage.setChatType(ChatConfig.ChatType.single.name());
                chatMessage.setDomain(ServerConfig.getDomain());
                chatMessage.setSendState(ChatMessage.SendState.init.name());
                chatMessage.setReadState(ChatMessage.ReadState.read.name());
                long sendTimeMillis = System.currentTimeMillis() + ChatConfig.timeOffset;
                chatMessage.setTime(sendTimeMillis);
                chatMessage.setMessageType("voice".equals(mode) ? 14 : 15);
                chatMessage.setContent(getString(res));
                chatMessage.putExtra("state", state);
                new ChatManager().sendMessage(chatMessage);
                stopSelf();
            }
        });
        final ImageView agreeButton = (ImageView) floatView.findViewById(R.id.tv_agree);
        if (peerUid.equals(getSelfUserId()) || !ringing) {
            agreeButton.setVisibility(View.GONE);
        }
        agreeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    try {
                        Intent focusIntent = GDApplication.getAppContext().getPackageManager().getLaunchIntentForPackage(GDApplication.getAppContext().getPackageName());
                        startActivity(focusIntent);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                agreeButton.setEnabled(false);
                // Differs from the audio overlay only in posting 1 with the accept event.
                EventBus.getInstance(VideoChatEvent.class).post(4113, "1");
                UserInfo userInfo = PreferenceStore.getInstance(GDApplication.getAppContext()).getObject(UserInfo.class);
                FuncStatusApi request_releasing_demand_userApi = new FuncStatusApi(GDApplication.getAppContext());
                String user_id = userInfo.getUser_id();
                String channelName = peerUid + user_id;
                request_releasing_demand_userApi.acceptCall(user_id, channelName)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(String response) {
                                EventBus.getInstance(VideoChatEvent.class).post(4114);
                                cancelTimer();
                                stopRingtone();

                                ChatMessage chatMessage = new ChatMessage();
                                chatMessage.setRoomId(peerUid);
                                chatMessage.setChatType(ChatConfig.ChatType.single.name());
                                chatMessage.setDomain(ServerConfig.getDomain());
                                chatMessage.setSendState(ChatMessage.SendState.init.name());
                                chatMessage.setReadState(ChatMessage.ReadState.read.name());
                                long sendTimeMillis = System.currentTimeMillis() + ChatConfig.timeOffset;
                                chatMessage.setTime(sendTimeMillis);
                                chatMessage.setMessageType("voice".equals(mode) ? 14 : 15);
                                int res = "voice".equals(mode) ? R.string.oto_voice_accept : R.string.oto_video_accept;

                                chatMessage.setContent(getString(res));

                                chatMessage.putExtra("state", "2");
                                new ChatManager().sendMessage(chatMessage);
                                ringing = false;
                                if (mode.equals("voice")) {
                                    // Collapsing becomes available now that ringing is false.
                                    miniButton.setVisibility(View.VISIBLE);
                                    agreeButton.setVisibility(View.GONE);
                                    startLocalVideo();
                                } else {
                                    windowManager.removeView(floatView);
                                    showVideoCallView();
                                    setFloatingTouchListener();
                                    startVideoCall();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                agreeButton.setEnabled(true);
                                EventBus.getInstance(VideoChatEvent.class).post(4114);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
        windowManager.addView(floatView, layoutParams);
    }

    /**
     * Sizes the in-IM overlay from the display width and also stores the result in the
     * layoutParams field. Portrait gives width 0.45 and height 0.35 of the width: 1080 px wide
     * yields 486 by 378. Landscape gives width 0.3 and height 0.25 of the width on large screens,
     * else 0.2: 2400 px wide and large yields 720 by 600.
     */
    public final WindowManager.LayoutParams createInImParams()
    {
        layoutParams = new WindowManager.LayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) GDApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Overlay windows use TYPE_APPLICATION_OVERLAY from Android O onward, where TYPE_PHONE is
        // no longer allowed for apps; either way the overlay permission is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        else
        {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable and not touch-modal, so touches outside the overlay reach the app
        // underneath while the overlay still gets its own touches.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        int orientation = getResources().getConfiguration().orientation;
        int screenWidth = dm.widthPixels;
        int screenHeight = screenWidth * 16 / 9;
        double ratio = NetworkUtils.isLargeScreen() ? 0.25 : 0.2;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ratio = 0.35;
            double ratIoWidth = 0.45;
            layoutParams.width = (int) (screenWidth * ratIoWidth);
            layoutParams.height = (int) (screenWidth * ratio);
        }else
        {
            double ratIoWidth = 0.3;
            layoutParams.width = (int) (screenWidth * ratIoWidth);
            layoutParams.height = (int) (screenWidth * ratio);
        }
        return layoutParams;

    }
    /**
     * Voice overlay for calls outside IM: 0.7 of the display width in portrait, else 0.5, with a
     * fixed height of 120 px. A 1080 px wide portrait display gives 756 by 120. The result is also
     * stored in the layoutParams field.
     */
    public final WindowManager.LayoutParams createAudioParams()
    {
        layoutParams = new WindowManager.LayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) GDApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        else
        {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        int orientation = getResources().getConfiguration().orientation;
        int screenWidth = dm.widthPixels;
        int screenHeight = screenWidth * 16 / 9;
        double ratio = 0.5;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ratio = 0.7;
        }
        layoutParams.width = (int) (screenWidth * ratio);
        layoutParams.height = 120;

        return layoutParams;

    }
    /**
     * Video overlay size, with a height derived from the width at 16:9. Portrait uses half of
     * each: 1080 wide gives 1080*16/9 = 1920, so 540 by 960. Landscape on a normal screen uses
     * 0.26 of each: 2400 wide gives integer 4266, so 624 by 1109; large screens widen only the
     * width to 0.3.
     */
    public final WindowManager.LayoutParams createVideoParams()
    {
        layoutParams = new WindowManager.LayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) GDApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        else
        {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        int orientation = getResources().getConfiguration().orientation;
        int screenWidth = dm.widthPixels;
        int screenHeight = screenWidth * 16 / 9;
        double ratio = 0.26;
        double ratIoWidth = NetworkUtils.isLargeScreen() ? 0.3 : 0.26;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ratio = 0.5;
            ratIoWidth = 0.5;
        }
        layoutParams.width = (int) (screenWidth * ratIoWidth);
        layoutParams.height = (int) (screenHeight * ratio);
        return layoutParams;

    }

    /**
     * Drags the overlay by following the finger and tells drags from taps; an instance is
     * installed on floatingRoot by setFloatingTouchListener and by the float button.
     */
    public class FloatingTouchListener implements View.OnTouchListener {
        public int touchSlop = 1;

        public FloatingTouchListener() {
            touchSlop = ViewConfiguration.get(getApplicationContext()).getScaledTouchSlop();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Resets dragged, so a new gesture starts as a potential tap, and records both the
                // step origin and the down point.
                case MotionEvent.ACTION_DOWN:
                    dragged = false;
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    downRawX = (int) event.getRawX();
                    downRawY = (int) event.getRawY();
                    downLocalX = (int) event.getX();
                    downLocalY = (int) event.getY();
                    break;
                // Moves the window by the difference since the previous event rather than the
                // absolute position, so the grab point under the finger stays fixed. Example: raw
                // x from 500 to 512 moves layoutParams.x by 12.
                case MotionEvent.ACTION_MOVE:

                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    int dX = rawX - lastRawX;
                    int dY = rawY - lastRawY;
                    layoutParams.x += dX;
                    layoutParams.y += dY;
                    windowManager.updateViewLayout(floatView, layoutParams);
                    lastRawX = rawX;
                    lastRawY = rawY;
                    // Dragging close to a screen edge collapses the view to the mini window
                    if (rawX < 100 || rawX > DensityUtils.getScreenSize()[0] - 100
                            || rawY < 100 || rawY > DensityUtils.getScreenSize()[1] - 100)
                    {
                        // Only collapses in connected voice mode; in other states showMiniView
                        // does nothing and dragging continues.
                        showMiniView();
                    }
                    break;
                // A tap needs identical raw coordinates at down and up: down at (300,400) and up
                // at (300,400) gives false, while up at (301,400) counts as a drag.
                case MotionEvent.ACTION_UP:

                    float localX = event.getX();
                    float localY = event.getY();
                    int upRawX = (int) event.getRawX();
                    int upRawY = (int) event.getRawY();

                    dragged = (downRawX - upRawX == 0 && downRawY - upRawY == 0) ? false : true;
                    break;

                default:
                    break;
            }
            // False lets the view's own handling run, so a tap reaches the root's click listener;
            // true after a drag swallows the up event.
            return dragged;
        }
    }

    /**
     * Builds the video overlay with the local and remote containers the RTC setup methods attach
     * surfaces to, plus controls for switching to voice, hang-up, mute, camera and full-screen
     * toggling.
     */
    public final void showVideoCallView() {

        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = createVideoParams();
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.x = DensityUtils.dpToPx(10);
        layoutParams.y = 110;

        floatView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_video_chat_view, null);
        localVideoContainer = (FrameLayout) floatView.findViewById(R.id.local_video_view_container);
        remoteVideoContainer = (RelativeLayout) floatView.findViewById(R.id.remote_video_view_container);

        LinearLayout localVideoArea = floatView.findViewById(R.id.local_video_area);
        LinearLayout rightTopArea = floatView.findViewById(R.id.right_top_area);

        timeView = (TextView) floatView.findViewById(androidx.work.R.id.time);
        switchCallButton = (ImageView) floatView.findViewById(R.id.btn_switch_call);
        switchCallButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 500 ms of the previous one are dropped, so one switch does not run
                // twice and remove an already detached view.
                if (StringUtils.isFastClick(500L)) {
                    return;
                }
                mode = "voice";
                // Video is turned off and the layout rebuilt as the voice overlay while the
                // channel stays joined.
                rtcEngine.disableVideo();

                // Local audio is unmuted because the voice layouts have no mute button to undo it.
                if (muted)
                {
                    rtcEngine.muteLocalAudioStream(false);
                }
                if (windowManager != null)
                {
                    windowManager.removeView(floatView);
                    if (inIm) {
                        showInImCallView();
                    } else {
                        showAudioCallView();
                    }
                    setFloatingTouchListener();
                }
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setRoomId(roomId);
                chatMessage.setChatType(ChatConfig.ChatType.single.name());
                chatMessage.setDomain(ServerConfig.getDomain());
                chatMessage.setSendState(ChatMessage.SendState.init.name());
                chatMessage.setReadState(ChatMessage.ReadState.read.name());
                long sendTimeMillis = System.currentTimeMillis() + ChatConfig.timeOffset;
                chatMessage.setTime(sendTimeMillis);
                chatMessage.setMessageType(15);
                chatMessage.setContent(getString(R.string.oto_video_change));
                chatMessage.putExtra("state", "7");
                new ChatManager().sendMessage(chatMessage);
            }
        });
        // Reports a video hang-up with state 3; onDestroy then leaves the channel and destroys the
        // engine.
        hangUpButton = (ImageView) floatView.findViewById(R.id.btn_call);
        hangUpButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setRoomId(roomId);
                chatMessage.setChatType(ChatConfig.ChatType.single.name());
                chatMessage.setDomain(ServerConfig.getDomain());
                chatMessage.setSendState(ChatMessage.SendState.init.name());
                chatMessage.setReadState(ChatMessage.ReadState.read.name());
                long sendTimeMillis = System.currentTimeMillis() + ChatConfig.timeOffset;
                chatMessage.setTime(sendTimeMillis);
                chatMessage.setMessageType(15);
                chatMessage.setContent(getString(R.string.oto_video_hang));
                chatMessage.putExtra("state", "3");
                new ChatManager().sendMessage(chatMessage);
                stopSelf();
            }
        });
        muteButton = (ImageView) floatView.findViewById(R.id.btn_mute);
        // Each tap flips muted and applies it to the local audio stream, then shows the matching
        // icon.
        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                muted = !muted;
                rtcEngine.muteLocalAudioStream(muted);
                int res = muted ? R.drawable.btn_oto_mute_pressed : R.drawable.btn_oto_mute_normal;
                muteButton.setImageResource(res);
            }
        });
        switchCameraButton = (ImageView) floatView.findViewById(R.id.btn_switch_camera);
        switchCameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Delegates to the engine, which alternates between the front and back cameras.
                rtcEngine.switchCamera();

            }
        });
        ImageView btnfloat = floatView.findViewById(R.id.btn_float);
        ImageView btnfull = floatView.findViewById(R.id.btn_full);
        // Expands to the display size. The touch listener is removed so the full-screen window
        // cannot be dragged, and top padding grows to keep controls clear of the status bar.
        btnfull.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                layoutParams = createFullScreenParams();
                windowManager.updateViewLayout(floatView, layoutParams);
                floatingRoot.setOnTouchListener(null);
                timeView.setPadding(0,DensityUtils.dpToPx(25),0,0);
                localVideoArea.setPadding(0,DensityUtils.dpToPx(30),0,0);
                rightTopArea.setPadding(0,DensityUtils.dpToPx(30),0,0);
                btnfull.setVisibility(View.GONE);
                btnfloat.setVisibility(View.VISIBLE);
            }
        });
        // Restores the default floating size and position, reinstalls dragging, and sets paddings
        // back to 10 dp; the two buttons swap visibility so exactly one is shown.
        btnfloat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                layoutParams = createVideoParams();
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                layoutParams.x = DensityUtils.dpToPx(10);
                layoutParams.y = 110;
                windowManager.updateViewLayout(floatView, layoutParams);
                floatingRoot.setOnTouchListener(new FloatingTouchListener());
                btnfloat.setVisibility(View.GONE);
                btnfull.setVisibility(View.VISIBLE);
                rightTopArea.setPadding(0,DensityUtils.dpToPx(10),0,0);
                localVideoArea.setPadding(0,DensityUtils.dpToPx(10),0,0);
                timeView.setPadding(0,DensityUtils.dpToPx(10),0,0);
            }
        });


        windowManager.addView(floatView, layoutParams);

    }

    /**
     * Joins the RTC channel named from both user ids. The caller puts its own id first and the
     * callee puts roomId first, so caller 12 calling 34 joins 1234, and callee 34 with roomId 12
     * also joins 1234.
     */
    public final void joinChannel() {
        String token = PreferenceStore.getInstance(GDApplication.getAppContext()).getString("rtc_token");
        // An empty stored token, or one equal to the literal shown, is replaced by null so the
        // join is attempted without a token.
        if (TextUtils.isEmpty(token) || TextUtils.equals(token, "#YOUR ACCESS TOKEN#")) {
            token = null; // default, no token
        }
        UserInfo user = PreferenceStore.getInstance(GDApplication.getAppContext()).getObject(UserInfo.class);
        String channelName = user.getUser_id() + roomId;
        if  (!outgoing)
        {
            channelName = roomId + user.getUser_id();
        }

        // Allows a user to join a channel.
        ChannelMediaOptions options = new ChannelMediaOptions();
        options.channelProfile = 1;
        options.clientRoleType = 1;
        // The local user id is used as the numeric RTC uid, so it must parse as an int or the join
        // throws.
        rtcEngine.joinChannel(token, channelName, Integer.parseInt(getSelfUserId()), options);

    }

    /**
     * Assumes a stored UserInfo exists; onStartCommand checks this before any overlay is shown.
     */
    public final String getSelfUserId() {
        return PreferenceStore.getInstance(GDApplication.getAppContext()).getObject(UserInfo.class).getUser_id();
    }

    /**
     * Creates a new engine wired to videoEventHandler; startLocalVideo and startVideoCall both
     * call this before any other engine use.
     */
    public final void initRtcEngine() {
        try {
            RtcEngineConfig config = new RtcEngineConfig();
            config.mContext = getBaseContext();
            config.mAppId =getString(R.string.agora_app_id);
            config.mEventHandler = videoEventHandler;
            config.mDomainLimit = true;

            rtcEngine = RtcEngine.create(config);

        } catch (Exception e) {
            // Any creation failure is rethrown unchecked with the stack trace, crashing the
            // service rather than continuing with a null engine.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Attaches the local preview to the video layout's container, so showVideoCallView must have
     * run first or localVideoContainer is null.
     */
    public final void setupLocalVideo() {

        // Create a SurfaceView for the local preview
        SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
        // Media overlay Z-order keeps the small preview drawn above the remote surface.
        surface.setZOrderMediaOverlay(true);
        localVideoContainer.addView(surface);

        localCanvas = new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, Integer.parseInt(getSelfUserId()));
        rtcEngine.setupLocalVideo(localCanvas);

    }

    /**
     * Attaches the remote stream to a new surface; invoked from handler message 2 on the main
     * thread.
     */
    public final void addRemoteVideo(int uid) {

        ViewGroup parent = remoteVideoContainer;
        // Normally the remote video fills the remote container, but if the local preview currently
        // sits there the remote surface goes into the local container instead, so the two views
        // swap places.
        if (parent.indexOfChild(localCanvas.view) > -1) {
            parent = localVideoContainer;
        }

        // Only the first remote user gets a surface; later calls return until removeRemoteVideo
        // clears remoteCanvas.
        if (remoteCanvas != null) {
            return;
        }

        // Create a SurfaceView object and add it to the chosen container
        SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
        // Raised above its sibling only when placed in the small container, mirroring the
        // preview's setting.
        surface.setZOrderMediaOverlay(parent == localVideoContainer);
        parent.addView(surface);

        // Create an instance of VideoCanvas and use it to set the user's video to be displayed in the remote video view.
        remoteCanvas = new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid);
        rtcEngine.setupRemoteVideo(remoteCanvas);

    }

    /**
     * Restarts counting from 00:00 with a fixed one-second period; the same task serves as a
     * 60-second ring timeout while ringing and as a duration clock afterwards.
     */
    public void startCallTimer()
    {
        cancelTimer();
        seconds = 0;
        minutes = 0;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // seconds is reset to 0 at 60, so it stays 0..59 and minutes carries the overflow.
                seconds++;
                if (seconds == 60) {
                    // Fires at the first minute boundary that happens while still ringing, which
                    // message 9 turns into a no-response notice.
                    if (ringing) {
                        handler.sendEmptyMessage(9);
                    }
                    seconds = 0;
                    minutes++;
                }
                // Display updates are posted only after the call is accepted, so the ringing
                // overlay shows no counter.
                if (!ringing)
                {
                    handler.sendEmptyMessage(8);
                }
            }
        }, 1000, 1000);
    }
    /**
     * Removes the canvas view from whatever parent holds it and returns that parent, or null when
     * the canvas or its parent is missing.
     */
    public final ViewGroup detachCanvasView(VideoCanvas canvas) {
        if (canvas != null) {
            ViewParent parent = canvas.view.getParent();
            if (parent != null) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(canvas.view);

                return group;
            }
        }

        return null;
    }
    /**
     * Detaches only when the offline uid matches the displayed remote user; other uids leave the
     * view in place.
     */
    public final void removeRemoteVideo(int uid) {

        VideoCanvas removeCanvas = remoteCanvas;
        if (removeCanvas != null && removeCanvas.uid == uid) {
            detachCanvasView(remoteCanvas);
            remoteCanvas = null;

            return;
        }

    }

    /**
     * Safe to call repeatedly; clearing the field lets startCallTimer and onDestroy call it
     * unconditionally.
     */
    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    //本地视频流
    public final void startLocalVideo()
    {
        // Voice-call media start: it enables video and a preview like a video call, and message 1
        // disables video again after the join. In voice layouts the container is null, so the
        // surface is created but not added.
        initRtcEngine();
        rtcEngine.enableVideo();
        rtcEngine.startPreview();
        rtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_1280x720, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24,
                0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE));

        SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
        surface.setZOrderMediaOverlay(true);
        if (localVideoContainer != null) localVideoContainer.addView(surface);
        localCanvas = new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, Integer.parseInt(getSelfUserId()));
        rtcEngine.setupLocalVideo(localCanvas);
        joinChannel();
    }

    /**
     * Covers the whole display from the top-left corner with no offset; the flags match the
     * floating params so touches outside still pass through.
     */
    public final WindowManager.LayoutParams createFullScreenParams() {
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) GDApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        layoutParams.width = dm.widthPixels;
        layoutParams.height = dm.heightPixels;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 0;
        return layoutParams;
    }
    /**
     * Event handler registered into RTC engine for RTC callbacks.
     * Note that UI operations needs to be in UI thread because RTC
     * engine deals with the events in a separate thread.
     */
    public final IRtcEngineEventHandler videoEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // Join success is posted as message 1, which starts the duration timer.
            handler.sendEmptyMessage(1);
        }
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            // The remote uid travels in arg1 so the handler can build the remote canvas.
            handler.obtainMessage(2, uid, 0).sendToTarget();
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            // Message 3 detaches the remote view and then, continuing into case 6, stops the
            // service.
            handler.obtainMessage(3, uid, 0).sendToTarget();
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            // Message 16 stops the service once the engine confirms leaving.
            handler.sendEmptyMessage(16);
        }
        @Override
        public void onUserJoined(int uid, int elapsed) {
        }

    };

    /**
     * Enables video, starts the local preview and encodes at 1280x720 and 24 fps with adaptive
     * orientation.
     */
    public final void enableVideoEngine(){
        rtcEngine.enableVideo();
        rtcEngine.startPreview();
        //设置频率
        rtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_1280x720, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24,
                0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE));
    }

    /**
     * Order matters: the engine must exist before configuring video, the preview canvas must be
     * set before joining so local video is published from the start.
     */
    public final void startVideoCall() {
        initRtcEngine();
        enableVideoEngine();
        setupLocalVideo();
        joinChannel();
    }

    /**
     * No-op when the engine was never created, as when the call ended while ringing.
     */
    public final void leaveChannel()
    {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    /**
     * Each bind returns a new binder object with no methods, so binding only keeps the service
     * alive.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder();
    }

    /**
     * Returning false means onRebind is not called for later binds.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    /**
     * The float button is visible only in full-screen mode, so only then is the window resized to
     * the new display dimensions after rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        if (floatView != null)
        {
            boolean isSmallSize = false;
            View v = floatView.findViewById(R.id.btn_float);
            if (v != null)
            {
                isSmallSize = v.getVisibility() == View.VISIBLE;
            }
            if (isSmallSize)
            {
                layoutParams =createFullScreenParams();
                windowManager.updateViewLayout(floatView,layoutParams);
            }
        }

    }

    public class ServiceBinder extends Binder {

    }

    public final IRtcEngineEventHandler callEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserMuteAudio(final int uid, final boolean muted) {
            handler.sendEmptyMessage(7);
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            handler.obtainMessage(6, uid, 0).sendToTarget();
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            handler.sendEmptyMessage(5);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            handler.sendEmptyMessage(16);
        }
    };

    /**
     * Must run after every new floatView is inflated, since it refreshes floatingRoot, which the
     * mini view click handler and the float and full buttons use.
     */
    public final void setFloatingTouchListener() {
        floatingRoot = (RelativeLayout) floatView.findViewById(R.id.activity_floating_view);
        floatingRoot.setOnTouchListener(new FloatingTouchListener());
    }

    //oto 事件处理
    @Override
    public void onEvent(Object sender, int what, Object... arg) {
        // Handles call events from the bus; events from other senders are ignored.
        if (sender instanceof VideoChatEvent) {
            switch (what) {
                // Accepts the call from outside the overlay: stops the timeout and ring, clears
                // ringing, then starts voice media in place or swaps to the video layout before
                // starting video.
                case 4097:
                    cancelTimer();
                    stopRingtone();
                    ringing = false;
                    if (mode.equals("voice"))
                    {
                        if (inIm)
                        {
                            if (miniButton != null)
                            {
                                miniButton.setVisibility(View.VISIBLE);
                            }
                        }
                        startLocalVideo();
                    }
                    else
                    {
                        windowManager.removeView(floatView);
                        showVideoCallView();
                        setFloatingTouchListener();
                        startVideoCall();
                    }

                    break;
                case 4101:
                    // A change-to-voice request for another room is ignored. When connected, video
                    // is stopped only if a remote stream was attached and the overlay is rebuilt
                    // for voice; while ringing only the invite text and switch button are updated.
                    if (arg != null && arg.length > 0 && !((ChatMessage) arg[0]).getRoomId().equals(roomId)) {
                        return;
                    }
                    mode = "voice";
                    if (!ringing) {
                        if (remoteCanvas != null) {
                            rtcEngine.disableVideo();
                        }
                        if (windowManager != null) {
                            windowManager.removeView(floatView);
                            if (inIm) {
                                showInImCallView();
                            } else {
                                showAudioCallView();
                            }
                            setFloatingTouchListener();
                        }
                    } else {
                        changeVoiceButton.setVisibility(View.GONE);
                        contentView.setText(getResources().getString(R.string.oto_invite_voice));
                    }
                    break;
                // Any of these ends the call, but 4098 is first filtered by the room id of the
                // message passed as the first argument.
                case 4098:
                case 4102:
                case 4104:
                    if (what == 4098) {
                        if (arg != null && arg.length > 0 && !((ChatMessage) arg[0]).getRoomId().equals(roomId)) {
                            return;
                        }
                    }
                    stopSelf();
                    break;
                // Collapse requests go through showMiniView's guards and are ignored unless a
                // voice call is connected.
                case 4100:
                    showMiniView();
                    break;
                // Ends the call from outside the overlay. Nothing is sent when the start intent
                // carried no uid.
                case 4105:
                    if (StringUtils.isEmpty(peerUid)) {
                        return;
                    }
                    int res;
                    // Same cancel or hang-up choice as the refuse buttons, except a ringing
                    // incoming call also gets the hang-up text and every path sends state 3.
                    if (peerUid.equals(getSelfUserId()) || !ringing) {
                        if (mode.equals("voice")) {
                            res = (peerUid.equals(getSelfUserId()) && ringing) ? R.string.oto_voice_cancel : R.string.oto_voice_hang;
                        } else {
                            res = (peerUid.equals(getSelfUserId()) && ringing) ? R.string.oto_voice_cancel : R.string.oto_video_hang;
                        }
                    } else {
                        res = R.string.oto_voice_hang;
                    }
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setRoomId(roomId);
                    chatMessage.setChatType(ChatConfig.ChatType.single.name());
                    chatMessage.setDomain(ServerConfig.getDomain());
                    chatMessage.setSendState(ChatMessage.SendState.init.name());
                    chatMessage.setReadState(ChatMessage.ReadState.read.name());
                    long sendTimeMillis = System.currentTimeMillis() + ChatConfig.timeOffset;
                    chatMessage.setTime(sendTimeMillis);
                    chatMessage.setMessageType(mode.equals("voice") ? 14 : 15);
                    chatMessage.setContent(getString(res));
                    chatMessage.putExtra("state", "3");
                    new ChatManager().sendMessage(chatMessage);
                    stopSelf();
                    // Broadcast after the service is told to stop; stopSelf returns before
                    // onDestroy runs.
                    sendBroadcast(new Intent("oto_out"));
                    break;
                // Shows the network-unavailable toast and ends the call.
                case 4112:

                    Toast.makeText(GDApplication.getAppContext(), R.string.common_network_unavailable, Toast.LENGTH_SHORT).show();
                    stopSelf();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Teardown runs in every stop path. The engine is only touched when not ringing, because while
     * ringing no engine has been created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimer();
        if (!ringing) {
            if (!channelLeft) {
                leaveChannel();
            }
            RtcEngine.destroy();
        }
        // Removes whichever overlay is currently attached.
        if (floatView != null) {
            windowManager.removeView(floatView);
        }
        // Stops a ring that may still be looping if the service ends during ringing.
        stopRingtone();
        ringing = false;
        // 注销事件
        EventBus.getInstance(VideoChatEvent.class).unregister(this);
    }

    /**
     * Plays a raw resource through a lazily created player reused for the whole service. Play
     * failures are printed and swallowed so a ringtone problem cannot stop the call.
     */
    public final void playRingtone(int resId, boolean loopback, final PlayCallback callback) {
        if (ringtonePlayer == null) {
            ringtonePlayer = new RingtonePlayer(this);
        }
        if (resId > 0) {
            if (callback != null) {
                ringtonePlayer.setCallback(callback);
            }
            try {
                ringtonePlayer.play(resId,loopback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (callback != null) {
            // With no resource id to play, the callback completes at once so callers waiting on it
            // still proceed.
            callback.onComplete();
        }
    }

    /**
     * Harmless when nothing was ever played, since the player is created only on the first
     * playRingtone.
     */
    public final void stopRingtone() {
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
        }
    }
}
