/*
 * Checks the account statement screen by picking a date range, searching, and reading each
 * ModelAcStmt row back as seven text fields. pick clicks a date button, sets the newest
 * DatePickerDialog to the given day and confirms it. It then idles the main looper so the choice
 * is applied before the next step. search clears any old adapter first, so the wait for a non-null
 * adapter ends only once the new search has answered.
 */
package com.example.adminschool.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.example.adminschool.R;
import com.example.adminschool.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AccountActivityTest extends ServerTest {
    private AccountActivity account;

    private void pick(int button, int year, int month, int day) {
        account.findViewById(button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Callers pass months counting from 1, and DatePickerDialog counts from 0, so April given
        // as 4 is set as 3.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String[][] search(int fromYear, int fromMonth, int fromDay, int toYear, int toMonth, int toDay) throws Exception {
        pick(R.id.fromdate, fromYear, fromMonth, fromDay);
        pick(R.id.todate, toYear, toMonth, toDay);
        final ListView list = account.findViewById(R.id.ac_statement);
        // Removing the previous result's adapter is what lets the await below tell a fresh answer
        // from the last one.
        if (list.getAdapter() != null)
            list.setAdapter(null);
        account.findViewById(R.id.btnSearch).performClick();
        await(() -> list.getAdapter() != null);
        String[][] rows = new String[list.getAdapter().getCount()][];
        for (int i = 0; i < rows.length; i++) {
            ModelAcStmt row = (ModelAcStmt) list.getAdapter().getItem(i);
            // Fields are kept in a fixed order (date, bill number, narration, debit, credit,
            // balance, Dr/Cr) so a test can join them with | and compare one string.
            rows[i] = new String[]{row.date, row.billNo, row.narration, row.debit, row.credit, row.balance, row.drCr};
        }
        return rows;
    }

    @Test
    public void statementListsTheRangeThenTheTotal() throws Exception {
        ActivityController<AccountActivity> screen = Robolectric.buildActivity(AccountActivity.class, openMenuEntry(logIn("1001", "asha123"), 0)).setup();
        account = screen.get();

        // Picking April to May 2024 yields four ledger rows plus a closing Total row. The rows
        // carry dates such as 2081/01/03, not the picked years.
        String[][] spring = search(2024, 4, 1, 2024, 5, 31);
        assertEquals(5, spring.length);
        assertEquals("2081/01/03|101|Admission fee|5000.00||5000.00|Dr", String.join("|", spring[0]));
        assertEquals("2081/01/08|R-11|Cash received||3000.00|2000.00|Cr", String.join("|", spring[1]));
        // The Total row leaves date, bill number and Dr/Cr empty. Its balance is debits less
        // credits: 7500.00 − 5000.00 = 2500.00.
        assertEquals("||Total|7500.00|5000.00|2500.00|", String.join("|", spring[4]));

        String[][] summer = search(2024, 7, 1, 2024, 8, 31);
        assertEquals(4, summer.length);
        assertEquals("2081/04/05|R-52|Cash received||4000.00|3500.00|Cr", String.join("|", summer[1]));
        // A negative total keeps its minus sign: 3300.00 − 4000.00 = -700.00.
        assertEquals("||Total|3300.00|4000.00|-700.00|", String.join("|", summer[3]));

        // A range with no entries still returns exactly one row, the Total with every amount at
        // 0.00.
        String[][] none = search(2023, 1, 1, 2023, 12, 31);
        assertEquals("||Total|0.00|0.00|0.00|", String.join("|", none[0]));
        assertEquals(1, none.length);

        // A search clicked without waiting leaves the progress dialog showing. Tearing the
        // activity down must dismiss that dialog.
        account.findViewById(R.id.btnSearch).performClick();
        assertTrue(account.pDialog.isShowing());
        screen.pause().stop().destroy();
        assertFalse(account.pDialog.isShowing());
    }
}
