package com.drarivia.user.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.*;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

/**
 * Part of the backend stand-in (test scope): the app's server. Every request for
 * /index.php?s=/mobile/NewUser/<action> is answered by the action of that name (registered by the
 * Actions classes) from the in-memory {@link Store}; the answer is JSON shaped as the app's callers
 * parse it. Form and multipart bodies are parsed; uploaded files (multipart or FTP) are kept under
 * {@link #files} and served back by their path. /test/<action> is for the tests' own calls (such as
 * marking an order paid), which the app never makes.
 */
public final class Backend implements HttpHandler {
    /** One server action: the parsed request in, the answer out (a JSON string, or an object Gson writes). */
    public interface Action { Object answer(Req r) throws Exception; }

    static final Map<String, Action> ACTIONS = new HashMap<>();
    static final Map<String, Action> TEST_ACTIONS = new HashMap<>();
    static final Gson GSON = new Gson();
    static Path files = Paths.get("target/localnet/ftp-root");

    static {
        AccountActions.register();
        HomeActions.register();
        DoctorActions.register();
        ConsultActions.register();
        MenuActions.register();
        CommunityActions.register();
        RecordActions.register();
        ReminderActions.register();
        ShopActions.register();
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            Req r = Req.parse(x);
            byte[] out;
            String type = "application/json; charset=utf-8";
            if (path.startsWith("/test/")) {
                out = json(run(TEST_ACTIONS.get(path.substring(6)), r));
            } else if (path.startsWith("/index.php")) {
                String s = r.q.getOrDefault("s", "");
                out = json(run(ACTIONS.get(s.substring(s.lastIndexOf('/') + 1).trim()), r));
            } else {
                Path f = files.resolve(path.substring(1)).normalize();
                if (!f.startsWith(files) || !Files.isRegularFile(f)) { reply(x, 404, new byte[0], "text/plain"); return; }
                out = Files.readAllBytes(f);
                type = Files.probeContentType(f) == null ? "application/octet-stream" : Files.probeContentType(f);
            }
            reply(x, 200, out, type);
        } catch (Exception e) {
            e.printStackTrace();
            reply(x, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static Object run(Action a, Req r) throws Exception {
        return a == null ? Store.map("code", "0", "msg", "unknown action") : a.answer(r);
    }

    private static byte[] json(Object o) {
        return (o instanceof String ? (String) o : GSON.toJson(o)).getBytes(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange x, int status, byte[] b, String type) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }

    /** A parsed request: query values, form or multipart fields, and uploaded files. */
    public static final class Req {
        final Map<String, String> q = new HashMap<>();
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, String> uploads = new LinkedHashMap<>();

        /** A request value from the body, else from the query; "" when absent. */
        public String p(String name) {
            String v = p.containsKey(name) ? p.get(name) : q.get(name);
            return v == null ? "" : v;
        }

        /** The stored path ("/upload/...") of the file sent in the multipart field, or "". */
        public String upload(String field) {
            return uploads.getOrDefault(field, "");
        }

        static Req parse(HttpExchange x) throws IOException {
            Req r = new Req();
            decodeForm(x.getRequestURI().getRawQuery(), r.q);
            byte[] body = x.getRequestBody().readAllBytes();
            String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/form-data")) {
                r.multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
            } else {
                decodeForm(new String(body, StandardCharsets.UTF_8), r.p);
            }
            return r;
        }

        static void decodeForm(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        private void multipart(byte[] body, String boundary) throws IOException {
            byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, sep, 0);
            while (at >= 0) {
                int start = at + sep.length + 2;                 // past the boundary's CRLF
                int next = indexOf(body, sep, start);
                if (next < 0 || start >= body.length) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] value = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attr(head, "name"), fileName = attr(head, "filename");
                if (fileName == null) {
                    p.put(name, new String(value, StandardCharsets.UTF_8));
                } else {
                    String stored = "/upload/" + Store.nextId() + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                    Path f = files.resolve(stored.substring(1));
                    Files.createDirectories(f.getParent());
                    Files.write(f, value);
                    uploads.put(name, stored);
                }
                at = next;
            }
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
