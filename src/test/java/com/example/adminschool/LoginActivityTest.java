/*
 * Drives the real login screen through ServerTest's helpers. Correct credentials must store the
 * student in loginDetails and start ServicesActivity. Wrong credentials must show the server's
 * message, start nothing and store nothing.
 */
package com.example.adminschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTest {
    /**
     * Reads the same preferences file that the app writes, so the assertions see what
     * LoginActivity stored.
     */
    private SharedPreferences loginDetails() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("loginDetails", Context.MODE_PRIVATE);
    }

    @Test
    public void rightPasswordStoresTheStudentAndOpensTheServiceScreen() throws Exception {
        ServicesActivity services = logIn("1001", "asha123");

        // logIn has already opened the started screen, so this checks that the new screen is still
        // running.
        assertFalse(services.isFinishing());
        assertEquals("1001", loginDetails().getString("admId", null));
        assertEquals("Asha Karki", loginDetails().getString("studentName", null));
        assertEquals("photos/1001.png", loginDetails().getString("image_url", null));
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStays() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginAdmId)).setText("1001");
        ((EditText) login.findViewById(R.id.loginPassword)).setText("bikash123");
        login.findViewById(R.id.btnLogin).performClick();

        // The reply arrives through Volley's threads, so the test pumps the main looper until the
        // toast appears.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid admission id or password", ShadowToast.getTextOfLatestToast());
        // Nothing is started because the success branch, the only one that starts an activity, is
        // skipped.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // Robolectric gives each test fresh preferences, so a null here shows that the failed
        // login wrote nothing.
        assertNull(loginDetails().getString("admId", null));
    }
}
