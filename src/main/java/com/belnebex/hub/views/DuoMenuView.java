/*
 * A ListView that serves as the drawer's menu. Setting a menu listener installs an item-click
 * listener, which passes the tapped position and its adapter item to onOptionClicked.
 */
package com.belnebex.hub.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The drawer's menu: a list of options that reports a tap on one to its OnMenuClickListener.
 */
public class DuoMenuView extends ListView {

    public interface OnMenuClickListener {
        void onFooterClicked();

        void onHeaderClicked();

        void onOptionClicked(int position, Object objectClicked);
    }

    public DuoMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMenuClickListener(final OnMenuClickListener listener) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter through getItemAtPosition, so with string
                // options it is the tapped option's text. The captured listener must not be null,
                // or the first tap throws.
                listener.onOptionClicked(position, parent.getItemAtPosition(position));
            }
        });
    }
}
