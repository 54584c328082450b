/*
 * Inflates a ListView, then load() requests the items and fills the list when the reply arrives.
 * The base load() posts the stored admission id to the notification endpoint; a subclass overrides
 * load() to call loadList with another method, URL and keys. loadList reads the array under
 * arrayKey and turns each item into a three-line row before replacing the adapter. A JSON error
 * leaves the list as it was, and a network error shows a toast.
 */
package com.example.adminschool;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification tab: the student's notifications from the server, in the order it sends them
 * (newest first). Each row shows the title, the text and the date.
 */
public class NotificationFragment extends Fragment {
    ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // list must be assigned before load(), because loadList and its callbacks take the context
        // from it and fill it.
        list = (ListView) inflater.inflate(R.layout.fragment_list, container, false);
        load();
        return list;
    }

    void load() {
        // The id is null if nobody has logged in; it is passed on as is.
        String admId = getActivity().getSharedPreferences("loginDetails", Context.MODE_PRIVATE).getString("admId", null);
        loadList(Request.Method.POST, Server.serverpath + "Notification/list.php", admId, "notifications", "message");
    }

    /** Fills the list from the array under arrayKey; textKey names each item's text. */
    void loadList(int method, String url, final String admId, final String arrayKey, final String textKey) {
        StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply without the arrayKey array throws here and the list stays unchanged.
                    JSONArray items = new JSONObject(response).getJSONArray(arrayKey);
                    List<String> rows = new ArrayList<>();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        // For example, {"title":"T","message":"M","date":"D"} becomes the row
                        // "T\nM\nD". If any item lacks one of the three keys, the whole list is
                        // left unfilled, not filled partly.
                        rows.add(item.getString("title") + "\n" + item.getString(textKey) + "\n" + item.getString("date"));
                    }
                    // Each reply installs a fresh adapter, replacing any rows shown before.
                    list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, rows));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(list.getContext(), "Server API is not connected!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Volley sends these params as a body only for methods that carry one, such as
                // POST; with GET, as the notices subclass uses, the null id is not sent.
                params.put("adm_id", admId);
                return params;
            }
        };
        MySingleton.getInstance(list.getContext()).addToRequestQueue(stringRequest);
    }
}
