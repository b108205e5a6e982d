/*
 * Drives the player's settings menu under Robolectric through PlayerTestBase helpers and checks
 * what each choice does to playback, views, saved settings and PlayerActivity's static fields.
 * Each test writes channel lists, launches the activity, then calls choose with two indices, which
 * the tests treat as menu group and item, so every index is tied to the menu's current order. Some
 * tests advance the main looper by fixed seconds to fire delayed work, and one destroys and
 * relaunches the activity to see what persists.
 */
package cn.ixvonex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.TrafficStats;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.setting.MySettings;
import com.view.XVideoView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

public class SettingsMenuTest extends PlayerTestBase {

    /**
     * Records the speed the player sets.
     */
    static class SpeedPlayer extends MediaPlayer {
        /**
         * Last speed handed to setPlaybackParams; it stays 0 until the player under test calls it,
         * so the 1.0 seen right after prepare shows a speed is set on preparation.
         */
        float speed;

        @Override
        public void setPlaybackParams(PlaybackParams params) {
            // Only the speed is kept and the platform method is not called, so no real playback
            // state changes.
            speed = params.getSpeed();
        }
    }

    private void lists() throws Exception {
        writeList("1#News.txt", "N1,http://n/1#http://n/1b\nN2,http://n/2\n");
        writeList("2#Sports.txt", "S1,http://s/1\n");
    }

    private SpeedPlayer prepare() {
        SpeedPlayer player = new SpeedPlayer();
        // Calls the prepared listener that the shown video view registered, as the platform would
        // once playback is ready, and hands it the recording player.
        shadowOf(shownVideoView()).getOnPreparedListener().onPrepared(player);
        return player;
    }

    @Test
    public void sourceChangePlaysThatSourceAndMovesTheMark() throws Exception {
        lists();
        launch();
        choose(0, 1);
        assertEquals("http://n/1b", playing());
        assertEquals("线路2", ((TextView) PlayerActivity.selectedItemView.findViewById(R.id.tv_setting_info)).getText().toString());
    }

    @Test
    public void decoderChoiceSwapsTheShownView() throws Exception {
        lists();
        launch();
        assertEquals(R.id.x_video_view, shownVideoView().getId());
        // Item 1 of group 1 shows the VLC-backed view and restarts the same address in it; item 2
        // then shows the ijk view and hides the VLC one.
        choose(1, 1);
        assertEquals(R.id.vlc_video_view, shownVideoView().getId());
        assertEquals("http://n/1", playing());
        choose(1, 2);
        assertEquals(R.id.ijk_video_view, shownVideoView().getId());
        assertEquals(View.GONE, activity.findViewById(R.id.vlc_video_view).getVisibility());
    }

    @Test
    public void slowStretchReloadsTheSource() throws Exception {
        lists();
        launch();
        choose(2, 1);
        // Rx bytes are pinned at a fixed total so the counter does not grow, and mUri is cleared
        // so playing() reads "null" until a reload sets it again.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ReflectionHelpers.setField(shownVideoView(), "mUri", null);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("null", playing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("http://n/1", playing());
    }

    @Test
    public void scaleModeReachesTheViewAndMirrorFlipsIt() throws Exception {
        lists();
        launch();
        prepare();
        choose(3, 2);
        XVideoView view = activity.findViewById(R.id.x_video_view);
        // scaleMode is read by reflection, and item 2 of group 3 is expected to store 2 there.
        assertEquals(2, (int) ReflectionHelpers.getField(view, "scaleMode"));
        choose(3, 4);
        assertEquals(-1f, view.getScaleY(), 0);
        // Item 4 flips vertically (scaleY -1); item 5 then resets scaleY to 1 and flips
        // horizontally, so the two mirror items replace each other instead of adding up.
        choose(3, 5);
        assertEquals(1f, view.getScaleY(), 0);
        assertEquals(-1f, view.getScaleX(), 0);
    }

