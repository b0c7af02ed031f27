// Stand-in for the Zmart server (the real one is not available): a plain websocket relay
// on /socket plus the HTTP endpoints under /api that the zmartDataCollector posts to.
// POST /emit/{room} with a data object (e.g. {"event":"pingConnection"}) sends an emit to the room.
package com.evsato.zmart;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;
import java.util.function.Predicate;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketHandler;

public class ZmartServer {
    private final Server server;
    private final List<String> lines = new ArrayList<>();
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private final Map<String, Set<Socket>> rooms = new ConcurrentHashMap<>();
    /** key: room + " " + event */
    private final Map<String, Set<Socket>> subscribers = new ConcurrentHashMap<>();

    public ZmartServer(int port) {
        server = new Server(new InetSocketAddress("127.0.0.1", port));
        WebSocketHandler ws = new WebSocketHandler() {
            @Override
            public WebSocket doWebSocketConnect(HttpServletRequest request, String protocol) {
                return "/socket".equals(request.getRequestURI()) ? new Socket() : null;
            }
        };
        ws.setHandler(new HttpHandler());
        server.setHandler(ws);
    }

    public ZmartServer start() throws Exception {
        server.start();
        return this;
    }

    public void stop() throws Exception {
        server.stop();
    }

    public List<String> lines() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    public String await(Predicate<String> match, long timeoutMillis) throws TimeoutException {
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            for (String line : lines()) {
                if (match.test(line)) return line;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        } while (System.currentTimeMillis() < end);
        throw new TimeoutException("no matching line within " + timeoutMillis + " ms; lines: " + lines());
    }

    /** Emits from the Zmart web app: delivers data to the connections subscribed in room to data.event. */
    public int emit(String room, String dataJson) {
        JsonObject data = JsonParser.parseString(dataJson).getAsJsonObject();
        JsonObject message = new JsonObject();
        message.add("namespace", com.google.gson.JsonNull.INSTANCE);
        message.addProperty("room", room);
        message.addProperty("event", "emit");
        message.add("data", data);
        return deliver(room, data, message.toString());
    }

    public void closeConnections() {
        for (Socket socket : sockets) {
            socket.connection.close();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        ZmartServer zmart = new ZmartServer(port).start();
        System.out.println("Zmart stand-in on http://127.0.0.1:" + port);
        zmart.server.join();
    }

    private void print(String line) {
        synchronized (lines) {
            lines.add(line);
        }
        System.out.println(line);
    }

    private int deliver(String room, JsonObject data, String text) {
        print("emit " + room + " " + data);
        String event = data.has("event") && !data.get("event").isJsonNull() ? data.get("event").getAsString() : null;
        int delivered = 0;
        for (Socket socket : subscribers.getOrDefault(room + " " + event, Set.of())) {
            if (socket.send(text)) delivered++;
        }
        return delivered;
    }

    private static String text(JsonObject object, String name) {
        JsonElement e = object == null ? null : object.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private class Socket implements WebSocket.OnTextMessage {
        Connection connection;

        @Override
        public void onOpen(Connection connection) {
            this.connection = connection;
            connection.setMaxTextMessageSize(1024 * 1024 * 100);
            sockets.add(this);
        }

        @Override
        public void onClose(int closeCode, String message) {
            sockets.remove(this);
            rooms.values().forEach(members -> members.remove(this));
            subscribers.values().forEach(members -> members.remove(this));
            print("close " + sockets.size());
        }

        @Override
        public void onMessage(String text) {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            String room = text(message, "room");
            JsonObject data = message.has("data") && message.get("data").isJsonObject()
                ? message.getAsJsonObject("data") : new JsonObject();
            switch (String.valueOf(text(message, "event"))) {
                case "createNamespace":
                    print("createNamespace " + text(data, "key"));
                    break;
                case "createRoom":
                    rooms.computeIfAbsent(room, r -> ConcurrentHashMap.newKeySet());
                    print("createRoom " + room);
                    break;
                case "joinRoom":
                    rooms.computeIfAbsent(room, r -> ConcurrentHashMap.newKeySet()).add(this);
                    print("joinRoom " + room);
                    break;
                case "on":
                    String event = text(data, "event");
                    subscribers.computeIfAbsent(room + " " + event, k -> ConcurrentHashMap.newKeySet()).add(this);
                    print("on " + room + " " + event);
                    break;
                case "emit":
                    deliver(room, data, text);
                    break;
                default:
                    print("unknown " + text);
            }
        }

        boolean send(String text) {
            try {
                synchronized (this) {
                    connection.sendMessage(text);
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private class HttpHandler extends AbstractHandler {
        @Override
        public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response)
                throws IOException {
            if (!"POST".equals(request.getMethod())) return;
            String body = new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
                .replaceAll("\\s*\\R\\s*", "").trim();
            String reply;
            if (target.startsWith("/api/")) {
                print("POST " + target.substring(4) + " " + body);
                reply = "{}";
            } else if (target.startsWith("/emit/")) {
                reply = "{\"delivered\":" + emit(target.substring(6), body) + "}";
            } else {
                return;
            }
            response.setStatus(200);
            response.setContentType("application/json; charset=UTF-8");
            response.getWriter().write(reply);
            base.setHandled(true);
        }
    }
}
