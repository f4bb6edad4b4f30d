/*
 * Plays a local video file named by a MessageObj and closes its activity when playback completes.
 * onCreateFragmentView only inflates the layout; the VideoView is looked up through mContentView
 * and started in onActivityCreated. onPause pauses playback, and onDestroyView stops it, which
 * releases the player.
 */
package com.renvenix.x431pro.activity.golo.function;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import java.io.File;

import message.model.MessageObj;

/**
 * Plays the video of a message (argument "MEDIA", a MessageObj) with the player's controls; the
 * page closes when the video ends.
 */
public class VideoPlayFragment extends BaseFragment {
    public VideoView videoView;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_play, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment's arguments take priority and getBundle() is the fallback; with neither,
        // the player is set up but nothing plays.
        Bundle args = getArguments() != null ? getArguments() : getBundle();
        MessageObj media = args == null ? null : (MessageObj) args.getParcelable("MEDIA");
        videoView = (VideoView) mContentView.findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(getActivity()));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion can arrive after the fragment has been detached, when getActivity()
                // is null.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        // A missing MEDIA entry or a null path leaves the player idle instead of failing on the
        // path.
        if (media != null && media.getPath() != null) {
            videoView.setVideoURI(Uri.fromFile(new File(media.getPath())));
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paused rather than stopped, so the player keeps its position.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
