/*
 * Shows an account statement for one account over a date range chosen on two date buttons, in
 * landscape. The account id comes from the starting Intent's "acc_id" extra, and both buttons
 * start at today's date. Search appends day start and end times and passes the range to loadData,
 * which POSTs it to the dues endpoint behind a progress dialog. Each JSON row becomes one
 * ModelAcStmt with formatted amounts, a total row is appended and the list goes to a table adapter
 * on the statement ListView.
 */
package com.example.adminschool.ac;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.example.adminschool.CatcheRequest;
import com.example.adminschool.MySingleton;
import com.example.adminschool.R;
import com.example.adminschool.Server;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends AppCompatActivity {
    /**
     * Built once when the class loads, from the server base address.
     */
    public static final String apiURL=Server.server+"andapi/Collection/stddues.php";

    private DatePickerDialog datePickerDialog;
    public Button fromDate, toDate;
    public CatcheRequest cacheRequest;
    private ImageButton btnSearch;
    public ListView lv;
    public ProgressDialog pDialog;
    /**
     * Fixes two decimals, so 40 shows as "40.00".
     */
    public DecimalFormat amountFormat = new DecimalFormat("0.00");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_account);

        fromDate=findViewById(R.id.fromdate);
        toDate=findViewById(R.id.todate);
        btnSearch=findViewById(R.id.btnSearch);

        fromDate.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = new DatePickerDialog(
                        AccountActivity.this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, hence +1; month and day are not
                        // zero-padded here, unlike the yyyy/MM/dd text set in onCreate.
                        fromDate.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);//int month start from 0
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });

        toDate.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = new DatePickerDialog(
                        AccountActivity.this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        toDate.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);//int month start from 0
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });
        Intent mIntent = getIntent();
        // Read once; if the extra is missing, accId is null and is sent as the parameter value.
        final String accId = mIntent.getStringExtra("acc_id");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String dateString = sdf.format(Calendar.getInstance().getTime());
        fromDate.setText(dateString);
        toDate.setText(dateString);

        btnSearch.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Appending the first and last second of the day makes the range cover both chosen
                // days in full.
                String fdate = fromDate.getText().toString().trim()+ " 00:00:00";
                String tdate = toDate.getText().toString().trim()+" 23:59:59";
                loadData(accId,fdate,tdate);
            }
        });


    }
    /**
     * Each call builds a new list and a new progress dialog, so a later search fully replaces the
     * earlier table.
     */
    private void loadData(final String accId,final String fromDate,final String toDate) {
        final ArrayList<ModelAcStmt> modelAcStmts = new ArrayList<>();
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Attempting Statement Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();

        cacheRequest = new CatcheRequest(Request.Method.POST, apiURL, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // Decodes the body with the charset from the response headers before parsing
                    // it as JSON.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    JSONObject jsonobject = new JSONObject(jsonString);
                    JSONArray jsonArray = jsonobject.getJSONArray("response");
                    // ddr and dcr sum all debits and credits, dbal sums debit minus credit for the
                    // total row, and dctype keeps its last value across rows.
                    double ddr = 0, dcr = 0, dbal = 0;
                    String dctype = "";
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject rowObject = jsonArray.getJSONObject(j);
                        String dt = rowObject.getString("bill_date_bs");
                        String vno = rowObject.getString("bill_no");
                        String narration = rowObject.getString("narration");
                        double dr = 0;
                        // An empty or "null" debit counts as zero instead of making getDouble
                        // throw.
                        if (!rowObject.getString("debit").equals("") && !rowObject.getString("debit").equals(null) && !rowObject.getString("debit").equals("null"))
                            dr = rowObject.getDouble("debit");
                        double cr = 0;
                        if (!rowObject.getString("credit").equals("") && !rowObject.getString("credit").equals(null) && !rowObject.getString("credit").equals("null"))
                            cr = rowObject.getDouble("credit");
                        // The row balance comes from the server as is; the computed dbal is used
                        // only in the total row.
                        double bal = rowObject.getDouble("bal");
                        double db = dr - cr;
                        ddr = ddr + dr;
                        dcr = dcr + cr;
                        // When debit equals credit, dctype is not updated and the row repeats the
                        // previous row's type, or "" for the first row.
                        if (db > 0)
                            dctype = "Dr";
                        else if (db < 0)
                            dctype = "Cr";
                        dbal = dbal + db;
                        String amtdr = "";
                        // Zero amounts are shown as blank cells, not "0.00".
                        if (dr != 0)
                            amtdr = amtdr + amountFormat.format(dr);
                        String amtcr = "";
                        if (cr != 0)
                            amtcr = amtcr + amountFormat.format(cr);
                        String dbalb = "";
                        if (bal != 0)
                            dbalb = dbalb + amountFormat.format(bal);
                        modelAcStmts.add(new ModelAcStmt(dt, vno, narration, amtdr, amtcr, dbalb, dctype));
                    }

                    // Added even when the array is empty, giving a total of "0.00" everywhere. For
                    // rows debit 100 then credit 40, totals are 100.00, 40.00 and 60.00, with
                    // types "Dr" then "Cr".
                    modelAcStmts.add(new ModelAcStmt("","","Total",amountFormat.format(ddr),amountFormat.format(dcr),amountFormat.format(dbal),""));

                    AcTableHelper sh = new AcTableHelper(getApplicationContext(), R.layout.ac_listview_adapter_table, modelAcStmts);
                    // The ListView is looked up on each response before the adapter is set.
                    lv = findViewById(R.id.ac_statement);
                    lv.setAdapter(sh);
                    pDialog.dismiss();
                }catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                    pDialog.setMessage("Oops something wrong!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors also leave the dialog open with a message; it closes when the user
                // cancels it or leaves the screen.
                pDialog.setMessage("Server API is not connected!");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                // Sent as form fields of the POST body, with the time-extended dates from the
                // search button.
                params.put("acc_id", accId);
                params.put("start_date_ad", fromDate);
                params.put("end_date_ad",toDate);
                return params;
            }
        };

        // 500 ms is the first attempt's timeout; retries and backoff use Volley's defaults.
        cacheRequest.setRetryPolicy(new DefaultRetryPolicy(500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(cacheRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak its window with the closed screen.
        if (pDialog != null)
            pDialog.dismiss();
        super.onDestroy();
    }
}
