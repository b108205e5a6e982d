/*
 * Takes one string; SeekTimeListener sends the seek start stamp, empty for live.
 */
package cn.ixvonex.player.callback;

public interface TextSink {

    void onText(String text);

}
