/*
 * Checks that the fifth menu entry opens a popup whose WebView shows the vision, mission and
 * objective texts as HTML, and that the popup's close icon dismisses it. The content is loaded
 * after a reply arrives, so the test waits until the WebView shadow records a loadDataWithBaseURL
 * call. It then compares the joined HTML and the text/html type.
 */
package com.example.adminschool.vmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.PopupWindow;

import com.example.adminschool.R;
import com.example.adminschool.ServerTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class VmoActivityTest extends ServerTest {
    @Test
    public void menuOpensThePopupWithTheThreeTextsAndItsIconClosesIt() throws Exception {
        openMenuEntry(logIn("1001", "asha123"), 4);
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        final WebView webView = popup.getContentView().findViewById(R.id.webView);
        await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);

        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(webView).getLastLoadDataWithBaseURL();
        assertEquals("<h3>Vision</h3><p>A school where every child learns with confidence.</p>"
                + "<h3>Mission</h3><p>To give quality education at a fair cost.</p>"
                + "<h3>Objective</h3><p>To build skills, values and care for the community.</p>", loaded.data);
        assertEquals("text/html", loaded.mimeType);

        // The close icon dismisses the popup at once; no looper idling is needed before the check.
        popup.getContentView().findViewById(R.id.window_close).performClick();
        assertFalse(popup.isShowing());
    }
}
