/*
 * Builds the player's settings menu as an ordered list of ten titled groups of text-only items.
 * Nothing is read from the Context, and every item keeps checked at its default of false. build
 * fixes the order of groups and items, so each one always sits at the same index.
 */
package cn.ixvonex.player.channel;

import android.content.Context;

import java.util.ArrayList;

public class SettingsMenu extends ArrayList<MenuGroup> {

    /**
     * The context is not used; the list is filled once, here.
     */
    public SettingsMenu(Context context) {
        build();
    }

    /**
     * build appends to the list, so calling it again on a filled menu adds a second copy of every
     * group.
     */
    public void build() {
        MenuItem item;
        MenuGroup group;
        // The route-switching group is added with no items.
        group = new MenuGroup();
        group.title = "线路切换";
        item = new MenuItem();
        add(group);

        // Decoding: five options, namely smart, recommended, software, hardware and native
        // decoding, at indices 0 to 4.
        group = new MenuGroup();
        group.title = "播放解码";
        item = new MenuItem();
        item.text = "智能解码";
        group.items.add(item);
        item = new MenuItem();
        item.text = "推荐解码";
        group.items.add(item);
        item = new MenuItem();
        item.text = "软解";
        group.items.add(item);
        item = new MenuItem();
        item.text = "硬解";
        group.items.add(item);
        item = new MenuItem();
        item.text = "原生解码";
        group.items.add(item);
        add(group);

        // Stream-drop control: an off option at index 0, then nine options pairing a speed
        // threshold of 30k, 50k or 70k with a wait of 5, 10 or 15 seconds, grouped by threshold.
        // Threshold t and wait w, each counted from 0, sit at index 1 + 3t + w, so 50k with 10
        // seconds is 1 + 3 + 1 = 5.
        group = new MenuGroup();
        group.title = "断流控制";
        item = new MenuItem();
        item.text = "关闭断流重载";
        group.items.add(item);
        item = new MenuItem();
        // The single-digit 5 is padded with a space so these labels match the width of the 10 and
        // 15 labels.
        item.text = "30k以下 5秒";
        group.items.add(item);
        item = new MenuItem();
        item.text = "30k以下10秒";
        group.items.add(item);
        item = new MenuItem();
        item.text = "30k以下15秒";
        group.items.add(item);
        item = new MenuItem();
        item.text = "50k以下 5秒";
        group.items.add(item);
        item = new MenuItem();
        item.text = "50k以下10秒";
        group.items.add(item);
        item = new MenuItem();
        item.text = "50k以下15秒";
        group.items.add(item);
        item = new MenuItem();
        item.text = "70k以下 5秒";
        group.items.add(item);
        item = new MenuItem();
        item.text = "70k以下10秒";
        group.items.add(item);
        item = new MenuItem();
        item.text = "70k以下15秒";
        group.items.add(item);
        add(group);

        // Screen ratio: full screen, original, 4:3 and 16:9 at indices 0 to 3, then vertical and
        // horizontal mirroring at indices 4 and 5.
        group = new MenuGroup();
        group.title = "屏幕比例";
        item = new MenuItem();
        item.text = "全屏";
        group.items.add(item);
        item = new MenuItem();
        item.text = "原始";
        group.items.add(item);
        item = new MenuItem();
        item.text = "4 : 3";
        group.items.add(item);
        item = new MenuItem();
        item.text = "16 : 9";
        group.items.add(item);
        item = new MenuItem();
        item.text = "垂直镜像";
        group.items.add(item);
        item = new MenuItem();
        item.text = "水平镜像";
        group.items.add(item);
        add(group);

        // Playback speed labels rise from 0.5 to 2.0; normal speed, 1.0, is at index 2.
        group = new MenuGroup();
        group.title = "播放速度";
        item = new MenuItem();
        item.text = "0.5";
        group.items.add(item);
        item = new MenuItem();
        item.text = "0.75";
        group.items.add(item);
        item = new MenuItem();
        item.text = "1.0";
        group.items.add(item);
        item = new MenuItem();
        item.text = "1.25";
        group.items.add(item);
        item = new MenuItem();
        item.text = "1.5";
        group.items.add(item);
        item = new MenuItem();
        item.text = "2.0";
        group.items.add(item);
        add(group);

        // Timeout jump: item i is labelled 5 × (i + 1) seconds, from 5 to 30. The 5-second label
        // has a leading space to match the width of the two-digit labels.
        group = new MenuGroup();
        group.title = "超时跳转";
        item = new MenuItem();
        item.text = " 5秒";
        group.items.add(item);
        item = new MenuItem();
        item.text = "10秒";
        group.items.add(item);
        item = new MenuItem();
        item.text = "15秒";
        group.items.add(item);
        item = new MenuItem();
        item.text = "20秒";
        group.items.add(item);
        item = new MenuItem();
        item.text = "25秒";
        group.items.add(item);
        item = new MenuItem();
        item.text = "30秒";
        group.items.add(item);
        add(group);


        // Application settings: twelve entries covering start on boot, network speed display,
        // gravity rotation, an always-shown clock, reversed and cross-category channel switching,
        // channel-number display time, small-window playback, Head-Agent, the EPG interface, force
        // support and quick exit.
        group = new MenuGroup();
        group.title = "应用设置";
        item = new MenuItem();
        item.text = "开机自启";
        group.items.add(item);
        item = new MenuItem();
        item.text = "显示网速";
        group.items.add(item);
        item = new MenuItem();
        item.text = "重力旋屏";
        group.items.add(item);
        item = new MenuItem();
        item.text = "时钟长显";
        group.items.add(item);
        item = new MenuItem();
        item.text = "换台反转";
        group.items.add(item);
        item = new MenuItem();
        item.text = "换台跨类";
        group.items.add(item);
        item = new MenuItem();
        item.text = "台号时长";
        group.items.add(item);
        item = new MenuItem();
        item.text = "小窗播放";
        group.items.add(item);
        item = new MenuItem();
        item.text = "Head-Agent";
        group.items.add(item);
        item = new MenuItem();
        item.text = "EPG接口";
        group.items.add(item);
        item = new MenuItem();
        item.text = "原力支持";
        group.items.add(item);
        item = new MenuItem();
        item.text = "快速退出";
        group.items.add(item);
        add(group);
        group = new MenuGroup();
        // Backend data: six actions, namely update the program list, clear all data, sync the
        // cloud list, switch the authorised account, view the address and open the backend.
        group.title = "后台数据";
        item = new MenuItem();
        item.text = "更新节目列表";
        group.items.add(item);
        item = new MenuItem();
        item.text = "清空所有数据";
        group.items.add(item);
        item = new MenuItem();
        item.text = "同步云端列表";
        group.items.add(item);
        item = new MenuItem();
        item.text = "授权账号切换";
        group.items.add(item);
        item = new MenuItem();
        item.text = "查看地址";
        group.items.add(item);
        item = new MenuItem();
        item.text = "打开后台";
        group.items.add(item);
        add(group);
        // The hide-category group and the province-selection group are both added here without
        // items.
        group = new MenuGroup();
        group.title = "屏蔽分类";
        add(group);
        group = new MenuGroup();
        group.title = "省份选择";
        add(group);

    }
}
