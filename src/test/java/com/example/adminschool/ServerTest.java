package com.example.adminschool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import school.StubServer;

/**
 * Runs the app against the stand-in school API, logging in as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // Once per class; every test in the class talks to the same server.
        StubServer.start();
    }

    /** Runs the main looper until the condition holds, while Volley's threads wait for the server. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 seconds, before the assertion below fails.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            // Robolectric holds main-looper tasks until idled, and Volley posts its replies there,
            // so listeners fire only now.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Counts Volley's network threads, which a request queue starts and nothing here stops. */
    protected static long networkThreads() {
        // Compared before and after a step to show that it started no new queue.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Types the id and password into the login screen, taps Login and opens what it starts. */
    protected static ServicesActivity logIn(String admId, String password) throws InterruptedException {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginAdmId)).setText(admId);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // The login reply arrives on Volley's thread; the started intent exists only after it is
        // delivered.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Robolectric only records the intent, so it is replayed here into a real activity.
        final ServicesActivity services = Robolectric.buildActivity(ServicesActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The header fills in after its own request answers, so tests can read it as soon as this
        // returns.
        await(() -> services.<TextView>findViewById(R.id.txtClassSecRoll).length() > 0);
        return services;
    }

    /** Opens the Menu tab and taps the entry at the position; returns the screen it starts. */
    protected static Intent openMenuEntry(ServicesActivity services, int position) {
        // Switching tabs replaces the fragment; idling runs that change before the list is looked
        // up.
        services.<BottomNavigationView>findViewById(R.id.bnView).setSelectedItemId(R.id.navMenu);
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = services.findViewById(R.id.list);
        // Scrolls the entry into view so it has a child to click.
        menu.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Children are indexed from the first visible row, so the offset is subtracted.
        menu.performItemClick(menu.getChildAt(position - menu.getFirstVisiblePosition()), position, position);
        return shadowOf(services).getNextStartedActivity();
    }
}
