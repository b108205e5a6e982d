/*
 * Drives the channel panel and remote-key channel switching of PlayerActivity over one data file
 * group and two list files. Each test checks the URL of the visible video view or the shared
 * channelGroups. The tests expect the group order to be an empty favourites group, then the data
 * file group, then the list files in the order their number prefixes give. Settings that change
 * switching are read at launch, so a test that changes them relaunches the activity.
 */
package cn.ixvonex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.ixvonex.player.channel.ChannelItem;

import com.setting.MySettings;


import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import server.EpgServer;

public class ChannelPanelTest extends PlayerTestBase {

    private void threeGroups() throws Exception {
        // Group order the tests rely on: favourites (row 0), the data file group (1), Kids from
        // "1#" (2), and Movies from "2#" (3), whose "_abc" suffix matches the password that the
        // password test enters.
        writeData("[{\"name\":\"我的收藏\",\"data\":[]},{\"name\":\"央视\",\"data\":["
                + "{\"num\":1,\"name\":\"五星体育\",\"source\":[\"http://tv/1\"]},"
                + "{\"num\":2,\"name\":\"CCTV-2\",\"source\":[\"http://tv/2\"]},"
                + "{\"num\":3,\"name\":\"CCTV-3\",\"source\":[\"http://tv/3\"]}]}]");
        writeList("1#Kids.txt", "K1,http://k/1\nK2,http://k/2\n");
        writeList("2#Movies_abc.txt", "M1,http://m/1\n");
    }

