/*
 * Covers the profile editor: a full edit by an existing user and the skip path of a new one. The
 * first test seeds a GPS fix and a Geocoder reply, then edits city, motto, nickname and gender. It
 * runs pick and crop for the avatar using a JPEG it writes itself, saves, and checks the stored
 * user, the avatar in the image disk cache and a reopened screen. The second test skips the form
 * and logs in again.
 */
package com.gz.inital.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gz.inital.AppTestSupport;
import com.gz.inital.ProjectApplication;
import com.gz.inital.R;
import com.gz.inital.model.beans.User;
import com.gz.inital.model.http.ImageLoaderHelper;
import com.gz.inital.widget.WheelDialog;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;

public class PersonInfoActivityTest extends AppTestSupport {

    @Test
    public void locatesPicksCityUploadsAvatarAndSaves() throws Exception {
        login("13555509003");
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        Address address = new Address(Locale.CHINA);
        address.setLocality("佛山");

        // The controller stops after create() so that the Geocoder inside locationClient can be
        // stubbed by reflection. start() then runs the rest of the lifecycle, and the city is
        // taken from the stubbed Address.
        ActivityController<PersonInfoActivity> controller = Robolectric.buildActivity(PersonInfoActivity.class).create();
        PersonInfoActivity info = controller.get();
        Object client = ReflectionHelpers.getField(info, "locationClient");
        shadowOf((Geocoder) ReflectionHelpers.getField(client, "geocoder")).setFromLocation(Collections.singletonList(address));
        controller.start().resume().visible();
        TextView area = info.findViewById(R.id.tv_area);
        waitFor(() -> area.getText().toString().equals("佛山"));

        click(info, R.id.tv_area);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WheelDialog);
        // The wheel dialog's root holds a NumberPicker and a button row. Choosing index 2 and
        // pressing the row's second button sets the area to the city at that index.
        ViewGroup wheel = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) wheel.getChildAt(0);
        ((NumberPicker) root.getChildAt(0)).setValue(2);
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
        assertEquals("广州", area.getText().toString());

        EditText moto = info.findViewById(R.id.et_moto);
        // This motto is 21 characters long and is refused with the motto hint as a toast. The
        // shorter motto set next is the one saved.
        moto.setText("一二三四五六七八九十一二三四五六七八九十一");
        click(info, R.id.tv_sure);
        assertEquals(info.getString(R.string.act_person_info_moto_hint), lastToast());
        moto.setText("泥里打滚");
        ((EditText) info.findViewById(R.id.et_nick_name)).setText("九号泥猴");
        click(info, R.id.tv_gender_female);

        ImageView camera = info.findViewById(R.id.iv_camera);
        // Before the upload the avatar is not a RoundedDrawable, so the later wait shows that the
        // new image was displayed.
        assertFalse(camera.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        click(info, R.id.iv_camera);
        Dialog photo = ShadowDialog.getLatestDialog();
        // The dialog's positive button starts an ACTION_PICK for a result. Returning a media Uri
        // leads to a crop request. No crop screen runs, so the test writes a 900 by 600 JPEG to
        // the crop's EXTRA_OUTPUT path itself before returning the crop result.
        photo.findViewById(R.id.iv_positive).performClick();
        ShadowActivity shadow = shadowOf(info);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        waitFor(() -> camera.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);

        click(info, R.id.tv_sure);
        waitFor(info::isFinishing);
        // Saving finishes with RESULT_OK and updates the current user. The avatar URI points at a
        // server blob and is also present in the image loader's disk cache.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        User user = ProjectApplication.getCurrentUser();
        assertEquals("九号泥猴", user.getUserName());
        assertEquals("泥里打滚", user.getDescribe());
        assertEquals(User.Sex.FEMALE, user.getSex());
        assertEquals("广州", user.getCity());
        assertTrue(user.getAvatarUri().contains("/app/blob/"));
        assertTrue(ImageLoaderHelper.getImageLoader().getDiskCache().get(user.getAvatarUri()).exists());

        // A fresh screen reads the saved profile back, gender included.
        PersonInfoActivity reopened = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        assertEquals("九号泥猴", ((TextView) reopened.findViewById(R.id.et_nick_name)).getText().toString());
        assertEquals("泥里打滚", ((TextView) reopened.findViewById(R.id.et_moto)).getText().toString());
        assertEquals("广州", ((TextView) reopened.findViewById(R.id.tv_area)).getText().toString());
        assertTrue(reopened.findViewById(R.id.tv_gender_female).isSelected());
    }

    @Test
    public void newUserSkipsProfile() {
        login("13555509006");
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // The skip button is visible for this new user. It finishes the screen and keeps the
        // login.
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_skip).getVisibility());
        click(info, R.id.tv_skip);
        assertTrue(info.isFinishing());
        assertEquals("13555509006", ProjectApplication.getCurrentUser().getMobile());
        // logging in again: the server still holds the new user's profile unsaved, nothing was updated
        login("13555509006");
        assertTrue(ProjectApplication.getCurrentUser().isRegister());
    }
}
