/*
 * Hosts the playlist screen. Every creation makes a new shared progress dialog in Utility. On the
 * first creation only, it also puts a PlayListFragment into the content view. On re-creation the
 * fragment manager brings back the fragment it already holds.
 */
package com.norbetec.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.norbetec.fragments.PlayListFragment;
import com.norbetec.utils.Utility;

public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.mDialog = new ProgressDialog(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PlayListFragment(this)).commit();
        }
    }
}
