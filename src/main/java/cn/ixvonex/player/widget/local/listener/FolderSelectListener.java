/*
 * Callback for a FolderAdapter row's focus changes, given its holder, view and position.
 */
package cn.ixvonex.player.widget.local.listener;

import android.view.View;

import cn.ixvonex.player.widget.local.adapter.FolderAdapter;

public interface FolderSelectListener {
    void onItemFocusChange(FolderAdapter.FolderViewHolder vh, View view, boolean hasFocus, int position);
}
