/*
 * Drives the app under Robolectric against YouTubeApi, which serves a temporary file of playlists
 * on a free local port. Each test writes that file, starts MainActivity, and pumps the main looper
 * until the request threads' replies are handled. It then checks rows, dialogs and intents. setUp
 * must run first: it sets youtube.api so ApiHandler sends googleapis requests to the local server.
 * tearDown stops the server and clears the property.
 */
package com.norbetec.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetec.R;
import com.norbetec.activities.MainActivity;
import com.norbetec.activities.PlayListItemActivity;
import com.norbetec.apihandler.ApiHandler;
import com.norbetec.utils.Utility;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import youtube.YouTubeApi;

@RunWith(RobolectricTestRunner.class)
public class PlayListFragmentTest {
    /**
     * Read from Utility so the data lines carry the same channel ids, in the same order, that the
     * app requests.
     */
    private static final String[] CHANNELS = Utility.getChannelId();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File data;
    private String thumbnail;
    private HttpServer server;
    private ActivityController<MainActivity> controller;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        File image = folder.newFile("thumb.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image);
        thumbnail = image.toURI().toString();
        data = folder.newFile("playlists.tsv");
        // Port 0 lets the system pick a free port, which is read back on the next line.
        server = YouTubeApi.start(data.toPath(), 0);
        System.setProperty("youtube.api", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("youtube.api");
    }

    /** A line of the stand-in's data: playlist i of channel c with itemCount videos, titled "c.i". */
    private String playlist(int c, int i, int itemCount) {
        // playlist(0, 2, 1) gives CHANNELS[0], PL0_2, 1, 0.2 and the thumbnail URI, joined by
        // tabs; an itemCount of 0 makes a playlist with no videos.
        return CHANNELS[c] + "\tPL" + c + "_" + i + "\t" + itemCount + "\t" + c + "." + i + "\t" + thumbnail;
    }

    private PlayListFragment start(String... lines) throws Exception {
        Files.write(data.toPath(), Arrays.asList(lines));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        list = controller.get().findViewById(R.id.playlist_recycler_view);
        return (PlayListFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Runs the main looper, its clock 10 ms a turn, until done holds (replies come from other threads), then lets it lay out. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 turns, about 10 s. The sleep gives the request threads time, and idleFor runs
        // what they posted with runOnUiThread.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void awaitRows(int rows) throws InterruptedException {
        // Counts adapter items rather than children, since only rows laid out on screen become
        // children.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.playlist_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void startShowsFragmentWithBoundRecyclerView() throws Exception {
        PlayListFragment fragment = start(playlist(0, 0, 1), playlist(1, 0, 1));
        assertNotNull(list);
        assertSame(list, fragment.playlistRecyclerView);
        awaitRows(2);
    }

    @Test
    public void listShowsFirstChannelWithoutEmptyPlaylists() throws Exception {
        // 0.1 has no videos and is expected to be dropped. Channel 1 has no lines, and the test
        // waits for the resulting alert before reading the titles.
        start(playlist(0, 0, 3), playlist(0, 1, 0), playlist(0, 2, 1));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(Arrays.asList("0.0", "0.2"), titles());
        ImageView image = list.getChildAt(0).findViewById(R.id.playlist_image);
        await(() -> image.getDrawable() != null);
    }

    @Test
    public void fewerThanFiftyAppendsNextChannel() throws Exception {
        // Channel 0's single playlist is fewer than a full page of fifty, so channel 1's two are
        // expected right after it without any scrolling.
        start(playlist(0, 0, 1), playlist(1, 0, 1), playlist(1, 1, 1));
        awaitRows(3);
        assertEquals(Arrays.asList("0.0", "1.0", "1.1"), titles());
    }

    @Test
    public void loadMoreAppendsNextPageThenNextChannel() throws Exception {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 55; i++) {
            // PL0_0 has no videos, so the first page of 50 gives 49 rows. The second page, offsets
            // 50 to 54, then adds 5, for 54.
            lines.add(playlist(0, i, i == 0 ? 0 : 1));
        }
        lines.add(playlist(1, 0, 1));
        start(lines.toArray(new String[0]));
        awaitRows(49);
        // Scrolling to the last row asks for more, and the progress dialog is expected to show
        // until the next page's rows arrive.
        list.scrollToPosition(48);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(Utility.mDialog.isShowing());
        awaitRows(54);
        assertFalse(Utility.mDialog.isShowing());
        // Reaches channel 0's last row again; with no further page, channel 1's one playlist is
        // expected as row 55.
        list.scrollToPosition(53);
        awaitRows(55);
        list.scrollToPosition(54);
        await(() -> titles().contains("1.0"));
    }

    @Test
    public void tapOpensPlaylistAfterInterstitial() throws Exception {
        start(playlist(0, 0, 1), playlist(0, 1, 1), playlist(1, 0, 1));
        awaitRows(3);
        View row = list.getChildAt(1);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well within the long-press timeout, so the gesture
        // counts as a tap on the row holding 0.1.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PlayListItemActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(CHANNELS[0], intent.getStringExtra("channelId"));
        assertEquals("PL0_1", intent.getStringExtra("playListId"));
        // PlayListItemActivity takes the title extra as its window title, so 0.1 is expected
        // there.
        assertEquals("0.1", Robolectric.buildActivity(PlayListItemActivity.class, intent).setup().get().getTitle());
    }

    @Test
    public void channelWithoutPlaylistsShowsAlertAlsoWhenRecreated() throws Exception {
        // Channel 0 has no playlists, so the alert names play_list_not_found, yet channel 1's row
        // still shows.
        start(playlist(1, 0, 1));
        awaitRows(1);
        assertEquals(controller.get().getString(R.string.play_list_not_found), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.reset();
        // Gives a new activity; MainActivity adds no fragment when state was saved, and the alert
        // and the row are both expected again.
        controller.recreate();
        list = controller.get().findViewById(R.id.playlist_recycler_view);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        awaitRows(1);
    }

    @Test
    public void leavingUnbindsOnceAndDropsLaterReplies() throws Exception {
        PlayListFragment fragment = start(playlist(0, 0, 1), playlist(1, 0, 1));
        awaitRows(2);
        // After destroy, the view field is cleared and a second unbind throws, which shows the
        // bindings were already released once.
        controller.pause().stop().destroy();
        assertNull(fragment.playlistRecyclerView);
        assertThrows(IllegalStateException.class, fragment.unbinder::unbind);
        // A reply arriving after destroy must return without throwing, since nothing else here
        // would catch it.
        fragment.onProcessFinish(101, true, "{\"items\":[]}");
    }

    @Test
    public void failedRequestsReportFalseWithErrorText() throws Exception {
        start(playlist(0, 0, 1), playlist(1, 0, 1));
        awaitRows(2);
        List<String> replies = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            if (i == 1) server.stop(0);
            // The first call reaches the running server, which has no handler for
            // /youtube/v3/videos and answers 404 with an HTML body. The second call finds the port
            // closed.
            ApiHandler.CreateStringHeaderRequestFragmentNoPregoress("https://www.googleapis.com/youtube/v3/videos", "GET", new HashMap<String, String>(),
                    new HashMap<String, String>(), 7, controller.get(), (code, output, message) -> replies.add(code + " " + output + " " + message));
            int sent = i + 1;
            await(() -> replies.size() == sent);
        }
        // Both count as failure: status 404 is not below 400, and the refused connection is an
        // IOException whose text is passed on.
        assertTrue(replies.get(0), replies.get(0).startsWith("7 false <h1>404"));
        assertTrue(replies.get(1), replies.get(1).startsWith("7 false java.net.ConnectException"));
    }
}
