/*
 * Inflates the complaint form into a popup centred over the given view and shows the date held in
 * Site.complain_date. Save copies the trimmed text into Site.complain_text and posts all six Site
 * slots to the save endpoint. The popup closes only when the server's success flag is true, so
 * after a failed save the typed text stays for another try. Close dismisses the popup without
 * sending anything. The other slots are sent with whatever values they hold when Volley builds the
 * body.
 */
package com.example.adminschool.complain;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adminschool.MySingleton;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Popup form for a new complaint: shows the date from Site.complain_date and a text field; Save
 * posts the complaint held in the Site slots with the typed text.
 */
public class ComplainFormWindow {
    private static final String apiComplainSave = Server.serverpath + "Complain/save.php";

    public void showPopupWindow(final View view) {
        final Context context = view.getContext();
        // Inflated with no parent because a popup has no container to attach to.
        View popupView = LayoutInflater.from(context).inflate(R.layout.complain_form, null);
        // The final true makes the popup focusable, so the text field can take keyboard input.
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        ((TextView) popupView.findViewById(R.id.formDate)).setText(Site.complain_date[0]);
        final EditText formText = popupView.findViewById(R.id.formText);
        popupView.findViewById(R.id.formClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.formSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text goes into the shared slot first because getParams reads every field
                // from Site, not from the form.
                Site.complain_text[0] = formText.getText().toString().trim();
                save(context, popupWindow);
            }
        });

        // The anchor view must already be attached to a window, since the popup takes its window
        // token from it.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    private void save(final Context context, final PopupWindow popupWindow) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiComplainSave, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (new JSONObject(response).getBoolean("success")) {
                        Toast.makeText(context, "Complain saved", Toast.LENGTH_SHORT).show();
                        // Dismissed only on success; a false flag or an error keeps the form open.
                        popupWindow.dismiss();
                    } else {
                        Toast.makeText(context, "Complain not saved!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Oops something wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Server API is not connected!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // These slots are read when Volley builds the body, not when Save is tapped, so a
                // slot that was never set is sent as null.
                params.put("id", Site.id[0]);
                params.put("adm_id", Site.adm_id[0]);
                params.put("complain_text", Site.complain_text[0]);
                params.put("complain_date", Site.complain_date[0]);
                params.put("department_id", Site.department_id[0]);
                params.put("status_id", Site.status_id[0]);
                return params;
            }
        };
        MySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }
}
