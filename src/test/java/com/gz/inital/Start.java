/*
 * A single test used as an entry point. It starts BackendServer, resolves the app's launcher
 * activity through the package manager, builds it with setup() and idles the main looper. print
 * then walks the decor view depth-first, two spaces deeper per level. Each printed line gives the
 * view's class, resource entry name, text and selected flag.
 */
package com.gz.inital;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gz.inital.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The start: runs the stand-in server, launches the manifest's launcher activity under Robolectric and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        BackendServer.start();
        // Without a launcher activity in the manifest, launch is null and the next statement
        // throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A hidden or fully off-screen view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        String line = view.getClass().getSimpleName();
        if (view.getId() > 0) {
            // Ids without a resource entry throw Resources.NotFoundException, a RuntimeException,
            // so the name is simply left off.
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
            }
        }
        if (view instanceof TextView) line += " \"" + ((TextView) view).getText() + "\"";
        if (view.isSelected()) line += " (selected)";
        System.out.println(indent + line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
