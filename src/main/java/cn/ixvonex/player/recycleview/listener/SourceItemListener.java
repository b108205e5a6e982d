package cn.ixvonex.player.recycleview.listener;

import android.view.View;

import cn.ixvonex.player.recycleview.adapter.SourceAdapter;
import cn.ixvonex.player.recycleview.model.Source;

import java.util.List;

/**
 * Callbacks for a SourceAdapter row: focus changes, and clicks that also pass the Source list for
 * looking up the chosen source.
 */
public interface SourceItemListener {
    void onItemFocusChange(SourceAdapter.SourceViewHolder holder, View view, boolean hasFocus, int position);

    /**
     * position indexes into sources.
     */
    void onItemClick(SourceAdapter.SourceViewHolder holder, View view, int position, List<Source> sources);
}
