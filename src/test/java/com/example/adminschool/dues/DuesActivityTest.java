/*
 * Checks the dues screen, opened from the second menu entry, which shows a progress dialog while
 * its request runs. The first test waits for that dialog to close, then reads the balance, the
 * student name and a non-empty date. The second destroys the screen while the dialog is still up
 * and checks that the dialog is dismissed with it.
 */
package com.example.adminschool.dues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DuesActivityTest extends ServerTest {
    @Test
    public void duesAreTheStudentsDebitsLessCredits() throws Exception {
        final DuesActivity dues = Robolectric.buildActivity(DuesActivity.class, openMenuEntry(logIn("1002", "bikash123"), 1)).setup().get();
        await(() -> !dues.pDialog.isShowing());

        assertEquals("Balance Dues: 3900.00", dues.<TextView>findViewById(R.id.duesAmount).getText().toString());
        assertEquals("Bikash Thapa", dues.<TextView>findViewById(R.id.txtUserName).getText().toString());
        assertFalse(dues.<TextView>findViewById(R.id.txtDateBs).getText().toString().isEmpty());
    }

    @Test
    public void leavingBeforeTheReplyClosesTheDialog() throws Exception {
        ActivityController<DuesActivity> dues = Robolectric.buildActivity(DuesActivity.class, openMenuEntry(logIn("1002", "bikash123"), 1)).create().start().resume();
        assertTrue(dues.get().pDialog.isShowing());
        dues.pause().stop().destroy();
        assertFalse(dues.get().pDialog.isShowing());
    }
}
