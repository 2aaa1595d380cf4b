/*
 * Stand-in for the library's backend server and file CDN, which cannot be had here: coupons, the
 * pay channel with the wallet, orders and payment, SVIP state, event upload, files with ranges.
 * State starts from a JSON data file and changes as it is called. Only balance payment (pay type
 * 32) pays; other pay types would need a third-party payment app, so they stay unpaid.
 * Alone: java -cp ANDROID_ALL_JAR stubs/StubServer.java PORT DATA_FILE [FILES_DIR]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private final HttpServer server;
    private final JSONObject state;
    private final File filesDir;
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final JSONArray events = new JSONArray();

    private StubServer(int port, File dataFile, File filesDir) throws IOException, JSONException {
        state = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        this.filesDir = filesDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port, File dataFile, File filesDir) throws Exception {
        return new StubServer(port, dataFile, filesDir);
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), new File(args[1]), args.length > 2 ? new File(args[2]) : null);
        System.out.println("stub server on 127.0.0.1:" + args[0]);
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized long balance() {
        return state.optLong("balance");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        if (path.startsWith("files/")) {
            serveFile(ex, new File(filesDir, path.substring(6)));
            return;
        }
        String answer;
        try {
            Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            JSONObject request = new JSONObject(body.hasNext() ? body.next() : "{}");
            synchronized (this) {
                answer = answer(path, request).toString();
            }
        } catch (JSONException e) {
            answer = "{\"code\":5,\"msg\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        send(ex, 200, answer.getBytes(StandardCharsets.UTF_8), null);
    }

    private JSONObject answer(String path, JSONObject request) throws JSONException {
        switch (path) {
            case "coupons":
                return reply(0, "", state.getJSONArray("coupons"));
            case "channel":
                return reply(0, "", new JSONObject().put("payType", 32).put("balance", balance()));
            case "svip":
                return reply(0, "", new JSONObject().put("svip", state.optBoolean("svip")));
            case "order":
                String orderId = "order-" + (orders.size() + 1);
                orders.put(orderId, request);
                return reply(0, "", new JSONObject().put("orderId", orderId));
            case "pay":
                return pay(orders.get(request.optString("orderId")));
            case "event":
                JSONArray log = request.getJSONArray("log");
                for (int i = 0; i < log.length(); i++) {
                    events.put(log.get(i));
                }
                return reply(0, "", null);
            case "events":
                return reply(0, "", events);
            default:
                return reply(4, "no such call: " + path, null);
        }
    }

    private JSONObject pay(JSONObject order) throws JSONException {
        if (order == null || order.has("paid")) {
            return reply(3, "no such unpaid order", null);
        }
        int payType = order.getInt("payType");
        if (payType != 32) {
            return reply(1, "unpaid: the payment app did not pay", null);
        }
        long price = order.getLong("price");
        JSONArray coupons = state.getJSONArray("coupons");
        int used = -1;
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject c = coupons.getJSONObject(i);
            JSONArray types = c.getJSONArray("payTypes");
            boolean applies = types.length() == 0;
            for (int t = 0; t < types.length(); t++) {
                applies |= types.getInt(t) == payType;
            }
            if (c.getString("couponId").equals(order.optString("couponId")) && price >= c.getLong("minPrice") && applies) {
                used = i;
            }
        }
        long amount = used < 0 ? price : Math.max(0, price - coupons.getJSONObject(used).getLong("discount"));
        if (balance() < amount) {
            return reply(2, "balance not enough", null);
        }
        state.put("balance", balance() - amount);
        if (used >= 0) {
            coupons.remove(used);
        }
        order.put("paid", amount);
        return reply(0, "", new JSONObject().put("amount", amount));
    }

    private void serveFile(HttpExchange ex, File file) throws IOException {
        if (filesDir == null || !file.isFile()) {
            send(ex, 404, new byte[0], null);
            return;
        }
        long size = file.length();
        long start = 0;
        long end = size - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range);
        boolean partial = m.matches();
        if (partial && m.group(1).isEmpty()) {
            start = Math.max(0, size - Long.parseLong(m.group(2)));
        } else if (partial) {
            start = Long.parseLong(m.group(1));
            end = m.group(2).isEmpty() ? end : Math.min(end, Long.parseLong(m.group(2)));
        }
        byte[] data = new byte[(int) Math.max(0, end - start + 1)];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(start);
            raf.readFully(data);
        }
        ex.getResponseHeaders().add("Accept-Ranges", "bytes");
        ex.getResponseHeaders().add("ETag", "\"" + Long.toHexString(size) + "-" + Long.toHexString(file.lastModified()) + "\"");
        send(ex, partial ? 206 : 200, data, partial ? "bytes " + start + "-" + end + "/" + size : null);
    }

    private static void send(HttpExchange ex, int code, byte[] data, String contentRange) throws IOException {
        if (contentRange != null) {
            ex.getResponseHeaders().add("Content-Range", contentRange);
        }
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static JSONObject reply(int code, String msg, Object data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data);
    }
}
