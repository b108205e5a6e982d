package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Stand-in for the EPG interface, a server that can't be had here. It serves today's schedule
 * from a data file ({"channel name": [{"starttime":"HH:mm","name":...}]}): "?id=NAME" answers
 * {"data":[...]}, "?simple=1&id=NAME" answers {"data":{"name": the programme on now}}, and an
 * unknown channel answers {"data":null}.
 * Run: java -cp CLASSPATH server.EpgServer PORT stubs/server/epg.json
 */
public class EpgServer extends JsonServer {
    private final JSONObject schedule;

    public EpgServer(File data) throws Exception {
        schedule = JSONObject.parseObject(new String(Files.readAllBytes(data.toPath()), "UTF-8"));
    }

    @Override
    public void handle(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> query = query(exchange.getRequestURI());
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
        send(exchange, 200, JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue));
    }

    public static void main(String[] args) throws Exception {
        new EpgServer(new File(args[1])).start(Integer.parseInt(args[0]));
        System.out.println("EPG server on http://127.0.0.1:" + args[0] + "/");
    }
}
