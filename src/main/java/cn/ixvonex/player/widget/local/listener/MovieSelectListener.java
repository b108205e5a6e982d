package cn.ixvonex.player.widget.local.listener;

import android.view.View;

import cn.ixvonex.player.widget.local.adapter.MovieAdapter;
import cn.ixvonex.player.widget.local.model.LocalMovie;

import java.util.List;

/**
 * Callbacks for a MovieAdapter row: clicks, which also pass the LocalMovie list, and focus
 * changes.
 */
public interface MovieSelectListener {
    /**
     * position indexes into list.
     */
    void onItemClick(MovieAdapter.MovieViewHolder vh, View view, int position, List<LocalMovie> list);

    void onItemFocusChange(MovieAdapter.MovieViewHolder vh, View view, boolean hasFocus, int position);
}
