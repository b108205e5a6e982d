package cn.ixvonex.player.recycleview.listener;

import android.view.View;

import cn.ixvonex.player.recycleview.adapter.ClassAdapter;
import cn.ixvonex.player.recycleview.model.Category;

import java.util.List;

/**
 * Callbacks for a ClassAdapter row: focus changes, and clicks that also hand over the Category
 * list so the receiver can look up the clicked entry.
 */
public interface ClassItemListener {
    void onItemFocusChange(ClassAdapter.ClassViewHolder holder, View view, boolean hasFocus, int position);

    /**
     * position indexes into categories, the list passed alongside it.
     */
    void onItemClick(ClassAdapter.ClassViewHolder holder, View view, int position, List<Category> categories);
}
