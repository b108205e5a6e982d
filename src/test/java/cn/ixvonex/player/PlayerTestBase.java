/*
 * Base for the Robolectric tests of the player. Before each test the channel lists are cleared.
 * The test then writes its own list files and encoded data file, and launch runs SplashActivity
 * and builds PlayerActivity from the intent it starts. press, focus and choose drive the UI, and
 * idle or await run the main looper so posted work is done before assertions. playing reads the
 * URI of whichever video view is visible.
 */
package cn.ixvonex.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import cn.ixvonex.player.channel.ChannelStore;
import cn.ixvonex.player.util.CryptoUtil;

import com.setting.MySettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.EpgServer;

/**
 * Starts the program as its launcher does, over channel lists and a data file the test gives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestBase {
    /**
     * Set by launch; tests destroy it before launching again, so only one player runs at a time.
     */
    protected ActivityController<PlayerActivity> controller;
    protected PlayerActivity activity;

    @Before
    public void clearLists() {
        // Runs before each test so list files from an earlier test do not carry over.
        ChannelStore.clearChannels();
    }

    protected static void writeList(String fileName, String content) throws Exception {
        // The channel directory is made if missing, and the file name is used as given, prefixes
        // included.
        new File(ChannelStore.channelDir).mkdirs();
        FileOutputStream out = new FileOutputStream(new File(ChannelStore.channelDir, fileName));
        out.write(content.getBytes("UTF-8"));
        out.close();
    }

    /**
     * The data file format: deflate, Base64, AES with the app's key, Base64, the f/b and t/y
     * swaps, 128 leading characters.
     */
    protected static String encode(String json) throws Exception {
        // Deflates the UTF-8 JSON, draining it 256 bytes at a time until the stream is finished.
        Deflater deflater = new Deflater();
        deflater.setInput(json.getBytes("UTF-8"));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        // The key is the 16 characters at indexes 7 to 22 of the hash.
        String key = CryptoUtil.hash(SplashActivity.keyPrefix).substring(7, 23);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        // The deflated bytes are Base64-encoded before encryption, and the ciphertext is
        // Base64-encoded again, with Base64.DEFAULT's line breaks.
        String text = Base64.encodeToString(cipher.doFinal(Base64.encode(out.toByteArray(), Base64.DEFAULT)), Base64.DEFAULT);
        StringBuilder swapped = new StringBuilder();
        for (int i = 0; i < 128; i++) {
            swapped.append('x');
        }
        for (char c : text.toCharArray()) {
            // f and b swap places, as do t and y; every other character, line breaks included,
            // passes unchanged.
            swapped.append(c == 'f' ? 'b' : c == 'b' ? 'f' : c == 't' ? 'y' : c == 'y' ? 't' : c);
        }
        return swapped.toString();
    }

    protected static void writeData(String json) throws Exception {
        // Written to the app's private files directory under ChannelStore.dataFile, the same file
        // the clear test expects to be deleted.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(ChannelStore.dataFile, Context.MODE_PRIVATE);
        out.write(encode(json).getBytes("UTF-8"));
        out.close();
    }

    /**
     * The EPG stand-in over the given schedule, set as the EPG interface.
     */
    protected static EpgServer startEpg(String schedule) throws Exception {
        // The schedule goes into a file in the cache directory and is served on a free port.
        // epgUrl is set before launch so the player can read it.
        File data = new File(RuntimeEnvironment.getApplication().getCacheDir(), "epg.json");
        FileOutputStream out = new FileOutputStream(data);
        out.write(schedule.getBytes("UTF-8"));
        out.close();
        EpgServer server = new EpgServer(data);
        server.start(0);
        new MySettings(RuntimeEnvironment.getApplication()).putString("epgUrl", "http://127.0.0.1:" + server.getPort() + "/");
        return server;
    }

    /**
     * SplashActivity, then the PlayerActivity it starts.
     */
    protected PlayerActivity launch() {
        // setupActivity runs the splash through its lifecycle, and the intent it starts is passed
        // to the player unchanged.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        controller = Robolectric.buildActivity(PlayerActivity.class, next).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper; it does not move the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the UI thread until the condition holds, for answers from other threads.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds with a 10 ms sleep, about five seconds plus the work done, before
        // failing.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    protected void press(int keyCode) {
        // Sends key down then key up, then idles so handling posted by either one runs.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    protected VideoView shownVideoView() {
        // Checks the three video views in this order and returns the first visible one.
        for (int id : new int[]{R.id.ijk_video_view, R.id.vlc_video_view, R.id.x_video_view}) {
            VideoView view = activity.findViewById(id);
            if (view.getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        throw new AssertionError("no video view shown");
    }

    protected String playing() {
        // Reads the private field mUri by reflection; String.valueOf gives "null" when no URI is
        // set.
        Uri uri = ReflectionHelpers.getField(shownVideoView(), "mUri");
        return String.valueOf(uri);
    }

    protected Map<String, String> playingHeaders() {
        // The same reflection, over the private mHeaders field.
        return ReflectionHelpers.getField(shownVideoView(), "mHeaders");
    }

    /**
     * A row of a list in the player's layout, laid out first.
     */
    protected View row(int listId, int position) {
        return row((RecyclerView) activity.findViewById(listId), position);
    }

    protected static View row(RecyclerView list, int position) {
        // Measures and lays the list out in a 600 by 1200 box so that holders exist for the
        // positions inside it. A position that is not laid out has no holder, and reading its
        // itemView then throws NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 600, 1200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected void focus(int listId, int position) {
        View row = row(listId, position);
        // Calls the row's focus listener directly instead of moving focus.
        row.getOnFocusChangeListener().onFocusChange(row, true);
        idle();
    }

    /**
     * Opens the settings menu if needed and clicks an entry of a group.
     */
    protected void choose(int group, int position) {
        // Menu is pressed only when the panel is hidden, so repeated calls keep using the panel
        // that is already open.
        if (activity.findViewById(R.id.menu_panel).getVisibility() != View.VISIBLE) {
            press(KeyEvent.KEYCODE_MENU);
        }
        focus(R.id.menu_group_list, group);
        row(R.id.menu_item_list, position).performClick();
        idle();
    }

    /**
     * Types the text into the dialog shown last and confirms it.
     */
    protected static void answerDialog(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Sets the text of the first EditText found in the dialog's view tree.
        findEdit(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Depth-first search that returns the first EditText in child order, or null when there is
        // none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText edit = findEdit(((ViewGroup) view).getChildAt(i));
            if (edit != null) {
                return edit;
            }
        }
        return null;
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
