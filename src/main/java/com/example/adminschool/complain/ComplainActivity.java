/*
 * Shows a student's complaints, filtered by department, and opens a form for filing a new one. The
 * header is filled from the "loginDetails" preferences and Site.userImage. At start the department
 * names are fetched into the spinner, and each selection posts the chosen name to a second
 * endpoint, which returns an id that is written into txtDepartmentId. The search button then posts
 * that id with the admission id held in txtUserId and rebuilds the list from the reply. The two
 * text views are the only state passed between these requests, so a search made before a lookup
 * returns sends whatever id the view held.
 */
package com.example.adminschool.complain;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adminschool.MySingleton;
import com.example.adminschool.R;
import com.example.adminschool.Server;
import com.example.adminschool.Site;
import com.example.adminschool.converters.date.DateConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplainActivity extends AppCompatActivity {
    private TextView textUserRole;
    private TextView txtOrgName;
    private TextView txtOrgAddress;
    private TextView txtDateBs;
    private TextView txtUserName;
    public TextView txtUserId;
    private TextView txtClassSecRoll;
    public static ImageButton btnSearch;
    SharedPreferences pref;
    ImageView userLogo;
    ImageButton btn;
    ImageButton addComplainForm;
    ListView listView;
    public static ImageButton myActivity;
    Spinner spnrDepartment;
    public TextView txtDepartmentId;
    /**
     * All three endpoints are built on the Server.server base.
     */
    String apiDepartmentList = Server.server+"andapi/department/list.php";
    String apiDepartmentId = Server.server+"andapi/department/getDepartmentId.php";
    String apiComplainList = Server.server+"andapi/Complain/list.php";

    private DateConverter converter = new DateConverter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);

        // The student's name, admission id, class, section and roll number come from this
        // preference file.
        pref = getSharedPreferences("loginDetails", Context.MODE_PRIVATE); // 0 - for private mode

        txtDateBs = findViewById(R.id.txtDateBs);
        txtUserName = findViewById(R.id.txtUserName);
        txtUserId = findViewById(R.id.txtUserId);
        txtClassSecRoll = findViewById(R.id.txtClassSecRoll);
        userLogo = findViewById(R.id.userLogo);
        txtUserName.setText(pref.getString("studentName", null));
        txtUserId.setText(pref.getString("admId", null));

        btn = findViewById(R.id.btnSearch);
        addComplainForm = findViewById(R.id.addComplainForm);
        listView = findViewById(R.id.listView);

        // The parts are joined in order, for example class "5", section "A" and roll "12" give
        // "Class : 5 - A, Roll No. : 12". An empty section or roll is left out along with its
        // separator.
        String classSecRoll = "Class : "+pref.getString("class_name", null);

        if(pref.getString("section", null).length() > 0)
            classSecRoll = classSecRoll + " - " + pref.getString("section", null);

        if(pref.getString("roll_no", null).length() > 0)
            classSecRoll = classSecRoll + ", Roll No. : " + pref.getString("roll_no", null);

        txtClassSecRoll.setText(classSecRoll);

        // The logo is replaced only when a user image is present; otherwise the layout's image
        // stays.
        if(Site.userImage == null || Site.userImage.equals(""))
        {}
        else
            userLogo.setImageBitmap(Site.userImage);

        TextView pageTitle = findViewById(R.id.pageTitle);
        pageTitle.setText("Complain List");

        spnrDepartment = findViewById(R.id.spnrDepartment);
        txtDepartmentId = findViewById(R.id.txtDepartmentId);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search posts the student and department ids and replaces the list with the
                // complaints the server returns.
                StringRequest stringRequest = new StringRequest(
                        Request.Method.POST,
                        apiComplainList,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                //after successful response
                                try {
                                    // converting response to json object
                                    JSONObject jsonObj = new JSONObject(response);

                                    // if no error in response
                                    boolean success = jsonObj.getBoolean("success");
                                    // When success is false, nothing changes and the previous list
                                    // stays on screen.
                                    if (success == true) {
                                        int total = jsonObj.getInt("total");

                                        // The "total" value only decides between filling and
                                        // clearing the list. The number of rows comes from the
                                        // length of the "complains" array.
                                        if (total > 0) {
                                            ArrayList<ModelComplain> modelComplains = new ArrayList<>();
                                            JSONArray complains = jsonObj.getJSONArray("complains");

                                            for (int i = 0; i < complains.length(); i++)
                                            {
                                                JSONObject newJSONObj = complains.getJSONObject(i);

                                                // Each element must carry all eight keys. A missing
                                                // key throws JSONException, which abandons the whole
                                                // rebuild and leaves the old list showing.
                                                modelComplains.add(new ModelComplain(
                                                        newJSONObj.getString("id"),
                                                        newJSONObj.getString("adm_id"),
                                                        newJSONObj.getString("complain_text"),
                                                        newJSONObj.getString("complain_date"),
                                                        newJSONObj.getString("department_id"),
                                                        newJSONObj.getString("department"),
                                                        newJSONObj.getString("status_id"),
                                                        newJSONObj.getString("status")
                                                ));
                                            }

                                            AdapterComplain adapterComplain = new AdapterComplain(getApplicationContext(), R.layout.complain_format, modelComplains);
                                            listView.setAdapter(adapterComplain);
                                        } else {
                                            // A total of zero clears the list rather than leaving
                                            // the last search's rows.
                                            listView.setAdapter(null);
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                //if getting error while retriving data
                                Toast.makeText(ComplainActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();

                        // Both values are read when the request is sent, not when the button is
                        // pressed, so they reflect the latest department lookup that has finished.
                        params.put("adm_id", txtUserId.getText().toString());
                        params.put("department_id", txtDepartmentId.getText().toString());

                        return params;
                    }
                };

                // Volley waits 500 ms for the first attempt, then retries with its default retry
                // count and backoff multiplier.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // The request goes onto the shared queue. Its listeners run later, after this
                // click handler has returned.
                MySingleton.getInstance(ComplainActivity.this).addToRequestQueue(stringRequest);
            }
        });

        addComplainForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 0 of the shared Site arrays is reset to a blank complaint for the current
                // student, with department and status both "1", before the form window opens.
                Site.id[0] = "";
                Site.adm_id[0] = pref.getString("admId", null);
                Site.complain_text[0] = "";
                Site.department_id[0] = "1";
                Site.department_name[0] = "";
                Site.status_id[0] = "1";
                Site.status_name[0] = "";

                try {
                    converter.setCurrentDate();
                    // Each part is zero-padded by prefixing "0" and keeping the last characters.
                    // Month 5 gives "05" and stays "05", while month 12 gives "012" and becomes
                    // "12". The year keeps its last four characters, so a four-digit year passes
                    // through unchanged.
                    String nepaliMonth = "0"+converter.getNepaliMonth();
                    String nepaliDate = "0"+converter.getNepaliDate();
                    String nepaliYear = "0"+converter.getNepaliYear();
                    nepaliMonth = nepaliMonth.substring(nepaliMonth.length()-2);
                    nepaliDate = nepaliDate.substring(nepaliDate.length()-2);
                    nepaliYear = nepaliYear.substring(nepaliYear.length()-4);

                    String nepaliDateYMD = nepaliYear+"/"+nepaliMonth+"/"+nepaliDate;

                    // The date is set only if the conversion succeeds. On an exception, slot 0
                    // keeps its previous date.
                    Site.complain_date[0] = nepaliDateYMD;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ComplainFormWindow complainFormWindow = new ComplainFormWindow();
                complainFormWindow.showPopupWindow(v);
            }
        });

        // The spinner's selection listener is registered inside this call, after both button
        // listeners are set.
        loadDepartments();
    }

    /**
     * Fetches the department names with a GET request and fills the spinner. It then registers the
     * listener that turns each selected name into an id through a second request.
     */
    private void loadDepartments() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiDepartmentList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // getString turns a boolean true into "true", so this accepts either a JSON
                    // boolean or the string "true".
                    if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                        List<String> departmentNames = new ArrayList<>();
                        JSONArray departmentsArray = jsonObject.getJSONArray("departments");
                        for (int i = 0; i < departmentsArray.length(); i++) {
                            JSONObject department = departmentsArray.getJSONObject(i);
                            departmentNames.add(department.getString("department_name"));
                        }

                        // Only the names are kept in the spinner. The matching id is fetched on
                        // each selection.
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(ComplainActivity.this, android.R.layout.simple_spinner_item, departmentNames);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spnrDepartment.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed fetch is ignored, and the spinner stays without items.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);

        // The listener is in place before the department list arrives. This means the selection
        // the spinner reports once its adapter is set is also looked up.
        spnrDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String departmentName = parent.getItemAtPosition(position).toString();

                StringRequest stringRequest = new StringRequest(
                        Request.Method.POST,
                        apiDepartmentId,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                //after successful response
                                try {
                                    // converting response to json object
                                    JSONObject jsonObj = new JSONObject(response);

                                    // if no error in response
                                    boolean success = jsonObj.getBoolean("success");
                                    if (success == true) {
                                        // The id is kept as text in txtDepartmentId, where the
                                        // search request reads it.
                                        String id = jsonObj.getString("id");
                                        txtDepartmentId.setText(id);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                //if getting error while retriving data
                                Toast.makeText(ComplainActivity.this, "Fail to get response..", Toast.LENGTH_SHORT).show();
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        // The lookup matches on the displayed department name.
                        params.put("department_name", departmentName);

                        return params;
                    }
                };

                stringRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                MySingleton.getInstance(ComplainActivity.this).addToRequestQueue(stringRequest);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }
}
