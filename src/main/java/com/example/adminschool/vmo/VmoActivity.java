/*
 * Shows vision, mission and objective text in a full-screen popup over an existing screen.
 * showPopupWindow inflates the activity_vmo layout, opens a progress dialog, posts to the vmo
 * endpoint through the shared MySingleton queue and shows the popup at once. When the reply
 * arrives, the three fields are joined into one HTML string with headings and loaded into the
 * popup's WebView. Both the dialog and the popup are built from the passed view, so that view must
 * belong to a window that is showing. onCreate only sets the same layout as the activity's
 * content.
 */
package com.example.adminschool.vmo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adminschool.MySingleton;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.popup_message_dialog.PopupDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class VmoActivity extends AppCompatActivity {
    private final static String apiVmo = Server.serverpath + "vmo/vmo.php";
    View parentView;
    PopupDialog popupDialog;
    View context;
    /**
     * Holds the request built by the latest call to showPopupWindow; each call replaces it.
     */
    private StringRequest request;
    public ProgressDialog pDialog;
    WebView webView;
    ImageView window_close;


    public void showPopupWindow(final View view) {
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.activity_vmo, null);

        // Stored so the progress dialog below is created from the calling view's context rather
        // than this activity.
        context = view;

        // These views are looked up in the freshly inflated popup layout, not in the activity's
        // own content view.
        webView= popupView.findViewById(R.id.webView);
        window_close = popupView.findViewById(R.id.window_close);


        pDialog = new ProgressDialog(context.getContext());
        pDialog.setMessage("Searching VMO .....");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();


        request = new StringRequest(Request.Method.POST, apiVmo,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Missing success, vision, mission or objective keys throw
                            // JSONException and are handled by the catch.
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {




                                // The Vision heading is always emitted, even when the vision text
                                // is empty, while the other two headings appear only with
                                // non-empty text; for example, vision "A", mission "" and
                                // objective "C" give "<h3>Vision</h3>A<h3>Objective</h3>C".
                                String text = "<h3>Vision</h3>";
                                if (!jsonObject.getString("vision").equals("")){
                                    text = text+(jsonObject.getString("vision"));
                                }
                                if (!jsonObject.getString("mission").equals("")){
                                    text = text+"<h3>Mission</h3>";
                                    if (text.equals("")){
                                        text = jsonObject.getString("mission");
                                    } else{
                                    text = text+ jsonObject.getString("mission");}
                                }
                                if (!jsonObject.getString("objective").equals("")){
                                    text = text+"<h3>Objective</h3>";
                                    if (text.equals("")){
                                        text = jsonObject.getString("objective");
                                    } else{
                                        text = text+ jsonObject.getString("objective");}
                                }


                                // Field values are inserted as raw HTML, so markup sent by the
                                // server is rendered as is.
                                webView.loadDataWithBaseURL(null,text, "text/html", "utf-8", null);


                                pDialog.dismiss();
                            } else {

                                // The dialog stays up with this message, and the popup stays open
                                // with an empty WebView behind it.
                                pDialog.setMessage("Data not found!");
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                            pDialog.setMessage("Oops something is wrong ith API !");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                pDialog.setMessage("Server API  is not resoinding!");
            }
        });
        // Adding request to request queue
        request.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The popup is shown right after queuing, before any reply, so the WebView fills in later
        // on the main thread.
        MySingleton.getInstance(view.getContext()).addToRequestQueue(request);


        // create the popup window
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        boolean focusable = true; // lets taps outside the popup also dismiss it
        // MATCH_PARENT in both directions makes the popup cover the whole window it is shown in.
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window tolken
        popupWindow.showAtLocation(view, Gravity.CENTER_VERTICAL, 0, 0);



        // dismiss the popup window when the close icon is clicked
        window_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses only the popup; the progress dialog is a separate window and keeps its
                // own state.
                popupWindow.dismiss();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets the content view; fetching and showing the text happens solely through
        // showPopupWindow.
        setContentView(R.layout.activity_vmo);
    }

    private void loadVMO() {
    }
}
