/*
 * Drives the bottom navigation of the screen reached after logging in and checks what each tab's
 * fragment shows. select taps an item on the bnView bar and runs the queued main-looper work so
 * the fragment transaction completes. It then returns whatever fragment now sits in the container.
 * row reads one adapter item as its toString text. Lists are filled after an asynchronous reply,
 * so the tests wait until an adapter is attached before counting rows.
 */
package com.example.adminschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.adminschool.ac.AccountActivity;
import com.example.adminschool.complain.ComplainActivity;
import com.example.adminschool.dues.DuesActivity;
import com.example.adminschool.mess.MessActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

public class TabsTest extends ServerTest {
    private static Fragment select(ServicesActivity services, int item) {
        services.<BottomNavigationView>findViewById(R.id.bnView).setSelectedItemId(item);
        // Without idling the main looper, the transaction posted by the selection would not have
        // run yet, and findFragmentById could still return the previous tab's fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return services.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String row(ListView list, int position) {
        return list.getAdapter().getItem(position).toString();
    }

    @Test
    public void homeShowsTheStoredDetails() throws Exception {
        ServicesActivity services = logIn("1001", "asha123");
        // The home fragment's root view is itself a TextView, so getView() is cast directly. Its
        // text is label and value pairs, one per line.
        String details = ((TextView) select(services, R.id.navHome).getView()).getText().toString();

        assertEquals("Name : Asha Karki\nClass : 5\nSection : A\nRoll No. : 12\nParent : Ram Karki\nAddress : Baneshwor, Kathmandu", details);
    }

    @Test
    public void notificationsAreTheStudentsNewestFirstAndShowOverOtherTabs() throws Exception {
        ServicesActivity services = logIn("1001", "asha123");
        // Home is opened first so that the notification tab is shown over an existing tab. The
        // fragment count of two asserted below is read after this switch.
        select(services, R.id.navHome);
        final ListView list = (ListView) select(services, R.id.navNotification).getView();
        await(() -> list.getAdapter() != null);

        // Rows come newest first: row 0 is the notification dated 2081/04/15, and the last of the
        // three starts with "Complain resolved". Each row's text is title, body and date on
        // separate lines.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Exam routine\nThe first term exam starts on Shrawan 20.\n2081/04/15", row(list, 0));
        assertTrue(row(list, 2).startsWith("Complain resolved"));
        assertEquals(2, services.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void noticesAreTheSchools() throws Exception {
        ServicesActivity services = logIn("1002", "bikash123");
        final ListView list = (ListView) select(services, R.id.navNotices).getView();
        await(() -> list.getAdapter() != null);

        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Holiday\nThe school stays closed on Shrawan 15.\n2081/04/12", row(list, 0));
        // Switching back from notices must again put a HomeFragment in the container.
        assertTrue(select(services, R.id.navHome) instanceof HomeFragment);
    }

    @Test
    public void menuEntriesStartTheirScreens() throws Exception {
        ServicesActivity services = logIn("1001", "asha123");
        // Menu positions 0 to 3 open the account, dues, complain and mess screens in that order.
        // The account intent also carries the logged-in admission id as acc_id.
        Intent account = openMenuEntry(services, 0);

        assertEquals(AccountActivity.class.getName(), account.getComponent().getClassName());
        assertEquals("1001", account.getStringExtra("acc_id"));
        assertEquals(DuesActivity.class.getName(), openMenuEntry(services, 1).getComponent().getClassName());
        assertEquals(ComplainActivity.class.getName(), openMenuEntry(services, 2).getComponent().getClassName());
        assertEquals(MessActivity.class.getName(), openMenuEntry(services, 3).getComponent().getClassName());
        // The menu list holds five entries, one more than the four screens checked here.
        assertEquals(5, services.<ListView>findViewById(R.id.list).getAdapter().getCount());
    }
}
