/*
 * Callback contract with two argument-free events, one for start and one for stop.
 */
package cn.ixvonex.player.callback;

public interface PlayerListener {

    void onStart();

    void onStop();

}
