/*
 * Single-method callback signalling completion, passing no data to the implementer.
 */
package cn.ixvonex.player.callback;

public interface SimpleListener {

    void onComplete();
}
