/*
 * Checks that PartyFactory, both for a list and for a single party, turns unrecognised
 * activityStatus and contentType strings into null. It must still read the other fields and the
 * nested contents. Image and Video map to Party.Content.Type and Paid maps to PayStatus; "Frozen",
 * "Closed", "Audio" and lowercase "text" do not map.
 */
package com.gz.inital.model.beans.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gz.inital.model.beans.Party;
import com.gz.inital.model.beans.PayStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PartyFactoryTest {

    @Test
    public void unknownEnumStringsReadAsNullAndTheRestParses() {
        ArrayList<Party> parties = PartyFactory.generateParties("[{\"activityId\":\"x\",\"activityStatus\":\"Frozen\","
                + "\"contents\":[{\"contentType\":\"Audio\",\"text\":\"t\"},{\"contentType\":\"Image\",\"image\":\"i\"}]},"
                + "{\"activityId\":\"y\",\"activityStatus\":\"Paid\"}]");
        assertEquals(2, parties.size());
        Party x = parties.get(0);
        assertNull(x.getActivityStatus());
        // A content item with an unknown type keeps its text, so one bad enum value does not drop
        // the item.
        assertNull(x.getContents().get(0).getContentType());
        assertEquals("t", x.getContents().get(0).getText());
        assertEquals(Party.Content.Type.Image, x.getContents().get(1).getContentType());
        assertEquals(PayStatus.Paid, parties.get(1).getActivityStatus());

        // generateParty follows the same rules for a single object.
        Party one = PartyFactory.generateParty("{\"activityId\":\"z\",\"activityStatus\":\"Closed\","
                + "\"contents\":[{\"contentType\":\"Video\",\"video\":\"v\"},{\"contentType\":\"text\"}]}");
        assertEquals("z", one.getActivityId());
        assertNull(one.getActivityStatus());
        assertEquals(Party.Content.Type.Video, one.getContents().get(0).getContentType());
        assertNull(one.getContents().get(1).getContentType());
    }
}
