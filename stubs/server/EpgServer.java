package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the EPG interface, a server that can't be had here. It serves today's schedule
 * from a data file ({"channel name": [{"starttime":"HH:mm","name":...}]}): "?id=NAME" answers
 * {"data":[...]}, "?simple=1&id=NAME" answers {"data":{"name": the programme on now}}, and an
 * unknown channel answers {"data":null}.
 * Run: java -cp CLASSPATH server.EpgServer PORT stubs/server/epg.json
 */
public class EpgServer implements HttpHandler {
    private final JSONObject schedule;
    private HttpServer server;

    public EpgServer(File data) throws Exception {
        schedule = JSONObject.parseObject(new String(Files.readAllBytes(data.toPath()), "UTF-8"));
    }

    public EpgServer start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONArray programmes = schedule.getJSONArray(String.valueOf(query.get("id")));
        Object data = programmes;
        if (programmes != null && "1".equals(query.get("simple"))) {
            String now = new SimpleDateFormat("HH:mm").format(new Date());
            JSONObject current = null;
            for (int i = 0; i < programmes.size(); i++) {
                if (programmes.getJSONObject(i).getString("starttime").compareTo(now) <= 0) {
                    current = programmes.getJSONObject(i);
                }
            }
            data = current;
        }
        JSONObject answer = new JSONObject();
        answer.put("data", data);
        byte[] body = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        new EpgServer(new File(args[1])).start(Integer.parseInt(args[0]));
        System.out.println("EPG server on http://127.0.0.1:" + args[0] + "/");
    }
}
