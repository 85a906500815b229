/*
 * Server replacement (not the app's real backend, which can't be had): a small working stand-in
 * for the HTTP API the app's code calls, on the JDK's com.sun.net.httpserver. It listens on
 * 127.0.0.1 port 80 (http) and 443 (https) and routes on method and path, ignoring the host;
 * the hosts file stubs/hosts (-Djdk.net.hosts.file) sends every host the code names here. TLS
 * uses the PKCS12 key store the build makes (System property "server.keystore", default
 * target/server.p12, password "changeit"), which is also the app JVM's trust store.
 * Replies are computed from what clients sent and from the seed data (Store, seed.json).
 *
 * Start it with Server.ensureStarted() (tests, the start command) or as its own process with
 * main. Each area of the API is one class with a static routes(Router) method, listed in AREAS.
 */
package com.torlebex.f1rst.server;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Server {
    /** The base of URLs the server hands out for its own files (uploads, placeholder images). */
    public static final String BASE = "http://app.example";

    /** The areas of the API; each registers its routes. A new area adds its entry here. */
    private static final List<Consumer<Router>> AREAS = List.of(
            Media::routes,
            Lookups::routes,
            Accounts::routes,
            Places::routes,
            Visits::routes,
            Activities::routes,
            People::routes,
            Notices::routes,
            Rewards::routes,
            Settings::routes,
            Search::routes,
            Menu::routes);

    /**
     * JVM-wide marker (a System property) that the server runs. Robolectric may load this class in
     * more than one class loader, so neither a static field nor a static lock would be shared; the
     * property is, and so is this interned string literal, used as the lock.
     */
    static final String MARKER = "f1rst.server.started";

    private static final char[] PASSWORD = "changeit".toCharArray();

    private Server() {
    }

    /**
     * Makes sure the server runs, once per JVM; later calls (from any thread or class loader) do
     * nothing. It runs as a child process of this JVM, on the same class path, stopped when this
     * JVM exits: inside Robolectric's sandbox the JDK's HTTPS server never answers the app's TLS
     * handshake. A server already answering on the ports (started with main) is used as it is.
     */
    public static void ensureStarted() {
        synchronized (MARKER) {
            if (System.getProperty(MARKER) != null) return;
            if (!answers()) {
                try {
                    Process server = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"),
                            "-cp", System.getProperty("java.class.path"),
                            "-Dserver.keystore=" + System.getProperty("server.keystore", "target/server.p12"),
                            Server.class.getName()).inheritIO().start();
                    Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
                    for (int i = 0; i < 300 && !answers(); i++) {
                        if (!server.isAlive()) throw new IllegalStateException("server replacement exited: " + server.exitValue());
                        Thread.sleep(100);
                    }
                } catch (IOException | InterruptedException e) {
                    throw new IllegalStateException("server replacement did not start", e);
                }
                if (!answers()) throw new IllegalStateException("server replacement: no answer on port 80");
            }
            System.setProperty(MARKER, "started");
        }
    }

    /** Runs the server as its own process (it stays up until the process is stopped). */
    public static void main(String[] args) throws Exception {
        synchronized (MARKER) {
            start(true);
            System.setProperty(MARKER, "main");
        }
        System.err.println("server replacement: listening on 127.0.0.1:80 (http) and 127.0.0.1:443 (https)");
    }

    private static void start(boolean verbose) throws IOException, GeneralSecurityException {
        Store.table("users"); // loads the seed data now, so a bad seed file fails the start
        Router router = new Router();
        router.verbose = verbose;
        for (Consumer<Router> area : AREAS) area.accept(router);

        SSLContext tls = tlsContext();
        InetAddress local = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 50);
        HttpsServer https;
        try {
            https = HttpsServer.create(new InetSocketAddress(local, 443), 50);
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "server-replacement");
            t.setDaemon(true);
            return t;
        });
        for (HttpServer s : new HttpServer[] {https, http}) {
            s.createContext("/", router);
            s.setExecutor(pool);
            s.start();
        }
    }

    private static SSLContext tlsContext() throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("server.keystore", "target/server.p12")))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        // The JDK's own TLS, not a provider a test framework may have put first (e.g. Conscrypt).
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    private static boolean answers() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 80), 1000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
