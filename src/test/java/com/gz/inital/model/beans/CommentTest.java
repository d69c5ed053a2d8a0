/*
 * Checks Comment.displayCreated. With a non-empty format, the view shows the elapsed time as whole
 * units of the largest fitting unit, rounded down. For example, 90000 ms gives 1分钟前, 2.5 hours
 * gives 2小时前, and 3 days 5 hours gives 3天前. With an empty format the view is left unchanged.
 */
package com.gz.inital.model.beans;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    private static String shown(long agoMillis, String format) {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // The placeholder text shows whether the empty-format case wrote to the view at all.
        view.setText("-");
        new Comment("c", "u", 1, "x", 0, agoMillis, "").displayCreated(format, view);
        return view.getText().toString();
    }

    @Test
    public void createdShowsTheLargestUnitAgo() {
        assertEquals("5秒前", shown(5000, "yyyy-MM-dd"));
        assertEquals("1分钟前", shown(90000, "yyyy-MM-dd"));
        assertEquals("2小时前", shown((2 * 60 + 30) * 60000L, "yyyy-MM-dd"));
        assertEquals("3天前", shown((3 * 24 + 5) * 3600000L, "yyyy-MM-dd"));
        assertEquals("-", shown(90000, ""));
    }
}
