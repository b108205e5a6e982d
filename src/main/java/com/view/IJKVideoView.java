/*
 * Adds a pop-up playback controller on top of BaseIjkVideoView. showController inflates a
 * progress-bar layout into a full-screen PopupWindow and wires its click, seek-bar and key
 * handlers, then calls resetHideTimer. That timer refreshes the bar once a second and dismisses
 * the popup after six seconds. D-pad left and right go through seekByKey, which moves only the bar
 * at once and seeks the player after one second with no further presses. The handlers share state
 * through hideTimer, seeking, seekStep, the static seekAccelerator and pendingSeekPosition.
 */
package com.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ixvonex.player.PlayerActivity;
import cn.ixvonex.player.R;
import cn.ixvonex.player.callback.dispatch.CallbackDispatcher;

import com.media.BaseIjkVideoView;

import java.text.SimpleDateFormat;

public class IJKVideoView extends BaseIjkVideoView {
    /**
     * Set by the first seekByKey call of a burst and cleared by seekResetRunnable. While it is
     * true, the timer's ticks leave the bar alone, so the position the user is choosing is not
     * overwritten by the playing position.
     */
    boolean seeking=false;
    /**
     * Fraction of the bar's maximum moved per key press. With a one-hour duration (3,600,000 ms),
     * 0.001 moves 3,600 ms per press.
     */
    private float seekStep = 0.001f;
    /**
     * Static, so one press count is shared by every IJKVideoView instance. Once it passes 100
     * within a burst, seekStep rises to 0.005, which is 18 s per press on a one-hour video. The
     * reset runnable sets it back to 0.
     */
    static float seekAccelerator=0f;
    /**
     * Created on first use by resetHideTimer and reused afterwards. The play and pause handlers
     * start or cancel this same instance.
     */
    private CountDownTimer hideTimer;
    public IJKVideoView(Context context) {
        super(context);
    }

    public IJKVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IJKVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private PopupWindow controllerPopup;
    private TextView currentTimeView;
    private SeekBar progressBar;
    private View playPauseView;
    private View playView;
    private View playContainer;
    /**
     * Set through setVideoHeight. showController sizes the play icon from it, so the icon is 0 by
     * 0 if no height has been set.
     */
    private int videoHeight;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the view, so
     * seekResetRunnable runs on that thread.
     */
    private Handler handler=new Handler();

    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Truncates milliseconds to whole seconds and splits them into hours, minutes and seconds.
     * Minutes and seconds are padded to two digits; hours are not padded and appear only when
     * nonzero. For example, 3,725,000 ms gives 3,725 s, which is 1 h 2 min 5 s, shown as
     * "1:02:05". 65,000 ms gives "01:05".
     */
    private String formatTime(int currentPosition){//in ms
        int hour,minute,second;
        currentPosition/=1000;
        hour=currentPosition/3600;
        minute=(currentPosition/60)%60;
        second=currentPosition%60;

        String timeString="";
        if(hour>0){
            if(minute>9){
                if(second>9) timeString=hour+":"+minute+":"+second; else timeString=hour+":"+minute+":0"+second;
            }else{
                if(second>9) timeString=hour+":0"+minute+":"+second; else timeString=hour+":0"+minute+":0"+second;
            }
        } else {
            if(minute>9){
                if(second>9) timeString=minute+":"+second; else timeString=minute+":0"+second;
            }else{
                if(second>9) timeString="0"+minute+":"+second; else timeString="0"+minute+":0"+second;
            }
        }

        return timeString;
    }




