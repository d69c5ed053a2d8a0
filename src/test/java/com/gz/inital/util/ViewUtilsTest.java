/*
 * Checks that fitListViewHeight sets the height of a list with no items to zero. The height starts
 * at 100, so a result of 0 shows the method wrote it. The divider is set to 1 so that a divider
 * counted for zero rows would show up as a non-zero height.
 */
package com.gz.inital.util;

import static org.junit.Assert.assertEquals;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @Test
    public void emptyListFitsToNoHeight() {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setLayoutParams(new ListView.LayoutParams(100, 100));
        list.setDividerHeight(1);
        ViewUtils.fitListViewHeight(list, new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0));
        assertEquals(0, list.getLayoutParams().height);
    }
}
