package com.prinevio.ichframework.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prinevio.ichframework.font.CustomTypeFace;

import java.util.List;

/**
 * Spinner adapter that applies the medium custom typeface to both the closed view and the
 * drop-down rows.
 */
public class CustomSpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Constructor
     *
     * @param context The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when
     *                 instantiating views.
     * @param objects The objects to represent in the ListView.
     */
    public CustomSpinnerAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds only when the layout resource's root is a TextView. ArrayAdapter throws
        // if it is not.
        TextView v = (TextView) super.getView(position, convertView, parent);
        // The typeface is set again on every call because convertView may be a recycled row.
        // CustomTypeFace.customTypeFace must already be set before the first row is drawn.
        v.setTypeface(CustomTypeFace.customTypeFace.medium);
        return v;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView) super.getDropDownView(position, convertView, parent);
        v.setTypeface(CustomTypeFace.customTypeFace.medium);
        return v;
    }
}
