/*
 * Stand-in server (stubs/server): the request and answer of one exchange. Parses the query, a JSON
 * body, a url-encoded form and a multipart form (the app's three ways of posting), and carries the
 * answer's status, type and bytes.
 */
package cn.bramevan.bramevan.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Http {

    static final Charset UTF8 = Charset.forName("UTF-8");

    private Http() {
    }

    /** One uploaded file part of a multipart form. */
    static final class Part {
        final String filename;
        final String contentType;
        final byte[] data;

        Part(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<String, String>();
        final Map<String, String> form = new LinkedHashMap<String, String>();
        final Map<String, Part> files = new LinkedHashMap<String, Part>();
        final HttpExchange exchange;
        final byte[] body;
        JSONObject json = new JSONObject(true);

        Req(HttpExchange ex, String path) throws IOException {
            this.exchange = ex;
            this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            this.path = path;
            parsePairs(ex.getRequestURI().getRawQuery(), query);
            this.body = readAll(ex.getRequestBody());
            String type = header("Content-Type").toLowerCase(Locale.ROOT);
            String text = new String(body, UTF8).trim();
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(header("Content-Type"));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parsePairs(text, form);
            } else if (text.startsWith("{")) {
                try {
                    json = JSON.parseObject(text);
                } catch (RuntimeException e) {
                    json = new JSONObject(true);
                }
            } else if (text.contains("=")) {
                parsePairs(text, form);
            }
        }

        String header(String name) {
            String v = exchange.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        /** A parameter from the query, the form or the JSON body, in that order; "" when absent. */
        String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            if (form.containsKey(name)) {
                return form.get(name);
            }
            Object v = json.get(name);
            return v == null ? "" : v.toString();
        }

        private void parseMultipart(String contentType) {
            String boundary = null;
            for (String piece : contentType.split(";")) {
                String p = piece.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                    boundary = p.substring("boundary=".length()).replace("\"", "");
                }
            }
            if (boundary == null) {
                return;
            }
            byte[] delim = ("--" + boundary).getBytes(UTF8);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start = skipLine(start);
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
                if (headersEnd < 0) {
                    break;
                }
                String headers = new String(body, start, headersEnd - start, UTF8);
                int dataStart = headersEnd + 4;
                int next = indexOf(body, delim, dataStart);
                if (next < 0) {
                    break;
                }
                int dataEnd = next;
                if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
                    dataEnd -= 2;
                }
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                String name = attribute(headers, "name");
                String filename = attribute(headers, "filename");
                String partType = "";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                        partType = line.substring("content-type:".length()).trim();
                    }
                }
                if (name != null) {
                    if (filename != null) {
                        files.put(name, new Part(filename, partType, data));
                    } else {
                        form.put(name, new String(data, UTF8));
                    }
                }
                pos = next;
            }
        }

        private int skipLine(int from) {
            int i = from;
            while (i < body.length && body[i] != '\n') {
                i++;
            }
            return Math.min(body.length, i + 1);
        }
    }

    /** The answer of one exchange. */
    static final class Resp {
        final int status;
        final String type;
        final byte[] data;

        Resp(int status, String type, byte[] data) {
            this.status = status;
            this.type = type;
            this.data = data;
        }

        static Resp json(Object value) {
            return new Resp(200, "application/json; charset=UTF-8", Json.write(value).getBytes(UTF8));
        }

        static Resp text(int status, String type, String text) {
            return new Resp(status, type, text.getBytes(UTF8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parsePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static String attribute(String headers, String name) {
        String key = name + "=\"";
        int i = 0;
        while ((i = headers.indexOf(key, i)) >= 0) {
            char before = i == 0 ? ' ' : headers.charAt(i - 1);
            if (before == ' ' || before == ';') {
                int end = headers.indexOf('"', i + key.length());
                return end < 0 ? null : headers.substring(i + key.length(), end);
            }
            i += key.length();
        }
        return null;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
