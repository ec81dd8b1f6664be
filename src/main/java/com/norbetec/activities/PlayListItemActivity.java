/*
 * Screen for one playlist; its window title is the playlist title taken from the launching intent.
 */
package com.norbetec.activities;

import android.app.Activity;
import android.os.Bundle;

/** Opened for a tapped playlist with the extras channelId, playListId and title. */
public class PlayListItemActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
    }
}
