/*
 * Checks the complaint screen: departments loaded into a spinner, complaints searched by
 * department, and a new complaint saved from a popup form. open builds the screen from the third
 * menu entry and waits until the department spinner has an adapter. search selects a spinner
 * position and waits until the matching department id appears in txtDepartmentId. It then runs the
 * search and joins each listed complaint text followed by |.
 */
package com.example.adminschool.complain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.ServerTest;
import com.example.adminschool.Site;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ComplainActivityTest extends ServerTest {
    private ComplainActivity complain;

    private void open(String admId, String password) throws Exception {
        complain = Robolectric.buildActivity(ComplainActivity.class, openMenuEntry(logIn(admId, password), 2)).setup().get();
        await(() -> complain.<Spinner>findViewById(R.id.spnrDepartment).getAdapter() != null);
    }

    /** Chooses the department, waits for its id, searches and returns the listed texts. */
    private String search(int position, String departmentId) throws Exception {
        complain.<Spinner>findViewById(R.id.spnrDepartment).setSelection(position);
        final TextView id = complain.txtDepartmentId;
        // The id arrives some time after the selection, so searching before it matches would query
        // the previous department.
        await(() -> id.getText().toString().equals(departmentId));
        final ListView list = complain.findViewById(R.id.listView);
        // An empty adapter is set before searching. The await below then ends only when results
        // arrive (count above zero) or the screen removes the adapter, which is how an empty
        // result shows.
        list.setAdapter(new AdapterComplain(complain, R.layout.complain_format, new ArrayList<>()));
        complain.findViewById(R.id.btnSearch).performClick();
        await(() -> list.getAdapter() == null || list.getAdapter().getCount() > 0);
        StringBuilder texts = new StringBuilder();
        // The loop checks for a null adapter again, so an empty result gives an empty string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            texts.append(((ModelComplain) list.getAdapter().getItem(i)).complain_text).append('|');
        return texts.toString();
    }

    @Test
    public void searchListsTheStudentsComplaintsOfTheDepartment() throws Exception {
        open("1001", "asha123");
        // The network thread count taken here is compared at the end, checking that the three
        // searches leave no extra threads.
        long threads = networkThreads();

        assertEquals(4, complain.<Spinner>findViewById(R.id.spnrDepartment).getAdapter().getCount());
        // Position 0 maps to department id 1, position 1 to id 2, and position 3 to id 4.
        // Department 4 lists nothing for this student, giving "" and a null adapter.
        assertEquals("The classroom fan is broken.|The drinking water tap leaks.|", search(0, "1"));
        assertEquals("Receipt R-27 is missing from my statement.|", search(1, "2"));
        assertEquals("", search(3, "4"));
        assertNull(complain.<ListView>findViewById(R.id.listView).getAdapter());
        assertEquals(threads, networkThreads());
    }

    @Test
    public void aComplaintSavedInTheFormShowsInTheNextSearch() throws Exception {
        open("1002", "bikash123");
        complain.findViewById(R.id.addComplainForm).performClick();
        final PopupWindow form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(form.isShowing());
        // The form opens with its date prefilled from Site.complain_date[0].
        assertEquals(Site.complain_date[0], ((TextView) form.getContentView().findViewById(R.id.formDate)).getText().toString());

        ((EditText) form.getContentView().findViewById(R.id.formText)).setText("The library fan is noisy.");
        form.getContentView().findViewById(R.id.formSave).performClick();
        // The form closes only after saving completes, so the test waits for that before reading
        // the toast.
        await(() -> !form.isShowing());

        assertEquals("Complain saved", ShadowToast.getTextOfLatestToast());
        // The new text is listed after this student's earlier complaint in department 1.
        assertEquals("The notice board is not updated.|The library fan is noisy.|", search(0, "1"));
        assertFalse(Site.complain_date[0].isEmpty());
    }
}