    @Test
    public void speedGoesToThePreparedPlayer() throws Exception {
        lists();
        launch();
        SpeedPlayer player = prepare();
        // Before any choice the prepared player is given speed 1.0; item 4 of group 4 then sets
        // 1.5.
        assertEquals(1.0f, player.speed, 0);
        choose(4, 4);
        assertEquals(1.5f, player.speed, 0);
    }

    @Test
    public void timeoutJumpsToTheNextSourceThenTheNextChannel() throws Exception {
        lists();
        launch();
        choose(5, 0);
        press(KeyEvent.KEYCODE_BACK);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("http://n/1", playing());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("http://n/1b", playing());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("http://n/2", playing());
        prepare();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("http://n/2", playing());
    }

    @Test
    public void appTogglesActAndDialogValuesAreKept() throws Exception {
        lists();
        launch();
        // In group 6, item 1 shows the speed HUD, item 2 asks for sensor orientation, and item 3
        // makes the HUD hide by itself within 6 seconds while the clock stays visible.
        choose(6, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hud_speed).getVisibility());
        choose(6, 2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        choose(6, 3);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.hud_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hud_clock).getVisibility());
        // Items 8 and 9 open text dialogs; the EPG address is stored at once, while the user agent
        // only shows up on the headers of the next channel played.
        choose(6, 11);
        assertTrue(PlayerActivity.optionChecked11);
        choose(6, 8);
        answerDialog("TestAgent/1.0");
        choose(6, 9);
        answerDialog("http://127.0.0.1:1/epg");
        assertEquals("http://127.0.0.1:1/epg", PlayerActivity.epgUrl);
        // Item 6 takes a number; with "2" entered, the HUD shown on the channel change is gone
        // after 2 seconds of looper time.
        choose(6, 6);
        answerDialog("2");
        press(KeyEvent.KEYCODE_BACK);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("TestAgent/1.0", playingHeaders().get("User-Agent"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.hud_view).getVisibility());
        // Item 7 enters picture-in-picture, and two back presses then finish the activity.
        choose(6, 7);
        assertTrue(activity.isInPictureInPictureMode());
        press(KeyEvent.KEYCODE_BACK);
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hidingAGroupStrikesItAndDropsItFromTheList() throws Exception {
        lists();
        launch();
        // Item 1 of group 8 hides Sports: channelGroups keeps only News, while Sports' menu row
        // stays, struck through.
        choose(8, 1);
        assertEquals(1, PlayerActivity.channelGroups.size());
        assertEquals("News", PlayerActivity.channelGroups.get(0).name);
        TextView entry = row(R.id.menu_item_list, 1).findViewById(R.id.tv_setting_info);
        assertTrue((entry.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void provinceChoiceAndMarksSurviveARestart() throws Exception {
        lists();
        launch();
        // Item 10 of group 9 sets lastSelection to 浙江; it and the decoder picked by choose(1, 1)
        // are read again after the activity is destroyed and launched anew.
        choose(9, 10);
        assertEquals("浙江", PlayerActivity.lastSelection);
        choose(1, 1);
        controller.pause().stop().destroy();
        launch();
        assertEquals("浙江", PlayerActivity.lastSelection);
        choose(1, 0);
        choose(1, 1);
        assertEquals("推荐解码", ((TextView) PlayerActivity.selectedItemView.findViewById(R.id.tv_setting_info)).getText().toString());
        choose(9, 0);
        focus(R.id.menu_group_list, 9);
        assertEquals("北京", ((TextView) PlayerActivity.selectedItemView.findViewById(R.id.tv_setting_info)).getText().toString());
    }

    @Test
    public void bootReceiverStartsTheAppOnlyWhenAutostartIsOn() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        new BootReceiver().onReceive(RuntimeEnvironment.getApplication(), boot);
        // With option0 not yet saved, the boot broadcast starts no activity; once it is saved
        // true, the next started activity is SplashActivity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        new MySettings(RuntimeEnvironment.getApplication()).putBoolean("option0", true);
        new BootReceiver().onReceive(RuntimeEnvironment.getApplication(), boot);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
