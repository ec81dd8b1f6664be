/*
 * Launches MainActivity under Robolectric and pumps the main looper for about two seconds of real
 * time. This lets the request threads' replies, posted with runOnUiThread, be handled. It then
 * prints the title of each row on screen.
 */
package com.norbetec;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norbetec.activities.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, as the Android host would run it: launches MainActivity, lets the replies of the
 * server that -Dyoutube.api names arrive, and prints the titles that the list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each turn sleeps 10 ms so the request threads can progress, then advances the looper
        // clock 10 ms to run what they posted; 200 turns give about 2 s.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        RecyclerView list = activity.findViewById(R.id.playlist_recycler_view);
        // Only rows laid out on screen are children, so playlists below the screen are not
        // printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(((TextView) list.getChildAt(i).findViewById(R.id.playlist_title)).getText());
        }
    }
}
