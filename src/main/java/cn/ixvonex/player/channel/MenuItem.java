/*
 * A menu entry's label and its checked flag.
 */
package cn.ixvonex.player.channel;

/**
 * 播放菜单数据结构
 */
public class MenuItem {
    public String text;
    public boolean checked;
}
