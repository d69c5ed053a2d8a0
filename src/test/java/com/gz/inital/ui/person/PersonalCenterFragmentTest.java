/*
 * Checks the personal centre tab inside MainActivity. It tests which badges each kind of account
 * sees, that each entry opens its screen, and that a saved profile refreshes the header. The
 * fragment's view is taken once and reread after later logins. The profile result is handed back
 * through the main activity's shadow.
 */
package com.gz.inital.ui.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gz.inital.AppTestSupport;
import com.gz.inital.R;
import com.gz.inital.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class PersonalCenterFragmentTest extends AppTestSupport {

    @Test
    public void showsUserOpensEntriesAndRefreshesAfterSavedProfile() {
        login("13555509004");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tv_person);
        View person = personFragment(main).getView();
        assertEquals(View.VISIBLE, person.getVisibility());
        // This ordinary account shows neither the VIP mark nor the scan button. The settings entry
        // becomes selected only after a wait.
        assertEquals(View.GONE, person.findViewById(R.id.iv_vip).getVisibility());
        assertEquals(View.GONE, person.findViewById(R.id.iv_right).getVisibility());
        waitFor(() -> person.findViewById(R.id.tv_settings).isSelected());

        ShadowActivity shadow = shadowOf(main);
        assertOpens(person, R.id.tv_message, shadow, MyMessageActivity.class);
        assertOpens(person, R.id.tv_frg_party, shadow, MyPartyActivity.class);
        assertOpens(person, R.id.tv_goods, shadow, MyGoodsActivity.class);
        assertOpens(person, R.id.tv_settings, shadow, SettingActivity.class);
        Intent profile = assertOpens(person, R.id.iv_person_logo, shadow, PersonInfoActivity.class);

        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class, profile).setup().get();
        ((EditText) info.findViewById(R.id.et_nick_name)).setText("四号泥猴");
        ((EditText) info.findViewById(R.id.et_moto)).setText("越泥越快乐");
        ((TextView) info.findViewById(R.id.tv_area)).setText("深圳");
        click(info, R.id.tv_gender_female);
        click(info, R.id.tv_sure);
        waitFor(info::isFinishing);
        // The profile result is delivered to MainActivity by hand, using the result code
        // PersonInfoActivity set, and the header is checked after this delivery.
        shadow.receiveResult(profile, shadowOf(info).getResultCode(), null);
        assertEquals("四号泥猴", text(person, R.id.tv_person_name));
        // Gender and city are joined as gender/city.
        assertEquals("女/深圳", text(person, R.id.tv_person_info));
        assertEquals("越泥越快乐", text(person, R.id.tv_person_moto));

        // After switching accounts, reopening the tab updates the badges. 13800000001 shows the
        // VIP mark, and 13900000000 shows the right-hand button, which opens MyCaptureActivity.
        login("13800000001");
        click(main, R.id.tv_person);
        assertEquals(View.VISIBLE, person.findViewById(R.id.iv_vip).getVisibility());
        assertEquals(View.GONE, person.findViewById(R.id.iv_right).getVisibility());
        login("13900000000");
        click(main, R.id.tv_person);
        assertEquals(View.GONE, person.findViewById(R.id.iv_vip).getVisibility());
        assertEquals(View.VISIBLE, person.findViewById(R.id.iv_right).getVisibility());
        assertOpens(person, R.id.iv_right, shadow, MyCaptureActivity.class);
    }

    /**
     * Finds the PersonalCenterFragment among MainActivity's fragments and fails the test if there
     * is none.
     */
    private static Fragment personFragment(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PersonalCenterFragment) {
                return fragment;
            }
        }
        throw new AssertionError("no personal centre");
    }

    /**
     * Clicks the entry, takes the next started activity from the shadow and checks its target
     * class. It returns the intent so a caller can start that screen with it.
     */
    private static Intent assertOpens(View person, int id, ShadowActivity shadow, Class<? extends Activity> screen) {
        person.findViewById(id).performClick();
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View person, int id) {
        return ((TextView) person.findViewById(id)).getText().toString();
    }
}
