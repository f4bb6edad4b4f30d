/*
 * Plays a local video full screen. On first creation it looks for a video folder under the app
 * root path. It hands the first file ending in .mp4 or .MP4 to VideoPlayFragment as a parcelled
 * MessageObj. If there is no folder or no such file, it shows a not-found toast and finishes. The
 * screen is kept on and the title bar is hidden.
 */
package com.renvenix.x431pro.activity.video;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.golo.function.VideoPlayFragment;

import app.core.common.util.ToastUtils;
import app.core.main.util.FileUtils;

import java.io.File;

import message.model.MessageObj;

public class LocalVideoPlayerActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_common_fragment);

        setTitleVisibility(View.GONE);
        // Skipped on recreation, so the folder scan and the fragment setup run only on a fresh
        // start.
        if (savedInstanceState == null) {
            String url = FileUtils.getRootPath() + "/video";
            File file = new File(url);
            if (!file.isDirectory()) {
                ToastUtils.showToast(context, R.string.file_unexists);
                finish();
                return;
            }
            // listFiles can return null, which falls through to the same toast and finish as an
            // empty folder.
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                // play the first .mp4 file found in the directory
                for (File videoFile : files) {
                    // Only these two exact cases match, so a name such as clip.Mp4 is skipped.
                    if (videoFile.getName().endsWith(".MP4") || videoFile.getName().endsWith(".mp4")) {
                        MessageObj messageObj = new MessageObj();
                        messageObj.setPath(videoFile.getPath());
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("MEDIA", messageObj);
                        bundle.putBoolean("test", true);
                        replaceFragmentWithArgs(VideoPlayFragment.class.getName(), bundle, false);
                        return;
                    }
                }
            }

            // Reached when the folder holds no matching file.
            ToastUtils.showToast(context, R.string.file_unexists);
            finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        setPageTag("video");
        setRightButtons(R.drawable.select_right_top_btn_home);
    }
}
