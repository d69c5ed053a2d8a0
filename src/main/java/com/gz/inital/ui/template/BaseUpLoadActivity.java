/*
 * Adds image picking to a screen: pickFromAlbum or takePhoto starts a request, and
 * onActivityResult takes the result through a square crop into one temp file. It then scales the
 * image to at most 400 by 400 and passes it to the screen if the screen implements UploadListener.
 * Every pick reuses the same temp file.
 */
package com.gz.inital.ui.template;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.gz.inital.util.BitmapUtils;
import com.gz.inital.util.ToastUtils;
import com.soundcloud.android.crop.Crop;

import java.io.File;

/**
 * Lets a screen pick an image from the album or the camera, crops it square into one temp file,
 * scales it to 400 by 400 and hands it to the screen when the screen is an UploadListener. Each
 * pick overwrites the last.
 */
public abstract class BaseUpLoadActivity extends BaseActivity {

    private static final int PICK_IMAGE_REQUEST = 0;
    private static final int CAMERA_REQUEST = 1;
    /**
     * The final bitmap fits within OUTPUT_SIZE on both sides.
     */
    private static final int OUTPUT_SIZE = 400;

    private File tempImageFile;
    private UploadListener uploadListener;

    public BaseUpLoadActivity(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate because BaseActivity calls initData and
        // initView from there, and those may already start a pick.
        tempImageFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        // A screen that does not implement UploadListener still gets its crop decoded, but nothing
        // is handed on.
        if (this instanceof UploadListener) {
            uploadListener = (UploadListener) this;
        }
        super.onCreate(savedInstanceState);
    }

    protected void pickFromAlbum() {
        // The picker returns the chosen image's content Uri in the result Intent, which the
        // PICK_IMAGE_REQUEST case reads.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                PICK_IMAGE_REQUEST);
    }

    protected void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to the temp file. The camera case
        // therefore reads the file, not the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile));
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel at any step, whether picking, shooting or cropping, ends the flow here.
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri tempUri = Uri.fromFile(tempImageFile);
        switch (requestCode) {
            case PICK_IMAGE_REQUEST:
                // withAspect(1, 1) forces a square crop, and the cropped result is written to the
                // temp file.
                Crop.of(data.getData(), tempUri).withAspect(1, 1).start(this);
                break;
            // The camera wrote its shot to the temp file, which is cropped in place.
            case CAMERA_REQUEST:
                Crop.of(tempUri, tempUri).withAspect(1, 1).start(this);
                break;
            case Crop.REQUEST_CROP:
                String path = tempImageFile.getPath();
                // For example, a 1080 x 1080 crop decodes at sample size 2 as 540 x 540 and is
                // then scaled by 400/540 to 400 x 400.
                Bitmap bitmap = BitmapUtils.loadScaledBitmap(path, OUTPUT_SIZE, OUTPUT_SIZE);
                if (bitmap != null && uploadListener != null) {
                    // The scaled bitmap and the temp path are passed to
                    // BaseUpLoadFragment.saveBitmap before the listener gets the same bitmap, path
                    // and Uri.
                    BaseUpLoadFragment.saveBitmap(bitmap, path);
                    uploadListener.uploadImage(bitmap, path, tempUri);
                } else if (bitmap == null) {
                    ToastUtils.showToast("图片读取失败");
                }
                break;
            default:
                break;
        }
    }

    public interface UploadListener {

        /**
         * bitmap is at most 400 by 400. path and uri both point to the shared temp file, which the
         * next pick overwrites.
         */
        void uploadImage(Bitmap bitmap, String path, Uri uri);
    }
}
