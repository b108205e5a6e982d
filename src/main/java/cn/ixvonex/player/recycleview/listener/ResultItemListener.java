package cn.ixvonex.player.recycleview.listener;

import android.view.KeyEvent;
import android.view.View;

import cn.ixvonex.player.recycleview.adapter.ResultAdapter;

/**
 * Callbacks for a ResultAdapter row: focus changes, clicks, long clicks and key events, each with
 * the row's holder, view and position.
 */
public interface ResultItemListener {
    void onItemFocusChange(ResultAdapter.ResultViewHolder holder, View view, boolean hasFocus, int position);

    void onItemClick(ResultAdapter.ResultViewHolder holder, View view, int position);

    /**
     * Returns a boolean to the caller, as does onItemKey below.
     */
    boolean onItemLongClick(ResultAdapter.ResultViewHolder holder, View view, int position);

    boolean onItemKey(ResultAdapter.ResultViewHolder holder, View view, int position, KeyEvent event);
}
