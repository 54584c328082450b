/*
 * Sends the typed admission id and password as a POST form to the login endpoint through the
 * shared Volley queue. On a JSON reply whose success flag is true, it saves the id, name and image
 * path to loginDetails, starts ServicesActivity and finishes itself. A false flag shows the
 * server's own message. A reply that is not JSON, or lacks a key, shows a generic toast, and a
 * network or HTTP error shows a connection toast. Nothing is stored unless the login succeeds.
 */
package com.example.adminschool;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: checks the admission id and password with the server, stores the student in
 * loginDetails and opens the service screen.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Built once when the class loads, so a later change to Server.serverpath does not reach this
     * URL.
     */
    private static final String apiLogin = Server.serverpath + "login.php";
    EditText loginAdmId, loginPassword;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        pref = getSharedPreferences("loginDetails", MODE_PRIVATE);
        loginAdmId = findViewById(R.id.loginAdmId);
        loginPassword = findViewById(R.id.loginPassword);
        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id is trimmed; spaces in the password are sent as typed.
                login(loginAdmId.getText().toString().trim(), loginPassword.getText().toString());
            }
        });
    }

    private void login(final String admId, final String password) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, apiLogin, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // A missing success key throws JSONException and ends in the generic toast,
                    // not the server-message branch.
                    if (jsonObj.getBoolean("success")) {
                        SharedPreferences.Editor editor = pref.edit();
                        // The stored id is the trimmed text the user typed, not a value echoed by
                        // the server.
                        editor.putString("admId", admId);
                        editor.putString("studentName", jsonObj.getString("std_name"));
                        editor.putString("image_url", jsonObj.getString("image_url"));
                        // commit writes synchronously, so these values are in place before
                        // ServicesActivity is started on the next line.
                        editor.commit();
                        startActivity(new Intent(LoginActivity.this, ServicesActivity.class));
                        // Finishing removes the login screen from the back stack, so Back from the
                        // service screen does not return to the form.
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, jsonObj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, "Oops something wrong!", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LoginActivity.this, "Server API is not connected!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("adm_id", admId);
                params.put("password", password);
                return params;
            }
        };
        // The request goes through the app-wide queue, and both listeners run on the main thread,
        // which lets them show toasts and start activities.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }
}
