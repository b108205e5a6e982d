/*
 * Keeps the user's favorites as category/program index pairs. They are loaded from favor.db in the
 * constructor and written back as a JSON array only when save is called. The indices are positions
 * in ChannelStore's list, which addFavorites reads to fill category 0.
 */
package cn.ixvonex.player.channel;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.ixvonex.player.util.FileUtil;

public class FavoriteList extends ArrayList<FavoriteEntry> {

    private static String favorFileName = "favor.db";

    /**
     * Any read or parse failure leaves the list empty; a missing type or pos reads as 0.
     */
    public FavoriteList(Context context) {
        try {
            String jsonString = FileUtil.readFile(context, favorFileName);
            JSONArray array = new JSONArray(jsonString);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    int type = item.optInt("type");
                    int pos = item.optInt("pos");
                    add(new FavoriteEntry(type, pos));
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Example: entries (2,5) and (3,0) give [{"type":2,"pos":5},{"type":3,"pos":0}]; an empty list
     * gives [].
     */
    private String toJson() {
        String json = "[";
        for (int i = 0; i < size(); i++) {
            if (i == 0)
                json += get(i).toJson();
            else
                json += "," + get(i).toJson();
        }
        json += "]";

        return json;
    }

    /**
     * Empties only the stored file; FavoriteList objects already in memory keep their entries
     * until they are saved.
     */
    public static void clearFavorites(Context context) {
        FileUtil.writeFile(context, favorFileName, "[]");
    }

    public void removeAt(int i) {
        // Removes by list index, not by type and pos; changes persist only after save.
        remove(i);
    }

    public void save(Context context) {
        FileUtil.writeFile(context, favorFileName, toJson());
    }

    public boolean hasEntry(int type, int pos) {
        boolean existed = false;
        for (int i = 0; i < size(); i++) {
            if (get(i).type == type && get(i).pos == pos) {
                existed = true;
                break;
            }
        }

        return existed;
    }

    /**
     * Only the first matching pair is removed; any later duplicate stays.
     */
    public void removeEntry(int type, int pos) {
        for (int i = 0; i < size(); i++) {
            if (get(i).type == type && get(i).pos == pos) {
                remove(i);
                break;
            }
        }
    }
}
