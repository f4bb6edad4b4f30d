/*
 * Lets the user pick up to a fixed number of photos from device folders and hands the picks back
 * to a waiting screen. onCreate builds the views, then loadPhotoFolders reads the folders on a
 * worker thread. It refills the shared folders and photos lists on the main thread and posts a
 * delayed message whose handler refreshes the adapters. The adapters hold these same list objects,
 * so every update changes them in place. Folder and photo taps arrive in onItemClick, and tapping
 * the count label ends the screen through finishWithSelection, which reports to
 * SelectHelper.callbackActivity and then resets SelectHelper.
 */
package com.renvenix.x431pro.activity.setting;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;

import app.core.common.util.ToastUtils;
import app.core.main.ui.setting.adapter.PhotoFolderAdapter;
import app.core.main.ui.setting.adapter.PhotoGridAdapter;
import app.core.main.ui.setting.util.SelectHelper;
import app.core.main.ui.setting.util.PhotoFolderLoader;
import app.core.main.module.photo.model.PhotoFolder;
import app.core.main.module.photo.model.PhotoInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择照片类
 * 显示多张图片，供用户选择
 */
public class PhotoSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public PhotoFolderAdapter folderAdapter;
    public PhotoGridAdapter photoAdapter;
    public List<PhotoInfo> photos;
    public TextView emptyView;
    /**
     * Passed to the grid adapter and to the folder loader, so all three work on the same
     * selection; its contents stay when the user switches folders.
     */
    public ArrayList<PhotoInfo> selectedPhotos = new ArrayList<PhotoInfo>();
    public ImageView folderArrowView;
    public TextView subTitleView;
    public TextView chooseCountView;
    public GridView photoGridView;
    public ListView folderListView;
    /**
     * The only message code the handler reacts to; other codes are ignored.
     */
    public final int updateMessage = 1002;
    public List<PhotoFolder> folders;
    /**
     * Created on the main thread with the activity, so handleMessage runs there; it refreshes the
     * adapters and views once the loader's results are in their lists.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == updateMessage) {
                updateSelectedCount();
                photoAdapter.notifyDataSetChanged();
                folderAdapter.notifyDataSetChanged();
                // Only the first folder is checked here to set the no-photo text; the grid's empty
                // view shows that text whenever the current photo list has no items.
                if (null == folders.get(0).getPhotoList() || folders.get(0).getPhotoList().isEmpty()) {
                    emptyView.setText(R.string.no_photo);
                }
                // Re-enables the grid that loadPhotoFolders disabled, so taps cannot reach
                // togglePhotoSelection while the lists are being replaced.
                photoGridView.setEnabled(true);
            }
        }
    };

    public final void initViews() {
        photoGridView = (GridView) findViewById(R.id.gv_photo_list);
        photoGridView.setOnItemClickListener(this);
        folderListView = (ListView) findViewById(R.id.lv_folder_list);
        folderListView.setOnItemClickListener(this);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        subTitleView.setOnClickListener(this);
        folderArrowView = (ImageView) findViewById(R.id.iv_folder_arrow);
        folderArrowView.setOnClickListener(this);
        chooseCountView = (TextView) findViewById(R.id.tv_choose_count);
        chooseCountView.setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.tv_empty_view);
        photoGridView.setEmptyView(emptyView);
        // These lists are created once and handed to the adapters; later code must clear and
        // refill them rather than assign new lists, or the adapters would keep showing the old
        // ones.
        folders = new ArrayList<PhotoFolder>();
        folderAdapter = new PhotoFolderAdapter(this, folders);
        folderListView.setAdapter(folderAdapter);

        photos = new ArrayList<PhotoInfo>();
        photoAdapter = new PhotoGridAdapter(this, photos, selectedPhotos);
        photoGridView.setAdapter(photoAdapter);
    }

    /**
     * 选择相应点击的文件夹
     */
    public final void selectFolder(int position) {
        // Copies the tapped folder's photos into the grid's own list; a folder with a null photo
        // list leaves the grid empty and shows the no-photo text.
        photos.clear();
        PhotoFolder folder = folders.get(position);
        if (folder.getPhotoList() != null) {
            photos.addAll(folder.getPhotoList());
        }
        photoAdapter.notifyDataSetChanged();
        // 更改标题上的位置信息
        subTitleView.setText(folder.getFolderName());
        folderAdapter.setSelectedFolder(folder);
        folderAdapter.notifyDataSetChanged();
        // 隐藏文件夹列表，并且添加动画效果
        folderListView.setVisibility(View.GONE);
        folderListView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_right_to_left_in));
        if (photos.size() == 0) {
            emptyView.setText(R.string.no_photo);
        }
    }

    /**
     * 加载文件夹
     */
    public final void loadPhotoFolders() {
        // The empty view shows the waiting text and the grid stays disabled until the handler
        // message runs.
        emptyView.setText(R.string.waiting);
        photoGridView.setEnabled(false);
        // Loading runs off the main thread; the adapters' lists are refilled on the main thread,
        // and the views are refreshed later through the handler message.
        new Thread() {
            public void run() {
                super.run();
                // Runs on the worker thread; the shared lists are not touched here because the
                // adapters read them on the main thread.
                final List<PhotoFolder> fs = PhotoFolderLoader.loadFolders(PhotoSelectActivity.this,
                        selectedPhotos);
                runOnUiThread(new Runnable() {
                    public void run() {
                        folders.clear();
                        folders.addAll(fs);
                        photos.clear();
                        // The grid starts on the first folder's photos; with no folders it stays
                        // empty.
                        if (fs.size() > 0 && fs.get(0).getPhotoList() != null)
                            photos.addAll(fs.get(0).getPhotoList());
                        // The refresh is posted 100 ms later rather than done inline;
                        // handleMessage then updates the count, both adapters and the empty text.
                        sendUpdateMessage();
                    }
                });
            };
        }.start();
    }

    /**
     * 选择照片
     */
    public final void togglePhotoSelection(View viewItem, int position) {
        boolean isSelected = false;
        PhotoInfo photoimg = photos.get(position);
        // Membership is tested with contains, so PhotoInfo.equals decides, while the removal below
        // matches by photo path.
        if (!selectedPhotos.contains(photoimg)) {
            int selectNum = selectedPhotos.size();
            // 已达到允许选择的最大数量
            if (selectNum == SelectHelper.maxPhotoCount) {
                ToastUtils.showToast(context, getString(R.string.select_max_tips));
                return;
            }
            selectedPhotos.add(photoimg);
            isSelected = true;
        } else {
            // Removes only the first entry with the same path; an exception is swallowed and the
            // count is still refreshed below.
            try {
                Iterator<PhotoInfo> iterator = selectedPhotos.iterator();
                PhotoInfo photoimgIterator;
                while (iterator.hasNext()) {
                    photoimgIterator = iterator.next();
                    if (null != photoimgIterator && TextUtils.equals(photoimgIterator.getPhotoPath(), photoimg.getPhotoPath())) {
                        iterator.remove();
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
        updateSelectedCount();
        // When the tapped cell carries the adapter's holder, only its select mark is flipped;
        // otherwise the whole grid is redrawn. isSelected stays false on the removal path, so the
        // mark is cleared.
        PhotoGridAdapter.ViewHolder h = (PhotoGridAdapter.ViewHolder) viewItem
                .getTag();
        if (null != h) {
            ImageView selectView = h.selectView;
            if (isSelected) {
                selectView.setActivated(true);
            } else {
                selectView.setActivated(false);
            }
        } else {
            photoAdapter.notifyDataSetChanged();
        }
    }

    public final void sendUpdateMessage() {
        handler.sendEmptyMessageDelayed(updateMessage, 100);
    }


    /**
     * 更新图片选择数量
     */
    public void updateSelectedCount() {
        // Fills the count label with the current selection size and the limit; a null list counts
        // as 0.
        chooseCountView
                .setText(getString(R.string.selected, null == selectedPhotos ? 0 : selectedPhotos.size(), SelectHelper.maxPhotoCount));
    }

    /**
     * 选择了几张图片，则给前一个界面回馈，然后退出
     */
    public final void finishWithSelection(ArrayList<PhotoInfo> photoList) {
        // A non-empty list goes to setPhotos, and an empty or null one goes to onPhotoSelectError;
        // with no callback registered the screen just closes.
        if (SelectHelper.callbackActivity != null) {
            if (photoList != null && photoList.size() > 0) {
                SelectHelper.callbackActivity.setPhotos(photoList);
            } else {
                SelectHelper.callbackActivity.onPhotoSelectError(getString(R.string.photo_list_empty));
            }
        }
        finish();
        // Runs after the callback has been used, so the callback is reached before SelectHelper is
        // reset.
        SelectHelper.reset();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sub_title:
            case R.id.iv_folder_arrow:
                // 切换文件夹列表的显示开关
                if (folderListView.getVisibility() == View.VISIBLE) {
                    folderListView.setVisibility(View.GONE);
                    // 添加退出的动画
                    folderListView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_left_to_right_out));
                } else {
                    folderListView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_right_to_left_in));
                    folderListView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_choose_count:
                // Confirming passes the live selection list itself.
                finishWithSelection(selectedPhotos);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);
        if (GDApplication.isFullScreenMode()) {
            applySpecialDisplayMode();
        }
        setTitleBarVisible(false);
        initViews();
        updateSelectedCount();
        loadPhotoFolders();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 重新设置网格控件的列数
        photoGridView.setNumColumns(getResources().getInteger(R.integer.photo_select_columns));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View viewItem, int position, long arg3) {
        // Both lists share this listener; the folder list is told apart by id, and any other
        // source is treated as the photo grid.
        if (arg0.getId() == R.id.lv_folder_list) {
            selectFolder(position);
        } else {
            // 把选择的图片放到选择的列表中
            togglePhotoSelection(viewItem, position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without finishWithSelection, so the callback receives neither
        // photos nor an error and SelectHelper is not reset here.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
