// Stand-in for the live socket server (not reachable here): socket.io over engine.io 4 long-polling, one namespace a live.
package stubs.live;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Serves /socket.io/ with the polling transport only (no upgrade): a handshake opens a client, its POSTs bring packets
 * (namespace connect "40/ns," and leave "41/ns,", pong "3", close "1"), its GETs wait a second for what is queued and
 * else get a ping. {@link #emit} sends an event to every client joined to a namespace.
 */
public final class SocketIoServer {
    private static final String SEPARATOR = "\u001e";

    private static final class Client {
        final BlockingQueue<String> out = new LinkedBlockingQueue<>();
        final Set<String> namespaces = ConcurrentHashMap.newKeySet();
    }

    private final HttpServer server;
    private final Map<String, Client> clients = new ConcurrentHashMap<>();

    public SocketIoServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/socket.io/", this::handle);
        // a GET waits for packets while POSTs come in
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Sends the event with its data to the clients joined to the namespace; returns how many. */
    public int emit(String namespace, String event, JSONObject data) {
        int sent = 0;
        for (Client c : clients.values()) {
            if (!c.namespaces.contains(namespace)) continue;
            c.out.add("42" + namespace + "," + new JSONArray().put(event).put(data));
            sent++;
        }
        return sent;
    }

    private void handle(HttpExchange ex) throws IOException {
        String sid = LiveServer.parse(ex.getRequestURI().getRawQuery()).get("sid");
        if (sid == null) {
            sid = UUID.randomUUID().toString();
            clients.put(sid, new Client());
            respond(ex, 200, "0{\"sid\":\"" + sid + "\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":20000,\"maxPayload\":1000000}");
            return;
        }
        Client c = clients.get(sid);
        if (c == null) {
            respond(ex, 400, "{\"code\":1,\"message\":\"Session ID unknown\"}");
            return;
        }
        if ("POST".equals(ex.getRequestMethod())) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String packet : body.split(SEPARATOR)) receive(sid, c, packet);
            respond(ex, 200, "ok");
            return;
        }
        List<String> packets = new ArrayList<>();
        try {
            String first = c.out.poll(1, TimeUnit.SECONDS);
            packets.add(first == null ? "2" : first);
            c.out.drainTo(packets);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            packets.add("2");
        }
        respond(ex, 200, String.join(SEPARATOR, packets));
    }

    private void receive(String sid, Client c, String packet) {
        if (packet.equals("1")) {
            clients.remove(sid);
        } else if (packet.startsWith("40") || packet.startsWith("41")) {
            String rest = packet.substring(2);
            String namespace = rest.startsWith("/") ? rest.split(",", 2)[0] : "/";
            if (packet.startsWith("41")) {
                c.namespaces.remove(namespace);
                return;
            }
            c.namespaces.add(namespace);
            c.out.add("40" + (namespace.equals("/") ? "" : namespace + ",") + "{\"sid\":\"" + UUID.randomUUID() + "\"}");
        }
    }

    private static void respond(HttpExchange ex, int code, String body) throws IOException {
        LiveServer.send(ex, code, body.getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
    }
}
