/*
 * An ActionBarDrawerToggle bound to a DuoDrawerLayout and a toolbar. It adds nothing of its own,
 * so the toolbar button and its open and close descriptions come from the AndroidX class.
 */
package com.belnebex.hub.widgets;

import android.app.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import com.belnebex.hub.views.DuoDrawerLayout;

/**
 * The toolbar's menu button: opens and closes the DuoDrawerLayout's drawer.
 */
public class DuoDrawerToggle extends ActionBarDrawerToggle {

    public DuoDrawerToggle(Activity activity, DuoDrawerLayout drawerLayout, Toolbar toolbar,
                           int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    }
}
