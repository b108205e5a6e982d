package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * Replacement for the IndicatorSeekBar library, which no registry here serves: a platform SeekBar
 * that relays its changes to an OnSeekChangeListener and holds the indicator's content view.
 */
public class IndicatorSeekBar extends SeekBar {
    private final Indicator indicator = new Indicator();
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onSeeking(new SeekParams(IndicatorSeekBar.this, progress, fromUser));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public Indicator getIndicator() {
        return indicator;
    }

    /**
     * The view shown above the thumb.
     */
    public static class Indicator {
        /**
         * Nothing in this stub displays topContentView; it is only stored and returned, whereas
         * the library shows its indicator view above the thumb.
         */
        private View topContentView;

        public View getTopContentView() {
            return topContentView;
        }

        public void setTopContentView(View topContentView) {
            this.topContentView = topContentView;
        }
    }
}
