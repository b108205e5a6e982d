package cn.ixvonex.player.widget.local.model;

/**
 * One video of the media store; time is the date it was added, in seconds.
 */
public class LocalMovie {
    private String name;
    private String path;
    private long duration;
    private long time;

    public LocalMovie(String name, String path, long duration, long time) {
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    /**
     * The value is boxed from a primitive field, so it is never null.
     */
    public Long getTime() {
        return time;
    }

    /**
     * Play path and file path both return the same stored path.
     */
    public String getPlayPath() {
        return path;
    }

    public String getFilePath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }
}
