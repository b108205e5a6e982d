/*
 * Runs live TV playback and its on-screen controls. onCreate reads settings into public statics,
 * loads ChannelStore with favourites merged in, and resumes the channel saved as lastChannel. Each
 * play goes playChannel, then playSource, then playUrl; playUrl picks one of three video views by
 * the decoder setting and arms a timeout that moves on to the next source or channel. Keys drive
 * channel switching, number entry, the time-shift bar, the channel panel with its locks and EPG,
 * and the settings menu, whose clicks go through applySetting into MySettings and back through
 * readSettings. A non-null localPath marks a non-channel video, and isPlayback with playbackRange
 * marks catch-up. A Handler runs the overlay hiding, the timeout, number entry and a once-a-second
 * monitor, and all of these are removed in onDestroy.
 */
package cn.ixvonex.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.ixvonex.player.callback.Callbacks;
import cn.ixvonex.player.callback.TextSink;
import cn.ixvonex.player.callback.dispatch.CallbackDispatcher;
import cn.ixvonex.player.channel.Channel;
import cn.ixvonex.player.channel.ChannelItem;
import cn.ixvonex.player.channel.ChannelStore;
import cn.ixvonex.player.channel.FavoriteEntry;
import cn.ixvonex.player.channel.FavoriteList;
import cn.ixvonex.player.channel.MenuGroup;
import cn.ixvonex.player.channel.MenuItem;
import cn.ixvonex.player.channel.SettingsMenu;
import cn.ixvonex.player.channel2.ChannelAdapter;
import cn.ixvonex.player.channel2.ChannelEventListener;
import cn.ixvonex.player.channel2.ChannelListener;
import cn.ixvonex.player.channel2.ClassificationAdapter;
import cn.ixvonex.player.channel2.ClassificationAdapter2;
import cn.ixvonex.player.channel2.ClassificationListener;
import cn.ixvonex.player.channel2.ClassificationListener2;
import cn.ixvonex.player.channel2.EpgAdapter;
import cn.ixvonex.player.channel2.InfoListener;
import cn.ixvonex.player.channel2.SettingInfoAdapter;
import cn.ixvonex.player.util.FileUtil;
import cn.ixvonex.player.util.NetworkHelper;
import cn.ixvonex.player.util.ResponseCallback;
import cn.ixvonex.player.widget.HelpActivity;
import cn.ixvonex.player.widget.local.LocalPopup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.setting.MySettings;
import com.view.EzChannelListView;
import com.view.IJKVideoView;
import com.view.XVideoView;
import com.warkiz.widget.IndicatorSeekBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The full-screen player: plays the channels of ChannelStore, with the channel list, the settings
 * menu, the EPG guide and time-shift over it. Its statics are the state the adapters read.
 */
