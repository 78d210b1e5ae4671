package com.belnebex.hub.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The drawer menu's options, one row each; the selected option's row is shown activated.
 */
public class MenuAdapter extends BaseAdapter {

    private final ArrayList<String> mOptions;
    private int mSelectedPosition = -1;

    MenuAdapter(ArrayList<String> options) {
        mOptions = options;
    }

    /**
     * Marks the option at position as the selected one, or clears it when selected is false.
     */
    void setViewSelected(int position, boolean selected) {
        if (selected) {
            mSelectedPosition = position;
        } else if (mSelectedPosition == position) {
            mSelectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mOptions.size();
    }

    @Override
    public Object getItem(int position) {
        return mOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_activated_1, parent, false));
        view.setText(mOptions.get(position));
        view.setActivated(position == mSelectedPosition);
        return view;
    }
}
