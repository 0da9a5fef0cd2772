// Stand-in for the app's backend server (not available): a small HTTP server on 127.0.0.1 that answers what the app
// sends from seed.json and what was created since. The tests point the JVM's http.proxyHost/http.proxyPort at it, so the
// hosts the app names (203.0.113.24:83, epm.example, ...) reach it with their paths intact.
package com.mirito.forbuild.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Backend {
    private static Backend instance;

    private final HttpServer server;
    private final Store store = new Store();
    private final Map<String, Route> exact = new HashMap<>();
    private final List<Route> prefixes = new ArrayList<>();
    /** phone -> the last code issued for it */
    private final Map<String, String> codes = new HashMap<>();
    /** token -> user id */
    private final Map<String, String> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private boolean printCodes;

    private static final class Route {
        final String path;
        final Handler handler;
        final boolean needsToken;

        Route(String path, Handler handler, boolean needsToken) {
            this.path = path;
            this.handler = handler;
            this.needsToken = needsToken;
        }
    }

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::dispatch);
        routePrefix("/files/", req -> {
            String name = req.path.substring("/files/".length());
            Upload u = store.upload(name);
            if (u == null) {
                return Resp.json(404, Json.obj("code", 404, "error", "no such file: " + name));
            }
            return Resp.bytes(200, Store.contentType(name, u), u.data);
        });
        LoginArea.register(this);
        HubArea.register(this);
        TaskArea.register(this);
        InspectArea.register(this);
        BriefingArea.register(this);
        ProgressArea.register(this);
        MeetingArea.register(this);
        StatisticsArea.register(this);
        ContactsArea.register(this);
    }

    /** The one server of this JVM, started on first call on 127.0.0.1 with an ephemeral port. */
    public static synchronized Backend get() {
        if (instance == null) {
            try {
                final Backend b = new Backend(0);
                // Started from a daemon thread, so the server's own thread is a daemon too and never holds the JVM.
                Thread starter = new Thread(b.server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                instance = b;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return instance;
    }

    /** Runs the stand-in by hand: port (default 8083); prints the host and every code it issues. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8083;
        Backend b;
        synchronized (Backend.class) {
            b = new Backend(port);
            b.printCodes = true;
            b.server.start();
            instance = b;
        }
        System.out.println("backend stand-in on " + b.host());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "127.0.0.1:port": the login answer's "ip". */
    public String host() {
        return "127.0.0.1:" + port();
    }

    /** Back to the seed: drops everything created, issued codes and tokens. */
    public synchronized void reset() {
        store.load();
        codes.clear();
        tokens.clear();
    }

    /** An exact path that needs ?token= naming a logged-in user; any method. */
    public void route(String path, Handler h) {
        synchronized (exact) {
            exact.put(path, new Route(path, h, true));
        }
    }

    /** An exact path that needs no token. */
    public void routePublic(String path, Handler h) {
        synchronized (exact) {
            exact.put(path, new Route(path, h, false));
        }
    }

    /** Every path under prefix (e.g. "/phone_task_detail/"); the token is optional (req.user may be null). */
    public void routePrefix(String prefix, Handler h) {
        synchronized (exact) {
            prefixes.add(new Route(prefix, h, false));
        }
    }

    public Store store() {
        return store;
    }

    public String fileUrl(String storedName) {
        return "http://" + host() + "/files/" + storedName;
    }

    /** The last code issued for phone (what the user would read in the SMS), or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The seed user a login token names, or null. */
    public synchronized JsonObject tokenUser(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : store.user(id);
    }

    synchronized String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        if (printCodes) {
            System.out.println("code for " + phone + ": " + code);
        }
        return code;
    }

    synchronized String issueToken(JsonObject user) {
        String token = String.format("%032x", new java.math.BigInteger(128, random));
        tokens.put(token, Json.str(user, "id"));
        return token;
    }

    private Route find(String path) {
        synchronized (exact) {
            Route r = exact.get(path);
            if (r != null) {
                return r;
            }
            for (Route p : prefixes) {
                if (path.startsWith(p.path) && (r == null || p.path.length() > r.path.length())) {
                    r = p;
                }
            }
            return r;
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex);
            Route route = find(req.path);
            Object answer;
            if (route == null) {
                System.err.println("backend stand-in: no such endpoint: " + req.method + " " + req.path);
                answer = Resp.json(404, Json.obj("code", 404, "error", "no such endpoint: " + req.path));
            } else {
                synchronized (this) {
                    req.user = tokenUser(req.token);
                    if (route.needsToken && req.user == null) {
                        answer = Json.obj("code", 401, "error", "token 无效");
                    } else {
                        answer = route.handler.handle(req);
                    }
                }
            }
            send(ex, answer);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, Resp.json(500, Json.obj("code", 500, "error", String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, Object answer) throws IOException {
        Resp resp;
        if (answer instanceof Resp) {
            resp = (Resp) answer;
        } else if (answer instanceof String && ((String) answer).startsWith("<")) {
            resp = Resp.html((String) answer);
        } else if (answer instanceof String) {
            resp = Resp.bytes(200, "text/plain; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
        } else if (answer == null) {
            resp = Resp.bytes(200, "text/plain; charset=utf-8", new byte[0]);
        } else {
            resp = Resp.json(200, answer instanceof JsonElement ? answer : Json.tree(answer));
        }
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        if (resp.body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(resp.body);
            out.close();
        }
    }
}
