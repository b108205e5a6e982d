/*
 * Tests the local video popup that the red key opens, which lists the media store's videos by
 * folder, and the help key, which opens HelpActivity. MediaProvider is registered under the
 * "media" authority, so the player's media store queries reach it. The popup content is read from
 * the latest PopupWindow the application has shown.
 */
package cn.ixvonex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import cn.ixvonex.player.widget.HelpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LocalVideoTest extends PlayerTestBase {

    /**
     * The device's media store, which the host supplies: three videos in two folders.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED});
            // 3725000 ms is 1 h 2 min 5 s, shown as 1:02:05. This is the newest row, added at 300.
            cursor.addRow(new Object[]{"/sdcard/Movies/b.mp4", "b.mp4", 3725000L, 300L});
            cursor.addRow(new Object[]{"/sdcard/Movies/a.mp4", "a.mp4", 65000L, 200L});
            cursor.addRow(new Object[]{"/sdcard/DCIM/clip.mp4", "clip.mp4", 5000L, 100L});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private String name(RecyclerView list, int position, int id) {
        // Text of a view inside the row at that position of the given list.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void popupListsFoldersSortsByNameAndPlaysAClickedVideo() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        writeList("News.txt", "N1,http://n/1\n");
        launch();
        press(KeyEvent.KEYCODE_PROG_RED);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        RecyclerView folders = content.findViewById(R.id.local_movie_folder);
        RecyclerView movies = content.findViewById(R.id.local_movie_list);
        // Folders are named after the parent directory and come in name order, DCIM before Movies.
        assertEquals("DCIM", name(folders, 0, R.id.tv_local_channel_name));
        assertEquals("Movies", name(folders, 1, R.id.tv_local_channel_name));
        View folder = row(folders, 1);
        // Focusing a folder fills the movie list with that folder's videos.
        folder.getOnFocusChangeListener().onFocusChange(folder, true);
        idle();
        // The first order puts b.mp4 (added at 300) before a.mp4 (added at 200).
        assertEquals("b.mp4", name(movies, 0, R.id.local_movie_name));
        assertEquals("时长:1:02:05", name(movies, 0, R.id.local_movie_duration));
        ((Spinner) content.findViewById(R.id.sort_spinner)).setSelection(1);
        idle();
        assertEquals("a.mp4", name(movies, 0, R.id.local_movie_name));
        row(movies, 0).performClick();
        idle();
        assertEquals("/sdcard/Movies/a.mp4", playing());
        // Choosing a video closes the popup.
        assertFalse(popup.isShowing());
        press(KeyEvent.KEYCODE_PROG_RED);
        // Opening the popup again shows the file now playing.
        assertEquals("当前播放: a.mp4", ((TextView) content.findViewById(R.id.local_movie_cur_play_name)).getText().toString());
    }

    @Test
    public void helpOpensTheGuideAndExitClosesIt() throws Exception {
        writeList("News.txt", "N1,http://n/1\n");
        launch();
        press(KeyEvent.KEYCODE_HELP);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next).setup().get();
        WebView web = help.findViewById(R.id.web_view);
        // Only the scheme of the loaded guide URL is checked.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
        help.findViewById(R.id.help_pannel_exit).performClick();
        assertTrue(help.isFinishing());
    }
}