    @Test
    public void okOpensThePanelAndAClickPlaysTheChannel() throws Exception {
        threeGroups();
        launch();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.channel_panel).getVisibility());
        // Focusing group row 2 fills the channel list with Kids, so channel row 1 is K2.
        focus(R.id.group_list, 2);
        row(R.id.channel_list, 1).findViewById(R.id.tv_channel_name).performClick();
        idle();
        assertEquals("http://k/2", playing());
        // Playing a channel hides the panel.
        assertEquals(View.GONE, activity.findViewById(R.id.channel_panel).getVisibility());
    }

    @Test
    public void passwordGroupShowsItsChannelsOnlyAfterTheRightPassword() throws Exception {
        threeGroups();
        launch();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        row(R.id.group_list, 3).performClick();
        idle();
        // A wrong password shows a single placeholder row instead of the group's channels, and
        // clicking that row asks for the password again.
        answerDialog("wrong");
        TextView name = row(R.id.channel_list, 0).findViewById(R.id.tv_channel_name);
        assertEquals("请输入密码", name.getText().toString());
        row(R.id.channel_list, 0).findViewById(R.id.tv_channel_name).performClick();
        idle();
        answerDialog("abc");
        name = row(R.id.channel_list, 0).findViewById(R.id.tv_channel_name);
        assertEquals("M1", name.getText().toString());
    }

    @Test
    public void longPressTogglesAFavouriteThatSurvivesARestart() throws Exception {
        threeGroups();
        launch();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The long press marks CCTV-3 in the data file group and puts it first in favourites group
        // 0.
        row(R.id.channel_list, 2).findViewById(R.id.tv_channel_name).performLongClick();
        idle();
        assertEquals(View.VISIBLE, row(R.id.channel_list, 2).findViewById(R.id.iv_flavor).getVisibility());
        assertEquals("CCTV-3", PlayerActivity.channelGroups.get(0).programs.get(0).name);
        // The activity is destroyed and launched again, so the favourite must come back from
        // storage.
        controller.pause().stop().destroy();
        launch();
        assertEquals("CCTV-3", PlayerActivity.channelGroups.get(0).programs.get(0).name);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The second long press is made from the original group, not from favourites, and must
        // still remove the channel.
        focus(R.id.group_list, 1);
        row(R.id.channel_list, 2).findViewById(R.id.tv_channel_name).performLongClick();
        idle();
        assertEquals(View.INVISIBLE, row(R.id.channel_list, 2).findViewById(R.id.iv_flavor).getVisibility());
        assertTrue(PlayerActivity.channelGroups.get(0).programs.isEmpty());
    }

    @Test
    public void upAndDownSwitchWrapReverseAndCrossGroups() throws Exception {
        threeGroups();
        launch();
        // Starting on the first channel, up wraps to the last of the group and down wraps back.
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("http://tv/3", playing());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("http://tv/1", playing());
        MySettings settings = new MySettings(activity);
        // option4 reverses up and down, so down now goes from channel 1 to channel 3.
        settings.putBoolean("option4", true);
        controller.pause().stop().destroy();
        launch();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("http://tv/3", playing());
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("http://tv/1", playing());
        // With option5 as well, the channel before the first of the data file group becomes the
        // last channel of the last group (M1), so switching crosses groups.
        settings.putBoolean("option5", true);
        controller.pause().stop().destroy();
        launch();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("http://m/1", playing());
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("http://tv/1", playing());
    }

    @Test
    public void typedNumberPlaysThatChannelAndAnUnknownOneNothing() throws Exception {
        threeGroups();
        launch();
        // Numbers run across groups: the three data file channels are 1 to 3, so Kids has 4 and 5,
        // and 5 is K2.
        press(KeyEvent.KEYCODE_5);
        assertEquals("5", text(R.id.number_box));
        // The typed number takes effect after a delay, which advancing the looper clock by five
        // seconds covers.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("http://k/2", playing());
        // No channel has the number 99, so playback stays on K2 and the number box is cleared.
        press(KeyEvent.KEYCODE_9);
        press(KeyEvent.KEYCODE_9);
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("http://k/2", playing());
        assertEquals("", text(R.id.number_box));
    }

    @Test
    public void epgLineComesFromTheEpgServerAndNullIsKeptForAnUnknownChannel() throws Exception {
        // Only the first data file channel has an entry in the schedule.
        EpgServer server = startEpg("{\"五星体育\":[{\"starttime\":\"00:00\",\"name\":\"朝闻天下\"}]}");
        try {
            threeGroups();
            launch();
            press(KeyEvent.KEYCODE_DPAD_CENTER);
            Thread.sleep(1300);
            for (int i = 0; i < 2; i++) {
                View row = row(R.id.channel_list, i);
                // Focusing a row asks the EPG server about that channel, and the answer arrives on
                // another thread.
                row.getOnFocusChangeListener().onFocusChange(row, true);
            }
            final ChannelItem first = PlayerActivity.channelGroups.get(1).programs.get(0);
            final ChannelItem second = PlayerActivity.channelGroups.get(1).programs.get(1);
            await(() -> first.tag != null && second.tag != null);
            assertEquals("朝闻天下", first.tag);
            // A channel missing from the schedule gets the text "null" rather than a null tag,
            // which is why await can see both rows answered.
            assertEquals("null", second.tag);
            RecyclerView list = activity.findViewById(R.id.channel_list);
            list.getAdapter().notifyDataSetChanged();
            idle();
            TextView epg = row(R.id.channel_list, 0).findViewById(R.id.tv_channel_epg);
            assertEquals("朝闻天下", epg.getText().toString());
            assertEquals(View.VISIBLE, epg.getVisibility());
            assertFalse(row(R.id.channel_list, 1).findViewById(R.id.tv_channel_epg).getVisibility() == View.VISIBLE);
            RecyclerView.ViewHolder recycled = list.getChildViewHolder(row(R.id.channel_list, 0));
            // Binding a holder that showed an EPG line to a row without one must hide the line
            // again.
            list.getAdapter().onBindViewHolder(recycled, 1);
            assertEquals(View.GONE, recycled.itemView.findViewById(R.id.tv_channel_epg).getVisibility());
        } finally {
            server.stop();
        }
    }
}
