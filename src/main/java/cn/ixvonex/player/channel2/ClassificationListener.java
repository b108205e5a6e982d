/*
 * Receives the group row events from ClassificationAdapter with the row position; a true key
 * result consumes the key, and the adapter never consumes long clicks.
 */
package cn.ixvonex.player.channel2;

import android.view.KeyEvent;
import android.view.View;

public interface ClassificationListener {
    /**
     * 当Item获得焦点
     */
    public void onClassificationFocus(View v, boolean hasFocus, int position);

    /**
     * 当Item被点击
     */
    public void onClassificationClick(View v, int position);

    /**
     * 当Item被长按
     */
    public void onClassificationLongClick(View v, int position);

    /**
     * 当Item有按键事件
     */
    public boolean onClassificationKey(View v, int position, KeyEvent event, ClassificationAdapter.ClassificationHolder holder);
}
