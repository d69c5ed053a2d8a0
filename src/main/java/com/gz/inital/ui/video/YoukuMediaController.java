/*
 * Subclasses the Vitamio media controller and adds nothing; it only passes the context to the
 * parent constructor.
 */
package com.gz.inital.ui.video;

import android.content.Context;

import io.vov.vitamio.widget.MediaController;

/**
 * The play controls FullScreenActivity shows over its video; a tap shows or hides them.
 */
public class YoukuMediaController extends MediaController {

    public YoukuMediaController(Context context) {
        super(context);
    }
}
