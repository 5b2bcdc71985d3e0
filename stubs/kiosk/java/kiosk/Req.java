// Stands in for the kiosk backend (the real server can't be had here): one HTTP request, with its query, form
// or multipart fields and the fields of a JSON object body (names case-sensitive, as the app sends them) and the
// ways to answer it.
package kiosk;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Req {
    final HttpExchange ex;
    /** The path below the server's root, without the leading slash, e.g. {@code 2.0/Store/Generate.ashx}. */
    final String path;
    /**
     * Keys here are case-sensitive, unlike the ASP.NET Request.QueryString and Request.Form behind
     * the .ashx and .aspx paths, which match names in any case.
     */
    final Map<String, String> params = new HashMap<>();
    /** The fields of a JSON object body, as text. */
    final Map<String, String> json = new HashMap<>();
    /** Multipart file parts: field name to {file name, bytes}. */
    final Map<String, Object[]> files = new HashMap<>();

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        this.path = ex.getRequestURI().getRawPath().substring(1);
        decodeForm(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.ISO_8859_1));
        } else if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type.startsWith("application/json")) {
            Object fields = Json.parse(new String(body, StandardCharsets.UTF_8));
            if (fields instanceof Map) ((Map<?, ?>) fields).forEach((k, v) -> json.put(String.valueOf(k), String.valueOf(v)));
        }
    }

    String q(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    int num(String name, int otherwise) {
        try {
            return Integer.parseInt(q(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    boolean has(String name) {
        return !q(name).isEmpty();
    }

    private void decodeForm(String raw) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            // A repeated name keeps only its last value, where ASP.NET joins all values with
            // commas.
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Splits a multipart/form-data body: text parts go to params, parts with a file name to files. */
    private void multipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte, so offsets match
        String sep = "--" + boundary;
        int at = all.indexOf(sep);
        while (at >= 0) {
            int start = at + sep.length();
            if (all.startsWith("--", start)) break;
            int next = all.indexOf("\r\n" + sep, start);
            if (next < 0) break;
            String part = all.substring(start + 2, next);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String head = part.substring(0, split);
                String name = attr(head, "name");
                String file = attr(head, "filename");
                byte[] data = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                if (file != null) files.put(name, new Object[]{file, data});
                else if (name != null) params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static String attr(String head, String key) {
        int k = head.indexOf(" " + key + "=\"");
        if (k < 0) k = head.indexOf(";" + key + "=\"");
        if (k < 0) return null;
        int from = k + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    void json(Object value) throws IOException {
        text(200, "application/json; charset=utf-8", Json.write(value));
    }

    /** Sends text, with the ${api} and ${content} placeholders of the data replaced by this server's base URLs. */
    void text(int status, String type, String body) throws IOException {
        body = body.replace("${api}", KioskServer.apiBase()).replace("${content}", KioskServer.contentBase());
        bytes(status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    void bytes(int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
