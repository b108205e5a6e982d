/*
 * Callbacks for a channel row's focus, click and key events; the click also carries a JSON array,
 * and a key callback returning true consumes the event.
 */
package cn.ixvonex.player.channel2;

import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;

public interface ChannelEventListener {
    /***
     * 当频道获得焦点
     */
    void onChannelItemFocus(View view, boolean hasFocus, int position);

    /**
     * 当频道被点击
     */
    void onChannelItemClick(View view, int position, JSONArray entity);

    /***
     * 当频道有按键事件
     */
    boolean onChannelItemKey(View view, int position, KeyEvent event);
}
