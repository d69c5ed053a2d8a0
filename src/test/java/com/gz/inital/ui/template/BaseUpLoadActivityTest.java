/*
 * Checks the photo-upload path of BaseUpLoadFragment through PersonInfoActivity: choose the camera
 * in the picker dialog, write a JPEG where the camera intent asked, return it, get a crop request
 * on the same URI, and return that. The file left at that URI is then measured to check the
 * scaling, and a separate test checks that saving a bitmap fails where no file can be written.
 */
package com.gz.inital.ui.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.gz.inital.AppTestSupport;
import com.gz.inital.R;
import com.gz.inital.ui.person.PersonInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class BaseUpLoadActivityTest extends AppTestSupport {

    @Test
    public void cameraShotIsCroppedInPlaceAndScaledToFit400() throws Exception {
        login("13555509005");
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // 1000x800 is scaled by 400 / 1000 = 0.4 to 400x320, while 300x200 already fits within 400
        // and keeps its size.
        assertEquals("400x320", shootAndCrop(info, 1000, 800));
        assertEquals("300x200", shootAndCrop(info, 300, 200));
    }

    @Test
    public void savingWhereNoFileCanBeWrittenReportsFailure() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The parent folders do not exist, so saveBitmap returns false.
        assertFalse(BaseUpLoadFragment.saveBitmap(bitmap, new File(context().getCacheDir(), "no/such/dir/temp.jpg").getPath()));
    }

    /** Takes a photo of the given size, crops it and returns the size of the file handed on for upload. */
    private static String shootAndCrop(PersonInfoActivity info, int width, int height) throws Exception {
        click(info, R.id.iv_camera);
        // The negative button of the picker dialog is the one that starts the camera, as the next
        // assertion shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_negative).performClick();
        ShadowActivity shadow = shadowOf(info);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(shot.getPath());
        // The test plays the camera by writing the photo to the output URI the app chose.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // Cropping reads and writes the same URI, so the cropped image replaces the shot in place.
        assertEquals(shot, crop.getData());
        assertEquals(shot, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, shot));
        // Waiting until no dialog is showing lets the scaling and upload step finish before the
        // file is measured.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decoding with inJustDecodeBounds reads only the width and height without loading the
        // pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        return bounds.outWidth + "x" + bounds.outHeight;
    }
}
