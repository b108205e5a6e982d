package cn.ixvonex.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: holds the names the data files are kept under and starts the player.
 */
public class SplashActivity extends Activity {
    /**
     * The data file is "data" + dataSuffix in the app's files.
     */
    public static final String dataSuffix = ".dat";
    /**
     * The folder in external storage that holds channels/ and emoji/.
     */
    public static final String appDir = "ixvonex";
    /**
     * Second name for the same folder as appDir; it is assigned from appDir, so both always match.
     */
    public static final String appFolder = appDir;
    /**
     * Begins the string whose digest is the data file's key.
     */
    public static final String keyPrefix = "cn.ixvonex.player";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() removes this screen, so Back from the player leaves the app instead of
        // returning here.
        startActivity(new Intent(this, PlayerActivity.class));
        finish();
    }
}
