/*
 * Checks that UserFactory.getUser turns the JSON "sex" and "userType" strings into User enums only
 * on an exact, case-sensitive match, leaving the field null otherwise, and reads "isRegister" as a
 * boolean.
 */
package com.gz.inital.model.beans.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gz.inital.model.beans.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserFactoryTest {

    @Test
    public void readsSexAndTypeByWireStringsAndUnknownOnesAsNull() {
        User user = UserFactory.getUser("{\"uid\":\"u1\",\"sex\":\"Female\",\"userType\":\"superAdmin\",\"isRegister\":true}");
        assertEquals(User.Sex.FEMALE, user.getSex());
        assertEquals(User.Type.SUPERADMIN, user.getUserType());
        assertTrue(user.isRegister());

        // Neither string matches exactly ("superadmin" differs from the accepted "superAdmin" only
        // in case), so both enums come back null while the uid is still read.
        User unknown = UserFactory.getUser("{\"uid\":\"u2\",\"sex\":\"MALE\",\"userType\":\"superadmin\"}");
        assertEquals("u2", unknown.getUid());
        assertNull(unknown.getSex());
        assertNull(unknown.getUserType());
    }
}
