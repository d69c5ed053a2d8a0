/*
 * Checks MainActivity's bottom tabs and its back key. Each tab click swaps the single visible
 * fragment and animates its text and icon into the selected state. Until a user is logged in, the
 * person tab opens LoginActivity instead. The first back press toasts a warning and sets
 * ExitManager's static exitPending flag. The flag clears by itself, after which a back press warns
 * again instead of quitting.
 */
package com.gz.inital.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.gz.inital.AppTestSupport;
import com.gz.inital.ProjectApplication;
import com.gz.inital.R;
import com.gz.inital.ui.party.PartyFragment;
import com.gz.inital.ui.person.LoginActivity;
import com.gz.inital.ui.person.PersonalCenterFragment;
import com.gz.inital.ui.video.VideoFragment;
import com.gz.inital.util.ExitManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class MainActivityTest extends AppTestSupport {

    /**
     * Walks the fragment manager's list, skipping null entries, and returns the one visible
     * fragment, or null. A second visible fragment fails the test.
     */
    public static Fragment shown(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                assertTrue("two fragments shown", shown == null);
                shown = f;
            }
        }
        return shown;
    }

    /** Runs the tab animation to its end; true when the tab's text and icon show it selected. */
    public static boolean tabSelected(MainActivity main, int text, int icon) {
        // Advances the main looper 1500 ms so the icon's alpha reaches its end value. A tab counts
        // as selected only when both views are selected and the icon is fully opaque.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        return main.findViewById(text).isSelected() && main.findViewById(icon).isSelected()
                && main.findViewById(icon).getAlpha() == 1f;
    }

    @Test
    public void tabsSwitchFragmentsAndPersonNeedsLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(main) instanceof PartyFragment);
        assertTrue(tabSelected(main, R.id.tv_party, R.id.iv_party));

        click(main, R.id.tv_video);
        assertTrue(shown(main) instanceof VideoFragment);
        assertTrue(tabSelected(main, R.id.tv_video, R.id.iv_video));
        assertFalse(tabSelected(main, R.id.tv_party, R.id.iv_party));

        click(main, R.id.tv_person);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Without a login the person tab only starts LoginActivity and leaves the video fragment
        // on screen.
        assertTrue(shown(main) instanceof VideoFragment);

        login("13800000001"); // a seed user with a name, only read
        click(main, R.id.tv_person);
        assertTrue(shown(main) instanceof PersonalCenterFragment);
        assertTrue(tabSelected(main, R.id.tv_person, R.id.iv_person));
        assertFalse(tabSelected(main, R.id.tv_video, R.id.iv_video));
        TextView name = main.findViewById(R.id.tv_person_name);
        // The header name comes from the logged-in user and must not be blank.
        assertEquals(ProjectApplication.getCurrentUser().getUserName(), name.getText().toString());
        assertFalse(name.getText().toString().isEmpty());

        click(main, R.id.tv_party);
        assertTrue(shown(main) instanceof PartyFragment);
    }

    @Test
    public void backWarnsAndTheWarningExpires() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // exitPending is a private static field, so getBoolean reads it with a null target.
        Field pending = ExitManager.class.getDeclaredField("exitPending");
        pending.setAccessible(true);
        main.onBackPressed();
        assertEquals(main.getString(R.string.quit_warn), lastToast());
        assertFalse(main.isFinishing());
        // a second press now would end the process; after 3 s it warns again instead
        waitFor(() -> !getBoolean(pending));
        int toasts = ShadowToast.shownToastCount();
        main.onBackPressed();
        // A press after the warning has expired shows exactly one new toast and does not finish
        // the activity.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // Waiting again leaves the static flag cleared, so later tests start with no exit pending.
        waitFor(() -> !getBoolean(pending));
    }

    private static boolean getBoolean(Field field) {
        try {
            return field.getBoolean(null);
        } catch (IllegalAccessException e) {
            // Field.getBoolean throws the checked IllegalAccessException, which the waitFor lambda
            // cannot throw, so it is rethrown as an AssertionError.
            throw new AssertionError(e);
        }
    }
}
