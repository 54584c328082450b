/*
 * An ArrayAdapter that shows each ModelComplain as a heading line and a text line. It reuses the
 * recycled row when one is given.
 */
package com.example.adminschool.complain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

/**
 * Shows each complaint with its date, department, status and text.
 */
public class AdapterComplain extends ArrayAdapter<ModelComplain> {
    private final int resource;

    public AdapterComplain(Context context, int resource, ArrayList<ModelComplain> complains) {
        super(context, resource, complains);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        ModelComplain item = getItem(position);
        ((TextView) row.findViewById(R.id.complainHead)).setText(item.complain_date + "  " + item.department + "  (" + item.status + ")");
        ((TextView) row.findViewById(R.id.complainText)).setText(item.complain_text);
        return row;
    }
}
