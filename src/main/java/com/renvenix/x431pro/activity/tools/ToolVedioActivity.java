/*
 * Starts a screen that plays a tool's video, or shows a message when there is none. The video is
 * found by file name: the video id plus ".mp4", inside the "video" folder under the root path. The
 * screen's whole layout is built in code as a FrameLayout holding either a VideoView or a centred
 * TextView.
 */
package com.renvenix.x431pro.activity.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.renvenix.x431.MAX3.R;

import java.io.File;

import app.core.main.util.FileUtils;

/**
 * Plays the introduction video of a tool: video/<video id>.mp4 under the app's root folder, with
 * the tool's name as title. Without that file it says that no video is there.
 */
public class ToolVedioActivity extends Activity {
    public static final String EXTRA_VIDEO_ID = "video_id";
    public static final String EXTRA_TITLE = "title";

    /**
     * Packs the id and the title into the extras that onCreate reads back.
     */
    public static void startVideo(Activity activity, String videoId, String title) {
        Intent intent = new Intent(activity, ToolVedioActivity.class);
        intent.putExtra(EXTRA_VIDEO_ID, videoId);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivity(intent);
    }

    /**
     * Builds the path from the id, so id "tpms" gives root/video/tpms.mp4. The file may not exist;
     * callers check.
     */
    public static File getVideoFile(String videoId) {
        return new File(FileUtils.joinPath(FileUtils.getRootPath(), "video", videoId + ".mp4"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        FrameLayout root = new FrameLayout(this);
        String videoId = getIntent().getStringExtra(EXTRA_VIDEO_ID);
        // A null or empty id never builds a path and goes straight to the message.
        File video = videoId == null || videoId.isEmpty() ? null : getVideoFile(videoId);
        if (video != null && video.exists()) {
            VideoView videoView = new VideoView(this);
            // The MediaController gives the user play, pause and seek controls over the video.
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(Uri.fromFile(video));
            root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            // Playback starts as soon as the screen opens, without a tap.
            videoView.start();
        } else {
            TextView message = new TextView(this);
            message.setText(R.string.tool_video_missing);
            message.setGravity(Gravity.CENTER);
            root.addView(message, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        setContentView(root);
    }
}
