/*
 * Each of the four constructors only forwards its arguments to BaseVlcVideoView, so all playback
 * behavior comes from that base class.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;

import com.media.BaseVlcVideoView;

public class VLCVideoView extends BaseVlcVideoView {
    public VLCVideoView(Context context) {
        super(context);
    }

    public VLCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VLCVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VLCVideoView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
}
