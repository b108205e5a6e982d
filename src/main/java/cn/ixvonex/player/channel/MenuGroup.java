/*
 * One titled group of MenuItem entries, built by SettingsMenu.
 */
package cn.ixvonex.player.channel;

import java.util.ArrayList;

public class MenuGroup {
    public String title;
    public ArrayList<MenuItem> items = new ArrayList<>();
}
