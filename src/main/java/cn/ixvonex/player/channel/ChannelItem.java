/*
 * One program: its name, its number as set by ChannelStore, and its play URLs in the order they
 * were read.
 */
package cn.ixvonex.player.channel;

import java.util.ArrayList;

public class ChannelItem {
    public String name;
    public ArrayList<String> sources = new ArrayList<>();
    public int num;
    public boolean enabled;
    public String tag;
}
