package com.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Stand-in for the libVLC engine's video view, a native player that can't be had here: it plays
 * through the platform VideoView.
 */
public class BaseVlcVideoView extends VideoView {
    public BaseVlcVideoView(Context context) {
        super(context);
    }

    public BaseVlcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVlcVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseVlcVideoView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
}
