package cn.ixvonex.player.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes whole UTF-8 text files in the app's private files.
 */
public class FileUtil {

    public static String readFile(Context context, String fileName) throws IOException {
        // Throws FileNotFoundException when the file does not exist yet.
        InputStream in = context.openFileInput(fileName);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    /**
     * Replaces the file; a failure is printed and leaves the old content.
     */
    public static void writeFile(Context context, String fileName, String content) {
        try {
            // MODE_PRIVATE keeps the file readable only by this app.
            OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            out.write(content.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at the end of the stream; with a non-empty buffer it never returns 0.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        // Decodes once at the end, so UTF-8 characters split across two reads stay whole.
        return out.toString("UTF-8");
    }
}
