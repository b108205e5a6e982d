/*
 * One program category: its name, optional password, programs and load flags; index and fileName
 * are set only by ChannelStore.loadFromFiles.
 */
package cn.ixvonex.player.channel;

import java.util.ArrayList;

/**
 * 节目类
 */
public class Channel {
    public int index = 0;        //索引
    public String name;            //顶档的名称
    public String fileName;

    public ArrayList<ChannelItem> programs = new ArrayList<>();

    /**
     * Joins the URLs of program n with #, e.g. [a, b] gives a#b and no URLs give an empty string;
     * n must be a valid program index.
     */
    public String joinSources(int n) {
        String joined = "";
        for (int j = 0; j < programs.get(n).sources.size(); j++) {
            if (j == programs.get(n).sources.size() - 1) joined += programs.get(n).sources.get(j);
            else joined += programs.get(n).sources.get(j) + "#";
        }
        return joined;
    }

    public String password = "";
    public boolean pinned = false;
    public boolean loaded = false;
}
