package cn.ixvonex.player.recycleview.listener;

import android.view.View;

import cn.ixvonex.player.recycleview.adapter.StringAdapter;

/**
 * Single click callback for a StringAdapter row, given its holder, view and position.
 */
public interface StringItemListener {
    void onItemClick(StringAdapter.SearchViewHolder holder, View view, int position);
}
