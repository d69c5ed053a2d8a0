/*
 * A dialog in custom_dialog style whose only content is a RotateRectView, SIZE_DP square and
 * converted to pixels by ScreenUtil. show starts the rotation after the window appears, and
 * dismiss stops it before the window goes. So the animation runs only while the dialog is visible.
 */
package com.gz.inital.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.gz.inital.R;
import com.gz.inital.util.ScreenUtil;
import com.gz.inital.widget.roataterect.RotateRectView;

/**
 * A dialog that shows the rotating squares of RotateRectView while it is shown.
 */
public class LoadingDialog extends Dialog {

    private static final float SIZE_DP = 60f;

    private final RotateRectView rotateView;

    public LoadingDialog(Context context) {
        super(context, R.style.custom_dialog);
        rotateView = new RotateRectView(context);
        int size = ScreenUtil.dpToPx(SIZE_DP);
        setContentView(rotateView, new ViewGroup.LayoutParams(size, size));
    }

    @Override
    public void show() {
        super.show();
        rotateView.startRotate();
    }

    @Override
    public void dismiss() {
        rotateView.stopRotate();
        super.dismiss();
    }
}
