/*
 * Starts the camera or the system picker from a fragment; the fragment's onActivityResult then
 * receives REQUEST_CAMERA or REQUEST_GALLERY.
 */
package com.lormedex.feizao.common;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 拍照与相册选图；结果回到 fragment 的 onActivityResult（相册 4113，拍照 4129）
 */
public class PhotoPicker {

    public static final int REQUEST_GALLERY = 4113;
    public static final int REQUEST_CAMERA = 4129;

    /**
     * 打开相机，照片写入返回的文件
     */
    public static File takePhoto(Fragment fragment) {
        File dir = new File(fragment.getActivity().getCacheDir(), "photos");
        dir.mkdirs();
        // Each call makes a new file in the cache photos folder, named by the current time in
        // milliseconds; the caller keeps the returned file, since the camera writes the photo
        // there.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The authority must match a FileProvider the app declares, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(fragment.getActivity(),
                fragment.getActivity().getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to the URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, REQUEST_CAMERA);
        return file;
    }

    public static void pickFromGallery(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * 待发送的图片文件（不压缩）
     */
    public static File prepareImageFile(String path) {
        // Only wraps the path; nothing is copied or resized.
        return new File(path);
    }
}
