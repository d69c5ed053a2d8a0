/*
 * Shows string items in a grid and marks one cell as selected by its position. selectedPosition
 * starts at -1, so no cell is selected until a caller sets it and refreshes the grid.
 */
package com.gz.inital.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gz.inital.R;

import java.util.ArrayList;

public class SubmitGridAdapter extends BaseListAdapter {
    public int selectedPosition = -1;
    public SubmitGridAdapter(ArrayList data, Context context) {
        super(data, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflateItemView(convertView, R.layout.act_submit_gv_item);
        TextView tvItem = ViewHolder.findView(view, R.id.tv_item);
        // Items must be Strings, or the cast fails.
        tvItem.setText((String) getItem(position));
        tvItem.setSelected(selectedPosition == position);
        return view;
    }
}
