/*
 * Builds the list of program categories the player shows, in list order: categories decoded from
 * the data file come first, then one category per .txt file in the channels directory. The
 * constructor only decodes the data file into the json field. loadFromJson must be called
 * afterwards to parse it, and it then calls loadFromFiles, so the two sources are appended in that
 * order. Program numbers continue across categories, and findPosition and lastChannelNum search
 * them. The static helpers write, export, delete and clear the .txt files in the same channelDir
 * the loader reads.
 */
package cn.ixvonex.player.channel;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import cn.ixvonex.player.PlayerActivity;
import cn.ixvonex.player.SplashActivity;

import cn.ixvonex.player.util.CryptoUtil;
import cn.ixvonex.player.util.FileUtil;

import com.setting.MySettings;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelStore extends ArrayList<Channel> {
    /**
     * Name of the encoded category file that the constructor reads through FileUtil.readFile.
     */
    public static final String dataFile = "data" + SplashActivity.dataSuffix;
    public static final String channelDir;

    static {
        Log.d("TAG",dataFile);
        // channelDir lives under external storage and ends with a slash; loadFromFiles and every
        // static file helper below use this one directory.
        channelDir = Environment.getExternalStorageDirectory().getPath() + "/" + SplashActivity.appDir + "/channels/";
        Log.d("TAG",channelDir);
    }

    private String json;
    /**
     * Static and shared: loadFromJson replaces it with a new list and loadFromFiles appends to it,
     * so loadFromFiles relies on loadFromJson having created it. Hidden categories are still
     * listed here; the favorites category is not.
     */
    public static ArrayList<String> channelNames;
    private MySettings settings;

    /**
     * Reads PlayerActivity.instance for settings and toasts, so that activity must exist before a
     * store is built.
     */
    public ChannelStore(Context context) {
        settings = new MySettings(context);

        json = "{}";
        String key = SplashActivity.keyPrefix + new MySettings(PlayerActivity.instance).getString("rand");
        // The key is the 16 characters at positions 7 through 22 of the hash of keyPrefix joined
        // with the stored rand setting.
        key = CryptoUtil.hash(key).substring(7, 23);
        try {
            json = FileUtil.readFile(context, dataFile);
            // The first 128 characters are dropped, in two cuts of 64, before the rest is decoded.
            json = json.substring(64);
            json = json.substring(64);
            // These six replaces swap every f with b and every t with y, using # and % as
            // placeholders, so the payload must hold no # or % of its own.
            json = json.replace("f", "#");
            json = json.replace("b", "f");
            json = json.replace("#", "b");
            json = json.replace("t", "%");
            json = json.replace("y", "t");
            json = json.replace("%", "y");
            json = CryptoUtil.decrypt(json, key);
            // After decryption the text is Base64 of zlib-compressed UTF-8 JSON.
            json = new String(inflate(Base64.decode(json, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            // On any failure, json keeps the value of the last step that finished, status is set
            // to 0, and the user is told to restart.
            e.printStackTrace();
            new MySettings(PlayerActivity.instance).setStatus(0);
            Toast.makeText(PlayerActivity.instance, "获取节目信息失败！请重新启动软件！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * m is 1-based and counts entries in the order listFiles returns them, non-.txt entries
     * included. An m of 0 or past the end deletes nothing but still calls notifyChannelsChanged.
     */
    public static void deleteChannelFile(int m) {
        try {
            File[] files = new File(channelDir).listFiles();
            if (files != null) {
                int i = 0;
                for (File f : files) {
                    i++;
                    if (i == m) {
                        f.delete();
                    }
                }
                PlayerActivity.notifyChannelsChanged(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes content as UTF-8 to name.txt, replacing any file of that name, and notifies the
     * player. A name such as 2#News_123 is later parsed by loadFromFiles into sort number 2, name
     * News and password 123. Returns false on any I/O or encoding error, and then sends no
     * notification.
     */
    public static boolean saveChannel(String name, String content) {
        try (FileOutputStream fout = new FileOutputStream(new File(channelDir + "/" + name + ".txt"));
             OutputStreamWriter writer = new OutputStreamWriter(fout, "UTF-8")) {
            writer.write(content);
            writer.close();
            fout.close();
            PlayerActivity.notifyChannelsChanged(true);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Decompresses zlib data 256 bytes at a time into a growing buffer; returns null when
     * inflating throws.
     */
    public static byte[] inflate(byte[] encoded) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(encoded.length);
        Inflater inflater = new Inflater();
        byte[] decompressed = null;
        try {
            inflater.setInput(encoded);
            byte[] buf = new byte[256];
            while (!inflater.finished()) {
                int count = inflater.inflate(buf);
                outputStream.write(buf, 0, count);
            }
            decompressed = outputStream.toByteArray();
            outputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // end() releases the Inflater's native memory on success and on failure alike.
            inflater.end();
        }

        return decompressed;
    }

    /**
     * Returns {"data":[{"id","name","data"}, ...]} for each .txt file, or null if the directory
     * can't be listed. id is the 1-based position among all listed entries, so non-.txt entries
     * still advance it. data keeps only the lines that contain a comma, each ended with CRLF,
     * which are the lines loadFromFiles would parse.
     */
    public static JSONObject exportChannels() {
        JSONObject json = new JSONObject();
        File dir = new File(channelDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            File[] files = dir.listFiles();
            if (files == null) {
                json = null;
            } else {
                JSONArray array = new JSONArray();
                int fileNo = 0;
                for (File file : files) {
                    fileNo++;
                    String channelName = file.getName();
                    if (channelName.endsWith(".txt")) {
                        channelName = channelName.substring(0, channelName.lastIndexOf("."));
                        JSONObject channel = new JSONObject();
                        channel.put("id", "" + fileNo);
                        channel.put("name", channelName);
                        String data = "";
                        FileReader fileReader;
                        try {
                            fileReader = new FileReader(file);
                            BufferedReader fin = new BufferedReader(fileReader);
                            String s;
                            while ((s = fin.readLine()) != null) {
                                if (s.contains(",")) {
                                    data += s + "\r\n";
                                }
                            }
                            fin.close();
                            fileReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        channel.put("data", data);
                        array.put(channel);
                    }
                }
                json.put("data", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Deletes each entry in channelDir, creating the directory first if absent; errors are only
     * logged, and no notification is sent.
     */
    public static void clearChannels() {
        try {
            File dir = new File(channelDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects json to be an array of categories, each with name, optional psw, and a data array of
     * programs with num, name and a source array. On a parse failure a toast is shown and no JSON
     * categories are added, but loadFromFiles still runs. Program numbers come from num as stored.
     */
    public void loadFromJson() {
        try {
            channelNames = new ArrayList<>();
            JSONArray channels = new JSONArray();
            try {
                channels = new JSONArray(json);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(PlayerActivity.instance, "获取节目信息失败！请重新启动软件！", Toast.LENGTH_LONG).show();
            }
            for (int i = 0; i < channels.length(); i++) {
                Channel channel = new Channel();
                JSONObject c = channels.getJSONObject(i);
                channel.name = c.optString("name");
                channel.password = c.optString("psw", "");
                // The favorites category, named 我的收藏, is kept out of channelNames.
                if (!channel.name.equals("我的收藏"))
                    channelNames.add(channel.name);
                // A category whose Hide<name> setting is true is named in channelNames but not
                // added.
                if (settings.getBoolean("Hide" + channel.name)) {
                    continue;
                }
                JSONArray programs = c.optJSONArray("data");
                // A missing data or source array gives an empty category or a program with no URLs
                // rather than an error.
                if (programs != null)
                    for (int j = 0; j < programs.length(); j++) {
                        ChannelItem item = new ChannelItem();
                        JSONObject program = programs.getJSONObject(j);
                        item.num = program.optInt("num");
                        item.name = program.optString("name");
                        JSONArray sources = program.optJSONArray("source");
                        if (sources != null)
                            for (int k = 0; k < sources.length(); k++)
                                item.sources.add(sources.optString(k));
                        channel.programs.add(item);
                    }
                add(channel);
            }
        } catch (JSONException e) {
            // A malformed entry ends the loop here, keeping the categories already added.
            e.printStackTrace();
        }
        loadFromFiles();
    }

    /**
     * Appends to category 0 the program that each favorite points at, by category index type and
     * program index pos. Out-of-range entries and type 0 are skipped, so category 0 is never
     * copied into itself. The same ChannelItem object is added, not a copy. Any exception silently
     * ends the loop.
     */
    public void addFavorites(FavoriteList favor) {
        try {
            for (int i = 0; i < favor.size(); i++) {
                int type = favor.get(i).type;
                int pos = favor.get(i).pos;
                if (type > 0 && type < size() && pos >= 0 && pos < get(type).programs.size())
                    get(0).programs.add(get(type).programs.get(pos));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Linear search for the first program numbered num; type is its category index and pos its
     * index within that category.
     */
    public HashMap<String, Integer> findPosition(int num) {
        HashMap<String, Integer> map = new HashMap<>();
        try {
            for (int i = 0; i < size(); i++) {
                for (int j = 0; j < get(i).programs.size(); j++) {
                    if (num == get(i).programs.get(j).num) {
                        map.put("type", i);
                        map.put("pos", j);
                        return map;
                    }
                }
            }
        } catch (Exception e) {
        }
        // No match gives type 0 and pos 0, the same result as a match at the first program of
        // category 0.
        map.put("type", 0);
        map.put("pos", 0);
        return map;
    }


    /**
     * Adds one category per .txt file in channelDir, after any categories already present. Any
     * error, a null channelNames included, is swallowed by the outer catch, and loading stops at
     * that point.
     */
    public void loadFromFiles() {
        try {
            File dir = new File(channelDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File[] files = dir.listFiles();
            if (files != null) {
                List<File> fileList = new ArrayList<>();
                for (File file : files) {
                    if (file.isFile() && file.getName().endsWith(".txt"))
                        fileList.add(file);
                }
                // Files named "<number>#..." come first, ordered by that number
                Collections.sort(fileList, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        // Example: 10#b.txt, c.txt and 2#a.txt sort as 2#a, 10#b, c. Names without
                        // a number compare equal, and the stable sort keeps their listing order.
                        if (o1.getName().matches("\\d+#.*")) {
                            if (!o2.getName().matches("\\d+#.*")) return -1;
                            else {
                                int i1 = Integer.parseInt(o1.getName().split("#")[0]);
                                int i2 = Integer.parseInt(o2.getName().split("#")[0]);
                                return Integer.compare(i1, i2);
                            }
                        } else return o2.getName().matches("\\d+#.*") ? 1 : 0;
                    }
                });

                String name;
                int fileNo = 0;
                for (File file : fileList) {
                    name = file.getName();
                    Channel channel = new Channel();
                    if (name.endsWith(".txt")) {
                        fileNo++;
                        // index is 1-based over the sorted .txt files only.
                        channel.index = fileNo;
                        channel.fileName = name.substring(0, name.lastIndexOf("."));
                        if (name.contains("#")) {
                            // Only the part after the first # is used for name and password; e.g.
                            // 3#Sports_1234.txt gives Sports_1234.txt.
                            name = name.split("#")[1];
                        }
                        // The underscore splits name from password only when each side has at
                        // least one character: Sports_1234.txt gives Sports and 1234, while
                        // News_.txt, whose underscore sits right before the dot, stays named
                        // News_.
                        if (name.contains("_") && name.indexOf("_") > 0 && name.indexOf("_") < name.lastIndexOf(".") - 1) {
                            channel.name = name.split("_")[0];
                            channel.password = name.substring(0, name.lastIndexOf(".")).split("_")[1];
                        } else {
                            channel.name = name.substring(0, name.lastIndexOf("."));
                            channel.password = "";
                        }

                        if (!channel.name.equals("我的收藏"))
                            channelNames.add(channel.name);
                        // Hidden categories are never read or added, so they take no program
                        // numbers.
                        if (settings.getBoolean("Hide" + channel.name)) {
                            continue;
                        }
                        try {
                            FileReader fileReader = new FileReader(file);
                            BufferedReader fin = new BufferedReader(fileReader);
                            String s;
                            List<String> names = new ArrayList<>();
                            List<ArrayList<String>> sources = new ArrayList<>();
                            // Each line with a comma is name,url or name,url1#url2; lines without
                            // a comma are ignored. A name seen again adds its URLs to its first
                            // entry: A,u1 then A,u2#u3 give A with [u1, u2, u3], placed where A
                            // first appeared.
                            while ((s = fin.readLine()) != null) {
                                if (s.contains(",")) {
                                    String programName = s.substring(0, s.indexOf(","));
                                    String playUrl = s.substring(s.indexOf(",") + 1);
                                    ArrayList<String> urls = new ArrayList<>();
                                    if (playUrl.contains("#")) {
                                        String[] parts = playUrl.split("#");
                                        for (String part : parts) {
                                            urls.add(part);
                                        }
                                    } else urls.add(playUrl);
                                    if (!names.contains(programName)) {
                                        names.add(programName);
                                        sources.add(urls);
                                    } else {
                                        sources.get(names.indexOf(programName)).addAll(urls);
                                    }
                                }
                            }
                            // Numbering continues from the categories added so far: if earlier
                            // programs end at 120, this file's programs are numbered 121, 122 and
                            // so on.
                            int n = lastChannelNum() + 1;

                            for (int i = 0; i < names.size(); i++) {
                                ChannelItem item = new ChannelItem();
                                item.num = n;
                                item.name = names.get(i);
                                item.sources = sources.get(i);
                                channel.programs.add(item);
                                n++;
                            }
                            fin.close();
                            fileReader.close();
                            // loaded marks categories that were built from files.
                            channel.loaded = true;
                            add(channel);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The number of the last program of the last category that has any; 0 when none has.
     */
    public int lastChannelNum() {
        try {
            // Empty categories are skipped backwards; when i passes 0, or the store is empty, get
            // throws and the catch returns the 0.
            int i = size() - 1;
            while (get(i).programs.isEmpty()) i--;
            return get(i).programs.get(get(i).programs.size() - 1).num;
        } catch (Exception e) {
            return 0;
        }
    }
}
