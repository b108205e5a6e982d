/*
 * A leanback VerticalGridView subclass that adds two pieces of state: a default position and a
 * DataChangedListener reference. The listener interface declares no methods. The focus-change
 * override only passes the call to the superclass.
 */
package com.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v17.leanback.widget.VerticalGridView;
import android.util.AttributeSet;

import cn.ixvonex.player.PlayerActivity;

public class EzChannelListView extends VerticalGridView {
    public interface DataChangedListener {

    }

    DataChangedListener listener;
    /**
     * The field initializer runs once per instance, so the value is copied from the static
     * PlayerActivity.defaultChannelPosition when the view is built; later changes to that static
     * do not reach views that already exist.
     */
    public int defaultPosition = PlayerActivity.defaultChannelPosition;
    public EzChannelListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EzChannelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EzChannelListView(Context context) {
        super(context);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }



    public void setDataChangedListener(DataChangedListener listener) {
        this.listener = listener;
    }
}
