package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stand-in for the online-video API, a server that can't be had here. It answers as the HTTP proxy
 * of the app (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so CategoryList's addresses stay
 * as they are. From a data file {"categories": {"PATH" or "PATH|TYPE": [movies]}, "sources":
 * {"ID": [{"name","url"}]}}: a category path answers page pn of its movies (PAGE a page) as a
 * JSON array in Movie.toJson's keys, and "/api/sources?id=ID" answers that movie's sources.
 * Run: java -cp CLASSPATH server.VideoApiServer PORT stubs/server/videos.json
 */
public class VideoApiServer extends JsonServer {
    public static final int PAGE = 8;
    private final JSONObject data;

    public VideoApiServer(File file) throws Exception {
        data = JSONObject.parseObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Override
    public void handle(HttpExchange exchange) throws java.io.IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> query = query(uri);
        JSONArray answer = null;
        if (uri.getPath().equals("/api/sources")) {
            answer = data.getJSONObject("sources").getJSONArray(String.valueOf(query.get("id")));
        } else {
            String key = uri.getPath() + (query.containsKey("type") ? "|" + query.get("type") : "");
            JSONArray all = data.getJSONObject("categories").getJSONArray(key);
            if (all != null) {
                int page = query.containsKey("pn") ? Integer.parseInt(query.get("pn")) : 1;
                answer = new JSONArray();
                for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(all.size(), page * PAGE); i++) {
                    answer.add(all.get(i));
                }
            }
        }
        send(exchange, answer == null ? 404 : 200, answer == null ? "" : answer.toJSONString());
    }

    public static void main(String[] args) throws Exception {
        new VideoApiServer(new File(args[1])).start(Integer.parseInt(args[0]));
        System.out.println("Online-video API on 127.0.0.1:" + args[0] + ", as the app's HTTP proxy");
    }
}
