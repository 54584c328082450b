/*
 * Shows a student's service screen: header details, a Bikram Sambat date line, a profile image and
 * a bottom navigation bar that swaps fragments in one container. onCreate fills the name and id
 * from the "loginDetails" preferences, then starts two independent background loads. The Volley
 * request in loadStudentInfo refreshes those preferences and the class line, and ImageLoadTask
 * downloads the profile picture. Selecting the notification tab at the end of onCreate fires the
 * navigation listener, so that fragment is shown first.
 */
package com.example.adminschool;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adminschool.converters.date.DateConverter;
import com.example.adminschool.popup_message_dialog.PopupDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesActivity extends AppCompatActivity{
    public TextView txtUserId;
    ImageView userLogo;
    BottomNavigationView bnView;
    SharedPreferences pref;
    private TextView textUserRole;
    private TextView txtUserName,txtDateBs,txtClassSecRoll,txtOrgName,txtOrgAddress;
    private LinearLayout boxAc;
    /**
     * Used once in onCreate; setCurrentDate must run before the year, month and day getters are
     * read.
     */
    private DateConverter converter = new DateConverter();
    private PopupDialog popupDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);

        pref = getSharedPreferences("loginDetails", MODE_PRIVATE);
        txtDateBs = findViewById(R.id.txtDateBs);

        txtUserName = findViewById(R.id.txtUserName);
        txtUserId = findViewById(R.id.txtUserId);
        txtClassSecRoll = findViewById(R.id.txtClassSecRoll);
        userLogo = findViewById(R.id.userLogo);

        // Shows whatever the last login stored; loadStudentInfo may overwrite the stored profile
        // keys shortly after.
        txtUserName.setText(pref.getString("studentName", null));
        txtUserId.setText(pref.getString("admId", null));

        TextView pageTitle = findViewById(R.id.pageTitle);
        pageTitle.setText("Service Grid");

        // Runs asynchronously, so the class line stays empty until the server answers.
        loadStudentInfo(pref.getString("admId", null));

        // Without a stored image path no download starts and the logo keeps its layout default.
        if (pref.getString("image_url", null) != null) {
            new ImageLoadTask(Server.server + pref.getString("image_url", null), userLogo).execute();
        }


        try {
            converter.setCurrentDate();
            // Each part gets a leading "0" and is then cut from the right, which zero-pads month
            // and day to two digits and keeps the year at four.
            String tyear = "0" + converter.getNepaliYear();
            String tmonth = "0" + converter.getNepaliMonth();
            String ttoday = "0" + converter.getNepaliDate();

            // Month 5 gives "05" and stays "05"; month 12 gives "012" and becomes "12". Year 2080
            // gives "02080" and becomes "2080".
            tmonth = tmonth.substring(tmonth.length() - 2);
            ttoday = ttoday.substring(ttoday.length() - 2);
            tyear = tyear.substring(tyear.length() - 4);

            String ndate = tyear + "/" + tmonth + "/" + ttoday;

            txtDateBs.setText("DT: "+ndate+" (BS)");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //bottom navigation
        bnView = findViewById(R.id.bnView);
        bnView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.navHome) {
                    // Each tap builds a new fragment instance, so no fragment state is kept
                    // between tab switches.
                    loadFragment(new HomeFragment(), false);
                } else if (id == R.id.navNotification) {
                    // Only this tab adds its fragment on top of whatever is in the container; the
                    // other tabs replace every fragment there.
                    loadFragment(new NotificationFragment(), true);
                }
                else if (id == R.id.navNotices) {
                    loadFragment(new NoticeFragment(), false);
                }
                else if (id == R.id.navMenu) {
                    loadFragment(new MenuFragment(), false);
                }
                // Returning true for every id marks the tapped item as selected, including ids
                // matched by no branch.
                return true;
            }
        });

        // Setting the selected id calls the listener above, which adds the notification fragment
        // as the starting view.
        bnView.setSelectedItemId(R.id.navNotification);
    }

    //show fragment in container: add on top when flag is set, otherwise replace
    public void loadFragment(Fragment fragment, boolean flag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (flag)
            ft.add(R.id.container, fragment);
        else
            ft.replace(R.id.container, fragment);

        ft.commit();
    }

    /**
     * Fetches the student's academic record by admission id, caches the first record in
     * preferences and builds the class, section and roll line.
     */
    private void loadStudentInfo(final String adm_id) {
        String url = Server.server+"andapi/StudentAcad/studentInfo.php?adm_id="+adm_id;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonobject = new JSONObject(response);
                    // A false "success" or an empty "studentacads" array clears the class line and
                    // leaves the preferences unchanged.
                    if (jsonobject.getBoolean("success") == true) {
                        JSONArray jsonArray = jsonobject.getJSONArray("studentacads");
                        if (jsonArray.length() > 0) {
                            JSONObject json = jsonArray.getJSONObject(0);

                            //store data in local storage
                            SharedPreferences.Editor editor = pref.edit();
                            // getString throws if a key is absent; a throw before commit leaves
                            // none of these edits saved.
                            editor.putString("admId", adm_id);//user id
                            editor.putString("std_name", json.getString("std_name"));
                            editor.putString("class_name", json.getString("class_name"));
                            // A JSON null read through getString arrives as the text "null", so
                            // that text, like an empty value, is stored as an empty section.
                            if (json.getString("section") != null && !"null".equals(json.getString("section")) && !json.getString("section").isEmpty())
                                editor.putString("section", json.getString("section"));
                            else
                                editor.putString("section", "");
                            editor.putString("class_id", json.getString("class_id"));
                            editor.putString("roll_no", json.getString("roll_no"));
                            // The roll number is saved under two keys so readers of either name
                            // find it.
                            editor.putString("rollNo", json.getString("roll_no"));
                            editor.putString("parent_name", json.getString("parent_name"));
                            editor.putString("address", json.getString("address"));
                            editor.commit();

                            //bind to form

                            String classSecRoll = "Class : " + json.getString("class_name");
                            if (json.getString("section") != null && !"null".equals(json.getString("section")) && !json.getString("section").isEmpty()) {
                                classSecRoll = classSecRoll + " - " + json.getString("section");
                            }
                            if (json.getString("roll_no").length() > 0) {
                                classSecRoll = classSecRoll + ", Roll No. : " + json.getString("roll_no");
                            }
                            txtClassSecRoll.setText(classSecRoll);

                        } else
                            txtClassSecRoll.setText(null);
                    } else {
                        txtClassSecRoll.setText(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Response :" + error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // 500 ms is the first attempt's timeout; retries and backoff use Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }


    /**
     * Downloads a bitmap from a URL off the main thread, keeps it in Site.userImage and sets it on
     * the given view.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private String url;
        private ImageView imageView;

        public ImageLoadTask(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                URL imageUrl = new URL(url);
                InputStream input = imageUrl.openStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                input.close();
                // Stored before returning so other code can reuse the picture.
                Site.userImage = myBitmap;
                return myBitmap;
            } catch (Exception e) {
                // doInBackground runs off the main thread, so the toast is posted to it; a failure
                // without a message shows nothing.
                if (e.getMessage() != null)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                return null;
            }


        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread; after a failed download the bitmap is null, which clears
            // the image.
            imageView.setImageBitmap(bitmap);
        }
    }


}
