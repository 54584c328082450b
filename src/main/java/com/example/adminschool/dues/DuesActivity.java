/*
 * Shows the logged-in student's outstanding fee balance. It fills a header from the "loginDetails"
 * preferences, Site.userImage and today's Nepali date, then posts the admission id to the dues
 * endpoint and writes the returned amount into duesAmount. A progress dialog covers the request,
 * is dismissed on success, and otherwise shows the failure text. The dialog is dismissed again in
 * onDestroy.
 */
package com.example.adminschool.dues;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adminschool.MySingleton;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.converters.date.DateConverter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DuesActivity extends AppCompatActivity {
    SharedPreferences pref;
    private DateConverter converter = new DateConverter();
    private TextView txtDateBs;
    private TextView txtUserName;
    private TextView txtUserId;
    private TextView duesAmount;
    private TextView txtClassSecRoll;
    private TextView textUserRole;
    private TextView txtOrgName;
    private TextView txtOrgAddress;
    String dt;
    ImageView userLogo;
    public ProgressDialog pDialog;

    /**
     * The endpoint is built on the Server.server base.
     */
    private static String apiURL = Server.server+"api/adm/getDues.php";
    private StringRequest request;
    public StringRequest stringRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dues);

        pref = getSharedPreferences("loginDetails", Context.MODE_PRIVATE); // 0 - for private mode
        txtUserName = findViewById(R.id.txtUserName);
        txtUserId = findViewById(R.id.txtUserId);
        txtClassSecRoll = findViewById(R.id.txtClassSecRoll);
        txtClassSecRoll = findViewById(R.id.txtClassSecRoll);
        userLogo = findViewById(R.id.userLogo);
        txtUserName.setText(pref.getString("studentName", null));
        txtUserId.setText(pref.getString("admId", null));

        // Unlike the complaint screen, section and roll are added whenever the keys exist, even
        // when empty. The roll is read from the "rollNo" key.
        String classSecRoll = "Class : "+pref.getString("class_name", null);

        if(pref.getString("section", null) != null)
            classSecRoll = classSecRoll + " - " + pref.getString("section", null);

        if(pref.getString("rollNo", null) != null)
            classSecRoll = classSecRoll + ", Roll No. : " + pref.getString("rollNo", null);

        txtClassSecRoll.setText(classSecRoll);

        if(Site.userImage == null || Site.userImage.equals(""))
        {}
        else
            userLogo.setImageBitmap(Site.userImage);

        TextView pageTitle = findViewById(R.id.pageTitle);
        pageTitle.setText("BALANCE DUES");

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

        final Calendar c = Calendar.getInstance();
        sdf.format(c.getTime());

        txtDateBs = findViewById(R.id.txtDateBs);

        try {
            converter.setCurrentDate();
            // Padding keeps the last two characters of month and day, so month 5 becomes "05", and
            // the last four of the year.
            String nepaliMonth = "0"+converter.getNepaliMonth();
            String nepaliDate = "0"+converter.getNepaliDate();
            String nepaliYear = "0"+converter.getNepaliYear();
            nepaliMonth = nepaliMonth.substring(nepaliMonth.length()-2);
            nepaliDate = nepaliDate.substring(nepaliDate.length()-2);
            nepaliYear = nepaliYear.substring(nepaliYear.length()-4);

            // dt holds the formatted date, and the header shows it with a "DT: " prefix.
            dt = nepaliYear+"/"+nepaliMonth+"/"+nepaliDate;
            String showDate = "DT: "+dt;
            txtDateBs.setText(showDate);

        } catch (Exception e) {
            e.printStackTrace();
        }

        txtUserName = findViewById(R.id.txtUserName);
        txtUserId = findViewById(R.id.txtUserId);
        // The response listener reads duesAmount only when a reply arrives, which happens after
        // the lookup on the next line has assigned it.
        loadDues();
        duesAmount = findViewById(R.id.duesAmount);

    }

    /**
     * Shows a cancelable progress dialog that is dismissed on success or when the screen closes; on
     * failure it stays open and its text becomes the error.
     */
    private void loadDues() {

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Attempting Dues Balance...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();

        // The request is kept in a field, and its listeners update both the label and the dialog.
        stringRequest = new StringRequest(Request.Method.POST, apiURL , new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response){
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    boolean success = jsonObj.getBoolean("success");
                    // A false success leaves the dialog showing "Data not found!" until the user
                    // cancels it or leaves the screen.
                    if(success == true) {

                        // The dues value is shown exactly as the server sends it.
                        String dues = jsonObj.getString("dues");
                        duesAmount.setText("Balance Dues: "+dues);

                        pDialog.dismiss();

                    }else {
                        pDialog.setMessage("Data not found!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparsable reply or a missing key leaves the dialog open with this
                    // message.
                    pDialog.setMessage("Oops something wrong!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error){
                // Network or HTTP failures also leave the dialog open, with only its text changed.
                pDialog.setMessage("Server API is not connected!");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> paramV = new HashMap<>();
                // The admission id is read from preferences when the request is sent.
                paramV.put("adm_id",pref.getString("admId", null));
                return paramV;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak its window with the closed screen.
        pDialog.dismiss();
        super.onDestroy();
    }
}
