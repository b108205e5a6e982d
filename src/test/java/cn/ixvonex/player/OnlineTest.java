/*
 * Tests OnlineActivity, opened with the green key, against a VideoApiServer serving
 * stubs/server/videos.json. The JVM's http proxy properties are pointed at that server, so
 * plain-HTTP requests the app makes to any host reach it. They are cleared after each test so
 * later tests connect directly. Each test rebuilds OnlineActivity from the intent the player
 * started, and the favourite tests rely on favourites surviving a new instance.
 */
package cn.ixvonex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.VideoApiServer;

public class OnlineTest extends PlayerTestBase {
    private VideoApiServer api;
    private OnlineActivity online;

    @Before
    public void startApi() throws Exception {
        api = new VideoApiServer(new File("stubs/server/videos.json"));
        // Port 0 picks a free port, which getPort then gives for the proxy setting.
        api.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + api.getPort());
    }

    @After
    public void stopApi() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        api.stop();
    }

    private void openOnline() throws Exception {
        writeList("News.txt", "N1,http://n/1\n");
        launch();
        press(KeyEvent.KEYCODE_PROG_GREEN);
        ActivityController<OnlineActivity> screen = Robolectric.buildActivity(OnlineActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        online = screen.get();
    }

    private RecyclerView list(int id) {
        return online.findViewById(id);
    }

    private String title(int id, int position, int textId) {
        return ((TextView) row(list(id), position).findViewById(textId)).getText().toString();
    }

    private void openCategory(int position) throws Exception {
        row(list(R.id.class_list), position).performClick();
        // Results load on another thread, so this waits until at least one row arrives.
        await(() -> list(R.id.result_list).getAdapter().getItemCount() > 0);
    }

    @Test
    public void categoryShowsItsMoviesAndTheNextPageAtTheEnd() throws Exception {
        openOnline();
        openCategory(0);
        // The first page holds eight results.
        assertEquals(8, list(R.id.result_list).getAdapter().getItemCount());
        assertEquals("剧集1", title(R.id.result_list, 0, R.id.movie_name));
        View last = row(list(R.id.result_list), 7);
        // Focusing the last row loads the next page, which brings the count to ten.
        last.getOnFocusChangeListener().onFocusChange(last, true);
        await(() -> list(R.id.result_list).getAdapter().getItemCount() == 10);
        assertEquals("剧集10", title(R.id.result_list, 9, R.id.movie_name));
    }

    @Test
    public void aSourceClickPlaysItsUrlInThePlayer() throws Exception {
        openOnline();
        openCategory(1);
        row(list(R.id.result_list), 2).performClick();
        await(() -> list(R.id.source_list).getAdapter().getItemCount() == 2);
        assertEquals("线路2", title(R.id.source_list, 1, R.id.source_name));
        row(list(R.id.source_list), 1).performClick();
        idle();
        assertTrue(online.isFinishing());
        // Choosing a source closes the online screen and plays that URL in the player.
        assertEquals("http://localhost:8000/vod/f3/2.m3u8", playing());
    }

    @Test
    public void favouriteOnAndOffSurvivesARestartOfTheScreen() throws Exception {
        openOnline();
        openCategory(0);
        // A long press marks the second result of category 0 as a favourite.
        row(list(R.id.result_list), 1).performLongClick();
        online.finish();
        openOnline();
        // The menu key shows the favourites in the result list.
        online.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        idle();
        assertEquals(1, list(R.id.result_list).getAdapter().getItemCount());
        assertEquals("剧集2", title(R.id.result_list, 0, R.id.movie_name));
        // A second long press removes the favourite, so after the next reopen the favourites list
        // is empty.
        row(list(R.id.result_list), 0).performLongClick();
        online.finish();
        openOnline();
        online.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        idle();
        assertEquals(0, list(R.id.result_list).getAdapter().getItemCount());
    }

    @Test
    public void typedTextListsMatchingTitlesOfResultsAndFavourites() throws Exception {
        openOnline();
        openCategory(0);
        row(list(R.id.result_list), 1).performLongClick();
        openCategory(1);
        ((EditText) online.findViewById(R.id.search_text)).setText("2");
        // Matches come from the current results of category 1 and from the favourite marked in
        // category 0, in that order.
        assertEquals(2, list(R.id.search_guide).getAdapter().getItemCount());
        assertEquals("电影2", title(R.id.search_guide, 0, R.id.tv_name));
        assertEquals("剧集2", title(R.id.search_guide, 1, R.id.tv_name));
        row(list(R.id.search_guide), 1).performClick();
        await(() -> list(R.id.source_list).getAdapter().getItemCount() == 2);
        row(list(R.id.source_list), 0).performClick();
        idle();
        assertEquals("http://localhost:8000/vod/2/1.m3u8", playing());
    }
}