public class PlayerActivity extends Activity implements ClassificationListener, ChannelListener,
        ChannelEventListener, ClassificationListener2, InfoListener {

    /**
     * Set in onCreate and used by the static notifyChannelsChanged and getFocusView, which reach
     * the most recently created activity.
     */
    public static PlayerActivity instance;
    public static Context appContext;
    public static View rootView;
    public static View hudView;
    public static ChannelStore channelGroups;
    /**
     * The group shown in the channel list; flavorKey is the same group, as favourites see it.
     */
    public static int currentGroupIndex;
    public static FavoriteList flavorStore;
    public static int flavorKey;
    public static SettingsMenu menuGroups;
    public static int menuGroupIndex;
    /**
     * menuSelection0 is the chosen source of the playing channel. The other three hold the
     * decoder, reload and scale settings, each an index into its menu group.
     */
    public static int menuSelection0, menuSelection1, menuSelection2, menuSelection3;
    public static float playbackSpeed;
    /**
     * Milliseconds an unprepared live stream is given before timeoutJump runs; 0 turns the timeout
     * off.
     */
    public static int durationMillis;
    public static boolean optionChecked0, optionChecked1, optionChecked2, optionChecked3,
            optionChecked4, optionChecked5, optionChecked10, optionChecked11;
    public static String lastSelection = "";
    public static String epgUrl = "";
    public static Date selectedDate = new Date();
    /**
     * onChannelItemClick sets this to start-end, each yyyyMMddHHmmss. playSource appends it only
     * while isPlayback is set.
     */
    public static String playbackRange = "";
    public static boolean isPlayback;
    public static View selectedItemView;
    public static int defaultChannelPosition;

    private MySettings settings;
    private Handler handler = new Handler();
    private VideoView videoView;
    private IJKVideoView ijkVideoView;
    private VideoView vlcVideoView;
    private XVideoView xVideoView;
    private MediaPlayer mediaPlayer;
    private View loadingView, channelPanel, menuPanel, seekPanel;
    private TextView hudNumber, hudName, hudSpeed, hudClock, numberBox;
    private RecyclerView groupList, epgList, menuGroupList, menuItemList;
    private EzChannelListView channelList;
    private IndicatorSeekBar seekBar;
    private SeekTimeListener seekTimeListener;
    private ClassificationAdapter classificationAdapter;
    private ChannelAdapter channelAdapter;
    private SettingInfoAdapter settingInfoAdapter;
    private LocalPopup localPopup;
    private BackendServer backend;
    /**
     * The channel playing; localPath is set while a local or online video plays instead.
     */
    private int playingGroup, playingPosition;
    private String localPath;
    private int epgGroup, epgPosition;
    /**
     * Indexes of groups whose password was entered; they stay open for the life of this activity.
     */
    private Set<Integer> unlockedGroups = new HashSet<>();
    /**
     * lastRxBytes starts at -1 so the first sample reads 0 rather than the device's whole received
     * total. lastBackTime is the first Back of a double-press exit.
     */
    private long lastRxBytes = -1, lastBackTime;
    /**
     * Consecutive one-second samples under the reload rule's speed limit.
     */
    private int slowSeconds;

    private final Runnable hideHud = new Runnable() {
        @Override
        public void run() {
            hudView.setVisibility(View.GONE);
            // The clock outlives the HUD only while optionChecked3 is set.
            hudClock.setVisibility(optionChecked3 ? View.VISIBLE : View.GONE);
        }
    };

    private final Runnable hideSeek = new Runnable() {
        @Override
        public void run() {
            seekPanel.setVisibility(View.GONE);
        }
    };

    /**
     * Not prepared in time: the next source, after the last one the next channel.
     */
    private final Runnable timeoutJump = new Runnable() {
        @Override
        public void run() {
            if (!hasChannel()) {
                return;
            }
            // Example with three sources: a timeout on source 0 tries 1, then 2, and a timeout on
            // 2 switches channel. playChannel resets the choice to 0 when that lands on another
            // channel.
            if (menuSelection0 + 1 < playingItem().sources.size()) {
                menuSelection0++;
                playSource();
            } else {
                switchChannel(1);
            }
        }
    };

    private final Runnable numberJump = new Runnable() {
        @Override
        public void run() {
            // The box holds only digits typed by typeDigit. findPosition maps the number to a
            // group and position, and the channel plays only if that row really carries the
            // number, so an unknown number does nothing.
            int num = Integer.parseInt(numberBox.getText().toString());
            numberBox.setText("");
            numberBox.setVisibility(View.GONE);
            HashMap<String, Integer> position = channelGroups.findPosition(num);
            Channel group = channelGroups.get(position.get("type"));
            if (position.get("pos") < group.programs.size() && group.programs.get(position.get("pos")).num == num) {
                playChannel(position.get("type"), position.get("pos"));
            }
        }
    };

    /**
     * Once a second: the download speed, the clock, and the reload when the stream stays slow.
     */
    private final Runnable speedMonitor = new Runnable() {
        @Override
        public void run() {
            long rx = TrafficStats.getTotalRxBytes();
            // Received bytes over the last second, in KiB. TrafficStats counts all device traffic,
            // not only the stream.
            long speed = lastRxBytes < 0 ? 0 : (rx - lastRxBytes) / 1024;
            lastRxBytes = rx;
            hudSpeed.setText(speed + "KB/s");
            hudClock.setText(new SimpleDateFormat("HH:mm").format(new Date()));
            // Only live channels are reloaded, and only when a reload rule other than the first
            // item is chosen.
            if (menuSelection2 > 0 && localPath == null) {
                // The rule is parsed from the menu item's own text: the number before the first k
                // is the limit in KB/s, and the number between 下 and 秒 is the seconds. With a
                // limit of 100 and 3 seconds, three samples under 100 in a row replay the current
                // source; any faster sample resets the count.
                String text = menuGroups.get(2).items.get(menuSelection2).text;
                int limit = Integer.parseInt(text.substring(0, text.indexOf("k")));
                int seconds = Integer.parseInt(text.substring(text.indexOf("下") + 1, text.indexOf("秒")).trim());
                slowSeconds = speed < limit ? slowSeconds + 1 : 0;
                if (slowSeconds >= seconds) {
                    slowSeconds = 0;
                    playSource();
                }
            }
            // Reposts itself each second; onDestroy's removeCallbacksAndMessages ends the loop.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        appContext = getApplicationContext();
        settings = new MySettings(this);
        readSettings();
        setContentView(R.layout.activity_player);
        findViews();
        // flavorStore must exist before reloadChannels, which merges it into the groups.
        flavorStore = new FavoriteList(this);
        menuGroups = new SettingsMenu(this);
        reloadChannels();
        registerCallbacks();
        // The default -1 is used when no channel was saved; findPosition still yields a group. The
        // loop skips forward past empty groups, and playChannel ignores a position that does not
        // exist there.
        HashMap<String, Integer> saved = channelGroups.findPosition(settings.getInt("lastChannel", -1));
        playingGroup = saved.get("type");
        while (playingGroup + 1 < channelGroups.size() && channelGroups.get(playingGroup).programs.isEmpty()) {
            playingGroup++;
        }
        playChannel(playingGroup, saved.get("pos"));
        handler.post(speedMonitor);
    }

    @Override
    protected void onDestroy() {
        // Drops every pending runnable, including the monitor's self-repost, and stops the backend
        // server if it was opened.
        handler.removeCallbacksAndMessages(null);
        if (backend != null) {
            backend.stop();
        }
        super.onDestroy();
    }

    private void findViews() {
        rootView = findViewById(R.id.root_view);
        hudView = findViewById(R.id.hud_view);
        ijkVideoView = (IJKVideoView) findViewById(R.id.ijk_video_view);
        vlcVideoView = (VideoView) findViewById(R.id.vlc_video_view);
        xVideoView = (XVideoView) findViewById(R.id.x_video_view);
        loadingView = findViewById(R.id.loading_view);
        hudNumber = (TextView) findViewById(R.id.hud_number);
        hudName = (TextView) findViewById(R.id.hud_name);
        hudSpeed = (TextView) findViewById(R.id.hud_speed);
        hudClock = (TextView) findViewById(R.id.hud_clock);
        numberBox = (TextView) findViewById(R.id.number_box);
        channelPanel = findViewById(R.id.channel_panel);
        groupList = (RecyclerView) findViewById(R.id.group_list);
        channelList = (EzChannelListView) findViewById(R.id.channel_list);
        epgList = (RecyclerView) findViewById(R.id.epg_list);
        menuPanel = findViewById(R.id.menu_panel);
        menuGroupList = (RecyclerView) findViewById(R.id.menu_group_list);
        menuItemList = (RecyclerView) findViewById(R.id.menu_item_list);
        seekPanel = findViewById(R.id.seek_panel);
        seekBar = (IndicatorSeekBar) findViewById(R.id.seek_bar);
        seekBar.getIndicator().setTopContentView(seekPanel);
        for (RecyclerView list : new RecyclerView[]{groupList, epgList, menuGroupList, menuItemList}) {
            list.setLayoutManager(new LinearLayoutManager(this));
        }
        // One listener serves all three views. Once prepared, the loading view hides, the timeout
        // is cancelled, and speed and scale are applied to the MediaPlayer it hands over.
        MediaPlayer.OnPreparedListener prepared = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                loadingView.setVisibility(View.GONE);
                handler.removeCallbacks(timeoutJump);
                applySpeed();
                applyScale();
            }
        };
        for (VideoView view : new VideoView[]{ijkVideoView, vlcVideoView, xVideoView}) {
            view.setOnPreparedListener(prepared);
        }
    }

    /**
     * Reads the saved choices into the statics that the menu marks.
     */
    private void readSettings() {
        // Defaults: decoder 4 selects xVideoView in playUrl, reload 0 means off, speed is 1.0, and
        // timeout 0 means off.
        menuSelection1 = settings.getInt("decoder", 4);
        menuSelection2 = settings.getInt("reload", 0);
        menuSelection3 = settings.getInt("scale", 0);
        playbackSpeed = settings.getFloat("speed", 1.0f);
        durationMillis = settings.getInt("timeout", 0);
        optionChecked0 = settings.getBoolean("option0");
        optionChecked1 = settings.getBoolean("option1");
        optionChecked2 = settings.getBoolean("option2");
        optionChecked3 = settings.getBoolean("option3");
        optionChecked4 = settings.getBoolean("option4");
        optionChecked5 = settings.getBoolean("option5");
        optionChecked10 = settings.getBoolean("option10");
        optionChecked11 = settings.getBoolean("option11");
        lastSelection = settings.getString("province");
        epgUrl = settings.getString("epgUrl");
        // optionChecked2 lets the screen rotate with the sensor; otherwise it is held in
        // landscape.
        setRequestedOrientation(optionChecked2 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void registerCallbacks() {
        CallbackDispatcher dispatcher = new CallbackDispatcher();
        // A URL sent through the dispatcher, as OnlineActivity sends one, plays as a non-channel
        // video. Setting localPath makes isLive false, so there is no timeout, no reload and no
        // channel keys.
        dispatcher.setTextHandler(new Callbacks.TextHandler() {
            @Override
            public void onText(String text) {
                hidePanels();
                localPath = text;
                isPlayback = false;
                hudView.setVisibility(View.GONE);
                playUrl(text);
            }
        });
        dispatcher.setDoneHandler(new Callbacks.DoneHandler() {
            @Override
            public void onDone() {
                enterSmallWindow();
            }
        });
        dispatcher.setReadyHandler(new Callbacks.ReadyHandler() {
            @Override
            public void onReady() {
                // Stores the channel number, not its position, so the channel can be found again
                // after the lists change.
                if (hasChannel()) {
                    settings.putInt("lastChannel", playingItem().num);
                }
            }
        });
    }

    private void reloadChannels() {
        channelGroups = new ChannelStore(this);
        channelGroups.loadFromJson();
        channelGroups.addFavorites(flavorStore);
    }

    /**
     * Rebuilds the channel list from the data file and the local lists, on the UI thread.
     */
    public static void notifyChannelsChanged(final boolean showToast) {
        // Posts to the UI thread because callers such as BackendServer run on the server's
        // threads. instance must already have been set by onCreate.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.reloadChannels();
                // An open channel panel is rebuilt so it shows the new lists.
                if (instance.channelPanel.getVisibility() == View.VISIBLE) {
                    instance.showChannelPanel();
                }
                if (showToast) {
                    Toast.makeText(instance, "节目列表已更新", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static View getFocusView() {
        return instance.videoView;
    }

    /**
     * Throws when the indexes are out of range, so callers check hasChannel or have just validated
     * them.
     */
    private ChannelItem playingItem() {
        return channelGroups.get(playingGroup).programs.get(playingPosition);
    }

    /**
     * False while no list holds the channel last played, as after clearing all data.
     */
    private boolean hasChannel() {
        return playingGroup < channelGroups.size() && playingPosition < channelGroups.get(playingGroup).programs.size();
    }

    private boolean isLive() {
        return localPath == null;
    }

    private void playChannel(int group, int position) {
        // Out-of-range targets are ignored. The source choice is kept only when replaying the same
        // live channel; another channel, or a return from a local video, starts at source 0.
        if (group >= channelGroups.size() || position >= channelGroups.get(group).programs.size()) {
            return;
        }
        if (group != playingGroup || position != playingPosition || !isLive()) {
            menuSelection0 = 0;
        }
        playingGroup = group;
        playingPosition = position;
        localPath = null;
        isPlayback = false;
        playbackRange = "";
        playSource();
        showHud();
    }

    /**
     * The playing channel's chosen source; during catch-up with the playseek range added.
     */
    private void playSource() {
        if (!hasChannel()) {
            return;
        }
        ChannelItem item = playingItem();
        if (menuSelection0 >= item.sources.size()) {
            menuSelection0 = 0;
        }
        String url = item.sources.get(menuSelection0);
        if (isPlayback) {
            // A URL that already has a query gets &playseek=, and one without gets ?playseek=.
            url += (url.contains("?") ? "&" : "?") + "playseek=" + playbackRange;
        }
        playUrl(url);
    }

    private void playUrl(String url) {
        // Decoder 1 picks the VLC view, 4 the X view, and any other value the IJK view. Switching
        // views stops and hides the old one first.
        VideoView next = menuSelection1 == 1 ? vlcVideoView : menuSelection1 == 4 ? xVideoView : ijkVideoView;
        if (next != videoView) {
            if (videoView != null) {
                videoView.stopPlayback();
                videoView.setVisibility(View.GONE);
            }
            next.setVisibility(View.VISIBLE);
            videoView = next;
        }
        Map<String, String> headers = new HashMap<>();
        String agent = settings.getString("userAgent");
        if (!agent.isEmpty()) {
            headers.put("User-Agent", agent);
        }
        // Cleared until the new stream's prepared callback supplies it, so speed and scale are not
        // applied to the previous player.
        mediaPlayer = null;
        videoView.setVideoURI(Uri.parse(url), headers);
        videoView.start();
        applyScale();
        loadingView.setVisibility(View.VISIBLE);
        handler.removeCallbacks(timeoutJump);
        // Armed only for live channels and re-armed on every play, so each source gets the full
        // durationMillis.
        if (durationMillis > 0 && isLive()) {
            handler.postDelayed(timeoutJump, durationMillis);
        }
    }

    private void applySpeed() {
        // setPlaybackParams needs API 23 (M); on older devices the speed stays unchanged.
        if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(playbackSpeed));
        }
    }

    private void applyScale() {
        // Scale modes 0 to 3 resize through xVideoView using the current player. Mode 4 flips
        // vertically, 5 horizontally, and any other mode clears both flips.
        if (menuSelection3 < 4 && mediaPlayer != null) {
            xVideoView.updateVideoSize(menuSelection3, mediaPlayer);
        }
        videoView.setScaleY(menuSelection3 == 4 ? -1 : 1);
        videoView.setScaleX(menuSelection3 == 5 ? -1 : 1);
    }

    private void showHud() {
        ChannelItem item = playingItem();
        hudNumber.setText("" + item.num);
        hudName.setText(item.name);
        hudView.setVisibility(View.VISIBLE);
        // The speed shows only with optionChecked1. The hide timer restarts with the hudSeconds
        // setting, which defaults to 5.
        hudSpeed.setVisibility(optionChecked1 ? View.VISIBLE : View.GONE);
        hudClock.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideHud);
        handler.postDelayed(hideHud, hudSeconds() * 1000L);
    }

    private int hudSeconds() {
        return settings.getInt("hudSeconds", 5);
    }

    /**
     * Next (1) or previous (-1) channel: wraps within the group, or with 换台跨类 moves into the
     * neighbouring group that has channels.
     */
    private void switchChannel(int step) {
        int group = playingGroup;
        int position = playingPosition + step;
        // Example with 10 channels and optionChecked5 off: step 1 from 9 gives 10, which wraps to
        // 0, and step -1 from 0 wraps to 9. With it on, the loop walks groups, wrapping around,
        // until one has channels, then starts at that group's first or last channel.
        int size = channelGroups.get(group).programs.size();
        if (position < 0 || position >= size) {
            if (optionChecked5) {
                do {
                    // Adding the group count keeps the index non-negative when step is -1.
                    group = (group + step + channelGroups.size()) % channelGroups.size();
                } while (channelGroups.get(group).programs.isEmpty());
                position = step > 0 ? 0 : channelGroups.get(group).programs.size() - 1;
            } else {
                position = (position + size) % size;
            }
        }
        playChannel(group, position);
    }

    private void enterSmallWindow() {
        // Picture-in-picture needs API 26 (O); below that nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        }
    }

    private void showController() {
        if (videoView == ijkVideoView) {
            ijkVideoView.setVideoHeight(ijkVideoView.getHeight());
            ijkVideoView.showController(this, this);
        } else if (videoView == xVideoView) {
            xVideoView.showController(this, this);
        }
    }

    /**
     * Moves the time-shift bar a minute; the first step opens it at the current time of today.
     */
    private void moveSeekBar(int step) {
        // Each opening builds a fresh SeekTimeListener. Its text result sets isPlayback, where
        // empty text means back to live, then replays the source.
        if (seekPanel.getVisibility() != View.VISIBLE) {
            selectedDate = new Date();
            seekTimeListener = new SeekTimeListener(seekBar);
            seekTimeListener.setListener(new TextSink() {
                @Override
                public void onText(String text) {
                    isPlayback = !text.isEmpty();
                    handler.removeCallbacks(hideSeek);
                    seekPanel.setVisibility(View.GONE);
                    playSource();
                }
            });
            seekBar.setOnSeekChangeListener(seekTimeListener);
            seekPanel.setVisibility(View.VISIBLE);
        }
        // Each step moves the bar 60 units. The panel hides after 5 seconds without a step.
        seekBar.setProgress(seekBar.getProgress() + step * 60);
        handler.removeCallbacks(hideSeek);
        handler.postDelayed(hideSeek, 5000);
    }

    private void typeDigit(int digit) {
        // Digits accumulate, and each one restarts the hudSeconds wait before numberJump plays the
        // number.
        numberBox.setText(numberBox.getText().toString() + digit);
        numberBox.setVisibility(View.VISIBLE);
        handler.removeCallbacks(numberJump);
        handler.postDelayed(numberJump, hudSeconds() * 1000L);
    }

    private void hidePanels() {
        channelPanel.setVisibility(View.GONE);
        menuPanel.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a panel is open, Back closes both panels and Left from the menu items returns
        // focus to the current menu group; other keys go to the focused views.
        if (channelPanel.getVisibility() == View.VISIBLE || menuPanel.getVisibility() == View.VISIBLE) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                hidePanels();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && menuItemList.hasFocus()) {
                focusRow(menuGroupList, menuGroupIndex);
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        if (seekPanel.getVisibility() == View.VISIBLE) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                // Centre or Enter commits the bar's position as if a touch had ended.
                seekTimeListener.onStopTrackingTouch(seekBar);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                seekPanel.setVisibility(View.GONE);
                return true;
            }
        }
        // Digits act only while a channel plays, not during local videos.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 && isLive()) {
            typeDigit(keyCode - KeyEvent.KEYCODE_0);
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (isLive() && hasChannel()) {
                    showChannelPanel();
                } else if (!isLive()) {
                    showController();
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
                showMenu();
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (isLive() && hasChannel()) {
                    boolean next = keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
                    // optionChecked4 reverses direction; normally Down is next and Up is previous.
                    switchChannel(next != optionChecked4 ? 1 : -1);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (isLive() && hasChannel()) {
                    // On live channels Left and Right open or move the time-shift bar; for local
                    // videos they show the player's controls.
                    moveSeekBar(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : -1);
                } else {
                    showController();
                }
                return true;
            case KeyEvent.KEYCODE_PROG_RED:
                if (localPopup == null) {
                    localPopup = new LocalPopup(this, this);
                }
                localPopup.showPopup(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return true;
            case KeyEvent.KEYCODE_PROG_GREEN:
                startActivity(new Intent(this, OnlineActivity.class));
                return true;
            case KeyEvent.KEYCODE_HELP:
                startActivity(new Intent(this, HelpActivity.class));
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Back from a local video returns to the last channel. On live, exit needs a
                // second Back within 2 seconds unless optionChecked11 lets a single press exit.
                if (!isLive()) {
                    playChannel(playingGroup, playingPosition);
                } else if (optionChecked11 || System.currentTimeMillis() - lastBackTime < 2000) {
                    finish();
                } else {
                    lastBackTime = System.currentTimeMillis();
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void focusRow(RecyclerView list, int position) {
        // A row scrolled out of view has no view, so the list itself takes focus instead.
        View row = list.getLayoutManager().findViewByPosition(position);
        if (row != null) {
            row.requestFocus();
        } else {
            list.requestFocus();
        }
    }

    private void askText(String title, String value, final TextSink sink) {
        final EditText input = new EditText(this);
        input.setText(value);
        new AlertDialog.Builder(this).setTitle(title).setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sink.onText(input.getText().toString().trim());
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Asks for a text setting in a dialog and keeps it.
     */
    private void askSetting(String title, final String key) {
        askText(title, settings.getString(key), new TextSink() {
            @Override
            public void onText(String text) {
                settings.putString(key, text);
                readSettings();
            }
        });
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private void showChannelPanel() {
        // The panel opens on the playing group and channel. The static indexes are set before the
        // adapters that read them are built.
        currentGroupIndex = playingGroup;
        flavorKey = playingGroup;
        defaultChannelPosition = playingPosition;
        classificationAdapter = new ClassificationAdapter(this, channelGroups, playingGroup);
        classificationAdapter.setListener(this);
        groupList.setAdapter(classificationAdapter);
        channelAdapter = new ChannelAdapter(this, channelGroups.get(playingGroup).programs, playingGroup);
        channelAdapter.setListener(this);
        channelAdapter.setFocusPosition(playingPosition);
        channelList.setAdapter(channelAdapter);
        channelList.scrollToPosition(playingPosition);
        epgList.setVisibility(View.GONE);
        menuPanel.setVisibility(View.GONE);
        channelPanel.setVisibility(View.VISIBLE);
        channelList.requestFocus();
    }

    /**
     * A group is locked when its password is non-empty and it has not been unlocked in this
     * activity.
     */
    private boolean isLocked(int group) {
        return !channelGroups.get(group).password.isEmpty() && !unlockedGroups.contains(group);
    }

    private void showGroup(int group) {
        currentGroupIndex = group;
        flavorKey = group;
        epgList.setVisibility(View.GONE);
        if (isLocked(group)) {
            // Focus on a locked group shows a password hint instead of its channels; the password
            // is asked for only on click.
            channelAdapter.showPasswordHint();
        } else {
            channelAdapter.channels = channelGroups.get(group).programs;
            channelAdapter.setSelectedGroup(group);
        }
    }

    private void askPassword(final int group) {
        askText("请输入密码", "", new TextSink() {
            @Override
            public void onText(String text) {
                if (text.equals(channelGroups.get(group).password)) {
                    unlockedGroups.add(group);
                    showGroup(group);
                } else {
                    toast("密码错误");
                }
            }
        });
    }

    @Override
    public void onClassificationFocus(View v, boolean hasFocus, int position) {
        if (hasFocus) {
            showGroup(position);
        }
    }

    @Override
    public void onClassificationClick(View v, int position) {
        // showGroup runs first so the channel list follows the click; only an unlocked group
        // becomes the selected one.
        showGroup(position);
        if (isLocked(position)) {
            askPassword(position);
        } else {
            classificationAdapter.setSelectedIndex(position);
        }
    }

    @Override
    public void onClassificationLongClick(View v, int position) {
    }

    @Override
    public boolean onClassificationKey(View v, int position, KeyEvent event, ClassificationAdapter.ClassificationHolder holder) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            channelList.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public void onChannelFocus(ChannelAdapter.ChannelHolder holder, View v, boolean hasFocus, int position) {
    }

    @Override
    public void onChannelClick(View v, int position) {
        // A click in a locked group asks for its password instead of playing.
        if (isLocked(currentGroupIndex)) {
            askPassword(currentGroupIndex);
            return;
        }
        playChannel(currentGroupIndex, position);
        hidePanels();
    }

    /**
     * Favourite on or off for a channel of a real group; the favourites group is rebuilt.
     */
    @Override
    public Boolean onChannelLongClick(ChannelAdapter.ChannelHolder holder, View v, int position) {
        int group = currentGroupIndex;
        // Group 0 and locked groups are refused. Entries are keyed by group and position, so a
        // favourite follows the row's place in its group.
        if (group == 0 || isLocked(group)) {
            return false;
        }
        if (flavorStore.hasEntry(group, position)) {
            flavorStore.removeEntry(group, position);
        } else {
            flavorStore.add(new FavoriteEntry(group, position));
        }
        flavorStore.save(this);
        // reloadChannels replaces channelGroups, so the channel list and the group adapter are
        // rebound to the new objects. swapAdapter keeps the existing row views.
        reloadChannels();
        channelAdapter.channels = channelGroups.get(group).programs;
        channelAdapter.notifyItemChanged(position);
        classificationAdapter = new ClassificationAdapter(this, channelGroups, group);
        classificationAdapter.setListener(this);
        groupList.swapAdapter(classificationAdapter, false);
        return true;
    }

    @Override
    public boolean onChannelKey(ChannelAdapter.ChannelHolder holder, View v, int position, KeyEvent event) {
        // Locked groups handle no keys here, so Right cannot open their EPG.
        if (event.getAction() != KeyEvent.ACTION_DOWN || isLocked(currentGroupIndex)) {
            return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            showEpg(currentGroupIndex, position);
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            focusRow(groupList, currentGroupIndex);
            return true;
        }
        return false;
    }

    /**
     * Fetches the channel's programmes of today and shows them, the one on now selected.
     */
    private void showEpg(int group, int position) {
        epgGroup = group;
        epgPosition = position;
        selectedDate = new Date();
        // Tags of the form [emoji:...] are stripped from the name before it is sent, URL-encoded,
        // as the id query value.
        String name = channelGroups.get(group).programs.get(position).name.replaceAll("\\[emoji:(.*?)\\]", "");
        NetworkHelper.requestUrl(epgUrl + "?id=" + Uri.encode(name), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject json = JSON.parseObject(response);
                JSONArray data = json.getJSONArray("data");
                String now = new SimpleDateFormat("HH:mm").format(new Date());
                int current = 0;
                for (int i = 0; data != null && i < data.size(); i++) {
                    // Start times are HH:mm strings compared as text, and the last one not later
                    // than now becomes current. With 08:00, 12:00 and 19:00 at 13:05, the 12:00
                    // programme is selected; a missing data array leaves 0.
                    if (data.getJSONObject(i).getString("starttime").compareTo(now) <= 0) {
                        current = i;
                    }
                }
                EpgAdapter adapter = new EpgAdapter(PlayerActivity.this, json, current, true);
                adapter.setListener(PlayerActivity.this);
                epgList.setAdapter(adapter);
                epgList.scrollToPosition(current);
                epgList.setVisibility(View.VISIBLE);
                epgList.requestFocus();
            }

            @Override
            public void onError(Exception e) {
                toast("获取节目单失败");
            }
        });
    }

    @Override
    public void onChannelItemFocus(View view, boolean hasFocus, int position) {
    }

    /**
     * A programme that has started plays back from its start to the next one's start.
     */
    @Override
    public void onChannelItemClick(View view, int position, JSONArray entity) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = day.format(selectedDate);
        // Times are built as yyyyMMddHHmmss strings so they compare as text: a 19:30 start becomes
        // the selected day's date followed by 193000.
        String start = date + entity.getJSONObject(position).getString("starttime").replace(":", "") + "00";
        String now = stamp.format(new Date());
        if (start.compareTo(now) > 0) {
            toast("节目尚未开始");
            return;
        }
        // The end is the next programme's start; the last programme ends now.
        String end = position + 1 < entity.size()
                ? date + entity.getJSONObject(position + 1).getString("starttime").replace(":", "") + "00" : now;
        // Same rule as playChannel: the source choice is kept only when catching up on the channel
        // already playing.
        menuSelection0 = epgGroup == playingGroup && epgPosition == playingPosition ? menuSelection0 : 0;
        playingGroup = epgGroup;
        playingPosition = epgPosition;
        localPath = null;
        playbackRange = start + "-" + end;
        isPlayback = true;
        playSource();
        hidePanels();
        showHud();
    }

    @Override
    public boolean onChannelItemKey(View view, int position, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            epgList.setVisibility(View.GONE);
            channelList.requestFocus();
            return true;
        }
        return false;
    }

    private void showMenu() {
        // Group 0 lists one line per source of the playing channel, and none when no channel
        // exists. Groups 8 and 9 are refilled from the channel names and the provinces array each
        // time the menu opens.
        String[] lines = new String[hasChannel() ? playingItem().sources.size() : 0];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = "线路" + (i + 1);
        }
        fillMenuGroup(0, lines);
        fillMenuGroup(8, ChannelStore.channelNames.toArray(new String[0]));
        fillMenuGroup(9, getResources().getStringArray(R.array.provinces));
        ClassificationAdapter2 adapter = new ClassificationAdapter2(this, menuGroups, menuGroupIndex);
        adapter.setListener(this);
        menuGroupList.setAdapter(adapter);
        showMenuItems(menuGroupIndex);
        channelPanel.setVisibility(View.GONE);
        menuPanel.setVisibility(View.VISIBLE);
    }

    private void fillMenuGroup(int group, String[] texts) {
        menuGroups.get(group).items.clear();
        for (int i = 0; i < texts.length; i++) {
            menuGroups.get(group).items.add(menuItem(texts[i]));
        }
    }

    private MenuItem menuItem(String text) {
        MenuItem item = new MenuItem();
        item.text = text;
        return item;
    }

    private void showMenuItems(int group) {
        menuGroupIndex = group;
        settingInfoAdapter = new SettingInfoAdapter(this, menuGroups.get(group).items, 0);
        settingInfoAdapter.setListener(this);
        menuItemList.setAdapter(settingInfoAdapter);
    }

    @Override
    public void onItemFocusChange(ClassificationAdapter2.ClassViewHolder holder, View view, boolean focus, int position) {
        // Moving focus to another menu group rebuilds the item list for that group.
        if (focus && position != menuGroupIndex) {
            showMenuItems(position);
        }
    }

    @Override
    public boolean onItemKey(ClassificationAdapter2.ClassViewHolder holder, View view, int position, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            menuItemList.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public void onItemFocusChange(SettingInfoAdapter.InfoViewHolder holder, View view, boolean focus, int position) {
    }

    @Override
    public void onItemClick(SettingInfoAdapter.InfoViewHolder holder, View view, int position) {
        // All check marks in the current group are cleared before the choice is applied.
        for (MenuItem item : menuGroups.get(menuGroupIndex).items) {
            item.checked = false;
        }
        applySetting(menuGroupIndex, position);
        settingInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Menu groups: 0 source, 1 decoder, 2 reload rule, 3 scale, 4 speed, 5 timeout, 6 app options,
     * 7 data, 8 channel-name visibility, 9 province. Stored choices are read back through
     * readSettings so the statics agree.
     */
    private void applySetting(int group, int position) {
        MenuGroup menu = menuGroups.get(group);
        switch (group) {
            case 0:
                menuSelection0 = position;
                playSource();
                break;
            case 1:
                settings.putInt("decoder", position);
                readSettings();
                if (isLive()) {
                    playSource();
                } else {
                    playUrl(localPath);
                }
                break;
            case 2:
                settings.putInt("reload", position);
                readSettings();
                slowSeconds = 0;
                break;
            case 3:
                settings.putInt("scale", position);
                readSettings();
                applyScale();
                break;
            case 4:
                // Speed is parsed from the item's text, so those texts must be plain numbers.
                settings.putFloat("speed", Float.parseFloat(menu.items.get(position).text));
                readSettings();
                applySpeed();
                break;
            case 5:
                // Timeout items map to multiples of 5 seconds: position 0 gives 5000 ms and
                // position 2 gives 15000 ms.
                settings.putInt("timeout", (position + 1) * 5000);
                readSettings();
                break;
            case 6:
                applyAppSetting(position);
                break;
            case 7:
                applyDataSetting(position);
                break;
            case 8:
                // Toggles a Hide flag named after the channel list, then reloads so the lists are
                // rebuilt with it.
                String hide = "Hide" + menu.items.get(position).text;
                settings.putBoolean(hide, !settings.getBoolean(hide));
                reloadChannels();
                break;
            case 9:
                settings.putString("province", menu.items.get(position).text);
                readSettings();
                break;
        }
    }

    private void applyAppSetting(int position) {
        // Positions 6 to 9 ask for a value or act at once. Every other position toggles the
        // boolean option<position>, such as option0, which BootReceiver reads.
        switch (position) {
            case 6:
                askText("台号时长", "" + hudSeconds(), new TextSink() {
                    @Override
                    public void onText(String text) {
                        settings.putInt("hudSeconds", Integer.parseInt(text));
                    }
                });
                return;
            case 7:
                enterSmallWindow();
                return;
            case 8:
                askSetting("Head-Agent", "userAgent");
                return;
            case 9:
                askSetting("EPG接口", "epgUrl");
                return;
        }
        settings.putBoolean("option" + position, !settings.getBoolean("option" + position));
        readSettings();
        hudSpeed.setVisibility(optionChecked1 ? View.VISIBLE : View.GONE);
        // The clock stays visible while the HUD is up, even if its option was just turned off.
        hudClock.setVisibility(optionChecked3 || hudView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    private void applyDataSetting(int position) {
        switch (position) {
            case 0:
                notifyChannelsChanged(true);
                break;
            case 1:
                // Removes the local lists, the favourites and the data file, then replaces
                // flavorStore so the rebuild starts without favourites.
                ChannelStore.clearChannels();
                FavoriteList.clearFavorites(this);
                deleteFile(ChannelStore.dataFile);
                flavorStore = new FavoriteList(this);
                notifyChannelsChanged(true);
                break;
            case 2:
                syncCloud();
                break;
            case 3:
                askSetting("授权账号切换", "account");
                break;
            case 4:
                toast(backend == null ? "后台未打开" : backend.getAddress());
                break;
            case 5:
                // The server is created once and reused. A failed start leaves backend null, so a
                // later attempt starts afresh.
                if (backend == null) {
                    backend = new BackendServer();
                    try {
                        backend.start();
                    } catch (java.io.IOException e) {
                        backend = null;
                        toast("后台打开失败");
                        return;
                    }
                }
                toast(backend.getAddress());
                break;
        }
    }

    /**
     * Fetches the account's list for the chosen province and keeps it as the data file.
     */
    private void syncCloud() {
        String account = settings.getString("account");
        if (account.isEmpty()) {
            toast("请先设置授权账号");
            return;
        }
        // The chosen province is appended as a query parameter, after & when the account URL
        // already has a query.
        String url = account + (account.contains("?") ? "&" : "?") + "province=" + lastSelection;
        NetworkHelper.requestUrl(url, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // The response replaces the data file as received, setStatus(1) is recorded, and
                // the lists are rebuilt from the new file.
                FileUtil.writeFile(PlayerActivity.this, ChannelStore.dataFile, response);
                settings.setStatus(1);
                notifyChannelsChanged(true);
            }

            @Override
            public void onError(Exception e) {
                toast("同步失败");
            }
        });
    }
}
