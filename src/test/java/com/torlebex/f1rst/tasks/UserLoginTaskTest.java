/*
 * Checks that UserLoginTask signs in a newly registered user with its password, filling the
 * UserInfo it was given with the id, auth token and first name. A different password returns the
 * server's error text and leaves no token.
 */
package com.torlebex.f1rst.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.types.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTaskTest {

    @Test
    public void aRegisteredUserSignsInWithItsPasswordAndNotWithAnother() throws Exception {
        UserInfo registered = App.signUp("Rita");

        UserInfo signIn = new UserInfo("signin");
        signIn.setEmail(registered.getEmail());
        signIn.setPassword(registered.getPassword());
        // A null result means success, and the task fills signIn in place.
        assertNull(new UserLoginTask().execute(signIn).get());
        assertEquals(registered.getUserID(), signIn.getUserID());
        assertNotNull(signIn.getAuthToken());
        assertEquals("Rita", signIn.getFirstName());

        UserInfo wrong = new UserInfo("signin");
        wrong.setEmail(registered.getEmail());
        wrong.setPassword("not-" + registered.getPassword());
        assertEquals("Invalid email or password.", new UserLoginTask().execute(wrong).get());
        assertNull(wrong.getAuthToken());
    }
}
