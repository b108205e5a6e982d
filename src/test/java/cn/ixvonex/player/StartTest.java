/*
 * Checks what the player loads and plays at start. Channel list files and an encoded data file
 * become PlayerActivity.channelGroups, and the first channel or the one saved last plays with its
 * number and name on the HUD. The tests fix the rules for group order, names and passwords taken
 * from file names, merging of repeated channel names, numbering that runs on across groups, hidden
 * groups and a data file that cannot be read.
 */
package cn.ixvonex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.ixvonex.player.channel.Channel;
import cn.ixvonex.player.channel.ChannelStore;

import com.setting.MySettings;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends PlayerTestBase {

    @Test
    public void startPlaysFirstChannelAndShowsHud() throws Exception {
        writeList("News.txt", "CCTV1,http://a/1.m3u8#http://b/1.m3u8\nCCTV2,http://a/2.m3u8\n");
        launch();
        assertEquals("http://a/1.m3u8", playing());
        assertEquals("1", text(R.id.hud_number));
        assertEquals("CCTV1", text(R.id.hud_name));
    }

    @Test
    public void secondLaunchPlaysTheChannelSavedLast() throws Exception {
        writeList("News.txt", "CCTV1,http://a/1.m3u8\nCCTV2,http://a/2.m3u8\n");
        launch();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("http://a/2.m3u8", playing());
        // The activity is torn down and launched again, so CCTV2 can only come back from what was
        // saved.
        controller.saveInstanceState(new Bundle()).pause().stop().destroy();
        launch();
        assertEquals("http://a/2.m3u8", playing());
        assertEquals("CCTV2", text(R.id.hud_name));
    }

    @Test
    public void encodedDataFileDecodesIntoGroups() throws Exception {
        // Of the data file's three groups, 卫视 carries psw 8888, which becomes that group's
        // password; the empty first group still counts, giving size 3.
        writeData("[{\"name\":\"我的收藏\",\"psw\":\"\",\"data\":[]},"
                + "{\"name\":\"央视\",\"psw\":\"\",\"data\":[{\"num\":1,\"name\":\"CCTV1\",\"source\":[\"http://tv/1\",\"http://tv/1b\"]},"
                + "{\"num\":2,\"name\":\"CCTV2\",\"source\":[\"http://tv/2\"]}]},"
                + "{\"name\":\"卫视\",\"psw\":\"8888\",\"data\":[{\"num\":30,\"name\":\"湖南卫视\",\"source\":[\"http://tv/30\"]}]}]");
        launch();
        ChannelStore groups = PlayerActivity.channelGroups;
        assertEquals(3, groups.size());
        assertEquals("央视", groups.get(1).name);
        assertEquals(2, groups.get(1).programs.get(1).num);
        assertEquals("http://tv/1b", groups.get(1).programs.get(0).sources.get(1));
        assertEquals("8888", groups.get(2).password);
        assertEquals("http://tv/1", playing());
    }

    @Test
    public void localListsSortSplitMergeAndNumberOn() throws Exception {
        writeData("[{\"name\":\"我的收藏\",\"data\":[]},{\"name\":\"央视\",\"data\":[{\"num\":7,\"name\":\"CCTV1\",\"source\":[\"u\"]}]}]");
        writeList("Sports.txt", "S1,http://s/1\n");
        // Movies_abc splits at the underscore into name Movies and password abc; the repeated M1
        // merges into one program with three sources and the line without a comma is dropped,
        // leaving two programs.
        writeList("2#Movies_abc.txt", "M1,http://m/1\nM2,http://m/2\nM1,http://m/1b#http://m/1c\nno comma line\n");
        writeList("1#Kids.txt", "K1,http://k/1\n");
        launch();
        ChannelStore groups = PlayerActivity.channelGroups;
        // Data groups come first, then files with a number before '#' in that number's order, then
        // Sports, which has none.
        assertEquals("Kids", groups.get(2).name);
        Channel movies = groups.get(3);
        assertEquals("Movies", movies.name);
        assertEquals("abc", movies.password);
        assertEquals(2, movies.programs.size());
        assertEquals(3, movies.programs.get(0).sources.size());
        // Numbers run on from the data file's last num, 7: K1 is 8, M1 is 9, M2 is 10, so S1 is
        // 11.
        assertEquals(8, groups.get(2).programs.get(0).num);
        assertEquals(9, movies.programs.get(0).num);
        assertEquals(11, groups.get(4).programs.get(0).num);
        assertEquals("Sports", groups.get(4).name);
    }

    @Test
    public void oddFileNamesAndAnEmptyListStillLoadAndNumberOn() throws Exception {
        writeList("1#Kids.txt", "K1,http://k/1\n");
        // Empty.txt still makes a group with no programs, so News_ sits at index 2 yet N1 is
        // numbered 2, right after K1.
        writeList("2#Empty.txt", "no comma line\n");
        writeList("3#News_.txt", "N1,http://n/1\n");
        writeList("x#Odd.txt", "O1,http://o/1\n");
        launch();
        ChannelStore groups = PlayerActivity.channelGroups;
        assertEquals(4, groups.size());
        // A trailing underscore leaves the name News_ whole with an empty password, and x#Odd.txt,
        // whose prefix is not a number, still loads, last.
        assertEquals("News_", groups.get(2).name);
        assertEquals("", groups.get(2).password);
        assertEquals(2, groups.get(2).programs.get(0).num);
        assertEquals("Odd", groups.get(3).name);
        assertEquals(3, groups.get(3).programs.get(0).num);
    }

    @Test
    public void hiddenGroupIsLeftOutButKeepsItsName() throws Exception {
        writeList("News.txt", "N1,http://n/1\n");
        writeList("Hidden.txt", "H1,http://h/1\n");
        // HideHidden is saved before launch, so Hidden.txt's group is left out of channelGroups
        // while its name stays in ChannelStore.channelNames.
        new MySettings(RuntimeEnvironment.getApplication()).putBoolean("HideHidden", true);
        launch();
        assertEquals(1, PlayerActivity.channelGroups.size());
        assertTrue(ChannelStore.channelNames.contains("Hidden"));
    }

    @Test
    public void unreadableDataFileSetsStatusZeroAndLoadsLocalLists() throws Exception {
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(ChannelStore.dataFile, Context.MODE_PRIVATE);
        // The data file gets nine bytes that are not valid data: status is saved as 0, the local
        // list still loads and playback stays live.
        out.write("too short".getBytes());
        out.close();
        writeList("News.txt", "N1,http://n/1\n");
        launch();
        MySettings settings = new MySettings(activity);
        assertEquals(0, settings.getInt("status", -1));
        assertEquals("N1", PlayerActivity.channelGroups.get(0).programs.get(0).name);
        assertFalse(PlayerActivity.isPlayback);
    }
}
