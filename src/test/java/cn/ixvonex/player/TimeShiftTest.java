/*
 * Checks time-shifted playback. Seeking back on a live channel plays a range by adding playseek to
 * its address, the EPG guide lets past programmes be played back, and a local video gets a
 * controller with key seeking and a small window. Ranges start with a yyyyMMdd date followed by
 * HHmmss, which is why today is kept per instance. The EPG test runs an EpgServer and stops it in
 * finally, so it is stopped even when an assert fails.
 */
package cn.ixvonex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import cn.ixvonex.player.callback.dispatch.CallbackDispatcher;

import com.warkiz.widget.IndicatorSeekBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.EpgServer;

public class TimeShiftTest extends PlayerTestBase {
    /**
     * Date in the form playback ranges start with, taken when the test instance is made.
     */
    private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

    @Test
    public void seekBackPlaysTheRangeAndSeekToTheEndReturnsToLive() throws Exception {
        writeList("News.txt", "N1,http://n/1?a=1\n");
        launch();
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seek_panel).getVisibility());
        IndicatorSeekBar bar = activity.findViewById(R.id.seek_bar);
        // Left opens the seek panel with the thumb 60 below the maximum.
        assertEquals(bar.getMax() - 60, bar.getProgress());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(PlayerActivity.isPlayback);
        assertTrue(PlayerActivity.playbackRange.startsWith(today));
        // The address already has ?a=1, so the range joins with '&'; the EPG test below shows '?'
        // for a bare address.
        assertEquals("http://n/1?a=1&playseek=" + PlayerActivity.playbackRange, playing());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // At the end of the bar the text reads 回到直播, and confirming there drops playseek and
        // returns to the plain live address.
        assertEquals("回到直播", text(R.id.ez_seek_text));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(PlayerActivity.isPlayback);
        assertEquals("http://n/1?a=1", playing());
    }

    @Test
    public void okWithoutASeekStaysLiveAndAPastDayIsNeverToday() throws Exception {
        writeList("News.txt", "N1,http://n/1\n");
        launch();
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // Seeking to the end from live and confirming keeps playback live.
        assertEquals("回到直播", text(R.id.ez_seek_text));
        assertFalse(PlayerActivity.isPlayback);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, -1);
        // A day a year back gives the bar the whole day: max 86399 is 23:59:59, and progress 86380
        // is 23:59:40.
        PlayerActivity.selectedDate = day.getTime();
        IndicatorSeekBar bar = activity.findViewById(R.id.seek_bar);
        bar.setMax(86399);
        bar.setProgress(0);
        SeekTimeListener listener = new SeekTimeListener(bar);
        assertEquals(86399, bar.getMax());
        // The listener is attached before setProgress, so that change reaches onSeeking and
        // rewrites the text.
        bar.setOnSeekChangeListener(listener);
        bar.setProgress(86380);
        assertEquals("23:59:40/23:59:59", text(R.id.ez_seek_text));
        // Stopping the touch builds the range start from the selected date and the progress, that
        // day plus 235940.
        listener.onStopTrackingTouch(bar);
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(day.getTime()) + "235940",
                PlayerActivity.playbackRange.split("-")[0]);
    }

    @Test
    public void epgGuideMarksPastProgrammesAndPlaysOnlyThoseBack() throws Exception {
        // The test expects 00:00 to have passed and 23:59 not yet to have begun.
        EpgServer server = startEpg("{\"五星体育\":[{\"starttime\":\"00:00\",\"name\":\"早间\"},{\"starttime\":\"23:59\",\"name\":\"晚间\"}]}");
        try {
            writeList("News.txt", "五星体育,http://n/1\nN2,http://n/2\n");
            launch();
            // Down switches to N2, so the playing address shows whether a click in the guide
            // changed channel.
            press(KeyEvent.KEYCODE_DPAD_DOWN);
            press(KeyEvent.KEYCODE_DPAD_CENTER);
            row(R.id.channel_list, 0).requestFocus();
            press(KeyEvent.KEYCODE_DPAD_RIGHT);
            // The guide for 五星体育 fills in later, so the test waits for it to appear.
            await(() -> activity.findViewById(R.id.epg_list).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, row(R.id.epg_list, 0).findViewById(R.id.ez_backview).getVisibility());
            assertEquals(View.INVISIBLE, row(R.id.epg_list, 1).findViewById(R.id.ez_backview).getVisibility());
            // The future programme only shows 节目尚未开始 and N2 keeps playing; the past one plays 五星体育
            // from 000000 to 235900, the next programme's start, and hides the channel panel.
            row(R.id.epg_list, 1).performClick();
            idle();
            assertEquals("节目尚未开始", ShadowToast.getTextOfLatestToast());
            assertEquals("http://n/2", playing());
            row(R.id.epg_list, 0).performClick();
            idle();
            assertEquals("http://n/1?playseek=" + today + "000000-" + today + "235900", playing());
            assertEquals(View.GONE, activity.findViewById(R.id.channel_panel).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void controllerOpensOnALocalVideoSeeksByKeysAndGoesToASmallWindow() throws Exception {
        writeList("News.txt", "N1,http://n/1\n");
        launch();
        // A path passed as text plays directly instead of a channel.
        CallbackDispatcher.notifyText("/sdcard/Movies/film.mp4");
        idle();
        assertEquals("/sdcard/Movies/film.mp4", playing());
        shadowOf(shownVideoView()).setDuration(600000);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        SeekBar bar = popup.getContentView().findViewById(R.id.pb_progressbar);
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With a 600000 ms duration, two right presses leave the position at 1200, 600 a press.
        assertEquals(1200, shownVideoView().getCurrentPosition());
        // The small-window button enters picture-in-picture, and back then returns to the live
        // channel.
        popup.getContentView().findViewById(R.id.tv_tiny_win).performClick();
        assertTrue(activity.isInPictureInPictureMode());
        press(KeyEvent.KEYCODE_BACK);
        assertEquals("http://n/1", playing());
    }
}
