/*
 * Inflates a layout whose root is a TextView and fills it with six labelled lines read from the
 * loginDetails preferences. Any key that is not stored shows as an empty value after its label.
 */
package com.example.adminschool;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Home tab: the logged-in student's details as stored in loginDetails.
 */
public class HomeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the root of fragment_home to be a TextView; any other root type throws
        // ClassCastException here.
        TextView homeDetails = (TextView) inflater.inflate(R.layout.fragment_home, container, false);
        SharedPreferences pref = getActivity().getSharedPreferences("loginDetails", Context.MODE_PRIVATE);
        homeDetails.setText("Name : " + pref.getString("studentName", "")
                + "\nClass : " + pref.getString("class_name", "")
                + "\nSection : " + pref.getString("section", "")
                + "\nRoll No. : " + pref.getString("roll_no", "")
                + "\nParent : " + pref.getString("parent_name", "")
                + "\nAddress : " + pref.getString("address", ""));
        // The TextView is itself the fragment's whole view, so no container layout is involved.
        return homeDetails;
    }
}
