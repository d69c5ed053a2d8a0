/*
 * Checks that the rotating squares in LoadingDialog keep animating after the view is resized and
 * stop when the dialog is dismissed. It reaches the private fields "animation" and
 * "mValueAnimator" and the dialog's "rotateView" by reflection, so renaming any of these breaks
 * the test without a compile error.
 */
package com.gz.inital.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Activity;

import com.gz.inital.widget.roataterect.RotateRectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    private static ValueAnimator animator(RotateRectView view) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(view, "animation"), "mValueAnimator");
    }

    @Test
    public void squaresKeepTurningAfterTheViewIsResized() {
        // frames run only as the clock moves, since the test host cuts an endless animation to two rounds
        ShadowChoreographer.setPaused(true);
        LoadingDialog dialog = new LoadingDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        // Idling 20 ms lets show() and the first layout run, so the first animator has started.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        RotateRectView view = ReflectionHelpers.getField(dialog, "rotateView");
        ValueAnimator first = animator(view);
        assertTrue(first.isStarted());
        // Doubling the size makes the view replace its animator. The old one must be stopped, and
        // the field is read again because it now holds a different, started animator.
        view.layout(0, 0, view.getWidth() * 2, view.getHeight() * 2);
        assertFalse(first.isStarted());
        assertTrue(animator(view).isStarted());
        dialog.dismiss();
        // Dismissing must stop the animator the view holds now, not only the first one.
        assertFalse(animator(view).isStarted());
    }
}
