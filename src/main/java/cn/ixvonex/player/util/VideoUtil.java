/*
 * Formats video durations and reads every video the media store lists on external storage. The
 * videos are grouped into lists, one for each parent folder.
 */
package cn.ixvonex.player.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.ixvonex.player.widget.local.model.LocalMovie;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Duration helper, and the device's videos from the media store.
 */
public class VideoUtil {

    /**
     * Milliseconds as "H:mm:ss", or "mm:ss" under an hour.
     */
    public static String formatDuration(long duration) {
        // Integer division drops any leftover milliseconds. For example, 3725000 ms gives 3725 s
        // and 1 hour, so the result is "1:02:05".
        long seconds = duration / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        // Here hours is 0, so seconds is under 3600 and the minutes stay at 59 or less. For
        // example, 125000 ms gives "02:05".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The media store's videos keyed by the folder that holds them.
     */
    public static Map<String, List<LocalMovie>> groupVideosByFolder(Context context) {
        Map<String, List<LocalMovie>> folders = new HashMap<>();
        // The getString and getLong calls below read columns by index, so this order must stay
        // DATA, DISPLAY_NAME, DURATION, DATE_ADDED.
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED};
        // With no selection and no sort order, every external video is returned in an unspecified
        // order, and each list keeps that order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        // If the query gives no cursor, the result is an empty map.
        if (cursor == null) {
            return folders;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // The key is the parent directory's full path string, not just its name.
            String folder = new File(path).getParent();
            // The first video seen in a folder creates that folder's list.
            if (!folders.containsKey(folder)) {
                folders.put(folder, new ArrayList<LocalMovie>());
            }
            // Passes the display name, path, duration and date added, in projection order.
            folders.get(folder).add(new LocalMovie(cursor.getString(1), path, cursor.getLong(2), cursor.getLong(3)));
        }
        // HashMap iteration order is unspecified, so the folders come back unordered.
        cursor.close();
        return folders;
    }
}
