/*
 * Lets a fragment subclass get a photo from the gallery or the camera, crop it, shrink it and pass
 * the result to a listener. openGallery and openCamera start activities with their request codes.
 * onActivityResult sends each result on: a picked or captured image goes to the Crop library,
 * which writes into tempImageFile, and the crop result is loaded, saved and rescaled on a worker
 * thread, then handed to imageCropListener. initView must run before either opener, because it
 * creates tempImageFile. A subclass that implements ImageCropListener is registered as the
 * listener in onCreate.
 */
package com.gz.inital.ui.template;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.gz.inital.util.BitmapUtils;
import com.gz.inital.util.ToastUtils;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BaseUpLoadFragment extends BaseFragment {

	/**
	 * Bounds passed to BitmapUtils.loadScaledBitmap after cropping; the 3- and 5-argument
	 * constructors replace them.
	 */
	protected int outputWidth = 400;
	protected int outputHeight = 400;
	/**
	 * Ratio passed to Crop.withAspect, so the default 100 by 100 asks for a square crop.
	 */
	protected int aspectX = 100;
	protected int aspectY = 100;

	public BaseUpLoadFragment(int layoutId) {
		super(layoutId);
	}

	public BaseUpLoadFragment(int layoutId, int width, int height) {
		super(layoutId);
		this.outputWidth = width;
		this.outputHeight = height;
	}

	public BaseUpLoadFragment(int layoutId, int maxWidth, int maxHeight, int aspectX, int aspectY) {
		super(layoutId);
		this.outputWidth = maxWidth;
		this.outputHeight = maxHeight;
		this.aspectX = aspectX;
		this.aspectY = aspectY;
	}

	/**
	 * Name of the file under the external storage root that serves as both the camera output and
	 * the crop output; a change takes effect only if made before initView runs.
	 */
	protected String tempFileName = "temp.jpg";

	/**
	 * Codes matched in onActivityResult; they must stay distinct from Crop.REQUEST_CROP, which is
	 * handled in the same switch.
	 */
	protected static final int CAMERA_REQUEST = 1;
	protected static final int PICK_IMAGE_REQUEST = 0;
	protected final String[] pickerItems = new String[] { "选择本地图片", "打开相机" };
	protected File tempImageFile;
	protected String tempImagePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A subclass that implements the interface is wired up here; any other subclass must set
		// imageCropListener itself before a crop finishes.
		if (this instanceof ImageCropListener) {
			this.imageCropListener = (ImageCropListener) this;
		}
	}

	@Override
	protected void initView() {
		// The temp file is built before initData, so a subclass may open the camera or gallery
		// from initData.
		tempImageFile = new File(Environment.getExternalStorageDirectory(), tempFileName);
		tempImagePath = tempImageFile.getPath();
		initData();
	}

	public abstract void initData();


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("back", "back");
		// Every result code except cancel is handled, not only RESULT_OK.
		if (resultCode != Activity.RESULT_CANCELED) {
			Uri fileUri;
			Uri imageUri;
			Bitmap bitmap = null;
			switch (requestCode) {
				case PICK_IMAGE_REQUEST:
					// The gallery result carries the chosen image's content Uri, which becomes the
					// crop source, while the crop output goes to tempImageFile.
					imageUri = data.getData();

					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getActivity().managedQuery(imageUri, proj, null, null, null);
					if (cursor != null) {
						cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
					}

					fileUri = Uri.fromFile(tempImageFile);
					// Setting cropOutputUri marks that a crop was started, which the REQUEST_CROP
					// branch checks before loading.
					cropOutputUri = fileUri;
					Crop.of(imageUri, fileUri).withAspect(aspectX, aspectY).start(getActivity(), this);
					Log.v("IMAGE_REQUEST_CODE", "IMAGE_REQUEST_CODE");
					break;
				case CAMERA_REQUEST:
					// openCamera told the camera to write into tempImageFile, so the same file is
					// both crop input and crop output, and external storage must be mounted.
					if (isSdCardMounted()) {
						fileUri = Uri.fromFile(tempImageFile);
						cropOutputUri = fileUri;
						Crop.of(fileUri, fileUri).withAspect(aspectX, aspectY).start(getActivity(), this);
					} else {
						ToastUtils.showToast("sd卡不可用");
					}
					Log.v("CAMERA_REQUEST_CODE", "CAMERA_REQUEST_CODE");
					break;
				case Crop.REQUEST_CROP:
					// If decoding fails, loadBitmapFromUri returns null and the save and notify
					// steps are skipped.
					if (cropOutputUri != null) {
						bitmap = loadBitmapFromUri(Crop.getOutput(data));
					}
					if (bitmap != null) {
						processCroppedImage(bitmap, tempImagePath, data);
					}
					Log.v("REQUEST_CROP", "REQUEST_CROP");
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Deletes a file, or deletes a directory's children depth-first and then the emptied directory
	 * itself; a path that does not exist is ignored.
	 */
	public void deleteRecursively(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] children = file.listFiles();
				int i = 0;
				while (i < children.length) {
					deleteRecursively(children[i]);
					i += 1;
				}
			}
			file.delete();
		}
	}

	/**
	 * True only when the external storage state equals MEDIA_MOUNTED.
	 */
	public boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * On a new thread, this saves the cropped bitmap as a JPEG, reloads it scaled within
	 * outputWidth by outputHeight, and overwrites the file with the scaled copy. It then calls the
	 * listener on that worker thread with the scaled bitmap. If the first save fails, the listener
	 * is never called. The cropped bitmap is recycled only after the listener returns.
	 */
	public void processCroppedImage(final Bitmap bitmap, final String savePath, final Intent data) {
		new Thread() {

			@Override
			public void run() {
				if (!saveBitmap(bitmap, savePath)) {
					return;
				}
				Bitmap scaledBitmap = BitmapUtils.loadScaledBitmap(savePath, outputWidth, outputHeight);
				saveBitmap(scaledBitmap, savePath);
				imageCropListener.onImageCropped(scaledBitmap, savePath, Crop.getOutput(data));
				bitmap.recycle();
			}

		}.start();
	}

	/**
	 * Writes a JPEG at quality 100 and returns what compress reported, or false when the file
	 * cannot be written.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		// Stays false when opening or writing the file throws, so the caller sees a failure.
		boolean isSaveSuccess = false;
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			isSaveSuccess = bitmap.compress(format, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isSaveSuccess;
	}

	protected Uri cropOutputUri;

	/**
	 * Returns null and shows a toast when the content resolver cannot read or decode the Uri.
	 */
	private Bitmap loadBitmapFromUri(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast("图片读取失败");
		}
		return bitmap;
	}

	/**
	 * Called from processCroppedImage's worker thread with the scaled bitmap, the path of the
	 * saved file and the crop output Uri.
	 */
	public interface ImageCropListener {

		void onImageCropped(Bitmap bitmap, String savePath, Uri uri);
	}

	protected ImageCropListener imageCropListener;

	/**
	 * EXTRA_OUTPUT makes the camera write the full photo into tempImageFile, so the CAMERA_REQUEST
	 * branch reads that file instead of data from the returned intent.
	 */
	protected void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("camerasensortype", 2);
		intent.putExtra("autofocus", true); // 自动对焦
		intent.putExtra("fullScreen", false);
		intent.putExtra("showActionIcons", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile));
		startActivityForResult(intent, CAMERA_REQUEST);
	}

	/**
	 * The pick result returns as PICK_IMAGE_REQUEST, with the selected item's Uri in getData.
	 */
	protected void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, PICK_IMAGE_REQUEST);
	}
}
