package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture for a page: a photo taken with the camera (request 1, saved at the path given) or
 * an image picked from the gallery (request 2); the activity's onActivityResult gets the answer.
 */
public class PhotoPicker {
    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final int REQUEST_PICK_IMAGE = 2;
    private final Context context;
    private final Activity activity;

    public PhotoPicker(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.fragment = null;
    }

    /** A picker whose answers go to the fragment's onActivityResult. */
    public PhotoPicker(Context context, android.app.Fragment fragment) {
        this.context = context;
        this.activity = fragment.getActivity();
        this.fragment = fragment;
    }

    private final android.app.Fragment fragment;

    private void startForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static final int REQUEST_CROP_DATA = 3;
    public static final int REQUEST_CROP_FILE = 4;

    /**
     * Crops the picture at sourcePath (a square) with the device's crop screen: with returnData the
     * answer (request 3) carries the bitmap as extra "data", else the crop is written to targetPath
     * (request 4). Without a crop screen the picture is copied to targetPath as it is.
     */
    public void cropImage(String sourcePath, String targetPath, boolean returnData) {
        if (sourcePath == null || targetPath == null) {
            return;
        }
        File target = new File(targetPath);
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        String authority = context.getPackageName() + ".fileprovider";
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(FileProvider.getUriForFile(context, authority, new File(sourcePath)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (returnData) {
            intent.putExtra("return-data", true);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, authority, target));
            intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, authority, target)));
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            try (InputStream in = new java.io.FileInputStream(sourcePath); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException ignored) {
                // no picture to copy: the page keeps its logo
            }
            return;
        }
        startForResult(intent, returnData ? REQUEST_CROP_DATA : REQUEST_CROP_FILE);
    }

    public void takePhoto(String photoPath) {
        File photo = new File(photoPath);
        File dir = photo.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * The file of a picked picture: its path when the provider tells it, else a copy of it in the
     * app's cache.
     */
    public String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // the provider keeps no path: the picture is copied below
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while (in != null && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return copy.getAbsolutePath();
    }
}
