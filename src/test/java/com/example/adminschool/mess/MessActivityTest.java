/*
 * Checks the message pager screen: paging with its arrow buttons, and what it shows when no server
 * answers. page finds the child whose left edge equals the current item times the pager width,
 * since the pages lie side by side. name reads that page's messName text. The second test changes
 * Server.serverpath only while the activity is built and restores it in finally, so later tests
 * use the usual address.
 */
package com.example.adminschool.mess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MessActivityTest extends ServerTest {
    /** The page of the pager's current item; pages stand side by side, a pager's width apart. */
    private static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // For item 2 on a pager 720 pixels wide, the page sought is the child whose left edge
            // is at 1440.
            if (child.getLeft() == pager.getCurrentItem() * pager.getWidth())
                return child;
        }
        throw new AssertionError("no page in view");
    }

    private static String name(View page) {
        return ((TextView) page.findViewById(R.id.messName)).getText().toString();
    }

    @Test
    public void arrowsPageThroughEveryMessage() throws Exception {
        final MessActivity mess = Robolectric.buildActivity(MessActivity.class, openMenuEntry(logIn("1001", "asha123"), 3)).setup().get();
        final ViewPager pager = mess.findViewById(R.id.view_pager);
        // Both the adapter and the closed loading dialog are awaited, so the pages are filled
        // before they are read.
        await(() -> pager.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Gita Rai", name(page(pager)));

        mess.findViewById(R.id.slide_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One right arrow moves the pager to item 2.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Accountant", ((TextView) page(pager).findViewById(R.id.messPost)).getText().toString());

        mess.findViewById(R.id.slide_left).performClick();
        mess.findViewById(R.id.slide_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View principal = page(pager);
        assertEquals("Hari Prasad Sharma", name(principal));
        // The photo appears after the page is shown, so the test waits until the image view holds
        // a bitmap drawable.
        await(() -> ((ImageView) principal.findViewById(R.id.messImage)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void noServerKeepsTheDialogWithAMessageUntilTheScreenCloses() throws Exception {
        String serverpath = Server.serverpath;
        // This address makes the connection fail, as the message awaited below shows.
        Server.serverpath = "http://127.0.0.1:9/andapi/";
        ActivityController<MessActivity> mess;
        try {
            mess = Robolectric.buildActivity(MessActivity.class).setup();
        } finally {
            Server.serverpath = serverpath;
        }
        final ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // On failure the dialog's message is replaced rather than the dialog closed. It stays up
        // until the activity is destroyed.
        await(() -> "Server is not connected!".equals(String.valueOf(shadowOf(dialog).getMessage())));
        assertTrue(dialog.isShowing());
        mess.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }
}
