package com.warkiz.widget;

/**
 * Replacement for the IndicatorSeekBar library's listener, which no registry here serves.
 */
public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
