/*
 * Checks PrincipleActivity opened with a long title in "data". It shows a shorter title in its
 * bar, puts the server's HTML for that title into its web view through loadDataWithBaseURL, and
 * closes on the left icon.
 */
package com.gz.inital.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.gz.inital.AppTestSupport;
import com.gz.inital.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

public class PrincipleActivityTest extends AppTestSupport {

    /** Opens the page as the app does and returns the HTML the web view got from the server. */
    static String loadedText(PrincipleActivity page) {
        // The page text arrives asynchronously, so the test waits until the web view's shadow
        // records a loadDataWithBaseURL call, then returns that call's data.
        ShadowWebView web = Shadows.shadowOf((WebView) page.findViewById(R.id.wv_web));
        waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        return web.getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void disclaimerShowsServerTextUnderItsShortTitle() {
        Intent intent = new Intent(context(), PrincipleActivity.class).putExtra("data", "合作免责声明");
        PrincipleActivity page = Robolectric.buildActivity(PrincipleActivity.class, intent).setup().get();
        assertEquals("免责条款", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(loadedText(page).contains("<h3>合作免责声明</h3>"));
        click(page, R.id.iv_left);
        assertTrue(page.isFinishing());
    }
}
