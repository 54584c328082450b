/*
 * Logs in through ServerTest.logIn and checks what ServicesActivity shows: the header text,
 * today's Bikram Sambat date, the notification tab selected on open and the photo in the header.
 * It also checks that an empty section is left out of the class line. Finally, reopening with a
 * photo path the server lacks must toast the full URL without starting any more Volley network
 * threads.
 */
package com.example.adminschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.binodnme.dateconverter.utils.DateBS;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ServicesActivityTest extends ServerTest {
    private static String text(ServicesActivity services, int id) {
        return services.<TextView>findViewById(id).getText().toString();
    }

    @Test
    public void headerShowsTheStudentTodayAndPhotoWithNotificationsOpen() throws Exception {
        final ServicesActivity services = logIn("1001", "asha123");

        assertEquals("Asha Karki", text(services, R.id.txtUserName));
        assertEquals("1001", text(services, R.id.txtUserId));
        // With a section the line reads class, a dash and the section; compare the sectionless
        // form checked in the next test.
        assertEquals("Class : 5 - A, Roll No. : 12", text(services, R.id.txtClassSecRoll));
        // Month counted from 1 and padded: the library's month is 0-based.
        DateBS today = com.github.binodnme.dateconverter.converter.DateConverter.convertADToBS(new Date());
        // The library counts months from 0, so the expected month is incremented and zero-padded;
        // library month 0 prints as 01.
        assertEquals(String.format("DT: %04d/%02d/%02d (BS)", today.getYear(), today.getMonth() + 1, today.getDay()),
                text(services, R.id.txtDateBs));
        assertEquals(R.id.navNotification, services.<BottomNavigationView>findViewById(R.id.bnView).getSelectedItemId());
        assertTrue(services.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NotificationFragment);

        // The photo comes from a separate image request, so the test waits until the view holds a
        // bitmap before checking that Site.userImage was filled too.
        await(() -> services.<ImageView>findViewById(R.id.userLogo).getDrawable() instanceof BitmapDrawable);
        assertNotNull(Site.userImage);
    }

    @Test
    public void headerLeavesOutAnEmptySection() throws Exception {
        ServicesActivity services = logIn("1002", "bikash123");

        // With an empty section, the dash and the section are both left out.
        assertEquals("Class : 7, Roll No. : 3", text(services, R.id.txtClassSecRoll));
        assertEquals("", services.getSharedPreferences("loginDetails", 0).getString("section", null));
    }

    @Test
    public void reopeningWithAMissingPhotoSaysWhyAndStartsNoThreads() throws Exception {
        ServicesActivity services = logIn("1001", "asha123");
        // Overwriting the stored path after the first login makes the reopened screen request a
        // photo that does not exist.
        services.getSharedPreferences("loginDetails", 0).edit().putString("image_url", "photos/none.png").commit();
        // Counted before reopening, so the final comparison shows that the second screen reused
        // the existing queue's dispatcher threads.
        long threads = networkThreads();

        final ServicesActivity again = Robolectric.buildActivity(ServicesActivity.class, services.getIntent()).setup().get();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text is the full photo URL, built from Server.server and the stored path.
        assertEquals(Server.server + "photos/none.png", ShadowToast.getTextOfLatestToast());
        // Waiting for the header to fill ensures the thread count is taken after the reopened
        // screen has finished loading.
        await(() -> again.<TextView>findViewById(R.id.txtClassSecRoll).length() > 0);
        assertEquals(threads, networkThreads());
    }
}
