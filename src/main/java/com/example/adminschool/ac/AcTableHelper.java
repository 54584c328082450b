/*
 * An ArrayAdapter that fills the row layout given as resource with the seven text columns of a
 * ModelAcStmt. It reuses the recycled row view when the list supplies one and inflates a new one
 * otherwise.
 */
package com.example.adminschool.ac;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.adminschool.R;

import java.util.ArrayList;

/**
 * Shows each statement entry as one table row: date, bill no, narration, debit, credit, balance
 * and Dr/Cr.
 */
public class AcTableHelper extends ArrayAdapter<ModelAcStmt> {
    /**
     * Kept here because ArrayAdapter gives subclasses no access to the resource id it was built
     * with.
     */
    private final int resource;

    public AcTableHelper(Context context, int resource, ArrayList<ModelAcStmt> rows) {
        super(context, resource, rows);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout must contain all seven column ids, or one of the findViewById calls below
        // returns null and setText throws.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        ModelAcStmt item = getItem(position);
        ((TextView) row.findViewById(R.id.acDate)).setText(item.date);
        ((TextView) row.findViewById(R.id.acBillNo)).setText(item.billNo);
        ((TextView) row.findViewById(R.id.acNarration)).setText(item.narration);
        ((TextView) row.findViewById(R.id.acDebit)).setText(item.debit);
        ((TextView) row.findViewById(R.id.acCredit)).setText(item.credit);
        ((TextView) row.findViewById(R.id.acBalance)).setText(item.balance);
        ((TextView) row.findViewById(R.id.acDrCr)).setText(item.drCr);
        return row;
    }
}
