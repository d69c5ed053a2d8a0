/*
 * Parses three parties through MyPartyFactory.generateParties and checks userActivityStatus per
 * row. "Paid" maps to PartyStatus.Paid, while "Cancelled" and the lowercase "paying" come out
 * null. Row a2 shows the activityId is still read.
 */
package com.gz.inital.model.beans.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gz.inital.model.beans.MyParty;
import com.gz.inital.model.beans.PartyStatus;

import org.junit.Test;

import java.util.ArrayList;

public class MyPartyFactoryTest {

    /** Status names match exactly; an unknown or differently cased one leaves the status null and keeps the row. */
    @Test
    public void unknownStatusBecomesNull() {
        ArrayList<MyParty> parties = MyPartyFactory.generateParties("[{\"activityId\":\"a1\",\"userActivityStatus\":\"Paid\"},"
                + "{\"activityId\":\"a2\",\"userActivityStatus\":\"Cancelled\"},{\"activityId\":\"a3\",\"userActivityStatus\":\"paying\"}]");
        assertEquals(3, parties.size());
        assertEquals(PartyStatus.Paid, parties.get(0).getUserActivityStatus());
        assertNull(parties.get(1).getUserActivityStatus());
        assertEquals("a2", parties.get(1).getActivityId());
        assertNull(parties.get(2).getUserActivityStatus());
    }
}
