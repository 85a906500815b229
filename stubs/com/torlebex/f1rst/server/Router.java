/*
 * Part of the server replacement (not the app's real backend; see Server): the route registry.
 * Routes match on method and path only (the host is ignored); "{name}" matches one path segment
 * and is read with Request.var(name). When several routes match, the one with the most literal
 * segments wins, so /v1/users/leaderboard beats /v1/users/{id}.
 */
package com.torlebex.f1rst.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Router implements HttpHandler {

    /** What a route does with a request. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final int literals;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            int n = 0;
            for (String s : segments) if (!s.startsWith("{")) n++;
            this.literals = n;
            this.handler = handler;
        }

        Map<String, String> match(String[] path) {
            if (path.length != segments.length) return null;
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{")) vars.put(s.substring(1, s.length() - 1), path[i]);
                else if (!s.equals(path[i])) return null;
            }
            return vars;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    boolean verbose;

    public void get(String pattern, Handler h) {
        add("GET", pattern, h);
    }

    public void post(String pattern, Handler h) {
        add("POST", pattern, h);
    }

    public void put(String pattern, Handler h) {
        add("PUT", pattern, h);
    }

    public void delete(String pattern, Handler h) {
        add("DELETE", pattern, h);
    }

    public synchronized void add(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, h));
    }

    private static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) parts.add(s);
        return parts.toArray(new String[0]);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            String[] path = split(request.path());
            for (int i = 0; i < path.length; i++) path[i] = Request.decodePath(path[i]);
            Route best = null;
            Map<String, String> vars = null;
            synchronized (this) {
                for (Route r : routes) {
                    if (!r.method.equals(request.method())) continue;
                    Map<String, String> v = r.match(path);
                    if (v != null && (best == null || r.literals > best.literals)) {
                        best = r;
                        vars = v;
                    }
                }
            }
            if (best == null) {
                reply = Reply.envelope(404, "No route for " + request.method() + " " + request.path(), null, null);
            } else {
                request.vars = vars;
                reply = best.handler.handle(request);
            }
        } catch (Reply.Refused r) {
            reply = r.reply();
        } catch (Exception | Error e) {
            e.printStackTrace();
            reply = Reply.envelope(500, "Server error: " + e, null, null);
        }
        if (verbose) {
            System.err.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.code);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }
}
