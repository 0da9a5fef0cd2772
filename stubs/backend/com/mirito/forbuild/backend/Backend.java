// Stand-in for the app's backend server (not available): a small HTTPS server on 127.0.0.1 that answers what the app
// sends from seed.json and what was created since. Its certificate is made with the JDK's keytool at each start and
// names 127.0.0.1 and the app's login hosts; the tests trust it and point the JVM's https.proxyHost/https.proxyPort at
// its tunnel, so the hosts the app names (203.0.113.24:83, epm.example) reach it with their paths intact.
package com.mirito.forbuild.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class Backend {
    private static Backend instance;

    private final HttpsServer server;
    /** The server's own key and certificate; a client that trusts it (see {@link #trust}). */
    private final SSLContext tls;
    private final SSLContext trust;
    /** Answers CONNECT host:port with a tunnel to the server, as an HTTPS proxy does. */
    private final ServerSocket tunnel;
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
        try {
            KeyStore keys = certificate();
            KeyManagerFactory km = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            km.init(keys, PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(km.getKeyManagers(), null, null);
            KeyStore anchors = KeyStore.getInstance("PKCS12");
            anchors.load(null, null);
            anchors.setCertificateEntry("backend", keys.getCertificate("backend"));
            TrustManagerFactory tm = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            tm.init(anchors);
            trust = SSLContext.getInstance("TLS", "SunJSSE");
            trust.init(null, tm.getTrustManagers(), null);
        } catch (GeneralSecurityException e) {
            throw new IOException("no certificate for the stand-in", e);
        }
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        tunnel = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::tunnels, "backend-tunnel");
        accept.setDaemon(true);
        accept.start();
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
        System.out.println("backend stand-in on https://" + b.host() + ", its tunnel (https.proxyPort) on 127.0.0.1:"
                + b.tunnelPort());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The port to set as https.proxyPort: it tunnels every CONNECT to this server. */
    public int tunnelPort() {
        return tunnel.getLocalPort();
    }

    /** A TLS context that trusts this server's certificate, for the JVM that talks to it. */
    public SSLContext trust() {
        return trust;
    }

    private static final String PASSWORD = "stand-in";

    /** A fresh key pair and self-signed certificate for 127.0.0.1, 203.0.113.24 and epm.example, made by keytool. */
    private static KeyStore certificate() throws IOException, GeneralSecurityException {
        File file = File.createTempFile("backend", ".p12");
        file.delete();
        file.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "30", "-dname", "CN=backend stand-in", "-ext", "SAN=ip:127.0.0.1,ip:203.0.113.24,dns:epm.example",
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        try {
            String out = new String(Req.readAll(p.getInputStream()), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed: " + out);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        return keys;
    }

    private void tunnels() {
        while (true) {
            final Socket client;
            try {
                client = tunnel.accept();
            } catch (IOException e) {
                return;
            }
            Thread t = new Thread(() -> connect(client), "backend-tunnel");
            t.setDaemon(true);
            t.start();
        }
    }

    /** Reads the proxy request's head; a CONNECT gets "200" and the bytes are piped both ways to the server. */
    private void connect(Socket client) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            int c;
            while (!head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0) {
                head.append((char) c);
            }
            OutputStream out = client.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            Socket upstream = new Socket("127.0.0.1", port());
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Thread back = new Thread(() -> pipe(upstream, client), "backend-tunnel");
            back.setDaemon(true);
            back.start();
            pipe(client, upstream);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // the other side closed
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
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

    /** What answers path now (a test wraps it to change an answer, and puts it back). */
    public Handler handler(String path) {
        Route r = find(path);
        return r == null ? null : r.handler;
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
        return "https://" + host() + "/files/" + storedName;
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
