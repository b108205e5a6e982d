/*
 * Extends android.widget.VideoView with the same pop-up controller as the IJK view. showController
 * builds a full-screen PopupWindow with play/pause and seek handlers, and resetHideTimer runs a
 * six-second countdown that refreshes the bar each second and dismisses the popup at the end.
 * seekByKey moves the bar at once and seeks the player one second after the last key press. The
 * view also sizes itself in onMeasure according to scaleMode, using the video size supplied by
 * updateVideoSize, which calls requestLayout so the new size is measured. Saving instance state
 * notifies CallbackDispatcher.
 */
package com.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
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
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.ixvonex.player.PlayerActivity;
import cn.ixvonex.player.R;
import cn.ixvonex.player.callback.dispatch.CallbackDispatcher;

import com.util.log.Logger;

public class XVideoView extends VideoView {
    private TextView currentTimeView;
    private SeekBar progressBar;
    private CountDownTimer hideTimer;
    private View playPauseView;
    private View playView;
    private View playContainer;
    /**
     * Bound to the constructing thread's looper; it delays seekResetRunnable so a burst of key
     * presses ends in a single seek.
     */
    private Handler handler=new Handler();
    /**
     * Built on the first seekByKey call and reused after that, so removeCallbacks can find a copy
     * that is still pending.
     */
    private Runnable seekResetRunnable;
    public XVideoView(Context context) {
        super(context);
    }

