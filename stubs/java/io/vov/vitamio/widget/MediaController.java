// Stand-in for Vitamio's MediaController: Android's MediaController (a FrameLayout shown over its anchor) does the work.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MediaController extends android.widget.MediaController {

    public MediaController(Context context) {
        super(context);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
