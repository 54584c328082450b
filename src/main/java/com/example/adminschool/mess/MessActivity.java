/*
 * Fetches the message list from the server once when the screen opens and shows each entry as a
 * page in a ViewPager. onCreate shows a progress dialog, posts to the list endpoint through the
 * shared MySingleton request queue, and on a successful reply turns every array element into a
 * ModelMessege. It then wraps that list in a CustomSwipeAdapter, sets it on the pager and
 * dismisses the dialog. On a failure the dialog stays up with a changed message, which the user
 * can cancel. The left and right arrow images move the pager one page back or forward from its
 * current position.
 */
package com.example.adminschool.mess;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adminschool.MySingleton;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessActivity extends AppCompatActivity {
    /**
     * The endpoint is joined to the shared server base path with no separator, so that base path
     * must end with a slash for the URL to be valid.
     */
    String apiMessg = Server.serverpath + "messg/list.php";
    ViewPager viewPager;
    ImageView slide_right, slide_left;
    ArrayList<String> imageList = new ArrayList();
    ArrayList<String> nameList = new ArrayList();
    ArrayList<String> postList = new ArrayList();
    ArrayList<String> desList = new ArrayList();
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mess);
        viewPager = findViewById(R.id.view_pager);

        // Filled only inside the response callback; it is final so the anonymous listener can
        // capture it.
        final ArrayList<ModelMessege> modelMessegeArrayList = new ArrayList<>();
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Attempting Messages...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();

        // Volley delivers both listeners on the main thread, so the pager and dialog can be
        // touched directly inside them.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiMessg,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply without a boolean success key, or text that is not JSON,
                            // throws JSONException and lands in the catch below.
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {

                                JSONArray jsonArray = jsonObject.getJSONArray("messgs");


                                // Publishes the number of array entries, including those with a
                                // null image, as a string in slot 0 of Site.lstLength.
                                Site.lstLength[0] = Integer.toString(jsonArray.length());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jO = jsonArray.getJSONObject(i);
                                    // org.json returns the text "null" for a JSON null, so such
                                    // entries get an empty image string instead.
                                    if(!jO.getString("image").equals("null")){
                                        ModelMessege modelMessege = new ModelMessege(jO.getString("id"), jO.getString("post"), jO.getString("name"), jO.getString("message"), jO.getString("status"), jO.getString("image"),jO.getString("position"));
                                        modelMessegeArrayList.add(modelMessege);

                                    } else {
                                        ModelMessege modelMessege = new ModelMessege(jO.getString("id"), jO.getString("post"), jO.getString("name"), jO.getString("message"), jO.getString("status"), "",jO.getString("position"));
                                        modelMessegeArrayList.add(modelMessege);
                                    }


                                }


                                final CustomSwipeAdapter customSwipeAdapter = new CustomSwipeAdapter(MessActivity.this, modelMessegeArrayList);

                                viewPager.setAdapter(customSwipeAdapter);
                                // Opens on the second page; ViewPager clamps the index, so with a
                                // single message the first one is shown.
                                viewPager.setCurrentItem(1);
                                pDialog.dismiss();

                            } else {
                                // The dialog is left showing with this text; because it is
                                // cancelable, the user can dismiss it with back.
                                pDialog.setMessage("Network  Failed!");
                            }
                        } catch (JSONException e) {
                            pDialog.setMessage("Server Data can not be reached!");
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.setMessage("Server is not connected!");
            }
        });

        // Adding request to request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request was given a 500 ms initial timeout, with Volley's default retry count and
        // backoff multiplier, before being queued.
        MySingleton.getInstance(MessActivity.this).addToRequestQueue(stringRequest);


        slide_right = findViewById(R.id.slide_right);
        slide_left = findViewById(R.id.slide_left);
        slide_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the first page this asks for position -1, which ViewPager clamps to 0; before
                // the adapter is set the call has no effect.
                int x = getItem(-1);
                viewPager.setCurrentItem(x, true);
            }
        });
        slide_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int x = getItem(1);
                viewPager.setCurrentItem(x, true);
            }
        });
    }

    /**
     * Offsets the pager's current position by i with no bounds check; range limits come from
     * ViewPager itself.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak its window with the closed screen.
        pDialog.dismiss();
        super.onDestroy();
    }
}
