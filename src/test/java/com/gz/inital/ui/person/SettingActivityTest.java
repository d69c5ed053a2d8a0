/*
 * Drives the settings screen through its cache line, logout, text pages, version check and size
 * formatting. Each test builds its own SettingActivity. Logout is followed back into MainActivity
 * by handing the settings result to the main screen's shadow by hand. The version test changes the
 * installed versionCode in the shadow package manager, so any activity built after that line sees
 * the new value.
 */
package com.gz.inital.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.gz.inital.AppTestSupport;
import com.gz.inital.ProjectApplication;
import com.gz.inital.R;
import com.gz.inital.model.config.AppPaths;
import com.gz.inital.model.http.ImageLoaderHelper;
import com.gz.inital.ui.MainActivity;
import com.gz.inital.ui.MainActivityTest;
import com.gz.inital.ui.PrincipleActivity;
import com.gz.inital.ui.party.PartyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

public class SettingActivityTest extends AppTestSupport {

    /**
     * Reads the current text of a TextView on the given activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCacheSizeAndClearsIt() throws Exception {
        // the loader is one per JVM, the cache folder one per test: set it up as a fresh process would
        ImageLoaderHelper.getImageLoader().destroy();
        ImageLoaderHelper.init(context());
        // Writing 1536 bytes gives 1536 / 1024 = 1.5 KB, which the screen shows as 1.50KB.
        File dir = new File(AppPaths.imageCachePath);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "img"))) {
            out.write(new byte[1536]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1.50KB", text(settings, R.id.tv_catch_info));
        // Clearing must delete the file itself, and the line must switch to the no-cache text,
        // which is also what formatSize(0) returns.
        click(settings, R.id.tv_catch);
        assertEquals(0, dir.list().length);
        assertEquals("当前无缓存", text(settings, R.id.tv_catch_info));
    }

    @Test
    public void logoutForgetsUserAndMainReturnsToPartyTab() {
        login("13555506001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tv_person);
        click(main, R.id.tv_settings);
        ShadowActivity shadowMain = Shadows.shadowOf(main);
        // peek leaves the request queued, and its intent is both used to build the settings screen
        // and handed back in receiveResult.
        Intent intent = shadowMain.peekNextStartedActivityForResult().intent;
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        click(settings, R.id.tv_exit);
        // Logging out clears the current user at once, and the screen finishes with RESULT_OK for
        // MainActivity to act on.
        assertNull(ProjectApplication.getCurrentUser());
        assertTrue(settings.isFinishing());
        ShadowActivity shadowSettings = Shadows.shadowOf(settings);
        assertEquals(Activity.RESULT_OK, shadowSettings.getResultCode());

        // Feeding the result back by hand stands in for the system delivering it, and this is what
        // makes MainActivity switch to the party tab.
        shadowMain.receiveResult(intent, shadowSettings.getResultCode(), shadowSettings.getResultIntent());
        assertTrue(MainActivityTest.shown(main) instanceof PartyFragment);
        assertTrue(MainActivityTest.tabSelected(main, R.id.tv_party, R.id.iv_party));
    }

    @Test
    public void entriesOpenTheirTextPages() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each of the three entries must open PrincipleActivity titled with the entry's own label.
        for (int id : new int[] {R.id.tv_service, R.id.tv_privacy, R.id.tv_us}) {
            String label = text(settings, id);
            click(settings, id);
            PrincipleActivity page = Robolectric.buildActivity(PrincipleActivity.class, nextStarted()).setup().get();
            assertEquals(label, text(page, R.id.tv_title));
            ShadowWebView web = Shadows.shadowOf((WebView) page.findViewById(R.id.wv_web));
            // The page content is loaded asynchronously, so the test waits for the first
            // loadDataWithBaseURL call before checking that the heading names the label.
            waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
            assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<h3>" + label + "</h3>"));
        }
    }

    @Test
    public void versionLineTellsWhetherTheServerHasNewer() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitFor(() -> !text(settings, R.id.tv_version_code).isEmpty());
        // With the default installed versionCode, the server's 1.1.0 counts as newer.
        assertEquals("发现新版本 1.1.0", text(settings, R.id.tv_version_code));

        // Raising the installed versionCode to 2 is enough for the same server answer to count as
        // up to date; only activities built after this line see it.
        Shadows.shadowOf(context().getPackageManager())
                .getInternalMutablePackageInfo(context().getPackageName()).versionCode = 2;
        SettingActivity current = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitFor(() -> !text(current, R.id.tv_version_code).isEmpty());
        assertEquals("已是最新版本 1.1.0", text(current, R.id.tv_version_code));
    }

    @Test
    public void formatSizeUnits() {
        // The activity is built without setup, because formatSize needs no views.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).get();
        // Zero gets the no-cache text, and 500 stays below 1024, so it is shown in bytes with one
        // decimal.
        assertEquals("当前无缓存", settings.formatSize(0));
        assertEquals("500.0Byte", settings.formatSize(500));
        // Each step up divides by 1024 and shows two decimals: 1.5 * 1024 * 1024 bytes gives
        // 1.50MB, and 2.25 * 1024^3 gives 2.25GB.
        assertEquals("1.00KB", settings.formatSize(1024));
        assertEquals("1.50MB", settings.formatSize(1.5 * 1024 * 1024));
        assertEquals("2.25GB", settings.formatSize(2.25 * 1024 * 1024 * 1024));
        assertEquals("3.00TB", settings.formatSize(3.0 * 1024 * 1024 * 1024 * 1024));
    }
}
