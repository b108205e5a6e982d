/*
 * Pairs a folder path with its videos. Folders order by the largest getTime among their movies.
 */
package cn.ixvonex.player.widget.local.model;

import java.io.File;
import java.util.List;

/**
 * A folder of videos; folders order by their newest video's date.
 */
public class LocalFolder implements Comparable<LocalFolder> {
    private String path;
    /**
     * The list is kept as the caller passed it, not copied.
     */
    private List<LocalMovie> movies;

    public LocalFolder(String path, List<LocalMovie> movies) {
        this.path = path;
        this.movies = movies;
    }

    public String getName() {
        // Gives only the last path component, for example "Movies" for "/sdcard/Movies".
        return new File(path).getName();
    }

    public List<LocalMovie> getMovies() {
        return movies;
    }

    /**
     * Starts from 0, so an empty folder counts as time 0. The value is recomputed on every
     * comparison.
     */
    private long newest() {
        long time = 0;
        for (LocalMovie movie : movies) {
            time = Math.max(time, movie.getTime());
        }
        return time;
    }

    @Override
    public int compareTo(LocalFolder other) {
        // The order is ascending, so the folder whose newest movie is older sorts first.
        return Long.compare(newest(), other.newest());
    }
}
