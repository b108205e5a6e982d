/*
 * Receives the row events ChannelAdapter forwards after its own focus styling; a true key result
 * consumes the key, and a null long-click result or a thrown exception counts as false.
 */
package cn.ixvonex.player.channel2;

import android.view.KeyEvent;
import android.view.View;

public interface ChannelListener {
    /**
     * 当Item获得焦点
     */
    public void onChannelFocus(ChannelAdapter.ChannelHolder holder, View v, boolean hasFocus, int position);

    /**
     * 当Item被点击
     */
    public void onChannelClick(View v, int position);

    /**
     * 当Item被长按
     */
    public Boolean onChannelLongClick(ChannelAdapter.ChannelHolder holder, View v, int position);

    /**
     * 当Item有按键事件
     */
    public boolean onChannelKey(ChannelAdapter.ChannelHolder holder, View v, int position, KeyEvent event);
}
