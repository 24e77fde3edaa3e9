/*
 * Names and images are parallel arrays read at the same position, so images needs at least as many
 * entries as names.
 */
package com.alvelix.slauncher.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvelix.slauncher.R;

/**
 * Spinner rows that show a name and the image at the same position.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {
    private final int mResource;
    private final int[] mImages;

    public SpinnerAdapter(Context context, int resource, String[] names, int[] images) {
        super(context, resource, names);
        mResource = resource;
        mImages = images;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner reuses the drop-down row, so the chosen card shows its image too.
        return getDropDownView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled; a new one is inflated without attaching, because the list
        // attaches it itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        ((TextView) row.findViewById(R.id.tvCardName)).setText(getItem(position));
        ((ImageView) row.findViewById(R.id.ivCardImage)).setImageResource(mImages[position]);
        return row;
    }
}
