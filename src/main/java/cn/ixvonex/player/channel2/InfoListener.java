/*
 * Callbacks that SettingInfoAdapter makes when a row gains or loses focus or is clicked.
 */
package cn.ixvonex.player.channel2;

import android.view.View;

public interface InfoListener {

    void onItemFocusChange(SettingInfoAdapter.InfoViewHolder holder, View view, boolean focus, int position);

    void onItemClick(SettingInfoAdapter.InfoViewHolder holder, View view, int position);
}
