/*
 * Drives the player's built-in backend over HTTP and its sync menu entry against a local HTTP
 * server. Each test then checks the shared PlayerActivity.channelGroups and the files under
 * ChannelStore.channelDir. The work behind each request finishes on other threads, so checks after
 * a request wait with await instead of asserting at once. The server that serveCloud starts
 * records the query string of the last request it got, so a test can check what the player sent.
 */
package cn.ixvonex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.ixvonex.player.channel.ChannelStore;
import cn.ixvonex.player.util.FileUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BackendTest extends PlayerTestBase {
    private HttpServer cloud;
    private String cloudQuery;

    @After
    public void stop() {
        // The activity is destroyed before the cloud server's port is freed; either may be null
        // when a test failed early.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (cloud != null) {
            cloud.stop(0);
        }
    }

    /**
     * Sends the request to the backend on the loopback address. A form, when given, goes as a
     * url-encoded body, which is why output is enabled. The whole response is returned as text.
     */
    private static String http(String method, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + BackendServer.PORT + path).openConnection();
        connection.setRequestMethod(method);
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes("UTF-8"));
        }
        return FileUtil.readAll(connection.getInputStream());
    }

    private boolean hasGroup(String name) {
        // Linear search of the loaded groups by exact name.
        for (int i = 0; i < PlayerActivity.channelGroups.size(); i++) {
            if (PlayerActivity.channelGroups.get(i).name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void backendListsSavesDeletesAndClears() throws Exception {
        writeList("News.txt", "N1,http://n/1\n");
        launch();
        // Menu group 7, entry 5 starts the backend, and the GET that follows needs it running.
        choose(7, 5);
        JSONArray lists = JSON.parseObject(http("GET", "/", null)).getJSONArray("data");
        assertEquals("News", lists.getJSONObject(0).getString("name"));
        // The list comes back with CRLF line endings although it was written with LF.
        assertEquals("N1,http://n/1\r\n", lists.getJSONObject(0).getString("data"));
        http("POST", "/", "name=" + URLEncoder.encode("Cartoon", "UTF-8") + "&content=" + URLEncoder.encode("C1,http://c/1\n", "UTF-8"));
        await(() -> hasGroup("Cartoon"));
        lists = JSON.parseObject(http("GET", "/", null)).getJSONArray("data");
        // The order of the two lists in the response is not relied on, so the id is taken from
        // whichever entry is named News.
        String newsId = lists.getJSONObject(0).getString("name").equals("News")
                ? lists.getJSONObject(0).getString("id") : lists.getJSONObject(1).getString("id");
        http("GET", "/delete?id=" + newsId, null);
        await(() -> !hasGroup("News"));
        assertTrue(hasGroup("Cartoon"));
        http("GET", "/clear", null);
        await(() -> PlayerActivity.channelGroups.isEmpty());
        // Clearing also empties the channel directory on disk, not only the groups in memory.
        assertEquals(0, new File(ChannelStore.channelDir).list().length);
    }

    private void serveCloud(final int status) throws Exception {
        // The same encoded data file is served for any path and any status, so with 500 a body is
        // present and the sync must still fail.
        final String body = encode("[{\"name\":\"我的收藏\",\"data\":[]},{\"name\":\"云端\",\"data\":[{\"num\":1,\"name\":\"C1\",\"source\":[\"http://cloud/1\"]}]}]");
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        cloud = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cloud.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                cloudQuery = exchange.getRequestURI().getQuery();
                byte[] bytes = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        cloud.start();
    }

    @Test
    public void syncReplacesTheListAndAFailedOneKeepsIt() throws Exception {
        writeList("News.txt", "N1,http://n/1\n");
        serveCloud(200);
        launch();
        choose(7, 2);
        // With no account URL set, the sync entry only shows a toast.
        assertEquals("请先设置授权账号", ShadowToast.getTextOfLatestToast());
        choose(9, 10);
        choose(7, 3);
        answerDialog("http://127.0.0.1:" + cloud.getAddress().getPort() + "/list?user=1");
        choose(7, 2);
        await(() -> hasGroup("云端"));
        // The player keeps the user parameter of the set URL and appends a province parameter.
        assertEquals("user=1&province=浙江", cloudQuery);
        // A successful sync adds the cloud groups without removing the local list file's group.
        assertTrue(hasGroup("News"));
        cloud.stop(0);
        // A second server on a new port answers 500, and the account URL is set again to point at
        // it.
        serveCloud(500);
        choose(7, 3);
        answerDialog("http://127.0.0.1:" + cloud.getAddress().getPort() + "/list");
        choose(7, 2);
        await(() -> "同步失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed sync keeps the groups from the last good one.
        assertTrue(hasGroup("云端"));
    }

    @Test
    public void clearRemovesListsFavouritesAndDataFile() throws Exception {
        writeData("[{\"name\":\"我的收藏\",\"data\":[]},{\"name\":\"央视\",\"data\":[{\"num\":1,\"name\":\"CCTV-1\",\"source\":[\"http://tv/1\"]}]}]");
        writeList("News.txt", "N1,http://n/1\n");
        launch();
        press(android.view.KeyEvent.KEYCODE_DPAD_CENTER);
        // A long press on the first channel adds it to the favourites.
        row(R.id.channel_list, 0).findViewById(R.id.tv_channel_name).performLongClick();
        idle();
        assertEquals(1, PlayerActivity.flavorStore.size());
        press(android.view.KeyEvent.KEYCODE_BACK);
        // Menu group 7, entry 1 clears the lists, the favourites and the data file together.
        choose(7, 1);
        assertTrue(PlayerActivity.channelGroups.isEmpty());
        assertTrue(PlayerActivity.flavorStore.isEmpty());
        assertFalse(new File(activity.getFilesDir(), ChannelStore.dataFile).exists());
        assertEquals(0, new File(ChannelStore.channelDir).list().length);
    }
}