    /**
     * The bar's max and progress are set straight from getDuration and getCurrentPosition, so
     * every bar value in this class is a time in milliseconds and can be passed to seekTo and
     * formatTime unchanged.
     */
    public void showController(Context context,final Activity activity) {
        PlayerActivity.hudView.setVisibility(View.GONE);
        final View controlView = activity.getLayoutInflater().inflate(R.layout.progress_bar, null);
        currentTimeView = (TextView) controlView.findViewById(R.id.tv_currentpos);
        TextView totalTimeView = (TextView) controlView.findViewById(R.id.tv_duration);
        playPauseView = controlView.findViewById(R.id.iv_playpause);
        playView = controlView.findViewById(R.id.iv_play);
        playContainer = controlView.findViewById(R.id.ll_play);
        progressBar = (SeekBar) controlView.findViewById(R.id.pb_progressbar);
        progressBar.setMax(getDuration());
        progressBar.setProgress(getCurrentPosition());
        // The secondary (buffered) progress is the buffer percentage times the duration. For
        // example, 40% of 600,000 ms gives 240,000.
        progressBar.setSecondaryProgress((int) (((float) getBufferPercentage() / 100) * getDuration()));
        currentTimeView.setText(formatTime(getCurrentPosition()));
        totalTimeView.setText(formatTime(getDuration()));
        // The play icon is kept square at one seventh of videoHeight; a height of 1080 gives a 154
        // by 154 icon.
        ViewGroup.LayoutParams params = playView.getLayoutParams();
        params.width = videoHeight/7;
        params.height = videoHeight/7;

        // Focus goes to the activity's focus view first. The posted runnable further down moves it
        // to the seek bar once the popup is showing.
        PlayerActivity.getFocusView().requestFocus();
        controlView.findViewById(R.id.tv_tiny_win).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CallbackDispatcher.notifyDone();
            }
        });

        playContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // While playing, a click on the container only closes the popup. While paused, the
                // click does nothing, so the paused controls stay visible.
                if(isPlaying()){
                    if(controllerPopup!=null) controllerPopup.dismiss();
                }
            }
        });
        playView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting playback hides the big play icon and restarts the countdown, so the
                // popup closes six seconds later.
                start();
                playView.setVisibility(View.INVISIBLE);
                hideTimer.start();
                playPauseView.setBackground(ContextCompat.getDrawable(PlayerActivity.instance, R.drawable.icon_pause));
            }
        });
        playPauseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing cancels the countdown, so the popup stays open while paused. Resuming
                // starts the countdown again.
                if(isPlaying()){
                    IJKVideoView.this.pause();
                    hideTimer.cancel();
                    playView.setVisibility(View.VISIBLE);
                    playPauseView.setBackground(ContextCompat.getDrawable(PlayerActivity.instance, R.drawable.icon_play));
                } else {
                    IJKVideoView.this.start();
                    playView.setVisibility(View.INVISIBLE);
                    hideTimer.start();
                    playPauseView.setBackground(ContextCompat.getDrawable(PlayerActivity.instance, R.drawable.icon_pause));
                }
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user changes act here; progress set by code is ignored. During a touch drag
                // the bar is pressed, so seeking waits for onStopTrackingTouch; other user changes
                // seek at once.
                if(fromUser){
                    if(hideTimer!=null){
                        hideTimer.cancel();
                        hideTimer.start();
                    }
                    if(!progressBar.isPressed()) seekTo(progress);
                    progressBar.setProgress(progress);
                    progressBar.setSecondaryProgress((int) (((float)getBufferPercentage()/100)*getDuration()));
                    currentTimeView.setText(formatTime(progress));
                    // Remembers the last chosen time so that releasing the touch seeks there.
                    pendingSeekPosition=progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekTo((int)pendingSeekPosition);
            }
        });
        progressBar.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes every key, including key-ups, so the seek bar's own
                // arrow handling never runs.
                if(event.getAction()==KeyEvent.ACTION_DOWN){
                    // Left and right step the bar backward and forward through seekByKey. Enter
                    // and the d-pad centre toggle play and pause in the same way as the play/pause
                    // button.
                    switch (keyCode){
                        case KeyEvent.KEYCODE_DPAD_LEFT:{
                            seekByKey(true);
                            break;
                        }
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            seekByKey(false);
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            if(isPlaying()){
                                IJKVideoView.this.pause();
                                hideTimer.cancel();
                                playView.setVisibility(View.VISIBLE);
                                playPauseView.setBackground(ContextCompat.getDrawable(PlayerActivity.instance, R.drawable.icon_play));
                            } else {
                                IJKVideoView.this.start();
                                playView.setVisibility(View.INVISIBLE);
                                hideTimer.start();
                                playPauseView.setBackground(ContextCompat.getDrawable(PlayerActivity.instance, R.drawable.icon_pause));
                            }
                            break;
                        default:break;
                    }
                }
                return true;
            }
        });
        // Matches the icons to the current playback state before the popup is shown.
        if(isPlaying()) {
            playView.setVisibility(View.INVISIBLE);
            playPauseView.setBackground(ContextCompat.getDrawable(PlayerActivity.instance, R.drawable.icon_pause));
        } else {
            playView.setVisibility(View.VISIBLE);
            playPauseView.setBackground(ContextCompat.getDrawable(PlayerActivity.instance, R.drawable.icon_play));
        }
        // A full-size popup with a transparent background. Being focusable lets its views, and the
        // seek bar's key listener, receive the remote's keys; with a background set, a touch
        // outside closes it.
        controllerPopup = new PopupWindow(controlView,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        controllerPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        controllerPopup.setFocusable(true);
        controllerPopup.setOutsideTouchable(true);
        controllerPopup.update();

        // Posting runs the show call later on the UI thread instead of inside this method. The
        // popup sits at the bottom, 40 px up, and focus then moves to the bar so d-pad keys reach
        // its key listener.
        post(new Runnable() {
            @Override
            public void run() {
                controllerPopup.showAtLocation(IJKVideoView.this, Gravity.BOTTOM, 0, 40);
                progressBar.requestFocus();
            }
        });
        // Builds or restarts the six-second countdown; the click handlers above rely on it
        // existing.
        resetHideTimer();
    }
    /**
     * The last position in milliseconds chosen by a drag or a key burst; onStopTrackingTouch seeks
     * to it.
     */
    long pendingSeekPosition;
    /**
     * Each press moves the bar by seekStep times the bar's maximum, and the SeekBar keeps the
     * result within 0 to max. For example, with a max of 600,000 and a step of 0.001, one press
     * moves 600 ms, negated for back. Only the bar and the time label change here; the player is
     * sought in seekResetRunnable.
     */
    public void seekByKey(boolean back){
        if(!seeking) seeking=true;
        seekAccelerator+=1;
        if(seekAccelerator>100) seekStep=0.005f;
        resetHideTimer();
        int progress = (int) (seekStep *progressBar.getMax());
        if(back) progress=-progress;
        progressBar.incrementProgressBy(progress);
        currentTimeView.setText(formatTime(progressBar.getProgress()));
        // The runnable is created once and re-posted on each press after removing the pending
        // copy. It therefore fires one second after the last press of a burst, not once per press.
        if(seekResetRunnable!=null) handler.removeCallbacks(seekResetRunnable);
        else seekResetRunnable=new Runnable() {
            @Override
            public void run() {
                // Ends the burst: clears the flags, restarts the countdown, seeks the player to
                // the bar's position and resets the step to 0.001.
                seeking=false;
                seekAccelerator=0;
                if(hideTimer!=null){
                    hideTimer.cancel();
                    hideTimer.start();
                }
                seekTo(progressBar.getProgress());
                progressBar.setProgress(progressBar.getProgress());
                currentTimeView.setText(formatTime(progressBar.getProgress()));
                pendingSeekPosition=progressBar.getProgress();
                seekStep = 0.001f;
            }
        };
        handler.postDelayed(seekResetRunnable,1000);
    }

    /**
     * Builds the timer once, with a 6,000 ms total and a 1,000 ms tick. Later calls cancel it
     * first, and every call restarts it, so the popup always gets a full six seconds from this
     * call.
     */
    public void resetHideTimer(){
        if(hideTimer==null){
            hideTimer = new CountDownTimer(6000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick copies the playing position into the bar unless a touch or key
                    // seek is in progress. Any exception thrown here is caught and ignored.
                    try{
                        if(!progressBar.isPressed()&&!seeking){
                            progressBar.setProgress(getCurrentPosition());
                            progressBar.setSecondaryProgress((int) (((float) getBufferPercentage() / 100) * getDuration()));
                            currentTimeView.setText(formatTime(getCurrentPosition()));
                        }
                    }catch (Exception e){

                    }
                }

                @Override
                public void onFinish() {
                    // When the countdown ends it closes the popup, if one has been created.
                    if(controllerPopup!=null) controllerPopup.dismiss();
                }
            };
        } else {
            hideTimer.cancel();
        }
        hideTimer.start();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Notifies CallbackDispatcher before the default state save runs.
        CallbackDispatcher.notifyReady();
        return super.onSaveInstanceState();
    }

    private Runnable seekResetRunnable;

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }
}
