package cn.ixvonex.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program under Robolectric, doing the host's part only: the channel list given by
 * -Dchannels (stubs/channels/sample.txt by default) goes into the channels folder, SplashActivity
 * starts, and the channel playing, the HUD and a screenshot (target/screenshot.png) come out.
 * Run: mvn test -Dtest=StartProgram [-Dchannels=FILE]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class StartProgram extends PlayerTestBase {

    @Test
    public void start() throws Exception {
        // Read from the working directory; the file name is kept so its '1#'-style prefix and
        // '_password' still shape the group.
        File list = new File(System.getProperty("channels", "stubs/channels/sample.txt"));
        writeList(list.getName(), new String(Files.readAllBytes(list.toPath()), "UTF-8"));
        launch();
        System.out.println("playing: " + playing());
        System.out.println("HUD: " + text(R.id.hud_number) + " " + text(R.id.hud_name));
        View root = PlayerActivity.rootView;
        // The root must be laid out first: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // target must exist, or this throws.
        FileOutputStream out = new FileOutputStream("target/screenshot.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: target/screenshot.png");
    }
}
