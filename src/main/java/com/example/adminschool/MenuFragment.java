/*
 * Inflates a ListView filled from the services string array and starts a screen for the tapped
 * position. Position 0 opens the account screen and passes the stored admission id as acc_id.
 * Positions 1, 2 and 3 open dues, complaints and mess. Any later position shows VmoActivity's
 * popup anchored at the tapped row instead of starting an activity.
 */
package com.example.adminschool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.example.adminschool.ac.AccountActivity;
import com.example.adminschool.complain.ComplainActivity;
import com.example.adminschool.dues.DuesActivity;
import com.example.adminschool.mess.MessActivity;
import com.example.adminschool.vmo.VmoActivity;

/**
 * Menu tab: one entry per service, in the order of the "services" array; each opens its screen.
 */
public class MenuFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_list, container, false);
        list.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.services, android.R.layout.simple_list_item_1));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Context context = getActivity();
                // The branches depend on row position alone, so reordering or inserting entries in
                // the services array changes which screen each entry opens.
                if (position == 0) {
                    Intent intent = new Intent(context, AccountActivity.class);
                    // If no admId has been stored yet, acc_id is passed as null.
                    intent.putExtra("acc_id", context.getSharedPreferences("loginDetails", Context.MODE_PRIVATE).getString("admId", null));
                    startActivity(intent);
                } else if (position == 1) {
                    startActivity(new Intent(context, DuesActivity.class));
                } else if (position == 2) {
                    startActivity(new Intent(context, ComplainActivity.class));
                } else if (position == 3) {
                    startActivity(new Intent(context, MessActivity.class));
                } else {
                    // This branch starts no activity; it only calls showPopupWindow with the
                    // tapped row as the anchor.
                    new VmoActivity().showPopupWindow(view);
                }
            }
        });
        return list;
    }
}
