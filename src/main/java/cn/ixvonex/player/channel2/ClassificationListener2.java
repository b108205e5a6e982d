/*
 * Callbacks that ClassificationAdapter2 makes from its rows, passing the holder and position with
 * each key event or focus change.
 */
package cn.ixvonex.player.channel2;

import android.view.KeyEvent;
import android.view.View;

public interface ClassificationListener2 {
    boolean onItemKey(ClassificationAdapter2.ClassViewHolder holder, View view, int position, KeyEvent keyEvent);

    void onItemFocusChange(ClassificationAdapter2.ClassViewHolder holder, View view, boolean focus, int position);
}
