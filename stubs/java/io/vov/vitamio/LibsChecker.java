// Stand-in for Vitamio's LibsChecker: playback hands on to Android's own player, so the libraries are always there.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

    public static boolean checkVitamioLibs(Activity activity) {
        // Vitamio's own check returns false and starts setting up its libraries when they are not
        // yet in place.
        return true;
    }
}
