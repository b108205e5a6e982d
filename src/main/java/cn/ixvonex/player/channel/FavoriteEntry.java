/*
 * A favorite's location: type is a category index and pos a program index within it, serialised by
 * toJson as {"type":t,"pos":p}.
 */
package cn.ixvonex.player.channel;

public class FavoriteEntry {
    public FavoriteEntry(int type, int pos) {
        this.type = type;
        this.pos = pos;
    }

    public int type;
    public int pos;

    public String toJson() {
        String json =
                "{"
                        + "\"type\":" + type + ","
                        + "\"pos\":" + pos
                        + "}";
        return json;
    }
}
