package cn.ixvonex.player;

import android.widget.TextView;

import cn.ixvonex.player.callback.TextSink;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Maps seek-bar progress, in seconds since midnight of PlayerActivity.selectedDate, to an
 * indicator label and a playback range.
 */
public class SeekTimeListener implements OnSeekChangeListener {

    SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat stampFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    TextView indicatorText;

    private TextSink listener;

    /**
     * Formats seconds as HH:mm:ss, e.g. 3725 gives "01:02:05"; hours are not wrapped at 24.
     */
    private String formatTime(int time) {
        int second = time % 60;
        int minute = (time / 60) % 60;
        int hour = time / 3600;
        return (hour > 9 ? ("" + hour) : ("0" + hour))+":" +
                (minute > 9 ? ("" + minute) : ("0" + minute)) +":"+(second > 9 ? ("" + second) : ("0" + second)) ;
    }

    /**
     * Same as formatTime without separators, e.g. 3725 gives "010205", so it can follow a yyyyMMdd
     * date.
     */
    private String formatTimeDigits(int time) {
        int second = time % 60;
        int minute = (time / 60) % 60;
        int hour = time / 3600;
        return (hour > 9 ? ("" + hour) : ("0" + hour)) +
                (minute > 9 ? ("" + minute) : ("0" + minute)) + (second > 9 ? ("" + second) : ("0" + second)) ;
    }

    /**
     * Whether PlayerActivity.selectedDate is today's date, not just the same day of the month.
     */
    private boolean isToday() {
        return dateFormat.format(PlayerActivity.selectedDate).equals(dateFormat.format(new Date()));
    }

    public void setListener(TextSink listener) {
        this.listener = listener;
    }

    public SeekTimeListener(IndicatorSeekBar seekBar) {
        // For today's programme the seek range ends at the current time of day
        if(isToday()) {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            // Seconds since midnight, e.g. 10:30:15 gives 37815.
            int total = hour * 3600 + minute * 60 + second;
            seekBar.setMax(total);
            // Progress is only moved to now when it is still zero, so an existing position is
            // kept.
            if(seekBar.getProgress() == 0) {
                seekBar.setProgress(total);
            }
        }
    }

    @Override
    public void onSeeking(SeekParams seekParams) {
        // The indicator view is looked up here and again in onStopTrackingTouch, which can come
        // without a seek event first.
        indicatorText = seekParams.seekBar.getIndicator().getTopContentView().findViewById(R.id.ez_seek_text);
        if(isToday()) {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            int total = hour * 3600 + minute * 60 + second;
            // The max is refreshed on every seek event so that it follows the clock while
            // dragging.
            seekParams.seekBar.setMax(total);
            // Within 50 seconds of now counts as going back to live
            if (seekParams.progress + 50 > total) {
                indicatorText.setText("回到直播");
            } else {
                indicatorText.setText(formatTime(seekParams.progress) + "/" + clockFormat.format(new Date()));
            }
        } else {
            indicatorText.setText(formatTime(seekParams.progress) + "/" + "23:59:59");
        }
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        String text = "";
        indicatorText = seekBar.getIndicator().getTopContentView().findViewById(R.id.ez_seek_text);
        // Uses the same 50-second margin, for today only, as onSeeking, so the label and the action
        // agree.
        if(seekBar.getProgress() + 50 > seekBar.getMax() && isToday()) {
            indicatorText.setText("回到直播");
            // Leaving playback clears the range, and the listener is then given an empty string.
            PlayerActivity.playbackRange = "";
            PlayerActivity.isPlayback = false;
        } else {
            // Range in the form yyyyMMddHHmmss-yyyyMMddHHmmss
            text = dateFormat.format(PlayerActivity.selectedDate) + formatTimeDigits(seekBar.getProgress());
            // The end of the range is always the current moment, even when the selected date is an
            // earlier day.
            PlayerActivity.playbackRange = text + "-" + stampFormat.format(new Date());
        }
        if(listener != null) {
            listener.onText(text);
        }
    }
}