    public XVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private PopupWindow controllerPopup;
    /**
     * updateVideoSize fills these from the MediaPlayer, but onMeasure overwrites them with the
     * size it measures. After a layout pass they hold the view's own size, and showController
     * sizes the play icon from that height.
     */
    private int videoWidth,videoHeight;
    /**
     * Read by onMeasure. 0 fills the view, 1 keeps the source aspect ratio, 2 forces 4:3 and 3
     * forces 16:9; any other value leaves the stored size as it is.
     */
    private int scaleMode;
    /**
     * Same rule as the IJK view: whole seconds, with two-digit minutes and seconds and unpadded
     * hours shown only when nonzero. For example, 59,999 ms truncates to 59 s and shows "00:59".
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
     * The countdown object is created only once. Each call cancels any running countdown and
     * starts again from six seconds, ticking every second.
     */
    private void resetHideTimer(){
        if(hideTimer==null){
            hideTimer = new CountDownTimer(6000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Skips the refresh during a touch drag or a key burst, so the chosen position
                    // stays on screen until the seek is made.
                    if(!progressBar.isPressed()&&!seeking){
                        progressBar.setProgress(getCurrentPosition());
                        progressBar.setSecondaryProgress((int) (((float) getBufferPercentage() / 100) * getDuration()));
                        currentTimeView.setText(formatTime(getCurrentPosition()));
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

    public void updateVideoSize(int scaleMode, MediaPlayer mp){
        this.scaleMode =scaleMode;
        // If reading the size from the player throws, the earlier width and height are kept and
        // the view is still measured again.
        try{
            this.videoWidth= mp.getVideoWidth();
            this.videoHeight=mp.getVideoHeight();
        }catch (Exception e){ }
        requestLayout();//re-measure with the new video size
    }

    public void showController(Context context, final Activity activity) {
        PlayerActivity.hudView.setVisibility(View.GONE);
        final View controlView = activity.getLayoutInflater().inflate(R.layout.progress_bar, null);
        currentTimeView = (TextView) controlView.findViewById(R.id.tv_currentpos);
        TextView totalTimeView = (TextView) controlView.findViewById(R.id.tv_duration);
        playPauseView = controlView.findViewById(R.id.iv_playpause);
        playView = controlView.findViewById(R.id.iv_play);
        playContainer = controlView.findViewById(R.id.ll_play);
        // The play icon is a square one seventh of videoHeight; a height of 720 gives 102 by 102.
        ViewGroup.LayoutParams params = playView.getLayoutParams();
        params.width = videoHeight/7;
        params.height = videoHeight/7;
        progressBar = (SeekBar) controlView.findViewById(R.id.pb_progressbar);
        // Max and progress come straight from the player in milliseconds, so bar values, seekTo
        // and formatTime all use the same unit.
        progressBar.setMax(getDuration());
        progressBar.setProgress(getCurrentPosition());
        progressBar.setSecondaryProgress((int) (((float) getBufferPercentage() / 100) * getDuration()));
        currentTimeView.setText(formatTime(getCurrentPosition()));
        totalTimeView.setText(formatTime(getDuration()));

        progressBar.requestFocus();
        controlView.findViewById(R.id.tv_tiny_win).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tiny-window button only notifies CallbackDispatcher.
                CallbackDispatcher.notifyDone();
            }
        });
        playContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on the container closes the popup only while the video is playing.
                if(isPlaying()){
                    if(controllerPopup!=null) controllerPopup.dismiss();
                }
            }
        });
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XVideoView.this.start();
                playView.setVisibility(View.INVISIBLE);
                hideTimer.start();
                playPauseView.setBackground(ContextCompat.getDrawable(PlayerActivity.instance, R.drawable.icon_pause));
            }
        });
        playPauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing cancels the countdown so the controls stay on screen. Resuming starts
                // the countdown again and swaps the icon.
                if(isPlaying()){
                    XVideoView.this.pause();
                    hideTimer.cancel();
                    playView.setVisibility(View.VISIBLE);
                    playPauseView.setBackground(ContextCompat.getDrawable(PlayerActivity.instance, R.drawable.icon_play));
                } else {
                    XVideoView.this.start();
                    playView.setVisibility(View.INVISIBLE);
                    hideTimer.start();
                    playPauseView.setBackground(ContextCompat.getDrawable(PlayerActivity.instance, R.drawable.icon_pause));
                }
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser){
                    if(hideTimer!=null){
                        hideTimer.cancel();
                        hideTimer.start();
                    }
                    // A pressed bar means a touch drag is in progress, so the seek waits for
                    // onStopTrackingTouch. Other user changes, such as d-pad arrows, seek at once.
                    if(!progressBar.isPressed()) seekTo(progress);
                    progressBar.setProgress(progress);
                    progressBar.setSecondaryProgress((int) (((float)getBufferPercentage()/100)*getDuration()));
                    currentTimeView.setText(formatTime(progress));
                    pendingSeekPosition=progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the last value stored by onProgressChanged when the finger lifts.
                seekTo((int) pendingSeekPosition);
            }
        });
        progressBar.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes every key event on the bar.
                if(event.getAction()==KeyEvent.ACTION_DOWN){
                    // Every key on the bar is consumed. Only key-down events act: left and right
                    // seek, and Enter or centre toggles playback.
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
                                XVideoView.this.pause();
                                hideTimer.cancel();
                                playView.setVisibility(View.VISIBLE);
                                playPauseView.setBackground(ContextCompat.getDrawable(PlayerActivity.instance, R.drawable.icon_play));
                            } else {
                                XVideoView.this.start();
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
        // Sets the initial icons from the current playback state.
        if(isPlaying()) {
            playView.setVisibility(View.INVISIBLE);
            playPauseView.setBackground(ContextCompat.getDrawable(PlayerActivity.instance, R.drawable.icon_pause));
        } else {
            playView.setVisibility(View.VISIBLE);
            playPauseView.setBackground(ContextCompat.getDrawable(PlayerActivity.instance, R.drawable.icon_play));
        }
        // A full-size, transparent, focusable popup, so the remote's keys go to its views; with a
        // background set, touching outside closes it.
        controllerPopup = new PopupWindow(controlView,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        controllerPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        controllerPopup.setFocusable(true);
        controllerPopup.setOutsideTouchable(true);
        controllerPopup.update();

        // Runs later on the UI thread: it shows the popup 40 px up from the bottom and then gives
        // the seek bar focus for d-pad input.
        post(new Runnable() {
            @Override
            public void run() {
                controllerPopup.showAtLocation(XVideoView.this, Gravity.BOTTOM, 0, 40);
                progressBar.requestFocus();
            }
        });
        resetHideTimer();
    }

    /**
     * The last position in milliseconds chosen by touch or keys; onStopTrackingTouch seeks to it.
     */
    long pendingSeekPosition;
    boolean seeking=false;
    private float seekStep = 0.001f;
    /**
     * Static, so all XVideoView instances share one press count. After more than 100 presses in a
     * burst, seekStep becomes 0.005.
     */
    static float seekAccelerator=0f;
    public void seekByKey(boolean back){
        Logger.log("123");
        if(!seeking) seeking=true;
        seekAccelerator+=1;
        if(seekAccelerator>100) seekStep=0.005f;
        resetHideTimer();
        // The step is a fraction of the bar's maximum. With a max of 1,200,000 ms, 0.001 gives
        // 1,200 ms per press, or 6,000 ms once the accelerated step applies. The SeekBar keeps the
        // increment within 0 to max.
        int progress = (int) (seekStep *progressBar.getMax());
        if(back) progress=-progress;
        progressBar.incrementProgressBy(progress);
        currentTimeView.setText(formatTime(progressBar.getProgress()));
        // Removing the pending copy before posting again means the reset runs one second after the
        // last press, not once per press.
        if(seekResetRunnable!=null) handler.removeCallbacks(seekResetRunnable);
        else seekResetRunnable=new Runnable() {
            @Override
            public void run() {
                // Ends the burst: clears the flags, restarts the countdown, seeks the player to
                // the bar and resets the step.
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
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a default of 0 returns the size in the measure spec for EXACTLY and
        // AT_MOST, and 0 for UNSPECIFIED.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        switch (scaleMode){
            case 0://fill the view
                videoWidth = width;videoHeight = height;
                break;
            case 1://keep source aspect ratio
                if (videoWidth != 0 && videoHeight != 0) {
                    // Cross-multiplying compares the two aspect ratios without division. For
                    // example, a 1920x800 video in a 1280x720 view gives 1920×720 = 1,382,400,
                    // which is more than 800×1280 = 1,024,000. The video is wider, so its height
                    // becomes 800×1280/1920 = 533 at width 1280.
                    if (videoWidth * height > videoHeight * width) {
                        videoHeight = videoHeight * width / videoWidth;
                        videoWidth = width;//wider than the view, fit width
                        break;
                    }
                    videoWidth = videoWidth * height / videoHeight;
                    videoHeight = height;//fit height
                    break;
                }
                // With no known video size, the view falls back to filling the available space.
                videoWidth = width;
                videoHeight =height;
                break;
            case 2://4:3
                videoHeight = height;
                // Height is kept and width is derived from it; 720 gives 960. The width is not
                // capped to the available width.
                videoWidth = height*4/3;break;
            case 3://16:9
                videoWidth =width;
                // Width is kept and height is derived from it; 1280 gives 720.
                videoHeight = (width*9)/16;break;
        }
        setMeasuredDimension(videoWidth, videoHeight);
    }

    public void setHudView(TableLayout debugHUD) {
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Notifies CallbackDispatcher before the default state save runs.
        CallbackDispatcher.notifyReady();
        return super.onSaveInstanceState();
    }



    public void setUserAgent(String userAgent) {

    }
}
